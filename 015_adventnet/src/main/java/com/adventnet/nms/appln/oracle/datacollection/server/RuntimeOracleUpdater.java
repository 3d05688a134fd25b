/*
 * Reloads the Oracle configuration whenever the configuration-update handler signals a change
 * under "ORACLE_CONFIG". The shared instance registers itself while it is being constructed. Each
 * notification ignores its properties and XML node and re-parses conf/application/Oracle.xml
 * through OracleDataCollector.
 */
package com.adventnet.nms.appln.oracle.datacollection.server;

import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Properties;

public class RuntimeOracleUpdater implements ConfUpdnListener 
{
 	private static RuntimeOracleUpdater handle;
	public static RuntimeOracleUpdater getInstance(){
		if(handle == null){
			handle = new RuntimeOracleUpdater();
		}
		return handle;
	}
	
	public RuntimeOracleUpdater(){
		try{
			ConfUpdnHandler.getInstance().
			registerForNotification("ORACLE_CONFIG",this);
		}catch(Exception e){
			ApplnLogManager.APPLNERR.fail(NmsUtil.GetString(
			"Exception while registering for Oracle config Updating"),e);
		}
	}
  
  	public void fireConfUpdate(Properties prop, XMLNode xmlnode){
    	// The path is relative and joined with the platform separator, so it resolves against the
    	// server's working directory.
    	OracleDataCollector.parseAndLoadData("conf"+
        File.separator+"application"+File.separator+"Oracle.xml");
  	}
}
