/*
 * Wraps a ConfigResult tag, from an existing element, from parsed XML text, or as a new tag built
 * from DeviceResult objects, and reads those results back as an array.
 */
package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/** The results of a task: &lt;ConfigResult taskName="" id=""&gt; with a DeviceResult per device. */
public class ConfigResult extends BaseElement
{
    public ConfigResult(Element element)
    {
        super(element);
    }

    public ConfigResult(String xml) throws InvalidTemplateException
    {
        super(xml, "ConfigResult");
    }

    public ConfigResult(DeviceResult[] results)
    {
        super(new BaseNode("ConfigResult"));
        // A null results array gives an empty ConfigResult tag, because the null check in the loop
        // condition stops the loop before it reads the length.
        for (int i = 0; results != null && i < results.length; i++)
        {
            addSubTag(results[i]);
        }
    }

    public DeviceResult[] getConfigResult()
    {
        return (DeviceResult[]) subTags(element, "DeviceResult", DeviceResult.class);
    }
}
