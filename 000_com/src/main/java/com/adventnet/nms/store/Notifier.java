package com.adventnet.nms.store;

import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/**
 * Tells a module's observers of its changes. Each notification reaches every observer's
 * update(Observable, Object) with the given argument; notify(type, data) hands the pair as an
 * Object[] {type, data}.
 */
public class Notifier extends Observable
{
    public void notify(Object argument)
    {
        setChanged();
        notifyObservers(argument);
    }

    public void notify(String type, Vector data)
    {
        notify(new Object[] { type, data });
    }

    public void notify(String type, Properties data)
    {
        notify(new Object[] { type, data });
    }
}
