package com.adventnet.nms.fe.common;

/** A custom view that can't be read, stored or queried as asked. */
public class CustomViewException extends Exception
{
    public CustomViewException(String message)
    {
        super(message);
    }

    public CustomViewException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
