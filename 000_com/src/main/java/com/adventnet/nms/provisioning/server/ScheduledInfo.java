/*
 * Keeps a scheduled template's fixed id and template name with a replaceable Properties set for
 * its schedule; clone gives a copy whose schedule can change without touching this one.
 */
package com.adventnet.nms.provisioning.server;

import java.io.Serializable;
import java.util.Properties;

/**
 * A scheduled template as clients see it: its id, template name and the properties of its
 * schedule (scheduledTime, period, until, count, enabled, noOfTimesExecuted).
 */
public class ScheduledInfo implements Serializable, Cloneable
{
    private final long id;
    private final String templateName;
    private Properties scheduledProperties = new Properties();

    public ScheduledInfo(long id, String templateName)
    {
        this.id = id;
        this.templateName = templateName;
    }

    public long getId()
    {
        return id;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    /**
     * Returns the live Properties object, not a copy, so a caller's edits change this object; use
     * clone to hand one out detached.
     */
    public Properties getScheduledProperties()
    {
        return scheduledProperties;
    }

    public void setScheduledProperties(Properties prop)
    {
        scheduledProperties = prop;
    }

    public Object clone()
    {
        try
        {
            ScheduledInfo copy = (ScheduledInfo) super.clone();
            // super.clone copies only the reference, so the Properties are cloned too; without
            // this the copy and the original would share one schedule.
            copy.scheduledProperties = (Properties) scheduledProperties.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
