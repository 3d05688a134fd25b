package com.adventnet.nms.util;

/**
 * An operation refused to the caller, such as a write on an object another caller holds locked.
 */
public class AccessDeniedException extends Exception
{
    public AccessDeniedException()
    {
        super();
    }

    public AccessDeniedException(String message)
    {
        super(message);
    }
}
