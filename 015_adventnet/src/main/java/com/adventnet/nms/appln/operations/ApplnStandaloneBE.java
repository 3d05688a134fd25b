package com.adventnet.nms.appln.operations;

import com.adventnet.nms.appln.hostresource.datacollection.server.HRResourceObserver;
import com.adventnet.nms.appln.hostresource.datacollection.server.HRSessionBE;
import com.adventnet.nms.appln.hostresource.datacollection.server.RuntimeHostResourceUpdater;
import com.adventnet.nms.appln.oracle.datacollection.server.OracleResourceObserver;
import com.adventnet.nms.appln.oracle.datacollection.server.OracleSessionBE;
import com.adventnet.nms.appln.oracle.datacollection.server.RuntimeOracleUpdater;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * This is the engine which will instantiate oracle and host session beans for
 * Standalone setup.
 *
 */
public class ApplnStandaloneBE implements RunProcessInterface  {

	private boolean initialized = false;

	public void callMain(String args[]) {
        //wait for application framework to get initialized.
		while(!RMEServerUtil.getIsModuleInitialized("APPLNFW")) {
           	try {
                Thread.sleep(200);
			}
			catch(Exception e) {
				// ignored, keep polling
			}
		}

		// The first exception stops the sequence, so the remaining getInstance calls are skipped.
		// APPLNIMPL then stays unset and initialized stays false.
		try {
			RuntimeOracleUpdater.getInstance();
			RuntimeHostResourceUpdater.getInstance();
			HRResourceObserver.getInstance();

			OracleResourceObserver.getInstance();

			OracleSessionBE.getInstance();
			HRSessionBE.getInstance();

			// APPLNIMPL is marked only after all six singletons were obtained.
			RMEServerUtil.setIsModuleInitialized("APPLNIMPL",true);
			initialized = true;
		} catch(Exception ex) {
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception occured while initializing ApplnStandaloneBE : "),null); //No I18n
			ex.printStackTrace();
		}
	}

	/**
	 * This method is for getting the status of initialization of application implementation module.
	 * @return flag
	 */
	public boolean isInitialized(){
		return initialized;
	}

	 /**
     * Invoked when shutdown
     *
     */
	public void shutDown() {
		ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("ApplnStandAloneBE: ShutDown called"),1); //No I18n
    }
}
