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

/**
 * This class sets the severity for a OID for which threshold data is supplied based on its current value.
 * A Fault Event will be generated depending on the new Severity for the OID.
 */
class  ThresholdUtil
{


    static Hashtable policyOidThreshHash = new Hashtable();
    static Hashtable threshHash		= new Hashtable();

    static transient PollToFaultIfc pfIfc = null;

    static int SNMP_TIMEOUT;



    /**
     * This method checks the value with respect to the Non Numeric Type thresholds associated with 
     * the poll data and takes the appropriate action based on the threshold specification.
     * For oid values : return type of this mechanism, if a threshold is associated for a particular
     * oid , threshold will be checked for the value and corresponding actions will be taken for 
     * severity change.
     */
    static int checkThreshold(String value,String oid, PolledData pData)
    {

        Vector          vThresholdObjs=null;
        ThresholdObject objthresh = null;
		String			allowedValues=null; 
		String			disallowedValues=null; 
		int             thresholdSeverity=0;
		String			eventMessage	="";
		int 		    setUpSev = 0;
        int             severityInSQL = pData.getPreviousSeverity();
		boolean			eventGenerated=false;
		String 			category = "";
		String			message = "";
        int             currentSeverity=0;
		boolean 		maxEventGen = false;

        currentSeverity  = severityInSQL;
        // With no fault interface there is nowhere to send events, so the stored severity is
        // returned unchanged.
        if(pfIfc == null) 
            return severityInSQL;
		// A null value cannot be matched against any list, so the severity is left unchanged.
		if(value == null)
			return severityInSQL;

        vThresholdObjs  = getThreshObjectsForOID(oid,pData);
        // Check for Normal Event 
        Enumeration enumObj = vThresholdObjs.elements();
		while(enumObj.hasMoreElements())		
		{
			objthresh = (ThresholdObject)enumObj.nextElement();
			if(objthresh == null)
			{
				continue;
			}
			if(objthresh.getKind().equalsIgnoreCase("string"))
            {
				thresholdSeverity = objthresh.getTriggerSeverity();
				setUpSev = objthresh.getResetSeverity();
				// A clear can only come from a threshold whose trigger severity equals the stored
				// severity. An allowed value resets the severity to that threshold's reset
				// severity and stops the scan, so list order decides which clear message is sent.
				if(currentSeverity == thresholdSeverity)
                {
					allowedValues = objthresh.getAllowedValues();
                    if(allowedValues != null)
                    {
                        boolean check = NmsUtil.checkString(value,allowedValues);
                        if(check)
                        {
                            eventGenerated  = true;
                        }
						if(eventGenerated)
						{
                            currentSeverity = setUpSev;
                            eventMessage = 		(objthresh.getClrMessage())+ pData.getExtension() + " Value: " + 
												value +
                                                " Data: " + pData.getName() +
                                                " : " + pData.getAgent() +
                                                " : " + pData.getOid()	;
							genEvent(currentSeverity,eventMessage,objthresh.getCategory(),pData);
							pData.setFailureCount(0);
							break;
						}
                    }
                }
            }
        }
        // Check for threshold events
        enumObj = vThresholdObjs.elements();
        int clearSeverity=SeverityInfo.getInstance().getClear();
        while(enumObj.hasMoreElements())
        {
           objthresh = (ThresholdObject)enumObj.nextElement();
           if(objthresh == null) 
			{
				continue;
			}
            if(objthresh.getKind().equalsIgnoreCase("string"))
            {
                //comparing the Object severity and the maximum Severity Reached
				thresholdSeverity = objthresh.getTriggerSeverity();
                // After a clear, every string threshold is checked again, so a value that is both
                // allowed and disallowed can clear and raise in the same poll.
                if(eventGenerated || SeverityInfo.getInstance().compare(thresholdSeverity,currentSeverity)>0)
                {
                    //now we check whether the value is one of the disallowed values
					disallowedValues = objthresh.getDisAllowedValues(); 
					// Here clearSeverity is reused as the highest severity matched so far. Each
					// disallowed match must beat it, so the most severe matching threshold
					// supplies the message and category.
					if(disallowedValues != null && SeverityInfo.getInstance().compare(thresholdSeverity,clearSeverity)>0)
					{
						boolean check = NmsUtil.checkString(value,disallowedValues);
						if(check)
						{	
                            if(pData.getSaveOnThreshold())
                                pData.setSavePollCount(-1);
							clearSeverity = thresholdSeverity;
							message = objthresh.getMessage();
							category = objthresh.getCategory();
                            maxEventGen = true;
						}
					}
				}

            }
        }
        // A breach is sent only after the failure count gates it. While the breach is held back,
        // the severity returned is the stored one, or the reset severity if a clear just happened.
        if(maxEventGen)
		{
			if(getFailureStatus(false,false,pData))
			{
				return currentSeverity;
			}
			pData.setFailureCount(0);
			currentSeverity = clearSeverity;
			eventMessage = message + pData.getExtension() + " Value: " +
                                                value +
                                                " Data: " + pData.getName() +
                                                " : " + pData.getAgent() +
                                                " : " + pData.getOid();
            genEvent(currentSeverity,eventMessage,category , pData);
        }
        else if (!eventGenerated)
		{
			pData.setFailureCount(0);
		}

        return currentSeverity;

    }



