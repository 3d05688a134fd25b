package com.adventnet.nms.appln.hostresource.remote.server.probe;

import com.adventnet.nms.appln.hostresource.datacollection.server.HostResourceUtil;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Properties;

/**
 * This class will listen to ConfUpdnNotification from remote Server and re-initialize with the updated xml
 */

public class RuntimeHostResourceProbeUpdater implements  ConfUpdnListener {

    private static RuntimeHostResourceProbeUpdater handle = null;
    /*
     * Singleton Instantiation
     */
    public static RuntimeHostResourceProbeUpdater getInstance() {
        // Lazily created. The constructor registers with ConfUpdnHandler, so every instance,
        // including ones made through the public constructor, registers itself.
        if (handle == null) {
            handle = new RuntimeHostResourceProbeUpdater();
        }
        return handle;
    }
    /*
     * Constructor
     */
    public RuntimeHostResourceProbeUpdater() {
        try {
            ConfUpdnHandler cHandler = ConfUpdnHandler.getInstance();
            // fireConfUpdate ignores the passed props and node and reloads the whole host resource
            // configuration on every notification for this key.
            cHandler.registerForNotification("HOSTRESOURCE_CONFIG", (ConfUpdnListener) this);
        }
        catch (Exception e) {
            // A registration failure is only logged, and later configuration updates will not
            // reach this listener.
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while registering for Host Resource Updating"), e);
        }
    }
    /**
     * This method is called when remote server updates xml
     * 	and it re-initializes with the updated xml
     */
    public void fireConfUpdate(Properties props, XMLNode node) {
    	//re-initialize with the updated xml
    	HostResourceUtil.getInstance().reInitializeWithUpdatedXml();
    }
}
