/*
 * Walks every Attribute element under the root, at any depth and in document order. For each one
 * it records a key in the field or operation list, appends a re-escaped copy to its own buffer
 * through startAttribute, and fills the inherited hashtables through addValue and put. The buffer
 * holds complete text only once the constructor has finished.
 */
package com.adventnet.nms.tools.idltoxml;

import java.util.Hashtable;
import java.util.Vector;

import com.adventnet.nms.util.XMLDataWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a document that ObjectToXML wrote (its Document element) back into the operations, the
 * fields and the hashtables Screen2 edits, and writes its text again in the same form.
 */
class LoadXML extends ObjectToXML
{
    Vector operationNameVec = new Vector();
    Vector fieldNameVec = new Vector();
    /**
     * Holds every key in document order; the constructor checks it to spot a name that was already
     * seen.
     */
    Vector operationAndFieldVec = new Vector();
    private StringBuffer xml = new StringBuffer("<Document>\n");

    LoadXML(Element root)
    {
        NodeList attributes = root.getElementsByTagName("Attribute");
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Element attr = (Element) attributes.item(i);
            boolean field = attr.hasAttribute("field");
            String name = field ? attr.getAttribute("field") : attr.getAttribute("operation");
            // a repeated name (such as an array's "get") gets a key of its own
            Object key = operationAndFieldVec.contains(name) ? new Object()
            {
                // Because the key prints as the plain name, it looks the same in lists. Object
                // equality is by identity, so it stays a separate hashtable key. For example, two
                // "get" attributes give two entries in each table, both shown as "get".
                public String toString()
                {
                    return name;
                }
            } : name;
            (field ? fieldNameVec : operationNameVec).addElement(key);
            operationAndFieldVec.addElement(key);
            String invokeObj = attr.getAttribute("invokeObj");
            startAttribute(xml, invokeObj, field ? "field" : "operation", name, XMLDataWriter.escape(attr.getAttribute("label")),
                attr.getAttribute("persistPolicy"), attr.getAttribute("returnToUser"));
            Vector classTypes = new Vector();
            Vector values = new Vector();
            Vector enums = new Vector();
            // Only direct element children are read as arguments; whitespace text nodes are
            // skipped.
            for (Node n = attr.getFirstChild(); n != null; n = n.getNextSibling())
            {
                if (!(n instanceof Element))
                {
                    continue;
                }
                Element arg = (Element) n;
                String type = arg.getAttribute("classType");
                // getElementsByTagName finds Sub-Argument elements at any depth under the
                // argument.
                NodeList items = arg.getElementsByTagName("Sub-Argument");
                // An argument with no items is scalar: its own value is written and recorded under
                // its classType.
                if (items.getLength() == 0)
                {
                    xml.append("\t\t <Argument classType=\"").append(XMLDataWriter.escape(type)).append("\" value=\"").append(XMLDataWriter.escape(arg.getAttribute("value"))).append("\" />\n");
                    addValue(type, load(type), arg.getAttribute("value"), classTypes, values, enums);
                    continue;
                }
                xml.append("\t\t <Argument classType=\"").append(XMLDataWriter.escape(type)).append("\" >\n");
                for (int k = 0; k < items.getLength(); k++)
                {
                    Element item = (Element) items.item(k);
                    String itemType = item.getAttribute("classType");
                    xml.append("\t\t\t <Sub-Argument classType=\"").append(XMLDataWriter.escape(itemType)).append("\" value=\"").append(XMLDataWriter.escape(item.getAttribute("value"))).append("\" />\n");
                    // Each item is labelled with its index. For example, an int item at index 2
                    // gets the label "int[2]", the "T[i]" form ObjectToXML uses.
                    addValue(itemType + "[" + k + "]", load(itemType), item.getAttribute("value"), classTypes, values, enums);
                }
                xml.append("\t\t </Argument>\n");
            }
            xml.append("\t</Attribute>\n\n");
            // The 5-character "$OBJ$" prefix marks the invoke object of a field. It is stripped so
            // invObjHash holds the bare value; for example, "$OBJ$agent" becomes "agent".
            put(key, invokeObj.startsWith("$OBJ$") ? invokeObj.substring(5) : invokeObj, attr.getAttribute("label"),
                attr.getAttribute("persistPolicy"), attr.getAttribute("returnToUser"), classTypes, values, enums);
        }
        xml.append("</Document>\n");
    }

    /**
     * Returns null for a name Class.forName cannot load, including primitive names such as "int".
     * addValue then records the value as plain, not as an enum.
     */
    private static Class load(String type)
    {
        try
        {
            return Class.forName(type);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the text rebuilt by the constructor. It overrides the inherited getter, whose
     * separate buffer stays empty unless generateXML runs.
     */
    public String getXMLDocument()
    {
        return xml.toString();
    }
}
