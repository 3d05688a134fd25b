/*
 * Polls one agent over SNMP with get-next requests for a group of polled-data entries and stores
 * the decoded values in a shared CollectedInfo. The constructor builds a single request server
 * from the first entry and splits the entries into plain OIDs and expression entries. run sends
 * the first request, and the result listener passes each response to manipulateTheVarbind, which
 * stores values and sends a get-next for the returned OIDs until the walk leaves its subtrees or
 * fails. Counters become per-poll differences, or per-second rates, measured against the previous
 * raw value held per key and instance in the static lastValuesTable. When a chain ends, the
 * listener is removed and the DataCollector is told through setResult.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance drives one request chain: either every plain OID of the group or a single
 * expression, with any further expressions handed to chained instances.
 */
class MultipleSnmpPoll
{
private SnmpRequestServer requestSvr=null;
/**
 * Maps an entry key to a table of instance suffix to the previous raw value as a string; it is
 * static, so baselines persist across instances and poll cycles.
 */
static Hashtable lastValuesTable = new Hashtable();
private String tableid;
/**
 * Root OIDs of the first request, index-aligned with the response varbinds; it is not updated as
 * the walk advances, so it keeps marking each subtree's boundary.
 */
private SnmpOID[] refsnmpoid = null;
/**
 * Time of this poll, compared with an entry's getLastTimeValue and scaled by 1000 when rates are
 * computed, so both are milliseconds.
 */
private long timeVal = 0;
/**
 * Created with the instance and used only as the timestamp in log messages.
 */
private Date dnow = new Date();
private CollectedInfo collinfo = null;
private ExpressionParser eParser = new ExpressionParser();
/**
 * The latest response's varbinds, kept for manipulateTheVarbind and getValuesForEval.
 */
private Vector responseVarbind = null;
private Vector mpdsVect = new Vector(); 
/**
 * The expression this instance evaluates; null when it polls plain OIDs.
 */
private PolledData expd = null;
// The expressions before the last one, polled apart by another MultipleSnmpPoll.
private Vector exVect = new Vector();
private DataCollector dlist = null;
private String type = "";
private ResultListener listener = null;
private String errorMsg = null;
private String[] oidNames = null;
/**
 * Ids of the entries in the current request, used only in log messages.
 */
private Long[] PolledDataids = null;

/**
 * Takes agent, target, port and community from the first entry, so every entry in the vector is
 * expected to share them, and an empty vector fails at elementAt(0).
 */
public MultipleSnmpPoll(Vector mpdVector,String tableoid,CollectedInfo collinfo,long timeval)
{
	tableid = tableoid;		
	this.collinfo = collinfo;
	this.timeVal	=	timeval;
        MultiplePolledData mpd = (MultiplePolledData) mpdVector.elementAt(0);	
	String key	=	mpd.getAgent()+"::"+mpd.getPeriod()+"::"+mpd.getProtocol();
	collinfo.setAgent(mpd.getAgent());
	
	requestSvr = new SnmpRequestServer();
	requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);  
	requestSvr.setTimeToWait(DataCollectionConstants.INTERPACKET_DELAY);
	
