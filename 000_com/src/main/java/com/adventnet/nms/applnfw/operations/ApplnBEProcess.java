package com.adventnet.nms.applnfw.operations;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.severity.SeverityAPIProxyImpl;
import com.adventnet.nms.store.UserStorageAPIImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * The back end's module of the extranet and application frameworks, started from
 * conf/NmsProcessesBE.conf: it registers the services their processes look up (SeverityAPI,
 * UserStorageAPI) and then sets the EXTRANET flag, which the syslog server and the application
 * processes wait for.
 */
public class ApplnBEProcess implements RunProcessInterface
{
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        ApplnLogManager.init();
        NmsUtil.setAPI("SeverityAPI", new SeverityAPIProxyImpl());
        NmsUtil.setAPI("UserStorageAPI", new UserStorageAPIImpl());
        RMEServerUtil.setIsModuleInitialized("EXTRANET", true);
        RMEServerUtil.setIsModuleSuccessful("EXTRANET", true);
        initialized = true;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("ApplnBEProcess: ShutDown called"), 1);
    }
}
