package com.adventnet.nms.util;

/**
 * A lock or request that was not granted within its timeout.
 */
public class TimeoutException extends Exception
{
    public TimeoutException()
    {
        super();
    }

    public TimeoutException(String message)
    {
        super(message);
    }
}
