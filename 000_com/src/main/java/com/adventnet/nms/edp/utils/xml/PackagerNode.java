package com.adventnet.nms.edp.utils.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a project file as PackagerXMLReader reads it and PackagerXMLWriter writes it:
 * a name, a node type, attributes and child nodes.
 */
public class PackagerNode
{
	private String nodeName;
	private int nodeType;
	private String nodeValue;
	private Hashtable attributes = new Hashtable();
	private Vector childNodes = new Vector();

	public void setNodeName(String name)
	{
		nodeName = name;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public void setNodeType(int type)
	{
		nodeType = type;
	}

	public int getNodeType()
	{
		return nodeType;
	}

	public void setNodeValue(String value)
	{
		nodeValue = value;
	}

	/** The element's own text, or null when it has none. */
	public String getNodeValue()
	{
		return nodeValue;
	}

	/** A null value removes the attribute, since the table holds no nulls. */
	public void setAttribute(String name, Object value)
	{
		if(value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public Hashtable getAttributeList()
	{
		return attributes;
	}

	public void addChildNode(PackagerNode child)
	{
		childNodes.addElement(child);
	}

	public void deleteChildNode(PackagerNode child)
	{
		childNodes.removeElement(child);
	}

	public Vector getChildNodes()
	{
		return childNodes;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("<"+nodeName);
		for(Enumeration en = attributes.keys(); en.hasMoreElements();)
		{
			Object key = en.nextElement();
			buf.append(" "+key+"=\""+attributes.get(key)+"\"");
		}
		if(childNodes.isEmpty() && nodeValue == null)
			return buf.append("/>").toString();
		buf.append(">");
		if(nodeValue != null)
			buf.append(nodeValue);
		for(int i = 0; i < childNodes.size(); i++)
			buf.append(childNodes.get(i));
		return buf.append("</"+nodeName+">").toString();
	}
}
