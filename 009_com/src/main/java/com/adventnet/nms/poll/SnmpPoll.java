/*
 * Polls one SNMP agent with a single asynchronous GET that covers either a batch of plain
 * PolledData objects or one expression PolledData, and turns the response into values or error
 * messages in a CollectedInfo. The caller builds the object, optionally adds more PolledData,
 * calls init with the CollectedInfo to register a result listener, then calls run with the
 * DataCollector to send the request. The listener later converts each varbind into a value, a
 * counter difference or a per-second rate, or evaluates the expression, and then calls the
 * DataCollector's setResult. Counter readings for expressions persist between polls in the static
 * exprHash, while plain PolledData keep their own last counter and time values. After a response
 * the request server is detached and dropped, so each instance sends at most one request.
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
 * This class is responsible for querying SNMP agents for values of
 * OIDs
 */
class SnmpPoll{
    
    /**
     * Configured once in the constructor and set to null by removeResultListener, so nothing may
     * use it after a response has been handled or a send has been skipped.
     */
    private SnmpRequestServer requestSvr;
    /**
     * Set by run and used by the listener to report completion, so run must be called before a
     * response can arrive.
     */
    private DataCollector dlist = null;
    
    /**
     * Shared by every instance: maps "PolledData key:OID" to the previous raw counter reading as a
     * decimal string, so expressions can compute deltas across polls.
     */
    static Hashtable exprHash = new Hashtable();
    
    /**
     * The repective PolledData objects
     */
    private Vector pdatas = new Vector();
    
    /**
     * Poll time
     *
     */
    private long thisTime = 0;
    
    /**
     * Collected data records collection
     */
    private CollectedInfo cinfo = null;

    /**
     * Agent name
     */
    private String agent = "";

    /**
     * Expression polled data
     */
    private PolledData expd = null;
    
    /**
     * The expression evaluator
     */
    private ExpressionParser eparser;
    
    /**
     * Query type, snmp v1 or snmp v2/v3, expression
     */
    private String type = "";
    