	String community = mpd.getCommunity();
	try {
            // A community stored encrypted is marked by a "0x" prefix, which is stripped before
            // decoding; if decoding throws, the stored string is used unchanged.
            if (NmsUtil.isStoreEncryptedFormat() && 
                community!= null && community.startsWith("0x")) {
			community = Coding.convertFromBase(community.substring(2));
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
	requestSvr.setCommunity(community);
	requestSvr.setTargetHost(mpd.getDnsName());
	requestSvr.setTargetPort(mpd.getPort());
	requestSvr.setRetries(DataCollectionConstants.snmpRetries);
	// Asks the request server to report timeouts as result events, which are expected to take the
	// !isSuccess path in the listener.
	requestSvr.setSendTimeoutEvents(true);
	mpd	 = null;
	/*
	 Filter all the expressions from the Vector. 
	*/
	for(int i=0;i<mpdVector.size();i++) {
		PolledData pd = (PolledData)mpdVector.elementAt(i);
		// The last expression is kept in expd and the earlier ones in exVect. Any expression makes
		// the type "expression".
		if(eParser.getIsExpression(pd.getOid()))
		{ 
			if(expd != null) exVect.addElement(expd);
			expd = pd;			
			type = "expression";
		}
		else mpdsVect.addElement(pd);		
	}
	// With no expressions, type follows the first entry's version: "v3" stays "v3" and anything
	// else, v2 included, is "v1".
	if(!type.equals("expression")) {
		PolledData pd = (PolledData)mpdVector.elementAt(0);
		if(pd.getSnmpVersion().equals("v3")) type = "v3";	
		else type = "v1";
	}
}

/**
 * Sends this instance's first request, then runs any chained instance against the same collector.
 */
public void run(DataCollector dcol)
{
        dlist = dcol;
	int id=0;
	MultipleSnmpPoll exPoll = null;
	// Plain OIDs and an expression cannot share one request, so when both exist the expression
	// joins the others and type is recomputed from the first plain entry.
	if(expd != null && mpdsVect.size() != 0) {
		exVect.addElement(expd);
		expd = null;
		type = ((PolledData)mpdsVect.elementAt(0)).getSnmpVersion().equals("v3") ? "v3" : "v1";
	}
	// The other expressions go to a poll of their own, which splits them again the same way.
	if(exVect.size() != 0) {
		// The chained instance's constructor again keeps the last expression and pushes the rest
		// further, so each expression ends up in an instance of its own.
		exPoll = new MultipleSnmpPoll(exVect,tableid,collinfo,timeVal);
		// This poll and the other one report to the collector as the one poll it counts.
		final DataCollector outer = dcol;
		// Created with a count of 2: this poll and the chained one each call setResult, and only
		// the second call reaches outer.
		dcol = new DataCollector(collinfo,2) {
			private int left = 2;
			void setResult() {
				synchronized(this) {
					// The decrement is synchronized so that, of the two calls, only the one that
					// brings left to zero forwards to outer.
					if(--left != 0) return;
				}
				outer.setResult();
			}
		};
		// dlist must point to the wrapper as well, or this poll's own completion would reach outer
		// directly.
		dlist = dcol;
	}

        ResultListener listener = new ResultListener() {
		public void setNumericResult(long result) {} 
		public void setStringResult(String result) {}
	
		public void setResult(ResultEvent evt) {
		// When the collector is not initialized, the response is dropped and the listener removed
		// without reporting to dlist.
		if (Collector.isInitialized) {
			String peername = requestSvr.getTargetHost();
			SnmpPDU pdu = (SnmpPDU)evt.getResponse();
			if(!evt.isSuccess()) { 
				if(DataCollectionConstants.DEBUGGING_MODE) {
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+evt.getErrorString()+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),3);	
				}
				// Read before removeResultListener, which clears requestSvr.
				errorMsg = requestSvr.getErrorString();
				setErrorMsg(); 
				removeResultListener();
				dlist.setResult();
				return;
			}
			

			// errorMsg is filled from the error status even when it is zero; only a nonzero status
			// or a missing PDU takes the failure branch.
			if(pdu != null)
			{
				int errorCode = pdu.getErrstat();
				errorMsg = ErrorMessages.getErrorString(errorCode);
			}
			if(pdu==null || pdu.getErrstat() != 0) { 
				if(DataCollectionConstants.DEBUGGING_MODE) {
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),3);	
				}
				removeResultListener();
				setErrorMsg();
				dlist.setResult();
				return;
			}
			

			// response is available
			Vector varbind = pdu.getVariableBindings();

			if (varbind == null)
			{
				errorMsg = "Varbind is null";
				if(DataCollectionConstants.DEBUGGING_MODE) {
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),3);	
				}
				removeResultListener();
				setErrorMsg();
				dlist.setResult();
				return;
			}

			// Stored in a field because manipulateTheVarbind and getValuesForEval take no
			// arguments.
			responseVarbind = varbind;		        
			
			try {
				manipulateTheVarbind();
			} catch(Exception expn) {		
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+peername+NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),expn);
				errorMsg = expn.getMessage();
				setErrorMsg();
				removeResultListener();
				dlist.setResult();
			}
		}
		else removeResultListener();
        	}
	};
	// Registered before any send so that no response can arrive unheard; the reference is kept so
	// removeResultListener can deregister it.
	requestSvr.addResultListener(listener);
	this.listener = listener;
	//Check for PolledData in mpdsVect
	if(mpdsVect.size() != 0)
	{
		PolledData pd = (PolledData) mpdsVect.elementAt(0);
		int length = mpdsVect.size();
		String[] oids = new String[length];
		Long[] ids = new Long[length];
		// The oids array follows mpdsVect order, and getPolledDataAt relies on each response
		// varbind keeping that same index.
		for(int i = 0; i < length; i++) {
			oids[i] = ((MultiplePolledData)mpdsVect.elementAt(i)).getOid();
			ids[i] = new Long(((MultiplePolledData)mpdsVect.elementAt(i)).getId());
		}
		oidNames = oids;
		PolledDataids = ids;
		requestSvr.setObjectIDList(oids);
		// The parsed roots read back here become refsnmpoid for the subtree checks.
		refsnmpoid = requestSvr.getSnmpOIDList();
		
		// Version strings map to the request server's numbering: "v3" is 3, anything starting with
		// "v2" is 1, and everything else is 0.
		if(pd.getSnmpVersion().equals("v3")) setVersionThree(pd);
		else if(pd.getSnmpVersion().startsWith("v2")) requestSvr.setSnmpVersion(1);
			else requestSvr.setSnmpVersion(0);
		if (Collector.isInitialized) {
			if(DataCollectionConstants.DEBUGGING_MODE) printSendRequestMessage(oids,ids);
			// A get-next returns each OID's successor, so every response moves the walk one row
			// further into its column.
			id = requestSvr.sendGetNextRequestList();  
		}
		else removeResultListener();
	}
	
	//Check for PolledData in expr
	if(expd != null)
	{
		MultiplePolledData pd = (MultiplePolledData)expd;
		if(pd.getSnmpVersion().equals("v3")) setVersionThree(pd);
		else if(pd.getSnmpVersion().startsWith("v2")) requestSvr.setSnmpVersion(1);
			else requestSvr.setSnmpVersion(0);
		// The OIDs referenced by the expression are requested together, and evalOids keeps their
		// order for getValuesForEval.
		evalOids = eParser.getOIDsFromExpression(expd.getOid()); 
		oidNames = evalOids;
		Long[] ids = new Long[1];
		ids[0] = new Long(expd.getId());
		PolledDataids = ids;
		requestSvr.setObjectIDList(evalOids);
		refsnmpoid = requestSvr.getSnmpOIDList();
		if (Collector.isInitialized) {
			if(DataCollectionConstants.DEBUGGING_MODE) printSendRequestMessage(evalOids,ids);
			id = requestSvr.sendGetNextRequestList(); 
		} 
		else removeResultListener();
	}
	// Runs after this instance's request is sent and receives the wrapper, so a completed chained
	// poll decrements the same counter.
	if(exPoll != null) exPoll.run(dcol);

}

