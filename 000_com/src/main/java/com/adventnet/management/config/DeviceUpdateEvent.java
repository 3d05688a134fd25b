/*
 * Passed to ConfigUpdater.updateAttributes once a device has been configured. The device, its
 * attributes and their results are fixed at construction, while the task, subtask, protocol and
 * rollback flag are set afterwards and stay null or false until then.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.Device;

import java.io.Serializable;

/** The attributes set on a device (or set back, for a rollback) and their results. */
public class DeviceUpdateEvent implements Serializable
{
    private final Device device;
    /**
     * The arrays are kept as passed in, not copied, so later changes made by the caller show
     * through this event.
     */
    private final Attribute[] attributes;
    private final AttributeResult[] results;
    private String taskName = null;
    private String subTaskName = null;
    private String protocol = null;
    /**
     * True marks the attributes as the earlier configuration being set back by a rollback, rather
     * than the task's own values.
     */
    private boolean rollbackResult = false;

    public DeviceUpdateEvent(Device device, Attribute[] attributes, AttributeResult[] results)
    {
        this.device = device;
        this.attributes = attributes;
        this.results = results;
    }

    public Device getDevice()
    {
        return device;
    }

    public Attribute[] getAttributes()
    {
        return attributes;
    }

    public AttributeResult[] getAttributeResults()
    {
        return results;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getSubTaskName()
    {
        return subTaskName;
    }

    public void setSubTaskName(String subTaskName)
    {
        this.subTaskName = subTaskName;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public boolean isRollbackResult()
    {
        return rollbackResult;
    }

    public void setRollbackResult(boolean rollbackResult)
    {
        this.rollbackResult = rollbackResult;
    }
}
