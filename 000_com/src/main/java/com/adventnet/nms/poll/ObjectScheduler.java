package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * The status poll of one managed object that a NameScheduler hands out when it is due: the
 * object, read by its moid unless the scheduler already has it, polls its own status.
 */
public class ObjectScheduler implements WebNMSRunnable
{
    private Long moid;
    private ManagedObject mo;
    private String type;

    void initialize(Long moid)
    {
        this.moid = moid;
    }

    void setManagedObject(ManagedObject mo)
    {
        this.mo = mo;
    }

    void setManagedObjectType(String type)
    {
        this.type = type;
    }

    public void run()
    {
        try
        {
            if (mo == null)
            {
                mo = PollUtil.getPollToTopoIfc().getManagedObjectByMOID(moid);
            }
            if (mo != null)
            {
                mo.pollStatus();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception in the status poll of the ") + type + " " + moid, e);
        }
    }
}
