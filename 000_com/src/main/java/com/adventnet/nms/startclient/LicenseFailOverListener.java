package com.adventnet.nms.startclient;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.util.PureClientUtils;

/**
 * Once the client is connected to another front end, announces its licence there and sends its
 * details again.
 */
public class LicenseFailOverListener implements FailOverListener
{
    public void preFailOverNotification(FailOverEvent failOverEvent)
    {
    }

    public void postFailOverNotification(FailOverEvent failOverEvent)
    {
        if(failOverEvent.getResult() && PureClientUtils.commonSocket != null)
        {
            PureClientUtils.commonSocket.sendInitialFERequests(true);
        }
    }
}
