/*
 * Starts the regional syslog server after the EXTRANET module has initialized, reporting both the
 * SYSLOG initialized and successful flags.
 */
package com.adventnet.nms.syslog.remote.server.probe;

import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.syslog.server.RuntimeSyslog;
import com.adventnet.nms.syslog.server.SyslogServer;
import com.adventnet.nms.syslog.server.SyslogTopoListener;
import com.adventnet.nms.util.RunProcessInterface;

public class RegionalSyslogProcess extends SyslogServer implements RunProcessInterface
{
	boolean isInitialized = false;
	
	public void callMain(String[] args)
	{	 
        while(!RMEServerUtil.getIsModuleInitialized("EXTRANET"))
		{
			try
			{
				Thread.sleep(200);
			}
			catch(Exception e)
			{}
		}
		
		// If EXTRANET failed, SYSLOG is still flagged initialized, with the success flag false,
		// and no server or listener is created.
		if(RMEServerUtil.getIsModuleSuccessful("EXTRANET") == false)
		{
			isInitialized = true;
			RMEServerUtil.setIsModuleInitialized("SYSLOG",true);
			RMEServerUtil.setIsModuleSuccessful("SYSLOG",false);
			return;
		}			
		
		SyslogTopoListener.getInstance();
		
		super.initialize(args);
		
		// The listener that accepts requests from the central server is created only after the
		// inherited server has been initialized.
		RegionalSyslogListener.getInstance();		
		RuntimeSyslog.getInstance();
		
		isInitialized = true;
		
        RMEServerUtil.setIsModuleInitialized("SYSLOG",true);
        RMEServerUtil.setIsModuleSuccessful("SYSLOG",true);
	}
	
	public boolean isInitialized()
	{
		return isInitialized;
	}
	
	public void shutDown()
	{
		super.shutDown();
	}
}
