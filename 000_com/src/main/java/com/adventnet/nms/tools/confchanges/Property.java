package com.adventnet.nms.tools.confchanges;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * A property element of a property set: its attributes.
 */
public class Property
{
    private Element node;

    public Property(Element node)
    {
        this.node = node;
    }

    /** A new table of the attributes on each call. */
    public Hashtable getAttributeList()
    {
        return XMLUtil.getAttributeList(node);
    }
}
