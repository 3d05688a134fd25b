/*
 * Probe-side start-up for the application module: waits for the framework module APPLNFW to be
 * initialized, then creates the Oracle and host-resource updater singletons and records APPLNIMPL
 * as initialized and successful. When the framework did not succeed, it creates no singletons but
 * still marks APPLNIMPL initialized, with success set to false.
 */
package com.adventnet.nms.appln.remote.server.probe;

import com.adventnet.nms.appln.hostresource.remote.server.probe.RuntimeHostResourceProbeUpdater;
import com.adventnet.nms.appln.oracle.datacollection.server.RuntimeOracleUpdater;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

public class ApplnProbeBE implements RunProcessInterface {
	
	private boolean initialized = false;

	public void callMain(String[] args) {
		while( !RMEServerUtil.getIsModuleInitialized ("APPLNFW") ) {
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
		// APPLNIMPL is marked initialized on this path as well, so anything waiting on that flag
		// can move on; the success flag set to false tells it the module did not start.
		if(!RMEServerUtil.getIsModuleSuccessful("APPLNFW")) {
			initialized = true;
			RMEServerUtil.setIsModuleInitialized ("APPLNIMPL",true);
			RMEServerUtil.setIsModuleSuccessful("APPLNIMPL", false);
			return ;
		}
		try {
			RuntimeOracleUpdater.getInstance();
			RuntimeHostResourceProbeUpdater.getInstance();
			RMEServerUtil.setIsModuleInitialized ("APPLNIMPL",true);
			RMEServerUtil.setIsModuleSuccessful("APPLNIMPL", true);
			initialized = true;
		}
		catch(Exception ex) {
			// On an exception neither APPLNIMPL flag is set and initialized stays false.
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception occured while initializing ApplnProbeBE : "),null);
			ex.printStackTrace();
		}
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void shutDown() {
		ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("ApplnStandAloneBE: ShutDown called"),1);
	}
}
