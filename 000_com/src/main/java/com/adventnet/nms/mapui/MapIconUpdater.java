package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.ResultEventListener;
import com.adventnet.nms.util.ResultEventObject;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Keeps the client's map icon data in step with the server's: a change of the icon data the
 * server broadcasts for the maps (type 1000, module MAP_CLIENT, the conf file's index, the
 * operation, the changed nodes) replaces those types' defaults, and the map is drawn again.
 */
public class MapIconUpdater implements ResultEventListener
{
    private final MapApplet map;

    public MapIconUpdater(MapApplet map)
    {
        this.map = map;
    }

    public void callBack(ResultEventObject event)
    {
        if(event.getEventType() != 1000 || NmsClientUtil.mapIconDataReader == null)
        {
            return;
        }
        ByteArrayInputStream bytes = (ByteArrayInputStream)event.getResultEventData();
        bytes.mark(bytes.available());
        try
        {
            DataInputStream in = new DataInputStream(bytes);
            if(!"MAP_CLIENT".equals(in.readUTF()))
            {
                return;
            }
            in.readInt();
            in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            XMLNode root = (XMLNode)NmsClientUtil.deSerializeObject(data);
            Vector nodes = root == null ? new Vector() : root.getChildNodes();
            for(int i = 0; i < nodes.size(); i++)
            {
                NmsClientUtil.mapIconDataReader.put((XMLNode)nodes.elementAt(i));
            }
            if(map.emap != null && map.emap.basicMap != null)
            {
                map.emap.basicMap.alterBuffer();
            }
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not take the map icon data: ") + e);
        }
        finally
        {
            bytes.reset();
        }
    }
}
