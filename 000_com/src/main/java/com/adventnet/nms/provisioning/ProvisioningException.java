package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class ProvisioningException extends Exception
{
    public ProvisioningException()
    {
    }

    public ProvisioningException(String message)
    {
        super(message);
    }
}