private long currentValue	=	0;
private String stringVals = null;

/**
 * Processes one response: stores values, then either ends the walk or sends a get-next from the
 * returned OIDs. loopover stays true unless some varbind inside its subtree carries a variable, so
 * a response that has left every subtree ends the walk.
 */
private void manipulateTheVarbind()
{
	boolean loopover = true;
	String[] oids = new String[responseVarbind.size()];
	for(int i=0;i<responseVarbind.size();i++)
	{
		SnmpVarBind varbind = (SnmpVarBind)responseVarbind.elementAt(i);
		SnmpOID retsnmpoid = varbind.getObjectID();
		oids[i] = retsnmpoid.toString();
		// A varbind outside its root's subtree is skipped. For root 1.2.10, the OID 1.2.100 fails
		// because the test requires the prefix "1.2.10." followed by more digits.
		if(!isInSubTree(refsnmpoid[i].toString(),oids[i])) continue;

		// 130: endOfMibView
		if(varbind.getErrindex() == 130)
		{
			loopover = true;
			MultiplePolledData pd = getPolledDataAt(i,type);
			setErrorMsg(pd); 
			break;
		}
	
		// For "v1" and "v3" polls, a nonzero varbind error index is recorded on that entry, and
		// the value is still read after it.
		if((type.startsWith("v1") || type.startsWith("v3")) && varbind.getErrindex() != 0) {
			errorMsg = ErrorMessages.getErrorString(varbind.getErrindex());
			if(DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ")+requestSvr.getTargetHost()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" Reason is  ")+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),3);	
			}
			MultiplePolledData pd = getPolledDataAt(i,type);
			setErrorMsg(pd);
		}

		String instance = oids[i].substring(refsnmpoid[i].toString().length());

		SnmpVar snmpvar = varbind.getVariable(); 
		if(snmpvar == null) {
			if(DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response for the oid ")+retsnmpoid.toString()+NmsUtil.GetString(" for ")+requestSvr.getTargetHost()+NmsUtil.GetString(" at ")+dnow.toString(),2);	
			}
			continue;
		}
		
		loopover = false;
		// Plain OIDs are handled one varbind at a time; an expression consumes the whole response
		// in one step.
		if(type.equals("v1") || type.equals("v3")) {
			try {
				getValueFromVar(varbind,instance,i,type);
			}			
			catch(Exception expn) {
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+requestSvr.getTargetHost()+NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),expn);
				loopover = true;
				errorMsg = expn.getMessage();
				setErrorMsg();
				break;
			}
			if(DataCollectionConstants.DEBUGGING_MODE) {
				MultiplePolledData mulpd = getPolledDataAt(i,type);
				// stringVals is null only when getValueFromVar stored a number, so the log picks
				// the matching value.
				if (stringVals==null) { //only a numeric value returned
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+requestSvr.getTargetHost()+":"+retsnmpoid.toString()+NmsUtil.GetString(" is ")+currentValue  
						+ NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+mulpd.getId(),2);
				}
				else {
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+requestSvr.getTargetHost()+":"+retsnmpoid.toString()+NmsUtil.GetString(" is ")+stringVals
						+ NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+mulpd.getId(),2);
				}
			}
			continue;
		}
		else { 
			//evaluate the expression
			int j=0;
			try { 
				getValuesForEval(instance);
			}
                        catch(Exception expn) {
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for expression oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+requestSvr.getTargetHost()+NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")+Arrays.asList(PolledDataids),expn);		
				loopover = true;
				errorMsg = expn.getMessage();
				setErrorMsg();
				break;
			}
			// Refreshes every returned OID, so the next get-next advances all of the expression's
			// OIDs together.
			for(;j < responseVarbind.size() ; j++) {
				varbind=(SnmpVarBind)responseVarbind.elementAt(j);
				retsnmpoid = varbind.getObjectID(); 
				oids[j] = retsnmpoid.toString();
			}
			break;
		}
	}

	if(loopover) {
		removeResultListener();
		dlist.setResult();
	}
	else {
		// The next request covers every returned OID, including those already outside their
		// subtree.
		requestSvr.setObjectIDList(oids); 
		oidNames = oids;
		int id = 0;
		if (Collector.isInitialized)
			id = requestSvr.sendGetNextRequestList();
		else removeResultListener();
	}
}

