/*
 * Decides the alarm severity for one poll result by comparing the value with the threshold objects
 * named by its PolledData, and sends fault events when the state changes. The checkThreshold
 * overloads for string, long and double values share the same flow. getThreshObjectsForOID pulls
 * the matching entries from the shared threshHash and orders them by severity. The first entry of
 * the right kind may clear the current alarm through a rearm check. After that, each entry's
 * trigger condition is tried, with a failure counter on the PolledData delaying new alarms and
 * device suppression muting them. Messages have their $ tokens filled by the customizeMessage
 * overloads and are sent through pfIfc.
 */
package com.adventnet.nms.poll;

import com.adventnet.me.opmanager.server.report.ReportUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.server.util.OpmDataUtil;
import com.adventnet.me.opmanager.server.util.SuppressAlarmDBUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * This class checks if the given set of values
 * passes the set thresholds. For the faulty condition,
 * the specified message is sent to the Fault Mgr.
 */
public class ThresholdUtil{
	static Hashtable policyOidThreshHash = new Hashtable();
	/**
	 * Threshold objects keyed by their name; addThresholds, addThreshold and removeThreshold write
	 * it, and getThreshObjectsForOID reads it for every check.
	 */
	public static Hashtable<String, ThresholdObject> threshHash = new Hashtable<String, ThresholdObject>();
	/**
	 * The threshold objects as the poll module hands them over; each assignment is followed by
	 * addThresholds, which fills threshHash from it.
	 */
	static Vector threshVector = new Vector();
	/**
	 * Sink for generated events; while it is null, every checkThreshold overload returns the
	 * previous severity without evaluating anything.
	 */
	transient static PollToFaultIfc pfIfc =null;
	/**
	 * Timeout handed to SnmpTarget.setTimeout when getPercentageValueFromValue fetches the base
	 * value.
	 */
	static int  SNMP_TIMEOUT;
        /**
         * Supplies the regex-based token replacement and the per-policy graph properties (display
         * name, units) used when building messages.
         */
        static OpmDataUtil  graphUtil = OpmDataUtil.getInstance();

