package com.adventnet.management.config.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A new, empty element of the given tag in a document of its own, which the tag classes wrap.
 */
public class BaseNode
{
    private final Element element;

    public BaseNode(String tagName)
    {
        element = newDocument().createElement(tagName);
        element.getOwnerDocument().appendChild(element);
    }

    public Element getElement()
    {
        return element;
    }

    static Document newDocument()
    {
        try
        {
            return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
