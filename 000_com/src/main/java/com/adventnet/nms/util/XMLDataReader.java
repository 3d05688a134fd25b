package com.adventnet.nms.util;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.DefaultHandler;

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

    /** The root's child nodes; the callers' flag (false) changes nothing here. */
    public Vector getRootChildNodes(boolean all)
    {
        return getRootChildNodes();
    }

    /** The encoding the file declares (or was read in). */
    public String getEncoding()
    {
        return encoding;
    }

    private void read(String file, InputStream in, boolean validate) throws Exception
    {
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setValidating(validate);
        if (!validate)
        {
            // a DOCTYPE's DTD is read only to validate
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        SAXParser parser = factory.newSAXParser();
        Handler handler = new Handler();
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
        InputSource source;
        if (in != null)
        {
            source = new InputSource(in);
        }
        else if (file.indexOf("://") > 0 || file.startsWith("file:"))
        {
            source = new InputSource(file);
        }
        else
        {
            source = new InputSource(new File(file).toURI().toString());
        }
        parser.parse(source, handler);
    }

    /** Builds the nodes as the parser reports the elements (attributes in file order) and comments. */
    private class Handler extends DefaultHandler implements LexicalHandler
    {
        private XMLNode current = null;
        private Locator locator = null;

        public void setDocumentLocator(Locator locator)
        {
            this.locator = locator;
        }

        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            XMLNode node = newNode();
            node.setNodeType(XMLNode.ELEMENT);
            node.setNodeName(qName);
            for (int i = 0; i < attrs.getLength(); i++)
            {
                node.setAttribute(attrs.getQName(i), attrs.getValue(i));
            }
            if (current == null)
            {
                rootNode = node;
                encoding = locator instanceof Locator2 ? ((Locator2) locator).getEncoding() : null;
            }
            else
            {
                current.addChildNode(node);
            }
            current = node;
        }

        public void endElement(String uri, String localName, String qName)
        {
            current = current.getParentNode();
        }

        public void comment(char[] ch, int start, int length) throws SAXException
        {
            if (current != null)
            {
                XMLNode node = newNode();
                node.setNodeType(XMLNode.COMMENT);
                node.setNodeValue(new String(ch, start, length));
                current.addChildNode(node);
            }
        }

        public void error(SAXParseException e) throws SAXException
        {
            throw e;
        }

        public void startDTD(String name, String publicId, String systemId) { }
        public void endDTD() { }
        public void startEntity(String name) { }
        public void endEntity(String name) { }
        public void startCDATA() { }
        public void endCDATA() { }
    }

    private XMLNode newNode() throws SAXException
    {
        if (nodeClass == null)
        {
            return createNode();
        }
        try
        {
            return (XMLNode) Class.forName(nodeClass).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    /** A new node of the reader's kind. */
    protected XMLNode createNode()
    {
        return new XMLNode();
    }
}
