package com.adventnet.nms.util;

import com.adventnet.nms.netwatch.AdvanceNetSearcher;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Hashtable;
import java.util.Vector;

public class SnmpAsyncPing  {

	private String defaultCommunity = "public";
	private int defaultPort=161;
	private String defaultIpaddr="localhost";

	private AdvanceNetSearcher ans=null;
	private boolean registered=false;
	private static SnmpAPI api=new SnmpAPI();

	// Getting the request Id
	private int generateRequestID() {
		return api.genReqID();
	}

	private static SnmpSession session=null; 
	private static Object lockObject=new Object();
	private static boolean apiStarted=false;

	public SnmpAsyncPing()
	{

		try
		{
			// The session is static and shared by every instance, so it is created and opened only
			// once under this lock; each instance still adds its own searcher as a client of that
			// same session.
			synchronized(lockObject) //Locking the object
			{
				//Creating the callback for the NEt searcher Thread
				ans=new AdvanceNetSearcher();

				if	(session==null)	//If session is null create a new session
				{
					if(!apiStarted)
					{
						api.start();
						apiStarted=true;
					}
					SnmpSession newSession=new SnmpSession(api);
					newSession.open();
					newSession.setCallbackthread(true);
					session=newSession;
				}

				//Adding the callback method for the NEt searcher Thread
				session.addSnmpClient(ans);
				registered=true;

			} //Releasing the locking
		} catch (Exception ioe) {ioe.printStackTrace();}

	}

	public AdvanceNetSearcher getAdvNetSearcher()
	{
		return ans;
	}

	public void cleanUpResources()
	{
		synchronized(lockObject)
		{
			if(session!=null && registered)
				session.removeSnmpClient(ans);
			registered=false;
		}
	}

	// A searcher released by cleanUpResources is added again when the next discovery sends.
	private void registerSearcher()
	{
		synchronized(lockObject)
		{
			if(session!=null && !registered)
			{
				session.addSnmpClient(ans);
				registered=true;
			}
		}
	}

	public void getSystemDetails(String ipaddr,Vector ports,Vector commAry,int timeout,int retries,String[] version)
	{
		//Some Values have to be passed to the AdvanceSRS Values
		int requestid;
		AdvanceSRS ansrs = new AdvanceSRS(session);
		ansrs.setRemoteHost(ipaddr);

		// A null list leaves the matching setting at its default.
		if(commAry != null)
			ansrs.setMultipleCommunities(commAry);

		if(ports != null)
			ansrs.setMultiplePorts(ports);

		if(version != null)
			ansrs.setMultipleVersions(version);

		ansrs.setCorrectParameters();
		ansrs.setRetries(retries);
		// The timeout is given in seconds, for example 5 becomes 5000 ms.
		ansrs.setTimeoutInMilliSec(timeout * 1000);

		SnmpOID[] oidList = new SnmpOID[5];
		oidList[0] = new SnmpOID("1.1.0");
		oidList[1] = new SnmpOID("1.2.0");
		oidList[2] = new SnmpOID("1.4.0");
		oidList[3] = new SnmpOID("1.5.0");
		oidList[4] = new SnmpOID("1.6.0");

		ansrs.setSnmpOIDList(oidList);

		// IDs come from the one shared API, and the table key is the ID as a decimal string.
		requestid = generateRequestID();
		String strReqid=String.valueOf(requestid);

		ansrs.populateRequestID(requestid);

		registerSearcher();
		//Adding to the advanceNetSearcher multirequest
		ans.multiRequest.put(strReqid,ansrs);
		try
		{
			ansrs.sendPDU();

		}catch(SnmpException ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,ex);
			//there is a problem while sending the request Remove it from the multiRquest Table
			ans.multiRequest.remove(strReqid);
		}

	}

	public void getSystemDetails(String ipaddr,int port,String community,int timeout,int retries,String version)
	{

		//Some Values have to be passed to the AdvanceSRS Values
		int requestid;
		AdvanceSRS ansrs = new AdvanceSRS(session);
		ansrs.setRemoteHost(ipaddr);

		if(community != null)
			ansrs.setCommunity(community);
		else
			ansrs.setCommunity(this.defaultCommunity);

		// A port of 0 means the default port 161.
		if(port != 0)
			ansrs.setRemotePort(port);
		else
			ansrs.setRemotePort(this.defaultPort);

		ansrs.setRetries(retries);

		// "v1" maps to 0, "v2" to 1 and "v3" to 3; any other string leaves the version unset.
		if(version.equals("v1"))
			ansrs.setSnmpVersion(0);			
		else if(version.equals("v2"))
			ansrs.setSnmpVersion(1);
		else if(version.equals("v3"))
			ansrs.setSnmpVersion(3);

		ansrs.setTimeoutInMilliSec(timeout * 1000);

		SnmpOID[] oidList = new SnmpOID[5];
		oidList[0] = new SnmpOID("1.1.0");
		oidList[1] = new SnmpOID("1.2.0");
		oidList[2] = new SnmpOID("1.4.0");
		oidList[3] = new SnmpOID("1.5.0");
		oidList[4] = new SnmpOID("1.6.0");

		ansrs.setSnmpOIDList(oidList);

		requestid = generateRequestID();
		String  strReqid=String.valueOf(requestid);

		ansrs.populateRequestID(requestid);

		registerSearcher();
		//Adding to the advanceNetSearcher multirequest
		ans.multiRequest.put(strReqid,ansrs);
		try
		{
			ansrs.sendPDU();

		}catch(SnmpException ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,ex);
			//there is a problem while sending the request Remove it from the multiRquest Table
			ans.multiRequest.remove(strReqid);
		}

	}

	public Hashtable getInterfaceDetails()
	{
		return null;
	}

	public static void main(String args[])
	{
	}

}
