package com.adventnet.nms.edp.utils.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a PackagerNode tree to a file; the file is written when the writer is made. A failed
 * write is reported on stderr.
 */
public class PackagerXMLWriter
{
	public PackagerXMLWriter(String file, PackagerNode root)
	{
		Document doc = XmlUtil.createNewDocument();
		doc.appendChild(toElement(doc, root));
		try
		{
			XmlUtil.writeToXML(doc, file);
		}
		catch(Exception e)
		{
			System.err.println("Unable to write "+file+" : "+e.getMessage());
		}
	}

	private Element toElement(Document doc, PackagerNode node)
	{
		Element element = doc.createElement(node.getNodeName());
		Hashtable attrs = node.getAttributeList();
		for(Enumeration en = attrs.keys(); en.hasMoreElements();)
		{
			String name = (String)en.nextElement();
			element.setAttribute(name, attrs.get(name).toString());
		}
		if(node.getNodeValue() != null)
			element.appendChild(doc.createTextNode(node.getNodeValue()));
		Vector children = node.getChildNodes();
		for(int i = 0; i < children.size(); i++)
			element.appendChild(toElement(doc, (PackagerNode)children.get(i)));
		return element;
	}
}
