package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * The protocol of a task and the devices it runs on: &lt;ProtocolMap name="snmp"
 * mibsToBeLoaded=""&gt; with Device and DeviceList tags.
 */
public class ProtocolMap extends BaseElement
{
    public ProtocolMap(Element element)
    {
        super(element);
    }

    public ProtocolMap(String name)
    {
        super(new BaseNode("ProtocolMap"));
        setAttribute("name", name);
    }

    public String getName()
    {
        String name = getAttribute("name");
        return name.length() == 0 ? null : name;
    }
}