    /**
     * This method checks the value with respect to the numeric  thresholds associated with 
     * the poll data and takes the appropriate action based on the threshold specification.
     * For oid values : return type of this mechanism, if a threshold is associated for a particular
     * oid , threshold will be checked for the value and corresponding actions will be taken for 
     * severity change.
     */
    static int checkThreshold(long value,String oid, PolledData pData)
    {

        Vector          vThresholdObjs=null;
        ThresholdObject objthresh = null;
        int		    severityInSQL = pData.getPreviousSeverity();
        int             currentSeverity=severityInSQL;
		boolean 		  maxEventGen = false;
        long            thresholdValue = 0;
        long            actualValue =0;
        long            rearmValue =0;
        long              userEnteredValue=0;

        if(pfIfc == null) 
            return severityInSQL;

        //get the pollData thresholds per instance
        vThresholdObjs  = getThreshObjectsForOID(oid,pData);
        userEnteredValue=value;

        // Check for Normal Event 
        Enumeration enumObj = vThresholdObjs.elements();
		int clearSeverity=SeverityInfo.getInstance().getClear();
		int eventSeverity=clearSeverity;
		boolean clrFlag=false;
		ThresholdObject eveObj=null;
		long eveValue=0;
		while(enumObj.hasMoreElements())		
        {
            objthresh = (ThresholdObject)enumObj.nextElement();
            if(objthresh == null)
            {
                continue;
            }
            String kind		= objthresh.getKind();
            if( kind.equalsIgnoreCase("long")
			|| kind.equalsIgnoreCase("percentage"))
			{
                // Only thresholds at the stored severity can rearm, and only the first one in list
                // order is tested. The break leaves the loop whether or not that threshold
                // rearmed.
                if(severityInSQL == objthresh.getSeverity())
				{
                    if(kind.equalsIgnoreCase("percentage")){
                        actualValue=getPercentageValueFromValue(userEnteredValue,pData,objthresh); 
                        if(actualValue==-1){
                            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"), 3);
                            return severityInSQL;
                        }
                    }else actualValue=userEnteredValue;
                    String thType = objthresh.getThresholdType();
                    rearmValue=objthresh.getRearmValue();
                    // Rearm means leaving the breached side. For "max" the value must fall below
                    // the rearm value, for "min" it must rise above it, and for "equal" it must
                    // match the rearm value.
                    if(thType.equalsIgnoreCase("max")){
                        if(actualValue < rearmValue){
                            currentSeverity = checkForRearmCondition(actualValue,pData,true,maxEventGen,severityInSQL,clearSeverity, objthresh);
                            if(currentSeverity==clearSeverity){
                                clrFlag=true;
                            }   
                                     
                        }
                    }else if(thType.equalsIgnoreCase("min")){
                        if(actualValue > rearmValue){
                            currentSeverity = checkForRearmCondition(actualValue,pData,true,maxEventGen,severityInSQL,clearSeverity, objthresh);       
                            if(currentSeverity==clearSeverity){
                                clrFlag=true;
                            }
                        }
                    }
                    else if(thType.equalsIgnoreCase("equal")){
                        if(actualValue == rearmValue){
                            currentSeverity = checkForRearmCondition(actualValue,pData,true,maxEventGen,severityInSQL,clearSeverity, objthresh);
                            if(currentSeverity==clearSeverity){
                                clrFlag=true;   
                            }
                        }  
                    }  
                    break;
                }
             }         
        }
        // Check for threshold events
        enumObj = vThresholdObjs.elements();
        while(enumObj.hasMoreElements())
        {
            objthresh = (ThresholdObject)enumObj.nextElement();
            if(objthresh == null) 
            {
                continue;
            }
            String kind		= objthresh.getKind();
            if( kind.equalsIgnoreCase("long")||kind.equalsIgnoreCase("percentage"))
            {
               //comparing the Object severity and the maximum Severity Reached
                int severity   = objthresh.getSeverity();
                String thType = objthresh.getThresholdType();
                thresholdValue=objthresh.getThresholdValue();
                rearmValue=objthresh.getRearmValue();
                //For percentage thresholds the value is compared as value * 100 / max value read from the agent

                if(kind.equalsIgnoreCase("percentage")){
                     actualValue=getPercentageValueFromValue(userEnteredValue,pData,objthresh); 
                     if(actualValue==-1){
                         NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot calculate percentage ,Zero value returned when getting Value for the oid given"), 3);
                         return currentSeverity;
                     }
                }else actualValue=userEnteredValue;
                if(thType.equalsIgnoreCase("max")){
                     if(actualValue > thresholdValue){       // if the poll val > threshold value gen event
                        if(pData.getSaveOnThreshold())
                            pData.setSavePollCount(-1);  
                           // A breach becomes the candidate only if it is above the current
                           // severity, or the value has just rearmed, and above the best candidate
                           // so far. The highest-severity breach wins. Because eventSeverity
                           // starts at clear, thresholds at clear severity never win.
                           if((clrFlag||SeverityInfo.getInstance().compare(severity,currentSeverity)>0)&&
                            SeverityInfo.getInstance().compare(severity,eventSeverity)>0){
                            eventSeverity = severity;
                            eveObj=objthresh;
                            eveValue = actualValue;
							maxEventGen = true;
                        }
                    }
                }
                else if(thType.equalsIgnoreCase("min")){
                    if(actualValue <thresholdValue){  // gen Event
                        if(pData.getSaveOnThreshold())
                            pData.setSavePollCount(-1);
                       if((clrFlag||SeverityInfo.getInstance().compare(severity,currentSeverity)>0)&&
                        SeverityInfo.getInstance().compare(severity,eventSeverity)>0){                    
                            eventSeverity = severity;
                            eveObj=objthresh;
							maxEventGen = true;
							eveValue = actualValue;
                     }

                    }
                 }
                 else if(thType.equalsIgnoreCase("equal")){
                     if(actualValue == thresholdValue){ // generate Event
                        if(pData.getSaveOnThreshold())
                            pData.setSavePollCount(-1);
                       if((clrFlag||SeverityInfo.getInstance().compare(severity,currentSeverity)>0)&&
                        SeverityInfo.getInstance().compare(severity,eventSeverity)>0){                    

                            eventSeverity = severity;
                            eveObj=objthresh;
							maxEventGen = true;
							eveValue = actualValue;
                        }
                    }
                }
            }

        }
            if(maxEventGen)
			{
				// Repeated breaches are needed before the event goes out. Until then the severity
				// stays as it was, or at clear if a rearm just happened.
				if(getFailureStatus(false,false,pData))
				{
					return currentSeverity;
				}
				pData.setFailureCount(0);
				currentSeverity = eventSeverity;
				mygenevent(currentSeverity,eveObj,eveValue,pData);
            }
		else if (!clrFlag)
		{
			pData.setFailureCount(0);
		}

        return currentSeverity;

    }



