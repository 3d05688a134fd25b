package com.adventnet.nms.util;

import com.adventnet.me.opmanager.utils.DefaultLogger;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

/**
 *  A Utility class to get the Standard Interface Details of a Network Element
 *  @see com.adventnet.nms.util.GetSNMPInterfaceDataWithAlias
*/

public class GetSNMPInterfaceData
{
	/**
	 * A Speed above this value, 20 million, makes populateIfSpeed set hcTraffic to "true".
	 */
	public static final long HC_SPEED = 20000000L; //20MbPS
	/**
	* 	Checks whether the Host supports 64bit Counter
	*	@param target SnmpTarget object which would be used to retrieve the OIDs 
	*	@param ifIndex Interface index for which the 64bit counter is checked
	*	@return boolean array which indicates whether the host support 64bitcounter (index 0) and whether alias is available (index 1)
	*/
	public boolean[] doesSupportHCTraffic(SnmpTarget target,String ifIndex){
		// Index 0 is Counter64 support and index 1 is alias availability. Both stay false when the
		// request fails.
		boolean toRet[] = {false,false};
		
		SnmpOID[] oids = new SnmpOID[2];
		oids[0] =  new SnmpOID("31.1.1.1.6."+ifIndex);
		oids[1] =  new SnmpOID("31.1.1.1.18."+ifIndex);
		target.setSnmpOIDList(oids);
		SnmpVarBind[] varbinds = target.snmpGetVariableBindings();
		if(varbinds == null){
			NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting ifHCInoctets and  ifAlias of interface ") + ifIndex +" "+ NmsUtil.GetString( "of host-") + target.getTargetHost() + " : "+target.getErrorString(), 2);
			return toRet;
		}
		toRet[0] = isValidResponse(varbinds[0].getVariable());
		toRet[1] = isValidResponse(varbinds[1].getVariable());;
		return toRet;
	}
	
	/**
	* 	Checks whether a get-next on the given OID stays inside its subtree
	*	@param target SnmpTarget object which would be used to retrieve the OIDs 
	*	@param oid OID which is checked
	*	@return true if the next OID returned by the device lies under the given OID
	*/
	public boolean getHCTraffic(SnmpTarget target,String oid){
		boolean toRet = false;  
		target.setSnmpOID(new SnmpOID(oid));
		// The match is a string prefix test against the full dotted form, leading dot included. No
		// response at all gives false.
		String objectID = ".1.3.6.1.2.1."+oid; 
		SnmpVarBind varbind = target.snmpGetNextVariableBinding();
		if(varbind != null){
    		SnmpOID nextOID = varbind.getObjectID();
    		if(nextOID.toString().startsWith(objectID)){
    			toRet = true;
    		}else{
    			toRet = false;
    		}
    	}
	    return toRet;
	}	
	
