package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;

/** What other screens ask of the client's maps: a map's model (loaded from the server when needed), its panel, the maps of the tree in order. */
public class MapClientAPI
{
    private static MapClientAPI instance = null;

    public static synchronized MapClientAPI getInstance()
    {
        if(instance == null)
        {
            instance = new MapClientAPI();
        }
        return instance;
    }

    public DefaultMapModel loadMap(String mapName)
    {
        return MapApplet.mapClientInitializer == null ? null : MapApplet.mapClientInitializer.loadMap(mapName);
    }

    /** The panel showing this map, null when none does. */
    public MapApplet getMapCanvas(String mapName)
    {
        return mapName == null ? null : (MapApplet)MapApplet.mapAppletObjects.get(mapName);
    }

    /** The names of the maps in the user's tree, in its order. */
    public Vector getTheMapTreeAlone()
    {
        Vector maps = new Vector();
        JTree tree = NmsUiAPI.getNmsTree();
        if(tree == null)
        {
            return maps;
        }
        for(Enumeration e = ((XMLNode)tree.getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();)
        {
            XMLNode node = (XMLNode)e.nextElement();
            Object id = node.getAttribute("ID");
            if(id != null && "MapApplet".equals(node.getAttribute("PANEL-KEY")) && id.toString().endsWith(".netmap"))
            {
                maps.addElement(id.toString());
            }
        }
        return maps;
    }
}
