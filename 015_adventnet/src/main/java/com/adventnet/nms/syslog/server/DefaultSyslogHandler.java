/*
 * Registers itself with SyslogHandler on first use and passes configure and status requests
 * straight to SyslogHandler, with no central store update and no forwarding to a peer.
 */
package com.adventnet.nms.syslog.server;

import java.util.Properties;

public class DefaultSyslogHandler implements SyslogRequestIfc
{
	private static DefaultSyslogHandler handler = null;
	
	private DefaultSyslogHandler()
	{
		SyslogHandler.getInstance().registerHandlerImpl(this);
	}
	
	public static DefaultSyslogHandler getInstance()
	{
		if(handler == null)
		{
			handler = new DefaultSyslogHandler();
		}
		return handler;
	}
	
	public void configureSyslog(Properties syslogProps)
	{
		SyslogHandler.getInstance().configureWindowsSyslog(syslogProps);
	}
	
	public void doStatusChange(Properties statusProps)
	{
		SyslogHandler.getInstance().doStatusChange(statusProps);
	}
}
