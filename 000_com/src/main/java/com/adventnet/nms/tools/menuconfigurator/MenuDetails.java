package com.adventnet.nms.tools.menuconfigurator;

import java.util.Vector;

/**
 * One node of a menu file: its name, its properties as [name, value] pairs (the MENU or MENU-ITEM
 * attributes, with JAVA-UI's appended), its HTML-UI properties, its type ('g' plain, 'j' Java UI,
 * 'h' HTML UI, 'b' both, 'c' comment), its OPERATION attributes and the users a file is saved for.
 */
public class MenuDetails
{
    private String menuName;
    private Vector property;
    private Vector htmlProperty;
    private char menuType;
    private Vector operationTag;
    private String[] usersList;

    public MenuDetails(String menuName, Vector property, Vector htmlProperty, char menuType)
    {
        this.menuName = menuName;
        this.property = property;
        this.htmlProperty = htmlProperty;
        this.menuType = menuType;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public Vector getProperty()
    {
        return property;
    }

    public void setProperty(Vector property)
    {
        this.property = property;
    }

    public Vector getProperty1()
    {
        return htmlProperty;
    }

    public char getMenuType()
    {
        return menuType;
    }

    public Vector getOperationTag()
    {
        return operationTag;
    }

    public void setOperationTag(Vector operationTag)
    {
        this.operationTag = operationTag;
    }

    public String[] getUsersList()
    {
        return usersList;
    }

    public void setUsersList(String[] usersList)
    {
        this.usersList = usersList;
    }

    /** The path of the file a file node was read from or is saved to. */
    public String getFileName()
    {
        return getValue(property, "filename");
    }

    /** The OPERATION's name. */
    public String getOperationName()
    {
        return getValue(operationTag, "name");
    }

    /** What the item does for a user without the operation's privilege. */
    public String getActionOnHide()
    {
        return getValue(operationTag, "ACTION-ON-NO-PRIVILEGE");
    }

    /** The properties as XML attributes, one a line, without the name and file written apart. */
    public String getPropertyStrings(int level)
    {
        return getAttributes(property, level);
    }

    /** The HTML-UI properties as XML attributes. */
    public String getPropertyStrings1(int level)
    {
        return getAttributes(htmlProperty, level);
    }

    /** A DOUBLECLICK node's attributes. */
    public String getDoubleClickProperties(int level)
    {
        return getAttributes(property, level);
    }

    public String toString()
    {
        return menuName;
    }

    private static String getValue(Vector pairs, String name)
    {
        for (int i = 0; pairs != null && i < pairs.size(); i++)
        {
            Object[] pair = (Object[]) pairs.elementAt(i);
            if (((String) pair[0]).trim().equals(name))
            {
                return (String) pair[1];
            }
        }
        return null;
    }

    private String getAttributes(Vector pairs, int level)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pairs.size(); i++)
        {
            Object[] pair = (Object[]) pairs.elementAt(i);
            String name = ((String) pair[0]).trim();
            if (name.equals("name") || name.equals("filename")
                || (name.equals("ACTION-ON-NO-PRIVILEGE") && operationTag != null && getActionOnHide() != null))
            {
                continue;
            }
            for (int j = 0; j <= level; j++)
            {
                sb.append("  ");
            }
            sb.append(name).append("=\"").append(MenuTree.getXmlString(String.valueOf(pair[1]))).append("\"\n");
        }
        return sb.toString();
    }
}
