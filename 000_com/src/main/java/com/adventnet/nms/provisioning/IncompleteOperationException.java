package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class IncompleteOperationException extends Exception
{
    public IncompleteOperationException()
    {
    }

    public IncompleteOperationException(String message)
    {
        super(message);
    }
}