	private boolean isValidResponse(SnmpVar var){
			if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
				// 70 is the Counter64 type
				if(var.getType() == 70) {
					// A Counter64 reading of zero counts as unsupported. Any other non-null type
					// counts as supported.
					double value =  (((SnmpCounter64)var).toBigInteger()).doubleValue();
					if(value != 0){
						return true;
					}
				}else{
					return true;
				}
			}
		return false;
	}
	
	/**
	* 	Polls the Standard Interface Details 
	*	@param target SnmpTarget object which would be used to retrieve the OIDs 
	*	@param values Hashtable which would be updated with the value of Interface details retrieved from the device.
	*/
	public void populateSNMPData(SnmpTarget target,Hashtable values)
	{


		// Each key is an ifIndex string whose Hashtable value is filled in place.
		Enumeration en = values.keys();
		while (en.hasMoreElements()){
			String indxval  = (String)en.nextElement();

			Hashtable intf = (Hashtable)values.get(indxval);
			getSnmpData(target, values, indxval, intf);

		}
	}
	
	public void populateSNMPData(SnmpTarget target,TreeMap values)
	{
		Iterator ite = values.keySet().iterator();
		while(ite.hasNext()){
			// Keys must be Long. They are visited in ascending ifIndex order and passed on as
			// strings.
			Long indxval = (Long)ite.next();

			Hashtable intf = (Hashtable)values.get(indxval);
			getSnmpData(target, values, indxval+"", intf);
		}
	}
	

	private void getSnmpData(SnmpTarget target,Map values,String indxval,Hashtable intf){
		SnmpOID[] snmpOid = null;
		snmpOid = getOIDs(indxval);
		// All OIDs go out in one request, and varbinds follows the order returned by getOIDs.
		target.setSnmpOIDList(snmpOid);
		boolean isNull = false;
		SnmpVarBind[] varbinds = target.snmpGetVariableBindings(); 
		if(varbinds == null){
			 DefaultLogger.INTF_DEBUG.printLog(Level.FINE,NmsUtil.GetString( "Error while getting interface varbinds of interface ") + indxval +" "+ NmsUtil.GetString( "of host-") + target.getTargetHost() + " : "+target.getErrorString() + " Error Code : " +target.getErrorCode());
			NmsLogMgr.MISCERR.log(NmsUtil.GetString( "Error while getting interface varbinds of interface ") + indxval +" "+ NmsUtil.GetString( "of host-") + target.getTargetHost() + " : "+target.getErrorString(), 2);
			// Unless REDISCOVER_RETRY is "true", a failed request leaves this interface untouched.
			// Otherwise varbinds stays null and every value is fetched with its own get, so
			// overrides must not read varbinds when isNull is true.
			String retryRediscovery = (String) NmsUtil.getParameter("REDISCOVER_RETRY");
			if(retryRediscovery == null || !retryRediscovery.equals("true")){
				return;
			} else {
				isNull = true;
			}
		}
		String ifDescr = null;
		SnmpVar var = isNull ? target.snmpGet(snmpOid[0]) : varbinds[0].getVariable();
	    boolean skipEncoding = "true".equals(NmsUtil.getParameter("SKIP_INTERFACE_ENCODING_KOREAN"));
		// Descr is capped at 255 characters, so a 300-character description keeps only its first
		// 255.
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().trim().equals("")) {
			ifDescr = NmsUtil.removeUnwantedChars(var.toString());
			try {
				if(!skipEncoding) {
					String ifDescStr = new String(ifDescr.getBytes(NmsUtil.getParameter("CHAR_ENCODING")));
					intf.put("Descr",(ifDescStr = (ifDescStr.length() > 255 )?ifDescStr.substring(0, 255): ifDescStr));
				} else {	
					intf.put("Descr",(ifDescr = (ifDescr.length() > 255 )?ifDescr.substring(0, 255): ifDescr));
				}
			} catch (Exception e) {
				intf.put("Descr",(ifDescr = (ifDescr.length() > 255 )?ifDescr.substring(0, 255): ifDescr));
			}
			
		}

		var = isNull ? target.snmpGet(snmpOid[1]) : varbinds[1].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			intf.put("Type",var.toString());
		}

		populatedIfAlias(varbinds, intf, target, snmpOid, isNull);

		// This reset runs before populateIfSpeed may set "true". The isHCTraffic result put after
		// the populate calls replaces either value.
		intf.put("hcTraffic", "false");
				
		populateIfSpeed(varbinds, intf, target, snmpOid, isNull);

		populateOperStatus(varbinds, intf, target, snmpOid, isNull);

		populateIfName(varbinds, intf, target, snmpOid, isNull);

		boolean hcTraffic = isHCTraffic(target, indxval);
		intf.put("hcTraffic", hcTraffic+"");
		
        var = isNull ? target.snmpGet(snmpOid[3]) : varbinds[3].getVariable();
		String varStr = null;
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			varStr = var.toString();
			// SnmpString values go through toByteString so physical addresses are stored in byte
			// form.
			if(var instanceof SnmpString)
			  varStr = ((SnmpString)var).toByteString();
			intf.put("PhysAddr", varStr.trim());
		}

        var = isNull ? target.snmpGet(snmpOid[4]) : varbinds[4].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			intf.put("AdminStatus", var.toString());
		}
	}

  /**
 * @param target - SNMPTarget for the device to get HC Interface 
 * @param ifIndex - Index of the interface to be checked for Counter type
 * @return true for HC-Interface and false for 32bit value. 
 */
private boolean isHCTraffic(SnmpTarget target,String ifIndex){
		boolean toRet =false;
		// This is a separate get with the full OID, one extra request per interface.
		target.setObjectID(".1.3.6.1.2.1.31.1.1.1.6."+ifIndex);
		String result = (String)target.snmpGet();
		if (result != null && !result.toString().trim().equalsIgnoreCase("NULL")) {
					try{
						// Any parseable value of zero or more gives true, so a zero counter counts
						// here, unlike in isValidResponse.
						double value =  Double.parseDouble(result);
						return (value >= 0);
					} catch(Exception x){
						x.printStackTrace();
						return toRet;
					}
				}
		return toRet;							
	}
//	This method is overided by GetSNMPInterfaceDataWithAlias
	protected void populatedIfAlias(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull){
	}
	
//overided by Get64BitSNMPInterfaceData
protected void populateIfName(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull){
	}
	

	protected void populateIfSpeed(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[2]) : varbinds[2].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL") && !var.toString().equals("")) {
			intf.put("Speed",var.toString());
			long speed = new Long(var.toString()).longValue();
			// When NmsUtil.leeEnabled is set, hcTraffic is never set from speed. A non-numeric
			// speed throws NumberFormatException.
			if((!NmsUtil.leeEnabled)&&(speed > HC_SPEED)){
				intf.put("hcTraffic", "true");
			}
		}else{
			intf.put("Speed", String.valueOf(0));
		}
	}

	protected void populateOperStatus(SnmpVarBind[] varbinds, Hashtable intf,SnmpTarget target,SnmpOID[] snmpOid,boolean isNull)
	{
		SnmpVar var = isNull ? target.snmpGet(snmpOid[5]) : varbinds[5].getVariable();
		if (var != null && !var.toString().trim().equalsIgnoreCase("NULL")) {
			intf.put("OperStatus",var.toString());
		}
	}

	protected SnmpOID[] getOIDs(String indxval)
	{
		
		// Subclasses return longer arrays with their own index layout, so indices 0 to 4 must mean
		// the same thing in every layout.
		SnmpOID[] oids = new SnmpOID[6];

		oids[0] = new SnmpOID("2.2.1.2."+indxval);


		oids[1] = new SnmpOID("2.2.1.3."+indxval);

		oids[2] = new SnmpOID("2.2.1.5."+indxval);

		oids[3] = new SnmpOID("2.2.1.6."+indxval);

		oids[4] = new SnmpOID("2.2.1.7."+indxval);

		oids[5] = new SnmpOID("2.2.1.8."+indxval);
		
		return oids;
	}
}
