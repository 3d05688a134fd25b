package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

import java.util.Hashtable;

/**
 * Sets a task's attributes on a device in the protocol of the task; conf/configprovider.xml names
 * the provider of each protocol. The server gives each run a new provider with its task and user.
 */
public abstract class ConfigProvider
{
    /** The device sessions kept open for users, by "user@device": the ManagementServer session id. */
    public static Hashtable deviceSessionMap = new Hashtable();

    public ConfigTask configTask = null;
    public String userName = null;

    /** Sets the attributes on the device; one result each, in order (status 0 for success). */
    public abstract AttributeResult[] configureDevice(String taskName, Attribute[] attributes, Device device);

    /** The device's current values of the task's attributes. */
    public abstract Attribute[] getCurrentConfiguration(Device device) throws Exception;

    public AttributeEvent generateEvent(String taskName, String subTaskName, Device device, Attribute attribute, AttributeResult result, boolean retriesCompleted)
    {
        return new AttributeEvent(taskName, subTaskName, device.getDeviceName(), attribute, result, retriesCompleted);
    }
}
