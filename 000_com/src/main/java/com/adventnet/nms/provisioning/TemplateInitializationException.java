package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class TemplateInitializationException extends Exception
{
    public TemplateInitializationException()
    {
    }

    public TemplateInitializationException(String message)
    {
        super(message);
    }
}
