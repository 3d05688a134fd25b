/*
 * Builds and sends SNMP GET requests for one agent's polled data and turns the asynchronous reply
 * into values, rates or error messages on a CollectedInfo. A caller constructs it with a first
 * polled data, may add more with addData, calls init with the CollectedInfo and then run with a
 * DataCollector; that run sends the request and registers this object with the
 * OpmSnmpRequestServer under the request id. When the reply arrives, processResponse queues this
 * object on the SaveDataScheduler, whose thread calls run(), which hands the bindings to getValues
 * for plain OIDs or evaluateExprPds for an expression and then calls the collector's setResult.
 * Counter deltas rely on two static maps shared by every instance, which carry each polled data's
 * previous value and poll time from one cycle to the next. A v1 reply with error status 2, or a
 * v2/v3 reply with every binding flagged 129, makes the same object send further requests before
 * it reports a result.
 */
package com.adventnet.nms.poll;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.audit.DataCollectionAudit;
import com.adventnet.me.opmanager.server.snmp.OPMSNMPUtils;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Poll SNMP Data
 */
class SnmpPoll extends AbstractOpmSnmpRespHandler implements Runnable {

    /**
     * Collector told through setResult when this poll's work ends; run(DataCollector) sets it
     * before any request is sent, and run() and getValues use it to report completion.
     */
    private DataCollector dlist = null;
    /**
     * Polled data in request order: entry i pairs with oidNames[i] and with binding i of the
     * reply, which getValues relies on when it looks values up by position. It stays empty when
     * the constructor found an expression OID.
     */
    private Vector pdatas;
    /**
     * Poll time in milliseconds passed to the constructor; it is the current time for every rate
     * calculation and is stored with each new last value, so rates use this time rather than the
     * time the reply arrived.
     */
    private long thisTime = 0;
    /**
     * Last values for expression OIDs as strings, keyed by the polled data's id or key joined to
     * the OID with a colon; static, so it persists across polls and is shared by all instances.
     */
    static Hashtable exprHash = new Hashtable();
    /**
     * Previous value and poll time per polled data id, for counters and saved absolutes outside
     * expressions. Static and shared, it lets the next poll of the same id compute a delta;
     * clearLastValueCache removes an entry.
     */
    private static Map lastPolledValues = new Hashtable();
    private CollectedInfo cinfo = null;
    private String agent = "";
    /**
     * The polled data whose OID is an expression; when set, errors go only to it and
     * evaluateExprPds computes its single value.
     */
    private PolledData expd;
    private ExpressionParser eparser;
    /**
     * A value starting with v1, v2 or v3 takes the plain GET path; exactly "expression" takes the
     * expression path.
     */
    private String type = "";
    /**
     * Optional post-processing function; together with functionoid it replaces the polled data's
     * OID, and on its own it still changes how values are stored.
     */
    private String function = null;
    private String functionoid = null;
    private String errorMsg = null;
    /**
     * OIDs of the request now outstanding, kept for logging, for the v1 retry that drops one OID
     * and for the one-by-one resend in getValues.
     */
    private String [] oidNames = null;
    /**
     * When true, each polled data's non-empty suffix is appended to its base OID before sending.
     */
    private static boolean useDynamicOid = false;
    private SnmpPollUtil pollUtil = null;
    /**
     * Set once getValues switches to requesting OIDs one at a time; while true, run() leaves the
     * setResult call to getValues.
     */
    boolean resendFlag = false;
    /**
     * Position in oidNames and pdatas of the OID being requested alone; -1 until the first resend,
     * so the first increment selects index 0.
     */
    private int currentIndex = -1;
    OpmSnmpRequestServer opmSnmpReqSvr;
    ResultEvent evt;
    PolledData pd;
    private DataCollectionAudit audit = null;
    /**
     * Matches a whole string of digits, a dot and digits, such as 12.5, which marks a type 4
     * expression value as decimal text rather than raw bytes.
     */
    private Pattern p = Pattern.compile("(\\d*\\.\\d*)");
    /**
     * Host actually sent to, from APIUtil.getPollUsing for the reporting server or, if that is
     * blank, for the agent; fillDetails targets it instead of the agent.
     */
    private String collectMachineName ="";
    PollingInfo pinfo = null;
    /**
     * Send and reply times in milliseconds, passed to PollingInfo.setReqProcessOffset; respRecTime
     * is first set right after sending and set again when run() starts on the reply.
     */
    long reqSentTime = 0L;
    long respRecTime = 0L;
    /**
     * Upper bound for a 64-bit delta; since it is Long.MAX_VALUE no long exceeds it, so only
     * negative deltas are turned into 0.
     */
    private long negatelastBit = Long.MAX_VALUE;
    /**
     * Only pdatas is created here; pollUtil, eparser, the request server and the audit stay null.
     */
    protected SnmpPoll() {
        pdatas = new Vector();
    }
    
    static {
    	// Boolean.getBoolean is true only when the JVM system property useDynamicOid equals
    	// "true", ignoring case; it is read once when the class loads.
    	SnmpPoll.useDynamicOid = Boolean.getBoolean("useDynamicOid");
        if (SnmpPoll.useDynamicOid) {
            NmsLogMgr.POLLUSER.log("dynamic oid feature is enabled", 3);
        }
    }
    
    /**
     * The function of a polled data, if any, is its FUNCTION_NAME and FUNCTION_OID user
     * properties, as for a MultipleSnmpPoll.
     */
    SnmpPoll(final PolledData pd, final long time, final String typ) {
        this(pd, time, typ, pd.getUserProperty("FUNCTION_NAME"), pd.getUserProperty("FUNCTION_OID"));
    }

    /**
     * Chooses the OID to inspect, puts the polled data either in expd or in pdatas, and resolves
     * the request server, audit and target host. A polled data whose OID the ExpressionParser
     * reports as an expression is not added to pdatas.
     */
    public SnmpPoll(final PolledData pd, final long time, final String typ, final String fn,
            final String fnoid) {
        this.pollUtil = new SnmpPollUtil();
        this.pdatas = new Vector();
        this.type = typ;
        this.function = fn;
        this.functionoid = fnoid;
        this.thisTime = time;
        this.eparser = new ExpressionParser();
        this.agent = pd.getAgent();
        this.pd = pd;
        String oid = null;
        // The function OID is used only when both function and functionoid are given; with just
        // one of them the polled data's own OID is inspected.
        if ((this.function != null) && (this.functionoid != null)) {
            oid = this.functionoid;
        }
        else {
            oid = pd.getOid();
        }
        if (this.eparser.getIsExpression(oid)) {
            this.expd = pd;
        }
        else {
            this.pdatas.addElement(pd);
        }
        // Request servers are borrowed from this provider with get() and handed back with
        // returnRequestServer; the same provider maps request ids back to this object through put.
        this.opmSnmpReqSvr = SnmpProtocolProvider.getOpmSnmpRequestServer();
        this.audit=DataCollectionAudit.getInstance();
        // A non-blank reporting server decides the poll host; null, empty or whitespace such as "
        // " falls back to the agent.
        String reportServer = pd.getReportingServer();
        if(reportServer != null && !reportServer.trim().isEmpty()){
        	this.collectMachineName = APIUtil.getInstance().getPollUsing(reportServer);
        }else{
        	this.collectMachineName = APIUtil.getInstance().getPollUsing(pd.getAgent());
        }
    }

    /**
     * Number of polled data batched into this request; 0 for a poll built around an expression
     * unless addData was called.
     */
    int getPdatasSize() {
        return this.pdatas.size();
    }

    /**
     * Appends to the batch; run(DataCollector) builds one OID per entry, so entries must be added
     * before that call.
     */
    void addData(final PolledData pd) {
        this.pdatas.addElement(pd);
    }

