/*
 * Walks an element and all its element descendants depth-first. In every XML attribute that holds
 * a '$', it replaces each place-holder name with its value, editing the document in place.
 */
package com.adventnet.management.config;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Puts the values of place holders ($UserInput$id ...) into the XML attributes of a document. */
public class PopulateParams
{
    public static void populateParams(Element element, Properties placeHolders)
    {
        // A null element, or a null or empty map, leaves the document as it is.
        if (element == null || placeHolders == null || placeHolders.size() == 0)
        {
            return;
        }
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Node attr = attrs.item(i);
            String value = attr.getNodeValue();
            // An attribute without '$' cannot hold a place holder, so it is left untouched.
            if (value.indexOf('$') == -1)
            {
                continue;
            }
            for (Enumeration en = placeHolders.propertyNames(); en.hasMoreElements();)
            {
                String name = (String) en.nextElement();
                // Replacement is literal and follows the order of propertyNames, so a name that is
                // a prefix of another matters: with $UserInput$1=a and $UserInput$10=b,
                // "$UserInput$10" becomes "a0" if $UserInput$1 comes first.
                value = value.replace(name, placeHolders.getProperty(name));
            }
            attr.setNodeValue(value);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                populateParams((Element) children.item(i), placeHolders);
            }
        }
    }
}