    /**
     * Listener for result to queries
     */
    private ResultListener listener = null;
    
    
    /**
     * Last error text; setErrorMsg copies it onto the affected PolledData.
     */
    private String errorMsg = null;
    /**
     * Filled by run with the OIDs actually requested, suffixes included; evaluateExprPds pairs
     * them with varbinds by position, and the log messages print them.
     */
    private String[] oidNames = null;
    private Long[] PolledDataids = null;
    
    
    /**
     * The first PolledData decides the target host, port, community and agent name for every later
     * addData entry.
     */
    public SnmpPoll (PolledData pd, long time, String typ) {
        
	// Compared by prefix "v1", "v2" or "v3", or exactly "expression", in both run and the
	// listener; any other value means nothing is sent or processed.
	type = typ; /* v1 or v2/v3 or expression*/
	thisTime = time;
        
	// Used here to detect an expression OID, and later to list its OIDs, convert it to postfix and
	// evaluate it.
	eparser = new ExpressionParser();

        requestSvr = new SnmpRequestServer();
        requestSvr.setRetries(DataCollectionConstants.snmpRetries);
        requestSvr.setTimeToWait(DataCollectionConstants.INTERPACKET_DELAY);        
        requestSvr.setTargetHost(pd.getDnsName());
        requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);
        agent = pd.getAgent();
        requestSvr.setTargetPort(pd.getPort());
        String community = pd.getCommunity();
        try{
            // Only a community stored encrypted and prefixed "0x" is decoded, with the prefix
            // removed first; if decoding throws, the original "0x" string is used as the
            // community.
            if((NmsUtil.isStoreEncryptedFormat()) && (community !=null) && community.startsWith("0x")){
                community = Coding.convertFromBase(community.substring(2));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        requestSvr.setCommunity(community);
        // Timeout events are requested so the listener's failure branch, which records the error
        // and notifies the collector, also runs when the agent does not answer.
        requestSvr.setSendTimeoutEvents(true);
	
	/*
	 * An expression is kept on its own, plain objects are collected in pdatas
	 */
	if (eparser.getIsExpression(pd.getOid())){
	    // An expression PolledData is kept apart and pdatas stays empty; setErrorMsg() therefore
	    // targets expd whenever it is set.
	    expd = pd;
	}
	else {
	    pdatas.addElement(pd);
	}
        
    }
    
    //return pdatas size
    int getPdatasSize(){
        return pdatas.size();
    }
    
    
    /**
     * Entries are requested in the order they are added, and getValues matches response varbinds
     * to pdatas by that same position.
     */
    void addData(PolledData pd){
        pdatas.addElement(pd);
    }
    
    
    /**
     * Registers the result listener for the request server.
     *
     * @param coinfo the collected info for this agent
     */
    void init (CollectedInfo coinfo) {
        
        // Must be set before any response arrives, because every branch of the listener writes
        // values or errors into cinfo.
        cinfo = coinfo;
        cinfo.setAgent(agent);
        
	ResultListener listener = new ResultListener() {
            public void setResult (ResultEvent evt) {
                // Once the collector is shut down the response is dropped without calling
                // dlist.setResult.
                if(!Collector.isInitialized ){
                    removeResultListener();
                    return;
                }
		// Read before any branch calls removeResultListener, which sets requestSvr to null.
		String peername = requestSvr.getTargetHost();
                Date d = new Date();
                evt.getRequestID();
		
                SnmpPDU pdu = (SnmpPDU)evt.getResponse();
                // An unsuccessful event carries no usable PDU; the error string is read from
                // requestSvr before removeResultListener clears it, because reversing these two
                // steps would dereference null.
                if (!evt.isSuccess()) {
			if(DataCollectionConstants.DEBUGGING_MODE){
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+ d.toString()+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+" "+evt.getErrorString()+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
			}
                    errorMsg= requestSvr.getErrorString() ;
                    removeResultListener();
                    setErrorMsg();
                    dlist.setResult();
                    return;
                }
                // errorMsg is set even for error status 0; for a non-zero status the else branch
                // below copies this text to every polled entry.
                if (pdu != null) {
                    int errorCode = pdu.getErrstat();
                    errorMsg = ErrorMessages.getErrorString(errorCode);
                }
                String res = "";
                
                if (pdu != null && pdu.getErrstat() == 0) {
                    Vector varbind = pdu.getVariableBindings();
                    if (varbind == null) {
                        errorMsg = "Varbind is null";
                        if(DataCollectionConstants.DEBUGGING_MODE){
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+ d.toString()+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
			}
                        setErrorMsg();
                    }else  {
                        // The query type chosen at construction decides whether varbinds feed
                        // plain PolledData or the expression.
                        if( type.startsWith("v1") || type.startsWith("v2") ||type.startsWith("v3")) {
                            try {
                                getValues(varbind);
                            }catch(Exception expn) {
                                errorMsg = expn.getMessage();
                                setErrorMsg();
                                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids")+java.util.Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+peername+NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids), expn);
                            }
                        }
                        
                        else if( type.equals( "expression" ) )  {
                            try {
                                evaluateExprPds(varbind);
                            }catch( Exception expn) {
                                errorMsg = expn.getMessage();
                                setErrorMsg();
                                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for  expression oids ")+java.util.Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+peername+NmsUtil.GetString(". This exception corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids), expn);
                            }
                        }
                    }
                    // In the success path the listener detaches and notifies the collector even
                    // when value extraction threw, so one response always ends the poll.
                    removeResultListener();
                    dlist.setResult();
                }//if
                else {
                    if(DataCollectionConstants.DEBUGGING_MODE){
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+peername+NmsUtil.GetString(" at ")+" "+d.toString()+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
			}
                    removeResultListener();
                    setErrorMsg();
                    dlist.setResult();
                }
            }
            public void setNumericResult (long result) {
            }
            public void setStringResult (String result) {
            }
        };
        requestSvr.addResultListener(listener);
	
