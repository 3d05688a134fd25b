package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;

/**
 * This handler extends GetSNMPInterfaceDataWithAlias and adds to it the IfName,
 * the OperStatus and the 64-bit high speed value as components to be queried. 
 */

public class Get64BitSNMPInterfaceData extends GetSNMPInterfaceDataWithAlias
{
    protected void populateIfSpeed(SnmpVarBind[] snmpVBArray,Hashtable ifData)
    {
        SnmpVar speedSV = snmpVBArray[2].getVariable();
		String speedTemp = "";
        if ((speedSV != null) && (speedSV.toString().trim().equalsIgnoreCase("NULL") == false)&&(!speedSV.toString().equals("")))
        {
			// 4294967295 is the largest value 32-bit ifSpeed can hold. At that value, ifHighSpeed
			// in Mbps is used instead and scaled to bits per second, so 10000 becomes 10000000000.
			// A non-numeric value throws here.
			if ( Long.parseLong(speedSV.toString()) < 4294967295L) {
				ifData.put("Speed",speedSV.toString());
			}
			else {	
				// ifSpeed is saturated, use ifHighSpeed (in Mbps) instead
				SnmpVar highSpeedSV=snmpVBArray[6].getVariable();
				Long hspeed = Long.parseLong(highSpeedSV.toString());
				speedTemp = "" + (hspeed * 1000000); 
				ifData.put("Speed",speedTemp);
			}
        }
    }
    protected void populateOperStatus(SnmpVarBind[] snmpVBArray,Hashtable ifData)
    {
        // These array indices must match the order in getOIDs: 6 is ifHighSpeed, 7 is ifOperStatus
        // and 8 is ifName.
        SnmpVar operStatusSV = snmpVBArray[7].getVariable();
        if ((operStatusSV != null) && (operStatusSV.toString().trim().equalsIgnoreCase("NULL") == false))
        {
            ifData.put("OperStatus",operStatusSV.toString());
        }
    }

    
    protected void populateIfName(SnmpVarBind[] snmpVBArray,Hashtable ifData)
    {
        SnmpVar ifNameSV = snmpVBArray[8].getVariable();
        if ((ifNameSV != null) && (ifNameSV.toString().trim().equalsIgnoreCase("NULL") == false))
        {
            String ifName = NmsUtil.removeUnwantedChars(ifNameSV.toString());
			// Names that are empty after cleanup are not stored, so the key stays absent.
			if (!ifName.equals(""))
				ifData.put("ifName", ifName);	
        }
    }

    /**Populates the OID's which are needed by all the
     *sub classes. OID should be an instance specific one.*/
    protected SnmpOID[] getOIDs(String index)
    {
        // The populate methods read by position, so new OIDs must be appended to keep the existing
        // indices. The index is appended to each OID, so index 5 gives "2.2.1.5.5" for ifSpeed.
        SnmpOID[] oids = new SnmpOID[9];
        oids[0] =    new SnmpOID("2.2.1.2."+index);	//ifDescr
        oids[1] =    new SnmpOID("2.2.1.3."+index);	//ifType
        oids[2] =    new SnmpOID("2.2.1.5."+index);	//ifSpeed
        oids[3] =    new SnmpOID("2.2.1.6."+index);	//ifPhysAddress
        oids[4] =    new SnmpOID("2.2.1.7."+index);	//ifAdminStatus
        oids[5] =    new SnmpOID("31.1.1.1.18."+index);	//ifAlias
        oids[6] =    new SnmpOID("31.1.1.1.15."+index);     //ifHighSpeed
        oids[7]=     new SnmpOID("2.2.1.8."+index);      //ifOperStatus
        oids[8]=     new SnmpOID("31.1.1.1.1."+index);	//ifName
                
		return oids;	
    }
}
