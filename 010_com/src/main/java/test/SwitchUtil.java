/*
 * Supports switch management. It turns MAC address strings into a spaced, zero-padded form and
 * finds a host's MAC over SNMP, falling back to ping plus the arp table. It maps interface indexes
 * to learned MACs through a PortMacDataRetriever, and reads and writes the PortObjectToDevice,
 * PortObject and SwitchObject tables through NmsUtil.relapi. One retriever per instance is
 * reconfigured with setUpTarget at the start of each getPortMacHash call, so consecutive calls on
 * the shared instance overwrite each other's target. Database and command failures are printed and
 * swallowed, so callers get null, partial results or no change instead of exceptions.
 */
package test;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility methods for switches: MAC address lookup and storage of
 * connected devices in the database.
 */

public class  SwitchUtil
{
	/**
	 * Created with the instance and reused by both getPortMacHash overloads, each of which points
	 * it at a new target before reading.
	 */
	PortMacDataRetriever ret = null;
	
	public SwitchUtil(){
		ret = new PortMacDataRetriever();
	}
	
	private static SwitchUtil util = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static SwitchUtil getInstance(){
		if(util == null){
			util = new SwitchUtil();
		}
		return util;
	}
	/**
	 * Returns the physical address in the required readable format.
	 * This method will take the physical address in the format 00-AB-CD-85-09-7E & return a string in the format 
	 * 00 AB CD 85 09 7E
	 * @param physAdd String containing the physical address of a particular switch.
	 */
	public String getSpacedPhysAddress(String physAdd)
	{
		if(physAdd==null)
			return null;
		physAdd=physAdd.trim();
		if(physAdd!=null)
		{
			// Only one separator type is replaced: when any dash is present, colons are left in
			// place.
			if(physAdd.indexOf("-")!=-1)
				physAdd=physAdd.replace('-',' ');
			else if(physAdd.indexOf(":")!=-1)
				physAdd=physAdd.replace(':',' ');
		}
		
		// Example: "0:1B:c:85:9:7E" becomes "0 1B c 85 9 7E" here and "00 1B 0c 85 09 7E" after
		// padding; letter case is kept.
		return prependZeroIfRequired(physAdd);
	}

	/**
	 *  Pads every single-character octet of a space separated physical address
	 *  with a leading zero.
	 *  @param physAdd The physical address.
	 */
	 private String prependZeroIfRequired(String physAdd) {
        
		String result = "";
        // The default delimiters are whitespace, so runs of spaces collapse to one and blank input
        // yields an empty string.
        StringTokenizer st = new StringTokenizer(physAdd);
        while (st.hasMoreTokens()) {
            String tempString = st.nextToken();
            if(tempString.length() == 1){
                tempString = new StringBuffer().append("0").append(tempString).toString();
            }
            result = new StringBuffer().append(result).append(tempString).append(" ").toString();
        }
        return result.trim();
    }

	/**
	 *Finds the mac address of the given host. The ipNetToMedia table is queried via SNMP first;
	 *if that yields nothing, the host is pinged and the arp table is read.
	 *@param switchName one of the devices for which the data has to be retrieved
	 */

	public String findMacAddress(String switchName, SnmpTarget target)
	{
		if(switchName==null)
		{	
			return null;
		} 
		// A null from the SNMP lookup, including when no ifIndex values came back, triggers the
		// arp fallback.
		String val=getMacAddressFromIpNetMedia(switchName,target);
		if(val==null)
		{	
			val=getMacAddressFromArp(switchName);
		}
		return val;
	}
	
