package com.adventnet.nms.commonfe;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;

/**
 * The FE server's generic API, registered as "GenericFEAPI", and its log for the FE's own
 * messages.
 */
public class GenericFEAPIImpl implements CommonModuleAPI
{
    private static GenericFEAPIImpl api = null;

    private GenericFEAPIImpl()
    {
    }

    public static synchronized GenericFEAPIImpl getAPI()
    {
        if(api == null)
        {
            api = new GenericFEAPIImpl();
        }
        return api;
    }

    /** Writes a message of the FE server to its log. */
    public static void log(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 1);
    }
}