    /**
     * This method generates the event for a threshold breach of the oid.
     * @param severity  the current severity for the oid.
     * @param thrObj    the ThresholdObject assciated with the oid
     * @param currVal   the current value for the oid
     */
    private static void mygenevent(int severity,ThresholdObject thrObj,long currVal,PolledData pData)
	{

		String message		= thrObj.getMessage()		;
		String instance		= pData.getInstance()		;
		instance			= instance.replace('.',' ')	;
		String curSer		= SeverityInfo.getInstance().getName(severity)	;	
		String op			= "";
		String mib			= pData.getName();

		String finalPollName		= ""		;
		// The poll name is "Response Time" for "stat", the bare name when it equals the policy
		// name, and otherwise "policy - name". For example, policy "P" with name "n" and instance
		// "1.2" gives "P - n , Instance = 1 2".
		if(mib.equals("stat"))
		{
		 	finalPollName	= "Response Time";
		}
		else if (mib.equals(pData.getPolicyName()))
		{
			finalPollName	= mib 	;
		}

		else	
		{
			finalPollName	= pData.getPolicyName() + " - " + mib ;
		}

		// An empty instance or "-1" is left out of the message.
		if( ( !instance.trim().equals("") )  &&
								( !instance.trim().equals("-1") ) )
		{
		 		finalPollName 	= finalPollName + " , Instance"+op+" = "+instance.trim()	;
		}

		// A severity with no name produces no event at all.
		if(curSer == null) return ;
        message 	= new String(message +
							" : " + finalPollName  +" : Curent Value : "+ currVal +
							" : Threshold value : " + thrObj.getThresholdValue() +
							 " : Severity : " + curSer + 
							" : Rearm Value: "+thrObj.getRearmValue());
        genEvent(severity,message,thrObj.getCategory(),pData); 

	}

