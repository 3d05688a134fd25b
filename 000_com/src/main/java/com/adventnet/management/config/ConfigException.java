package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class ConfigException extends Exception
{
    public ConfigException()
    {
    }

    public ConfigException(String message)
    {
        super(message);
    }
}
