package com.adventnet.security.authentication;

/** A user that can't be authenticated: unknown, or a wrong key. */
public class AuthenticationException extends Exception
{
    public AuthenticationException(String message)
    {
        super(message);
    }
}
