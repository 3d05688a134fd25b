package com.adventnet.nms.fault;

/** A failure of an alarm operation that the caller can act on, with the cause it wraps. */
public class FaultException extends Exception
{
    public FaultException(String message)
    {
        super(message);
    }

    public FaultException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