	private static void mygenClearEvent(int severity, ThresholdObject thrObj, long currVal, PolledData pData )
	{
		String message      =  thrObj.getClrMessage();
		String mib			= 	pData.getName();
		String instance		= 	pData.getInstance();
		String finalPollName		= ""		;

		instance	= instance.replace('.',' ');
		
		// find depending upon what to append to name
		if(mib.equals("stat"))
		{
		 	finalPollName	= "Response Time";
		}
		else if (mib.equals(pData.getPolicyName()))
		{
			finalPollName	= mib 	;
		}

		else	
		{
			finalPollName	= pData.getPolicyName() + " - " + mib ;
		}

		if( ( !instance.trim().equals("") )  &&
								( !instance.trim().equals("-1") ) )
		{
		 	finalPollName = finalPollName + " , Instance  " + instance.trim() ;
		}
        
		message = new String(message + " : "  +finalPollName 
                        + " : Current Value: " +currVal
						+" : Threshold value : "+thrObj.getThresholdValue()
						+" : Rearm Value: "+thrObj.getRearmValue());
		genEvent(severity,message,thrObj.getCategory(),pData);
	}



    private static void genEvent(int severity,String message, String category,PolledData pData)
    {
        // Each event is sent through both genInputEvent overloads: once with the poll data and
        // once with its agent, OID and instance.
        pfIfc.genInputEvent(severity,message,category,pData);
        pfIfc.genInputEvent(severity,message,pData.getAgent(),pData.getOid(),category,pData.getInstance());
    }



    /**
     * This method returns all the Threshold objects associated with the given poll data.
     * @param oid for which the threshold objects are to be searched from.
     */
    private static Vector getThreshObjectsForOID(String oid, PolledData pData)
    {
        Object obj = null;
        Vector vData = new Vector();
		Vector timeData = new Vector();
		Vector vThresh = null;
        if(pData.getName() == null) return vData;

        // Multiple poll data keep threshold names per instance, so the lookup uses this poll's
        // instance.
        if ( pData.getIsMultiplePolledData())			
        {
			vThresh=((MultiplePolledData)pData).getThresholdNames(pData.getInstance());
        }
		else
			vThresh=pData.getThresholdNames();

        //if there are no thresholds return an empty vector
        if(vThresh == null || vThresh.size() == 0) 
        {                       
            return vData;
        }
        
        Enumeration enumObj = vThresh.elements();
        while(enumObj.hasMoreElements())
        {
            // Names with no registered threshold are skipped. The result keeps the order of the
            // names, which the clear pass in checkThreshold depends on.
            obj  = threshHash.get(enumObj.nextElement());
            if(obj != null)
                vData.addElement(obj);
        }

        return vData;
    }

