package com.adventnet.security.authentication;

/** Refusal of an API by the server's RMIAccessAPI: the user's ticket does not answer the challenge. */
public class RMIAccessException extends Exception
{
    public RMIAccessException(String message)
    {
        super(message);
    }
}
