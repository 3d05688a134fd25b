package com.adventnet.nms.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of an XML file as XMLDataReader reads it and XMLDataWriter writes it: an element (type
 * ELEMENT) with its name, its attributes in file order and its child nodes, or a comment (type
 * COMMENT) whose text is the node value. A tree node, so that it can be shown as it is.
 */
public class XMLNode extends DefaultMutableTreeNode
{
    public static final int ELEMENT = 1;
    public static final int TEXT = 3;
    public static final int COMMENT = 4;

    private String nodeName = null;
    private int nodeType = ELEMENT;
    private String nodeValue = null;
    private Hashtable attributes = new Hashtable();
    private Vector attrKeys = new Vector();

    public XMLNode()
    {
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String name)
    {
        nodeName = name;
    }

    public int getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(int type)
    {
        nodeType = type;
    }

    public String getNodeValue()
    {
        return nodeValue;
    }

    public void setNodeValue(String value)
    {
        nodeValue = value;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    /** Sets the attribute, keeping its place if it is there already; a null value removes it. */
    public void setAttribute(String name, Object value)
    {
        if (value == null)
        {
            attributes.remove(name);
            attrKeys.removeElement(name);
            return;
        }
        if (!attributes.containsKey(name))
        {
            attrKeys.addElement(name);
        }
        attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        setAttribute(name, null);
    }

    /** The attributes by name (the node's own table: changes to it show in the node). */
    public Hashtable getAttributeList()
    {
        return attributes;
    }

    public void setAttributeList(Hashtable list)
    {
        attributes = new Hashtable();
        attrKeys = new Vector();
        if (list != null)
        {
            for (Enumeration e = list.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                setAttribute(key.toString(), list.get(key));
            }
        }
    }

    /** The attribute names in the order they were read or set. */
    public Vector getAttrKeysVector()
    {
        Vector keys = new Vector();
        for (Enumeration e = attrKeys.elements(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if (attributes.containsKey(key))
            {
                keys.addElement(key);
            }
        }
        for (Enumeration e = attributes.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            if (!keys.contains(key))
            {
                keys.addElement(key);
            }
        }
        return keys;
    }

    public void addChildNode(XMLNode child)
    {
        add(child);
    }

    public void insertChildNode(XMLNode child, int index)
    {
        insert(child, index);
    }

    public void setParentNode(XMLNode parent)
    {
        setParent(parent);
    }

    public void deleteChildNode(XMLNode child)
    {
        if (child != null && child.getParent() == this)
        {
            remove(child);
        }
    }

    /** The child nodes in order (a copy). */
    public Vector getChildNodes()
    {
        Vector nodes = new Vector();
        for (int i = 0; i < getChildCount(); i++)
        {
            nodes.addElement(getChildAt(i));
        }
        return nodes;
    }

    public XMLNode getParentNode()
    {
        return (XMLNode) getParent();
    }

    public String toString()
    {
        return getUserObject() != null ? getUserObject().toString() : nodeName;
    }
}
