package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class InvalidScheduledInfoException extends Exception
{
    public InvalidScheduledInfoException()
    {
    }

    public InvalidScheduledInfoException(String message)
    {
        super(message);
    }
}
