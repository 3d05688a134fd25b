/*
 * Reads per-interface SNMP values from a target and stores them as string entries in a
 * per-interface Hashtable. doesSupportHCTraffic probes one interface for a 64-bit in-octets
 * counter and an alias, and the caller passes the two flags it returns to populateSNMPData.
 * populateSNMPData then issues one multi-OID GET per interface, built by getOIDs, and hands the
 * varbinds to protected populate hooks that subclasses can replace. The hooks read fixed array
 * positions, so they must match the order getOIDs uses. Each call overwrites the target's OID
 * list, so the calls share that state.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;

public class GetSNMPInterfaceData
{

	public boolean[] doesSupportHCTraffic(SnmpTarget target,String ifIndex)
	{
		// Index 0 reports ifHCInOctets and index 1 reports ifAlias; both stay false when the whole
		// GET fails.
		boolean[] hcTraffic = new boolean[]{false,false};
		SnmpOID[] hcOIDs = new SnmpOID[2];
            	hcOIDs[0] = new SnmpOID("31.1.1.1.6."+ifIndex);		/////IF-MIB.ifXEntry.ifHCInOctets
            	hcOIDs[1] = new SnmpOID("31.1.1.1.18."+ifIndex);	/////IF-MIB.ifXEntry.ifAlias
            	target.setSnmpOIDList(hcOIDs);	
		SnmpVarBind[] snmpVarBinds = target.snmpGetVariableBindings();
		if(snmpVarBinds==null)
		{
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting ifHCInoctets and  ifAlias of interface ")+ifIndex+" "+NmsUtil.GetString("of host-")+target.getTargetHost()+" : "+target.getErrorString(),2);
			return hcTraffic;
		}
		// This assumes the response holds both varbinds in the order they were requested.
		hcTraffic[0] =  isValidResponse(snmpVarBinds[0].getVariable());
		hcTraffic[1] =  isValidResponse(snmpVarBinds[1].getVariable());
		return hcTraffic;
	}

	public boolean getHCTraffic(SnmpTarget target,String oid)
	{
		// GETNEXT returns the first object after oid, and the flag is true only if that object is
		// still inside the subtree; for example, oid "31.1.1.1.6" answered by
		// ".1.3.6.1.2.1.31.1.1.1.6.1" gives true, while an answer from another column gives false.
		// A null varbind also gives false.
		boolean busyFlag = false;
		target.setSnmpOID(new SnmpOID(oid));	
		String temp = ".1.3.6.1.2.1."+oid;
		SnmpVarBind varbind = target.snmpGetNextVariableBinding();
                if(varbind != null)
                {
                	if(varbind.getObjectID().toString().startsWith(temp))
                	{
				busyFlag = true;
			}
			else
	                {
				busyFlag = false;
        	        }
		}
		return busyFlag;
	}


	private boolean isValidResponse(SnmpVar snmpVar)
	{
		// A missing value, or one that prints as NULL, counts as unsupported.
		if(snmpVar == null || snmpVar.toString().trim().equalsIgnoreCase("NULL"))
		{
			return false;
		}
		// 70 is the Counter64 type
		if(snmpVar.getType() == 70)
		{
			BigInteger inOct = ((SnmpCounter64)snmpVar).toBigInteger();
			// A Counter64 that reads zero also counts as unsupported, so an interface with no
			// traffic yet reports false; values of any other type are valid whenever they are
			// present.
			if(inOct.doubleValue() == 0)
			{
				return false;
			}
		}	

		return true;
	}

	public void populateSNMPData(SnmpTarget target,Hashtable ifTable,boolean[] partHc)
	{
		SnmpOID[] oids = null;
		SnmpVar snmpVar = null;
		SnmpVarBind[] snmpVarBinds =null;
		// Each key is an ifIndex string and each value is the Hashtable that receives that
		// interface's attributes in place; when a GET fails the interface is skipped and its table
		// is left unchanged.
		Enumeration ifIdx = ifTable.keys();	
		while(ifIdx.hasMoreElements())
		{
			String ifIndex= (String)ifIdx.nextElement();
			oids = getOIDs(ifIndex);
			Hashtable ifAttrs = (Hashtable)ifTable.get(ifIndex);
			// The OID list is replaced for every interface, so each GET asks only for that
			// interface's values.
			target.setSnmpOIDList(oids);
			snmpVarBinds = target.snmpGetVariableBindings();
			if(snmpVarBinds==null)
			{
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of interface ")+ifIndex+" "+NmsUtil.GetString("of host-")+target.getTargetHost()+" : "+target.getErrorString(),2);
				continue;
			}
			snmpVar = null;
			snmpVar = snmpVarBinds[0].getVariable();
			if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
				if(!snmpVar.toString().trim().equals(""))
				{
					String tempString = NmsUtil.removeUnwantedChars(snmpVar.toString());
					//Descr	
					if(tempString!=null && tempString.length() > 255)
					{
						// The cleaned description is cut to at most 255 characters; a
						// 300-character value keeps its first 255.
						tempString = tempString.substring(0,255);
					}
					ifAttrs.put("Descr",tempString);
					//DisplayName
					if(!tempString.equals(""))
						ifAttrs.put("DisplayName",tempString);
				}
			snmpVar=null;
			snmpVar = snmpVarBinds[1].getVariable();
			if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
				ifAttrs.put("Type",snmpVar.toString());
				
			// The hooks run after Descr, DisplayName and Type are set, so an overriding
			// populateDisplayName can replace the description-based name.
			populateDisplayName(snmpVarBinds,ifAttrs);
			populateIfSpeed(snmpVarBinds,ifAttrs);
			populateOperStatus(snmpVarBinds,ifAttrs);
			populateIfName(snmpVarBinds, ifAttrs);
			
			snmpVar=null;
			snmpVar = snmpVarBinds[3].getVariable();
			String ifPhysAddress	= null;
			if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
			{
				ifPhysAddress = snmpVar.toString();
				// For an SnmpString, toByteString gives the byte form of the address instead of
				// its plain text rendering.
				if(snmpVar instanceof SnmpString)
					ifPhysAddress = ((SnmpString)snmpVar).toByteString();
				ifAttrs.put("PhysAddr",ifPhysAddress.trim());
			}
			snmpVar=null;
			snmpVar = snmpVarBinds[4].getVariable();
			if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
				ifAttrs.put("AdminStatus",snmpVar.toString());
			// The same two flags are written to every interface, so partHc needs at least two
			// entries.
			ifAttrs.put("hcTraffic",new Boolean(partHc[0]).toString());
			ifAttrs.put("partialIfx",new Boolean(partHc[1]).toString());
		}
	}

	/**
	 * Dummy method is meant to be overridden in the classes that extend this class.
	 * 
	 * @param snmpVarBinds
	 * @param ifAttrs
	 */
	protected void populateDisplayName(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs) 
	{
		
	}
	
	/**
	 * Dummy method is meant to be overridden in the classes that extend this class.
	 * This method is provided to give the ifName of the interfaces.
	 * 
	 * @param snmpVarBinds
	 */
	protected void populateIfName(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs) 
	{
		
	}

	/**
	 * This method populates the Speed value into the hashtable
	 * @param snmpVarBinds
	 * @param ifAttrs
	 */
	protected void populateIfSpeed(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs) 
	{
		//ifSpeed
		SnmpVar snmpVar = snmpVarBinds[2].getVariable();
		// An empty value leaves Speed unset.
		if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
			if(!snmpVar.toString().equals(""))
				ifAttrs.put("Speed",snmpVar.toString());	
	}

	/**
	 * This method populates the OperStatus value into the hashtable
	 * 
	 * @param snmpVarBinds
	 * @param ifAttrs
	 */
	protected void populateOperStatus(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs) 
  {
    //OperStatus
    SnmpVar snmpVar = snmpVarBinds[5].getVariable();
    if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
      ifAttrs.put("OperStatus",snmpVar.toString());
  }

  /* Returns an array of SnmpOIDs to be queried */
	protected SnmpOID[] getOIDs(String ifIndex)
	{
		// The order fixes the varbind indices read above: 0 description, 1 type, 2 speed, 3
		// physical address, 4 admin status, 5 oper status.
		SnmpOID[] varOids = 
		{
			new SnmpOID("2.2.1.2."+ifIndex),		//// Descr
			new SnmpOID("2.2.1.3."+ifIndex),		//// ifType
			new SnmpOID("2.2.1.5."+ifIndex),		//// ifSpeed	
			new SnmpOID("2.2.1.6."+ifIndex),		//// ifPhysAddress
			new SnmpOID("2.2.1.7."+ifIndex),		//// ifAdminStatus 
			new SnmpOID("2.2.1.8."+ifIndex)		////ifOperStatus
		};
		return varOids;
	}
}
