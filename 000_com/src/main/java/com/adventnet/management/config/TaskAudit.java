package com.adventnet.management.config;

import java.io.Serializable;
import java.util.Properties;

/** The audit of a task's last run: executionID, userName, taskName, deviceList, datasource, executedTime. */
public class TaskAudit implements Serializable
{
    private final Properties prop;

    public TaskAudit(Properties prop)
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
