/*
 * Starts the central syslog module once the EXTRANET module reports itself initialized, creating
 * the topology listener, distributed handler and session singletons, then flags SYSLOG
 * initialized.
 */
package com.adventnet.nms.syslog.remote.server.noc;

import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.syslog.server.SyslogSessionBE;
import com.adventnet.nms.syslog.server.SyslogTopoListener;
import com.adventnet.nms.util.RunProcessInterface;

public class NOCSyslogProcess implements RunProcessInterface
{
	boolean isInitialized = false;
	
	public void callMain(String[] args)
	{
		
   	    // Polls every 200 ms; unlike the regional process, EXTRANET's success flag is not checked.
   	    while(!RMEServerUtil.getIsModuleInitialized("EXTRANET"))
		{
			try
			{
				Thread.sleep(200);
			}
			catch(Exception e)
			{}
		}
		
		SyslogTopoListener.getInstance();
		DistributedSyslogHandler.getInstance();	
		SyslogSessionBE.getInstance();
			
		isInitialized = true;

		RMEServerUtil.setIsModuleInitialized("SYSLOG",true);	
	}
	
	public boolean isInitialized()
	{
		return isInitialized;
	}
	
	public void shutDown()
	{
	
	}
}
