/*
 * Reloads the syslog match rules whenever the configuration update handler reports a change under
 * SYSLOG_MONITOR; the constructor subscribes, so the first getInstance call starts listening.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.XMLNode;

import java.util.Properties;

public class RuntimeSyslog implements ConfUpdnListener {
	public RuntimeSyslog () {
		registerForResponse();
	}
	
	private static RuntimeSyslog handle = null;
	
	public static RuntimeSyslog getInstance() {
		if (handle == null) {
			handle = new RuntimeSyslog();
		}
		return handle;
	}
	
	public void registerForResponse() {
		try {
			String key = "SYSLOG_MONITOR";
			ConfUpdnHandler.getInstance().registerForNotification(key,this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The passed properties and XML node are ignored; the parser rereads its rule file from disk.
	 */
	public void fireConfUpdate(Properties props,XMLNode xmlNode) {
		SyslogParser.getInstance().reInitializeWithUpdatedXml();
	}

}