    /**
     * Method to add Threshold objects into the hash, replacing the existing ones.
     * This vector holds the collection of threshold objects.
     * @param Vector containing the Threshold objects
     */
    static void addThresholds(Vector vThresh)
    {
		ThresholdObject thrObj = null;
        // The clear and the refill happen under one lock, so a thread synchronizing on threshHash
        // never sees a half-built table. Thresholds are keyed by name, and a later duplicate name
        // replaces the earlier one.
        synchronized(threshHash)
        {
            threshHash.clear();
            Enumeration enumObj = vThresh.elements();
			while(enumObj.hasMoreElements())		
			{
				thrObj=(ThresholdObject)enumObj.nextElement();
				threshHash.put(thrObj.getName(), thrObj);
			}
        }
    }


    /**
     *  Method for inserting a Threshold at runtime..
     */
    static void addThreshold(ThresholdObject thrObj)
    {
            // Adding a threshold with an existing name replaces the old one.
            threshHash.put(thrObj.getName(), thrObj);
    }


    /**
     *   Method for deleting a Threshold in runtime.
     */
    static void removeThreshold(ThresholdObject thrObj)
    {
            threshHash.remove(thrObj.getName());
    }

    private   static long  getPercentageValueFromValue(long rawvalue,PolledData pData,ThresholdObject thrObj)
	{
		long retvalue=0;
		SnmpTarget target =new SnmpTarget();
		String serverTxt = pData.getDnsName();
		SnmpVar var1 = null;
		Long maxValue = null;
		try{
				// Versions map to the target's numeric constants: "v3" to 3, any "v2..." to 1 and
				// "v1" to 0. Any other string keeps the target's default version.
				if(pData.getSnmpVersion().equals("v3"))
				{
					target.setSnmpVersion(3);
					target.setPrincipal(pData.getUserName());
                    target.setContextName(pData.getContextName());
				}

				else if(pData.getSnmpVersion().startsWith("v2"))
				{
					target.setSnmpVersion(1);
				}

				else if(pData.getSnmpVersion().equals("v1"))
				{
					target.setSnmpVersion(0);
				}

                target.setTimeout(SNMP_TIMEOUT);
				target.setCommunity(pData.getCommunity());
				target.setTargetHost(serverTxt);
				target.setTargetPort(pData.getPort());
                String oid = getOidWithSuffix(thrObj, pData);
				var1 = target.snmpGet(new SnmpOID(oid));
                if(var1 == null){
                    return -1;
                }
                // type 2 is an SNMP INTEGER
                if (var1.getType() == 2)
                {
                    Integer inVal = (Integer)var1.toValue();
                    maxValue = new Long(inVal.longValue());

                }
                // type 70 is an SNMP Counter64
                else if (var1.getType() == 70)
                {
                     SnmpCounter64 counterValue = (SnmpCounter64)var1;
                     BigInteger lValue = counterValue.toBigInteger();
                     maxValue = new Long(lValue.longValue());
                }
				else
				{
					try{
						maxValue = (Long)var1.toValue();
					}catch(ClassCastException cce)
					{
                        NmsLogMgr.POLLUSER.fail(NmsUtil.GetString("Exception while calculating percentage ")+cce,cce);
						return 0;
					}
			
				}
			}		
			catch(Exception e)
			{
				e.printStackTrace();
				return -1;
			}
			finally
			{
					// This runs on every path, including the early returns inside the try, so the
					// target's resources are always released.
					cleanUp(target);
			}

			if(maxValue == null)
				return 0;
			// A maximum of 0 returns -1, which both callers treat as "cannot calculate" and use to
			// stop the check. An unanswered or failed get also returns -1. An unreadable maximum
			// returns 0 instead, and that is compared as a real percentage.
			if((maxValue.longValue()==0))
				return -1;
			// Integer percentage of the agent's maximum, rounded down. A raw value of 45 with a
			// maximum of 200 gives 22.
			retvalue = (rawvalue*100)/(maxValue.longValue());
			return retvalue;
		}
 static void cleanUp(SnmpTarget target)
    {
        if (target != null)	
        { 
            ((SnmpServer)target).releaseResources(); 
            target = null;
        }
        
    }


