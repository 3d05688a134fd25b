/*
 * Carries the outcome of setting one attribute on one device during a task run: the task, sub task
 * and device names that locate it, the Attribute that was sent, the AttributeResult that came
 * back, and whether the retries are used up. ConfigProvider.generateEvent builds it. The getters
 * read status and message from the result, and identifier, label and value from the attribute.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;

import java.io.Serializable;

/** The result of setting one attribute of a task on a device. */
public class AttributeEvent implements Serializable
{
    /** The sequence of the device in its task. */
    public int index = 0;
    private final String taskName;
    private final String subTaskName;
    private final String deviceName;
    private final Attribute attribute;
    private final AttributeResult result;
    private final boolean retriesCompleted;

    /**
     * The attribute and result are kept as given. The derived getters read from them on each call
     * and keep no copies.
     */
    public AttributeEvent(String taskName, String subTaskName, String deviceName, Attribute attribute, AttributeResult result, boolean retriesCompleted)
    {
        this.taskName = taskName;
        this.subTaskName = subTaskName;
        this.deviceName = deviceName;
        this.attribute = attribute;
        this.result = result;
        this.retriesCompleted = retriesCompleted;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getSubTaskName()
    {
        return subTaskName;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    public AttributeResult getAttributeResult()
    {
        return result;
    }

    /** 0 for success. */
    public int getStatus()
    {
        return result.getStatus();
    }

    public String getMessage()
    {
        return result.getMessage();
    }

    public String getIdentifier()
    {
        return attribute.getIdentifier();
    }

    /**
     * An empty label attribute is reported as null, so callers only need a null check to tell
     * whether a label exists.
     */
    public String getLabel()
    {
        String label = attribute.getAttribute("label");
        return label.length() == 0 ? null : label;
    }

    public String getValue()
    {
        return attribute.getAttribute("value");
    }

    /** True when this was the last try on the device. */
    public boolean isRetriesCompleted()
    {
        return retriesCompleted;
    }
}
