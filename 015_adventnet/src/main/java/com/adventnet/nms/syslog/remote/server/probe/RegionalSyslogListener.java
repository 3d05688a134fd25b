/*
 * Receives syslog requests sent from the central server under module id 10 and hands them to the
 * local SyslogHandler. Creating the single instance registers it with NOCServerCommAPI. Each
 * incoming XML node is turned into properties and dispatched on its "operation" value.
 */
package com.adventnet.nms.syslog.remote.server.probe;

import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.syslog.server.SyslogHandler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class RegionalSyslogListener implements ModuleListener
{
	private SyslogHandler syslogHandler = null;
	
	private RegionalSyslogListener()
	{
		registerForResponse();
		syslogHandler = SyslogHandler.getInstance();
	}
	
	private void registerForResponse()
	{
		try
		{
			// 10 is the syslog module id
			NOCServerCommAPI.getInstance().registerForNotification(10,this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static RegionalSyslogListener handle = null;
	
	public static RegionalSyslogListener getInstance()
	{
		if(handle == null)
		{
			handle = new RegionalSyslogListener();
		}
		return handle;
	}
	
	/**
	 * CONFIGURE maps to configureWindowsSyslog and STATUS to doStatusChange, the values
	 * DistributedSyslogHandler sets. Any other operation is ignored without a log entry, and
	 * failures are only printed.
	 */
	public void setRequest(Element syslogNode)
	{
		Properties syslogPropsFromNode = XmlParseUtil.getProperties(syslogNode);

		try
		{
			String operation = syslogPropsFromNode.getProperty("operation");
			if(operation == null)
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString( "Operation Id is null. Cannot process"), null);
				return;
			}
			if(operation.equals("CONFIGURE"))
			{
				syslogHandler.configureWindowsSyslog(syslogPropsFromNode);
			}
			else if(operation.equals("STATUS"))
			{
				syslogHandler.doStatusChange(syslogPropsFromNode);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public int getModuleID()
	{
		// Must equal the id used in registerForResponse and by the central sender.
		return 10;
	}
	
	public void shutDown()
	{
	
	}
}
