package com.adventnet.nms.mapdb;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * What the maps hold of one topology object: its name, the properties read from the object
 * (type, status, managed …) and, map by map, the keys ("name\tmapName") of the symbols,
 * containers and groups that show it.
 */
public class ManagedMapObject implements Serializable
{
    private String objName = null;
    private Properties properties = new Properties();
    private Hashtable symbolTemplate = new Hashtable();
    private Hashtable containerTemplate = new Hashtable();
    private Hashtable groupTemplate = new Hashtable();

    public String getObjName()
    {
        return objName;
    }

    public void setObjName(String objName)
    {
        this.objName = objName;
    }

    /** The object's properties with objName. */
    public Properties getProperties()
    {
        Properties p = new Properties();
        p.putAll(properties);
        if (objName != null)
        {
            p.put("objName", objName);
        }
        return p;
    }

    public void setProperties(Properties properties)
    {
        this.properties = properties;
    }

    public void addToSymbolTemplate(String mapName, String key)
    {
        add(symbolTemplate, mapName, key);
    }

    public void addToContainerTemplate(String mapName, String key)
    {
        add(containerTemplate, mapName, key);
    }

    public void addToGroupTemplate(String mapName, String key)
    {
        add(groupTemplate, mapName, key);
    }

    private static void add(Hashtable template, String mapName, String key)
    {
        Vector keys = (Vector) template.get(mapName);
        if (keys == null)
        {
            keys = new Vector();
            template.put(mapName, keys);
        }
        if (!keys.contains(key))
        {
            keys.add(key);
        }
    }
}