/**
 * Turns one varbind into a stored value for the entry at index, choosing the handling by the
 * variable's type code.
 */
private void getValueFromVar(SnmpVarBind varbind,String instance,int index,String type)
{
	SnmpVar var = varbind.getVariable();
	stringVals = null;
	MultiplePolledData mulpd = getPolledDataAt(index,type);

	// A null variable is stored as its string form and counts as no number.
	if(var instanceof SnmpNull) {
		currentValue = 0;
		stringVals = var.toString();
		collinfo.setValue(mulpd,stringVals,instance);
		return;
	}
	
	// Type 65 is read as a Long and handled as a counter with 32-bit wrap.
	if(var.getType() == 65)
	{
		currentValue =  ((Long)var.toValue()).longValue();
		handleCounter(currentValue,instance,mulpd);
	}
	else if(var.getType() == 2)
	{
		currentValue = ((Integer)var.toValue()).longValue();
		if(mulpd.getTimeAvg())
		{
			// A time-averaged value becomes a per-second rate, for example from 100 to 400 over
			// 60000 ms gives 300*1000/60000 = 5; the first poll stores only a baseline.
			long lastTime = mulpd.getLastTimeValue();	
			String lastVal = handleAndUpdateLastVal(mulpd.getKey(),String.valueOf(currentValue),instance);
			if(lastVal == null)
			{
				collinfo.addPolledData(mulpd);
				return;
			}
			long lastValue =  Long.parseLong(lastVal);
			currentValue = (currentValue - lastValue) * 1000 / (timeVal - lastTime);
		}
		collinfo.setValue(mulpd,currentValue,instance);
	}
	else if(var.getType() == 70)
	{
		// Type 70 is a 64-bit counter and keeps its full unsigned value as a BigInteger.
		BigInteger bg = ((SnmpCounter64)  var).toBigInteger();
		handleCounter64(bg,instance,mulpd);
	}
	else if(var.getType() == 4)
	{
		// Type 4 is rendered through the MIB operations and trimmed: "abc:def" becomes "def", and
		// "abc:x-->y" becomes "y".
		MibOperations mop = requestSvr.getMibOperations();
                stringVals = mop.toString (varbind);
		int colonIndex=stringVals.indexOf (":");
		if (colonIndex != -1) 
		{
    			stringVals=stringVals.substring (colonIndex+1);
   			int tempIndex=stringVals.indexOf("-->");
 			if (tempIndex!=-1)
        			stringVals=stringVals.substring (tempIndex+3);
   		}
		collinfo.setValue(mulpd,stringVals,instance);
	}
	else{		
		// Any other type is tried as a Long, and if toValue yields something else the
		// ClassCastException makes it a string value.
		try {
			currentValue = ((Long)var.toValue()).longValue();
			if(mulpd.getTimeAvg())
			{
				long lastTime = mulpd.getLastTimeValue();	
				String lastVal = handleAndUpdateLastVal(mulpd.getKey(),String.valueOf(currentValue),instance);
				if(lastVal == null)
				{
					collinfo.addPolledData(mulpd);
					return;
				}
			     	currentValue = ( currentValue  - Long.parseLong(lastVal)) * 1000 / (timeVal - lastTime);
			}
			collinfo.setValue(mulpd,currentValue,instance);
		}
		catch(ClassCastException cce) {
			  currentValue = 0;
			  stringVals = var.toString();
			  collinfo.setValue(mulpd,stringVals,instance);
		}
	}
}