	/**
	 * Gets the first Threshold Object ( in the list ) for which the given string value has
	 * been received always check on a current value rather than change or delta
	 * @param oval , the string value obtained
	 * @param policyname the name of the policy
	 * @param pd the PolledData to which the policy has been associated
	 * @return The severity with which the given string values need be treated
	 */
	static int checkThreshold(String oval, String policyname,PolledData pd) {
		// Severity from the last poll; it is returned unchanged whenever nothing triggers, clears
		// or passes the failure count.
		int previousSeverity = pd.getPreviousSeverity();
		if(pfIfc == null){
			return previousSeverity;
		}
		if(oval==null) {
			return previousSeverity;
		}
		// Entries come back in ascending severity-key order, so which threshold wins depends on
		// that order, not on the order of names in the PolledData.
		Map<Integer, ThresholdObject> thMap = getThreshObjectsForOID(policyname,pd);
		ThresholdObject tobj = null;
		String allowed=null;
		String thresholdType = "";
		int severity = pd.getPreviousSeverity();
		int clearVal = SeverityInfo.getInstance().getClear() ;
                String clrmessage=null;
		String message=null;
		// The rearm check is applied only to the first string entry that has disallowed values;
		// later entries are only tested for triggering.
		boolean needToCheckRearm = true;
		boolean isAlarmSuppressed = SuppressAlarmDBUtil.isDeviceInSuppressionState(pd.getAgent());
		for( Map.Entry<Integer, ThresholdObject> entry : thMap.entrySet() ){
		    tobj = entry.getValue();
			if(tobj == null){
				continue;
			}
			if(!tobj.getKind().startsWith("string")){
				continue;
			}
			severity = tobj.getTriggerSeverity();
			thresholdType = tobj.getThresholdType();
			// A rearm can happen only while an alarm is active, that is, when the previous
			// severity is not clear.
			if(needToCheckRearm && (previousSeverity != clearVal)){
				String disAllowed = tobj.getDisAllowedValues();
				// An entry without disallowed values is skipped before needToCheckRearm is reset,
				// so the rearm check moves on to the next string entry.
				if(disAllowed == null){
					continue;
				}
				int resetSeverity = tobj.getResetSeverity();
				// On a rearm match the severity becomes the entry's reset severity, which need not
				// be clear; the clear event uses the clear message with $THRESHOLDVALUE set to the
				// allowed values.
				if(OpmCommonUtil.checkTextualRearmValue(oval, tobj.getRearmTextualType(), disAllowed)){
					previousSeverity = resetSeverity;
					if(tobj.getSendClearStatus()){
                        clrmessage = tobj.getClrMessage();
						String mesgtosend = customizeMessage(pd, policyname, oval,tobj.getAllowedValues(),clrmessage); 
						genEvent(previousSeverity, mesgtosend, tobj.getCategory(), pd);
					}
					pd.setFailureCount(0);
					return previousSeverity;
				}
			}
			// From here on no later entry is rearm-checked, even if this one does not trigger.
			needToCheckRearm = false;
			allowed = tobj.getAllowedValues();
			// The first entry whose allowed values match the string wins and ends the loop;
			// entries that do not match fall through to the next severity.
			if(OpmCommonUtil.checkTextualThresholdValue(oval, thresholdType, allowed)){
				if(pd.getSaveOnThreshold()){
					pd.setSavePollCount(-1);
				}
				// Staying at the same severity sends nothing and leaves the failure count as it
				// is.
				if(severity == previousSeverity){ 
					// Same severity gen repeated events without incrementing failure count
					return previousSeverity; 
				}
				else if (getFailureStatus(false, true , pd)){
					if(isAlarmSuppressed) {
						pd.setFailureCount(0);
					}	
					return previousSeverity;
				}
				pd.setFailureCount(0);
				previousSeverity = severity;
				// A suppressed device whose new state would be an alarm is reported as clear, and
				// no event is sent.
				if(previousSeverity != clearVal && isAlarmSuppressed) {
					previousSeverity = clearVal;
					return previousSeverity;
				}
				message = tobj.getMessage();
                                String mesgtosend = customizeMessage(pd, policyname, oval,allowed,message);
				genEvent(previousSeverity, mesgtosend,tobj.getCategory(), pd);
				return previousSeverity;
			}
		}
		// No entry matched, so the failure count restarts and the severity stays as before.
		pd.setFailureCount(0);
		return previousSeverity;
	}
        /**
         * Fills $MONITOR, $CURRENTVALUE, $THRESHOLDVALUE and $INSTANCE in a string-threshold
         * message. If the PolledData name differs from its policy and has no instance, the name is
         * used as the instance; multiple polled data, other than "stat", use the stored display
         * value instead.
         */
        private static String customizeMessage(PolledData pd,String policyName,String curVal,String thresVal,String message){
            // Dots in the instance become spaces, e.g. ".1.2" becomes "1 2" after trimming.
            String instance = pd.getInstance().replace('.',' ').trim();
            if (!pd.getName().equals(pd.getPolicyName()) && (instance.equals("-1")||instance.equals(""))){
                //No instance: the monitor name is used as instance.
                instance = pd.getName();
            }
            else if(pd.getIsMultiplePolledData() && !pd.getName().equals("stat")){
                instance = getInstanceData(pd.getId(), pd.getInstance());
            }
            Properties graphProps = getBasicGraphDetails(pd, instance);
            // Backslashes and dollar signs in the instance are escaped before use as replacement
            // text, the way Matcher.quoteReplacement treats the current value below.
            instance = graphUtil.findAndReplaceAll(instance,"\\\\", "\\\\\\\\");
            instance = graphUtil.findAndReplaceAll(instance,"\\$", "\\\\\\$");
            String monitor = graphProps.getProperty("DISPLAYNAME",policyName);
            monitor = monitor.replaceAll("\\\\","\\\\\\\\");
            message = graphUtil.findAndReplaceAll(message,"\\$MONITOR", monitor);
            message = graphUtil.findAndReplaceAll(message, "\\$CURRENTVALUE", Matcher.quoteReplacement(curVal));
            message = graphUtil.findAndReplaceAll(message,"\\$THRESHOLDVALUE",thresVal);
            message = graphUtil.findAndReplaceAll(message,"\\$INSTANCE",instance);
            // Carriage returns, line feeds and double quotes become spaces, so the event text
            // stays on one line without quotes.
            return message.replaceAll("(\\r|\\n|\")", " ");
        }
	/**
	 * Numeric form of the check for kinds long, percentage and multipleLong. A multipleLong entry
	 * carries pipe-separated lists: disallowed values serve as rearm values and allowed values as
	 * thresholds. Other kinds use the single threshold and rearm values.
	 */
	static int checkThreshold(long val, String policyname, PolledData pd){
		int previousSeverity = pd.getPreviousSeverity();
		if(pfIfc == null){
		    return previousSeverity;
		}
		Map<Integer, ThresholdObject> thMap = getThreshObjectsForOID(policyname,pd);
		long orgVal = val;
		ThresholdObject tobj = null;
		String thresholdType = "";
		long thresholdValue = 0;
		long rearmValue=0;
		int severity = pd.getPreviousSeverity();
		int clearVal = SeverityInfo.getInstance().getClear();
		String kind = "";
		boolean needToCheckRearm = true;
		String agent = pd.getAgent();
		// For VIWMI and VIWebService data belonging to a child of another object, suppression is
		// looked up for the parent object.
		if((pd.getProtocol().equals("VIWMI") || (pd.getProtocol().equals("VIWebService"))) && !pd.getAgent().equalsIgnoreCase(pd.getParentObj())) {
		   agent = pd.getParentObj();			
		}
		boolean isAlarmSuppressed = SuppressAlarmDBUtil.isDeviceInSuppressionState(agent);
		for( Map.Entry entry : thMap.entrySet() ){
			tobj = (ThresholdObject) entry.getValue();
			if(tobj == null){
				continue;
			}
			kind = tobj.getKind();
			if(!(kind.equalsIgnoreCase("long")) && 
				!(kind.equalsIgnoreCase("percentage"))&&
				!(kind.equalsIgnoreCase("multipleLong"))){
				continue;
			}
			severity = tobj.getSeverity();
			thresholdType = tobj.getThresholdType();
			thresholdValue = tobj.getThresholdValue();
			rearmValue = tobj.getRearmValue();
			if(kind.equalsIgnoreCase("percentage")){
				// A percentage entry compares val as a share of a value fetched over SNMP, e.g.
				// 250 of 1000 gives 25. The original value is kept in orgVal so each entry starts
				// from the raw poll result.
				val = getPercentageValueFromValue(orgVal, pd, tobj);
				// A -1 means the base could not be fetched or was zero; the whole check stops and
				// keeps the previous severity without trying other entries.
				if(val == -1){
				    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"),3);
					return previousSeverity;
				} 
			}
			else{
			    val = orgVal;
			}
			ArrayList rearmArr = new ArrayList();
			if(kind.equalsIgnoreCase("multipleLong")){
			    // Each token is parsed with Long.parseLong, so a non-numeric token throws
			    // NumberFormatException out of this method.
			    StringTokenizer disSt = new StringTokenizer(tobj.getDisAllowedValues(),"|");
			    while(disSt.hasMoreTokens()){
				rearmArr.add(Long.parseLong(disSt.nextToken()));
			    }
			}
			else{
			    rearmArr.add(rearmValue);
			}
			Iterator itrRearm = rearmArr.iterator();
			while(itrRearm.hasNext()){ 
			    rearmValue = (Long)itrRearm.next();
			    // Rearm values are tried in list order; the rearm check runs only for the first
			    // entry of a matching kind and only while an alarm is active.
			    if(needToCheckRearm && ((previousSeverity != clearVal) && (OpmCommonUtil.checkRearmValue( val , thresholdType, thresholdValue, rearmValue)))){
				previousSeverity=checkForRearmCondition(val,pd,previousSeverity,clearVal,tobj);
				// genClear always returns clearVal, so the first satisfied rearm value ends the
				// check as clear.
				if(previousSeverity==clearVal) {
					return previousSeverity;
				}
			    }
			}
			needToCheckRearm = false;
			ArrayList thresArr = new ArrayList();
			if(kind.equalsIgnoreCase("multipleLong")){
			    StringTokenizer allSt = new StringTokenizer(tobj.getAllowedValues(),"|");
			    while(allSt.hasMoreTokens()){
				thresArr.add(Long.parseLong(allSt.nextToken()));
			    }
			}
			else{
			    thresArr.add(thresholdValue);
			}
			Iterator itrSev = thresArr.iterator();
			while(itrSev.hasNext()){
			    thresholdValue = (Long)itrSev.next();
			    // Threshold values are tried in list order; the first one crossed decides the
			    // result for this entry.
			    if(OpmCommonUtil.checkThresholdValue( val, thresholdType, thresholdValue)){
				if(pd.getSaveOnThreshold()) {
					pd.setSavePollCount(-1);
				}
				// Repeating the current severity sends no event and does not advance the failure
				// count.
				if(severity == previousSeverity){
				    // Same severity gen repeated events without incrementing failure count
				    return previousSeverity;
				}
				else if(getFailureStatus(false, true, pd)){
					if(isAlarmSuppressed) {
						pd.setFailureCount(0);
					}
					return previousSeverity;
				}
				pd.setFailureCount(0);
				previousSeverity = severity;
				// A suppressed device whose new state would be an alarm is set to clear without an
				// event; otherwise the new severity is announced.
				if(previousSeverity != clearVal && isAlarmSuppressed) {
					previousSeverity = clearVal;
				}
				else {
					mygenevent(previousSeverity, tobj, val, pd);
				}
				return previousSeverity;
			    }
			}
		}
		// Nothing crossed, so the consecutive-crossing count starts over.
		pd.setFailureCount(0);
		return previousSeverity;
	}
	/**
	 * Double form of the numeric check with kinds double, percentage and multipleDouble. It
	 * follows the same rearm, failure-count and suppression rules as the long overload.
	 */
	static int checkThreshold(double val, String policyname, PolledData pd){
		int previousSeverity = pd.getPreviousSeverity();
		if(pfIfc == null){
		    return previousSeverity;
		}
		Map<Integer, ThresholdObject> thMap = getThreshObjectsForOID(policyname,pd);
		double orgVal = val;
		ThresholdObject tobj = null;
		String thresholdType = "";
		double thresholdValue = 0;
		double rearmValue=0.0;
		int severity = pd.getPreviousSeverity();
		int clearVal = SeverityInfo.getInstance().getClear();
		String kind = "";
		boolean needToCheckRearm = true;
		String agent = pd.getAgent();
		if((pd.getProtocol().equals("VIWMI") || (pd.getProtocol().equals("VIWebService"))) && !pd.getAgent().equalsIgnoreCase(pd.getParentObj())) {
			agent = pd.getParentObj();
		}
		boolean isAlarmSuppressed = SuppressAlarmDBUtil.isDeviceInSuppressionState(agent);
		for( Map.Entry entry : thMap.entrySet() ){
			tobj = (ThresholdObject) entry.getValue();
			if(tobj == null){
				continue;
			}
			kind = tobj.getKind();
			if(!(kind.equalsIgnoreCase("double")) && !(kind.equalsIgnoreCase("percentage"))
				&& !(kind.equalsIgnoreCase("multipleDouble"))){
				continue;
			}
			severity = tobj.getSeverity();
			thresholdType = tobj.getThresholdType();
			thresholdValue = tobj.getThresholdValue();
			rearmValue = tobj.getRearmValue();
			if(kind.equalsIgnoreCase("percentage")){
				// The percentage base is computed from the value cast to long, which drops the
				// fraction, e.g. 12.9 is used as 12.
				val = getPercentageValueFromValue((long)orgVal, pd, tobj);
				if(val == -1){
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"),3);
					return previousSeverity;
				} 
			}
			else{
			    val = orgVal;
			}
			ArrayList rearmArr = new ArrayList();
			if(kind.equalsIgnoreCase("multipleDouble")){
			    StringTokenizer disSt = new StringTokenizer(tobj.getDisAllowedValues(),"|");
			    while(disSt.hasMoreTokens()){
				rearmArr.add(Double.parseDouble(disSt.nextToken()));
			    }
			}
			else{
			    rearmArr.add(rearmValue);
			}
			Iterator itrRearm = rearmArr.iterator();
			while(itrRearm.hasNext()){
			    rearmValue = (Double)itrRearm.next();
			    if(needToCheckRearm && ((previousSeverity != clearVal)) && (OpmCommonUtil.checkRearmValue(val, thresholdType, thresholdValue, rearmValue ))){
				previousSeverity=checkForRearmCondition(val,pd,previousSeverity,clearVal,tobj);
				if(previousSeverity==clearVal) {
					return previousSeverity;
				}
			    }
			}
			needToCheckRearm = false;
			ArrayList thresArr = new ArrayList();
			if(kind.equalsIgnoreCase("multipleDouble")){
			    StringTokenizer allSt = new StringTokenizer(tobj.getAllowedValues(),"|");
			    while(allSt.hasMoreTokens()){
				thresArr.add(Double.parseDouble(allSt.nextToken()));
			    }
			}
			else{
			    thresArr.add(thresholdValue);
			}
			Iterator itrSev = thresArr.iterator();
			while(itrSev.hasNext()){
			    thresholdValue = (Double)itrSev.next();
			    if(OpmCommonUtil.checkThresholdValue( val, thresholdType, thresholdValue)){
				if(pd.getSaveOnThreshold()) {
					pd.setSavePollCount(-1);
				}
				if(severity == previousSeverity){  
				    // Same severity gen repeated events without incrementing failure count
				    return previousSeverity;
				}
				else if (getFailureStatus(false, true, pd)){
					if(isAlarmSuppressed) {
						pd.setFailureCount(0);
					}
					return previousSeverity;
				}
				pd.setFailureCount(0);
				previousSeverity = severity;
				if(previousSeverity != clearVal && isAlarmSuppressed) {
					previousSeverity = clearVal;
				}
				else {
					mygenevent(previousSeverity, tobj, val, pd);
				}
				return previousSeverity;
			    }
			}
		}
		pd.setFailureCount(0);
		return previousSeverity;
	}
	/**
	 * Sends the trigger event for a long value, with the text built by the long customizeMessage.
	 * If SeverityInfo has no name for sever, no event is sent.
	 */
	private static void mygenevent(int sever, ThresholdObject genThreshObj, long val, PolledData pd){
		genThreshObj.getMessage();
		String instance = pd.getInstance().replace('.',' ');
		String sevName = SeverityInfo.getInstance().getName(sever);
		String pdName = pd.getName();
		if(pdName.equals("stat")){
		    pdName = "Response Time";
		}
		else if(!pdName.equals(pd.getPolicyName())){
		    pdName = pd.getPolicyName() + " - " + pdName;
		}
		if(!(instance.trim().equals("")) && !(instance.trim().equals("-1"))){
			pdName = pdName +" , Instance = " + instance.trim();
		}
		if(sevName == null){
			return;
		}
		String mesgtosend = customizeMessage(pd,genThreshObj,val,sevName,genThreshObj.getMessage());
		genEvent( sever, mesgtosend, genThreshObj.getCategory(), pd);
	}
	/**
	 * Double counterpart of the long trigger sender; it likewise sends nothing when the severity
	 * has no name.
	 */
	private static void mygenevent(int sever, ThresholdObject genThreshObj, double val, PolledData pd){
		genThreshObj.getMessage();
		String instance = pd.getInstance().replace('.',' ');
		String sevName = SeverityInfo.getInstance().getName(sever);
		String pdName = pd.getName();
		if(pdName.equals("stat")){
		    pdName = "Response Time";
		}
		else if(!pdName.equals(pd.getPolicyName())){
		    pdName = pd.getPolicyName() + " - " + pdName;
		}
		if(!(instance.trim().equals("")) && !(instance.trim().equals("-1"))){
			pdName = pdName +" , Instance = " + instance.trim();
		}
		if(sevName == null){	 
			return;
		}
		String mesgtosend = customizeMessage(pd,genThreshObj,val,sevName,genThreshObj.getMessage());       
		genEvent( sever, mesgtosend, genThreshObj.getCategory(), pd);
	}

