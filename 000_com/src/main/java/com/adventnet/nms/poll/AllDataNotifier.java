package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;

import java.util.Vector;

/**
 * Hands each CollectedInfo saved to the PollObservers registered for all data; an observer that
 * fails is logged and the others still get the data.
 */
class AllDataNotifier
{
    private Vector observers = new Vector();

    synchronized void addObserver(PollObserver observer)
    {
        if (observer != null && !observers.contains(observer))
        {
            observers.addElement(observer);
        }
    }

    synchronized void deleteObserver(PollObserver observer)
    {
        observers.removeElement(observer);
    }

    synchronized int countObservers()
    {
        return observers.size();
    }

    synchronized PollObserver[] getObservers()
    {
        PollObserver[] all = new PollObserver[observers.size()];
        observers.copyInto(all);
        return all;
    }

    void notify(CollectedInfo colinfo)
    {
        PollObserver[] all = getObservers();
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                all[i].dataUpdate(colinfo);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollObserver", e);
            }
        }
    }
}
