package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class TaskExistsException extends Exception
{
    public TaskExistsException()
    {
    }

    public TaskExistsException(String message)
    {
        super(message);
    }
}
