package com.adventnet.nms.appln.operations.fe;

import com.adventnet.nms.appln.hostresource.datacollection.server.fe.HRSessionFE;
import com.adventnet.nms.appln.oracle.datacollection.server.fe.OracleSessionFE;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

/**
 * This is initializing oracle and host session beans frontend for
 * Standalone setup.
 *
 */
public class ApplnStandaloneFE implements RunProcessInterface {

	private boolean initialized = false;

	/**
	 * Unlike the backend, this does not wait for APPLNFW and sets no module flag.
	 */
	public void callMain(String args[]) {

		try {
			OracleSessionFE.getInstance();
			HRSessionFE.getInstance();

			initialized = true;
		} catch(Exception ex) {
			// The exception is logged but not rethrown; initialized stays false.
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception occured while initializing ApplnStandaloneFE : "),ex); //No I18n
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
	 */
	public void shutDown() {
		ApplnLogManager.APPLNOUT.log(NmsUtil.GetString("ApplnStandAloneFE: ShutDown called"),1); //No I18n
	}
}