	private List getIfIndex(SnmpTarget newTarget)
	{
		List retList = new ArrayList();
		// Walks the ifIndex column of the standard ifTable and flattens every returned value into
		// one list, in the agent's order.
		newTarget.setSnmpOID( new SnmpOID(".1.3.6.1.2.1.2.2.1.1"));
		String [][] retObj = newTarget.snmpGetAllList();
		if(retObj!=null)
		{
			for(int i=0;i<retObj.length;i++)
			{
				String [] innerArr=retObj[i];
				if(innerArr!=null)
				{
					for(int j=0;j<innerArr.length;j++)
					{
						retList.add(innerArr[j]);
					}
				}
			} 
		}
		System.out.println(" retList " + retList);
		return retList;
	
	}	
	private String getMacAddressFromIpNetMedia(String hostname,SnmpTarget newTarget)
	{
                List indexList = getIfIndex(newTarget);
		for(int i=0;i<indexList.size();i++)
		{
			// ipNetToMediaPhysAddress is indexed by ifIndex followed by the IP address, so the
			// host string forms a valid instance only when it is a dotted IPv4 address; the first
			// non-null answer wins.
			newTarget.setSnmpOID( new SnmpOID( ".1.3.6.1.2.1.4.22.1.2."+indexList.get(i)+"."+hostname));
			String macAddress=newTarget.snmpGet();
			if(macAddress != null){
                                return macAddress;
			}
		}
		return null;
	}
    	private String getMacAddressFromArp(String hostname)
	{
		try
		{
			// The ping output is discarded; the ping runs only so the host gets an entry in the
			// local arp cache before it is read.
			String retStr =executeCommand("/bin/ping -c 1 -w 1 ",hostname);
			retStr =executeCommand("/sbin/arp -a ",null);
			if(retStr!=null)
			{
				StringTokenizer stTok=new StringTokenizer(retStr,"\n");
				String tempStr=null;
				while(stTok.hasMoreTokens())
				{
					tempStr=stTok.nextToken();
					if(tempStr.indexOf("("+hostname+")")!=-1)
					{
						int startInt=tempStr.indexOf(" at ");
						int endInt=tempStr.indexOf("[");
						// The first matching line decides: if it lacks " at " or a "[" after it,
						// null is returned without searching further lines.
						if(startInt==-1 || endInt<startInt+4)
							return null;
							
						String outStr=tempStr.substring(startInt+4,endInt);
						System.out.println(" outStr " + outStr);
						outStr=outStr.replace(':',' ');
						return outStr;
					} 
				}
			}
			System.out.println(" retStr " +retStr);
		}catch(IOException e ){}
		return null;
	}


	/**
	 * Runs the command, with the host appended when one is given. A helper thread copies standard
	 * output while this thread copies standard error into the same buffer, so lines from both
	 * streams interleave in arrival order.
	 */
	private String executeCommand(String cmdStr,String host) throws IOException
    {
       
        StringBuffer str=new StringBuffer();
       
      	if(host!=null)
      	{
      		cmdStr = new StringBuffer().append(cmdStr).append(host).toString();
      	}
      	
        System.out.println(" Command String formed is {0} " + cmdStr);
        
        Process p = Runtime.getRuntime().exec(cmdStr);
        
        // The reader's fields must be set before start(), because run() reads proc straight away.
        ErrReader err=new ErrReader(this);
        err.sBuf=str;
        err.proc=p;
        err.start();
        
        BufferedReader ip = new BufferedReader(
            new InputStreamReader(p.getErrorStream()));
            
            
        // Reads while data is ready; otherwise exitValue() throws IllegalThreadStateException
        // while the process runs, so it sleeps 100 ms and polls again, leaving the loop once the
        // process has exited and nothing is ready.
        while(true)
        {
        	if(ip.ready())
        	{ 
         		String tempStr=ip.readLine();        	
        		str.append(new StringBuffer().append(tempStr).append("\n").toString());
        	}	
        	else
        	{
        		try
            		{
            			p.exitValue();
            			break;
            		}	
            		catch (IllegalThreadStateException itse)
            		{
            			try{Thread.sleep (100);}catch(InterruptedException ex){}
              		}	
        	}	
        }
        try { 
            	// Waits, with no timeout, for the output reader to finish so the buffer is
            	// complete before it is returned.
            	while (!err.finished){
                    Thread.sleep(100);
                }
            } 
            catch (InterruptedException ie){}
            
        ip.close();
        p.destroy();
        
        return str.toString();
    }
    
