package com.adventnet.management.config;

/** A failure of the configuration server (see the callers for when it is raised). */
public class InvalidTaskException extends Exception
{
    public InvalidTaskException()
    {
    }

    public InvalidTaskException(String message)
    {
        super(message);
    }
}
