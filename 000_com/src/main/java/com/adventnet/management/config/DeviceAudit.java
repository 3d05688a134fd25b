package com.adventnet.management.config;

import java.io.Serializable;
import java.util.Properties;

/** The audit of a task's run on one device: id, userName, taskName, subTaskName, deviceName, timeOfStart, timeOfFinish, status, rollbackStatus, executionID, deviceList. */
public class DeviceAudit implements Serializable
{
    private final Properties prop;

    public DeviceAudit(Properties prop)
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
