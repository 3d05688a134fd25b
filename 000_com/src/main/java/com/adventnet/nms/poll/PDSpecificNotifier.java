/*
 * Passes one polled data's new value, numeric or text, to each observer that the inherited
 * getObservers returns. Each observer is called inside its own try, so a failing one is logged and
 * the others are still reached.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;

/**
 * The PollObservers registered for the values of one polled data.
 */
class PDSpecificNotifier extends AllDataNotifier
{
    void notify(String key, long time, long value)
    {
        PollObserver[] all = getObservers();
        for (int i = 0; i < all.length; i++)
        {
            // A throwing observer must not keep the later ones in the array from the value.
            try
            {
                all[i].dataUpdate(key, time, value);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollObserver of " + key, e);
            }
        }
    }

    void notify(String key, long time, String value)
    {
        PollObserver[] all = getObservers();
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                all[i].dataUpdate(key, time, value);
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail("Exception notifying a PollObserver of " + key, e);
            }
        }
    }
}