	/**
	 * Fills the $ tokens of a long-threshold message. The instance is worked out first, per
	 * protocol or monitor name, then prefixed by the MSSQL instance name when isMSSQLMonitor holds
	 * for the poll id. Monitor and units come from getBasicGraphDetails, with units defaulting to
	 * "%".
	 */
	private static String customizeMessage(PolledData pd,ThresholdObject genThreshObj,long val,String sevName,String message){
		String instance = pd.getInstance();
                if(pd.getProtocol().equals("VIWebService")){
                   // For VIWebService, an empty or "-1" instance, or one equal to the parent
                   // object, is replaced by the policy name.
                   if(instance.equals("-1") || instance.equals("") || (pd.getParentObj().equals(instance))){
                        instance = pd.getPolicyName();
                   }
                   else if(pd.getIsMultiplePolledData()){
                        instance = getInstanceData(pd.getId(), pd.getInstance());
                   }
                }
                else if(pd.getName().equals("DiskSpaceMonitor"))
		{
			// For DiskSpaceMonitor the values are divided by 1024 with integer division and the
			// units token is fixed to GB, e.g. 5120 gives 5 and 5119 gives 4. These tokens are
			// then gone before the generic replacements below, while the instance stays
			// unconverted.
			Long thrshVal = genThreshObj.getThresholdValue();
			thrshVal = thrshVal / 1024;
			Long rearmVal = genThreshObj.getRearmValue();
			rearmVal = rearmVal / 1024;
			Long value = val / 1024;
			message = graphUtil.findAndReplaceAll(message, "\\$CURRENTVALUE", value.toString());
            message = graphUtil.findAndReplaceAll(message,"\\$THRESHOLDVALUE",thrshVal.toString());
            message = graphUtil.findAndReplaceAll(message, "\\$REARMVALUE", rearmVal.toString());
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", "GB");
		}
		else
		{
			// In this branch the instance is normalised the same way as in the string-message
			// builder.
			instance = pd.getInstance().replace('.',' ').trim();
			if (!pd.getName().equals(pd.getPolicyName()) && (instance.equals("-1")||instance.equals(""))){
                //No instance: the monitor name is used as instance.
                instance = pd.getName();
            }
            else if(pd.getIsMultiplePolledData() && !pd.getName().equals("stat")){
                instance = getInstanceData(pd.getId(), pd.getInstance());
            }
		}
		
		String mssqlInstanceName = "";
		boolean mssqlMonitor = OpmCommonUtil.getInstance().isMSSQLMonitor(pd.getId());			
		if(mssqlMonitor)
		{
			mssqlInstanceName= OpmCommonUtil.getInstance().getMSSQLInstanceFromPD(pd);
		}
		// The prefix is empty unless isMSSQLMonitor holds for the poll id.
		message = mssqlInstanceName + message;
        Properties graphProps = getBasicGraphDetails(pd, instance);
        // Escapes backslashes and dollar signs in the instance, and below dollar signs in the
        // display name, so they remain literal in the replacement.
        instance = graphUtil.findAndReplaceAll(instance,"\\\\", "\\\\\\\\");
        instance = graphUtil.findAndReplaceAll(instance,"\\$", "\\\\\\$");
        String monitor = graphProps.getProperty("DISPLAYNAME",pd.getPolicyName());
        monitor = graphUtil.findAndReplaceAll(monitor,"\\$", "\\\\\\$");
        // For multipleLong the $REARMVALUE token receives the raw pipe-separated disallowed list,
        // since no single rearm value exists.
        if((genThreshObj.getKind()).equalsIgnoreCase("multipleLong")){
            message = graphUtil.findAndReplaceAll(message, "\\$MONITOR", monitor);
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", graphProps.getProperty("UNITS","%"));
            message = graphUtil.findAndReplaceAll(message, "\\$THRESHOLDVALUE", Long.toString(val));
            message = graphUtil.findAndReplaceAll(message,"\\$REARMVALUE", genThreshObj.getDisAllowedValues());
            message = graphUtil.findAndReplaceAll(message,"\\$CURRENTVALUE", Long.toString(val));
            message = graphUtil.findAndReplaceAll(message, "\\$SEVERITY", sevName);
            message = graphUtil.findAndReplaceAll(message,"\\$INSTANCE",instance);
        }
        else{
            message = graphUtil.findAndReplaceAll(message, "\\$MONITOR", monitor);
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", graphProps.getProperty("UNITS","%"));
            // Single-threshold kinds print the entry's own threshold and rearm values as plain
            // longs.
            message = graphUtil.findAndReplaceAll(message, "\\$THRESHOLDVALUE", Long.toString(genThreshObj.getThresholdValue()));
            message = graphUtil.findAndReplaceAll(message, "\\$REARMVALUE", Long.toString(genThreshObj.getRearmValue()));
            message = graphUtil.findAndReplaceAll(message, "\\$CURRENTVALUE", Long.toString(val));
            message = graphUtil.findAndReplaceAll(message,"\\$SEVERITY", sevName);
            message = graphUtil.findAndReplaceAll(message,"\\$INSTANCE",instance);
        }
        return message;
     }

