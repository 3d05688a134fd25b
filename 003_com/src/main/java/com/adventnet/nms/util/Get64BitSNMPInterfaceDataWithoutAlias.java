/*
 * Fills one interface's Hashtable using an eight-OID layout with no alias column, overriding the
 * speed, status and name steps that getSnmpData runs. When isNull is set, each value is fetched
 * singly with snmpGet rather than read from the varbinds. The getOIDs slot numbers must therefore
 * stay in step with the indices used here.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;

public class Get64BitSNMPInterfaceDataWithoutAlias extends GetSNMPInterfaceData {

	protected void populateIfSpeed(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[2]) : varbinds[2].getVariable();
		// There is no type check here: any value from 1 to 4294967294 is kept. Otherwise slot 5 is
		// used and multiplied by 1,000,000, so 1000 gives "1000000000"; failing that, "0" is
		// stored.
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().equals("") && ((Long.parseLong(var.toString()) != 0L) && (Long.parseLong(var.toString()) < 4294967295L))){
       	intf.put("Speed", var.toString());
       }else{
   	        var = isNull ? target.snmpGet(snmpOid[5]) : varbinds[5].getVariable();
   	        if(var!=null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().equals("") && (Long.parseLong(var.toString()) != 0L)){
               	intf.put("Speed", ((Long.parseLong(var.toString()))*1000000)+"");
   	        }else{
       			intf.put("Speed", String.valueOf(0));
       		}
   		}
		 if(intf.get("Speed") != null){
	        	// Only a provisional flag; getSnmpData replaces hcTraffic with the isHCTraffic
	        	// probe afterwards.
	        	long speed = new Long(((String)intf.get("Speed")).trim()).longValue();
	        	if(speed > HC_SPEED){
	        		intf.put("hcTraffic", "true");
	        	}
	     }
	}

	protected void populateOperStatus(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[6]) : varbinds[6].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			intf.put("OperStatus",var.toString());
		}
	}

	protected void populateIfName(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		boolean skipEncoding = "true".equals(NmsUtil.getParameter("SKIP_INTERFACE_ENCODING_KOREAN"));
		SnmpVar var = isNull ? target.snmpGet(snmpOid[7]) : varbinds[7].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			String ifName = NmsUtil.removeUnwantedChars(var.toString());
			try {
        		if(!ifName.equals("")){
					if(!skipEncoding) {

						// Encodes with the charset named by CHAR_ENCODING and decodes with the
						// platform default. A null or unknown charset name throws into the catch,
						// which stores the unconverted name.
						intf.put("ifName", new String(ifName.getBytes(NmsUtil.getParameter("CHAR_ENCODING"))));
					} else {
						intf.put("ifName", ifName);
					}	
        		} 
            } catch (Exception e) {
        		if(!ifName.equals("")){

					intf.put("ifName", ifName);

				}
            }
		}
	}
	
	protected SnmpOID[] getOIDs(String indxval)
	{
	// Slots 0, 1, 3 and 4 are read by getSnmpData for Descr, Type, PhysAddr and AdminStatus; slots
	// 2, 5, 6 and 7 by the populate methods above.
	SnmpOID[] oids = new SnmpOID[8];

		oids[0] = new SnmpOID("2.2.1.2."+indxval);


		oids[1] = new SnmpOID("2.2.1.3."+indxval);

		oids[2] = new SnmpOID("2.2.1.5."+indxval);

		oids[3] = new SnmpOID("2.2.1.6."+indxval);

		oids[4] = new SnmpOID("2.2.1.7."+indxval);

		oids[5] = new SnmpOID("31.1.1.1.15."+indxval);

		oids[6] = new SnmpOID("2.2.1.8."+indxval);

		oids[7] = new SnmpOID("31.1.1.1.1."+indxval);

			return oids;
	}
}
