package com.adventnet.nms.util;

/**
 * One peer watched by the KeepAliveMonitor: the peer is expected to be heard from every
 * keepAliveTime milliseconds; after that many periods pass retries times without a word, the
 * monitor drops the object and runs it.
 */
public abstract class KeepAliveObject implements Runnable
{
    protected String identity;
    protected int keepAliveTime;
    protected int retries;
    private volatile long lastReceived = System.currentTimeMillis();

    public KeepAliveObject(String identity, int keepAliveTime, int retries)
    {
        this.identity = identity;
        this.keepAliveTime = keepAliveTime;
        this.retries = retries;
    }

    public void receivedKeepAlive()
    {
        lastReceived = System.currentTimeMillis();
    }

    /** True once retries periods of keepAliveTime have passed since the peer was last heard. */
    boolean hasExpired(long now)
    {
        return now - lastReceived > (long) keepAliveTime * retries;
    }

    public String toString()
    {
        return identity;
    }
}