		/**
		 * Double counterpart of the long message builder. It uses ReportUtil's graph decimal
		 * format for the single-threshold numbers and the entry's OID type as the disk units.
		 */
		private static String customizeMessage(PolledData pd,ThresholdObject genThreshObj,double val,String sevName,String message){
		String instance = pd.getInstance();
		if(pd.getProtocol().equals("VIWebService")){
                   if(instance.equals("-1") || instance.equals("") || (pd.getParentObj().equals(instance))){
                        instance = pd.getPolicyName();
                   }
                   else if(pd.getIsMultiplePolledData()){
                        instance = getInstanceData(pd.getId(), pd.getInstance());
                   }
		}
		else if(pd.getName().equals("DiskSpaceMonitor"))
		{
			String unit = genThreshObj.getOidType();
			// Only when the OID type reads GB are the disk values divided by 1024 and formatted,
			// e.g. 2048.0 becomes 2 in that format; for any other unit the numbers are left for
			// the generic replacements.
			if(unit.equals("GB"))
			{
				Double thrshVal = (double) genThreshObj.getThresholdValue();
				thrshVal = thrshVal / 1024;
				Double rearmVal = (double) genThreshObj.getRearmValue();
				rearmVal = rearmVal / 1024;
				Double value = val / 1024;
				message = graphUtil.findAndReplaceAll(message, "\\$CURRENTVALUE", ReportUtil.getGraphDecimalFormat(value));
				message = graphUtil.findAndReplaceAll(message,"\\$THRESHOLDVALUE",ReportUtil.getGraphDecimalFormat(thrshVal));
				message = graphUtil.findAndReplaceAll(message, "\\$REARMVALUE", ReportUtil.getGraphDecimalFormat(rearmVal));
			}
			// Whatever the OID type holds becomes the $UNITS text for disk space.
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", unit);
		}
		else
		{
			instance = pd.getInstance().replace('.',' ').trim();
			if (!pd.getName().equals(pd.getPolicyName()) && (instance.equals("-1")||instance.equals(""))){
                //No instance: the monitor name is used as instance.
                instance = pd.getName();
            }
            else if(pd.getIsMultiplePolledData() && !pd.getName().equals("stat")){
                instance = getInstanceData(pd.getId(), pd.getInstance());
            }
		}
		
		String mssqlInstanceName = "";
		boolean mssqlMonitor = OpmCommonUtil.getInstance().isMSSQLMonitor(pd.getId());			
		if(mssqlMonitor)
		{
			mssqlInstanceName= OpmCommonUtil.getInstance().getMSSQLInstanceFromPD(pd);
		}
		message = mssqlInstanceName + message;
        Properties graphProps = getBasicGraphDetails(pd, instance);
        instance = graphUtil.findAndReplaceAll(instance,"\\\\", "\\\\\\\\");
        instance = graphUtil.findAndReplaceAll(instance,"\\$", "\\\\\\$");
        String monitor = graphProps.getProperty("DISPLAYNAME",pd.getPolicyName());
        monitor = graphUtil.findAndReplaceAll(monitor,"\\$", "\\\\\\$");
        if((genThreshObj.getKind()).equalsIgnoreCase("multipleDouble")){
            message = graphUtil.findAndReplaceAll(message, "\\$MONITOR", monitor);
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", graphProps.getProperty("UNITS","%"));
            message = graphUtil.findAndReplaceAll(message, "\\$THRESHOLDVALUE", Double.toString(val));
            message = graphUtil.findAndReplaceAll(message,"\\$REARMVALUE",genThreshObj.getDisAllowedValues());
            message = graphUtil.findAndReplaceAll(message,"\\$CURRENTVALUE", Double.toString(val));
            message = graphUtil.findAndReplaceAll(message, "\\$SEVERITY", sevName);
            message = graphUtil.findAndReplaceAll(message,"\\$INSTANCE",instance);
        }
        else{
            message = graphUtil.findAndReplaceAll(message, "\\$MONITOR", monitor);
			message = graphUtil.findAndReplaceAll(message, "\\$UNITS", graphProps.getProperty("UNITS","%"));
            // Threshold and rearm values go through the same decimal format as the current value,
            // so the three numbers read alike in the message.
            message = graphUtil.findAndReplaceAll(message, "\\$THRESHOLDVALUE", ReportUtil.getGraphDecimalFormat(genThreshObj.getThresholdValue()));
            message = graphUtil.findAndReplaceAll(message, "\\$REARMVALUE", ReportUtil.getGraphDecimalFormat(genThreshObj.getRearmValue()));
            message = graphUtil.findAndReplaceAll(message, "\\$CURRENTVALUE", ReportUtil.getGraphDecimalFormat(val));
            message = graphUtil.findAndReplaceAll(message,"\\$SEVERITY",sevName);
             message = graphUtil.findAndReplaceAll(message,"\\$INSTANCE",instance);
        }
        return message;
    }

