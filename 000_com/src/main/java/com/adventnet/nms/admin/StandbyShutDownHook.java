package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.GenericBEAPI;

/**
 * Run when a standby server stops before it has taken over: it tells the primary it registered
 * with that this standby is gone, so that another one may register.
 */
public class StandbyShutDownHook extends Thread
{
    private static StandbyShutDownHook hook = null;

    private GenericBEAPI api = null;
    private String standbyId = null;

    private StandbyShutDownHook()
    {
        super("StandbyShutDownHook");
    }

    public static synchronized StandbyShutDownHook getInstance()
    {
        if(hook == null)
        {
            hook = new StandbyShutDownHook();
        }
        return hook;
    }

    public void setGenericBEAPI(GenericBEAPI api)
    {
        this.api = api;
    }

    public void setStandbyId(String standbyId)
    {
        this.standbyId = standbyId;
    }

    public void run()
    {
        if(api == null || standbyId == null)
        {
            return;
        }
        try
        {
            api.deRegisterStandByServer(standbyId);
        }
        catch(Exception e)
        {
            System.err.println("Unable to deregister the standby server from the primary server. " + e.getMessage());
        }
    }
}
