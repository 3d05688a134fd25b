package com.adventnet.nms.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The map icon data (conf/mapIcon.data on the web server): for each TYPE of object the
 * properties its symbols take by default (iconName, menuName, objType, size …).
 */
public class MapIconDataReader
{
    private final Hashtable typeVsProperties = new Hashtable();

    public MapIconDataReader(URL url)
    {
        try(InputStream in = url.openStream())
        {
            Vector nodes = new XMLDataReader(in).getRootChildNodes();
            for(int i = 0; i < nodes.size(); i++)
            {
                put((XMLNode)nodes.elementAt(i));
            }
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not read the map icon data ") + url + " : " + e);
        }
    }

    /** Takes (again) the properties of a type from its node. */
    public void put(XMLNode node)
    {
        Object type = node.getNodeType() == XMLNode.ELEMENT ? node.getAttribute("TYPE") : null;
        if(type != null)
        {
            Properties properties = new Properties();
            properties.putAll(node.getAttributeList());
            typeVsProperties.put(type, properties);
        }
    }

    public Hashtable getTypeVsProperties()
    {
        return typeVsProperties;
    }

    public Properties getPropertiesForType(String type)
    {
        return type == null ? null : (Properties)typeVsProperties.get(type);
    }
}
