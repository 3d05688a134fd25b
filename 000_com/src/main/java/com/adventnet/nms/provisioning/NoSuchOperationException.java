package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class NoSuchOperationException extends Exception
{
    public NoSuchOperationException()
    {
    }

    public NoSuchOperationException(String message)
    {
        super(message);
    }
}
