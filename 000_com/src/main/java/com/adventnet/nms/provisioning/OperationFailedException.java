package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class OperationFailedException extends Exception
{
    public OperationFailedException()
    {
    }

    public OperationFailedException(String message)
    {
        super(message);
    }
}
