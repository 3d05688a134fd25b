package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A device to configure: &lt;Device host="" port="" retries="" timeout="" .../&gt;; the other XML
 * attributes (community, version ...) are read by the protocol's provider. Retries (the tries of
 * a task on the device) default to 1 and the timeout to 5 seconds.
 */
public class Device extends BaseElement
{
    public Device()
    {
        super(new BaseNode("Device"));
    }

    public Device(Element element)
    {
        super(element);
    }

    public Device(String xml) throws InvalidTemplateException
    {
        super(xml, "Device");
    }

    public String getDeviceName()
    {
        return getAttribute("host");
    }

    public String getPort()
    {
        String port = getAttribute("port");
        return port.length() == 0 ? null : port;
    }

    public int getRetries()
    {
        return Math.max(1, getIntAttribute("retries", 1));
    }

    public int getTimeout()
    {
        return getIntAttribute("timeout", 5);
    }
}
