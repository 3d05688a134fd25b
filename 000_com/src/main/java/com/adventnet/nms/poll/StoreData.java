package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Saves one collection, once its data collectors have all answered: through the decoder of the
 * interfaces list when one is given, then the store of the poll manager.
 */
public class StoreData
{
    static DataDecoder decoder = null;
    static CommonMgrInterface comapi = null;
    static PollNameScheduler psch = null;

    public StoreData(CollectedInfo colinfo)
    {
        try
        {
            if (decoder != null)
            {
                colinfo = decoder.decode(colinfo);
            }
            if (colinfo != null && comapi != null)
            {
                comapi.saveData(colinfo);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception saving the data collected from ") + colinfo.getAgent(), e);
        }
    }
}
