/*
 * Checks whether SNMP agents answer and reads discovery data from them: five values keyed sysDescr
 * to sysLocation, the interface address table with index and mask, ARP and route tables, a
 * forwarding flag, an interface's physical address, and IPv6 counterparts of several of these. The
 * snmpping overloads and the getInterfaces overloads taking an address end in methods that build
 * and release their own SnmpTarget, while most other methods share the target field and read the
 * host, community and port fields. nodeping sets host and community (and, with a port list, port),
 * so it or direct field assignment must come before getInterfaces(), getAllInterfaces,
 * getARPAddrs, getRTAddrs, getIsRouter() and the IPv6 methods. Table walks repeat getnext on a set
 * of column OIDs, replacing each with the returned OID, until a request fails or isInSubTree
 * reports the walk has left the requested column. cleanUp nulls the shared target, after which
 * only the self-contained methods still work.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/** 
 * 
 * This class implements a method for SNMP Pinging .
 */

public class SnmpPing
{
	/**
	 * Builds the shared target used by the nodeping, walk and router methods; settings made on it
	 * by one call persist into later calls.
	 */
	public SnmpPing()
	{
        target = new SnmpTarget();
        // The global timeout is multiplied by 1000 because the setter takes milliseconds, e.g. a
        // value of 5 gives 5000.
        target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
        target.setAttemptPartial(true);
    }


    public boolean snmpping (String host)
    {
		// Defaults to community "public", and passes 0 for both port and retries to the
		// four-argument overload.
		return snmpping(host,"public",0,0);
    }


    public boolean snmpping (String host,int port)
    {
	return snmpping(host,"public",port,0);
    }


    public boolean snmpping (String host, String comm)
    {
		return snmpping(host, comm, 0,0 );
    }


    public boolean snmpping (String host, String comm, int port)
    {
		return snmpping(host, comm, port,0 );
    }





    /**
     * This method does the snmp ping and returns true or false
     *
     * @param host Host to be pinged
     * @param comm Community string
     * @param port Port to be pinged
     * @param retries Retry count
     *
     * @return true/false
     */
   
    public boolean snmpping (String host, String comm, int port, int retries )
    {
	// A private target is built per call, so this check neither touches nor depends on the shared
	// target's host, version or retries and needs no lock.
	SnmpTarget target = new SnmpTarget();
	target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
	target.setRetries(retries);
        target.setAttemptPartial(true);
        target.setTargetHost ( host );
	target.setCommunity( comm );
	target.setSnmpOID (new SnmpOID ("1.1.0"));
        target.setTargetPort(port);
        // Any non-null result of this single get counts as reachable; the value itself is ignored.
        String result = target.snmpGet();
	// Resources are released before the result is tested, so the method leaves nothing open on
	// either outcome.
	target.releaseResources();
        if (result != null)
            return true;
        else
            return false;
    }
	
	

    /**
     * This method does the snmp ping and returns true or false
     *
     * @param host Host to be pinged
     * @param comm community string
     * @param port Port to be pinged
     * @param retries Retry count
     * @param version snmp version String v1,v2 or v3
     * @param principal name of the user for the v3 communication
     * @param contextName contextName used for v3
     *
     * @return true/false
    */
   
    public boolean snmpping (String host, String comm, int port, int retries,String version,String principal,String contextName )
    {
		// Like the four-argument form this uses its own target; version null throws
		// NullPointerException at the first equals call.
		SnmpTarget target = new SnmpTarget();
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		target.setRetries(retries);
        target.setAttemptPartial(true);
        target.setTargetHost ( host );
		target.setCommunity( comm );
		// "v1" maps to 0, "v2" to 1 and "v3" to 3 with principal and context; any other string
		// leaves the target's default version untouched.
		if ( version.equals("v1")  )
		{
		    target.setSnmpVersion(0);
		}
		else if (version.equals("v2")  )
		{
		    target.setSnmpVersion(1);
		}
		else if( version.equals("v3") )
		{
		   target.setSnmpVersion(3);
		   target.setPrincipal(principal);
		   target.setContextName(contextName);
		}	
	    target.setSnmpOID (new SnmpOID ("1.1.0"));
	    target.setTargetPort(port);
	    String result = target.snmpGet();
		target.releaseResources();
        if (result != null)
            return true;
        else
            return false;
    }
	

    /**
     * This method does the snmp ping and returns true or false
     *
     * @param host Host to be pinged
     * @param comm community string
     * @param port Port to be pinged
     * @param retries Retry count
     * @param isV3 True or false
     * @param principal name of the user for the v3 communication
     * @param contextName contextName used for v3
     *
     * @return true/false
    */
   
    public boolean snmpping (String host, String comm, int port, int retries,boolean isV3,String principal,String contextName )
    {
		// False maps to "v1", so v2 cannot be requested through this overload.
		String verStr="v1";
		if ( isV3 )
		{
		  verStr="v3";	
		}
		return snmpping(host, comm, port, retries,verStr,principal,contextName);
	}


	/**
	 * Tries community "public" and then "PUBLIC", returning the first non-null result; the
	 * community field is left at whichever was tried last, and later calls that read the field
	 * reuse it.
	 */
	public synchronized Hashtable nodeping(String host)
	{
		this.host = host;
		community = "public";
		// The port field is not changed here, so the port left by an earlier call (initially
		// "161") is used.
		Hashtable hash = getSnmpVals();
		if (hash != null)
		    return hash;

		community = "PUBLIC";
		hash = getSnmpVals();
		return hash;
	}


	/**
	 * Sets host and community for this and later field-based calls; null means no usable response.
	 */
	public synchronized Hashtable nodeping(String ip, String ComString)
	{
		this.host = ip;
		this.community = ComString;
		return getSnmpVals();
	}

