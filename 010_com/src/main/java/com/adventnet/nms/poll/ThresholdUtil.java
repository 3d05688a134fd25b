package com.adventnet.nms.poll;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ThresholdUtil {

	static Hashtable policyOidThreshHash = new Hashtable();
	static Vector threshVector;
	static transient PollToFaultIfc pfIfc = null;
	static int SNMP_TIMEOUT;
	private static ThresholdStateUtil thresholdStateUtil = new ThresholdStateUtil();

	
  /**
   * check threshold levels for this polled data And genEvent if necessary
   * 
   * @param sev the polled value to check
   * @param desc not used
   * @param polldata PolledData enclosing the event
   * @return the severity that needs to be put into the polled data
   */
	static int checkThreshold(String sev, String desc, PolledData polldata) {
	  return checkThreshold(sev,polldata);
	}

 /**
  * check threshold levels for this polled data And genEvent if necessary
  * 
  * @param value the polled value to check
  * @param oid not used
  * @param polldata PolledData enclosing the event
  * @return the severity that needs to be put into the polled data
  */
  static int checkThreshold(long value, String oid, PolledData polldata) {
    // The oid argument is ignored. The value is boxed as a Long so it prints as a number in the
    // event text.
    return checkThreshold(new Long(value),polldata);
  }
    
  /**
   * Looks up the thresholds named on this polled data and lets the state helper pick the one that
   * applies. A match raises an event and returns its severity. No match returns the previous
   * severity, so the stored severity stays as it was.
   */
  private static int checkThreshold(Object value,PolledData polldata) {
    Hashtable threshHash=getThreshObjectsForOID(polldata);
    Hashtable threshObjects=thresholdStateUtil.getStateOfThresholdObjects(polldata);
    ThresholdObject interestedThreshObjects= thresholdStateUtil.getInterestedThresholdObject(value,polldata,threshHash,threshObjects);
    if(interestedThreshObjects != null){
      int severity=interestedThreshObjects.getSeverity();
      mygenevent(severity,interestedThreshObjects,value, polldata);
      return severity;
    }
    else{//Threshold is not crossed, hence keeping the previous severity of the PolledData
    	return polldata.getPreviousSeverity();
    }
  }

  private static void mygenevent(int severity,ThresholdObject interestedThreshObject,Object value,PolledData pd){

	String msg= new StringBuffer()
	  .append(interestedThreshObject.getMessage())
	  .append(pd.getExtension())
	  .toString();
	String unitString = SeverityInfo.getInstance().getName(severity);
	 // A severity with no registered name produces no event, but the caller still returns that
	 // severity.
	 if(unitString == null) return;
  	msg=new String(new StringBuffer()
  	    .append(msg)
  	    .append(" Value: ")
  	    .append(value)
  	    .append(" Data: ")
  	    .append(pd.getName())
  	    .append(" : ")
  	    .append(pd.getAgent())
  	    .append(" : ")
  	    .append(pd.getOid())
  	    .append(" Threshold Type: ")
  	    .append(interestedThreshObject.getThresholdType())
  	    .append(unitString)
  	    .append(" Threshold : ")
  	    .append(interestedThreshObject.getThresholdValue())
  	    .append(unitString)
  	    .append(" Rearm Value: ")
  	    .append(interestedThreshObject.getRearmValue())
  	    .toString());
  	genEvent(severity,msg,interestedThreshObject.getCategory(),pd);
  }
	

  static void mygenClearEvent(int severity,ThresholdObject interestedThreshObject,Object value,PolledData polledData){
    
    String msg= new StringBuffer()
    .append(interestedThreshObject.getClrMessage())
    .append(polledData.getExtension())
    .toString();
		
    msg=new String(new StringBuffer()
	  .append(msg)
	  .append(" Value: ")
	  .append(value)
	  .append(" Data: ")
	  .append(polledData.getName())
	  .append(" : ")
	  .append(polledData.getAgent())
	  .append(" : ")
	  .append(polledData.getOid())
	  .append(" Threshold Type: ")
	  .append(interestedThreshObject.getThresholdType())
	  .toString());
    genEvent(severity,msg,interestedThreshObject.getCategory(),polledData);
  }

		
  /**
   * Events are dropped without notice while pfIfc is null.
   */
  private static void genEvent(int fSev,final String desc, final String cat,
			final PolledData pd) {
		if (pfIfc != null) {
			pfIfc.genInputEvent(fSev, desc, pd.getAgent(), pd.getOid(), cat, pd.getInstance());
		}
	}
  

  /**
   * Maps threshold name to object, but only for names listed on the polled data. Multiple polled
   * data lists names per instance. If nothing is listed, the map is empty. If threshVector holds a
   * name twice, the later entry wins.
   */
  private static Hashtable getThreshObjectsForOID(PolledData polledData){
    String oid=""; Object dataValue=null; Vector polledNames=new Vector();
    Hashtable threshHashtable=new Hashtable();
    Vector thrNames=null;
    if(polledData.getIsMultiplePolledData()){
      thrNames=((MultiplePolledData)polledData).getThresholdNames(polledData.getInstance());
    }
    else{
     thrNames=polledData.getThresholdNames();
    }
    if(thrNames == null || thrNames.size() == 0){
      return threshHashtable;
    }
    Enumeration objects=threshVector.elements();
    while (objects.hasMoreElements()) {
      ThresholdObject tObj = (ThresholdObject)objects.nextElement();
      String threshName=tObj.getName();
      if(!thrNames.contains(threshName)){
        continue;
      }
      threshHashtable.put(threshName,tObj);
    }
    return threshHashtable;
  }
  
  
	 /**
	  * Returns value as a percent of the number the agent reports at the threshold's OID,
	  * truncated. For example, 30 against 200 gives 15. It returns -1 when the agent reports 0,
	  * gives no response or the get fails, and 0 when the type cannot be read as a Long.
	  */
	 static long getPercentageValueFromValue(long value, PolledData pd, ThresholdObject tobjt) {
		 Long pollResult = null;
	     SnmpTarget target = new SnmpTarget();
	     SnmpOID pollOid;
		try {
			// Maps to SnmpTarget's version codes: "v3" is 3, any "v2…" is 1 and "v1" is 0. Any
			// other string leaves the target's default.
			if (pd.getSnmpVersion().equals("v3")) {
				target.setSnmpVersion(3);
				target.setPrincipal(pd.getUserName());
				target.setContextName(pd.getContextName());

			}
			else if (pd.getSnmpVersion().startsWith("v2")) {
				target.setSnmpVersion(1);

			}
			else if (pd.getSnmpVersion().equals("v1")) {
				target.setSnmpVersion(0);

			}
			target.setTimeout(SNMP_TIMEOUT);
			target.setCommunity(pd.getCommunity());
			target.setTargetHost(pd.getDnsName());
			target.setTargetPort(pd.getPort());

			pollOid = new SnmpOID(getOidWithSuffix(tobjt, pd));
			

			SnmpVar pollResultVar = target.snmpGet(pollOid);
			if (pollResultVar == null) {
				return -1;
			}
			if (pollResultVar.getType() == 2) { // INTEGER
				pollResult = new Long(((Integer) pollResultVar.toValue()).longValue());

			}
			else {

				// BigInteger.longValue keeps only the low 64 bits, so counts above Long.MAX_VALUE
				// come out negative.
				if (pollResultVar.getType() == 70){ // Counter64
					BigInteger counter64 = ((SnmpCounter64) pollResultVar).toBigInteger();
					pollResult = new Long(counter64.longValue());
				}else{

				try {
					pollResult = (Long) pollResultVar.toValue();
				}
				catch (ClassCastException e) {
					NmsLogMgr.POLLUSER.fail(NmsUtil.GetString("Exception while calculating percentage ") + e, e);
					return 0;
				}
				}

			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
			return -1;
		} finally {
		      // Resources are released whether or not the get succeeded.
		      cleanUp(target);
		}

		if (pollResult.longValue() == 0)
		{
			return -1; //to avoid divideByzero exception
		}


		return (value*100)/pollResult;
		
	}

	static void cleanUp(SnmpTarget target){
    	if (target != null) {
			((SnmpServer) target).releaseResources();
			target = null;

		}
    }
	 /**
	  * A "node" OID ".1.2." becomes ".1.2.0". A "multiple" OID loses its trailing dot and takes
	  * the instance with no separator, so the instance must bring its own dot. An "interface" OID
	  * ".1.2" plus suffix "3" becomes ".1.2.3". Other types are returned unchanged.
	  */
	 private static String getOidWithSuffix(ThresholdObject tObj, PolledData polledData) {
			String oid = tObj.getOidValue();
			String oidType = tObj.getOidType();
			if (oidType.equalsIgnoreCase("node")) {
				if (oid.endsWith(".")) {
					oid = oid + "0";
				}
			} else if (oidType.equalsIgnoreCase("multiple")) {
				if (oid.endsWith(".")) {
					oid = oid.substring(0, oid.length()-1);
				}
				oid = oid + polledData.getInstance();
		    } else if (oidType.equalsIgnoreCase("interface")) {
				if (!oid.endsWith(".")) {
					oid = oid + ".";
				}
				oid = oid + polledData.getSuffix();
			}
			return oid;
		}
}
