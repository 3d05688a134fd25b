package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A configuration task:
 * <pre>
 * &lt;ConfigTask taskName="" version="" description="" rollback="true|false" rollbackType="1|2"
 *             rollbackDocument="" isTemplate="" persistence=""&gt;
 *   &lt;ProtocolMap name="snmp"&gt; &lt;Device .../&gt; &lt;DeviceList deviceListName=""/&gt; &lt;/ProtocolMap&gt;
 *   &lt;Attribute .../&gt; &lt;GroupAttribute&gt;...&lt;/GroupAttribute&gt;
 * &lt;/ConfigTask&gt;
 * </pre>
 * A combined task holds SubTask tags, each naming a stored task and the devices it runs on.
 */
public class ConfigTask extends BaseElement
{
    public ConfigTask(Element element)
    {
        super(element);
    }

    public ConfigTask(String xml) throws InvalidTemplateException
    {
        super(xml, "ConfigTask");
    }

    public String getTaskName()
    {
        return getAttribute("taskName");
    }

    public String getVersion()
    {
        String version = getAttribute("version");
        return version.length() == 0 ? null : version;
    }

    public String getDescription()
    {
        String description = getAttribute("description");
        return description.length() == 0 ? null : description;
    }

    private ProtocolMap getProtocolMap()
    {
        for (Element child : childElements(element))
        {
            if ("ProtocolMap".equals(child.getTagName()))
            {
                return new ProtocolMap(child);
            }
        }
        return null;
    }

    /** The name of the protocol map; null when the task has none. */
    public String getProtocol()
    {
        ProtocolMap map = getProtocolMap();
        return map == null ? null : map.getName();
    }

    public boolean isTemplate()
    {
        return "true".equalsIgnoreCase(getAttribute("isTemplate"));
    }

    /** Tasks are stored when run unless persistence="false". */
    public boolean isPersistence()
    {
        return !"false".equalsIgnoreCase(getAttribute("persistence"));
    }

    public boolean isRollbackNeeded()
    {
        return "true".equalsIgnoreCase(getAttribute("rollback"));
    }

    /** 1: the current configuration is read before and set back; 2: a rollback document is run. */
    public int getRollbackType()
    {
        return getIntAttribute("rollbackType", -1);
    }

    public String getRollbackDocument()
    {
        String doc = getAttribute("rollbackDocument");
        return doc.length() == 0 ? null : doc;
    }

    public boolean isCombinedTask()
    {
        for (Element child : childElements(element))
        {
            if ("SubTask".equals(child.getTagName()))
            {
                return true;
            }
        }
        return false;
    }

    public String[] getSubTaskNames()
    {
        Vector names = new Vector();
        for (Element child : childElements(element))
        {
            if ("SubTask".equals(child.getTagName()))
            {
                names.addElement(child.getAttribute("taskName"));
            }
        }
        if (names.size() == 0)
        {
            return null;
        }
        String[] arr = new String[names.size()];
        names.copyInto(arr);
        return arr;
    }

    /** The devices of each sub task, in order (an entry is null when a sub task names none). */
    public Vector getSubDevices()
    {
        Vector devices = new Vector();
        for (Element child : childElements(element))
        {
            if ("SubTask".equals(child.getTagName()))
            {
                devices.addElement(subTags(child, "Device", Device.class));
            }
        }
        return devices;
    }

    /** The device lists of each sub task, in order (null entries as above). */
    public Vector getSubDeviceList()
    {
        Vector lists = new Vector();
        for (Element child : childElements(element))
        {
            if ("SubTask".equals(child.getTagName()))
            {
                lists.addElement(subTags(child, "DeviceList", DeviceList.class));
            }
        }
        return lists;
    }

    public Device[] getDevices()
    {
        ProtocolMap map = getProtocolMap();
        return map == null ? null : (Device[]) subTags(map.getElement(), "Device", Device.class);
    }

    public DeviceList[] getDeviceList()
    {
        ProtocolMap map = getProtocolMap();
        return map == null ? null : (DeviceList[]) subTags(map.getElement(), "DeviceList", DeviceList.class);
    }

    /** The attributes and group attributes, in order; null when there are none. */
    public Attribute[] getConfigAttributes()
    {
        Vector list = new Vector();
        for (Element child : childElements(element))
        {
            String tag = child.getTagName();
            if (tag.equals("Attribute") || tag.equals("GroupAttribute"))
            {
                list.addElement(new Attribute(child));
            }
        }
        if (list.size() == 0)
        {
            return null;
        }
        Attribute[] arr = new Attribute[list.size()];
        list.copyInto(arr);
        return arr;
    }
}