	this.listener = listener;
	return;
    }
    
    /**
     * Sends the SNMP queries
     */
    void run (DataCollector dcol) {
	
	dlist = dcol;
        requestSvr.getTargetHost();
        Date d = new Date();
        int id = 0;
        
        if( type.startsWith("v1") || type.startsWith("v2") ||type.startsWith("v3")) {
            int length = pdatas.size();
            // The first entry's SNMP version is used for the whole batch; pdatas must not be empty
            // here, or elementAt(0) throws.
            PolledData pd =(PolledData) pdatas.elementAt(0);
            String oids[]= new String[length];
            Long ids [] = new Long[length];
            for(int i=0;i<length;i++){
                PolledData p =(PolledData) pdatas.elementAt(i);
                String suf=p.getSuffix();
                // The suffix is appended only when the useDynamicOid system property is true; for
                // example OID ".1.2" with suffix ".5" is requested as ".1.2.5".
                if(useDynamicOid && (suf != null) && !(suf.equals(""))){
                    oids[i]= p.getOid() + suf;
                }else {
                    oids[i]= p.getOid();
                }
                ids[i]= new Long(p.getId());
            }
            // Stored for the listener's log messages and for evaluateExprPds, which reads the OIDs
            // back in request order.
            oidNames=oids;
            PolledDataids=ids;
            // 0 = SNMPv1, 1 = SNMPv2c
            if(pd.getSnmpVersion().equals("v3"))
                setVersionThree(pd);
            else if(pd.getSnmpVersion().startsWith("v2"))
                requestSvr.setSnmpVersion(1);
            else requestSvr.setSnmpVersion(0);
            // The OID list is set before sending; the returned request id is not used, and the
            // answer arrives later through the listener.
            requestSvr.setObjectIDList(oids);
            if(Collector.isInitialized){
                if(DataCollectionConstants.DEBUGGING_MODE)
                    printSendRequestMessage(oids,ids);
                id=requestSvr.sendGetRequestList();
            }else{
                // When the collector is not initialized nothing is sent and the listener is
                // detached; dlist.setResult is not called on this path.
                removeResultListener();
            }
        }
        
	// Not chained to the version branch with else, but "expression" starts with none of "v1", "v2"
	// or "v3", so only one branch sends.
	if (type.equals("expression")) {

	    // Every OID inside the expression is requested in one GET, each with the same suffix as
	    // the expression PolledData.
	    String[] evalOids = eparser.getOIDsFromExpression(expd.getOid());
            // Only the expression PolledData's id is logged, since the whole GET serves that one
            // entry.
            Long ids[] = new Long[1];
            ids[0]=new Long(expd.getId());
            String suffix = expd.getSuffix();
	    for(int i=0;i<evalOids.length;i++) {
		String evaloid = evalOids[i];
                if(useDynamicOid && (suffix != null) && !(suffix.equals(""))) {
                    evalOids [i] = evaloid + suffix;
		}else {
                    evalOids[i]=evaloid;
                }
	    }

            oidNames=evalOids;
            PolledDataids=ids;
            
            if(expd.getSnmpVersion().equals("v3"))
                setVersionThree(expd);
            else if(expd.getSnmpVersion().startsWith("v2"))
                requestSvr.setSnmpVersion(1);
            else requestSvr.setSnmpVersion(0);

            requestSvr.setObjectIDList(evalOids);
            if(Collector.isInitialized){
                if(DataCollectionConstants.DEBUGGING_MODE){
                    printSendRequestMessage(evalOids,ids);
                }
                id=requestSvr.sendGetRequestList();

            }else {
                     removeResultListener();
             }
        }
        
    }

    private static boolean useDynamicOid = false;
    static {
        // Boolean.getBoolean is true only when the system property "useDynamicOid" equals "true",
        // ignoring case; it is read once when the class loads.
        useDynamicOid = Boolean.getBoolean("useDynamicOid");
        if (useDynamicOid) {
            System.out.println("dynamic oid feature is enabled");
        }
    }

    
    /**
     * Pairs the i-th varbind with the i-th entry of pdatas, assuming the agent answers in request
     * order; a response with more varbinds than entries makes elementAt throw, which the listener
     * catches and records as an error.
     */
    private void getValues(Vector varbind){
        if (varbind == null) {
            errorMsg = "Varbind is null";
            if(DataCollectionConstants.DEBUGGING_MODE){
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ")+requestSvr.getTargetHost()+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+NmsUtil.GetString(" Reason is  ")+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
            }
            setErrorMsg();
            return;
        }
        int i=0;
        Enumeration e=varbind.elements();
        while(e.hasMoreElements()){
            PolledData pd = (PolledData)pdatas.elementAt(i);
            SnmpVarBind bind = (SnmpVarBind)e.nextElement();
            // For v2 and v3 a non-zero per-varbind error index marks only that entry with an
            // error; processing of its variable still continues below.
            if((type.startsWith("v2")||type.startsWith("v3"))&& bind.getErrindex() != 0){
                errorMsg=ErrorMessages.getErrorString(bind.getErrindex());
                if(DataCollectionConstants.DEBUGGING_MODE)
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ")+requestSvr.getTargetHost()+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
                setErrorMsg(pd);
            }
            SnmpVar var = bind.getVariable();
            i++;
            // A null variable leaves the entry without a new value; only the debug log reports it.
            if (var == null) {
                errorMsg = "Null variable in response";
                if(DataCollectionConstants.DEBUGGING_MODE)
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.")+NmsUtil.GetString(" during data collection for ")+pd.getAgent()+":"+bind.getObjectID().toString()+" "+errorMsg+":",2);
                
            }
            else {
                manipulateSnmpVar(bind,var,pd);
            }
        }//while
    }
    /* manipulating variable*/
    private void manipulateSnmpVar(SnmpVarBind varbind,SnmpVar var,PolledData pd){
        // Previous reading and time stored on the PolledData by earlier polls; lastTime 0 means no
        // earlier sample exists.
        long lastValue = pd.getLastCounterValue();
        long lastTime = pd.getLastTimeValue();
        long valueNow=0;
        String stringVals = null;
        if (var instanceof com.adventnet.snmp.snmp2.SnmpNull) {
            stringVals = var.toString();
        }
        else if (var.getType()==2) { // INTEGER
            // For INTEGER the raw value becomes the new last counter, and with time averaging the
            // output is a per-second rate; for example last 100, now 400, 30000 ms apart gives 300
            // * 1000 / 30000 = 10.
            Long Val=new Long(((Integer)(var.toValue())).longValue());
            valueNow=Val.longValue();
            pd.setLastCounterValue( valueNow );
            
            if (pd.getTimeAvg()) {
                
                if (lastTime != 0) {
                    valueNow = ( valueNow - lastValue ) * 1000 /
                            ( thisTime - lastTime );
                    cinfo.setValue(pd, valueNow, "-1");
                }
                else {
                    // On the first sample no rate can be formed, so the entry is registered
                    // without a value.
                    cinfo.addPolledData(pd);
                }
            }
            else {
                cinfo.setValue(pd, valueNow, "-1");
            }
        } else if (var.getType()==65) { // Counter32
            // The previous counter value is passed in before setLastCounterValue overwrites it, so
            // the difference is taken against the last poll.
            long currentValue = ((Long)var.toValue()).longValue();
            Long tempLong = handleCounterType(currentValue, lastValue, lastTime, pd.getSaveAbsolutes(), pd.getTimeAvg(), pd);
            pd.setLastCounterValue(currentValue);
            if( tempLong != null){
                valueNow = tempLong.longValue();
                cinfo.setValue( pd , valueNow, "-1");
            }else {
                cinfo.addPolledData(pd);
            }
            // Reset to the raw reading so the debug log shows what the agent returned rather than
            // the derived value.
            valueNow = currentValue;
        }else if(var.getType()== 70){ // Counter64
             // Stored below as Value.longValue(), which is negative for readings of 2^63 or more;
             // getLastVal turns that back into the unsigned reading on the next poll.
             BigInteger Value = ((com.adventnet.snmp.snmp2.SnmpCounter64) var).toBigInteger();
            Long tempLong = handleCounter64Type( Value, lastValue, lastTime, pd.getSaveAbsolutes(), pd.getTimeAvg(), pd);
            pd.setLastCounterValue(Value.longValue());
            if( tempLong != null){
                valueNow = tempLong.longValue();
                cinfo.setValue( pd, valueNow, "-1");
            }
            else {
                cinfo.addPolledData(pd);
            }
            valueNow = Value.longValue();
        } else if (var.getType()==4) { // OCTET STRING
            // The MIB-formatted text is cut after the first ':' and, if present, after "-->"; for
            // example "name: text" becomes " text".
            MibOperations mop = requestSvr.getMibOperations();
            stringVals=mop.toString(varbind);
            int index = stringVals.indexOf(":");
            if(index!=(-1)) {
                stringVals = stringVals.substring(index+1);
                int tempIndex = stringVals.indexOf("-->");
                if(tempIndex !=(-1)) {
                    stringVals = stringVals.substring(tempIndex + 3);
                }
            }
            cinfo.setValue(pd,stringVals,"-1");
        }
        else {
            // Other types are treated as numbers when their value is a Long, with the same rate
            // logic as INTEGER; otherwise the cast fails and the text form is stored.
            try {
                valueNow = ((Long)var.toValue()).longValue();
                pd.setLastCounterValue(valueNow);
                if (pd.getTimeAvg()) {
                    
                    if (lastTime != 0) {
                        valueNow = ( valueNow - lastValue ) * 1000 /
                                ( thisTime - lastTime );
                        cinfo.setValue(pd, valueNow, "-1");
                    }
                    else {
                        cinfo.addPolledData(pd);
                    }
                }
                else {
                    cinfo.setValue(pd, valueNow, "-1");
                }
            }
            catch( ClassCastException cce) {
                // not a counter, treat as string;
                stringVals = var.toString();
                cinfo.setValue( pd, stringVals, "-1");
            }
        }
        
        if(DataCollectionConstants.DEBUGGING_MODE)	{
            if(stringVals==null) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+pd.getAgent()+": "+varbind.getObjectID().toString()+NmsUtil.GetString(" is ")+valueNow+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2 );
            } else {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+pd.getAgent()+":"+varbind.getObjectID().toString()+NmsUtil.GetString(" is ")+stringVals+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2 );
            }
        }
    }
    
    
    /**
     * Returns the value to store, or null when the entry should be registered without a value:
     * with save set it gives a per-second rate when timeAvg is also set, else the absolute
     * reading; without save it gives the difference or its rate, and null on the first poll.
     */
    private Long handleCounterType(long currentValue, long lastValue, long lastTime, boolean save, boolean timeAvg, PolledData pd){
        long diff = findCounterDiff(currentValue,lastValue,pd,pd.getKey());
        
        if(save)
        {
            if(timeAvg)
            {
                if(lastTime!=0)
                {
                    // Time values are in milliseconds, so a difference of 6000 over 60000 ms
                    // yields 100 per second.
                    return new Long( (diff  * 1000 )/( thisTime - lastTime )) ;
                }
                else return null;
            }
            else{
                return new Long(currentValue);
            }
        }
        else
        {
            if(lastTime!=0)
            {
                if(timeAvg)
                {
                    return new Long( (diff * 1000)/(thisTime - lastTime) );
                }
                else {
                    return new Long(diff);
                }
            }
        }
        return null;
    }
    
    /**
     * Masks off the sign bit of a stored long; getMax of this value gives 2^64 - 1.
     */
    private long negatelastBit = Long.MAX_VALUE;
    
    /**
     * Same decision table as handleCounterType, but the previous reading is rebuilt as an unsigned
     * BigInteger and the difference is taken at 64-bit width.
     */
    private Long handleCounter64Type(BigInteger Value, long lastValue, long lastTime, boolean save, boolean timeAvg, PolledData pd){
        BigInteger bg = getLastVal(lastValue);
	long diff = findCounter64Diff(Value, bg, pd, pd.getKey());
        long currentValue = Value.longValue();
        if(save)
        {
            if(timeAvg)
            {
                if(lastTime!=0)
                {
                    return new Long(diff * 1000 / (thisTime - lastTime));
                }
                else return null;
            }
            else return new Long(currentValue);
        }
        else
        {
            if(lastTime!=0)
            {
                if(timeAvg) return new Long(diff*1000/(thisTime - lastTime));
                else return new Long(diff);
            }
        }
        return null;
    }
    
    /**
     * ORs bit 63 into the given value; with Long.MAX_VALUE this yields 2^64 - 1.
     */
    private BigInteger getMax(long bit){
        BigInteger bg1 = BigInteger.valueOf(bit);
        BigInteger bg2 = (BigInteger.valueOf(1)).shiftLeft(63);
        BigInteger bg = bg1.or(bg2);
        return bg;
    }
    
    /**
     * Reinterprets a stored long as an unsigned 64-bit number; for example -1 is masked to 2^63 -
     * 1 and then gets bit 63 set, giving 2^64 - 1.
     */
    private BigInteger getLastVal(long lastVal){
        BigInteger bg;
        if( lastVal >= 0)
        bg = BigInteger.valueOf(lastVal);
        else{
            lastVal = ( lastVal & negatelastBit );
            BigInteger bg1 = BigInteger.valueOf(lastVal);
            BigInteger bg2 = (BigInteger.valueOf(1)).shiftLeft(63);
            bg = bg1.or(bg2);
        }
        return bg;
    }
    
    
    
    // process all the expression pds in this poll for var binds for
    // this expression. Eval the expression if possible and
    // consequently update CollectedInfo
    private void evaluateExprPds(Vector varbind) {
	// firstTime becomes true when any counter OID has no earlier reading, which postpones
	// evaluation to the next poll.
	PolledData pd = expd;
	boolean firstTime = false;
	// The expression is converted to postfix before the variables table is fetched, and the values
	// gathered below are put into that table under each requested OID.
	String postfix = eparser.convert_toPostFix( pd.getOid() );
        Hashtable hash = eparser.getVariablesHash();
        String evalOids[] = oidNames;
        if (varbind == null) {
            if(DataCollectionConstants.DEBUGGING_MODE){
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ")+requestSvr.getTargetHost()+NmsUtil.GetString(" Reason is  ")+NmsUtil.GetString( " for the oids ")+java.util.Arrays.asList(oidNames)+" "+errorMsg+NmsUtil.GetString(". This response corresponds to the PolledData of IDs ")+java.util.Arrays.asList(PolledDataids),3);
            }
            setErrorMsg();
            return;
        }
        for(int k=0;k<evalOids.length;k++){  
            // Varbind k is taken to answer evalOids[k], relying on response order matching request
            // order.
            SnmpVar var = ((SnmpVarBind)(varbind).elementAt(k)).getVariable();
            if (var != null && !(var instanceof com.adventnet.snmp.snmp2.SnmpNull)) {
                String currValue = var.toString();
                String prevValue = null;
                if(var.getType()==65) { // Counter32
                    // The previous reading comes from the shared exprHash, and the current reading
                    // replaces it in the same call.
                    prevValue = handleAndUpdateLastVal(pd.getKey() +":"+evalOids[k],var);
                    long diff=0;
                    if( prevValue != null ) {
                        diff = findCounterDiff(Long.parseLong(currValue), Long.parseLong(prevValue),pd,evalOids[k]);
                    }
                    // With save absolutes the raw reading is used even on the first poll;
                    // otherwise the delta is used, and a missing earlier reading blocks
                    // evaluation.
                    if (pd.getSaveAbsolutes()){
                        hash.put(evalOids[k],currValue);
                    } else if(prevValue == null) {
                        firstTime = true;
                    } else {
                        hash.put(evalOids[k],String.valueOf(diff));
                    }
                } else if (var.getType()==70) { // Counter64
                    prevValue = handleAndUpdateLastVal64(pd.getKey()+":"+evalOids[k],var);
                    long diff=0;
                    if(prevValue != null) {
                        diff = findCounter64Diff(((com.adventnet.snmp.snmp2.SnmpCounter64)var).toBigInteger(), new BigInteger(prevValue),pd,evalOids[k]);
                    }
                    if (pd.getSaveAbsolutes()){
                       hash.put(evalOids[k],(((com.adventnet.snmp.snmp2.SnmpCounter64)var).toBigInteger()).toString());
                    } else if(prevValue == null) {
                        firstTime = true;
                    } else {
                        hash.put(evalOids[k],String.valueOf(diff));
                    }
                } else {
                    // Non-counter values go into the table as their text form.
                    hash.put(evalOids[k],currValue);
                }
            }
            else {
                // A single null or SnmpNull value aborts the whole expression and records the
                // error on the expression entry.
                errorMsg = "Null variable in response";
                if(DataCollectionConstants.DEBUGGING_MODE){
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.")+NmsUtil.GetString(" during data collection for ")+expd.getAgent()+":"+evalOids[k]+" "+errorMsg+":",2);
                }
                setErrorMsg();
                return;
            }
        }

        // $POLL_PERIOD is filled with the entry's period and $DELTA_TIME with whole seconds since
        // the last poll; for example 1060000 ms minus 1000000 ms gives 60.
        if( hash.containsKey("$POLL_PERIOD")){
            int pollperiod = pd.getPeriod();
            hash.put("$POLL_PERIOD",String.valueOf(pollperiod));
        }
        if( hash.containsKey("$DELTA_TIME")){
            long prevtime = pd.getLastTimeValue();
            long currenttime = thisTime;
            long deltatime = (currenttime - prevtime)/1000;
            hash.put("$DELTA_TIME",String.valueOf(deltatime));
        }
        eparser.setVariablesHash(hash);
        if(! firstTime ){
            BigInteger bg =  eparser.evaluateExpr(postfix);
            if ( bg != null ) {
                // The BigInteger result is reduced to its low 64 bits before it is stored and
                // remembered as the last counter value.
                long val = bg.longValue();
                cinfo.setValue( pd, val, "-1");
                pd.setLastCounterValue(val);
                if(DataCollectionConstants.DEBUGGING_MODE){
                    NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for the Expression OID ")+pd.getOid()+NmsUtil.GetString( " from ")+requestSvr.getTargetHost()+NmsUtil.GetString(" is :")+val+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2);
                }
            } else {
                cinfo.setErrorMessage( pd, "The evaluated expression value is null. The values might be invalid. ");
                if(DataCollectionConstants.DEBUGGING_MODE){
                    NmsLogMgr.POLLERR.log(NmsUtil.GetString("Null value obtained ")+NmsUtil.GetString(" during data collection for the Expression OID ")+pd.getOid()+NmsUtil.GetString( " from ")+requestSvr.getTargetHost()+NmsUtil.GetString(". This response corresponds to the PolledData of ID ")+pd.getId(),2);
                }
            }
        }
    }
   // difference of two 32-bit counter readings, allowing for a counter reset
    private long findCounterDiff(long currentValue, long lastValue,PolledData pd,String  key) {
        // A negative difference is treated as a 32-bit wrap: last 4294967290 and current 5 give 5
        // + 4294967295 - 4294967290 + 1 = 11; any result outside 0 to 2^32 - 1 becomes 0.
        long diff = currentValue - lastValue;
        if(diff <0){
            // Info messages accumulate: the first reset writes "Counter is reset for k1", and
            // later resets append ", k2".
            String msg = cinfo.getInfoMessage(pd.getKey());
            if (msg != null){
                cinfo.setInfoMessage(pd,msg+" , "+key);
            } else {
                cinfo.setInfoMessage(pd,"Counter is reset for "+key);
            }
            diff = currentValue + 0xFFFFFFFFl - lastValue +1;
        }
        if (diff < 0 || diff > 0xFFFFFFFFL) {
            diff=0;
        }
        return diff;
    }
    // same for counter64 check
    private long findCounter64Diff(BigInteger Value, BigInteger bg,PolledData pd,String  key) {
        BigInteger diff = Value.subtract(bg);
        if(diff.compareTo(new BigInteger("0"))<0){
            String msg = cinfo.getInfoMessage(pd.getKey());
            if (msg != null){
                cinfo.setInfoMessage(pd,msg+" , "+key);
            } else {
                cinfo.setInfoMessage(pd,"Counter is reset for "+key);
            }
            // On a reset the 64-bit gap is bridged by adding getMax(negatelastBit) + 1, which is
            // 2^64; for example, a last reading of 2^64 - 10 and a current reading of 5 give 5 +
            // (2^64 - 1) - (2^64 - 10) + 1 = 15.
            BigInteger temp = Value.add(getMax(negatelastBit)).add(BigInteger.ONE);
            diff = temp.subtract(bg);
        }
        // Only the low 64 bits of the difference are returned.
        long longdiff =  diff.longValue();
        return longdiff;
    }
    
    /**
     * Records the current reading under the key and returns the previous one, or null on the first
     * poll for that key.
     */
    private String handleAndUpdateLastVal(String key, SnmpVar var) {
        String lastVal = ( String )exprHash.get(key);
        if(lastVal == null) {
            exprHash.put( key, var.toString() );
            return null;
        }
        exprHash.put( key, var.toString() );
        return lastVal ;
    }
    /**
     * Stores the reading as a decimal BigInteger string so 64-bit values survive unchanged; it
     * returns null when the key has no earlier reading.
     */
    private String handleAndUpdateLastVal64(String key, SnmpVar var) {
        String lastVal = ( String )exprHash.get(key);
        String val= ((com.adventnet.snmp.snmp2.SnmpCounter64)var).toBigInteger().toString();
        exprHash.put(key,val);
        return lastVal;
    }
    
    /**
     * Sets version 3 with the entry's user and context name; the context engine id is applied only
     * when the user property is present and non-empty.
     */
    private void setVersionThree(PolledData pd){
        requestSvr.setSnmpVersion(3);
        requestSvr.setPrincipal(pd.getUserName());
        requestSvr.setContextName(pd.getContextName());
        String contextEngineID = (pd.getUserProperty("contextEngineID"));
        if(contextEngineID!=null && (!contextEngineID.equals("")))
            requestSvr.setContextID(contextEngineID);
    }
    
    String getType () {
	return type;
    }
    
    /**
     * Sets the request server to null after detaching, so this instance cannot send or read server
     * state again.
     */
    void removeResultListener() {
        requestSvr.removeResultListener(listener);
        listener = null;
        requestSvr = null;
    }
    /**
     * Marks just one entry, used for per-varbind errors.
     */
    private void setErrorMsg(PolledData pd){
        cinfo.setErrorMessage(pd,errorMsg);
    }
    /**
     * Marks the expression entry when one exists, otherwise every plain entry in the batch.
     */
    private void setErrorMsg() {
        if(expd!=null){
            cinfo.setErrorMessage(expd,errorMsg);
        }else {
            Enumeration e=pdatas.elements();
            while(e.hasMoreElements()){
                PolledData p =(PolledData) e.nextElement();
                cinfo.setErrorMessage(p,errorMsg);
            }
        }
    }
    /**
     * Maps the request server's version code back to a label: 0 is v1, 1 is v2, any other value is
     * v3.
     */
    private void printSendRequestMessage( String[] oids, Long[] ids ){
        int version = requestSvr.getSnmpVersion();
        String snmpVersion = "";
        if(version == 0){
            snmpVersion = "v1";
        }else if(version == 1){
            snmpVersion = "v2";
        }else{
            snmpVersion = "v3";
        }
        String host = requestSvr.getTargetHost();
        int port = requestSvr.getTargetPort();
        if(version == 0 || version == 1 ){
            // the community string is a credential and is not written to the log
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with community = ")+"****"+NmsUtil.GetString(" for the oids ")+java.util.Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+java.util.Arrays.asList(ids),3);
        }else{
             String userName = requestSvr.getPrincipal();
             String contextName =requestSvr.getContextName();
             String contextEngineID = requestSvr.getContextID();
             if(contextEngineID!=null && (!contextEngineID.equals(""))){
                  NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with userName = ")+userName+NmsUtil.GetString(" and contextName = ")+contextName+NmsUtil.GetString(" and contextEngineID = ")+contextEngineID+NmsUtil.GetString(" for the oids ")+java.util.Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+java.util.Arrays.asList(ids),3);
             }else{
                  NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")+snmpVersion+NmsUtil.GetString(" request to ")+host+NmsUtil.GetString(" at port = ")+port+NmsUtil.GetString(" with userName = ")+userName+NmsUtil.GetString(" and contextName = ")+contextName+NmsUtil.GetString(" for the oids ")+java.util.Arrays.asList(oids)+NmsUtil.GetString(". This request corresponds to the PolledData of IDs ")+java.util.Arrays.asList(ids),3);
             }
        }
    }
}