    /**
     * Called with the reply or timeout event for a request registered under this object. It stores
     * the event in evt and queues this object on the SaveDataScheduler, so the parsing in run()
     * happens on that scheduler's thread.
     */
    @Override
	public void processResponse(final ResultEvent evt) {
            this.evt = evt;
            SaveDataScheduler.getInstance().submit(this);
	}

    
    /**
     * Processes the event held in evt. Outcomes are tried in order: a failed event (with special
     * v3 handling), a missing PDU, a PDU error status, and finally a good PDU whose bindings go to
     * getValues or evaluateExprPds. Failure paths record errorMsg and call dlist.setResult;
     * nothing happens while Collector.isInitialized is false.
     */
    @Override
	public void run() {
    	 this.respRecTime = System.currentTimeMillis();
        if (Collector.isInitialized) {
            final String peername = this.pd.getAgent();
            final Date d = new Date();
            evt.getRequestID();
            final SnmpPDU pdu = (SnmpPDU) evt.getResponse();
            if (!evt.isSuccess()) {
                if(DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection4:"
                            + "Could not get proper response from "
                            + peername + " at "+d.toString() + " for the oids "
                            + Arrays.asList(this.oidNames) + " " + evt.getErrorString(), 3);
                }
                // For v3 with snmpV3ErrorHandling on, a failed event whose PDU carries a single
                // binding is checked for the two report OIDs below; any other binding falls
                // through to the generic failure path.
                if (this.type.startsWith("v3") && OpManagerServerUtil.snmpV3ErrorHandling && pdu != null) {
                	Vector varbinds = pdu.getVariableBindings();
                	if(varbinds.size() == 1){
                		SnmpVarBind bind = (SnmpVarBind) varbinds.get(0);
                		// The usmStatsNotInTimeWindows case, as the log names it, runs
                		// OPMSNMPUtils.manageV3Tables for the PDU's remote host before recording
                		// the error; simulated values are not set on this path.
                		if(bind.getObjectID().equals(new SnmpOID(".1.3.6.1.6.3.15.1.1.2.0"))){
                			 this.errorMsg = evt.getErrorString();
                	         NmsLogMgr.POLLUSER.log("SnmpPoll: usmStatsNotInTimeWindows. during data collection for " 
                	         +  this.pd.getAgent() + ":" + Arrays.asList(this.oidNames) + " " +  this.errorMsg + ":",  4);
                	         OPMSNMPUtils.manageV3Tables(pd, pdu.getRemoteHost());	                 	         
                	         setErrorMsg();
                	         if (pinfo != null) {
                	             pinfo.setIsError(true);
                	             pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                	         }
                	         this.dlist.setResult();
                	         return;
                		}
                		else{
                			NmsLogMgr.POLLUSER.log("SnmpPoll : Agent Addresss : " + pdu.getAgentAddr() + ", Remote Host : " 
                			+ pdu.getRemoteHost() + ".Error Object ID : " + bind.getObjectID(), 4);
                			// The usmStatsUnknownEngineIDs case recreates the v3 tables for the
                			// remote host instead, then ends the poll like the case above.
                			if(bind.getObjectID().equals(new SnmpOID(".1.3.6.1.6.3.15.1.1.4.0"))){
                				this.errorMsg = evt.getErrorString();
                				NmsLogMgr.POLLUSER.log("SnmpPoll: usmStatsUnknownEngineIDs. during data collection for " 
                	         		+  this.pd.getAgent() + ":" + Arrays.asList(this.oidNames) + " " +  this.errorMsg + ":",  4);
                				OPMSNMPUtils.reCreateV3Tables(pd, pdu.getRemoteHost());
                				setErrorMsg();
                				if (pinfo != null) {
                					pinfo.setIsError(true);
                					pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                				}
                				this.dlist.setResult();
                	         	return;
                			}
                		}
                	} 
                }
                // Generic failure, such as a timeout: the event's error string is kept, a
                // simulated value may be set if PollMgr.simulateSnmp is on, and the error is
                // recorded on the expression or on every polled data in the batch.
                this.errorMsg = evt.getErrorString();
                setSimulatedValues();
                setErrorMsg();
                if (pinfo != null) {
                	pinfo.setIsError(true); 
                	pinfo.setReqProcessOffset(reqSentTime, respRecTime);
            	}
                this.dlist.setResult();
                return;
            }
            // Translated up front so both PDU-error branches below can log and store it.
            if (pdu != null) {
                final int errorCode = pdu.getErrstat();
                this.errorMsg = ErrorMessages.getErrorString(errorCode);
            }
            String res = "";
            // A successful event without a PDU is reported as an error for the whole batch.
            if (pdu == null) {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection5:Could not get proper response from "+peername+" at "+" " + d.toString() + " for the oids "+ Arrays.asList(this.oidNames) + " "  + this.errorMsg, 3);
                }
                
                setErrorMsg();
                if (pinfo != null) {
            		pinfo.setIsError(true); 
            		pinfo.setReqProcessOffset(reqSentTime, respRecTime);
            	}
                this.dlist.setResult();
            }
            else if (pdu.getErrstat() != 0) {
                final Vector varbinds = pdu.getVariableBindings();
                // v1 only: error status 2 with more than one binding drops the OID at the 1-based
                // error index and re-sends the rest under this same object. Example: oids [a, b,
                // c] with error index 2 become [a, c], and pdatas loses its second entry so
                // positions stay aligned. With one binding or any other status the whole batch
                // gets the error instead.
                if (this.type.startsWith("v1") && pdu.getErrstat() == 2 && varbinds.size() > 1) {
                    final ArrayList aList = new ArrayList(Arrays.asList(this.oidNames));
                    // ArrayList.remove(int) and Vector.remove(int) remove by position, hence the
                    // -1 on the 1-based index.
                    aList.remove(pdu.getErrindex() - 1);
                    this.pdatas.remove(pdu.getErrindex() - 1);
                    SnmpRequestServer requestSvr = null;
                    try {
                        final String[] toTest = new String[this.oidNames.length - 1];
                        aList.toArray(toTest);
                        this.oidNames = toTest;
                        requestSvr = this.opmSnmpReqSvr.get();
                        // The retry uses this.pd's target details and a new send time, and the
                        // pooled request server is handed back in finally whether or not sending
                        // worked.
                        fillDetails(requestSvr, this.pd);
                        requestSvr.setObjectIDList(toTest);
                        reqSentTime = System.currentTimeMillis();
                        final int requestTobeID = requestSvr.sendGetRequestList();
                        audit.incrementSnmpPollCount();
                        if (requestTobeID != -1) {
                            // Re-registers this object for the new request id; setResult is not
                            // called here but after the retried reply is processed by run() again.
                            this.opmSnmpReqSvr.put(requestTobeID, this);
                        }
                        else {
                            this.errorMsg = requestSvr.getErrorString();
                            setErrorMsg();
                            if (pinfo != null) {
                                pinfo.setIsError(true);
                                pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                            }
                            this.dlist.setResult();
                        }
                    }
                    catch (Exception ex) {
                        // A failure while retrying marks the remaining batch with the exception's
                        // message and ends the poll; pinfo is not flagged on this path.
                        ex.printStackTrace();
                        this.errorMsg = ex.getMessage();
                        setErrorMsg();
                        this.dlist.setResult();
                    }
                    finally {
                        if (requestSvr != null) {
                            this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                        }
                    }
                }
                else {
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection6:"
                                + "Could not get proper response from "+peername + " at " + d.toString() + " for the oids " +
                                Arrays.asList(this.oidNames) + " " + this.errorMsg, 3);
                    }
                    setErrorMsg();
                    if (pinfo != null) {
                		pinfo.setIsError(true); 
                		pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                	}
                    this.dlist.setResult();
                }
            }
            else {
                // Status 0: bindings are parsed according to type; a type matching none of the
                // version prefixes nor "expression" stores no values.
                final Vector varbind = pdu.getVariableBindings();
                if (varbind == null) {
                    this.errorMsg = "Varbind is null";
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection7:Could not get proper response from "+peername+" at " + d.toString()+ " for the oids " + Arrays.asList(this.oidNames) + " " + this.errorMsg, 3);
                    }
                    setErrorMsg();
                }
                else if (this.type.startsWith("v1") || this.type.startsWith("v2") || this.type.startsWith("v3")) {
                    try {
                        // An exception thrown while parsing bindings puts its message on expd or
                        // on every polled data in the batch.
                        getValues(varbind, this.pd);
                    }
                    catch (Exception expn) {
                        this.errorMsg = expn.getMessage();
                        setErrorMsg();
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids")+Arrays.asList(this.oidNames)+ NmsUtil.GetString(" for the agent ")+ peername, expn);
                    }
                }
                else if (this.type.equals("expression")) {
                    try {
                        evaluateExprPds(varbind);
                    }
                    catch (Exception expn2) {
                        this.errorMsg = expn2.getMessage();
                        setErrorMsg();
                        NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for  expression oids ")+Arrays.asList(this.oidNames)+ NmsUtil.GetString(" for the agent ")+ peername, expn2);
                    }
                }
                // When getValues has switched to one-by-one requests it makes the setResult call
                // after the last OID, so run() must not end the poll here.
                if(!resendFlag){
                	if (pinfo != null) pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                	this.dlist.setResult();
                }
            }
        }
    }

    /**
     * Must be called before run(DataCollector): that method and all value handling write to cinfo,
     * and the agent set here is recorded on it.
     */
    void init(final CollectedInfo coinfo) {
        this.cinfo = coinfo;
        this.cinfo.setAgent(this.agent);
    }
    
    /**
     * Copies timeout, retries, port and community from the given polled data onto a pooled request
     * server and selects the SNMP version. The target is collectMachineName, not the polled data's
     * agent. Exactly v3 goes to SnmpPollUtil.setVersionThree; any version starting with v2 gets
     * version value 1; everything else, including v1, gets 0.
     */
    private void fillDetails(final SnmpRequestServer requestSvr, final PolledData pdata){
    	
    	requestSvr.setTargetHost(this.collectMachineName);
        requestSvr.setTimeout(pdata.getSnmpTimeout());
        requestSvr.setRetries(pdata.getSnmpRetries());
        requestSvr.setTargetPort(pdata.getPort());
        requestSvr.setCommunity(pdata.getCommunity());
        requestSvr.setSendTimeoutEvents(true);
        if (pdata.getSnmpVersion().equals("v3")) {
            this.pollUtil.setVersionThree(pdata, requestSvr);
        }
        else if (pdata.getSnmpVersion().startsWith("v2")) {
            requestSvr.setSnmpVersion(1);
        }
        else {
            requestSvr.setSnmpVersion(0);
        }
        
    }

    /**
     * Sends the GET for this poll and registers this object to receive the reply. For plain
     * versions it builds one OID per polled data in pdatas; for "expression" it sends the OIDs
     * named in the expression. A send result of -1 ends the poll at once with the request server's
     * error; any other id is stored with put(id, this) so processResponse is called later.
     * Exceptions are only printed.
     */
    void run(final DataCollector dcol) {
        try {
        	
            this.dlist = dcol;
            final String peername = this.pd.getAgent();
            final Date d = new Date();
            int id = 0;
            //Get the polling info object for the host
            if (pd.isStatsEnabled()) {
            	// Statistics are gathered only when the polled data asks for them; pinfo stays
            	// null otherwise, which is why every later use checks it.
            	pinfo = new PollingInfo(-1L, pd.getProtocol(), pd.getAgent(), pd.getPolicyName(), pd.getPeriod());
            	pinfo.setThreadProcessID(pd.getThreadProcessID());
            	pinfo.setMinID(pd.getId());
            	this.cinfo.addPollingInfo(pinfo);
            }
            if (this.type.startsWith("v1") || this.type.startsWith("v2") || this.type.startsWith("v3")) {
                final int length = this.pdatas.size();
                // Target details for the whole batch come from the first polled data; later
                // entries only contribute their OIDs.
                PolledData pd = (PolledData) this.pdatas.elementAt(0);
                final String[] oids = new String[length];
                for (int i = 0; i < length; ++i) {
                    final PolledData p = (PolledData) this.pdatas.elementAt(i);
                    final String suf = p.getSuffix();
                    // OID per entry: with useDynamicOid and a non-empty suffix the base gets the
                    // suffix appended, where the base is functionoid when both function fields are
                    // set and the entry's own OID otherwise. Example: base X with suffix .3 gives
                    // X.3; without the flag it stays X.
                    if (SnmpPoll.useDynamicOid && suf != null && !suf.equals("")) {
                        if (this.function != null && this.functionoid != null) {
                            oids[i] = this.functionoid + suf;
                                	
                        }
                        else {
                            oids[i] = p.getOid() + suf;
                        }
                    }
                    else if (this.function != null && this.functionoid != null) {
                        oids[i] = this.functionoid;
                    }
                    else {
                        oids[i] = p.getOid();
                    }
                }
                this.oidNames = oids;
                SnmpRequestServer requestSvr = null;
                try {
                    requestSvr = this.opmSnmpReqSvr.get();
                    fillDetails(requestSvr, pd);
                    requestSvr.setObjectIDList(oids);
                    // The send happens only while Collector.isInitialized; reqSentTime and
                    // respRecTime bracket the send call.
                    if (Collector.isInitialized) {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            printSendRequestMessage(oids, pd);
                        }
                        reqSentTime = System.currentTimeMillis();
                        id = requestSvr.sendGetRequestList();
                        respRecTime = System.currentTimeMillis();
                        this.audit.incrementSnmpPollCount();
                        //Input polling details
                        if (pinfo != null) {
                            pinfo.incrementReqSent();
                            pinfo.setReqToDevTime(reqSentTime);
                            pinfo.setScheduleTime(this.cinfo.getTime());
                            pinfo.setMaxID(oids.length);
                        }
                    }
                    if (id == -1) {
                        if (requestSvr != null) {
                            NmsLogMgr.POLLUSER.log("SnmpPoll: Could not send request to " + requestSvr.getTargetHost() + " " +  requestSvr.getErrorString() + ", Error Code : " + requestSvr.getErrorCode()+", TWO", 2);
                            // Error code 52 from the request server recreates the v3 tables for
                            // the IP resolved from the polled data's DNS name and its managed
                            // object id, before the usual error handling.
                            if (requestSvr.getErrorCode() == 52) {
                            	String deviceIPAddress = OPMSNMPUtils.getIPForDns(pd.getDnsName());
                            	long moid = MODBUtil.getInstance().getMoID(pd.getAgent());
                            	OPMSNMPUtils.reCreateV3Tables(deviceIPAddress, moid);
                            }
                            this.errorMsg = requestSvr.getErrorString();
                            setErrorMsg();
                            if (pinfo != null) {
                        		pinfo.setIsError(true); 
                        		pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                        	}
                            this.dlist.setResult();
                        }
                    }
                    else {
                        // Registers this object under the request id; the reply or timeout for
                        // that id is delivered to processResponse.
                        this.opmSnmpReqSvr.put(id, this);
                    }
                }
                finally {
                    if (requestSvr != null) {
                        this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                    }
                }
            }
            // Expression path: OIDs come from parsing the expression (functionoid when both
            // function fields are set, else expd's OID), each gets expd's suffix under
            // useDynamicOid, and the request uses this.pd's target details.
            if (this.type.equals("expression")) {
                String[] evalOids = null;
                if (this.function != null && this.functionoid != null) {
                    evalOids = this.eparser.getOIDsFromExpression(this.functionoid);
                }
                else {
                    evalOids = this.eparser.getOIDsFromExpression(this.expd.getOid());
                }
                final String suffix = this.expd.getSuffix();
                for (int j = 0; j < evalOids.length; ++j) {
                    final String evaloid = evalOids[j];
                    if (SnmpPoll.useDynamicOid && suffix != null && !suffix.equals("")) {
                        evalOids[j] = evaloid + suffix;
                    }
                    else {
                        evalOids[j] = evaloid;
                    }
                }
                this.oidNames = evalOids;
                SnmpRequestServer requestSvr = null;
                try {
                    requestSvr = this.opmSnmpReqSvr.get();
                    fillDetails(requestSvr,pd); 
                    requestSvr.setObjectIDList(evalOids);
                    if (Collector.isInitialized) {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            printSendRequestMessage(evalOids, pd);
                        }
                        reqSentTime = System.currentTimeMillis();
                        id = requestSvr.sendGetRequestList();
                        respRecTime = System.currentTimeMillis();
                        //Input polling details for the expression request
                        if (pinfo != null) {
                            pinfo.setReqToDevTime(reqSentTime);
                            pinfo.setMaxID(evalOids.length);
                            pinfo.setScheduleTime(this.cinfo.getTime());
                            pinfo.incrementReqSent();
                        }
                        this.audit.incrementSnmpPollCount();
                    }
                    if (id == -1) {
                        if (requestSvr != null) {
                            NmsLogMgr.POLLUSER.log("SnmpPoll: Could not send request to " + requestSvr.getTargetHost() + " " + requestSvr.getErrorString() + ", Error Code : " + requestSvr.getErrorCode()+", ONE", 2);
                            if (requestSvr.getErrorCode() == 52) {
                            	String deviceIPAddress = OPMSNMPUtils.getIPForDns(this.pd.getDnsName());
                            	long moid = MODBUtil.getInstance().getMoID(this.pd.getAgent());
                            	OPMSNMPUtils.reCreateV3Tables(deviceIPAddress, moid);
                            }
                            this.errorMsg = requestSvr.getErrorString();
                            setErrorMsg();
                            if (pinfo != null) {
                        		pinfo.setIsError(true); 
                        		pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                        	}
                            this.dlist.setResult();
                        }
                    }
                    else {
                        this.opmSnmpReqSvr.put(id, this);
                    }
                }
                finally {
                    if (requestSvr != null) {
                        this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each returned binding to its polled data by position and stores its value through
     * manipulateSnmpVar. For v2/v3 a binding with a nonzero error index records an error for that
     * polled data only, and those flagged 129 are counted. If every binding of a multi-binding
     * reply is flagged 129, or a resend is already running, OIDs are requested one at a time, each
     * reply coming back here through run(). Example with three OIDs: currentIndex goes -1, 0, 1,
     * 2, and on reaching 3 setResult ends the poll.
     */
    private void getValues(final Vector varbind, final PolledData polledData) {
        final ArrayList errorOidsList = new ArrayList();
        if (varbind == null) {
            this.errorMsg = "Varbind is null";
            if (DataCollectionConstants.DEBUGGING_MODE) {
                NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection:Could not get proper response from " + polledData.getAgent() + " for the oids " + Arrays.asList(this.oidNames) + " Reason is  " + this.errorMsg, 3);
            }
            setErrorMsg();
            return;
        }
        int i = 0;
        final int varbindCount = varbind.size();
        // i advances even for bindings skipped by continue, so positions stay aligned with pdatas.
        for (Enumeration e = varbind.elements(); e.hasMoreElements(); ++i) {
            PolledData pd = null;
            // During a resend the reply holds one binding, which belongs to the entry at
            // currentIndex rather than to index 0.
            if(this.resendFlag) {
                pd = (PolledData) this.pdatas.elementAt(this.currentIndex);
            }
            else {
                pd = (PolledData) this.pdatas.elementAt(i);
            }
            final SnmpVarBind bind = (SnmpVarBind) e.nextElement();
            if (this.type.startsWith("v2") || this.type.startsWith("v3")) {
                // The binding's nonzero error index is itself the code passed to ErrorMessages.
                if (bind.getErrindex() != 0) {
                    this.errorMsg = ErrorMessages.getErrorString(bind.getErrindex());
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("SnmpPoll: During Data Collection4:Could not get proper response from " + pd.getAgent() + " for the oids "+ Arrays.asList(this.oidNames) + " " + this.errorMsg, 3);
                    }
                    if (bind.getErrindex() == 129) {
                        errorOidsList.add(bind.getObjectID().toString());
                    }
                   
                    setErrorMsg(pd);
                    continue;
                }
            }
            final SnmpVar var = bind.getVariable();
            // A binding without a variable leaves its polled data with neither a value nor an
            // error message.
            if (var == null) {
                this.errorMsg = "Null variable in response";
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log("SnmpPoll: Null variable in response. during data collection for " 
                    +  pd.getAgent() + ":" + bind.getObjectID().toString() + " " +  this.errorMsg + ":",  2);
                }
                continue;
            }
            try {
                manipulateSnmpVar(bind, var, pd);
            }
            catch (Exception expn) {
                NmsLogMgr.POLLUSER.log("SnmpPoll: Exception in obtaining values for the oids for the Agent " + pd.getAgent() + "Key = " + pd.getKey(), 3);
                expn.printStackTrace();
                setErrorMsg(pd);
            }
        }
        // The flag only ever turns on here; a single-binding reply never starts a resend because
        // varbindCount must exceed 1. Example: two bindings both flagged 129 start it, two
        // bindings with one flagged do not.
        this.resendFlag = (this.resendFlag || (errorOidsList.size() == varbindCount && varbindCount > 1));
        if (this.resendFlag) {
            // Pre-increment moves to the next OID before the bounds test, so the poll ends right
            // after the reply for the last OID has been stored.
            final boolean loopover = ++this.currentIndex >= this.oidNames.length;
            if (loopover) {
            	if (pinfo != null) pinfo.setReqProcessOffset(reqSentTime, respRecTime);
                this.dlist.setResult();
            }
            else {
                // The single OID is sent with the target details of the polled data passed in,
                // which is this.pd when called from run().
                final SnmpOID oid = new SnmpOID(this.oidNames[this.currentIndex]);
                SnmpRequestServer requestSvr = null;
                boolean sent = false;
                try {
                    requestSvr = this.opmSnmpReqSvr.get();
                    fillDetails(requestSvr, polledData);
                    reqSentTime = System.currentTimeMillis();
                    final int resendSNMPReqID = requestSvr.sendGetRequest(oid);
                    if (pinfo != null) pinfo.incrementReqSent();
                    this.audit.incrementSnmpPollCount();
                    if (resendSNMPReqID != -1) {
                        this.opmSnmpReqSvr.put(resendSNMPReqID, this);
                        sent = true;
                    }
                    else {
                        this.errorMsg = requestSvr.getErrorString();
                    }
                }
                catch (Exception ex) {
                    this.errorMsg = ex.getMessage();
                    ex.printStackTrace();
                }
                finally {
                    if (requestSvr != null) {
                        this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                    }
                }
                if (!sent) {
                    // This OID could not be requested: record the error and go on with the next one.
                    setErrorMsg((PolledData) this.pdatas.elementAt(this.currentIndex));
                    // The empty Vector makes the recursive call skip its loop and go straight to
                    // the resend step, which advances currentIndex; each further failed send adds
                    // one level of recursion until the index passes the last OID.
                    getValues(new Vector(), polledData);
                }
                
            }
        }
    }

    /**
     * Converts one binding's variable into the stored value, choosing by the variable's type code:
     * SnmpNull, type 2 integers, type 65 and 70 counters, type 4 octet strings, and anything else
     * as a long or text. Rates, deltas and functions are applied on the way, and a first sample
     * with no previous value only registers the polled data through addPolledData. The instance is
     * always -1.
     */
    private void manipulateSnmpVar(final SnmpVarBind varbind, final SnmpVar var, final PolledData pd) {
        final String instance = "-1";
        // The previous value and time are read before any branch overwrites them with
        // setLastCounterValue, so the rates below use the old pair.
        final double lastv = pd.getLastCounterValue();
        final long lastValue = new Double(lastv).longValue();
        final long lastTime = pd.getLastTimeValue();
        long valueNow = 0L;
        long diff = 0L;
        String stringVals = null;
        // An SnmpNull variable is stored as its text form without any function or delta.
        if (var instanceof SnmpNull) {
            stringVals = var.toString();
            this.cinfo.setValue(pd, stringVals, instance);
        }
        else if (var.getType() == 2) {
            final Long longVal = new Long(((Integer) var.toValue()).longValue());
            valueNow = longVal;
            pd.setLastCounterValue(valueNow);
            if (pd.getTimeAvg()) {
                if (lastTime != 0L) {
                    // Rate per second from the polled data's own last value and time. Example:
                    // last 100 at time T, now 400 at T+60000 ms gives (400-100)*1000/60000 = 5. A
                    // negative rate stores nothing and only calls addPolledData, as does a last
                    // time of 0.
                    diff = (valueNow - lastValue) * 1000L / (this.thisTime - lastTime);
                    if (diff >= 0L) {
                        valueNow = diff;
                        setValOnColInfo(pd, diff, instance);
                    }
                    else {
                        this.cinfo.addPolledData(pd);
                    }
                }
                else {
                    this.cinfo.addPolledData(pd);
                }
            }
            else if (pd.getSaveAbsolutes()) {
                // The saveAbsolutes case for type 2 stores the change since the previous poll in
                // lastPolledValues: 10 then 25 stores 15, 25 then 10 stores 0 through
                // findIntegerDiff. The first poll only registers the polled data.
                final SnmpCounterData lastValues = handleAndUpdateLastTime(new Long(pd.getId()), valueNow);
                if (lastValues != null) {
                    diff = findIntegerDiff(valueNow, lastValues.collectedValue);
                    setValOnColInfo(pd, diff, instance);
                }
                else {
                    this.cinfo.addPolledData(pd);
                }
            }
            else if (this.function != null && this.function.equalsIgnoreCase("EnumeratedIntegerToLabel")) {
            	// The ExpressionParser converts the integer using the MIB operations, the OID and
            	// the variable; a null result stores the raw number instead.
            	String sval = eparser.convertEnumeratedIntegerToString(valueNow, 
            			PureServerUtils.getSnmpTarget().getMibOperations(),varbind.getObjectID(),var);
            	NmsLogMgr.POLLUSER.log(
            			NmsUtil.GetString("Applied function : " + this.function + " on raw value : " + valueNow
            			+ " The resultant value is : " + sval), 3);
            	if (sval != null) {
            		this.cinfo.setValue(pd, sval, instance);
            	}
            	else {
            		this.cinfo.setValue(pd, valueNow, instance);
            	}
            }
            else {
                // Remaining integers go through setValOnColInfo, which applies any other function.
                setValOnColInfo(pd, valueNow, instance);
            }
        }
        else if (var.getType() == 65) {
            // Type 65 is read as a long and turned into a delta, rate or absolute by
            // handleCounterType; null means no previous sample exists for the id.
            final long currentValue = (long) var.toValue();
            final Long tempLong = this.handleCounterType(currentValue, pd);
            if (tempLong != null) {
                valueNow = (long) tempLong;
                setValOnColInfo(pd, valueNow, instance);
            }
            else {
                this.cinfo.addPolledData(pd);
            }
            // valueNow is set back to the raw reading only for the debug log below.
            valueNow = currentValue;
        }
        else if (var.getType() == 70) {
            // Type 70 is cast to SnmpCounter64 and handled as a BigInteger so readings above
            // Long.MAX_VALUE survive the subtraction.
            final BigInteger value = ((SnmpCounter64) var).toBigInteger();
            final Long tempLong = handleCounter64Type(value, pd);
            if (tempLong != null) {
                valueNow = (long) tempLong;
                setValOnColInfo(pd, valueNow, instance);
            }
            else {
                this.cinfo.addPolledData(pd);
            }
            // Raw reading for the log; BigInteger.longValue keeps only the low 64 bits.
            valueNow = value.longValue();
        }
        else if (var.getType() == 4) {
        	boolean isNumericPassed = false;
			// Numeric type 3 reads the octet string as raw IEEE 754 bits, high byte first: 4 bytes
			// as a float, 8 as a double. Example: bytes 3F 80 00 00 give 1.0f. Other lengths, or
			// an exception, fall through to the text handling.
			if (pd.getNumericType() == 3) {
				try {
					byte[] respBytes = varbind.getVariable().toBytes();
					if (respBytes.length == 4) {
						int floatInt = convertBytesToInt(respBytes);
						float resultFloat = Float.intBitsToFloat(floatInt);
						cinfo.setValue(pd, resultFloat, instance);
						isNumericPassed = true;
					} 
					else if (respBytes.length == 8) {
						long doubleLong = convertBytesToLong(respBytes);
						double resultDouble = Double.longBitsToDouble(doubleLong);
						cinfo.setValue(pd, resultDouble, instance);
						isNumericPassed = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					isNumericPassed = false;
				}
			}
			if(!isNumericPassed) {
            // Text form comes from the MIB operations' rendering of the binding, cut after the
            // first ":" and then after "-->" if present. Example: "x: a-->42" becomes "42"; text
            // without ":" is kept whole.
            stringVals = PureServerUtils.getSnmpTarget().getMibOperations().toString(varbind);
            int index = stringVals.indexOf(":");
            if (index != -1) {
                stringVals = stringVals.substring(index + 1);
                int tempIndex = stringVals.indexOf("-->");
                if (tempIndex != -1) {
                    stringVals = stringVals.substring(tempIndex + 3);
                }
            }
            // With a function set, only StringToNumeric and Regex store anything; any other
            // function name leaves this polled data without a value.
            if (function != null) {
                if (function.equalsIgnoreCase("StringToNumeric")) {
					try {
						// StringToNumeric stores a double for numeric type 3 and a truncated long
						// otherwise; text that fails to parse stores nothing.
						double dval = eparser.applyFunction(function, stringVals);
	                	NmsLogMgr.POLLUSER.log(
                			NmsUtil.GetString("Applied function : " + this.function + " on raw value : " + stringVals
                			+ " The resultant value is : " + dval), 3);
	                	if (pd.getNumericType() == 3) {
							cinfo.setValue(pd, dval, instance);
						} else {
							cinfo.setValue(pd, (long) dval, instance);
						}
					} catch (NumberFormatException e) {
						// Not numeric; no value is stored
					}
                } else if (function.equalsIgnoreCase("Regex")) {
                	// Regex needs the REGEX_EXPRESSION user property; without it nothing is
                	// stored, and a null match result stores the cut text unchanged.
                	String expression = pd.getUserProperty("REGEX_EXPRESSION");
                    if (expression != null) {
                        String sval = eparser.applyFunction(function, stringVals, expression);
                        NmsLogMgr.POLLUSER.log(
                            NmsUtil.GetString("Applied function : " + this.function + " on raw value : " + stringVals + " using regex expression : " + expression
                        			+ " The resultant value is : "+sval), 3);
                            if (sval != null) {
                                this.cinfo.setValue(pd, sval, instance);
                            }
                            else {
                                this.cinfo.setValue(pd, stringVals, instance);
                            }
                    }
                }
            }
            else {
                this.cinfo.setValue(pd, stringVals, instance);
            }
			}
        }
        else {
            try {
                // Other types are unboxed as a long; a variable whose value is not a Long throws
                // ClassCastException and is stored as text instead.
                valueNow = (long) var.toValue();
                pd.setLastCounterValue(valueNow);
                if (pd.getTimeAvg()) {
                    if (lastTime != 0L) {
                        // Same rate formula as for type 2, but a negative result here is stored as
                        // it is.
                        valueNow = (valueNow - lastValue) * 1000L / (this.thisTime - lastTime);
                        setValOnColInfo(pd, valueNow, instance);
                    }
                    else {
                        this.cinfo.addPolledData(pd);
                    }
                }
                else {
                    setValOnColInfo(pd, valueNow, instance);
                }
            }
            catch (ClassCastException cce) {
                stringVals = var.toString();
                this.cinfo.setValue(pd, stringVals, instance);
            }
        }
        // stringVals stays null on the numeric paths, which decides whether the debug line shows
        // valueNow or the text.
        if (DataCollectionConstants.DEBUGGING_MODE) {
            if (stringVals == null) {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("SnmpPoll: Value obtained ") + NmsUtil.GetString(" during data collection for ") + pd.getAgent() + ": " + varbind.getObjectID().toString() + NmsUtil.GetString(" is ") + valueNow, 2);
            }
            else {
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("SnmpPoll: Value obtained ")
                                       + NmsUtil.GetString(" during data collection for ")
                                       + pd.getAgent() + ":"
                                       + varbind.getObjectID().toString()
                                       + NmsUtil.GetString(" is ")
                                       
                                       + stringVals, 2);
            }
        }
    }

    /**
     * Turns a 32-bit counter reading into the value to store. The reading and thisTime replace the
     * previous entry in lastPolledValues; with no previous entry it returns null so the caller
     * only registers the polled data. Otherwise it records delta time and reading on the polled
     * data and returns, in order of precedence, a per-second rate, the raw reading for saved
     * absolutes, or the wrapped delta. Example: 1000 at t, 61000 at t+60000 ms gives delta 60000
     * and rate 1000.
     */
    private Long handleCounterType(final long currentValue, final PolledData pd) {
        long diff = 0L;
        final SnmpCounterData lastValues = handleAndUpdateLastTime(new Long(pd.getId()), currentValue);
        if (lastValues == null) {
            return null;
        }
        pd.setLastCounterValue(currentValue);
        final long tempDeltaTime = this.thisTime - lastValues.pollTime;
        pd.setDeltaTime(tempDeltaTime);
        pd.setTempLastTime(this.thisTime);
        diff = findCounterDiff(currentValue, lastValues.collectedValue, pd, pd.getKey());
        if (pd.getTimeAvg()) {
            return new Long(diff * 1000L / (this.thisTime - lastValues.pollTime));
        }
        if (pd.getSaveAbsolutes()) {
            return new Long(currentValue);
        }
        return new Long(diff);
    }

    /**
     * Same flow as handleCounterType for 64-bit counters. The previous reading was stored as a
     * long, and SnmpPollUtil.getLastVal supplies the BigInteger baseline from it before the
     * wrap-aware subtraction.
     */
    private Long handleCounter64Type(final BigInteger value, final PolledData pd) {
        final SnmpCounterData lastValues = handleAndUpdateLastTime(new Long(pd.getId()), value.longValue());
        if (lastValues == null) {
            return null;
        }
        pd.setLastCounterValue(value.longValue());
        final long tempDeltaTime = this.thisTime - lastValues.pollTime;
        pd.setDeltaTime(tempDeltaTime);
        pd.setTempLastTime(this.thisTime);
        final BigInteger bg = this.pollUtil.getLastVal(lastValues.collectedValue);
        final long diff = findCounter64Diff(value, bg, pd, pd.getKey());
        final long currentValue = value.longValue();
        if (pd.getTimeAvg()) {
            return new Long(diff * 1000L / (this.thisTime - lastValues.pollTime));
        }
        if (pd.getSaveAbsolutes()) {
            return new Long(currentValue);
        }
        return new Long(diff);
    }

    /**
     * Computes one value for expd from an expression over several OIDs. Each binding's value, or
     * its delta for counters, is put into the parser's variables hash under its OID, the
     * $POLL_PERIOD and $DELTA_TIME placeholders are filled, and the postfix form is evaluated. If
     * any counter had no previous value the expression is not evaluated and the polled data is
     * only registered, so the first poll of such an expression yields no value.
     */
    private void evaluateExprPds(final Vector varbind) {
        boolean firstTime = false;
        final PolledData pd = this.expd;
        String prevValue = null;
        String oid = null;
        if (this.function != null && this.functionoid != null) {
            oid = this.functionoid;
        }
        else {
            oid = pd.getOid();
        }
        // The variables hash is read after convert_toPostFix and set back with setVariablesHash
        // once filled, before evaluateExpression runs.
        final String postfix = this.eparser.convert_toPostFix(oid);
        final Hashtable hash = this.eparser.getVariablesHash();
        final String[] evalOids = this.oidNames;
        if (varbind == null) {
            if (DataCollectionConstants.DEBUGGING_MODE) {
                NmsLogMgr.POLLUSER.log(
                        "SnmpPoll: During Data Collection5:Could not get proper response from " +
                                pd.getAgent() + " Reason is for the oids "+ Arrays.asList(this.oidNames) + " " +this.errorMsg, 3);
            }
            setErrorMsg();
            return;
        }
        // Bindings are read by position, so the reply must hold one binding per expression OID in
        // the same order; a null or SnmpNull variable aborts the whole expression with an error.
        for (int k = 0; k < evalOids.length; ++k) {
            final SnmpVar var = ((SnmpVarBind) varbind.elementAt(k)).getVariable();
            if (var == null || var instanceof SnmpNull) {
                this.errorMsg = "Null variable in response";
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    final Object[] args = { expd.getAgent(), evalOids[k], this.errorMsg };
                    NmsLogMgr.POLLUSER.log( MessageFormat.format(
                            NmsUtil
                                    .GetString("SnmpPoll: During data collection for {0}:{1}, error: {2}"),
                            args), 2);
                }
                setErrorMsg();
                return;
            }
            String currValue = var.toString();
            prevValue = null;
            // exprHash keys join expd's id and the OID, so each OID of each expression keeps its
            // own last value.
            if (var.getType() == 65) {
                prevValue = handleAndUpdateLastVal(pd.getId() + ":" + evalOids[k], var);
                long diff = 0L;
                if (prevValue != null) {
                    diff = findCounterDiff(Long.parseLong(currValue), Long
                            .parseLong(prevValue), pd, evalOids[k]);
                }
                // Saved absolutes put the raw reading in the hash; otherwise the wrapped delta is
                // used, and a missing previous value marks this poll as a first sample.
                if (pd.getSaveAbsolutes()) {
                    hash.put(evalOids[k], currValue);
                }
                else if (prevValue == null) {
                    firstTime = true;
                }
                else {
                    hash.put(evalOids[k], String.valueOf(diff));
                }
            }
            else if (var.getType() == 70) {
                prevValue = handleAndUpdateLastVal64(pd.getId() + ":" + evalOids[k], var);
                long diff = 0L;
                if (prevValue != null) {
                    diff = findCounter64Diff(((SnmpCounter64) var).toBigInteger(), new BigInteger(
                            prevValue), pd, evalOids[k]);
                }
                if (pd.getSaveAbsolutes()) {
                    hash.put(evalOids[k], ((SnmpCounter64) var).toBigInteger().toString());
                }
                else if (prevValue == null) {
                    firstTime = true;
                }
                else {
                    hash.put(evalOids[k], String.valueOf(diff));
                }
            }
            else if (var.getType() == 67) {
                // Type 67 is unboxed to a long and used as is, without a delta.
                final long longValue = (long) var.toValue();
                currValue = String.valueOf(longValue);
                hash.put(evalOids[k], currValue);
            }
            else if (var.getType() == 4) {
                final int varByteSize = var.toBytes().length;
                // Octet strings longer than 8 bytes are put in the hash as text and the method
                // returns at once, so in that case the expression is neither evaluated nor
                // registered.
                if (varByteSize > 8) {
                    hash.put(evalOids[k], currValue);
                    return;
                }
                Boolean isFloat = false;
                try {
                    // Text such as 12.5 counts as a decimal value and goes into the hash
                    // unchanged.
                    final Matcher m = this.p.matcher(var.toString());
                    if (m.matches()) {
                        hash.put(evalOids[k], currValue);
                        isFloat = true;
                    }
                }
                catch (Exception ex) {
                    NmsLogMgr.POLLUSER.log("SnmpPoll: During data collection var is not a float value"+var.toString(), 4);
                }
                if (!isFloat) {
                    // Other strings of up to 8 bytes are right-aligned into an 8-byte array,
                    // zero-padded on the left, and wrapped in an SnmpCounter64 to be handled like
                    // a 64-bit counter. Example: 4 bytes become array positions 4 to 7, with
                    // positions 0 to 3 set to 0.
                    int j = 0;
                    final byte[] bytes = new byte[8];
                    for (int i = 0; i < 8; ++i) {
                        if (i < 8 - varByteSize) {
                            bytes[i] = 0;
                        }
                        else {
                            bytes[i] = var.toBytes()[j];
                            ++j;
                        }
                    }
                    final SnmpVar var2 = new SnmpCounter64(bytes);
                    // This last value is keyed by expd's key rather than its id as for the counter
                    // types above.
                    prevValue = handleAndUpdateLastVal64(pd.getKey() + ":" + evalOids[k], var2);
                    long diff = 0L;
                    if (prevValue != null) {
                        diff = findCounter64Diff(((SnmpCounter64) var2).toBigInteger(), new BigInteger(prevValue), pd, evalOids[k]);
                    }
                    if (pd.getSaveAbsolutes()) {
                        hash.put(evalOids[k], ((SnmpCounter64) var2).toBigInteger().toString());
                    }
                    else if (prevValue == null) {
                        firstTime = true;
                    }
                    else {
                        hash.put(evalOids[k], String.valueOf(diff));
                    }
                }
            }
            else {
                hash.put(evalOids[k], currValue);
            }
        }
        // Each placeholder is replaced only if the variables hash already holds it.
        if (hash.containsKey("$POLL_PERIOD")) {
            final int pollperiod = pd.getPeriod();
            hash.put("$POLL_PERIOD", String.valueOf(pollperiod));
        }
        if (hash.containsKey("$DELTA_TIME")) {
            final long prevtime = pd.getLastTimeValue();
            final long currenttime = this.thisTime;
            // The division is done on longs before widening, so partial seconds are dropped: 90500
            // ms gives 90.0, and a gap under one second gives 0, which is replaced by 1.
            double deltatime = (currenttime - prevtime) / 1000L;
            deltatime = ((deltatime == 0.0) ? 1 : deltatime);
            hash.put("$DELTA_TIME", String.valueOf(deltatime));
        }
        this.eparser.setVariablesHash(hash);
        // A null result stores nothing and is only logged in debug mode. With a function its
        // result is stored; numeric type 3 keeps the double, others truncate to long. The stored
        // number also becomes the polled data's last counter value.
        if (!firstTime) {
            final Double bg = this.eparser.evaluateExpression(postfix);
        
            if (bg != null) {
                final double val = (double) bg;
                if (this.function != null) {
                    final double resultValue = this.eparser.applyFunction(this.function, val);
                    if (pd.getNumericType() == 3) {
                        this.cinfo.setValue(pd, resultValue, "-1");
                    }
                    else {
                        this.cinfo.setValue(pd, (long) resultValue, "-1");
                    }
                    pd.setLastCounterValue((long) resultValue);
                }
                else {
                    if (pd.getNumericType() == 3) {
                        this.cinfo.setValue(pd, val, "-1");
                    }
                    else {
                        this.cinfo.setValue(pd, (long) val, "-1");
                    }
                    pd.setLastCounterValue((long) val);
                }
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    final Object[] args2 = { pd.getOid(), pd.getAgent(), val + "" };
                    NmsLogMgr.POLLUSER.log(MessageFormat.format(
                                                                NmsUtil
                                                                        .GetString("SnmpPoll: During data collection value obtained for expression OID {0} from {1} is: {2}"), args2), 4);
                }
            }
            else {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    final Object[] args2 = { pd.getOid(), pd.getAgent() };
                    NmsLogMgr.POLLERR.log(MessageFormat.format(
                                                               NmsUtil
                                                                       .GetString("SnmpPoll: During data collection, Null value obtained for the Expression OID {0} from {1}"),
                                                               args2), 4);
                }

            }
        }
        else {
            this.cinfo.addPolledData(pd);
        }
    }

    /**
     * Delta between two 32-bit counter readings, treating a drop as one wrap at 2^32. Example:
     * last 4294967290, now 5 gives 4294967295 + 5 - 4294967290 + 1 = 11. A drop also adds the key
     * to the info message, joining several keys with " , ".
     */
    private long findCounterDiff(final long currentValue, final long lastValue, final PolledData pd, final String key) {
        long diff = currentValue - lastValue;
        if (diff < 0L) {
            String msg = this.cinfo.getInfoMessage(pd.getKey());
            if (msg != null) {
                this.cinfo.setInfoMessage(pd, msg + " , " + key);
            }
            else {
                this.cinfo.setInfoMessage(pd, "Counter is reset for " + key);
            }
            diff = 4294967295L + currentValue - lastValue + 1L;
        }
        // Any result outside 0..4294967295 becomes 0, so a jump larger than the 32-bit range
        // stores no delta.
        if (diff < 0L || diff > 4294967295L) {
            diff = 0L;
        }
        return diff;
    }

    /**
     * Delta between two 64-bit readings as BigIntegers; on a drop the SnmpPollUtil maximum is
     * added to the current reading before subtracting, and the key is added to the info message.
     * The result is converted with longValue, and a negative long becomes 0.
     */
    private long findCounter64Diff(final BigInteger value, final BigInteger bg, final PolledData pd, final String key) {
        long diff = value.subtract(bg).longValue();
        if (diff < 0L) {
            final String msg = this.cinfo.getInfoMessage(pd.getKey());
            if (msg != null) {
                this.cinfo.setInfoMessage(pd, msg + " , " + key);
            }
            else {
                this.cinfo.setInfoMessage(pd, "Counter is reset for " + key);
            }
            final BigInteger temp = value.add(this.pollUtil.getMax());
            diff = temp.subtract(bg).longValue();
        }
        if (diff < 0L || diff > this.negatelastBit) {
            diff = 0L;
        }
        return diff;
    }

    /**
     * Delta for integer values: results that are negative or above Integer.MAX_VALUE become 0.
     * Example: from -2147483648 to 2147483647 the difference is 4294967295, which becomes 0.
     */
    private long findIntegerDiff(final long currentValue, final long lastValue) {
        long diff = currentValue - lastValue;
        if (diff < 0L || diff > 2147483647L) {
            diff = 0L;
        }
        return diff;
    }

    /**
     * Swaps in the new text value and returns the previous one, or null on the first call for the
     * key; both branches store the new value, so the next call sees this one.
     */
    private String handleAndUpdateLastVal(final String key, final SnmpVar var) {
        final String lastVal = (String) SnmpPoll.exprHash.get(key);
        if (lastVal == null) {
            SnmpPoll.exprHash.put(key, var.toString());
            return null;
        }
        SnmpPoll.exprHash.put(key, var.toString());
        return lastVal;
    }

    /**
     * Map.put returns the entry it replaced, so one call both stores this poll's time and value
     * and returns the previous pair, or null the first time for the id.
     */
    private SnmpCounterData handleAndUpdateLastTime(final Long key, final long value) {
        return (SnmpCounterData) SnmpPoll.lastPolledValues.put(key, new SnmpCounterData(this.thisTime, value));
    }

    /**
     * Stores the 64-bit value as decimal text and returns the previous text, or null on the first
     * call for the key.
     */
    private String handleAndUpdateLastVal64(final String key, final SnmpVar var) {
        final String lastVal = (String) SnmpPoll.exprHash.get(key);
        final String val = ((SnmpCounter64) var).toBigInteger().toString();
        SnmpPoll.exprHash.put(key, val);
        return lastVal;
    }

    String getType() {
        return this.type;
    }

    /**
     * Records errorMsg on one polled data of the batch only.
     */
    private void setErrorMsg(final PolledData pd) {
        this.cinfo.setErrorMessage(pd, this.errorMsg);
    }

    /**
     * Records errorMsg on expd for an expression poll, otherwise on every polled data still in
     * pdatas.
     */
    private void setErrorMsg() {
        if (this.expd != null) {
            this.cinfo.setErrorMessage(this.expd, this.errorMsg);
        }
        else {
            final Enumeration e = this.pdatas.elements();
            while (e.hasMoreElements()) {
                final PolledData p = (PolledData) e.nextElement();
                this.cinfo.setErrorMessage(p, this.errorMsg);
            }
        }
    }

    /**
     * Debug log of an outgoing request; only the exact versions v1 and v2 use the short form, and
     * any other value, such as v2c or v3, also logs the user and context names.
     */
    private void printSendRequestMessage(final String[] oids, final PolledData pd) {
        final String snmpVersion = pd.getSnmpVersion();
        final String host = pd.getAgent();
        final int port = pd.getPort();
        if (snmpVersion.equals("v1") || snmpVersion.equals("v2")) {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("SnmpPoll: Sending ")
                                   + snmpVersion
                                   + NmsUtil.GetString(" request to ")
                                   + host
                                   + NmsUtil.GetString(" at port = ")
                                   + port
                                   + NmsUtil.GetString(" for the oids ")
                                   + Arrays.asList(oids), 3);
        }
        else {

            final String userName = pd.getUserName();
            final String contextName = pd.getContextName();
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ")
                                   + snmpVersion
                                   + NmsUtil.GetString(" request to ")
                                   + host
                                   + NmsUtil.GetString(" at port = ")
                                   + port
                                   + NmsUtil.GetString(" with userName = ")
                                   + userName
                                   + NmsUtil.GetString(" and contextName = ")
                                   + contextName
                                   + NmsUtil.GetString(" for the oids ")
                                   + Arrays.asList(oids), 3);

        }
    }
   

    /**
     * Drops the stored previous value for this polled data's id, so its next counter or
     * saved-absolute poll counts as a first sample and stores no delta; exprHash entries are not
     * affected.
     */
    static void clearLastValueCache(final PolledData pd) {
        SnmpPoll.lastPolledValues.remove(new Long(pd.getId()));
    }

    /**
     * When PollMgr.simulateSnmp is on, a failed request still gives this.pd, and not the rest of
     * the batch, the value 99.
     */
    private void setSimulatedValues() {
        if (PollMgr.simulateSnmp) {
            NmsLogMgr.POLLUSER.log("SnmpPoll: Simulated Values adding for " + this.pd.getAgent() + "::" + this.pd.getName() + ":: " + this.pd.getOid(), 4);
            this.cinfo.setValue(this.pd, 99L, "-1");
        }
    }

    /**
     * Stores a double after an optional function: NumericToString stores its decimal text, such as
     * "5.0"; any other function's result is truncated to long; without a function the value itself
     * is truncated to long.
     */
    private void setValOnColInfo(final PolledData pd, final double val, final String instance) {
        if (this.function != null) {
            if (function.equalsIgnoreCase("NumericToString")) {
                String sval = new Double(val).toString();
                NmsLogMgr.POLLUSER.log(
                    NmsUtil.GetString("Applied function : " + function + " on raw value : " + val
                        + " The resultant value is : " + sval), 3);
                this.cinfo.setValue(pd, sval, instance);
            } else {
                final long resultValue = (long) this.eparser.applyFunction(this.function, val);
                NmsLogMgr.POLLUSER.log(
                    NmsUtil.GetString("Applied function : " + function + " on raw value : " + val
                        + " The resultant value is : " + resultValue), 3);
                this.cinfo.setValue(pd, resultValue, instance);
            }
        }
        else {
            this.cinfo.setValue(pd, (long) val, instance);
        }
    }

    /**
     * Long counterpart: NumericToString stores text such as "5", another function's result is
     * truncated to long, and without a function the value is stored unchanged.
     */
    private void setValOnColInfo(final PolledData pd, final long val, final String instance) {
        if (this.function != null) {
            if (function.equalsIgnoreCase("NumericToString")) {
                String sval = new Long(val).toString();
                NmsLogMgr.POLLUSER.log(
                    NmsUtil.GetString("Applied function : " + function + " on raw value : " + val
                        + " The resultant value is : " + sval), 3);
                this.cinfo.setValue(pd, sval, instance);
            } else {
                final long resultValue = (long) this.eparser.applyFunction(this.function, val);
                NmsLogMgr.POLLUSER.log(
                    NmsUtil.GetString("Applied function : " + function + " on raw value : " + val
                        + " The resultant value is : " + resultValue), 3);
                this.cinfo.setValue(pd, resultValue, instance);
            }
        }
        else {
            this.cinfo.setValue(pd, val, instance);
        }
    }

    /**
     * True only when both function fields are set, which is when functionoid replaces the polled
     * data's OID in the request.
     */
    public boolean isFunctionalSNMPPoll() {
        return (this.function != null && this.functionoid != null);
    }
    
    /**
     * High byte first; masking with 0xFF keeps negative bytes from sign-extending over the higher
     * bits. Example: 3F 80 00 00 gives 0x3F800000.
     */
    private int convertBytesToInt( byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 |
               (bytes[1] & 0xFF) << 16 |
               (bytes[2] & 0xFF) << 8 |
               (bytes[3] & 0xFF);
    }
    /**
     * Each byte is widened to long before shifting; an int shift count above 31 is reduced modulo
     * 32, so without the casts byte 0 would land in the wrong position.
     */
    private long convertBytesToLong( byte[] bytes) {
        return (long)(bytes[0] & 0xFF) << 56 |
               (long)(bytes[1] & 0xFF) << 48 |
               (long)(bytes[2] & 0xFF) << 40 |
               (long)(bytes[3] & 0xFF) << 32 |
               (long)(bytes[4] & 0xFF) << 24 |
               (long)(bytes[5] & 0xFF) << 16 |
               (long)(bytes[6] & 0xFF) << 8  |
               (long)(bytes[7] & 0xFF);
    }
}