    /**
     * Despite its name, copies the process's standard output, not its error stream, into the
     * shared buffer.
     */
    static class ErrReader extends Thread
    {
        private final SwitchUtil owner;

     	StringBuffer sBuf=null;
     	Process proc=null;
     	/**
     	 * Volatile so the caller's wait loop sees the update made by this thread.
     	 */
     	volatile boolean finished=false;
    	
        ErrReader(SwitchUtil outer) {
            owner = outer;
	    sBuf=null;
	    proc=null;
  	    finished=false;
	}
    	public void run()
    	{
    		BufferedReader  tst = new BufferedReader(
            		new InputStreamReader(proc.getInputStream()));
            	String tempStr=null;
            	try
            	{
         		while(true)
        		{
        			if(tst.ready())
        			{ 
         				tempStr=tst.readLine();        	
        				sBuf.append(new StringBuffer().append(tempStr).append("\n").toString());
        			}
        			else
        			{		
					try
					{	
            					proc.exitValue();
            					break;
            				}	
            				catch (IllegalThreadStateException ex)
            				{

           					try
					    	{
					   		Thread.sleep (100);
					    	}
					    	catch(InterruptedException ie){}
              				}	
        			}
            
        		}
        		
            }
	    catch (IOException e)
            {
		System.out.println(" Error running command: " + e);
            }
	    finally{
		    // Set in finally so the waiting caller is released even after a read error.
		    finished=true;
		    try{
		    	tst.close();
		    }
		    catch(IOException ie)
		    {
		    	System.out.println(" Error closing ErrorStream + ie");
		    }
	    }
    	}
    }
	private static final String insertQuery = "INSERT INTO PortObjectToDevice values( ?,?,? )";
	/**
	 * Statement IDs are registered once when the class loads; insert columns are port name, owner
	 * name and connected device, in that order.
	 */
	private static final int psIDForInsert = NmsUtil.relapi.getPreparedStatementID(insertQuery);
	private static final String deleteQuery = "DELETE FROM PortObjectToDevice WHERE NAME = ? OR NAME LIKE ?";
	private static final int psIDForDelete = NmsUtil.relapi.getPreparedStatementID(deleteQuery);

