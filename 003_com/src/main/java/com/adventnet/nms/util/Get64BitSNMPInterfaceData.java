/*
 * Fills one interface's Hashtable from SNMP responses using a nine-OID layout, overriding the
 * speed, operational-status and name steps that getSnmpData runs in turn. Each populate method
 * reads its value from the bulk varbinds. When isNull is set after a failed bulk get, it fetches
 * that single OID with snmpGet instead. The slot positions built in getOIDs must therefore match
 * the indices read here.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpGauge;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;

public class Get64BitSNMPInterfaceData extends GetSNMPInterfaceDataWithAlias {

	protected void populateIfSpeed(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[2]) : varbinds[2].getVariable();
		if (var == null || (var instanceof SnmpGauge) || (var instanceof SnmpNull)) {
            // A value from 1 to 4294967294 is kept as is. Zero or the 32-bit ceiling falls through
            // to slot 6, whose figure is multiplied by 1,000,000, so 10000 becomes "10000000000";
            // if slot 6 is also empty or zero, "0" is stored.
            if (var != null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().equals("") && ((Long.parseLong(var.toString()) != 0L) && (Long.parseLong(var.toString()) < 4294967295L))){
            	intf.put("Speed", var.toString());
            }else{
    	        var = isNull ? target.snmpGet(snmpOid[6]) : varbinds[6].getVariable();
    	        if(var!=null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().equals("") && (Long.parseLong(var.toString()) != 0L)){
                	intf.put("Speed", ((Long.parseLong(var.toString()))*1000000)+"");
    	        }else{
        			intf.put("Speed", String.valueOf(0));
        		}
    		}
        }else{
			// Any other variable type skips the range check and its numeric string is stored
			// directly.
			intf.put("Speed", var.getNumericValueAsString());
		}
        if(intf.get("Speed") != null){
        	long speed = new Long(((String)intf.get("Speed")).trim()).longValue();
        	// This hcTraffic flag is provisional: getSnmpData overwrites it with the isHCTraffic
        	// probe right after the populate calls.
        	if(speed > HC_SPEED){
        		intf.put("hcTraffic", "true");
        	}
        }
	}

	protected void populateOperStatus(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[7]) : varbinds[7].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			intf.put("OperStatus",var.toString());
		}

	}

	protected void populateIfName(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
        SnmpVar var = isNull ? target.snmpGet(snmpOid[8]) : varbinds[8].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {

			String ifName = NmsUtil.removeUnwantedChars(var.toString());
			if(!ifName.equals("")){
				intf.put("ifName", ifName);
			}
		}
	}
	
	protected SnmpOID[] getOIDs(String indxval)
	{
	// Slots 0, 1, 3 and 4 are read by getSnmpData for Descr, Type, PhysAddr and AdminStatus; slots
	// 2, 6, 7 and 8 by the populate methods above.
	SnmpOID[] oids = new SnmpOID[9];

		oids[0] = new SnmpOID("2.2.1.2."+indxval);


		oids[1] = new SnmpOID("2.2.1.3."+indxval);

		oids[2] = new SnmpOID("2.2.1.5."+indxval);

		oids[3] = new SnmpOID("2.2.1.6."+indxval);

		oids[4] = new SnmpOID("2.2.1.7."+indxval);

		oids[5] = new SnmpOID("31.1.1.1.18."+indxval);

		oids[6] = new SnmpOID("31.1.1.1.15."+indxval);

		oids[7] = new SnmpOID("2.2.1.8."+indxval);

		oids[8] = new SnmpOID("31.1.1.1.1."+indxval);

			return oids;
	}
}
