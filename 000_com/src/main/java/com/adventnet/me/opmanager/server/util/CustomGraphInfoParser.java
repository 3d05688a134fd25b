package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The graphs that can be added to a device, from conf/OpManager/CustomGraphs.xml: a tree of
 * categories whose GRAPH elements each define one graph by their attributes.
 */
public class CustomGraphInfoParser
{
    private static CustomGraphInfoParser instance;
    private final Element root;

    private CustomGraphInfoParser()
    {
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(PureUtils.rootDir + "conf/OpManager/CustomGraphs.xml")).getDocumentElement();
        }
        catch(Exception e)
        {
            throw new IllegalStateException("The graph definitions conf/OpManager/CustomGraphs.xml cannot be read", e);
        }
    }

    public static synchronized CustomGraphInfoParser getInstance()
    {
        if(instance == null)
        {
            instance = new CustomGraphInfoParser();
        }
        return instance;
    }

    /** The root of the graph tree (its elements carry ID and TREE-NAME). */
    public Element getGraphTree()
    {
        return root;
    }

    /** The attributes of the graph of this ID, with Vendor, the ID of its category; null for an unknown graph. */
    public Properties getSingleGraphInfo(String graphName)
    {
        NodeList graphs = root.getElementsByTagName("GRAPH");
        for(int i = 0; i < graphs.getLength(); i++)
        {
            Element graph = (Element)graphs.item(i);
            if(graph.getAttribute("ID").equals(graphName))
            {
                Properties props = new Properties();
                NamedNodeMap attributes = graph.getAttributes();
                for(int j = 0; j < attributes.getLength(); j++)
                {
                    props.setProperty(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
                }
                props.setProperty("Vendor", ((Element)graph.getParentNode()).getAttribute("ID"));
                return props;
            }
        }
        return null;
    }
}