/**
 * Returns the previous value for key and instance, or null on first sight, and always records val
 * as the new baseline.
 */
private String handleAndUpdateLastVal(String key,String val,String instance) {
	Hashtable lastValue = null;
	lastValue = (Hashtable)lastValuesTable.get(key);
	if(lastValue == null ) lastValue = new Hashtable();
	Object lastVal = lastValue.get(instance);
	lastValue.put(instance,val);
	lastValuesTable.put(key,lastValue);
	return (String)lastVal;
}

/**
 * Stores a 32-bit counter either as its absolute value or as its change since the last poll; the
 * first poll has no baseline and reports no value.
 */
private void handleCounter(long val,String instance,MultiplePolledData mulpd)
{
      String key = mulpd.getKey();
      String lastVal = handleAndUpdateLastVal(key,String.valueOf(val),instance);
       long lastTime = mulpd.getLastTimeValue();
	long diff = 0;
	long lastcounter=0;
	if(lastVal != null) {
	     lastcounter=Long.parseLong(lastVal);
	     diff=findCounterDiff(val,lastcounter,mulpd,mulpd.getOid(),instance);
	}
	
	if(mulpd.getSaveAbsolutes())
	{
		if(mulpd.getTimeAvg())
		{
			if(lastVal == null)
			{
				collinfo.addPolledData(mulpd);
				return;
			}
			// Absolute values averaged over time use plain subtraction with no wrap handling.
			val = (val - Long.parseLong(lastVal))*1000/(timeVal - lastTime);
		}
		collinfo.setValue(mulpd,val,instance);
		return;
	}
	else 
	{
		if(lastVal == null)
		{
			collinfo.addPolledData(mulpd);
			return;
		}
		// The wrapped difference becomes a per-second rate over the milliseconds since the last
		// poll.
		if(mulpd.getTimeAvg()) diff = (diff)*1000/(timeVal - lastTime); 
	}
	collinfo.setValue(mulpd,diff,instance);
	
}

/**
 * Mask that clears the sign bit of a long, used to rebuild unsigned 64-bit baselines.
 */
