/*
 * Sets up logging for the front-end server process through the RunProcessInterface contract, and
 * records whether setup succeeded so callers can poll isInitialized.
 */
package com.adventnet.nms.applnfw.operations.fe;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

public class ApplnFEProcess implements RunProcessInterface
{
	/**
	 * Set only after ApplnLogManager.init() returns without throwing, so it stays false if logging
	 * setup fails.
	 */
	private boolean initialized;

	public ApplnFEProcess() {
		this.initialized = false;
	}

	public void callMain(final String[] array) {
		try {
			// The banner is set as the module message only when NmsMainFE.singleJVM is false.
			if (!NmsMainFE.singleJVM) {
				final String s = "*****************\t\tLOGGING STARTED FOR FE SERVER\t\t*****************";
				ApplnLogManager.setModuleMessage(s);
			}
			ApplnLogManager.init();
			this.initialized = true;
		}
		catch (Exception ex) {
			System.err.println(NmsUtil.GetString("Exception occured while initializing ApplnFEProcess : "));
			ex.printStackTrace();
		}
	}

	public void shutDown() {
	}

	public boolean isInitialized() {
		return this.initialized;
	}
}
