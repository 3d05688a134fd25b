package com.adventnet.nms.alertdb;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands on what the fault manager's notifier announces (the alerts written in a pass, or one
 * alert) to the observers of the alert views.
 */
public class AlertObservable extends Observable implements Observer
{
    public void update(Observable notifier, Object alerts)
    {
        setChanged();
        notifyObservers(alerts);
    }
}