private long negatelastBit=0x7FFFFFFFFFFFFFFFl;
private String[] evalOids;



	/**
	 * Same flow as handleCounter for 64-bit counters. The baseline is stored as the signed long
	 * holding the counter's low 64 bits.
	 */
	private void handleCounter64(BigInteger bg,String instance,MultiplePolledData mulpd)
	{

		BigInteger lbg;
		String key = mulpd.getKey();
		long templong=bg.longValue();
		String lastv = handleAndUpdateLastVal(key,Long.toString(templong),instance);
		long lastTime = mulpd.getLastTimeValue();
		currentValue = templong;
		long lastcounter=0;
		long diff=0;
		
		// getLastVal turns the stored signed long back into its unsigned value before the
		// difference is taken.
		if(lastv != null){
			 lastcounter=Long.parseLong(lastv);
		 	 lbg=getLastVal(lastcounter);	
		 	 diff=findCounter64Diff(bg,lbg,mulpd,mulpd.getOid(),instance);
		}
	
		if(mulpd.getSaveAbsolutes()){
			if(mulpd.getTimeAvg()){
				if(lastv == null){
					collinfo.addPolledData(mulpd);
					return;
				}
				// In absolute mode the rate is computed on the signed longs.
				templong =  (templong-Long.parseLong(lastv))*1000/(timeVal - lastTime);
			}
			collinfo.setValue(mulpd,templong,instance);
			return;
		}
		else { 
		    if (lastv == null) {
				collinfo.addPolledData(mulpd);
				return;
		    }
		
		    if(mulpd.getTimeAvg())
                	diff=diff*1000/(timeVal - lastTime);
		}
		collinfo.setValue(mulpd,diff,instance);
	}

	/**
	 * Reinterprets a signed long as an unsigned 64-bit value: -1 has the sign bit masked off and
	 * 2^63 ORed back, giving 2^64 - 1.
	 */
	private BigInteger getLastVal(long lastVal){

		 BigInteger bg,bg1,bg2;
		 if (lastVal >= 0)
	    		bg=BigInteger.valueOf(lastVal);
	 	 else {
				lastVal=lastVal&negatelastBit;
			 	bg1=BigInteger.valueOf(lastVal);
				bg2 = BigInteger.valueOf(1).shiftLeft(63);
				bg = bg1.or(bg2);
		 }
		return bg;

	}
	
	/**
	 * Returns 2^64 - 1, built from the 63 low bits ORed with 2^63.
	 */
	private BigInteger getMax()
	{
	     long bit= 0x7FFFFFFFFFFFFFFFl;
	     BigInteger bg,bg1,bg2;
	     bg1=BigInteger.valueOf(bit);
	     bg2 = BigInteger.valueOf(1).shiftLeft(63);
	     bg = bg1.or(bg2);
	     return bg;
	} 

/**
 * Expression polls always map to expd whatever the index; plain polls rely on varbind order
 * matching mpdsVect order.
 */
private MultiplePolledData getPolledDataAt(int index,String type)
{
	if(type.equals("expression")) return (MultiplePolledData)expd;
	else return (MultiplePolledData)mpdsVect.elementAt(index);
}

private String postfix = "";
private int exPdIndex=0;
/**
 * Fills the parser's variables with one value per expression OID for this instance, then evaluates
 * the expression and stores the result on expd.
 */
