package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Values read from a device: &lt;NEInput id=""&gt; holding the ConfigTask whose attributes are read
 * (their labels name the place holders); once read, the attributes are held by the tag itself.
 */
public class NEInput extends BaseElement
{
    public NEInput(Element element)
    {
        super(element);
    }

    public String getID()
    {
        return getAttribute("id");
    }

    /** The task whose attributes are read from the device; null when there is none. */
    public ConfigTask getTask()
    {
        for (Element child : childElements(element))
        {
            if ("ConfigTask".equals(child.getTagName()))
            {
                return new ConfigTask(child);
            }
        }
        return null;
    }

    /** The attributes held by the tag (read from the device); null when there are none. */
    public Attribute[] getAttributes()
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
