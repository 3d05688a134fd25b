/*
 * Walks one agent's table columns with repeated SNMP GETBULK requests and stores every returned
 * value in a shared CollectedInfo. The constructor configures a SnmpRequestServer from the first
 * poll entry, and run installs a ResultListener, builds the request list from all entries and
 * sends the first request. Each response is trimmed to whole rows and parsed column by column into
 * collinfo. When the last varbind still lies under the last requested column, the request is
 * re-sent from the last complete row. Failed sends, failed or error responses and processing
 * exceptions write an error against the entries, detach the listener and call dlist.setResult,
 * which also marks the end of a normal walk.
 */
package com.adventnet.nms.poll;

import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings("unchecked")
class SnmpGetBulk
{

    /**
     * Notified through setResult once the walk ends or fails; set by run, so run must come before
     * any response arrives.
     */
    private DataCollector dlist = null;
    private SnmpRequestServer requestSvr= null;
    private ResultListener   listener = null;
    /**
     * Entry i matches oidList[i] and column i of every response row; the constructor replaces this
     * one-element placeholder with the caller's vector.
     */
    private Vector polledDataVector= new Vector(1);
    /**
     * Created once with the object, so every log line shows construction time rather than the time
     * of the failing request.
     */
    private Date dnow = new Date();
    private String type  ="";
    /**
     * Holds the original base column OIDs for the whole walk; resends change only the server's
     * list, so key extraction and row counting always compare against these bases.
     */
    private String[] oidList = null;
    private CollectedInfo collinfo = null;
    @SuppressWarnings("unused")
	private String tableid = null;
    private long timeVal = -1;

    /**
     * pollVector must be non-empty with a MultiplePolledData first, because agent, community, host
     * and port for all entries are read from element 0 only.
     */
    public SnmpGetBulk(Vector pollVector, String tableid, CollectedInfo collinfo, long time)
    {
	this.tableid = tableid;
	this.collinfo = collinfo;
	this.timeVal  = time;
	this.polledDataVector = pollVector;
	MultiplePolledData p = (MultiplePolledData) pollVector.elementAt(0);
	String key = p.getAgent() + "::" + p.getPeriod() + "::" + p.getProtocol();
	collinfo.setAgent(p.getAgent());

	requestSvr = new SnmpRequestServer();
	requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);

	requestSvr.setCommunity(p.getCommunity());
	requestSvr.setTargetHost(p.getDnsName());
	requestSvr.setTargetPort(p.getPort());
	requestSvr.setSendTimeoutEvents(true);
	// With no non-repeaters and 5 repetitions, a request for N columns returns up to 5*N varbinds
	// in row order, column i of row r at index r*N+i, which processData and findInstanceCount rely
	// on.
	requestSvr.setMaxRepetitions(5);
	requestSvr.setNonRepeaters(0);

