package com.adventnet.security.authorization;

/** A user, group, view or operation change or check that the authorization store refuses or fails. */
public class AuthorizationException extends Exception
{
    public AuthorizationException(String message)
    {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
