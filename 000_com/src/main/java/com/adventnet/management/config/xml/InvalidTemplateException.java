package com.adventnet.management.config.xml;

/** A configuration or provisioning document that is not well formed or lacks what it needs. */
public class InvalidTemplateException extends Exception
{
    public InvalidTemplateException()
    {
    }

    public InvalidTemplateException(String message)
    {
        super(message);
    }
}
