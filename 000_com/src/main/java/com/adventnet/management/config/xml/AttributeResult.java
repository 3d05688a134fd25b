package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * The result of setting one attribute: &lt;AttributeResult identifier="" status="" message=""
 * attributeType=""/&gt;; status 0 is success. A group's result holds the results of its members.
 */
public class AttributeResult extends BaseElement
{
    public AttributeResult(Element element)
    {
        super(element);
    }

    public AttributeResult(String identifier, int status, String message)
    {
        super(new BaseNode("AttributeResult"));
        setAttribute("identifier", identifier);
        setAttribute("status", String.valueOf(status));
        setAttribute("message", message);
        setAttribute("attributeType", String.valueOf(Attribute.ATTRIBUTE));
    }

    /** The result of a group, from the results of its members. */
    public AttributeResult(String identifier, int status, String message, AttributeResult[] groupResult)
    {
        this(identifier, status, message);
        setAttribute("attributeType", String.valueOf(Attribute.GROUP));
        for (int i = 0; groupResult != null && i < groupResult.length; i++)
        {
            addSubTag(groupResult[i]);
        }
    }

    public String getIdentifier()
    {
        return getAttribute("identifier");
    }

    public int getStatus()
    {
        return getIntAttribute("status", -1);
    }

    public String getMessage()
    {
        return getAttribute("message");
    }

    public void setAttributeType(int type)
    {
        setAttribute("attributeType", String.valueOf(type));
    }

    public int getAttributeType()
    {
        return getIntAttribute("attributeType", Attribute.ATTRIBUTE);
    }

    public AttributeResult[] getGroupResult()
    {
        return (AttributeResult[]) subTags(element, "AttributeResult", AttributeResult.class);
    }
}
