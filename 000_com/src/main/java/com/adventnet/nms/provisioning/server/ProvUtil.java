package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.provisioning.ProvisionController;
import com.adventnet.nms.store.NmsStorageException;

/** The ProvisionController of the server (none unless PROVISION_CONTROLLER_IMPL_CLASSNAME names one). */
public class ProvUtil
{
    private static ProvisionController controller = null;

    public static ProvisionController getProvisionController()
    {
        return controller;
    }

    public static void setProvisionController(ProvisionController pc)
    {
        controller = pc;
    }

    /** The share of the run's stages done, from the stages recorded for it. */
    public static void calculateAndUpdateProgressPercentage(long prId, int noOfStages)
    {
        if (noOfStages <= 0)
        {
            return;
        }
        try
        {
            int done = ProvDBUtil.query("select distinct STAGEID from StageIdConfigIdMapping where PRID=?", Long.valueOf(prId)).size();
            ProvDBUtil.updatePercentage(prId, Math.min(100, done * 100 / noOfStages));
        }
        catch (NmsStorageException e)
        {
            SAP.err(e, "Cannot update the progress of " + prId);
        }
    }
}
