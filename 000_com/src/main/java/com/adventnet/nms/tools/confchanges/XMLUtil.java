package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers of the conf-change steps.
 */
public class XMLUtil
{
    /** The parsed file, or null (the reason printed) where it can't be read. */
    public static Document parse(File file)
    {
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (Exception e)
        {
            System.err.println("Unable to parse " + file + " : " + e.getMessage());
            return null;
        }
    }

    /** The element children of a node. */
    public static Enumeration getChildren(Node node)
    {
        Vector children = new Vector();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                children.addElement(list.item(i));
            }
        }
        return children.elements();
    }

    /** A new table of the node's attributes, or null for a node that has none (text, comment). */
    public static Hashtable getAttributeList(Node node)
    {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs == null)
        {
            return null;
        }
        Hashtable list = new Hashtable();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            list.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return list;
    }

    /** Appends child (imported when it belongs to another document) to parent; returns parent. */
    public static Node addChild(Node parent, Node child)
    {
        parent.appendChild(own(parent, child));
        return parent;
    }

    public static Node removeChild(Element parent, Node child)
    {
        Node match = find(parent, child);
        if (match != null)
        {
            match.getParentNode().removeChild(match);
        }
        return parent;
    }

    public static Node addAttribute(Element element, String name, String value)
    {
        if (!element.hasAttribute(name))
        {
            element.setAttribute(name, value);
        }
        return element;
    }

    public static Node modifyAttribute(Element element, String name, String value)
    {
        element.setAttribute(name, value);
        return element;
    }

    public static Node removeAttribute(Element element, String name)
    {
        element.removeAttribute(name);
        return element;
    }

    /** Puts newNode in the place of the first node under root that matches oldNode. */
    public static Node replaceNode(Node root, Node oldNode, Node newNode)
    {
        Node match = find(root, oldNode);
        if (match != null)
        {
            match.getParentNode().replaceChild(own(root, newNode), match);
        }
        return root;
    }

    /** Puts newNode right after the first node under root that matches oldNode. */
    public static Node insertNode(Node root, Node oldNode, Node newNode)
    {
        Node match = find(root, oldNode);
        if (match != null)
        {
            match.getParentNode().insertBefore(own(root, newNode), match.getNextSibling());
        }
        return root;
    }

    public static void saveFile(String file, Document doc) throws Exception
    {
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        try (OutputStream out = new FileOutputStream(file))
        {
            trans.transform(new DOMSource(doc), new StreamResult(out));
        }
    }

    private static Node own(Node parent, Node child)
    {
        Document doc = parent.getNodeType() == Node.DOCUMENT_NODE ? (Document) parent : parent.getOwnerDocument();
        return child.getOwnerDocument() == doc ? child : doc.importNode(child, true);
    }

    /** The first element under root (depth first) of the same name and attributes as like. */
    private static Node find(Node root, Node like)
    {
        for (Enumeration e = getChildren(root); e.hasMoreElements();)
        {
            Node child = (Node) e.nextElement();
            if (child.getNodeName().equals(like.getNodeName()) && getAttributeList(child).equals(getAttributeList(like)))
            {
                return child;
            }
            Node found = find(child, like);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