    /**
     * Returns the display name and units for a message. For "stat" data these are fixed:
     * Packet_Loss gives Packet Loss in %, and any other instance gives Response Time in ms.
     * Everything else comes from graphUtil for the policy name.
     */
    private static Properties getBasicGraphDetails(PolledData pd, String instance){
        if(pd.getName().equals("stat")){
            Properties toRet = new Properties();
            if(instance.equals("Packet_Loss")){
                toRet.setProperty("DISPLAYNAME","Packet Loss");
				toRet.setProperty("UNITS", "%");
                return toRet;
            }
            toRet.setProperty("DISPLAYNAME","Response Time");
		    toRet.setProperty("UNITS", "ms");
            return toRet;
        }
        // The callers give defaults when DISPLAYNAME or UNITS is absent: the policy name and "%".
        return graphUtil.getBasicGraphDetails(pd.getPolicyName());
    }

	/**
	 * Sends a clear event for a long value, using the entry's clear message and the name
	 * SeverityInfo gives the clear severity.
	 */
	private static void mygenClearEvent(int sever, ThresholdObject tobj, long val, PolledData pd){
		tobj.getClrMessage();
		String pdName = pd.getName();
		String instance = pd.getInstance().replace('.',' ');
		if(pdName.equals("stat")){
		    pdName = "Response Time";
		}
		else if(!pdName.equals(pd.getPolicyName())){
		    pdName = pd.getPolicyName() + " - " + pdName;
		}
		if(!(instance.trim().equals("")) && !(instance.trim().equals("-1"))){
			pdName = pdName +" , Instance  " + instance.trim();
		}
		String mesgtosend = customizeMessage(pd,tobj,val,SeverityInfo.getInstance().getName(sever),tobj.getClrMessage());
		genEvent( sever, mesgtosend, tobj.getCategory(), pd);
	}
	/**
	 * Double counterpart of the clear sender, with the message formatted by the double
	 * customizeMessage.
	 */
	private static void mygenClearEvent(int sever, ThresholdObject tobj, double val, PolledData pd){
		tobj.getClrMessage();
		String pdName = pd.getName();
		String instance = pd.getInstance().replace('.',' ');
		if(pdName.equals("stat")){
		    pdName = "Response Time";
		}
		else if(!pdName.equals(pd.getPolicyName())){
		    pdName = pd.getPolicyName() + " - " + pdName;
		}
		if(!(instance.trim().equals("")) && !(instance.trim().equals("-1"))){
			pdName = pdName +" , Instance  " + instance.trim();
		}
		String mesgtosend = customizeMessage(pd,tobj,val,SeverityInfo.getInstance().getName(sever),tobj.getClrMessage());
		genEvent( sever, mesgtosend, tobj.getCategory(), pd);
	}
	/**
	 * Each event is passed to pfIfc twice: once with the PolledData, and once with its agent, OID
	 * and instance as separate values.
	 */
	private static void genEvent(int sev, String msg, String category, PolledData pd){
		pfIfc.genInputEvent(sev, msg, category, pd);
		pfIfc.genInputEvent( sev, msg, pd.getAgent(),pd.getOid(),category,pd.getInstance());
	}
	/**
	 * Gets the threshold objects configured for the given PolledData,
	 * keyed and ordered by severity.
	 * Returns null if the PolledData has no name.
	 */
	private static Map<Integer, ThresholdObject> getThreshObjectsForOID(String policyname,PolledData pd){
		ThresholdObject obj = null;
		// TreeMap keeps the entries sorted by severity in ascending order; the checkThreshold
		// loops depend on that order.
		Map<Integer, ThresholdObject> retMap = new TreeMap<Integer, ThresholdObject>();
		Vector namesVect = new Vector();
		// The result is never null: a missing name or an empty list of threshold names yields an
		// empty map, so callers simply loop zero times.
		if(pd.getName() == null){
			return retMap;
		}
		
		// Multiple polled data hold threshold names per instance, so only the names for this
		// instance are looked up.
		if(pd.getIsMultiplePolledData()){
		    namesVect = ((MultiplePolledData)pd).getThresholdNames(pd.getInstance());
		}
		else{
		    namesVect = pd.getThresholdNames();
		}
		if(namesVect == null || namesVect.size() == 0){
			return retMap;
		}
		Enumeration en = namesVect.elements();
		while(en.hasMoreElements()){
			obj = threshHash.get(en.nextElement());
			if(obj != null){
				// Names missing from threshHash are skipped, and two entries with the same
				// severity overwrite each other, leaving the later name.
				retMap.put(obj.getSeverity(), obj);
			}
		}
		return retMap;
	}

