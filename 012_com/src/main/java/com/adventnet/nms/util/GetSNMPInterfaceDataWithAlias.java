/*
 * Extends interface polling with ifAlias and ifName. Its getOIDs puts ifAlias at index 5, moves
 * ifOperStatus to 6 and adds ifName at 7. Its three populate methods take an extra target, OID
 * array and isNull flag. When isNull is true, each method fetches its own OID with a single GET
 * instead of reading the batch varbinds, so snmpOid must be the array from this class's getOIDs.
 * These methods overload the base hooks because their parameter lists differ.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;

public class GetSNMPInterfaceDataWithAlias extends GetSNMPInterfaceData
{
	protected void populatedIfAlias(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull) 
	{
		// When the cleaned alias is not empty, it becomes DisplayName and replaces any name taken
		// from the description.
		SnmpVar snmpVar = isNull ? target.snmpGet(snmpOid[5]) : snmpVarBinds[5].getVariable();
		if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
		{
			String displayName = snmpVar.toString();
			displayName = NmsUtil.removeUnwantedChars(displayName.toString());
			if(!displayName.equals(""))
				ifAttrs.put("DisplayName",displayName);
		}
	}

	/**
	 * This method populates the operStatus value based on the presence of ifAlias
	 */
	protected void populateOperStatus(SnmpVarBind[] snmpVarBinds, Hashtable ifAttrs,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull) 
	{
		//OperStatus
		SnmpVar snmpVar = isNull ? target.snmpGet(snmpOid[6]) : snmpVarBinds[6].getVariable();
		if(snmpVar!=null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
		{
			// Index 6 holds ifOperStatus in this class's OID order, not index 5 as in the base
			// class.
			ifAttrs.put("OperStatus",snmpVar.toString());
		}
	}

	/**
	 * This method populates the ifName value of the interface
	 */
	protected void populateIfName(SnmpVarBind[] snmpVarBinds,Hashtable ifAttrs,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull) 
	{
		// ifName is stored only when the cleaned value is not empty.
		SnmpVar snmpVar = isNull ? target.snmpGet(snmpOid[7]) : snmpVarBinds[7].getVariable();
		if(snmpVar!= null && !snmpVar.toString().trim().equalsIgnoreCase("NULL"))
		{
			String ifName = snmpVar.toString();
			ifName = NmsUtil.removeUnwantedChars(ifName.toString());
			if(!ifName.equals(""))
				ifAttrs.put("ifName",ifName);
		}
	}

	/**
	 *  Returns an array of SnmpOIDs to be queried
	 * 
	 * @return SnmpOIDs
	 */
	protected SnmpOID[] getOIDs(String ifIndex)
	{
		// Index 5 is ifAlias, 6 ifOperStatus and 7 ifName; the three populate methods above depend
		// on these positions.
		SnmpOID[] varOids = 
		{
			new SnmpOID("2.2.1.2."+ifIndex),		//// Descr
			new SnmpOID("2.2.1.3."+ifIndex),		//// ifType
			new SnmpOID("2.2.1.5."+ifIndex),		//// ifSpeed	
			new SnmpOID("2.2.1.6."+ifIndex),		//// ifPhysAddress
			new SnmpOID("2.2.1.7."+ifIndex),		//// ifAdminStatus 
			new SnmpOID("31.1.1.1.18."+ifIndex),		////ifAlias
			new SnmpOID("2.2.1.8."+ifIndex),		////ifOperStatus
			new SnmpOID("31.1.1.1.1."+ifIndex)		////ifName
		};
		return varOids;
	}
}