	PolledData polledData = null;
	// Set the SNMP version
	setSNMPVersion();
    }

    /**
     * Sets type to "v3" when the first entry's version is "v3" and to "v1" otherwise; an empty
     * vector leaves it empty.
     */
    private void setSNMPVersion() {
	if(polledDataVector.size()>0) {
	    PolledData obj = (PolledData)polledDataVector.elementAt(0);
	    if(obj.getSnmpVersion().equals("v3")){
		type  = "v3";
	    }
	    else {
		type = "v1";
	    }
	}
    }

    public void run (DataCollector dlist) {
	this.dlist = dlist;

	listener = new ResultListener() {
		public void setResult(ResultEvent event) {
		    // When the collector is not initialized, the listener detaches without setting an
		    // error or calling dlist.setResult.
		    if(!Collector.isInitialized){
			removeResultListener();
			return;
		    }
		    String targetAgent = requestSvr.getTargetHost();
		    if (!event.isSuccess()) {
			if (DataCollectionConstants.DEBUGGING_MODE) {
			    System.err.println("Error::  Response event failed. Could not get proper response from " + targetAgent + " at " + dnow.toString() + " for the oids " + Arrays.asList(oidList) + " " + event.getErrorString());
			}
			// The error text is read from the request server before removeResultListener clears
			// requestSvr.
			String errorMsg = requestSvr.getErrorString();
			setErrorMsg(errorMsg);
			removeResultListener();
			dlist.setResult();
			return;
		    }
		    SnmpPDU result = (SnmpPDU) event.getResponse();
		    if (result == null || result.getErrstat() != 0) {
			String errorMsg = requestSvr.getErrorString();
			if (DataCollectionConstants.DEBUGGING_MODE) {
			    System.err.println("During Data Collection:Could not get proper response from " + targetAgent + " at " + dnow.toString() + " for the oids " + Arrays.asList(oidList) + " " + errorMsg);
			}
			removeResultListener();
			setErrorMsg(errorMsg);
			dlist.setResult();
			return;
		    }
		    if(result == null || result.getErrstat() != 0){
			String errorMsg = requestSvr.getErrorString();
			removeResultListener();
			setErrorMsg(errorMsg);
			dlist.setResult();
			return;
		    }
		    Vector varBindsVector = result.getVariableBindings();
		    if (varBindsVector == null) {
			String errorMsg = requestSvr.getErrorString();
			if (DataCollectionConstants.DEBUGGING_MODE) {
			System.err.println("Snmp getbulk response varbind null. Could not get proper response from "+targetAgent+ " at " + dnow.toString() + " for the oids "+Arrays.asList(oidList) + " "+errorMsg);
			}
			removeResultListener();
			setErrorMsg(errorMsg);
			dlist.setResult();
			return;
		    }
		    
		    int size = varBindsVector.size();
		    String lastOid = null;
		    // lastOid is the base of the last column; its subtree tells whether the agent still
		    // has rows left in that column.
		    if(oidList != null){
			lastOid = oidList[oidList.length-1];
		    }
		    String oid = ((SnmpVarBind)varBindsVector.lastElement()).getObjectID().toString();
		    try {
			processData(varBindsVector);
		    }
		    catch (Exception exe) {
			exe.printStackTrace();
			System.err.println("Exception while obtaining values for oids " + Arrays.asList(oidList) + " for the agent " + targetAgent);
			String errorMsg = exe.getMessage();
			setErrorMsg(errorMsg);
			removeResultListener();
			dlist.setResult();
			return;
		    }
		    // Check if the last oid is the get bulk subtree. If so
		    // resend get bulk request. Else set the values and quit.
		    if (isInSubTree(lastOid, oid)) {
			// Example: columns A and B with trimmed response A.1, B.1, A.2, B.2 give the resend
			// list A.2, B.2, so the next GETBULK continues after row 2.
			String[] newOidList = getResendOIDList(varBindsVector);
			setOIDList(newOidList);
			sendGetBulkRequest();
		    } else {
			removeResultListener();
			dlist.setResult();
		    }
		}
		// Only setResult carries data for this walk; the numeric and string callbacks are ignored.
		public void setNumericResult(long result) {}
		public void setStringResult(String stringResult) {}
	    };
	// The listener is registered before the first send so the response cannot arrive with no
	// handler attached.
	requestSvr.addResultListener(listener);
	// set the oidList for the request
	setOIDList();
	// send get bulk request
	sendGetBulkRequest();
    }

    /**
     * Called before every send, including resends, so it always prints the base OIDs of the
     * entries.
     */
    private void printSendRequestMessage(Vector pVector){
	for(int i=0; i<pVector.size(); i++){
	    MultiplePolledData mpd = (MultiplePolledData) pVector.elementAt(i);
	    String oid = mpd.getOid();
	    System.out.println("Info: " + oid);
	}
    }

    private void printSendRequestMessage(String[] oidList){
	int size = oidList.length;
	for(int i=0; i<size; i++){
	    System.out.println("oid : " + oidList[i]);
	}
    }

    /**
     * A plain string prefix test: "1.3.6.1.2.1.2.2.1.2" matches "1.3.6.1.2.1.2.2.1.2.5".
     */
    private static boolean isInSubTree(String oidtree, String oid) {
	if (oid.startsWith(oidtree)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Changes only the server's request list and leaves oidList as the base columns.
     */
    private void setOIDList(String[] oidList_op) {
	requestSvr.setObjectIDList(oidList_op);
    }

    /**
     * Builds one OID per entry in vector order; with an empty vector both oidList and the server
     * list become null.
     */
    private void setOIDList(){
	String[] oidList_op = null;
	int size = polledDataVector.size();
	if(size != 0){
	    PolledData pdata = (PolledData) polledDataVector.elementAt(0);    
	    // Sets the server's SNMP version to the value 1 on every call, whatever type holds.
	    requestSvr.setSnmpVersion(1);
	    oidList_op = new String[size];
	    for(int i=0; i<size;i++){
		oidList_op[i] = ((MultiplePolledData) polledDataVector.elementAt(i)).getOid();
	    }
	}
	oidList = oidList_op;
	requestSvr.setObjectIDList(oidList_op);    
    }

    /**
     * Example with columns A and B and response A.1, B.1, A.2, B.2, B.1, B.3: the count is 2
     * because index 4 is outside A, so indices 5 and 4 are removed; column A then reads indices 0
     * and 2, and column B reads 1 and 3.
     */
    private void processData(Vector varBindsVector) {
	// Find out the instancecount of data
	int instanceCount = findInstanceCount(varBindsVector);
	int oidlistlen = oidList.length;
	int size = varBindsVector.size();

	int endLocation = instanceCount*oidlistlen;
	// Ignore the extra instances at the end and set only the required number of instances
	for(int i=size-1; i>=endLocation; i--){
	    varBindsVector.removeElementAt(i);
	}
	for(int i=0; i<oidlistlen; i++){
	    String baseOidString = oidList[i];
	    size = varBindsVector.size();
	    for(int j=i; j<size; j+=oidlistlen){
		SnmpVarBind snmpvar = (SnmpVarBind) varBindsVector.get(j);
		String objectid = snmpvar.getObjectID().toString();
		// The key is the instance suffix after the base OID, so base "1.3.6.1.2.1.2.2.1.10" and
		// object "1.3.6.1.2.1.2.2.1.10.3" give ".3".
		String key = objectid.substring(baseOidString.length());
		if (snmpvar.getVariable() == null) {
		    System.err.println("Error: SnmpGetBulk.snmpvar null");
		} else {
		    try {					
			updateCollectedInfo(snmpvar, key, i);
		    }
		    catch (Exception exe) {
			exe.printStackTrace();
			StringBuffer buffer = new StringBuffer();
			buffer.append("Exception 2 while obtaining values for oids ");
			buffer.append(Arrays.asList(oidList));
			buffer.append(" for the agent ");
			buffer.append(requestSvr.getTargetHost());
			System.err.println(buffer);
			String errorMsg = exe.getMessage();
			setErrorMsg((MultiplePolledData)polledDataVector.elementAt(i), errorMsg);					
			// A failure ends the rest of this column only, records the error on that column's
			// entry, and lets the other columns carry on.
			break;
		    }						
		}
	    }
	}
    }
    
    /**
     * Column i of the last complete row sits at i + N*(count-1); processData has already trimmed
     * the same vector to count*N entries, so with one or more rows that position lies inside it.
     * The loop before the else branch steps back one row at a time when the position falls past
     * the end.
     */
    private String[] getResendOIDList(Vector varBindsVector) {
	int instancecnt = findInstanceCount(varBindsVector);
	String[] resendOidList = new String[oidList.length];
	int varSize = varBindsVector.size();
	int oidlen = oidList.length;
	for (int i=0; i<oidlen; i++) {
	    int pos = i+ oidlen*(instancecnt-1);
	    if( pos >= varSize ){
		while(pos > varSize){
		    pos = pos - oidlen;
		    if(pos <= 0){
			break;
		    }
		    if(pos < varSize) {
			resendOidList[i] = ((SnmpVarBind)(varBindsVector.get(pos))).getObjectID().toString();
		    }
		}
	    }
	    else{
		resendOidList[i] = ((SnmpVarBind)(varBindsVector.get(pos))).getObjectID().toString();
	    }
	}
	return resendOidList;
    }

    /**
     * Scratch values overwritten for each varbind; they carry nothing between calls.
     */
    private long intval = 0;
    private String strval = null;

    /**
     * oid is the instance suffix from processData, and index selects both the entry and the
     * column.
     */
    private void updateCollectedInfo(SnmpVarBind snmpvar, String oid, int index) {
	SnmpVar snmpvar1 = snmpvar.getVariable();
	strval = null;	
	MultiplePolledData pd = (MultiplePolledData) polledDataVector.get(index);
	// A null value is stored as its string form rather than as a number.
	if ( snmpvar1 instanceof SnmpNull) {
	    // not supported
	    intval = 0; 
	    strval = snmpvar1.toString();
	    collinfo.setValue(pd, strval, oid);

	} else if  (snmpvar1.getType() == 65) {
	    intval = ((Long) (snmpvar1.toValue())).longValue();
	    collinfo.setValue(pd, intval, oid);

	} else if (snmpvar1.getType() == 2) {
	    // Values of type 2 arrive as Integer and are widened to long before storing.
	    intval = ((Integer) (snmpvar1.toValue())).longValue();
	    collinfo.setValue(pd, intval, oid);

	} else if (snmpvar1.getType() == 70) {
	    // values of this type are not stored
	} else if (snmpvar1.getType() == 4){
	    // The MIB-formatted text keeps only what follows the first ':', and then only what follows
	    // "-->" if that is present, so "P:Q" gives "Q" and "P:Q-->R" gives "R".
	    strval = requestSvr.getMibOperations().toString(snmpvar); // this can return enum value
	    int index_op = strval.indexOf(":");
	    if (index_op != -1) {
		strval = strval.substring(index_op+1);
		int index2 = strval.indexOf("-->"); // for enum
		if (index2 != -1) {
		    strval = strval.substring(index2+3);
		}
	    }
	    collinfo.setValue(pd, strval, oid);
	} else {
	    // Any other type is tried as a Long, and if the cast fails its string form is stored
	    // instead.
	    try {
		intval = ((Long)snmpvar1.toValue()).longValue();
		collinfo.setValue(pd, intval, oid);
	    } catch (ClassCastException cce) {
		intval = 0;
		strval = snmpvar1.toString();
		collinfo.setValue(pd, strval, oid);
	    }
	}
    }

    /**
     * Checks column 0 at indices 0, N, 2N and so on, and counts rows until one falls outside
     * oidList[0]; this can undercount when column 0 ends before the other columns.
     */
    private int findInstanceCount(Vector varBindsVector) {
	int count = 0;
	Vector allvars = varBindsVector;
	int varsize = allvars.size();
	int oidlen = oidList.length;
	String oidStr = oidList[0];

	int index = 0;
	tab_while: while(index < varsize) {
	    String subtree = ((SnmpVarBind)allvars.get(index)).getObjectID().toString();
	    if(!isInSubTree (oidStr, subtree)) {
		break tab_while;
	    }
	    index += oidlen;
	    count++;
	}
	return count;
    }

    /**
     * The response arrives asynchronously through the listener. A return of -1 means the send
     * failed, and then every entry gets the server's error text before dlist is notified.
     */
    private void sendGetBulkRequest() {
	printSendRequestMessage(polledDataVector);
	if(!Collector.isInitialized){
	    System.err.println("Error: snmp bulk get failed. Collector not initialized.");
	    removeResultListener();
	    return;
	}
	if (requestSvr.sendGetBulkRequestList() == -1) {
	    System.err.println("Could not send request to " + requestSvr.getTargetHost() + "at " + dnow.toString() + " " + requestSvr.getErrorString());
	    setErrorMsg(requestSvr.getErrorString());
	    removeResultListener();
	    dlist.setResult();      			
	}
	
    }

    /**
     * Clears requestSvr, so callers read getErrorString first and this instance cannot send again.
     */
    void removeResultListener() {
	requestSvr.removeResultListener(listener);
	listener = null;
	requestSvr = null;
    }
    
    /**
     * Writes the same message against every entry in the poll vector.
     */
    private void setErrorMsg(String errorMsg){
	Enumeration eList = polledDataVector.elements();
	while(eList.hasMoreElements()){
	    PolledData pd = (PolledData) eList.nextElement();
	    collinfo.setErrorMessage(pd, errorMsg);
	}
    }

    private void setErrorMsg(PolledData pd, String errorMsg){
	collinfo.setErrorMessage(pd,errorMsg);
    }
}