	/**
	 * Replaces the whole threshold table with the given objects, holding the table's lock so that
	 * Hashtable get and put calls in other threads wait until the refill ends. With duplicate
	 * names, the last object wins.
	 */
	static void addThresholds( Vector threshVec ){
		synchronized(threshHash){
			threshHash.clear();
			for(Enumeration en = threshVec.elements() ; en.hasMoreElements() ; ){
                ThresholdObject thObj = (ThresholdObject)en.nextElement();
				threshHash.put(thObj.getName(), thObj );
			}
		}
	}
	
	/**
	 * Adds or replaces a single entry under its name, without clearing the others.
	 */
	static void addThreshold( ThresholdObject thObj )
	{
	    threshHash.put(thObj.getName(), thObj );
	}
	
	/**
	 * Removes the entry stored under this object's name; other objects with a different name are
	 * not affected.
	 */
	static void removeThreshold(ThresholdObject thObj)
	{
	    threshHash.remove(thObj.getName());
	}

	/**
	 * Fetches the threshold's OID through SNMP and returns val as a percentage of it.
	 * Returns -1 if the fetched value is zero or missing, 0 if it cannot be read as a long.
	 */
	private static long getPercentageValueFromValue(long val, PolledData pd,ThresholdObject tobj){
		Long Val = null;
		SnmpTarget target = new SnmpTarget();
	    try{
            // Version strings map to the library codes 3 for v3 and 1 for any v2 variant, else 0
            // for v1. Only v3 sets a principal and context.
            if(pd.getSnmpVersion().equals("v3")){
                target.setSnmpVersion(3);
                target.setPrincipal(pd.getUserName());
                target.setContextName(pd.getContextName());  
            }
            else if(pd.getSnmpVersion().startsWith("v2")){
                target.setSnmpVersion(1);
            }
            else if(pd.getSnmpVersion().equals("v1")){
                target.setSnmpVersion(0);
            }
            target.setTimeout(SNMP_TIMEOUT);
            target.setCommunity( pd.getCommunity());
            target.setTargetHost(pd.getDnsName());
            target.setTargetPort(pd.getPort());
            // The OID gets its suffix from the entry's OID type, see getOidWithSuffix.
            SnmpVar var = target.snmpGet(new SnmpOID(getOidWithSuffix(tobj,pd)));
            if(var == null){
                return -1;
            }
            // Type 2 is read as an Integer and type 70 as a 64-bit counter, going by the casts;
            // any other type must hold a Long.
            if(var.getType()== 2)
            {
                Val = new Long(((Integer)var.toValue()).longValue());
            }
            else if(var.getType()== 70)
            {
                BigInteger bigVal = ((SnmpCounter64)var).toBigInteger();
                Val = new Long(bigVal.longValue());
            }
            else{
                try{
                Val = (Long)var.toValue();
                }
            	catch(ClassCastException cce){
					// A value of another Java type yields 0 rather than -1, so the caller goes on
					// to test a percentage of 0.
					NmsLogMgr.POLLUSER.fail(NmsUtil.GetString("Exception while calculating percentage ")+cce,cce);
					return 0;
            	}
            }
	    }
	    catch(Exception e){
			e.printStackTrace();
	    }
		finally{
			cleanUp(target);
		}
		// A failed fetch or an exception leaves Val null; both this and a zero base return -1,
		// which avoids dividing by zero.
		if(Val == null){
			return -1;
		}
		if(Val.longValue() == 0){
			return -1;
		}
		// Integer arithmetic truncates, e.g. 999 of 1000 gives 99. The multiplication by 100 can
		// overflow for very large values.
		return (val*100)/Val;
	}
	/**
	 * Frees the SNMP session resources; the finally block of the percentage fetch calls it on
	 * every path.
	 */
	static void cleanUp(SnmpTarget target){
		if(target != null){
		    target.releaseResources();
		    target = null;
		}
	}
	/**
	 * Builds the full OID to fetch for a percentage base from the entry's OID and its type; types
	 * other than node, multiple and interface return the OID unchanged.
	 */
	private static String getOidWithSuffix(ThresholdObject tobj, PolledData pd){
		String oid = tobj.getOidValue();
		String oidType = tobj.getOidType();
		if(oidType.equalsIgnoreCase("node")){
			// A node OID ending in a dot gets the scalar suffix 0, e.g. 1.2.3. becomes 1.2.3.0.
			if(oid.endsWith(".")){
				oid += "0";
			}
		}
		else if(oidType.equalsIgnoreCase("multiple")){	
			// For multiple, the trailing dot is dropped and the instance appended directly, so the
			// instance must bring its own separator, e.g. 1.2.3. with .7 gives 1.2.3.7.
			if(oid.endsWith(".")){
		        int len = oid.length()-1;	
			    oid = oid.substring(0,len);
			}
			oid = oid + pd.getInstance();
		}
		else if(oidType.equalsIgnoreCase("interface")){
		    // For interface a dot is ensured before the PolledData suffix, e.g. 1.2.3 with suffix
		    // 4 gives 1.2.3.4.
		    if(!oid.endsWith(".")){
				oid += ".";
		    }
		    NmsLogMgr.POLLUSER.log("WARNING :::: Trying to fetch interface index from polleddata. This will create problem in LEE.",3);
		    oid = oid + pd.getSuffix();
		}

		return oid;
	}

