/*
 * Wraps one property_set element and splits its element children into two kinds: children named
 * property, in any letter case, become Property wrappers, and every other element child becomes a
 * nested PropertySet. Each call builds new wrappers over the live DOM, so edits to the element
 * show up in later calls.
 */
package com.adventnet.nms.tools.confchanges;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A property_set: named by its attributes, holding property elements and nested property sets.
 */
public class PropertySet
{
    private Element node;

    public PropertySet(Element node)
    {
        this.node = node;
    }

    /** The attribute's value, or null where the set has none. */
    public String getAttribute(String name)
    {
        // The hasAttribute check is needed because DOM getAttribute returns "" for a missing
        // attribute, which could not be told apart from an empty value.
        return node.hasAttribute(name) ? node.getAttribute(name) : null;
    }

    public Vector getAllPropertySet()
    {
        Vector sets = new Vector();
        for (Enumeration e = XMLUtil.getChildren(node); e.hasMoreElements();)
        {
            Node child = (Node) e.nextElement();
            // Any element not named property counts as a nested set, whatever its tag.
            if (!child.getNodeName().equalsIgnoreCase("property"))
            {
                sets.addElement(new PropertySet((Element) child));
            }
        }
        return sets;
    }

    public Vector getAllProperties()
    {
        Vector props = new Vector();
        for (Enumeration e = XMLUtil.getChildren(node); e.hasMoreElements();)
        {
            Node child = (Node) e.nextElement();
            if (child.getNodeName().equalsIgnoreCase("property"))
            {
                props.addElement(new Property((Element) child));
            }
        }
        return props;
    }
}
