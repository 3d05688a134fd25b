package com.adventnet.management.config.xml;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * An attribute to configure: &lt;Attribute identifier="" value="" type="" label="" default=""/&gt;
 * (type 1); an Attribute holding ColumnAttribute tags is a table (type 2), whose columns are set
 * on the row given by its index; a GroupAttribute holds attributes (type 3) and its user
 * properties in a UserProperties tag.
 */
public class Attribute extends BaseElement
{
    public static final int ATTRIBUTE = 1;
    public static final int TABLE = 2;
    public static final int GROUP = 3;

    public Attribute()
    {
        super(new BaseNode("Attribute"));
    }

    public Attribute(Element element)
    {
        super(element);
    }

    public Attribute(BaseNode node)
    {
        super(node);
    }

    public Attribute(String xml) throws InvalidTemplateException
    {
        super(parse(xml, null));
    }

    public int getAttributeType()
    {
        if ("GroupAttribute".equals(element.getTagName()))
        {
            return GROUP;
        }
        for (Element child : childElements(element))
        {
            if ("ColumnAttribute".equals(child.getTagName()))
            {
                return TABLE;
            }
        }
        return ATTRIBUTE;
    }

    /** A group gets the GroupAttribute tag; the others the Attribute tag. */
    public void setAttributeType(int type)
    {
        String tag = type == GROUP ? "GroupAttribute" : "Attribute";
        if (!tag.equals(element.getTagName()))
        {
            element = (Element) element.getOwnerDocument().renameNode(element, null, tag);
        }
    }

    public String getIdentifier()
    {
        String id = getAttribute("identifier");
        return id.length() == 0 ? null : id;
    }

    /** The columns of a table, or the members of a group; null when there are none. */
    public Attribute[] getAttributeList()
    {
        java.util.Vector list = new java.util.Vector();
        for (Element child : childElements(element))
        {
            String tag = child.getTagName();
            if (tag.equals("Attribute") || tag.equals("GroupAttribute") || tag.equals("ColumnAttribute"))
            {
                list.addElement(wrap(child));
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

    /** Replaces the columns or members. */
    public void setAttributeList(Attribute[] list)
    {
        removeSubTagsByName("Attribute");
        removeSubTagsByName("GroupAttribute");
        removeSubTagsByName("ColumnAttribute");
        if (list == null)
        {
            return;
        }
        for (int i = 0; i < list.length; i++)
        {
            addSubTag(list[i]);
        }
    }

    /** The user properties of a group; null when there are none. */
    public Properties getUserAttributes()
    {
        for (Element child : childElements(element))
        {
            if ("UserProperties".equals(child.getTagName()))
            {
                return new BaseElement(child).getProperties();
            }
        }
        return null;
    }

    public void setUserAttributes(Properties prop)
    {
        removeSubTagsByName("UserProperties");
        if (prop == null)
        {
            return;
        }
        BaseElement user = new BaseElement(new BaseNode("UserProperties"));
        user.setProperties(prop);
        addSubTag(user);
    }
}