    public synchronized Hashtable nodeping(String host, String ComString,
					  int retryCount )
    {
	// The retry count is swapped on the shared target only for the duration of this lookup and
	// then restored.
	int savedRetries = target.getRetries();
	target.setRetries(retryCount);
	Hashtable hash = nodeping(host,ComString);
	target.setRetries(savedRetries);
	return hash;
    }
	
     public synchronized Hashtable nodeping(String ip, String ComString, int retryCount, int timeOut )
        {
	   	// The timeOut argument is not applied; the shared timeout is reset to the global value
	   	// before delegating.
	   	target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		return nodeping(ip,ComString,retryCount);	
	}

    public synchronized Hashtable nodeping(String host, int retryCount )
    {
	int savedRetries = target.getRetries();
	target.setRetries(retryCount);
	Hashtable hash = nodeping(host);
	target.setRetries(savedRetries);
	return hash;
    }

    public synchronized Hashtable nodeping(String host, String comm,
					  int retryCount, Vector ports )
    {
	// Retries are restored on both exit paths: after the first port that answers and after the
	// loop.
	int savedRetries = target.getRetries();
	target.setRetries(retryCount);
	Hashtable hash = null;
	// An empty Vector skips the loop and returns null; each element must be an Integer or the cast
	// throws ClassCastException.
	for ( int i=0;i< ports.size();i++)
	{
	    Integer temp = (Integer)ports.elementAt(i);	
	    // Writing the port field is how the port reaches getSnmpVals; after a full failure the
	    // field stays at the last port tried.
	    port = String.valueOf(temp.intValue());
	    hash = nodeping( host,comm );
	    if ( hash != null )
	    {
		target.setRetries(savedRetries);
		// The answering port is recorded under "SNMP_PORT", e.g. "1161" if the second of ports
		// {161, 1161} replied.
		hash.put("SNMP_PORT",port);
		return hash;
	    }
	}
	target.setRetries(savedRetries);
	return hash;
    }
 

    public synchronized Hashtable nodeping(String host, String comm,
					  int retryCount, Vector ports,int timeOut )
    {
	   // As in the four-argument form, timeOut is not applied; only the global timeout is used.
	   target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
	   return nodeping(host,comm,retryCount,ports);
    }


	
	public void setUserName(String uname,String cname)
	{
	    // Switches the shared target to v3 and also stores user and context in fields, which
	    // getInterfaces with an address reads for the targets it builds.
	    target.setSnmpVersion(3);
   		target.setPrincipal(uname);
		target.setContextName(cname);				
		principal = uname;
		contextName = cname;
	}
	
	
	public void setVersion( String ver )
	{
	    // Anything other than "v3" or "v2", including "v1" or an unknown string, selects version
	    // 0; null throws NullPointerException.
	    if ( ver.equals("v3")  )
			target.setSnmpVersion(3);
	    else if ( ver.equals("v2")  )
	   		target.setSnmpVersion(1);
	    else
				target.setSnmpVersion(0);
	}


	/**
	 * Needs host, community and port already in the fields; a non-numeric port makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	Hashtable getSnmpVals()
	{		
		target.setTargetHost ( host );
		target.setCommunity( community );
		target.setSnmpOID (new SnmpOID ("1.1.0"));
        target.setTargetPort(Integer.parseInt(port));
		// The timeout is re-applied on every call, undoing any timeout left on the shared target
		// by getIsRouter.
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		
		SnmpOID[] sysOids = new SnmpOID[5];
 		sysOids[0] = new SnmpOID("1.1.0");
	    sysOids[1] = new SnmpOID("1.2.0");
    	sysOids[2] = new SnmpOID("1.4.0");
 	    sysOids[3] = new SnmpOID("1.5.0");
        sysOids[4] = new SnmpOID("1.6.0");


		// All five OIDs go out in one get; with attempt-partial set in the constructor, some
		// entries may come back as null values while others succeed.
		SnmpVar [] sysVars=target.snmpGetList (sysOids);		
		if (sysVars != null)
		{
			Hashtable hTable = new Hashtable();
			// Fewer than five results cannot fill the five keys, so the response is treated as no
			// answer.
			if(sysVars.length<5)
				return null ;
		    // Only when every one of the five prints as "NULL" (ignoring case and spaces) is the
		    // agent treated as not answering; a mix of null and real values is still returned.
		    if(sysVars[0].toString().trim().equalsIgnoreCase("NULL")
				&&sysVars[1].toString().trim().equalsIgnoreCase("NULL")
				&&sysVars[2].toString().trim().equalsIgnoreCase("NULL")
				&&sysVars[3].toString().trim().equalsIgnoreCase("NULL")
				&&sysVars[4].toString().trim().equalsIgnoreCase("NULL")
				)
				return null ;
			else
			{
				
			  hTable.put ("sysDescr",sysVars[0].toString() );
	          hTable.put ("sysObjectID",sysVars[1].toString() );
			  hTable.put ("sysContact",sysVars[2].toString() );
              hTable.put ("sysName",sysVars[3].toString() );
              hTable.put ("sysLocation",sysVars[4].toString() );
              return hTable;
			}
		}

		else
			return null;
	}
	

	/**
	 * Field-based walk of three parallel columns: address, interface index and mask; the shared
	 * target's current version and timeout apply.
	 */
	public synchronized Hashtable getInterfaces ()
	{
		target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity (community);

		Hashtable hashTable = new Hashtable();

        int		foundInterface = 1;

        if (WatchUtil.getAddrArray(host) == null)
        {
            foundInterface = 1;
        }

        // Column 0 holds the address, column 1 the interface index and column 2 the mask, as the
        // reads below use them.
        String interfaceStr = "4.20.1.1";
		String portStr = "4.20.1.2";
		String netStr = "4.20.1.3";

		SnmpOID ifMibNodes[] = new SnmpOID [3];
			 
		ifMibNodes[0] = new SnmpOID(interfaceStr);
		ifMibNodes[1] = new SnmpOID(portStr);
		ifMibNodes[2] = new SnmpOID(netStr);		


		String nodes[] = new String[3];
			
		nodes[0] = interfaceStr;
		nodes[1] = portStr;
		nodes[2] = netStr;
        

		SnmpVar var = null;

		SnmpVarBind varBind[] = null;

        int count = 0;
		String lastPortKey="";
		// Each pass issues one getnext for all three columns; a null response logs the error and
		// returns null.
		while ( true )
		{
			target.setSnmpOIDList (ifMibNodes);
			varBind = target.snmpGetNextVariableBindings();
			if (varBind == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ host + " : " + 
							 target.getErrorString(), 2);

				return null;
			}

			// The OID still ends with the base column only before the first row is read, so the
			// same-instance check guards the first request of the walk.
			if ( ifMibNodes[0].toString().endsWith ("4.20.1.1") )
			{
				if (!varbindsForSameIP (ifMibNodes, varBind))
				{
					// A mismatched first reply is retried with the same request three more times,
					// four tries in all, before the walk is abandoned with null.
					if ( count < 3 )
					{
						count++;
						continue;
					}
					else
					{
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ host + " : " + 
							 NmsUtil.GetString("OIDs returned are not of same instance "), 2);
						return null;
					}
				}
			}

