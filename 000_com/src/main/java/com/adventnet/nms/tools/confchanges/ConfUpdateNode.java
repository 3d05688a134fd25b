package com.adventnet.nms.tools.confchanges;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * An update_node of a ConfNode: its name (the process, application or step it edits) and its
 * property sets.
 */
public class ConfUpdateNode
{
    private Element node;

    public ConfUpdateNode(Element node)
    {
        this.node = node;
    }

    public Vector getAllPropertySet()
    {
        Vector sets = new Vector();
        for (Enumeration e = XMLUtil.getChildren(node); e.hasMoreElements();)
        {
            sets.addElement(new PropertySet((Element) e.nextElement()));
        }
        return sets;
    }

    public String toString()
    {
        return node.getAttribute("name");
    }
}
