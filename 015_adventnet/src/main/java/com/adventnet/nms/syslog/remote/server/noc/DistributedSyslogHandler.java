/*
 * Applies a device's syslog configuration or status change on the central server and relays it to
 * the device's regional peer. Each public method first updates the stored SyslogDetails object
 * from a clone of the properties. Then, when DistributedNocUtil maps the resourceName to a region,
 * it tags the original properties with an operation and sends them as a "Syslog" XML node under
 * module id 10, which RegionalSyslogListener dispatches. Creating the single instance registers it
 * with SyslogHandler.
 */
package com.adventnet.nms.syslog.remote.server.noc;

import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;
import com.adventnet.nms.extranet.remote.services.noc.DistributedNocUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.syslog.server.SyslogConstants;
import com.adventnet.nms.syslog.server.SyslogDetails;
import com.adventnet.nms.syslog.server.SyslogHandler;
import com.adventnet.nms.syslog.server.SyslogRequestIfc;

import java.util.Properties;

import org.w3c.dom.Element;

public class DistributedSyslogHandler implements SyslogRequestIfc ,SyslogConstants
{
	private static DistributedSyslogHandler handler = null;
	
	/**
	 * Creating the instance is what makes SyslogHandler route requests here, so getInstance has to
	 * be called at startup, as NOCSyslogProcess does.
	 */
	private DistributedSyslogHandler()
	{
		SyslogHandler.getInstance().registerHandlerImpl(this);
	}
	
	public static DistributedSyslogHandler getInstance()
	{
		if(handler == null)
		{
			handler = new DistributedSyslogHandler();
		}
		return handler;
	}
	
	public void configureSyslog(Properties syslogProps)
	{
		// A clone is passed because the central update rewrites status and type, so the forwarded
		// properties keep the caller's original values.
		doCentralServerConfigureSyslog((Properties)syslogProps.clone());
		
		String device = syslogProps.getProperty("resourceName");
		
		String regionName = DistributedNocUtil.getInstance().getRegionName(device);
		// A null region means the device has no regional peer, so only the central copy is
		// updated.
		if(regionName != null)
		{
			syslogProps.setProperty("operation","CONFIGURE");
			
			Element node = XmlParseUtil.createNodeFromProperties(syslogProps,"Syslog");
			
			// 10 is the syslog module id
			SPPNOCHandler.getInstance().sendDataToPeer(regionName, node, 10);
		}
	}
	
	public void doStatusChange(Properties syslogProps)
	{
		doCentralServerStatusChange((Properties)syslogProps.clone());
		
		String device = syslogProps.getProperty("resourceName");
		
		String regionName = DistributedNocUtil.getInstance().getRegionName(device);
		if(regionName != null)
		{
			syslogProps.setProperty("operation","STATUS");
			
			Element statusNode = XmlParseUtil.createNodeFromProperties(syslogProps,"Syslog");
			
			SPPNOCHandler.getInstance().sendDataToPeer(regionName, statusNode, 10);
		}
	}
	
	private void doCentralServerStatusChange(Properties statusProps)
	{
		try
		{
			String device = statusProps.getProperty("resourceName");
			String status = statusProps.getProperty("status");
			
			int stus = 1;
			
			// ENABLE becomes "1" and any other non-null text becomes "0"; a missing status is left
			// as is, unlike the configure path, which defaults it to "1".
			if(status != null)
			{
				if(status.equals("ENABLE"))
				{
					statusProps.setProperty("status",String.valueOf(stus));
				}
				else
				{
					stus = 0;
					statusProps.setProperty("status",String.valueOf(stus));
				}
			}
			
			// A failed lookup or update, including a device with no stored object, is only
			// printed, and the caller still forwards the request.
			SyslogDetails sysDetails = (SyslogDetails)NmsWrapperUtil.getUserStorageAPI().getObject(device,"SyslogDetails");
			sysDetails.setProperties(statusProps);
			NmsWrapperUtil.getUserStorageAPI().updateObject(sysDetails,sysDetails.getResourceName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void doCentralServerConfigureSyslog(Properties syslogProps)
	{
		try
		{
			String device = syslogProps.getProperty("resourceName");
			String status = syslogProps.getProperty("status");
			if(status != null)
			{
				if(status.equals("ENABLE"))
				{
					syslogProps.setProperty("status",String.valueOf(1));
				}
				else
				{
					syslogProps.setProperty("status",String.valueOf(0));	
				}
			}
			else
			{
				syslogProps.setProperty("status",String.valueOf(1));
			}
			
			// Every configure call stores type "2" alongside the status.
			syslogProps.setProperty("type",String.valueOf(2));
			
			SyslogDetails sysDetails = (SyslogDetails)NmsWrapperUtil.getUserStorageAPI().getObject(device,"SyslogDetails");
			sysDetails.setProperties((Properties)syslogProps.clone());
			NmsWrapperUtil.getUserStorageAPI().updateObject(sysDetails,sysDetails.getResourceName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
