package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class ConfigAuthorizationException extends Exception
{
    public ConfigAuthorizationException()
    {
    }

    public ConfigAuthorizationException(String message)
    {
        super(message);
    }
}
