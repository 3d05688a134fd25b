package com.adventnet.nms.provisioning;

/** A failure of the provisioning server (see the callers for when it is raised). */
public class TemplateNotFoundException extends Exception
{
    public TemplateNotFoundException()
    {
    }

    public TemplateNotFoundException(String message)
    {
        super(message);
    }
}
