package com.adventnet.management.config.xml;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Properties;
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
import org.xml.sax.InputSource;

/**
 * A tag of the configuration and provisioning documents: it wraps a DOM element, whose XML
 * attributes are the tag's properties. The sub tags are wrapped in the class of their tag name
 * (this package, then the provisioning one), or in BaseElement. A tag travels (RMI, saved state)
 * as its XML text.
 */
public class BaseElement implements Serializable
{
    private static final String[] TAG_PACKAGES = {"com.adventnet.management.config.xml.", "com.adventnet.nms.provisioning.xml."};
    /** Tags whose class has another name. */
    private static final Hashtable TAG_CLASSES = new Hashtable();
    static
    {
        TAG_CLASSES.put("GroupAttribute", "com.adventnet.management.config.xml.Attribute");
    }

    protected transient Element element;

    public BaseElement(Element element)
    {
        this.element = element;
    }

    public BaseElement(BaseNode node)
    {
        this(node.getElement());
    }

    /** A new tag of the given name. */
    protected BaseElement(String tagName, boolean empty)
    {
        this(new BaseNode(tagName));
    }

    /** Parses a document whose root must be the given tag (any tag for null). */
    protected BaseElement(String xml, String rootTag) throws InvalidTemplateException
    {
        this(parse(xml, rootTag));
    }

    public static Element parse(String xml, String rootTag) throws InvalidTemplateException
    {
        if (xml == null)
        {
            throw new InvalidTemplateException("No document given");
        }
        Element root;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
            root = doc.getDocumentElement();
        }
        catch (Exception e)
        {
            throw new InvalidTemplateException("Invalid document: " + e.getMessage());
        }
        if (rootTag != null && !rootTag.equals(root.getTagName()))
        {
            throw new InvalidTemplateException("The document's root is " + root.getTagName() + ", not " + rootTag);
        }
        return root;
    }

    public Element getElement()
    {
        return element;
    }

    public String getTagName()
    {
        return element.getTagName();
    }

    /** The value of the XML attribute, "" when it is not there. */
    public String getAttribute(String name)
    {
        return element.getAttribute(name);
    }

    public void setAttribute(String name, String value)
    {
        element.setAttribute(name, value == null ? "" : value);
    }

    public boolean hasAttribute(String name)
    {
        return element.hasAttribute(name);
    }

    public void removeAttribute(String name)
    {
        element.removeAttribute(name);
    }

    /** The XML attributes of the tag. */
    public Properties getProperties()
    {
        Properties prop = new Properties();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++)
        {
            Node attr = map.item(i);
            prop.put(attr.getNodeName(), attr.getNodeValue());
        }
        return prop;
    }

    /** Sets each property as an XML attribute; null sets none. */
    public void setProperties(Properties prop)
    {
        if (prop == null)
        {
            return;
        }
        for (java.util.Enumeration en = prop.propertyNames(); en.hasMoreElements();)
        {
            String name = (String) en.nextElement();
            setAttribute(name, prop.getProperty(name));
        }
    }

    /** The child tags of the given name, wrapped in their classes. */
    public Vector getSubTagsByName(String tagName) throws InvalidTemplateException
    {
        Vector tags = new Vector();
        for (Element child : childElements(element))
        {
            if (child.getTagName().equals(tagName))
            {
                tags.addElement(wrap(child));
            }
        }
        return tags;
    }

    /** All child tags, wrapped in their classes; null when there are none. */
    public Object[] getChildElements()
    {
        Vector children = new Vector();
        for (Element child : childElements(element))
        {
            children.addElement(wrap(child));
        }
        return children.size() == 0 ? null : children.toArray();
    }

    /** Removes the child tags of the given name. */
    public void removeSubTagsByName(String tagName)
    {
        for (Element child : childElements(element))
        {
            if (child.getTagName().equals(tagName))
            {
                element.removeChild(child);
            }
        }
    }

    /** Appends the tag (a copy when it belongs to another document) and makes the given object wrap it. */
    public void addSubTag(BaseElement child)
    {
        Element added = child.element;
        if (added.getOwnerDocument() != element.getOwnerDocument())
        {
            added = (Element) element.getOwnerDocument().importNode(added, true);
        }
        else if (added.getParentNode() != null)
        {
            added.getParentNode().removeChild(added);
        }
        element.appendChild(added);
        child.element = added;
    }

    /** The child elements of an element, in order. */
    public static Vector<Element> childElements(Element parent)
    {
        Vector<Element> children = new Vector<Element>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                children.addElement((Element) list.item(i));
            }
        }
        return children;
    }

    /** Wraps an element in the class of its tag name. */
    public static BaseElement wrap(Element child)
    {
        String tag = child.getTagName();
        String mapped = (String) TAG_CLASSES.get(tag);
        String[] candidates = mapped != null ? new String[]{mapped} : new String[]{TAG_PACKAGES[0] + tag, TAG_PACKAGES[1] + tag};
        for (String name : candidates)
        {
            try
            {
                Class cls = Class.forName(name);
                if (BaseElement.class.isAssignableFrom(cls))
                {
                    Constructor cons = cls.getConstructor(new Class[]{Element.class});
                    return (BaseElement) cons.newInstance(new Object[]{child});
                }
            }
            catch (ClassNotFoundException e)
            {
                // not a tag class of this package
            }
            catch (Exception e)
            {
                break;
            }
        }
        return new BaseElement(child);
    }

    /** The wrapped elements of the given tag name, as an array of the given class; null for none. */
    protected Object[] subTags(Element parent, String tagName, Class cls)
    {
        Vector tags = new Vector();
        for (Element child : childElements(parent))
        {
            if (child.getTagName().equals(tagName))
            {
                tags.addElement(wrap(child));
            }
        }
        if (tags.size() == 0)
        {
            return null;
        }
        Object[] arr = (Object[]) java.lang.reflect.Array.newInstance(cls, tags.size());
        tags.copyInto(arr);
        return arr;
    }

    protected int getIntAttribute(String name, int defaultValue)
    {
        String value = getAttribute(name).trim();
        if (value.length() == 0)
        {
            return defaultValue;
        }
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** The tag and all it holds, as XML text. */
    public String toString()
    {
        try
        {
            Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        }
        catch (Exception e)
        {
            return "<" + element.getTagName() + "/>";
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        try
        {
            element = parse((String) in.readObject(), null);
        }
        catch (InvalidTemplateException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
