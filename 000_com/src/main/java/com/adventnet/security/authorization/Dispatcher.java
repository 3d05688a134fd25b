package com.adventnet.security.authorization;

import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Hands the admin's notifications ({type, properties}, from the store's Notifier) on to one
 * AuthObserver. An observer that fails is left registered; the failure is printed.
 */
public class Dispatcher implements Observer
{
    private AuthObserver observer = null;

    public Dispatcher(AuthObserver observer)
    {
        this.observer = observer;
    }

    public void update(Observable source, Object argument)
    {
        Object[] change = (Object[]) argument;
        try
        {
            observer.update((String) change[0], (Properties) change[1]);
        }
        catch (Exception e)
        {
            System.err.println("Unable to notify an authorization observer of " + change[0] + ": " + e);
        }
    }
}
