package com.adventnet.nms.edp.utils.xml;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a project file into a PackagerNode tree. Only elements become nodes, so the first child
 * of a node is its first element; text inside an element becomes its node value. A stream that
 * does not parse leaves the root null.
 */
public class PackagerXMLReader
{
	private PackagerNode rootNode;

	public PackagerXMLReader(InputStream in)
	{
		try
		{
			Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			rootNode = toPackagerNode(root);
		}
		catch(Exception e)
		{
			System.err.println("Unable to read the xml stream : "+e.getMessage());
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(Exception e)
			{
			}
		}
	}

	private PackagerNode toPackagerNode(Node node)
	{
		PackagerNode pNode = new PackagerNode();
		pNode.setNodeName(node.getNodeName());
		pNode.setNodeType(node.getNodeType());
		NamedNodeMap attrs = node.getAttributes();
		for(int i = 0; i < attrs.getLength(); i++)
			pNode.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		NodeList children = node.getChildNodes();
		String text = "";
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE)
				pNode.addChildNode(toPackagerNode(child));
			else if(child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text += child.getNodeValue();
		}
		if(text.trim().length() > 0)
			pNode.setNodeValue(text.trim());
		return pNode;
	}

	public PackagerNode getRootNode()
	{
		return rootNode;
	}

	public Vector getRootChildNodes()
	{
		return rootNode == null ? new Vector() : rootNode.getChildNodes();
	}
}
