/*
 * Adapts one policy observer to java.util.Observable notifications, which must be Properties.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsLogMgr;

import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/** Hands the policy manager's notifications to one observer. */
class PolicyDispatcher implements Observer
{
    private final PolicyObserver observer;

    PolicyDispatcher(PolicyObserver observer)
    {
        this.observer = observer;
    }

    public void update(Observable source, Object notification)
    {
        try
        {
            observer.update((Properties) notification);
        }
        catch (Exception e)
        {
            // A notification of the wrong type or a failing observer is logged here instead of
            // thrown. Observable's notify loop therefore goes on to the remaining observers.
            NmsLogMgr.POLICYERR.fail("Policy observer " + observer + " failed", e);
        }
    }
}
