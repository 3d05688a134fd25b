package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
* This class is used to do SNMP ping.
*/
public class SnmpPing 
{
	SnmpTarget target = null;
	
	public String community = "public";
	public String host="localhost";
	public String port="161";

	SnmpVar var;

	public SnmpPing()
	{
		target = new SnmpTarget();
		// SNMP_TIMEOUT is in seconds and the target takes milliseconds; a value of 5 gives 5000
		// ms.
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT * 1000);	
		target.setAttemptPartial(true);
	}
	/**
	* checks for snmp upness of a host using SnmpPing 
	* @param ip is the host to which the ping will be send. 
	* @return boolean expressing snmp upness of the host.
	* Note:It uses default community string as "public"
	*/
	public boolean snmpping(String ip)
	{
		return snmpping(ip,"public",0,0);
	}
	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param port port of the snmp agent
	* @return boolean expressing snmp upness of the host.
	* Note:It uses default community string as "public"
	*/
	public boolean snmpping(String ip,int port)
	{
		return snmpping(ip,"public",port,0);
	}
	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @return boolean expressing snmp upness of the host.
	*/
	public boolean snmpping(String ip,String community)
	{
		return snmpping(ip,community,0,0);
	}
	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param port port of the snmp agent
	* @return boolean expressing snmp upness of the host.
	*/
	public boolean snmpping(String ip,String community,int port)
	{
		return snmpping(ip,community,port,0);
	}
	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param port port of the snmp agent
	* @param retry no of retries
	* @return boolean expressing snmp upness of the host.
	*/
	public boolean snmpping(String ip,String community,int port,int retry)
	{
		// Each call builds and releases its own target, so the shared target and its settings are
		// left untouched.
		SnmpTarget target = new SnmpTarget();
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT *1000);
		target.setRetries(retry);
		target.setAttemptPartial(true);
		target.setTargetHost(ip);
		target.setCommunity(community);

		target.setSnmpOID(new SnmpOID("1.1.0"));
		target.setTargetPort(port);
	
		String str = target.snmpGet();

		target.releaseResources();

		// Any non-null reply counts as up; a timeout or error yields null.
		if (str != null)
			return true;
		return false;
		
	}
	
	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param port port of the snmp agent
	* @param retry no of retries
	* @param version Is SNMP version used v1/v2/v3
	* @param userName is the username
	* @param contextName the context name
	* @return boolean expressing snmp upness of the host.
	*/
	public boolean snmpping(String ip,String community,
					int port,int retry,
					String version,
					String userName,String contextName)
	{
		SnmpTarget target = new SnmpTarget();
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT *1000);
		target.setRetries(retry);
		target.setAttemptPartial(true);
		target.setTargetHost(ip);
		target.setCommunity(community);

		// v1 maps to 0, v2 to 1 and v3 to 3; any other string leaves the target's default version.
		if (version.equals("v1"))
			target.setSnmpVersion(0);
		else if (version.equals("v2"))
			target.setSnmpVersion(1);
		else if (version.equals("v3"))
		{
			target.setSnmpVersion(3);
			target.setPrincipal(userName);
			target.setContextName(contextName);
		}


		target.setSnmpOID(new SnmpOID("1.1.0"));
		target.setTargetPort(port);
	
		String str = target.snmpGet();

		target.releaseResources();

		if (str != null)
			return true;
		return false;
		
	}

	/**
	* checks for snmp upness of a host using SnmpPing
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param port port of the snmp agent
	* @param retry no of retries
	* @param isV3Enabled Is SNMPv3 Enabled
	* @param userName is the username
	* @param contextName the context name
	* @return boolean expressing snmp upness of the host.
	*/
	public boolean snmpping(String ip,String community,
					int port,int retry,
					boolean isV3Enabled,
					String userName,String contextName)
	{
			// false selects v1, never v2.
			String version = "v1";
			if (isV3Enabled)
				version = "v3";
			return snmpping(ip, community, port, retry, 
							version, userName, contextName);
	}

	//wrapper methods

	/**
	*
	* This method will do the snmp ping.
	* It uses 'public' as the community string first, 
	* and if it fails it uses 'PUBLIC'.
	*/
	public synchronized Hashtable  nodeping(String host)
	{
		// host and community are kept in fields because getSnmpVals, getARPAddrs, getRTAddrs and
		// getIsRouter read them instead of taking arguments.
		this.host = host;
		this.community="public";
		Hashtable h = getSnmpVals();
		if (h != null)
		{
			return h;
		}
		
		// The community is tried again in upper case, and the field keeps whichever community was
		// tried last.
		this.community="PUBLIC";
		return getSnmpVals();
	}
	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable.
	*  mibs included in this set are as follows
	* \1	sysDescr
	* \2	sysObjectID
	* \4	syscontact
	* \5 	sysname
	* \6 	syslocation	
	* @param host is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable  nodeping(String host,String community)
	{
		this.host = host;
		this.community= community;
		return getSnmpVals();
	}

	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable. 
 	*  mibs included in this set are as follows
	* \1	sysDescr
	* \2	sysObjectID
	* \4	syscontact
	* \5 	sysname
	* \6 	syslocation	
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param retry		No. of retries
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable nodeping(String ip,String community,int retry)
	{
		// Retries are changed on the shared target only for this call and then restored; the
		// method is synchronized so other callers never see the temporary value.
		int oldRetry =  target.getRetries();
		target.setRetries(retry);
		Hashtable h = nodeping(ip,community);
		target.setRetries(oldRetry);
		return h;
	}

	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable. 
	* The timeout argument is not used; the configured SNMP timeout applies.
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param retry		No. of retries
	* @param timeout	timeout Period
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable nodeping(String ip,String community,int retry,int timeout)
	{
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT * 1000);
		return nodeping(ip,community,retry);
	}
	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable.
	*  mibs included in this set are as follows
	* \1	sysDescr
	* \2	sysObjectID
	* \4	syscontact
	* \5 	sysname
	* \6 	syslocation	
	* @param ip is the host to which the ping will be send.
	* @param retry		No. of retries
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable nodeping(String ip,int retry)
	{
		int oldRetry =  target.getRetries();
		target.setRetries(retry);
		Hashtable h = nodeping(ip);
		target.setRetries(oldRetry);
		return h;
	}
	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable.
	*  mibs included in this set are as follows
	* \1	sysDescr
	* \2	sysObjectID
	* \4	syscontact
	* \5 	sysname
	* \6 	syslocation	
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param retry		No. of retries
	* @param ports		A vector of Integer
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable nodeping(String ip,String community,int retry,Vector ports)
	{
		int oldRetry =  target.getRetries();
		target.setRetries(retry);
		Hashtable h = null;

		for (int i=0; i<ports.size(); ++i)
		{
			// The port field is overwritten for each try and keeps the last port tried after
			// return. An empty vector returns null and leaves the port unchanged.
			port=String.valueOf(((Integer)ports.elementAt(i)).intValue());
			h = nodeping(ip,community);

			if (h != null)
			{   
				target.setRetries(oldRetry);
				// SNMP_PORT tells the caller which port answered.
				h.put("SNMP_PORT", port);
				return h;
			}
		}
		target.setRetries(oldRetry);
		
		//returning null if h has not been assigned with values
		// for any of the ports
		return h;
	}

	/**
	*
	* This method will do the snmp ping and returns the values of 
	* the standard OID set as a hashtable. 
	* The timeout argument is not used; the configured SNMP timeout applies.
	* @param ip is the host to which the ping will be send.
	* @param community community String of the snmp agent running on the host.
	* @param retry		No. of retries
	* @param ports		A vector of Integer
	* @param tmout	timeout Period
	* @return Hashtable of the above mentioned mib values.
	*/
	public synchronized Hashtable nodeping(String ip,String community,int retry, Vector ports, int tmout)
	{
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT * 1000);
		return nodeping(ip,community,retry,ports);
	}

	/**
	 * This sets the snmp version to 3 and also sets the username to which  
	 * the request to be made for.
	 * @param userName The username
	 * @param cntxName The context name
	 */
	public void  setUserName(String userName,String cntxName)
	{
		// This switches the shared target to v3 for every later call until setVersion is called.
		target.setSnmpVersion(3);
		target.setPrincipal(userName);
		target.setContextName(cntxName);
	}
	/**
	 * This sets the snmp version 
	 * @param version The version can be set either as v1 or v2
	 */
	public void setVersion(String version)
	{
		// Any string other than "v2", including "v3", selects v1.
		if (version.equals("v2"))
		{
			target.setSnmpVersion(1);
		}
		else
		{
			target.setSnmpVersion(0);
		}
	}
	/*
	* Gets the snmp values
	* @return the hashtable containing the snmp values
	*/
	Hashtable getSnmpVals()
	{
		target.setTargetHost(host);
		target.setCommunity(community);
		target.setSnmpOID(new SnmpOID("1.1.0"));
		// The port field must hold a decimal integer, or this throws NumberFormatException.
		target.setTargetPort(Integer.parseInt(port));
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT * 1000);

		// The order here fixes which array slot becomes which key below: slot 0 is sysDescr
		// through slot 4 sysLocation.
		SnmpOID oids[] = new SnmpOID[5];
		oids[0]=new SnmpOID("1.1.0");
		oids[1]=new SnmpOID("1.2.0");
		oids[2]=new SnmpOID("1.4.0");
		oids[3]=new SnmpOID("1.5.0");
		oids[4]=new SnmpOID("1.6.0");

		SnmpVar vars[] = target.snmpGetList(oids);

		if (vars != null)
		{
			Hashtable h = new Hashtable();

			int varLength = vars.length;

			// The target allows partial answers, so fewer than five values can come back; anything
			// short of the full set is treated as no answer.
			if (varLength < 5)
			{
				return null;
			}

			// An agent that answers with all five values reported as NULL counts as not
			// responding, so the caller gets null and nodeping can try the next community or port.
			if (vars[0].toString().trim().equalsIgnoreCase("NULL") &&
				vars[1].toString().trim().equalsIgnoreCase("NULL") &&
				vars[2].toString().trim().equalsIgnoreCase("NULL") &&
				vars[3].toString().trim().equalsIgnoreCase("NULL") &&
				vars[4].toString().trim().equalsIgnoreCase("NULL"))
			{
				return null;
			}
		
			h.put ("sysDescr",vars[0].toString());
			h.put ("sysObjectID"  ,vars[1].toString());
			h.put ("sysContact"  ,vars[2].toString());
			h.put ("sysName"  ,vars[3].toString());
			h.put ("sysLocation"  ,vars[4].toString());
			
		return h;
		}
		else
			return null;
	}

		
	public synchronized Hashtable getInterfaces()
	{
		// This uses the stored host, port and community, with v1 and no retries.
		return getInterfaces(host, Integer.parseInt(port), community,NmsUtil.SNMP_TIMEOUT*1000,0,"v1");
	}
	/*
		Walks the ip address table of the host and collects the details
		of each interface, keyed by interface index.
	*/
	public Hashtable getInterfaces(String host,int port,String community,int timeout,int retries,String version)
	{
		// A private target is used here, so this method leaves the shared target's host, version
		// and timeout as they were.
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost(host);
		target.setTargetPort(port);
		target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
		target.setCommunity(community);
		if (version.equals("v2"))
			target.setSnmpVersion(1);
		else
			target.setSnmpVersion(0);
		Hashtable interfaces = new Hashtable();
			boolean isMisconfigured = false;
			if(WatchUtil.getAddrArray(host)==null)
			{
				isMisconfigured = true;
			}
			SnmpVarBind[] binds;
			SnmpOID oids[] = new SnmpOID[3];
			oids[0] = new SnmpOID("4.20.1.1");
			oids[1] = new SnmpOID("4.20.1.2");
			oids[2] = new SnmpOID("4.20.1.3");

			int retryCount = 0;
			String[] strs = {"4.20.1.1","4.20.1.2","4.20.1.3"};
			while(true)
			{
				binds = new SnmpVarBind[oids.length];
				for(int i = 0 ; i < oids.length; i++)
				{
					target.setSnmpOID(oids[i]);
					binds[i] = target.snmpGetNextVariableBinding();
				}
				if (binds == null)
				{
					NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ host+" : " +target.getErrorString(),2);
					return null;
				}
				
				// Only the first step of the walk is checked. Later steps start from the returned
				// OIDs, which end in an instance suffix and no longer match this column root.
				if (oids[0].toString().endsWith("4.20.1.1"))
				{
					if (!varbindsForSameIP(oids, binds))
					{
						// A mismatched first step is fetched again up to three more times before
						// the walk gives up with null.
						if(retryCount < 3)
						{
							retryCount++;
							continue;
						}
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-")+ host+" : " + NmsUtil.GetString("OIDs returned are not of same instance ") ,2);
						return null;
					}
				}
				// The retry budget applies per step, so it restarts after each consistent step.
				retryCount = 0;

				// The walk ends once the first present, non-SnmpNull varbind has left its
				// requested column.
				if (!isInSubTree(strs,binds))
				{
					break;
				}

				SnmpVar index = null,netmask=null,ipaddr=null;
				Hashtable imembers = new Hashtable();
				String ifIndex = null;
				if(binds[1] != null)
				{
					index = binds[1].getVariable();
				}
				if ((index != null) && !index.equals("NULL") && !index.equals("null"))
				{
					ifIndex = index.toString();
					imembers.put("Index",ifIndex);

					if(binds[2] != null)
					{
						netmask = binds[2].getVariable();
					}
					if ((netmask != null) && !netmask.equals("NULL") && !netmask.equals("null"))
					{
						imembers.put("NetMask",netmask.toString());
					}
					if(binds[0] != null)
					{
						ipaddr = binds[0].getVariable();
					}
					if ((ipaddr != null) && !ipaddr.equals("NULL") && !ipaddr.equals("null"))
					{
						String ip = ipaddr.toString();
						if ((ip != null) && !ip.equals("127.0.0.1") && !ip.equals("0.0.0.0") && !ip.equals("NULL"))
						{
							imembers.put("IPAddr",ipaddr.toString());
							if ((!isMisconfigured) && (host.equals(ipaddr.toString())))
								isMisconfigured = true;
							interfaces.put(ifIndex,imembers);
						}
					}
				}

				// Each column advances to the OID it just returned, and a null varbind in any
				// column ends the walk.
				boolean endsreached = false;
				for(int i = 0 ; i < oids.length; i++)
				{
					if ( binds[i] != null)
					{
						oids[i] = binds[i].getObjectID();
					}
					else
					{
						endsreached = true;
					}
				}

				if (endsreached)
					break;
			}

		if (!isMisconfigured)
		{
			Hashtable h = new Hashtable();

			h.put("Index","-1");
			h.put("NetMask","-1");
			h.put("IPAddr",host);
			h.put("Descr","Misconfigured address");
			h.put("Type","-1");
			h.put("Speed","-1");
			h.put("PhysAddr","Misconfigured address");

			interfaces.put("-1",h);
		}

			// The second pass reads the interface table by exact index. If one interface fails, it
			// is logged and skipped, and its entry keeps only Index, NetMask and IPAddr.
			Enumeration inter_en = interfaces.keys();

			while(inter_en.hasMoreElements())
			{
				String maininter = (String)inter_en.nextElement();
				Hashtable h = (Hashtable)interfaces.get(maininter);
				SnmpOID oids1[] = new SnmpOID[5];
				oids1[0] = new SnmpOID("2.2.1.2."+maininter);
				oids1[1] = new SnmpOID("2.2.1.3."+maininter);
				oids1[2] = new SnmpOID("2.2.1.5."+maininter);
				oids1[3] = new SnmpOID("2.2.1.6."+maininter);
				oids1[4] = new SnmpOID("2.2.1.7."+maininter);

				target.setSnmpOIDList(oids1);
				binds	= target.snmpGetVariableBindings();
				if (binds == null)
				{
					NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of interface ")+ maininter+" " +
									NmsUtil.GetString("of host-")+ host+" : " +
									target.getErrorString(),2);
					continue;
				}
				SnmpVar v = binds[0].getVariable();
				if ((v != null)&& !v.equals("NULL") && !v.equals("null"))
				{
					h.put("Descr",v.toString());
				}
				
				v = binds[1].getVariable();
				if ((v != null) && !v.equals("NULL") && !v.equals("null"))
				{
					h.put("Type",v.toString());
				}

				v = binds[2].getVariable();
				if ((v != null) && !v.equals("NULL") && !v.equals("null"))
				{
					h.put("Speed",v.toString());
				}

				v = binds[3].getVariable();
				String phyAddr = null;
				if ((v != null) && !v.equals("NULL") && !v.equals("null"))
				{
					phyAddr = v.toString();
				}

				// octet strings are converted to their byte string form
				if (v instanceof SnmpString )
				{
					phyAddr = ((SnmpString)v).toByteString();
				}
				
				if (phyAddr != null)
					h.put("PhysAddr",phyAddr.trim());


				v = binds[4].getVariable();
				if ((v != null) && !v.equals("NULL") && !v.equals("null"))
				{
					h.put("AdminStatus",v.toString());
				}
			}

			// If no interface had a usable address, the result is null rather than an empty table.
			if (interfaces.size() == 0)
				return null;
			
			return interfaces;
		}
	
	/**
	* Fetches the ARP table of the target
	* host using snmpping.
	* @return the hashtable containing the snmp values
	*/
	public synchronized Hashtable getARPAddrs()
	{
		target.setTargetHost(host);
		target.setTargetPort(Integer.parseInt(port));
		target.setCommunity(community);

		String[] args = {"3.1.1.3","3.1.1.2"};
		SnmpOID[] oids = new SnmpOID[args.length];

		for (int i=0;i<args.length;i++)
		{
			oids[i] = new SnmpOID(args[i]);

			// A null value means the string did not parse as an OID; the walk is not started.
			if (oids[i].toValue() == null)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ")+ args[i],2);
				return null;
			}
		}

		Hashtable arpaddrs = new Hashtable();
		SnmpVarBind[] binds;

		MibOperations mibOp = new MibOperations();

		while(true)
		{
			target.setSnmpOIDList(oids);
			binds = target.snmpGetNextVariableBindings();

			if (binds == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting ARP Addrs varbinds from ")+ host+" : " +target.getErrorString(),2);
				return null;
			}

			if (!isInSubTree(args,binds))
			{
				break;
			}

			SnmpVar phyAddrVar = binds[0].getVariable();//network address
			SnmpVar v = binds[1].getVariable();//physical address

			if(phyAddrVar != null) 
				arpaddrs.put(phyAddrVar.toString(),mibOp.toString(v,oids[1]) );
			for(int i = 0 ; i < oids.length; i++)
			{
				oids[i] = binds[i].getObjectID();
			}
		}
		return arpaddrs;
	}

	/**
	* Fetches the Routing information of the target
	* host using snmpping.
	* @return the Vector containing the routing infor details
	*/
	public synchronized Vector getRTAddrs()
	{
		// No port is set here, so the walk uses whatever port the shared target last had.
		target.setTargetHost(host);
		target.setCommunity(community);

		String[] args = {"4.21.1.7"};
		SnmpOID[] oids = new SnmpOID[args.length];

		for (int i=0;i<args.length;i++)
		{
			oids[i] = new SnmpOID(args[i]);

			if (oids[i].toValue() == null)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ")+ args[i],2);
				return null;
			}
		}

		Vector rtaddrs = new Vector();
		SnmpVarBind[] binds;

		while(true)
		{
			target.setSnmpOIDList(oids);
			binds = target.snmpGetNextVariableBindings();

			if (binds == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting Routing Table Addrs from ")+ host+" : " +target.getErrorString(),2);
				return null;
			}

			if (!isInSubTree(args,binds))
			{
				break;
			}

			var  = binds[0].getVariable();

			if ((!var.toString().equals("127.0.0.1")) && (!var.toString().equals("0.0.0.0")))
			{
				if (!rtaddrs.contains(var.toString()))
					rtaddrs.addElement(var.toString());
			}

			for(int i = 0 ; i < oids.length; i++)
			{
				oids[i] = binds[i].getObjectID();
			}
		}
		return rtaddrs;
	}

	public boolean getIsRouter(String host,int port,String community,int timeout,int retries,String version)
	{
		SnmpTarget target = new SnmpTarget();
		target.setTargetHost(host);
		target.setTargetPort(port);
		// The timeout argument is in seconds; 3 gives 3000 ms.
		target.setTimeoutInMilliSec(timeout*1000);
		target.setCommunity(community);
		if (version.equals("v2"))
			target.setSnmpVersion(1);
		else
			target.setSnmpVersion(0);
		
		SnmpVar var = target.snmpGet(new SnmpOID("4.1.0"));
		if (var == null)
		{
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ")+ host+" " +NmsUtil.GetString("is a router or not :") +target.getErrorString(),2);
			return false;
		}
		// Only an integer value of 1 is taken as routing; any other value or type gives false.
		if ((var instanceof SnmpInt) &&
			(((Integer)var.toValue()).intValue() == 1))
			return true;
		else
			return false;
	}

	/**
	* checks whether the node supports Routing or not
	*  @return boolean
	*/
	public synchronized boolean getIsRouter()
	{
		target.setTargetHost(host);
		target.setCommunity(community);
		target.setTargetPort(Integer.parseInt(port));

		SnmpVar var = target.snmpGet(new SnmpOID("4.1.0"));
		if (var == null)
		{
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ")+ host+" " +NmsUtil.GetString("is a router or not :") +target.getErrorString(),2);
			return false;
		}
		if ((var instanceof SnmpInt) &&
			(((Integer)var.toValue()).intValue() == 1))
			return true;
		else
			return false;
	}


	/**
	* check for the varbinds are subcategory of the oids
	* @param oids Oids of the parent
	* @param binds varbinds of the child
	* @return boolean.
	*/
	boolean isInSubTree(String[] oids,SnmpVarBind[] binds)
	{
		// Only the first varbind that is present and not SnmpNull is tested, against the root at
		// the same position. An empty or all-null set gives false, which ends the callers' walks.
		int bindslength = binds.length;
		if (bindslength <= 0)
		{
			return false;
		}
		else
		{
			int j;
			SnmpVarBind tempvbind = null;
			for ( j = 0;j < bindslength;j++)
			{
				tempvbind = binds[j];
				if ((tempvbind != null) && (!(tempvbind.getVariable() instanceof SnmpNull)))
				{
					break;
				}
			}

			if (j == bindslength)
				return false;
			
			SnmpOID tempoid = new SnmpOID(oids[j]);
			if(tempvbind == null)
			{
				return false;
			}
			else
			{
				return SnmpTarget.isInSubTree(tempoid,tempvbind.getObjectID());
			}
		}
	}


	/**
	* Given an ip address in a host 
	* this function finds the physical address of that ip 
	*  @return String
	*/
	public synchronized String getPhyAddress(String host,String community,int port,String ipAddress)
	{
		// Host, port and community on the shared target are changed and not restored.
		target.setTargetHost(host);
		target.setTargetPort(port);
		target.setCommunity(community);
		
		SnmpVarBind[] binds;
		Hashtable interfaces = new Hashtable();
		SnmpOID oids[] = new SnmpOID[2];
		oids[0] = new SnmpOID("4.20.1.1");
		oids[1] = new SnmpOID("4.20.1.2");
		String[] strs = {"4.20.1.1","4.20.1.2"};

		while(true)
		{
			target.setSnmpOIDList(oids);
			binds = target.snmpGetNextVariableBindings();
			if (binds == null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds (in status polling) of host-")+ host+" : " +target.getErrorString(),2);
				return null;
			}

			if (!isInSubTree(strs,binds))
			{
				break;
			}

			SnmpVar v,index = null;
			String ifIndex = null;
			index = binds[1].getVariable();
			if ((index != null) && !index.equals("NULL") && !index.equals("null"))
			{
				ifIndex = index.toString();
				v = binds[0].getVariable();
				if ((v != null) && !v.equals("NULL") && !v.equals("null"))
				{
					String ip = v.toString();
					if ((ip != null) && !ip.equals("127.0.0.1") && !ip.equals("0.0.0.0") && !ip.equals("NULL"))
					{
						// The first row whose address matches ipAddress decides the result. If no
						// row matches, the method returns null after the walk.
						if (ip.equals(ipAddress) == true )
						{
							// Get the mac address for the corresponding ifcindex
							SnmpOID oids1[] = new SnmpOID[1];
							oids1[0] = new SnmpOID("2.2.1.6."+ifIndex);
							target.setSnmpOIDList(oids1);
							binds	= target.snmpGetVariableBindings();


							if (binds == null)
							{
								NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting mac address of interface  ")+" "+ifIndex +" " +
										NmsUtil.GetString("(in status polling) of host-")+ host+" : " +target.getErrorString(),2);
								return null;
							}
							SnmpVar phyadd = binds[0].getVariable();
							if ((phyadd != null) && !phyadd.equals("NULL") && !phyadd.equals("null"))
							{
								String phyaddr = phyadd.toString(); 
								// octet strings are converted to their byte string form
								if (phyadd instanceof SnmpString )
								{
									phyaddr = ((SnmpString)phyadd).toByteString();
								}
								return phyaddr.trim();
							}
							else 
								return null;
						}
					}
				}
			}
			for(int i = 0 ; i < oids.length; i++)
			{
				oids[i] = binds[i].getObjectID();
			}
		}
		return null;
	}
	/**
	 * Succeeds only when every returned OID contains its requested column and all of them share
	 * the same suffix after that column and its dot. For example, 4.20.1.1.10.0.0.5 and
	 * 4.20.1.2.10.0.0.5 both give 10.0.0.5.
	 */
	private boolean varbindsForSameIP(SnmpOID oids[], SnmpVarBind[] binds)
	{
		if (oids.length != binds.length)
		{
			return false;
		}

		String s = null;
		int length	= oids.length;
		String oid_string = null;

		for(int i = 0 ; i < length; i++)
		{
			oid_string	= oids[i].toString();

			if (binds[i] == null)
				return false;

			String bind_oid = binds[i].getObjectID().toString();

			if (bind_oid.indexOf(oid_string) < 0)
			{
				return false;
			}

			try
			{
				// The +1 skips the separating dot. A returned OID no longer than the column throws
				// here and counts as a mismatch.
				String temp = bind_oid.substring(oid_string.length() + 1);

				if (s == null)
				{
					s = temp;
				}
				else
				{
					if (!s.equals(temp))
						return false;
				}	

			}
			catch(StringIndexOutOfBoundsException e)
			{
				return false;
			}
		}
		
		//varbinds are for same ip address
		return true;
	}

	public void cleanUp()
	{
		// After this the shared target is null, so any later call that uses it throws
		// NullPointerException.
		target.releaseResources();
		target = null;
	}

}
