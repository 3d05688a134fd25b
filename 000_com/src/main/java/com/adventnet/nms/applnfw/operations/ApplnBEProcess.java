package com.adventnet.nms.applnfw.operations;

import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionFilter;
import com.adventnet.nms.applnfw.datacollection.server.ApplnDataCollectionHandler;
import com.adventnet.nms.applnfw.datacollection.server.InitApplnAPI;
import com.adventnet.nms.applnfw.discovery.server.ApplnDiscSessionBE;
import com.adventnet.nms.applnfw.discovery.server.ApplnDiscovery;
import com.adventnet.nms.applnfw.discovery.server.ApplnStatusPropagationHandler;
import com.adventnet.nms.applnfw.discovery.server.RuntimeApplnDiscovery;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.di.polling.server.PollingRTAObjHandler;
import com.adventnet.nms.extranet.rta.fw.server.RTASessionBE;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.severity.SeverityAPIProxyImpl;
import com.adventnet.nms.store.UserStorageAPIImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.RemoteException;

/**
 * The back end's module of the extranet and application frameworks, started from
 * conf/NmsProcessesBE.conf: it registers the services their processes look up (SeverityAPI,
 * UserStorageAPI), starts the clients' configuration changes (RTA; the polling objects' changes go to
 * the poll module once it is up) and then sets the EXTRANET flag, which the syslog server waits for; then it
 * starts the application framework (its store, ApplicationAPI, on the database of ApplnDB, the
 * program's own unless database_params.conf names one; the data collections and the filter that
 * gives new resources theirs; the discovery of services on the interfaces and the propagation of
 * their status) and sets the APPLNFW flag, which the application processes wait for.
 */
public class ApplnBEProcess implements RunProcessInterface
{
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        ApplnLogManager.init();
        try
        {
            NmsUtil.setAPI("SeverityAPI", new SeverityAPIProxyImpl());
        }
        catch (RemoteException e)
        {
            NmsLogMgr.MISCERR.fail("SeverityAPI not exported", e);
        }
        NmsUtil.setAPI("UserStorageAPI", new UserStorageAPIImpl());
        RTASessionBE.getInstance();
        // applies the clients' polling-object changes once the poll module is up
        new Thread(PollingRTAObjHandler::getInstance, "PollingRTAObjHandler").start();
        RMEServerUtil.setIsModuleInitialized("EXTRANET", true);
        RMEServerUtil.setIsModuleSuccessful("EXTRANET", true);

        if (!PureServerUtils.urlTable.containsKey("ApplnDB") && PureServerUtils.url != null)
        {
            PureServerUtils.urlTable.put("ApplnDB", PureServerUtils.url);
            PureServerUtils.driverNameTable.put("ApplnDB", PureServerUtils.driverName);
            PureServerUtils.userNameTable.put("ApplnDB", PureServerUtils.userName);
            PureServerUtils.passwordTable.put("ApplnDB", PureServerUtils.password);
        }
        InitApplnAPI.initializeApplnAPI();
        ApplnDataCollectionHandler.getInstance();
        ApplnDataCollectionFilter.getInstance();
        ApplnDiscovery.getInstance();
        RuntimeApplnDiscovery.getInstance();
        ApplnStatusPropagationHandler.getInstance();
        ApplnDiscSessionBE.getInstance();
        RMEServerUtil.setIsModuleInitialized("APPLNFW", true);
        RMEServerUtil.setIsModuleSuccessful("APPLNFW", true);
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
