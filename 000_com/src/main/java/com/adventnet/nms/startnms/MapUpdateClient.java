package com.adventnet.nms.startnms;

import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.map.MapSessionForwarder;
import com.adventnet.nms.util.Instruction;
import com.adventnet.nms.util.NmsLogMgr;

import java.util.Enumeration;

/**
 * The FE's receiver of the maps' updates, sent by the BE under MAP_UPDATE; the map sessions of the
 * FE's clients register with it. A map the map module adds to the panel tree (a node of the map
 * screen, MapApplet) goes to each map session as an added map, which hands it to its client's tree.
 */
public class MapUpdateClient extends UpdateClient implements DBXMLNodeListener
{
    private static final int NODE_ADDED = 11;

    public MapUpdateClient(MainSocketClientFE msc)
    {
        super(msc, "MAP_UPDATE");
        DBXmlUtility.getInstance(null).registerForUpdates("All", this);
    }

    public void registerMapSessionForwarder(MapSessionForwarder forwarder)
    {
        handlers.put(forwarder, forwarder);
    }

    public void deRegisterMapSessionForwarder(MapSessionForwarder forwarder)
    {
        handlers.remove(forwarder);
    }

    public void update(String userName, int type, String nodeId, String parent)
    {
        try
        {
            if(type != NODE_ADDED || !"MapApplet".equals(DBXmlUtility.getInstance(null).getAllAttributes(userName, nodeId).getProperty("PANEL-KEY")))
            {
                return;
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MAPERR.fail("Could not read the tree node " + nodeId, e);
            return;
        }
        Instruction inst = new Instruction(Instruction.ADD, "mapdb");
        inst.setParameter("mapdb", nodeId);
        inst.setParameter("parent", parent);
        for(Enumeration e = handlers.keys(); e.hasMoreElements();)
        {
            ((MapSessionForwarder) e.nextElement()).mapUpdate(Instruction.ADD, nodeId, "mapdb", inst);
        }
    }
}