	/**
	 * Counts one more consecutive crossing when generate is set and says whether to keep holding
	 * the old severity. A negative count restarts at 1.
	 */
	private static boolean getFailureStatus(boolean armed, boolean generate , PolledData pd){
		if(generate){
			if(pd.getFailureCount() >= 0){
				pd.setFailureCount(pd.getFailureCount()+1);
			}
			else{
				pd.setFailureCount(1);
			} 
		}
		//Returns false only when the failure count has reached the failure threshold.
		if(pd.getFailureCount()==pd.getFailureThreshold()){
			return false;
		}

		return true;
	}
	
	/**
	 * Clears the alarm for a long value by delegating to genClear, so the result is always
	 * clearVal.
	 */
	private static int checkForRearmCondition(long val,PolledData pd,int previousSeverity,int clearVal, ThresholdObject tobj){
		return genClear(tobj,clearVal,pd,val,previousSeverity);
	}
	private static int checkForRearmCondition(double val,PolledData pd,int previousSeverity,int clearVal, ThresholdObject tobj){
		return genClear(tobj,clearVal,pd,val,previousSeverity);
	}
	/**
	 * Resets the failure count and returns clearVal; a clear event is sent only when the entry
	 * asks for clear status.
	 */
	private static int genClear(ThresholdObject tobj, int clearVal,PolledData pd,long val, int previousSeverity){
	    pd.setFailureCount(0);
	    previousSeverity = clearVal;
		if(tobj.getSendClearStatus())
		{
			mygenClearEvent(clearVal,tobj,val,pd);
		}
	    return previousSeverity;
	}
	