private void getValuesForEval(String instance)
{
	boolean firstTime = false;
	// The expression is converted to postfix on each call, before the variables hash is read from
	// the parser.
	postfix = eParser.convert_toPostFix(expd.getOid()); 
	Hashtable hash = eParser.getVariablesHash();
	MultiplePolledData pd=getPolledDataAt(0,"expression");
	long currtime,prevtime,deltatime;
	// Response position k is taken as the value of evalOids[k], so the response must keep request
	// order.
	for(int k=0;k<evalOids.length;k++)
	{
		SnmpVar var = ((SnmpVarBind)responseVarbind.elementAt(k)).getVariable();
		long diff;
		// A single missing value marks the whole expression in error, and nothing is evaluated for
		// this instance.
		if(var==null || var instanceof SnmpNull) {
			errorMsg = "Null variable in response";
			if(DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.")+NmsUtil.GetString(" during data collection for ")+expd.getAgent()+":"+evalOids[k]+" "+errorMsg+":",2);	
			}
			setErrorMsg();
			return;
		}
		String currValue = var.toString();
		String prevValue = null;

		if(var.getType() == 65)
        {
			// Counter baselines are keyed by entry key plus OID, so several counters in one
			// expression keep separate history.
			prevValue = handleAndUpdateLastVal(pd.getKey()+":"+evalOids[k],currValue,instance); 
			diff=0;
			if(prevValue!=null)
				diff=findCounterDiff(Long.parseLong(currValue),Long.parseLong(prevValue),pd,evalOids[k],instance);
			if(pd.getSaveAbsolutes()) hash.put(evalOids[k],currValue);
			else
			{
				// Without a baseline, firstTime skips evaluation for this instance, while the loop
				// still records baselines for the remaining OIDs.
				if (prevValue==null)
				  firstTime=true;
				else 
				  hash.put(evalOids[k],String.valueOf(diff));
			}
        }
		else if(var.getType() == 70)
			{
		   		// In expressions the full unsigned 64-bit value is stored as decimal text and read
		   		// back with new BigInteger, unlike handleCounter64.
		   		currValue = ((SnmpCounter64)  var).toBigInteger().toString();    	
				prevValue = handleAndUpdateLastVal(pd.getKey()+":"+evalOids[k],currValue,instance); 
				diff=0;
				if(prevValue!=null)
				diff=findCounter64Diff(((SnmpCounter64)  var).toBigInteger(),new BigInteger(prevValue),pd,evalOids[k],instance);
				if(pd.getSaveAbsolutes()) hash.put(evalOids[k],currValue);
				else
				{
			        if (prevValue==null)
				  		firstTime=true;
					else 
				  		hash.put(evalOids[k],String.valueOf(diff));
				}
                            }
	   	else hash.put(evalOids[k],currValue);
	}
	// $POLL_PERIOD is filled in only when the expression uses it.
	if(hash.containsKey("$POLL_PERIOD"))
	{
		int pollperiod = pd.getPeriod(); 
		hash.put("$POLL_PERIOD",String.valueOf(pollperiod));
	}
	if(hash.containsKey("$DELTA_TIME"))
	{
		prevtime=pd.getLastTimeValue(); 
		currtime=timeVal;
		// $DELTA_TIME is in seconds, for example 60000 ms since the last poll gives 60.
		deltatime=(currtime-prevtime)/1000;
		hash.put("$DELTA_TIME",String.valueOf(deltatime));
	}

	eParser.setVariablesHash(hash);
	// Returning here keeps the hash already set on the parser but stores no value.
	if (firstTime) return;

	BigInteger bg = eParser.evaluateExpr(postfix);
	if(bg != null) {
		long val = bg.longValue();
		collinfo.setValue(pd,val,instance);
		if(DataCollectionConstants.DEBUGGING_MODE) {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained during data collection for the ExpressionOID ")+pd.getOid()+NmsUtil.GetString(" for the instance ")+instance+NmsUtil.GetString(" from ")+requestSvr.getTargetHost()+NmsUtil.GetString(" is :")+val+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2);	
		}
	}
	else {
		// A null result from the parser is recorded as an error message on the expression entry.
		collinfo.setErrorMessage(pd,"The evaluated expression value is null. The values might be invalid. ");
		if(DataCollectionConstants.DEBUGGING_MODE) {
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("Null value obtained ")+NmsUtil.GetString(" during data collection for the Expression OID ")+pd.getOid()+NmsUtil.GetString(" from ")+requestSvr.getTargetHost()+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2);	
		}
	}
}

/**
 * Difference of a 32-bit counter. A negative difference is treated as a wrap and noted in the
 * entry's info message, for example last 4294967290 and current 5 give 5 + 4294967295 - 4294967290
 * + 1 = 11.
 */