			// Resetting the counter keeps the retry budget per request rather than per walk.
			count = 0;

			// The walk ends normally once the first non-null column has moved past its subtree.
			if (!isInSubTree (nodes, varBind))
				break;

			var = varBind[1].getVariable();
			
			Hashtable hTable = new Hashtable();
            
            String ifIndex = null;

			// An interface index is required; rows without one are skipped but the walk still
			// advances past them.
			if ((var != null) && (!var.equals ("NULL")) && (!var.equals ("null")))
			{
				ifIndex = var.toString();
				hTable.put ("Index", ifIndex);

				var = varBind[2].getVariable();

				if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
					hTable.put ("NetMask", var.toString());
		
				var = varBind[0].getVariable();

				if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
				{
					String ipAddr = var.toString();

					if ( ( ipAddr != null) && (!ipAddr.equals ("127.0.0.1"))
							&& (!ipAddr.equals ("0.0.0.0")) && !(ipAddr.equals ("NULL")))
					{
						hTable.put ("IPAddr", var.toString());
						
						if ( (foundInterface == 0 ) && (host.equals (var.toString())))
							foundInterface = 1;
						hashTable.put (ifIndex,hTable);
						// lastPortKey remembers the last stored index so that a real interface is
						// used to probe for high-capacity counters below.
						lastPortKey = ifIndex;
					}
				}
			}
	
