/*
 * Starts the syslog module once the EXTRANET module reports itself initialized, creating the
 * syslog singletons in a fixed order and then flagging SYSLOG as initialized for other modules.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.util.RunProcessInterface;

public class StandaloneSyslogProcess extends SyslogServer implements RunProcessInterface{
	
	boolean isInitialized = false;
	
	public void callMain(String args[]){
		
		// Polls every 200 ms with no timeout, so startup blocks until EXTRANET is ready.
		while (!RMEServerUtil.getIsModuleInitialized("EXTRANET")) {
    	  try{Thread.sleep(200); }catch(Exception e) {}
        }
		SyslogTopoListener.getInstance();
		super.initialize (args);
		DefaultSyslogHandler.getInstance();
		SyslogSessionBE.getInstance();
		RuntimeSyslog.getInstance();
		isInitialized = true;
		RMEServerUtil.setIsModuleInitialized("SYSLOG", true);
	}
	
	public boolean isInitialized(){
		return isInitialized;
    }
	
	public void shutDown(){
		super.shutDown();
    }
}
