package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A named list of devices: &lt;DeviceList deviceListName="" protocol=""&gt; with Device tags. In a
 * task the tag names a stored list by its name alone.
 */
public class DeviceList extends BaseElement
{
    public DeviceList(Element element)
    {
        super(element);
    }

    public DeviceList(String xml) throws InvalidTemplateException
    {
        super(xml, "DeviceList");
    }

    public DeviceList(String deviceListName, String protocol)
    {
        super(new BaseNode("DeviceList"));
        setAttribute("deviceListName", deviceListName);
        if (protocol != null)
        {
            setAttribute("protocol", protocol);
        }
    }

    public String getDeviceListName()
    {
        return getAttribute("deviceListName");
    }

    public String getProtocol()
    {
        String protocol = getAttribute("protocol");
        return protocol.length() == 0 ? null : protocol;
    }

    public Device[] getDevices()
    {
        return (Device[]) subTags(element, "Device", Device.class);
    }

    public void setDevices(Device[] devices)
    {
        removeSubTagsByName("Device");
        for (int i = 0; devices != null && i < devices.length; i++)
        {
            addSubTag(devices[i]);
        }
    }

    /** The list as an XML document. */
    public String getDeviceList()
    {
        return toString();
    }
}
