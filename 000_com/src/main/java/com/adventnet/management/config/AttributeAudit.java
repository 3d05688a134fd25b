package com.adventnet.management.config;

import java.io.Serializable;
import java.util.Properties;

/** The audit of one attribute set on a device: id (of the device's audit), identifier, timeOfFinish, retries, status, output. */
public class AttributeAudit implements Serializable
{
    private final Properties prop;

    public AttributeAudit(Properties prop)
    {
        this.prop = prop;
    }

    public Properties getProperties()
    {
        return prop;
    }

    public String getProperty(String name)
    {
        return prop.getProperty(name);
    }

    public String toString()
    {
        return prop.toString();
    }
}
