/*
 * Builds or wraps a DeviceResult tag. The building constructor sets taskName, an optional
 * subTaskName and deviceName as XML attributes and appends each AttributeResult as a child. The
 * getters read these back.
 */
package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * The results of a task on one device: &lt;DeviceResult taskName="" subTaskName="" deviceName=""
 * status=""&gt; with its AttributeResult tags.
 */
public class DeviceResult extends BaseElement
{
    public DeviceResult(Element element)
    {
        super(element);
    }

    public DeviceResult(String taskName, String subTaskName, String deviceName, AttributeResult[] results)
    {
        super(new BaseNode("DeviceResult"));
        setAttribute("taskName", taskName);
        // When subTaskName is null it is left out entirely, so the result of a plain task carries
        // no such attribute.
        if (subTaskName != null)
        {
            setAttribute("subTaskName", subTaskName);
        }
        setAttribute("deviceName", deviceName);
        // A null results array leaves the tag with no AttributeResult children.
        for (int i = 0; results != null && i < results.length; i++)
        {
            addSubTag(results[i]);
        }
    }

    public String getDeviceName()
    {
        return getAttribute("deviceName");
    }

    public String getStatus()
    {
        return getAttribute("status");
    }

    public AttributeResult[] getAttributeResults()
    {
        return (AttributeResult[]) subTags(element, "AttributeResult", AttributeResult.class);
    }
}
