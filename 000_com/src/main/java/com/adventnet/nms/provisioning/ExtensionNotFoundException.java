package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class ExtensionNotFoundException extends Exception
{
    public ExtensionNotFoundException()
    {
    }

    public ExtensionNotFoundException(String message)
    {
        super(message);
    }
}
