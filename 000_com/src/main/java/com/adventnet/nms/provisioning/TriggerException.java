package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class TriggerException extends Exception
{
    public TriggerException()
    {
    }

    public TriggerException(String message)
    {
        super(message);
    }
}
