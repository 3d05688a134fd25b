package com.adventnet.nms.startnms;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Brings every network element (node) of the topology in step with the device again
 * (TopoAPI.refreshObject), as an admin tool asks over the BE socket (NE_RESYNC; NE_RESYNC_BACKUP
 * first keeps each node's stored properties in backup/neresync/<node>.properties under the home).
 */
public class ResyncNEHandler
{
    /** True when every node was refreshed. */
    public boolean reSyncAllNEs(boolean backup)
    {
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        if(topo == null)
        {
            return false;
        }
        boolean allDone = true;
        try
        {
            for(Enumeration e = topo.getNodes().elements(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                ManagedObject node = topo.getByName(name);
                if(node == null)
                {
                    allDone = false;
                    continue;
                }
                if(backup)
                {
                    File file = new File(PureUtils.rootDir + "backup" + File.separator + "neresync", name + ".properties");
                    file.getParentFile().mkdirs();
                    try(OutputStream out = new FileOutputStream(file))
                    {
                        node.getProperties().store(out, null);
                    }
                }
                allDone &= topo.refreshObject(node);
            }
        }
        catch(Exception ex)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while resynchronizing the network elements"), ex);
            return false;
        }
        return allDone;
    }
}