	/**
	 * A null name is bound as the text "NULL" by db2str.
	 */
	public static void removeConnectedDevices(String name){
		try{
			PreparedStatementWrapper  delwrapper = NmsUtil.relapi.fetchPreparedStatement(psIDForDelete);
			PreparedStatement delpreparedStatement = delwrapper.getPreparedStatement();
			// A port name matches its own rows; a switch name also matches the rows of its ports
			// ("name_index").
			delpreparedStatement.setString(1,  db2str(name));
			// The Java literal yields \_% so, where the database uses backslash as the LIKE
			// escape, the underscore is literal: "sw1" matches "sw1_12" but not "sw12".
			delpreparedStatement.setString(2,  new StringBuffer().append(db2str(name)).append("\\_%").toString());
			delpreparedStatement.executeUpdate();
		}catch(Exception ee){ee.printStackTrace();}
	}
	public static void addConnectedDevice(Object connectedDevice, PortObject port)
	{
		try
		{
			PreparedStatementWrapper  wrapper = NmsUtil.relapi.fetchPreparedStatement(psIDForInsert);
			PreparedStatement preparedStatement = wrapper.getPreparedStatement();
			preparedStatement.setString(1,  db2str(port.getName()));
			preparedStatement.setString(2,  db2str(port.getOwnerName()));
			// A Vector adds one row per element, all sharing port and owner, sent as one batch;
			// elements that are not Strings raise a ClassCastException that is printed.
			if(connectedDevice instanceof Vector)
			{
				Vector v = (Vector) connectedDevice;
				Enumeration e = v.elements();
				while(e.hasMoreElements())
				{
					preparedStatement.setString(3,  db2str((String)e.nextElement()));
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();
			}
			else
			{
				preparedStatement.setString(3,  db2str((String)connectedDevice) );
				preparedStatement.executeUpdate();
			}
		}catch(Exception ee){ee.printStackTrace();}
	}

	public Hashtable getPortMacHash(String ipAddress,String command,SnmpTarget target)
	{
		
		// Returns the retriever's hash unchanged, without the ifindex join the overload below
		// performs.
		ret.setUpTarget(ipAddress, command, target);
		
		return ret.getPortMacHash();
	}

	/**
	 * Maps each ifindex to the MAC addresses learned on its bridge port, reading per-VLAN
	 * communities when the type names a Cisco switch.
	 */
	public Hashtable getPortMacHash(String ipAddress, String command,
			SnmpTarget target, String type) {

		Hashtable result = new Hashtable();
		ret.setUpTarget(ipAddress, command, target);
		// Joins two lookups: ifindex to port key, then port key to MAC value. For example, "5" to
		// "3" and "3" to a MAC gives "5" to that MAC; an ifindex without a port or a MAC is left
		// out.
		Hashtable ifindexPortHash = ret.getIfIndexPortHash(type);
		Hashtable portMacDataHash = ret.getPortMacHash(type);

		Enumeration en = ifindexPortHash.keys();

		while (en.hasMoreElements()) {

			String ifindex = (String) en.nextElement();
			Object portKey = ifindexPortHash.get(ifindex);
			Object macAddr = null;
			if (portKey != null) {
				macAddr = portMacDataHash.get(portKey);
				if (macAddr != null) {
					result.put(ifindex, macAddr);
				}
			}

		}

		return result;
	}


	/**
	 * Builds the IN list: one placeholder for the switch MAC plus one per port, so two ports give
	 * "(?,?,?);".
	 */
	private String getFormatedMacAddress(SwitchObject switchObj, Vector portObjectsVec)
	{
		StringBuffer returnBuffer = new StringBuffer();
	
		returnBuffer.append("(?");
		for(int i=0;i<portObjectsVec.size();i++)
		{
			returnBuffer.append(",?");
		}
		returnBuffer.append(");");	
		return returnBuffer.toString();
	}
	
	
	public void updateIsForwardForOtherSwitches(SwitchObject switchObj, Vector portObjectsVec)
	{
		long st = System.currentTimeMillis();
		
		StringBuffer query = new StringBuffer();
		PreparedStatement stmt = null;
		
		try
		{
			
		
		 String macAddress=getFormatedMacAddress(switchObj,portObjectsVec);
		
		 // Multi-table UPDATE with JOIN syntax: marks as forwarding every port whose connected
		 // device has the switch's MAC or any listed port's MAC.
		 String query1 = new StringBuffer().append("UPDATE PortObjectToDevice ").append( 
                                    "INNER JOIN PortObject ON PortObject.NAME=PortObjectToDevice.NAME ").append(
                                    "SET PortObject.ISFORWARD='true' ").append(
                                    "WHERE PortObjectToDevice.MACADDRESS IN ").append(
                                    macAddress).toString();
				
         	stmt=NmsUtil.relapi.getPreparedStatement(query1,true);
         	
         	int paramIndex = 1;
         	// Binding order must follow the placeholders: the switch MAC first, then each port MAC
         	// trimmed, in vector order.
         	stmt.setString(paramIndex++, switchObj.getMacAddress());
         	for(int i=0;i<portObjectsVec.size();i++)
         	{
         		PortObject portObj=(PortObject)portObjectsVec.elementAt(i);
         		stmt.setString(paramIndex++, portObj.getPortMacAddress().trim());
         	}
         		
         	NmsUtil.relapi.executeUpdate(stmt);
		
		}catch (Exception e ){e.printStackTrace();}
		finally
		{
			
			try{
				stmt.close();
				}catch (Exception ee){ee.printStackTrace();}
		}	
	}
	
	/**
	 * Compares each trimmed device MAC against allMac with equals, so allMac entries must be
	 * trimmed too, as getMacOfAllSwitchesAndPort does; stops at the first hit.
	 */
	private boolean check(Vector connectedDevice, Vector allMac)
	{
		String mac = null;
		Enumeration e = connectedDevice.elements();
		while(e.hasMoreElements())
		{
			mac=((String)e.nextElement()).trim();
			
			if(allMac.contains(mac))
			{
				return true;
			}
		}
		return false;
	
	}

	
	/**
	 * Returns the strings written to the ISFORWARD column: "true" when any device MAC belongs to a
	 * switch or a port, and always "false" for a single non-Vector device.
	 */
	public String findIsForward(Object connectedDevice, Vector allSwitchesMac, Vector allPortsMac)
          
	{
		
		if(connectedDevice instanceof Vector)
		{
			if(check((Vector)connectedDevice,allSwitchesMac))
				return "true";
			else if(check((Vector)connectedDevice,allPortsMac))
				return "true";
			else
				return "false";
		}
		else
		{
			return "false";
		}
		
	
	}
	public Vector[] getMacOfAllSwitchesAndPort()
    	{
    	
    		// Index 0 holds switch MACs and index 1 port MACs, the order findIsForward's two
    		// Vector arguments take.
    		Vector []returnVec = new Vector[2];
    		Vector switchMacAddressVec = new Vector();
		Vector portMacAddressVec = new Vector();
		
    		returnVec[0] = switchMacAddressVec;
    		returnVec[1] = portMacAddressVec;
    		
    		ResultSet rs = null;
    		Statement stmt = null;
    	
    		try
 		{
    	
        		// Switch rows and port rows come back separately, so an empty table leaves only its
        		// own list empty. Switch MACs are deduplicated, but port MACs are not.
        		stmt=NmsUtil.relapi.query("SELECT SwitchObject.MACADDRESS,NULL FROM SwitchObject UNION ALL SELECT NULL,PortObject.PORTMACADDRESS FROM PortObject;",true);
            
        		rs = stmt.getResultSet();
            
        		while(rs.next())
        		{

			
				String smacAddress=rs.getString(1);
				String pmacAddress=rs.getString(2);
			
				// Each row carries only one non-null column, so at most one of these branches adds
				// per row.
				if(smacAddress!=null)
					if(!switchMacAddressVec.contains(smacAddress.trim()))
						switchMacAddressVec.addElement(smacAddress.trim());
			
				if(pmacAddress!=null)
					portMacAddressVec.addElement(pmacAddress.trim());
				
			}
		 
     		}catch (Exception e ){e.printStackTrace();}
     	
     	 	finally
     	 	{
       			try{
	    			stmt.close();
	    			rs.close();
	    		}catch (Exception ee){ee.printStackTrace();}
     	
    	    	 }
    		return returnVec;
   	
    	}

    	/**
    	 * Unlike the combined method, values are added untrimmed and duplicates are kept.
    	 */
    	public Vector getMacOfAllSwitches()
    	{
    		Vector macAddressVec = new Vector();
    		
    		ResultSet rs = null;
    		Statement stmt = null;
       
    		try
 		{
    	
        		stmt=NmsUtil.relapi.query("select SwitchObject.MACADDRESS from SwitchObject;",true);
            
        		rs = stmt.getResultSet();
            
        		while(rs.next())
        		{

				String macAddress=rs.getString(1);
				if(macAddress!=null)
					macAddressVec.addElement(macAddress);
			
			}
		 
     		}catch (Exception e ){e.printStackTrace();}
     	
     	 	finally
     	 	{
       			try{
	    		stmt.close();
	    		rs.close();
	    		}catch (Exception ee){ee.printStackTrace();}
     	
    	    	 }
    		return macAddressVec;

    	}
	/**
	 * Null becomes the four-character text "NULL" rather than an SQL NULL, so such rows still
	 * match string comparisons on "NULL".
	 */
	private static String db2str(String str)
    	{
        	if(str == null)
            	{
                	return "NULL";
            	}
            	return  str;
    	}
}
