package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/** A column of a table attribute: &lt;ColumnAttribute identifier="" value="" type=""/&gt;. */
public class ColumnAttribute extends Attribute
{
    public ColumnAttribute(Element element)
    {
        super(element);
    }

    public ColumnAttribute(BaseNode node)
    {
        super(node);
    }

    public int getAttributeType()
    {
        return ATTRIBUTE;
    }
}
