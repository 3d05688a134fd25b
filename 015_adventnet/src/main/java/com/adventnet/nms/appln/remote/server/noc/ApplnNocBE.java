/*
 * Starts the application module's back-end singletons once the framework module reports that it is
 * initialized, then raises the APPLNIMPL initialized flag so that later modules can proceed.
 * callMain polls the framework flag every 200 ms and creates the singletons. Only after that does
 * it set the shared module flag and the local field that isInitialized reports. shutDown only
 * logs.
 */
package com.adventnet.nms.appln.remote.server.noc;

import com.adventnet.nms.appln.hostresource.datacollection.server.HRSessionBE;
import com.adventnet.nms.appln.hostresource.datacollection.server.RuntimeHostResourceUpdater;
import com.adventnet.nms.appln.hostresource.remote.server.noc.HRDistResourceObserver;
import com.adventnet.nms.appln.oracle.datacollection.server.OracleSessionBE;
import com.adventnet.nms.appln.oracle.remote.server.noc.OrclDistResourceObserver;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

public class ApplnNocBE implements RunProcessInterface {
	
	/**
	 * Stays false if creating any of the singletons throws.
	 */
	private boolean initialized = false;

	public void callMain(String[] args) {
		// Blocks the calling thread with no timeout; an interrupted sleep is swallowed and polling
		// resumes.
		while( !RMEServerUtil.getIsModuleInitialized ("APPLNFW") ) {
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }
        }
		try {	
			// Creating instances of the BE singleton classes here to load them at server start up
			OrclDistResourceObserver.getInstance();
			HRDistResourceObserver.getInstance();
			OracleSessionBE.getInstance();
			HRSessionBE.getInstance();
			RuntimeHostResourceUpdater.getInstance();
			// Reached only after every getInstance() above has returned, so on an exception
			// APPLNIMPL is never marked initialized.
			RMEServerUtil.setIsModuleInitialized ("APPLNIMPL",true);
			initialized = true;
		}
		catch (Exception ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception occured while initializing ApplnNocBE : "),null);
			ex.printStackTrace();
		}
	}
	
	public boolean isInitialized() {
		return initialized;
	}

    public void shutDown() {
    	ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("ApplnNocBE: ShutDown called"),1);
    }
}
