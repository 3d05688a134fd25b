package com.adventnet.nms.util;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file (a name, a path or a URL) or stream into a tree of XMLNode: elements with
 * their attributes, and comments. Text between elements is left out. The nodes are of
 * XMLNode's class, or of the subclass named.
 */
public class XMLDataReader
{
    private XMLNode rootNode = null;
    private String encoding = null;
    private final String nodeClass;

    /** Reads the file; a failure is printed and leaves no root node. */
    public XMLDataReader(String file)
    {
        this(file, false);
    }

    public XMLDataReader(String file, boolean validate)
    {
        this.nodeClass = null;
        try
        {
            read(file, null, validate);
        }
        catch (Exception e)
        {
            System.err.println(NmsUtil.GetString("Error in reading ") + file + " : " + e);
        }
    }

    /** Reads the file; with throwError a failure is thrown instead of printed. */
    public XMLDataReader(String file, boolean validate, boolean throwError) throws Exception
    {
        this.nodeClass = null;
        try
        {
            read(file, null, validate);
        }
        catch (Exception e)
        {
            if (throwError)
            {
                throw e;
            }
            System.err.println(NmsUtil.GetString("Error in reading ") + file + " : " + e);
        }
    }

    public XMLDataReader(String file, boolean validate, boolean throwError, boolean keepComments) throws Exception
    {
        this(file, validate, throwError);
    }

    public XMLDataReader(InputStream in)
    {
        this(in, (String) null);
    }

    public XMLDataReader(String file, String nodeClassName) throws Exception
    {
        this.nodeClass = nodeClassName;
        read(file, null, false);
    }

    public XMLDataReader(InputStream in, String nodeClassName)
    {
        this.nodeClass = nodeClassName;
        try
        {
            read(null, in, false);
        }
        catch (Exception e)
        {
            System.err.println(NmsUtil.GetString("Error in reading the XML data : ") + e);
        }
    }

    public XMLNode getRootNode()
    {
        return rootNode;
    }

    /** The root's child nodes in order; empty when nothing was read. */
    public Vector getRootChildNodes()
    {
        return rootNode == null ? new Vector() : rootNode.getChildNodes();
    }

    /** The encoding the file declares (or was read in). */
    public String getEncoding()
    {
        return encoding;
    }

    private void read(String file, InputStream in, boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setValidating(validate);
        factory.setIgnoringComments(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc;
        if (in != null)
        {
            doc = builder.parse(in);
        }
        else if (file.indexOf("://") > 0 || file.startsWith("file:"))
        {
            doc = builder.parse(file);
        }
        else
        {
            doc = builder.parse(new File(file));
        }
        encoding = doc.getXmlEncoding() != null ? doc.getXmlEncoding() : doc.getInputEncoding();
        rootNode = toNode(doc.getDocumentElement());
    }

    private XMLNode toNode(Node node) throws Exception
    {
        XMLNode xml = nodeClass == null ? createNode() : (XMLNode) Class.forName(nodeClass).getDeclaredConstructor().newInstance();
        if (node.getNodeType() == Node.COMMENT_NODE)
        {
            xml.setNodeType(XMLNode.COMMENT);
            xml.setNodeValue(node.getNodeValue());
            return xml;
        }
        xml.setNodeType(XMLNode.ELEMENT);
        xml.setNodeName(node.getNodeName());
        NamedNodeMap attrs = ((Element) node).getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            xml.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE || child.getNodeType() == Node.COMMENT_NODE)
            {
                xml.addChildNode(toNode(child));
            }
        }
        return xml;
    }

    /** A new node of the reader's kind. */
    protected XMLNode createNode()
    {
        return new XMLNode();
    }
}