private long findCounterDiff(long currentValue,long lastValue,MultiplePolledData mpd,String key,String instance)
{
		long diff=currentValue-lastValue;
		if(diff<0){
			 String msg=collinfo.getInfoMessage(mpd.getKey());
			 // Info messages accumulate: each further reset appends key plus instance after " , ".
			 if(msg!=null) collinfo.setInfoMessage(mpd,msg+" , "+key+instance);
			 else collinfo.setInfoMessage( mpd ,("Counter is reset for "+key+instance));

			 diff=currentValue+0x00000000ffffffffl-lastValue+1;

		}

		// Any result outside 0 to 2^32 - 1 is reported as 0.
		if (diff<0 || diff>0x00000000ffffffffl)
				diff=0;
	return diff;
}

private long findCounter64Diff(BigInteger Value,BigInteger bg,MultiplePolledData mpd,String key,String instance)
{

		BigInteger temp;
		BigInteger diff=Value.subtract(bg);

		if(diff.compareTo(new BigInteger("0"))<0){
			 String msg=collinfo.getInfoMessage(mpd.getKey());
			 if(msg!=null) collinfo.setInfoMessage(mpd,msg+" , "+key+instance);
			 else collinfo.setInfoMessage( mpd ,("Counter is reset for "+key+instance));

			 // On a 64-bit wrap the gap is current + 2^64 - last. For example, last 2^64 - 5
			 // and current 3 give 8.
			 temp=Value.add(getMax()).add(BigInteger.ONE);
			 diff=temp.subtract(bg);
		}

		// The BigInteger difference is cut down to a long, which keeps its low 64 bits.
		long longdiff=diff.longValue();
	return longdiff;

}

/**
 * Configures SNMPv3 from the entry's user name and context name; the context engine ID is set only
 * when present and non-empty.
 */
private void setVersionThree(PolledData pd)
{
	requestSvr.setSnmpVersion(3);
	requestSvr.setPrincipal(pd.getUserName());
  	requestSvr.setContextName(pd.getContextName());

  	String contextEngineID =(String) pd.getUserProperty("contextEngineID");
  	if (contextEngineID!=null && !contextEngineID.equals(""))
  	requestSvr.setContextID (contextEngineID);
}

private boolean isInSubTree(String rootoid, String oid)
{
	if(oid.startsWith(rootoid + ".")) return true;
	return false;
}

String getType() {return type;}

/**
 * Deregisters the listener and clears requestSvr, so callers must read anything they need from the
 * server before calling it.
 */
void removeResultListener()
{
	requestSvr.removeResultListener(listener);
	listener = null;
	requestSvr = null;
}


private void setErrorMsg(PolledData pd) {			
	collinfo.setErrorMessage(pd,errorMsg);
}


/**
 * With an expression held, only that entry is marked; otherwise every plain entry receives
 * errorMsg.
 */
private void setErrorMsg() {
	if(expd != null) {
		collinfo.setErrorMessage(expd,errorMsg);			
	}
	else {
		Enumeration e = mpdsVect.elements();
		while(e.hasMoreElements())
			collinfo.setErrorMessage((PolledData)e.nextElement(),errorMsg);			
	}	
}

private void printSendRequestMessage(String[] oids,Long[] ids) {
	int version = requestSvr.getSnmpVersion();
	String snmpVersion = "";
	// Maps the request server's version number back to a label: 0 is v1, 1 is v2, and any other
	// value is v3.
	if(version == 0) snmpVersion = "v1";
	else if(version == 1) snmpVersion = "v2";
	else snmpVersion = "v3";
	String host = requestSvr.getTargetHost();
	int port = requestSvr.getTargetPort();
	// The community is replaced by asterisks in the log; v3 requests log user and context details
	// instead.
	if((version == 0) || (version == 1)) {
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with community = ")+"*****"+NmsUtil.GetString(" for the oids ")+Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+Arrays.asList(ids),3);
	}
	else {
		String userName = requestSvr.getPrincipal();
		String contextName = requestSvr.getContextName();
		String contextEngineID = requestSvr.getContextID();
		if(contextEngineID != null && !contextEngineID.equals("")) {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with userName = ")+userName+NmsUtil.GetString(" and contextName = ")+contextName+NmsUtil.GetString(" and contextEngineID = ")+contextEngineID+NmsUtil.GetString(" for the oids ")+Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+Arrays.asList(ids),3);
		}
		else {
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with userName = ")+userName+NmsUtil.GetString(" and contextName = ")+contextName+NmsUtil.GetString(" for the oids ")+Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+Arrays.asList(ids),3);
		}
	}	
}

}
