package com.adventnet.nms.topodb;

import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.alertdb.FaultToTopoIfc;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * The fault module's link to the topology (faultToTopo of the interfaces list): the severity of a
 * source's alarms becomes the status of the managed object of that name, which TopoDB then
 * carries on to its node, network and container.
 */
public class FaultToTopo implements FaultToTopoIfc
{
    public void init(FaultMgr faultMgr)
    {
    }

    public void updateStatus(String source, int severity)
    {
        try
        {
            TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            if (topo != null)
            {
                topo.updateStatus(source, severity);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception updating the status of ") + source, e);
        }
    }
}
