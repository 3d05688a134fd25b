package com.adventnet.nms.admin;

/** A module parameter was given a value it can't take; the message lists them. */
public class InvalidParameterException extends Exception
{
    private final int errorCode;

    public InvalidParameterException(int errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