			// Replacing each requested OID by the returned one makes the next getnext continue
			// after this row.
			for (int i=0; i < ifMibNodes.length; i++)
				ifMibNodes[i] = varBind[i].getObjectID();
			
		}

        if (foundInterface == 0)
        {
            Hashtable hTable = new Hashtable();
            hTable.put("Index","-1");
            hTable.put("NetMask","-1");
            hTable.put("IPAddr",host);
            hTable.put("Descr","Misconfigured address");
            hTable.put("Type","-1");
            hTable.put("Speed","-1");
            hTable.put("PhysAddr","Misconfigured address");
            hashTable.put("-1",hTable);
        }

        GetSNMPInterfaceData getData = new GetSNMPInterfaceData();
		// Element 0 true selects the 64-bit data reader, else element 1 true selects the alias
		// reader, else the base reader fills the rows.
		boolean hcDataFound[] =getData.doesSupportHCTraffic(target,lastPortKey);
		if(hcDataFound[0])
			getData = new Get64BitSNMPInterfaceData();
		else
			if( hcDataFound[1]) 
		  	    getData = new GetSNMPInterfaceDataWithAlias();
			
        getData.populateSNMPData (target, hashTable);
        target.releaseResources();

        // An empty table is reported as null, the same as a failure.
        if (hashTable.size () == 0)
			return null;

		return hashTable;	
	}


	/**
	 * To find all the interfaces along with corresponding Ip addresses 
	 * of a node.
	 * @param ipAddr String containing the ip/dns name of the node.
	 * @param port Integer containing the snmp agent listening port.
	 * @param community String containing the snmp read community string.
	 * @param timeOut not applied; the global SNMP timeout is used.
	 * @param retry not applied.
	 * @param version String containing the snmp version.
	 * @return Hashtable of Hashtables of the interface details of the node <BR>
	 * 			Key    --> Interfaces Index (String) <BR>
	 * 			Value  --> Hashtable containing the following: <BR>
	 *              	   IPAddr (String)<BR>
	 *					   NetMask (String)<BR>
	 *					   Index (String)<BR>
	 *			Null would be returned if error is encountered while processing the request.
	 */
	
	public Hashtable getInterfaces(String ipAddr, int port, String community, int timeOut, int retry,String version)
	{
		// A throwaway Properties is passed, so the hcTraffic and partialIfx flags are discarded.
		return getInterfaces(ipAddr, port, community, timeOut, retry, version,new Properties());
	}
	
	
	public Hashtable getInterfaces(String ipAddr, int port, String community, int timeOut, int retry,String version,Properties prop)
	{
		// Builds its own target; timeOut and retry are not applied, the global timeout is used and
		// the library's default retries stay.
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost(ipAddr);
		target.setTargetPort(port);
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		target.setCommunity (community);
		
		// For v3 the principal and contextName fields come from an earlier setUserName; null
		// version throws NullPointerException.
		if ( version.equals("v3")  )
		{
		    target.setSnmpVersion(3);
		    target.setPrincipal(principal);
		    target.setContextName(contextName);
		}
		else if (version.equals("v2")  )
		{
		    target.setSnmpVersion(1);
		}
		else 
		{
			// Attempt-partial is set only for v1 and unrecognized versions.
			target.setAttemptPartial(true);
		    target.setSnmpVersion(0);
		}

		Hashtable hashTable = new Hashtable();

        int		foundInterface = 1;

        if (WatchUtil.getAddrArray(ipAddr) == null)
        {
            foundInterface = 1;
        }
        String interfaceStr = "4.20.1.1";
		String portStr = "4.20.1.2";
		String netStr = "4.20.1.3";
		SnmpOID ifMibNodes[] = new SnmpOID [3];
		ifMibNodes[0] = new SnmpOID(interfaceStr);
		ifMibNodes[1] = new SnmpOID(portStr);
		ifMibNodes[2] = new SnmpOID(netStr);		
		String nodes[] = new String[3];
		nodes[0] = interfaceStr;
		nodes[1] = portStr;
		nodes[2] = netStr;
        SnmpVar var = null;
		SnmpVarBind varBind[] = null;
        int count = 0;
		String lastPortKey="";
		while ( true )
		{
			target.setSnmpOIDList (ifMibNodes);
			varBind = target.snmpGetNextVariableBindings();
			if (varBind == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ ipAddr + " : " + 
							 target.getErrorString(), 2);
				// Unlike the field-based getInterfaces, this form releases its target on every
				// return path.
				target.releaseResources();
				return null;
			}
			// Same first-request instance check and three extra tries as in getInterfaces().
			if ( ifMibNodes[0].toString().endsWith ("4.20.1.1") )
			{
				if (!varbindsForSameIP (ifMibNodes, varBind))
				{
					if ( count < 3 )
					{
						count++;
						continue;
					}
					else
					{
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ ipAddr + " : " + 
							 NmsUtil.GetString("OIDs returned are not of same instance "), 2);
						target.releaseResources();
						return null;
					}
				}
			}
			count = 0;
			if (!isInSubTree (nodes, varBind))
				break;

			var = varBind[1].getVariable();	
			Hashtable hTable = new Hashtable();
            String ifIndex = null;
			if ((var != null) && (!var.equals ("NULL")) && (!var.equals ("null")))
			{
				ifIndex = var.toString();
				hTable.put ("Index", ifIndex);
				var = varBind[2].getVariable();
				if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
					hTable.put ("NetMask", var.toString());	
				var = varBind[0].getVariable();
				if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
				{
					String tempIpAddr = var.toString();
					if ( ( tempIpAddr != null) && (!tempIpAddr.equals ("127.0.0.1"))
							&& (!tempIpAddr.equals ("0.0.0.0")) && !(tempIpAddr.equals ("NULL")))
					{
						hTable.put ("IPAddr", var.toString());
						if ( (foundInterface == 0 ) && (ipAddr.equals(var.toString())))
							foundInterface = 1;
						hashTable.put (ifIndex,hTable);
						lastPortKey = ifIndex;
					}
				}
			}
			for (int i=0; i < ifMibNodes.length; i++)
				ifMibNodes[i] = varBind[i].getObjectID();
			
		}
        if (foundInterface == 0)
        {
            Hashtable hTable = new Hashtable();
            hTable.put("Index","-1");
            hTable.put("NetMask","-1");
            hTable.put("IPAddr",ipAddr);
            hTable.put("Descr","Misconfigured address");
            hTable.put("Type","-1");
            hTable.put("Speed","-1");
            hTable.put("PhysAddr","Misconfigured address");
			hTable.put("hcTraffic",new String("false"));
            hashTable.put("-1",hTable);
			target.releaseResources();
			return hashTable;
        }
        GetSNMPInterfaceData getData = new GetSNMPInterfaceData();
		boolean hcDataFound[] =getData.doesSupportHCTraffic(target,lastPortKey);
		if(hcDataFound[0])
			getData = new Get64BitSNMPInterfaceData();
		else
			if( hcDataFound[1]) 
		  	    getData = new GetSNMPInterfaceDataWithAlias();
        getData.populateSNMPData (target, hashTable);
		// The flags are written as "true" or "false" strings for the caller, mirroring which data
		// reader was picked.
		prop.setProperty("hcTraffic",new Boolean(hcDataFound[0]).toString());
		prop.setProperty("partialIfx",new Boolean(hcDataFound[1]).toString());
        target.releaseResources();
        if (hashTable.size () == 0)
			return null;
		return hashTable;
	}
	
	
	/**
	 * To find all the interfaces of a node and if the ip address is assigned to the interface then the 
	 * corresponding ip address is also fetched.
	 * @param version String containing the snmp version.
	 * @return Hashtable of Hashtables of the interface details of the node <BR>
	 * 			Key    --> Interfaces Index (String) <BR>
	 * 			Value  --> Hashtable containing the following: <BR>
	 *              	   Ipaddr  (String if there is an ip assigned to the interface else "")<BR>
	 *					   NetMask (String of the corresponding NetMasks if ip assigned to the interface else "")<BR>
	 *					   Index (String)<BR>
	 *			Null would be returned if error is encountered while processing the request.
	 */
	
	public synchronized Hashtable getAllInterfaces(String version,Properties prop)
	{
		// Uses the shared target and fields; for v3 the principal and context are whatever the
		// shared target already has, e.g. from setUserName.
		target.setTargetHost(host);
		target.setTargetPort(Integer.parseInt(port));
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		target.setCommunity (community);
		// Caps the table walk done by snmpGetAllVariableBindings at 5000 rows.
		target.setMaxNumRows(5000);
		if ( version.equals("v3")  )
		{
		    target.setSnmpVersion(3);
		}
		else if (version.equals("v2")  )
		{
		    target.setSnmpVersion(1);
		}
		else 
		{
		    target.setSnmpVersion(0);
		}
		target.setAttemptPartial(true);
		return getAllInterfaces(target,prop);
	}
	
	public Hashtable getAllInterfaces(SnmpTarget target,Properties prop)
	{
		// Walks a single column; each row's value is later matched against the index column of the
		// address table.
		target.setSnmpOID (new SnmpOID ("2.2.1.1"));
		SnmpVarBind varBinds[][] = target.snmpGetAllVariableBindings();
		// No rows or an error both release the target and give null.
		if ( (varBinds == null) || (varBinds.length == 0) )
		{
			target.releaseResources();
			return null;
		}
		Hashtable hashTable = new Hashtable();
        Hashtable tempHashTable = new Hashtable();
		SnmpVar var = null;
		String lastPortKey="";
		for(int i=0;i<varBinds.length;i++)
		{
			String oidStr = varBinds[i][0].getObjectID().toString();
			// The interface index is the last sub-identifier of the row OID, e.g. an OID ending in
			// ".12" gives "12".
			String ifIndex =oidStr.substring(oidStr.lastIndexOf(".")+1,oidStr.length()).trim();
           
			// Maps the row's value to its index so setIntfIpData can find the interface for an
			// address-table row; duplicate values keep the last index.
			tempHashTable.put(varBinds[i][0].getVariable().toString(), ifIndex);
			Hashtable hashTable2 = new Hashtable();
			hashTable2.put ("Index", ifIndex);
			// Every interface starts with empty address and mask, which stay empty if no
			// address-table row refers to it.
			hashTable2.put("IPAddr","");
			hashTable2.put("NetMask","");
			hashTable.put (ifIndex,hashTable2);
		}
		GetSNMPInterfaceData getData = new GetSNMPInterfaceData();
		boolean dataSupport[] ={false,false};
		// Support is probed on two columns directly rather than through doesSupportHCTraffic, and
		// picks the data reader the same way.
		dataSupport[0] = getData.getHCTraffic(target,"31.1.1.1.6");
		dataSupport[1] = getData.getHCTraffic(target,"31.1.1.1.18");
		if(dataSupport[0])
			getData = new Get64BitSNMPInterfaceData();
		else
			if( dataSupport[1]) 
		  	    getData = new GetSNMPInterfaceDataWithAlias();
        getData.populateSNMPData (target, hashTable);
		setIntfIpData(target,hashTable,tempHashTable);
		prop.setProperty("hcTraffic",new Boolean(dataSupport[0]).toString());
		prop.setProperty("partialIfx",new Boolean(dataSupport[1]).toString());
		// When reached from the synchronized overload this releases the shared target.
		target.releaseResources();
		if(hashTable.size()==0)
			return null;
		return hashTable;
	}
	
	/**
	 * Adds addresses and masks from the address table to the rows built by getAllInterfaces, using
	 * descrHash to turn each row's index-column value into an interface key.
	 */
	private void setIntfIpData(SnmpTarget target,Hashtable hashTable,Hashtable descrHash)
	{
		 String interfaceStr = "4.20.1.1";
		 String portStr = "4.20.1.2";
		 String netStr = "4.20.1.3";
		 SnmpOID ifMibNodes[] = new SnmpOID [3];
		 ifMibNodes[0] = new SnmpOID(interfaceStr);
	     ifMibNodes[1] = new SnmpOID(portStr);
		 ifMibNodes[2] = new SnmpOID(netStr);		
		 String nodes[] = new String[3];
		 nodes[0] = interfaceStr;
		 nodes[1] = portStr;
		 nodes[2] = netStr;
		 SnmpVar var = null;
		 SnmpVarBind varBind[] = null;
		 Object val = null;	
		 List ipList = new ArrayList();
		 while( true )
		 {
		     target.setSnmpOIDList (ifMibNodes);
		     varBind = target.snmpGetNextVariableBindings();
			 // A failed request silently ends the fill, leaving rows already updated in place.
			 if (varBind == null)
			 {
				return ;
			 }
			 if (!isInSubTree (nodes, varBind))
					break;
			 var = varBind[1].getVariable();
			 if ((var != null) && (!var.equals ("NULL")) && (!var.equals ("null")))
			 {
			 	 // The index value is looked up as a string; an unknown value releases the target
			 	 // and stops, leaving later rows unprocessed.
			 	 String ifIndex = (String)descrHash.get(var.toString());
				 if ( (ifIndex != null) && (!ifIndex.equals("")) )
				 {
					Hashtable tempHash = (Hashtable)hashTable.get(ifIndex);
					var = varBind[0].getVariable();
					String ipAddr = null;
					if(( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")) && ( var.toString() != null) && (!var.toString().equals("NULL")) )
					{
						ipAddr = var.toString();
					}
					var = varBind[2].getVariable();
					// The mask is overwritten by each row for the interface, so it ends with the
					// last row's mask.
					if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")) && ( var.toString() != null) && (!var.toString().equalsIgnoreCase("null"))) 
						tempHash.put ("NetMask", var.toString());	
					if ( (tempHash.get("IPAddr") == null) || ( ((String)tempHash.get("IPAddr")).equals("") ) )
					{
					    // A fresh list is started whenever an interface gets its first address.
					    // Extra addresses then go into that interface's own list.
					    ipList = new ArrayList();
						tempHash.put("IPAddr",ipAddr);
					}
					else
					{
					    // Second and later addresses of an interface collect under
					    // "SubInterfaces", e.g. three addresses give IPAddr plus a two-element
					    // list.
					    ipList = (List)tempHash.get("SubInterfaces");
					    if (ipList == null)
					        ipList = new ArrayList();
					    ipList.add(ipAddr);
						tempHash.put("SubInterfaces",ipList);
					}
				}
				else
				{
					target.releaseResources();
					return ;
				}
			 }
			// Advances each column to the returned instance, as in the other walks.
			for (int i=0; i < ifMibNodes.length; i++)
				ifMibNodes[i] = varBind[i].getObjectID();
		 }
	}

		

	/**
     * To get ip addresses from arp table
     * @return Hashtable containing the ARP addrs.
     * null if there are any errors in retrieving the ARP table details from the node
     */
    public synchronized Hashtable getARPAddrs() 
	{
		target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity (community);

		// Two parallel columns: the first supplies the keys, the second the values of the returned
		// table.
		String oidStrs[] = {"3.1.1.3","3.1.1.2"};
		
		SnmpOID oidArr[] = new SnmpOID[oidStrs.length];
		
        for (int i=0; i < oidStrs.length; i++)
		{	
           	oidArr[i] = new SnmpOID(oidStrs[i]);
		
			// An OID string the library cannot parse is logged and the method returns null before
			// sending anything.
			if (oidArr[i].toValue() == null)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidStrs[i], 2);
				return null;
			}
        }

		Hashtable arpAddrs = new Hashtable();
		SnmpVar arpAddr = null;
		SnmpVarBind [] varBind = null;

		while ( true )
		{
			target.setSnmpOIDList (oidArr);
			
			varBind = target.snmpGetNextVariableBindings();

			if (varBind == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting ARP Addrs varbinds from ") + host + " : " + 
							 target.getErrorString(), 2);
				return null;
			}	
			
			// An empty table returns an empty Hashtable, not null; only request errors return
			// null.
			if (!isInSubTree (oidStrs, varBind))
				break;
			
		
			SnmpVar var = varBind[0].getVariable();
			arpAddr=varBind[1].getVariable();
		
			
		

			// Duplicate keys keep the last row's value.
			if ((var != null))
				arpAddrs.put((var).toString(),(arpAddr).toString());


			for(int i = 0; i<oidStrs.length;++i)
				oidArr[i] = varBind[i].getObjectID();

		}

	
			
		return arpAddrs;
	}
	
	//returns the IP addresses for the various  routes as given in the routing table

	public synchronized Vector getRTAddrs() 
	{
		// The port is not set here, so whatever port the shared target last had is used.
		target.setTargetHost(host);
    
		target.setCommunity (community);

		String oidStrs[] = {"4.21.1.7"};  //ipRouteNextHop
		
		SnmpOID oidArr[] = new SnmpOID[oidStrs.length];
		
        for (int i=0; i < oidStrs.length; i++)
		{	
           	oidArr[i] = new SnmpOID(oidStrs[i]);
		
			if (oidArr[i].toValue() == null)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidStrs[i], 2);
				return null;
			}
        }

		Vector rtaddrs = new Vector();
		SnmpVarBind [] varBind = null;

		while ( true )
		{
			target.setSnmpOIDList (oidArr);
			
			varBind = target.snmpGetNextVariableBindings();

			if (varBind == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting Routing Table Addrs from ") + host + " : " + 
							 target.getErrorString(), 2);
				return null;
			}	
			
			if (!isInSubTree (oidStrs, varBind))
				break;
			
		
			// Stores into the var field declared below rather than a local.
			var = varBind[0].getVariable();
		
			
		

			if(!(((var.toString()).equals("127.0.0.1")) || ((var.toString()).equals("0.0.0.0")))){
				if (!rtaddrs.contains(var.toString()))
					rtaddrs.addElement(var.toString());
			}


			for(int i = 0; i<oidStrs.length;++i)
				oidArr[i] = varBind[i].getObjectID();

		}
		
		return rtaddrs;
	}

	//determines whether the given host is a router

	public synchronized boolean getIsRouter(String host, int port, String comm, int timeout, int noofretries, String ver)
	{
		target.setTargetHost(host);
    	target.setTargetPort(port);
		// The timeout is given in seconds and stays on the shared target after the call;
		// noofretries is not applied.
		target.setTimeoutInMilliSec(timeout*1000);
		target.setCommunity (comm);
		// Versions other than the three strings leave the shared target's previous version in
		// place.
		if ( ver.equals("v3")  )
		{
	    	target.setSnmpVersion(3);
		}
		else if (ver.equals("v2")  )
		{
	    	target.setSnmpVersion(1);
		}
		else if (ver.equals("v1") )	
		{
	    	target.setSnmpVersion(0);
		}

		SnmpOID  oidArr = new SnmpOID("4.1.0");
		SnmpVar var;


		var=target.snmpGet(oidArr);

		if (var==null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + host +" "+ NmsUtil.GetString("is a router or not :") + 
								target.getErrorString(), 2);
				return false;
			}

		// Only an integer value of exactly 1 means true; any other type or value, or an error,
		// gives false.
		if ( var instanceof SnmpInt )
			{
				if (((Integer)var.toValue()).intValue()==1)
					return true;
				else
					return false;
			}

		else
			{
				return false;
			}

	}



	/**
	 * Field-based form: uses host, community and port fields with the shared target's current
	 * version and timeout.
	 */
	public synchronized boolean getIsRouter()
	{
		target.setTargetHost(host);
    
		target.setCommunity (community);
		target.setTargetPort(Integer.parseInt(port));



		SnmpOID  oidArr = new SnmpOID("4.1.0");
		SnmpVar var;


		var=target.snmpGet(oidArr);

		if (var==null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + host +" "+ NmsUtil.GetString("is a router or not :") + 
								target.getErrorString(), 2);
				return false;
			}

		if ( var instanceof SnmpInt )
			{
				if (((Integer)var.toValue()).intValue()==1)
					return true;
				else
					return false;
			}

		else
			{
				return false;
			}

	}
	
	/**
	 * Scratch holder used only by getRTAddrs; as a field its last value outlives the call.
	 */
	SnmpVar var;




	//for checking whether the table is walked, or not



	boolean isInSubTree (String[] oidStrs, SnmpVarBind[] varBind)
    {
		// An empty response ends the walk.
		if ( varBind.length <= 0 )
			return false;	
		int len = varBind.length;
		SnmpVarBind vb = null;
		int i;
		// Finds the first varbind whose value is not SnmpNull; if all are SnmpNull the walk is
		// treated as finished.
		for( i = 0;i < len;i++ )
		{
			vb = varBind[i];
			if( !(vb.getVariable() instanceof SnmpNull))
			  break;
		}
		if( i == len )
		 return false;


		// The chosen varbind is checked against the column it was requested for, so oidStrs must
		// have at least as many entries as varBind.
		SnmpOID oid = new SnmpOID (oidStrs[i]);
	
		if (vb == null)
			return false;

		SnmpOID varOid = vb.getObjectID();

		return SnmpTarget.isInSubTree(oid, varOid);

    }

    /**
     * Walks address and index columns until the row whose address equals ipaddr, then fetches that
     * interface's physical address with a single get.
     */
    public synchronized String getPhyAddress(String ip,String comm,int port,String ipaddr)
	{
		target.setTargetHost(ip);
        target.setTargetPort(port);
        target.setCommunity (comm);
		
		Hashtable ifprop = new Hashtable();
		String if_index=null;

		SnmpOID[] vars1 = new SnmpOID[2];

		vars1[0] = new SnmpOID ("4.20.1.1");
		vars1[1] = new SnmpOID ("4.20.1.2");

		String [] interf = {"4.20.1.1", "4.20.1.2"};

		while (true)
		{
			target.setSnmpOIDList(vars1);
			SnmpVarBind [] varBind = target.snmpGetNextVariableBindings ();

			if (varBind == null)
			{
			// The logs name the host field, not the ip argument, so they may show a different host
			// than the one queried.
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds (in status polling) of host-")+ host + " : " + 
						     target.getErrorString(), 2);

				return null;
			}

			if (!isInSubTree (interf, varBind))
				break;

			SnmpVar var = varBind[1].getVariable ();
		
			if( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
			{
				if_index = var.toString ();

				var = varBind[0].getVariable();

				if ( ( var != null ) && ( !var.equals ("NULL") ) &&(!var.equals ("null")))
				{
					String ipAdd = var.toString();

					if ( ( ipAdd != null) && (!ipAdd.equals ("127.0.0.1"))
							&& (!ipAdd.equals ("0.0.0.0")) && !(ipAdd.equals ("NULL")) && (ipAdd.equals(ipaddr)))
					{
						SnmpOID[] vars2 = new SnmpOID[1];
						// The physical-address OID is built from the matched row's interface
						// index, e.g. index 3 gives "2.2.1.6.3".
						vars2[0] = new SnmpOID("2.2.1.6."+if_index);
						target.setSnmpOIDList(vars2);

						SnmpVarBind [] varBindphy = target.snmpGetVariableBindings();

						if(varBindphy==null)
						{
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting mac address of interface  ")+" "+ if_index +" "+NmsUtil.GetString("(in status polling) of host-")+ host + " : " + 
							     target.getErrorString(), 2);
						return null;
						}
						SnmpVar varPhy = varBindphy[0].getVariable();
						if((varPhy != null) && (!varPhy.equals("NULL")) && (!varPhy.equals("null")))
						{	
							String phyaddr = varPhy.toString();				
							if(varPhy instanceof SnmpString)
							{
								// SnmpString values are converted with the library's byte-string
								// form before trimming.
								phyaddr = ((SnmpString)varPhy).toByteString();
							}
							return phyaddr.trim();
						}
						else
						{
							return null;
						}
					}
				}
			}

			for (int i = 0; i < vars1.length; ++i)
				vars1[i] = varBind[i].getObjectID();
		}
		
		// Reached when the walk ends without a matching address.
		return null;
	}

	

	/**
	 * True when all returned OIDs share one instance suffix; used to reject a first getnext reply
	 * whose columns belong to different rows.
	 */
	private boolean varbindsForSameIP (SnmpOID oidList [], SnmpVarBind binds [])
	{
		int len = 0;
			
		if (oidList.length != binds.length)
			return false;

		len = oidList.length;

		String ipAddr = null;

		for (int i = 0; i < len; i++)
		{
			String oidStr = oidList [i].toString ();
			String retOid = binds [i].getObjectID ().toString ();

			try
			{
				String ip = retOid.substring (oidStr.length () + 1);

				if (ipAddr == null)
					ipAddr = ip;
				else
				{
					if (!ipAddr.equals (ip))
						return false;
				}
			}
			catch (StringIndexOutOfBoundsException se)
			{
				return false;
			}
		}

		return true;
	}

	/** The network of the addresses that the next requests go to. */
	public void setNetWork(String network)
	{
		this.network = network;
	}

	public String network;

	/** The interfaces of a v3 agent, with the user and context set by setUserName. */
	public Hashtable getInterfaces(String ipAddr, int port, int retry, String version)
	{
		// Uses the community field and global timeout; the six-argument form discards the capacity
		// flags.
		return getInterfaces(ipAddr, port, community, NmsUtil.SNMP_TIMEOUT, retry, version);
	}

	public synchronized boolean getIsRouter(String host, int port, String comm, int timeout, int noofretries, String ver, String userName, String contextName)
	{
		// For v3 the user and context are stored on the shared target and in the fields and remain
		// for later calls; for other versions they are ignored.
		if (ver.equals("v3"))
		{
			setUserName(userName, contextName);
		}
		return getIsRouter(host, port, comm, timeout, noofretries, ver);
	}

	/**
	 * The physical address of the interface whose address is the host's own, from the properties
	 * hostname, community, port, version, username and contextname.
	 */
	public String getPhyAddress(Properties prop, boolean v3User)
	{
		// hostName serves both as the agent to query and as the address to match; v3User is not
		// read.
		String hostName = prop.getProperty("hostname");
		if (prop.getProperty("version") != null)
		{
			// Version is applied before the user, so a username forces v3 even when version says
			// "v2".
			setVersion(prop.getProperty("version"));
		}
		if (prop.getProperty("username") != null)
		{
			setUserName(prop.getProperty("username"), prop.getProperty("contextname"));
		}
		// Community and port fall back to the fields; a non-numeric port throws
		// NumberFormatException.
		return getPhyAddress(hostName, prop.getProperty("community", community), Integer.parseInt(prop.getProperty("port", port)), hostName);
	}

	/** The rows of a table of the IPv6 MIB (columns under 55.1), or null on an error. */
	private Vector getIPV6Rows(String[] oidStrs)
	{
		target.setTargetHost(host);
		target.setTargetPort(Integer.parseInt(port));
		target.setCommunity(community);
		SnmpOID[] oidArr = new SnmpOID[oidStrs.length];
		for (int i = 0; i < oidStrs.length; i++)
		{
			oidArr[i] = new SnmpOID(oidStrs[i]);
		}
		Vector rows = new Vector();
		while (true)
		{
			target.setSnmpOIDList(oidArr);
			SnmpVarBind[] varBind = target.snmpGetNextVariableBindings();
			if (varBind == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting IPv6 varbinds from ") + host + " : " + target.getErrorString(), 2);
				return rows.isEmpty() ? null : rows;
			}
			if (!isInSubTree(oidStrs, varBind))
			{
				return rows;
			}
			rows.addElement(varBind);
			for (int i = 0; i < oidStrs.length; i++)
			{
				oidArr[i] = varBind[i].getObjectID();
			}
		}
	}

	/** The IPv6 address that ends an instance OID (16 octets, maybe after a length). */
	private static String ipv6Index(SnmpOID oid)
	{
		// Reads the last 16 sub-identifiers as octets; fewer than 16 throws
		// ArrayIndexOutOfBoundsException.
		int[] sub = oid.toIntArray();
		StringBuffer b = new StringBuffer();
		for (int i = sub.length - 16; i < sub.length; i += 2)
		{
			// Pairs octets into eight hex groups without zero compression, e.g. 254,128 then
			// fourteen octets ending 0,1 give "fe80:0:0:0:0:0:0:1".
			b.append(i > sub.length - 16 ? ":" : "").append(Integer.toHexString(sub[i] * 256 + sub[i + 1]));
		}
		return b.toString();
	}

	public boolean getIsIPV6MIBSupported()
	{
		Vector rows = getIPV6Rows(new String[] { "55.1.5.1.2" });
		// Supported means the walk of that column returned at least one row.
		return rows != null && !rows.isEmpty();
	}

	/** ipv6Forwarding is forwarding(1). */
	public boolean getIsIPV6Router()
	{
		target.setTargetHost(host);
		target.setTargetPort(Integer.parseInt(port));
		target.setCommunity(community);
		SnmpVar var = target.snmpGet(new SnmpOID("55.1.1.0"));
		// Uses the shared target's current version and timeout; an error or a non-integer value
		// gives false.
		return var instanceof SnmpInt && ((Integer) var.toValue()).intValue() == 1;
	}

	/** The IPv6 addresses of the agent's interfaces: IPAddr, Index and NetMask (prefix length). */
	public Hashtable getIPV6Interfaces()
	{
		Vector rows = getIPV6Rows(new String[] { "55.1.8.1.2" });
		if (rows == null)
		{
			return null;
		}
		Hashtable interfaces = new Hashtable();
		for (int i = 0; i < rows.size(); i++)
		{
			SnmpVarBind vb = ((SnmpVarBind[]) rows.elementAt(i))[0];
			int[] sub = vb.getObjectID().toIntArray();
			Hashtable ifc = new Hashtable();
			String addr = ipv6Index(vb.getObjectID());
			ifc.put("IPAddr", addr);
			// Index is the sub-identifier just before the 16 address octets, e.g. OID ...3.<16
			// octets> gives "3".
			ifc.put("Index", String.valueOf(sub[sub.length - 17]));
			ifc.put("NetMask", vb.getVariable().toString());
			// Keyed by address, so an address seen on two interfaces keeps the last row.
			interfaces.put(addr, ifc);
		}
		return interfaces;
	}

	/** The neighbours of the IPv6 net-to-media table: address to physical address. */
	public Hashtable getIPV6ARPAddrs()
	{
		Vector rows = getIPV6Rows(new String[] { "55.1.12.1.2" });
		if (rows == null)
		{
			return null;
		}
		Hashtable arp = new Hashtable();
		for (int i = 0; i < rows.size(); i++)
		{
			SnmpVarBind vb = ((SnmpVarBind[]) rows.elementAt(i))[0];
			// The neighbour's address is the key and the column value's string form is stored as
			// its physical address.
			arp.put(ipv6Index(vb.getObjectID()), vb.getVariable().toString());
		}
		return arp;
	}

	/** The next hops of the IPv6 routes, the unspecified address left out. */
	public Vector getIPV6RTAddrs()
	{
		Vector rows = getIPV6Rows(new String[] { "55.1.11.1.5" });
		if (rows == null)
		{
			return null;
		}
		Vector hops = new Vector();
		for (int i = 0; i < rows.size(); i++)
		{
			String hop = ((SnmpVarBind[]) rows.elementAt(i))[0].getVariable().toString();
			// A hop made only of colons and zeros, e.g. "::", is dropped, and each remaining hop
			// is kept once in walk order.
			if (!hops.contains(hop) && !hop.replace(":", "").replace("0", "").isEmpty())
			{
				hops.addElement(hop);
			}
		}
		return hops;
	}

	/**
	 * After this every method using the shared target throws NullPointerException; the
	 * self-contained snmpping and getInterfaces-by-address forms still work.
	 */
	public void cleanUp()
	{
		target.releaseResources();
		target = null;
	}
    /**
     * Shared request state: host, port, community, version, retries and timeout set by one call
     * stay for the next.
     */
    SnmpTarget target;
    // The v3 user and context set by setUserName, for the requests that build their own target.
    String principal, contextName;

    /**
     * Defaults read by the field-based methods; port is kept as a string and parsed on each use.
     */
    public String community = "public";
    public String host = "localhost";
    public String port = "161";
}
