package com.adventnet.nms.authentication;

/**
 * A user account change that failed. Unchecked: the user tool's helpers throw it from methods
 * that declare nothing.
 */
public class UserConfigException extends RuntimeException
{
    public UserConfigException(String message)
    {
        super(message);
    }
}
