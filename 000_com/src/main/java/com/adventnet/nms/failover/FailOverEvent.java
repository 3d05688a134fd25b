package com.adventnet.nms.failover;

/**
 * A move of the client's connection to another front end; the result is true once the
 * connection is up again.
 */
public class FailOverEvent
{
    private final boolean result;

    public FailOverEvent(boolean result)
    {
        this.result = result;
    }

    public boolean getResult()
    {
        return result;
    }
}
