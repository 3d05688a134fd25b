package com.adventnet.nms.appln.hostresource.datacollection.server;

import com.adventnet.cli.CLISession;
import com.adventnet.nms.applnfw.datacollection.server.PerformDataCollectionIfc;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CLIPerformDataCollectionIfcImpl implements PerformDataCollectionIfc {
	
	private static Vector usedSessions = new Vector();
	private CLITelnetHandler telnetHandler = null;
	
	/**
	 * Initialize the class with passed properties. The properties passed will be
	 *  store in the datamodel as the attributes in HostDetails table. The
	 *  properties are targetAddress : ipaddress userName : password : passwrod
	 */
    public void initialize( Properties processorProps )
    {
    	telnetHandler = CLITelnetHandler.getInstance();
    }
    
    public static boolean isSessionUsed(CLISession session) {
    	return usedSessions.contains(session);
    }
	
	/**
	 * Method to collect the information from device 
	 * and return the information in the form of hastable.
	 * The key of the hashtable will be the OID or command
	 * and value will be the output of the OID or command. 
	 *
	 * @param The values should be passed as Properties
	 *        from where connection details should be retrieved.
	 * @param This param has hastable of oids or cmd 
	 *        as key and candidate object which are the attributes
	 *        in 'HostCollectInfo' table.
	 * @return This method should return the collected information
	 *         in the hastable format. The candidate objects of
	 *         'HostCollectInfo' should be the key and the value
	 *         should be the information collected from device.
	 */
    public Hashtable doAndGetResult( Properties processorProps, Hashtable hashTable )
    {   
        CLISession session = null;       
        try {
            session = telnetHandler.getCLISession(processorProps);
        }
        catch(Exception e) {
            e.printStackTrace();
            Hashtable errorMsgTable = new Hashtable(); 
            errorMsgTable.put("ErrorMsg", e.getMessage());
            return errorMsgTable;
        }
        if(session == null) {
            Hashtable errorMsgTable = new Hashtable();  
            errorMsgTable.put("ErrorMsg", NmsUtil.GetString("Host cannot reach at this moment."));
            return errorMsgTable;
        }

        usedSessions.add(session);
	    Hashtable ret = telnetHandler.getCommandOutput(session, hashTable);
	    if ((String)ret.get("ErrorMsg") != null) {	    	
	    	String targetAddress = processorProps.getProperty("targetAddress");
			String userName = processorProps.getProperty("userName"); 
	    	telnetHandler.removeCLISession(targetAddress+"-"+userName);	    	
	    }
	    
	    usedSessions.remove(session);
		return ret; 
    }
}
