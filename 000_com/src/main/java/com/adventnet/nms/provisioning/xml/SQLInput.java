package com.adventnet.nms.provisioning.xml;

import com.adventnet.management.config.xml.BaseElement;

import org.w3c.dom.Element;

/**
 * A value read by a query: &lt;SQLInput id="" contextHandleName="" sqlCommand="" row="" column=""/&gt;
 * inside an InventoryInput.
 */
public class SQLInput extends BaseElement
{
    public SQLInput(Element element)
    {
        super(element);
    }

    public String getId()
    {
        return getAttribute("id");
    }

    public String getContextHandleName()
    {
        return getAttribute("contextHandleName");
    }

    public String getSQLCommand()
    {
        return getAttribute("sqlCommand");
    }
}
