/*
 * Relays each notice from an Observable to the wrapped AlertListener's update(Object), logging any
 * exception the listener throws instead of passing it back into the notifier's loop.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Observable;
import java.util.Observer;

/** Hands on the fault manager's notices of alert actions to one AlertListener. */
public class AlertMessanger implements Observer
{
    private final AlertListener listener;

    public AlertMessanger(AlertListener listener)
    {
        this.listener = listener;
    }

    public void update(Observable notifier, Object action)
    {
        try
        {
            listener.update(action);
        }
        catch (Exception e)
        {
            // The failure is logged and swallowed, so update returns normally.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot notify the alert listener "), e);
        }
    }
}
