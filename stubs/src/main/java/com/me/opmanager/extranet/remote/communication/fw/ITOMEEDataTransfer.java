// Stand-in for the remote communication framework that a central server uses to hand table data
// to its probe servers. No probe is connected here: what is handed over is logged, not sent.
package com.me.opmanager.extranet.remote.communication.fw;

import com.adventnet.ds.query.Criteria;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.persistence.DataObject;

public class ITOMEEDataTransfer
{
    private static final ITOMEEDataTransfer instance = new ITOMEEDataTransfer();

    public static ITOMEEDataTransfer getInstance()
    {
        return instance;
    }

    /** The rows of dObj for the probes (data type, operation, target); no probe is connected. */
    public void sendData(DataObject dObj, int dataType, int operation, int target)
    {
        NmsLogMgr.MISCUSER.log("No probe server to send data " + dataType + " to", 3);
    }

    /** The rows to delete on the probes; no probe is connected. */
    public void sendDeleteCriteria(Criteria criteria, int dataType, int operation, Object a, Object b, Object c)
    {
        NmsLogMgr.MISCUSER.log("No probe server to send the deletion of data " + dataType + " to", 3);
    }
}
