package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class TaskNotFoundException extends Exception
{
    public TaskNotFoundException()
    {
    }

    public TaskNotFoundException(String message)
    {
        super(message);
    }
}
