package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class ConfigStoreException extends Exception
{
    public ConfigStoreException()
    {
    }

    public ConfigStoreException(String message)
    {
        super(message);
    }
}
