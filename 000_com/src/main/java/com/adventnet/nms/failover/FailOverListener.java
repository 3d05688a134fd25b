package com.adventnet.nms.failover;

/**
 * Told before the client's connection moves to another front end, and after, with the result.
 */
public interface FailOverListener
{
    public void preFailOverNotification(FailOverEvent failOverEvent);

    public void postFailOverNotification(FailOverEvent failOverEvent);
}