    //This method returns the OID String according to its type
    private static String getOidWithSuffix(ThresholdObject thrObj, PolledData pData)
	{
        String oid = thrObj.getOidValue();
        String t_oidType = thrObj.getOidType();

        // A trailing dot marks a scalar, so "a.b." becomes "a.b.0".
        if(t_oidType.equalsIgnoreCase("node")){
            //This is for node oids For generic oids with node oid type
            if(oid.endsWith("."))
                oid += "0";
        }
        else if(t_oidType.equalsIgnoreCase("multiple")){
            // The trailing dot is dropped and the instance is appended exactly as stored, so the
            // instance must carry its own separator.
            if(oid.endsWith(".")){
                oid = oid.substring(0, oid.length()-1);
            }
            oid += pData.getInstance();
        }
        else if(t_oidType.equalsIgnoreCase("interface")){
            // A dot is ensured before the suffix, so "a.b" with suffix "3" becomes "a.b.3".
            if(!oid.endsWith(".")){
                oid += ".";
            }
            oid += pData.getSuffix();
        }
        return oid;
    }


    private static boolean getFailureStatus(boolean set,boolean rearmStatus,PolledData pData)
	{
		if(set)
		{
			// This branch counts down for negative counts and restarts at -1 when the count is
			// positive. A count of minus the threshold also lets an event through.
			if(pData.getFailureCount() <=0 )
			{
				pData.setFailureCount(pData.getFailureCount() - 1);
			}
			else
			{
				pData.setFailureCount(-1);
			}
		}
		else
		{
			if(rearmStatus)
			{
			}
			else 
			{
				// A negative count is restarted at 1, so a run of breaches always starts counting
				// from the first breach.
				if(pData.getFailureCount() >=0)
				{
					pData.setFailureCount(pData.getFailureCount() + 1);
				}
				else 
				{
					pData.setFailureCount(1);	
				}
			}
		}


		int failureCount = pData.getFailureCount();
		// The event fires only when the count reaches exactly the failure threshold. With a
		// threshold of 3, consecutive breaching polls give counts 1, 2 and 3; the first two return
		// true and hold the event back, and the third returns false. Callers then reset the count
		// to 0.
		int currVal = failureCount + (pData.getFailureThreshold());
		if(currVal == 0 || currVal == (2 * pData.getFailureThreshold()))
		{
			return false;
		}

		return true;

	}

    private static int checkForRearmCondition(long actualValue,PolledData pData,
													boolean dosetCount,boolean eventGenerated,
													int severityInSQL, int clearSeverity, ThresholdObject thObj)
	{
		int ret = 0;
		//found rearm condition
		//as a=>max rearm Val=10
		//b actual Val=5(this less than rearm,So RearmStatus is true)
		ret=genClear(thObj,clearSeverity,pData,actualValue,severityInSQL);
		return ret;
    }
    /**
     * Resets the failure count, generates a clear event if the threshold asks for one
     * and returns the clear severity.
     */
    private static int genClear(ThresholdObject thrObj, int clearSeverity, PolledData pData, long actualValue,int setUpSev)
	{
		//found a clear condition
		int returnVal = clearSeverity;
		//reset the counter
		pData.setFailureCount(0);
		//generate clear event only if the sendClrStatus is true/else come out just
		if(thrObj.getSendClearStatus())	
        {
			mygenClearEvent(clearSeverity,thrObj,actualValue,pData);
        }
            	return returnVal;
    }
    
}
