package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The inputs that fill the place holders ($UserInput$id, $NEInput$label, $InventoryInput$id) of
 * the tasks it names: &lt;DataSource dataSourceName="" inventoryHandler=""&gt; with AssociatedTask
 * taskName="" tags and UserInput, NEInput and InventoryInput tags.
 */
public class DataSource extends BaseElement
{
    public DataSource(Element element)
    {
        super(element);
    }

    public DataSource(String xml) throws InvalidTemplateException
    {
        super(xml, "DataSource");
    }

    public String getDataSourceName()
    {
        return getAttribute("dataSourceName");
    }

    public String[] getAssociatedTasks()
    {
        Vector names = new Vector();
        for (Element child : childElements(element))
        {
            if ("AssociatedTask".equals(child.getTagName()))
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
}
