package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class InvalidProvisionResultException extends Exception
{
    public InvalidProvisionResultException()
    {
    }

    public InvalidProvisionResultException(String message)
    {
        super(message);
    }
}