	/**
	 * Double counterpart of genClear with the same reset, event and return rules.
	 */
	private static int genClear(ThresholdObject tobj, int clearVal,PolledData pd,double val, int previousSeverity){
	    pd.setFailureCount(0);
	    previousSeverity = clearVal;
		if(tobj.getSendClearStatus()){
			mygenClearEvent(clearVal,tobj,val,pd);
		}
	    return previousSeverity;
	}
        //Looks up the stored display value of an instance of a multiple polled data.
        public static String getInstanceData(long id, String instance){
            Row row = new Row("InstanceData");
            row.set("POLLID", new Long(id));
            row.set("INSTANCE", instance);
            try
            {
                // Reads the InstanceData row matching the poll id and instance and returns its
                // VALUE. If no row exists or the lookup throws, the given instance is returned as
                // is.
                DataObject data = DataAccess.get("InstanceData", row);
                if (data.isEmpty())
                    return instance;
                else
                {
                    Row r = data.getFirstRow("InstanceData");
                    return (String)r.get("VALUE");
                }
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            return instance;
        }
        /**
         * Returns triggerSeverity, after setting savePollCount to -1 when the data saves on
         * threshold. The message and category it reads go only to its own parameters, so callers
         * see nothing but the returned severity.
         */
        private static int genThresholdEvent(PolledData pd, ThresholdObject tobj, int triggerSeverity, int previousSeverity, boolean armed,
				                            int genInt, String genMesg, String genCategory){
			if(pd.getSaveOnThreshold()) {
				pd.setSavePollCount(-1);
			}
			genInt = triggerSeverity;
			genMesg = tobj.getMessage();
			genCategory = tobj.getCategory();
			return genInt;
        }
}
