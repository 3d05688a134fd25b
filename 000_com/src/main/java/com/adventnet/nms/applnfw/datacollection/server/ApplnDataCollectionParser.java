package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * conf/application/ApplicationDataCollection.xml, as last read: a COMPONENT element a collection
 * (ID, className of its ApplnDataCollectionInf, collectDataClass, pollInterval, storeData,
 * active, confFile), collected from the resources whose type one of its RESOURCE-TYPE children
 * names (every resource when it has none).
 */
public class ApplnDataCollectionParser
{
    public static final String FILE = "ApplicationDataCollection.xml";
    private static ApplnDataCollectionParser parser = null;
    private XmlDocument bufferXml = null;

    private ApplnDataCollectionParser()
    {
        updateXml();
    }

    public static synchronized ApplnDataCollectionParser getInstance()
    {
        if (parser == null)
        {
            parser = new ApplnDataCollectionParser();
        }
        return parser;
    }

    /** The document as last read. */
    public XmlDocument getBufferXml()
    {
        return bufferXml;
    }

    /** Reads the file again. */
    public void updateXml()
    {
        bufferXml = FileUtil.getXmlDocument(NmsUtil.AIM_ROOT + "conf" + File.separator + "application", FILE);
    }

    /** The COMPONENT elements. */
    public Vector getComponentElements()
    {
        Vector v = new Vector();
        if (bufferXml == null)
        {
            return v;
        }
        NodeList list = bufferXml.getDocumentElement().getElementsByTagName("COMPONENT");
        for (int i = 0; i < list.getLength(); i++)
        {
            v.addElement(list.item(i));
        }
        return v;
    }

    /** Whether the component is collected from resources of this type. */
    public static boolean isForResourceType(Element component, String resourceType)
    {
        NodeList types = component.getElementsByTagName("RESOURCE-TYPE");
        if (types.getLength() == 0)
        {
            return true;
        }
        for (int i = 0; i < types.getLength(); i++)
        {
            if (((Element)types.item(i)).getAttribute("type").equals(resourceType))
            {
                return true;
            }
        }
        return false;
    }

    /** The IDs of the components collected from resources of this type. */
    public Vector getComponents(String resourceType)
    {
        Vector ids = new Vector();
        Vector comps = getComponentElements();
        for (int i = 0; i < comps.size(); i++)
        {
            Element comp = (Element)comps.elementAt(i);
            if (isForResourceType(comp, resourceType))
            {
                ids.addElement(comp.getAttribute("ID"));
            }
        }
        return ids;
    }
}
