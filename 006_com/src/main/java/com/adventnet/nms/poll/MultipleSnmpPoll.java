/*
 * Walks SNMP table columns for a group of polled data with chained getNext requests and turns each
 * returned row into values stored on a shared CollectedInfo. The constructor splits the polled
 * data into plain OIDs and expression OIDs. run(DataCollector) sends the first request, and extra
 * expressions go to a chained poll whose completion is merged through a countdown collector.
 * processResponse hands each response to SaveDataScheduler, whose call to run() checks it and lets
 * manipulateTheVarbind either store the values and send the next getNext from the returned OIDs,
 * or end the walk with dlist.setResult. Deltas and rates compare against previous samples kept in
 * the static tables lastValuesTable and exprHash across poll cycles.
 */
package com.adventnet.nms.poll;

import com.adventnet.me.opmanager.server.OpmRemotePoller;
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
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends AbstractOpmSnmpRespHandler class. When required, getNext
 * requests are sent to snmp agents.
 */
class MultipleSnmpPoll extends AbstractOpmSnmpRespHandler implements Runnable {

    /**
     * Previous raw samples shared by every poll object, keyed by polled data id. For plain OIDs
     * the inner table maps instance to value string; for expressions it maps eval OID to an
     * instance-to-value table. The entries outlive one poll cycle, so the first cycle for an
     * instance has nothing to compare against.
     */
    static Hashtable lastValuesTable = new Hashtable();
    /**
     * Previous values of octet strings read as 64-bit counters in expressions, keyed by polled
     * data key plus ":" plus instance.
     */
    static Hashtable exprHash = new Hashtable();
    private String tableid;
    /**
     * Root OIDs of the first request, one per requested column. They are set only when the walk
     * starts and are not replaced by the returned OIDs, so every later response is still tested
     * against and cut by these roots.
     */
    private SnmpOID[] refsnmpoid = null;
    /**
     * Collection time of this cycle, used as the end point in rate divisions and in $DELTA_TIME;
     * the multiply by 1000 there treats it as milliseconds.
     */
    private long timeVal = 0;
    /**
     * Created with the object, so every log line prints the construction time, not the response
     * time.
     */
    private Date dnow = new Date();
    private CollectedInfo collinfo = null;
    private ExpressionParser eParser = new ExpressionParser();
    /**
     * Varbinds of the response currently handled by manipulateTheVarbind and getValuesForEval.
     */
    private Vector responseVarbind = null;
    private SnmpPollUtil pollUtil = null;
    /**
     * Polled data with plain (non-expression) OIDs, in request order; index i here matches varbind
     * i of a response.
     */
    private Vector mpdsVect = new Vector();
    /**
     * The last expression polled data found by the constructor, or null when this object polls
     * only plain OIDs.
     */
    private PolledData expd = null;
    /** The expressions before the last one, polled apart by another MultipleSnmpPoll. */
    private Vector exVect = new Vector();
    private DataCollector dlist = null;
    /**
     * One of "expression", "v1" or "v3"; "v1" covers every version string other than "v3". It
     * selects whether getPolledDataAt reads expd or mpdsVect and which branch of
     * manipulateTheVarbind runs.
     */
    private String type = "";
    private String errorMsg = null;
    /**
     * OIDs of the request in flight, used only in log messages.
     */
    private String oidNames[] = null;
    /**
     * Function name and replacement OID read from the first polled data's user properties and
     * applied to every polled data of this poll. When both are set, functionoid is requested in
     * place of each polled data's own OID.
     */
    String function = null;
    String functionoid = null;
    ResultEvent evt;
    OpmSnmpRequestServer opmSnmpReqSvr;
    /**
     * Number of non-null in-subtree varbinds seen during the whole walk, that is, roughly the row
     * count over all columns, checked against 1000 and 500 when the walk ends.
     */
    private int instanceCount = 0;
    private DataCollectionAudit audit = null;
    /**
     * Host that requests are sent to, resolved by APIUtil.getPollUsing from the reporting server
     * when one is set, otherwise from the agent.
     */
    private String collectMachineName = "";
    /**
     * Statistics record for this poll; it is created only when the first plain polled data has
     * stats enabled, and a chained expression poll receives its parent's.
     */
    PollingInfo pinfo = null;
    /**
     * Timestamps written around each send and on response arrival; they are passed to pinfo to
     * record request and processing times.
     */
    long reqSentTime = 0;
    long respRecTime = 0;

    /**
     * Constructs the instance with the given parms.
     */
    public MultipleSnmpPoll(Vector mpdVector, String tableoid, CollectedInfo collinfo, long timeval) {
        this.tableid = tableoid;
        this.collinfo = collinfo;
        this.timeVal = timeval;
        this.pollUtil = new SnmpPollUtil();
        // Only the first element decides the agent, the function settings, the SNMP version and
        // the collecting host, so all elements are expected to share them.
        MultiplePolledData mpd = (MultiplePolledData) mpdVector.elementAt(0);
        collinfo.setAgent(mpd.getAgent());
        String s = mpd.getUserProperty("FUNCTION_NAME");
        if (s != null) {
            function = s;
        }
        String soid = mpd.getUserProperty("FUNCTION_OID");
        if (soid != null) {
            functionoid = soid;
        }
        mpd = null;
        for (int i = 0; i < mpdVector.size(); i++) {
            PolledData pd = (PolledData) mpdVector.elementAt(i);
            String oid = null;
            // With a function OID set, every element is tested and requested as that same OID.
            if (function != null && functionoid != null) {
                oid = functionoid;
            } else {
                oid = pd.getOid();
            }
            // An expression OID is polled apart from the others; if several are expressions, the
            // last is kept in expd and the earlier ones in exVect.
            if (eParser.getIsExpression(oid)) {
                if (expd != null) {
                    exVect.addElement(expd);
                }
                expd = pd;
                type = "expression";
            } else {
                mpdsVect.addElement(pd);
            }
        }
        // type keeps "expression" when any expression was found, even if plain OIDs also exist;
        // run(DataCollector) corrects this before sending.
        if (!type.equals("expression")) {
            PolledData pd = (PolledData) mpdVector.elementAt(0);
            if (pd.getSnmpVersion().equals("v3")) {
                type = "v3";
            } else {
                type = "v1";
            }
        }
        opmSnmpReqSvr = SnmpProtocolProvider.getOpmSnmpRequestServer();
        audit = DataCollectionAudit.getInstance();
	// The reporting server, when non-blank, takes precedence over the agent when resolving where
	// to send requests.
	PolledData polld = (PolledData)mpdVector.elementAt(0);
	String reportServer = polld.getReportingServer();
	if(reportServer != null && !reportServer.trim().isEmpty()){
		collectMachineName = APIUtil.getInstance().getPollUsing(reportServer);
	}else{
		collectMachineName = APIUtil.getInstance().getPollUsing(polld.getAgent());
	}
    }

    @Override
    public void processResponse(ResultEvent evt) {
        // Responses arrive on the request server's thread; storing the event and submitting this
        // object moves parsing and storing onto SaveDataScheduler, which later calls run().
        this.evt = evt;
        SaveDataScheduler.getInstance().submit(this);
    }

   @Override
   public void run() {
        // After run(DataCollector) this object polls either plain OIDs or one expression, never
        // both, so the first relevant polled data stands for the whole request.
        PolledData pd = type.equals("expression") ? expd : (PolledData) mpdsVect.elementAt(0);
        respRecTime = System.currentTimeMillis();
        // When Collector is not initialized, the response is dropped without calling
        // dlist.setResult.
        if (Collector.isInitialized) {
            String peername = pd.getAgent();
            SnmpPDU pdu = (SnmpPDU) evt.getResponse();
            // A failed event (for example a timeout) ends this cycle for all polled data of this
            // poll; each exit path sets the error message, marks pinfo as failed and calls
            // dlist.setResult exactly once.
            if (!evt.isSuccess()) {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: During Data Collection1:Could not get proper response from " + peername + " at " + this.dnow.toString() + " for the oids " + Arrays.asList(oidNames) + " " + evt.getErrorString(), 3);
                }
                // Only a v3 reply with exactly one varbind is inspected, and only when
                // OpManagerServerUtil.snmpV3ErrorHandling is on.
                if (type.startsWith("v3") && OpManagerServerUtil.snmpV3ErrorHandling && pdu != null) {
                    Vector varbinds = pdu.getVariableBindings();
                    if (varbinds.size() == 1) {
                        SnmpVarBind bind = (SnmpVarBind) varbinds.get(0);
                        // For the OID the log names usmStatsNotInTimeWindows, the v3 tables are
                        // managed for this device and the cycle ends without simulated values.
                        if (bind.getObjectID().equals(new SnmpOID(".1.3.6.1.6.3.15.1.1.2.0"))) { //No I18N
                            errorMsg = evt.getErrorString();
                            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: usmStatsNotInTimeWindows. during data collection for " + pd.getAgent() + ":" + Arrays.asList(oidNames) + " " + errorMsg + ":", 2); //No I18N
                            OPMSNMPUtils.manageV3Tables(pd,pdu.getRemoteHost());
                            setErrorMsg();
                            if(pinfo != null){
                                pinfo.setIsError(true);
                                pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                            }
                            dlist.setResult();
                            return;
                        } else {
                            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll : Agent Addresss : " + pdu.getAgentAddr() + ", Remote Host : " + pdu.getRemoteHost() + ".Error Object ID : " + bind.getObjectID(),4); //No I18N
                        }
                        // For the OID the log names usmStatsUnknownEngineIDs, the v3 tables are
                        // rebuilt and the cycle ends the same way.
                        if (bind.getObjectID().equals(new SnmpOID(".1.3.6.1.6.3.15.1.1.4.0"))) { //No I18N
                            errorMsg = evt.getErrorString();
                            NmsLogMgr.POLLUSER.log("SnmpPoll: usmStatsUnknownEngineIDs. during data collection for " + pd.getAgent() + ":" + Arrays.asList(oidNames) + " " + errorMsg + ":",4); // No I18N
                            OPMSNMPUtils.reCreateV3Tables(pd,pdu.getRemoteHost()); // No I18N
                            setErrorMsg();
                            if(pinfo != null){
                                pinfo.setIsError(true);
                                pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                            }
                            dlist.setResult();
                            return;
                        }
                    }
                }
                errorMsg = evt.getErrorString();
                // Simulated values are written only when PollMgr.simulateSnmp is on; the error
                // message is still set for every polled data afterwards.
                setSimulatedValues(refsnmpoid.length);
                setErrorMsg();
                if(pinfo != null){
                    pinfo.setIsError(true);
                    pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                }
                dlist.setResult();
                return;
            }
            // The message is taken from the error status even when it is zero; it is only reported
            // if a later step fails.
            if (pdu != null) {
                int errorCode = pdu.getErrstat();
                errorMsg = ErrorMessages.getErrorString(errorCode);
            }
            // A non-zero error status, or no PDU at all, fails the whole request in the else
            // branch below.
            if ((pdu != null) && (pdu.getErrstat() == 0)) {
                Vector varbind = pdu.getVariableBindings();
                if (varbind == null) {
                    errorMsg = "Varbind is null";
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: During Data Collection3:Could not get proper response from " + peername + " at " + this.dnow.toString() + " for the oids " + Arrays.asList(oidNames) + " " + errorMsg, 3);
                    }
                    setErrorMsg();
                    if(pinfo != null){
                        pinfo.setIsError(true);
                        pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                    }
                    dlist.setResult();
                } else {
                    responseVarbind = varbind;
                    try {
                        // From here on, manipulateTheVarbind owns completion: it either calls
                        // dlist.setResult or registers this object for the next response.
                        manipulateTheVarbind(pd);
                    } catch (Exception expn) {
                        NmsLogMgr.POLLERR.fail("MultipleSnmpPoll: Exception while obtaining values for oids " + Arrays.asList(oidNames) + " for the agent " + peername, expn);
                        errorMsg = expn.getMessage();
                        setErrorMsg();
                        if(pinfo != null){
                            pinfo.setIsError(true);
                            pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                        }
                        dlist.setResult();
                    }
                }
            } else {
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: During Data Collection2:Could not get proper response from  at " + this.dnow.toString() + " for the oids " + Arrays.asList(oidNames) + " " + errorMsg, 3);
                }
                setErrorMsg();
                if(pinfo != null){
                    pinfo.setIsError(true);
                    pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                }
                dlist.setResult();
            }
        }
    }
    /**
     * Sends the first getNext for the plain OIDs and, separately, for the expression OIDs; each
     * request registers its handling object under its request id.
     */
    public void run(DataCollector dcol) {
        try {
            this.dlist = dcol;
            // The request id stays 0 when Collector is not initialized, since no request is sent.
            int id = 0;
            MultipleSnmpPoll exPoll = null;
            // With plain OIDs present, the kept expression joins the others in exVect, so this
            // object sends only the plain request, and type must be recomputed from "expression"
            // back to the SNMP version.
            if (expd != null && mpdsVect.size() != 0) {
                exVect.addElement(expd);
                expd = null;
                type = ((PolledData) mpdsVect.elementAt(0)).getSnmpVersion().equals("v3") ? "v3" : "v1";
            }
            // The other expressions go to a poll of their own, which splits them again the same way.
            if (exVect.size() != 0) {
                // The chained poll receives only expressions, so its constructor again keeps the
                // last one in expd and the rest in its own exVect; each level of the chain polls
                // one expression.
                exPoll = new MultipleSnmpPoll(exVect, tableid, collinfo, timeVal);
                exPoll.function = function;
                exPoll.functionoid = functionoid;
                exPoll.collectMachineName = collectMachineName;
                // This poll and the other one report to the collector as the one poll it counts.
                final DataCollector outer = dcol;
                // Countdown collector: the outer collector is told once, after both this poll and
                // the chained poll have called setResult. The decrement is synchronized so two
                // threads finishing together cannot both see zero, or neither.
                dcol = new DataCollector(collinfo, 2) {
                    private int left = 2;
                    void setResult() {
                        synchronized (this) {
                            if (--left != 0) {
                                return;
                            }
                        }
                        outer.setResult();
                    }
                };
                this.dlist = dcol;
            }
            // Because expd was cleared above whenever plain OIDs exist, at most one of this block
            // and the expression block below runs.
            if (mpdsVect.size() != 0) {
                PolledData pd = (PolledData) mpdsVect.elementAt(0);
                int length = mpdsVect.size();
                if(pd.isStatsEnabled()){
                    // The category name is the policy name, with "-" and the group name appended
                    // when a group is set.
                    String ctgyName = pd.getGroupName() != null ? pd.getPolicyName()+"-"+pd.getGroupName() : pd.getPolicyName();
                    pinfo = new PollingInfo(-1l,pd.getProtocol(),pd.getAgent(),ctgyName,pd.getPeriod());
                    pinfo.setThreadProcessID(pd.getThreadProcessID());
                    pinfo.setMinID(pd.getId());
                    collinfo.addPollingInfo(pinfo);
                }
                String oids[] = new String[length];
                for (int i = 0; i < length; i++) {
                    String oid = null;
                    if (function != null && functionoid != null) {
                        oid = functionoid;
                    } else {
                        oid = ((MultiplePolledData) mpdsVect.elementAt(i)).getOid();
                    }
                    oids[i] = oid;
                }
                this.oidNames = oids;
                SnmpRequestServer requestSvr = null;
                try {
                    // The request server is borrowed from a pool and handed back in the finally
                    // block even if sending throws; the response is matched to this object by the
                    // id, not by the server instance.
                    requestSvr = opmSnmpReqSvr.get();
                    fillDetails(requestSvr, pd);
                    requestSvr.setObjectIDList(oids);
                    // Captured once here as the column roots that all later responses of the walk
                    // are compared with.
                    this.refsnmpoid = requestSvr.getSnmpOIDList();
                    if (Collector.isInitialized) {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            printSendRequestMessage(oids, pd);
                        }
                        reqSentTime = System.currentTimeMillis();
                        // A return value of -1 means the request was not sent; respRecTime is then
                        // taken just after the send attempt.
                        id = requestSvr.sendGetNextRequestList();
                        respRecTime = System.currentTimeMillis();
                        if(pinfo != null){
                            pinfo.incrementReqSent();
                            pinfo.setReqToDevTime(reqSentTime);
                            pinfo.setScheduleTime(collinfo.getTime());
                            pinfo.setMaxID(oids.length);
                        }
                        audit.incrementSnmpPollCount();
                    }
                    if (id == -1) {
                        NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Could not send request to " + requestSvr.getTargetHost() + "at " + this.dnow.toString() + " " + requestSvr.getErrorString(), 2);
                        // For error code 52, the v3 tables are rebuilt from the IP resolved for
                        // the polled data's DNS name and the managed object id of its agent.
                        if (requestSvr.getErrorCode() == 52) {
                            String deviceIPAddress = OPMSNMPUtils.getIPForDns(pd.getDnsName());
                            long moid = MODBUtil.getInstance().getMoID(pd.getAgent());
                            OPMSNMPUtils.reCreateV3Tables(deviceIPAddress, moid); // No I18N
                        }
                        errorMsg = requestSvr.getErrorString();
                        setErrorMsg();
                        if(pinfo != null){
                            pinfo.setIsError(true);
                            pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                        }
                        dlist.setResult();
                    } else {
                        // Registering under the id lets the response for this request be routed
                        // back to processResponse of this object.
                        opmSnmpReqSvr.put(id, this);
                    }
                } finally {
                    if (requestSvr != null) {
                        this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                    }
                }
            }
            // Only reached when this object holds no plain OIDs; all variables of the one
            // expression are requested together.
            if (expd != null) {
                MultiplePolledData pd = (MultiplePolledData) expd;
                String oid = null;
                if (function != null && functionoid != null) {
                    oid = functionoid;
                } else {
                    oid = expd.getOid();
                }
                // evalOids keeps the request order, and getValuesForEval relies on varbind k of
                // each response answering evalOids[k].
                evalOids = eParser.getOIDsFromExpression(oid);
                this.oidNames = evalOids;
                SnmpRequestServer requestSvr = null;
                try {
                    requestSvr = opmSnmpReqSvr.get();
                    fillDetails(requestSvr, pd);
                    reqSentTime = System.currentTimeMillis();
                    requestSvr.setObjectIDList(evalOids);
                    this.refsnmpoid = requestSvr.getSnmpOIDList();
                    if (Collector.isInitialized) {
                        if (DataCollectionConstants.DEBUGGING_MODE) {
                            printSendRequestMessage(evalOids, pd);
                        }
                        id = requestSvr.sendGetNextRequestList();
                        respRecTime = System.currentTimeMillis();
                        if(pinfo != null){
                            pinfo.incrementReqSent();
                            pinfo.setReqToDevTime(reqSentTime);
                            // An expression counts as a single polled data in the statistics.
                            pinfo.setMaxID(1);
                        }
                        audit.incrementSnmpPollCount();
                    }
                    if (id == -1) {
                        if (requestSvr != null) {
                            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Could not send request to " + requestSvr.getTargetHost() + " at " + this.dnow.toString() + " " + requestSvr.getErrorString(), 2);
                            if (requestSvr.getErrorCode() == 52) {
                                String deviceIPAddress = OPMSNMPUtils.getIPForDns(pd.getDnsName());
                                long moid = MODBUtil.getInstance().getMoID(pd.getAgent());
                                OPMSNMPUtils.reCreateV3Tables(deviceIPAddress, moid); // No I18N
                            }
                            errorMsg = requestSvr.getErrorString();
                            setErrorMsg();
                            if(pinfo != null){
                                pinfo.setIsError(true);
                                pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                            }
                            dlist.setResult();
                        }
                    } else {
                        opmSnmpReqSvr.put(id, this);
                    }
                } finally {
                    if (requestSvr != null) {
                        this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                    }
                }
            }
            // The chained poll shares this poll's statistics record and reports through the
            // countdown collector; it runs after this poll's own request has been sent.
            if (exPoll != null) {
                exPoll.pinfo = pinfo;
                exPoll.run(dcol);
            }
        } catch (Exception ex) {
            // An exception here is only printed; no collector result is set by this method.
            ex.printStackTrace();
        }
    }
    private long currentValue = 0;
    private String stringVals = null;

    /**
     * One step of the table walk. Every returned OID must lie under its column root; if any column
     * has left its subtree the walk ends. Otherwise each row is stored and the returned OIDs
     * become the next getNext request, so each response advances every column by one row. The walk
     * also ends when no varbind yields a value, or on an exception.
     */
    private void manipulateTheVarbind(PolledData pd) throws Exception {
        SnmpOID retsnmpoid;
        SnmpVar snmpvar;
        SnmpVarBind varbind;
        boolean loopover = true;
        String oids[] = new String[responseVarbind.size()];
        boolean oidMatch = true;
        // First pass only decides whether all columns are still inside their subtrees; a single
        // one outside ends the walk for all columns.
        for (int i = 0; i < responseVarbind.size(); i++) {
            varbind = (SnmpVarBind) responseVarbind.elementAt(i);
            retsnmpoid = varbind.getObjectID();
            oids[i] = retsnmpoid.toString();
            if (isInSubTree(refsnmpoid[i].toString(), oids[i]) == true) {
                //Do Nothing
            } else {
                oidMatch = false;
                break;
            }
        }
        if (oidMatch == true) {
            for (int i = 0; i < responseVarbind.size(); i++) {
                varbind = (SnmpVarBind) responseVarbind.elementAt(i);
                retsnmpoid = varbind.getObjectID();
                oids[i] = retsnmpoid.toString();
                if (isInSubTree(refsnmpoid[i].toString(), oids[i]) == false) {
                    continue;
                }
                // A per-varbind error index marks only the polled data of that column as failed;
                // the other columns still get their values.
                if ((type.startsWith("v1") || type.startsWith("v3")) && (varbind.getErrindex() != 0)) {
                    errorMsg = ErrorMessages.getErrorString(varbind.getErrindex());
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: During Data Collection:Could not get proper response from " + pd.getAgent() + " for the oids " + Arrays.asList(oidNames) + NmsUtil.GetString(" Reason is  ") + errorMsg, 3);
                    }
                    MultiplePolledData mpd = getPolledDataAt(i, type);
                    setErrorMsg(mpd);
                    continue;
                }
                // The instance is the returned OID minus its column root; for root ".1.2.3" and
                // returned ".1.2.3.7.1" it is ".7.1", always starting with a dot because of the
                // subtree test.
                String instance = oids[i].substring(refsnmpoid[i].toString().length());
                snmpvar = varbind.getVariable();
                if (snmpvar == null) {
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Null variable in response for the oid " + retsnmpoid.toString() + " for " + pd.getAgent() + " at " + this.dnow.toString(), 2);
                    }
                    continue;
                }
                // Clearing loopover means at least one value arrived, so the walk continues with
                // another getNext.
                instanceCount = instanceCount + 1;
                loopover = false;
                // Long instances are cut to 255 characters: the first 100, then "...", then the
                // last 152. A 300-character instance keeps characters 0 to 99 and 148 to 299.
                if (instance.length() > 255) {
                    instance = instance.substring(0, 100) + "..." + instance.substring(instance.length() - 152, instance.length());
                }
                if (type.equals("v1") || type.equals("v3")) {
                    try {
                        getValueFromVar(varbind, instance, i, type);
                    } catch (Exception expn) {
                        NmsLogMgr.POLLERR.fail("MultipleSnmpPoll: Exception while obtaining values for oids " + Arrays.asList(oidNames) + " for the agent " + pd.getAgent(), expn);
                        loopover = true;
                        errorMsg = expn.getMessage();
                        setErrorMsg();
                        break;
                    }
                    if (DataCollectionConstants.DEBUGGING_MODE) {
                        if (stringVals == null) {
                            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Value obtained during data collection for " + pd.getAgent() + ":" + retsnmpoid.toString() + " is " + currentValue, 2);
                        } else {
                            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Value obtained during data collection for " + pd.getAgent() + ":" + retsnmpoid.toString() + " is " + stringVals, 2);
                        }
                    }
                } else {
                    // An expression is evaluated once per response from all its varbinds together,
                    // then the loop breaks, since the other varbinds are operands and not separate
                    // columns.
                    try {
                        this.getValuesForEval(instance);
                    } catch (Exception expn) {
                        NmsLogMgr.POLLERR.fail("MultipleSnmpPoll: Exception while obtaining values for expression oids " + Arrays.asList(oidNames) + " for the agent " + pd.getAgent(), expn);
                        loopover = true;
                        errorMsg = expn.getMessage();
                        setErrorMsg();
                        break;
                    }
                    // Copies every returned OID into the next request list, because the loop broke
                    // before filling them all.
                    for (int j = 0; j < responseVarbind.size(); j++) {
                        varbind = (SnmpVarBind) responseVarbind.elementAt(j);
                        retsnmpoid = varbind.getObjectID();
                        oids[j] = retsnmpoid.toString();
                    }
                    break;
                }
            }
        }
        // The walk has ended: checks instance counts, applies any column-wide function and reports
        // completion once.
        if (loopover == true) {
            if (instanceCount > 1000) {
                NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Instance count is greater than 1000 for the pd " + pd.getKey(), 2);
            }
            // On a main server with remote polling enabled, a walk with more than 500 instances
            // gets its polled data's poller name updated in the database.
            if (OpmRemotePoller.getInstance().isRemotePollerEnabled() && !NmsUtil.isRemotePoller && instanceCount > 500) {
                String key = pd.getName() + "#" + pd.getAgent() + "#" + instanceCount; // No I18N
                NmsLogMgr.POLLUSER.log("Monitor with greater than 500 instances :  " + pd.getId() + "#" + key, 3); // No I18N
                updatePollerName(pd.getId());
            }
            // Column-wide functions collapse all instances of the first key into one value under
            // instance "-1"; e.g. RowCount over three rows would store 3, per
            // eParser.applyFunction.
            if (function != null && (function.equalsIgnoreCase("SumOfColumnValues") || function.equalsIgnoreCase("RowCount") || function.equalsIgnoreCase("AverageOfColumnValues") || function.equalsIgnoreCase("ColumnMin") || function.equalsIgnoreCase("ColumnMax"))) {
                Vector keys = collinfo.getKeys();
                String key = (String) keys.firstElement();
                if (key != null) {
                    Hashtable ht = collinfo.getInstanceValuePair(key);
                    if (ht != null) {
                        int count = 0;
                        int rowCount = ht.size();
                        // Slots for values that are neither Double nor Long stay null in the array
                        // passed to the function.
                        Double[] vals = new Double[rowCount];
                        Enumeration en = ht.elements();
                        while (en.hasMoreElements()) {
                            Object obj = en.nextElement();
                            if (obj instanceof Double) {
                                Double doubleVal = ((Double) obj).doubleValue();
                                vals[count] = doubleVal;
                            } else if (obj instanceof Long) {
                                Double doubleVal = ((Long) obj).doubleValue();
                                vals[count] = doubleVal;
                            }
                            count++;
                        }
                        // The function result is truncated to a long before storing; 12.9 becomes
                        // 12.
                        long rowSum = (long) eParser.applyFunction(function, vals);
                        Hashtable ht1 = new Hashtable();
                        ht1.put("-1", rowSum);
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw values : " + Arrays.asList(vals) + " The resultant value is : " + rowSum), 3);
                        collinfo.setInstanceValuePair(key, ht1);
                    }
                }
            }
            if(pinfo != null){
                pinfo.setIsError(false);
                pinfo.setReqProcessOffset(reqSentTime,respRecTime);
            }
            dlist.setResult();
        } else {
            // Continues the walk: the returned OIDs of this response are requested with getNext,
            // and this object is registered again for the reply.
            SnmpRequestServer requestSvr = null;
            try {
                requestSvr = opmSnmpReqSvr.get();
                fillDetails(requestSvr, pd);
                requestSvr.setObjectIDList(oids);
                oidNames = oids;
                int id = 0;
                if (Collector.isInitialized) {
                    reqSentTime = System.currentTimeMillis();
                    id = requestSvr.sendGetNextRequestList();
                    respRecTime = System.currentTimeMillis();
                    if(pinfo != null){
                        pinfo.incrementReqSent();
                    }
                    audit.incrementSnmpPollCount();
                }
                // A failed send ends the walk with an error, but unlike the first send it does not
                // mark pinfo as failed.
                if (id == -1) {
                    if (requestSvr != null) {
                        NmsLogMgr.POLLUSER.log("MultipleSnmpPoll:Could not send request to " + requestSvr.getTargetHost() + "at " + this.dnow.toString() + " " + requestSvr.getErrorString(), 2);
                        if (requestSvr.getErrorCode() == 52) {
                            String deviceIPAddress = OPMSNMPUtils.getIPForDns(pd.getDnsName());
                            long moid = MODBUtil.getInstance().getMoID(pd.getAgent());
                            OPMSNMPUtils.reCreateV3Tables(deviceIPAddress, moid); // No I18N
                        }
                        errorMsg = requestSvr.getErrorString();
                        setErrorMsg();
                        if(pinfo != null){
                            pinfo.setReqProcessOffset(reqSentTime,respRecTime);
                        }
                        dlist.setResult();
                    }
                } else {
                    opmSnmpReqSvr.put(id, this);
                }
            } finally {
                if (requestSvr != null) {
                    this.opmSnmpReqSvr.returnRequestServer(requestSvr);
                }
            }
        }
    }

    /**
     * Stores one varbind value for the polled data at index, choosing the handling by the
     * variable's type code. Counter-like types go through the last-value tables, so a first sample
     * only registers the polled data without a value. The type-2 path may also turn the value into
     * a delta, a rate or an enumeration label, and octet strings may be converted by the
     * configured function before storing.
     */
    private void getValueFromVar(SnmpVarBind varbind, String instance, int index, String type) {
        SnmpVar var = varbind.getVariable();
        stringVals = null;
        MultiplePolledData mulpd = getPolledDataAt(index, type);
        // A null variable is stored as its string form with currentValue 0.
        if (var instanceof SnmpNull) {
            currentValue = 0;
            stringVals = var.toString();
            collinfo.setValue(mulpd, stringVals, instance);
            return;
        }
        // Type 65 is handled as a 32-bit wrapping counter by handleCounter.
        if (var.getType() == 65) {
            currentValue = ((Long) var.toValue()).longValue();
            handleCounter(currentValue, instance, mulpd);
        } else if (var.getType() == 2) {
            currentValue = ((Integer) var.toValue()).longValue();
            // Time-averaged: the per-1000-time-unit rate of change, e.g. 5000 now, 2000 before,
            // 60000 elapsed gives (3000*1000)/60000 = 50.
            if (mulpd.getTimeAvg()) {
                long lastTime = mulpd.getLastTimeValue();
                String lastVal = handleAndUpdateLastVal(new Long(mulpd.getId()), String.valueOf(currentValue), instance);
                if (lastVal == null) {
                    collinfo.addPolledData(mulpd);
                    return;
                }
                long lastValue = Long.parseLong(lastVal);
                currentValue = ((currentValue - lastValue) * 1000l) / (this.timeVal - lastTime);
            } else if (mulpd.getSaveAbsolutes()) {
                String lastVal = handleAndUpdateLastVal(new Long(mulpd.getId()), String.valueOf(currentValue), instance);
                if (lastVal == null) {
                    collinfo.addPolledData(mulpd);
                    return;
                }
                currentValue = findIntegerDiff(currentValue, Long.parseLong(lastVal));
            } else if (function != null && function.equalsIgnoreCase("EnumeratedIntegerToLabel")) {
                String sval = eParser.convertEnumeratedIntegerToString(currentValue, PureServerUtils.getSnmpTarget().getMibOperations(), varbind.getObjectID(), var);
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + currentValue + " for instance " + instance + " The resultant value is : " + sval), 3);
                if (sval != null) {
                    collinfo.setValue(mulpd, sval, instance);
                    return;
                }
            }
            setValOnColInfo(mulpd, currentValue, instance);
        } else if (var.getType() == 70) {
            handleCounter64(((SnmpCounter64) var).toBigInteger(), instance, mulpd);
        } else if (var.getType() == 4) {
            MibOperations mop = PureServerUtils.getSnmpTarget().getMibOperations();
            stringVals = mop.toString(varbind);
            int colonIndex = stringVals.indexOf(":");
            if (colonIndex != -1) {
                stringVals = stringVals.substring(colonIndex + 1);
                int tempIndex = stringVals.indexOf("-->");
                if (tempIndex != -1) {
                    stringVals = stringVals.substring(tempIndex + 3);
                }
            }
            if (function != null) {
                if (function.equalsIgnoreCase("StringToNumeric")) {
                    try {
                        // A string that cannot be parsed as a number is skipped, so nothing is
                        // stored for this instance.
                        long dval = (long) eParser.applyFunction(function, stringVals);
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + stringVals + " for instance " + instance + " The resultant value is : " + dval), 3);
                        collinfo.setValue(mulpd, dval, instance);
                    } catch (NumberFormatException e) {
                    }
                } else if (function.equalsIgnoreCase("Regex")) {
                    // Without a REGEX_EXPRESSION property nothing is stored; a null regex result
                    // stores the whole string.
                    String expression = mulpd.getUserProperty("REGEX_EXPRESSION");
                    if (expression != null) {
                        String sval = eParser.applyFunction(function, stringVals, expression);
                        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + stringVals + " for instance " + instance + " using regex expression : " + expression + " The resultant value is : " + sval), 3);
                        if (sval != null) {
                            collinfo.setValue(mulpd, sval, instance);
                        } else {
                            collinfo.setValue(mulpd, stringVals, instance);
                        }
                    }
                }
            } else {
                collinfo.setValue(mulpd, stringVals, instance);
            }
        } else {
            // Any other type is tried as a Long; a ClassCastException falls back to storing the
            // string form.
            try {
                currentValue = ((Long) var.toValue()).longValue();
                if (mulpd.getTimeAvg()) {
                    long lastTime = mulpd.getLastTimeValue();
                    String lastVal = handleAndUpdateLastVal(new Long(mulpd.getId()), String.valueOf(currentValue), instance);
                    if (lastVal == null) {
                        collinfo.addPolledData(mulpd);
                        return;
                    }
                    currentValue = (currentValue - Long.parseLong(lastVal)) * 1000l / (this.timeVal - lastTime);
                }
                setValOnColInfo(mulpd, currentValue, instance);
            } catch (ClassCastException cce) {
                currentValue = 0;
                stringVals = var.toString();
                collinfo.setValue(mulpd, stringVals, instance);
            }
        }
    }

    /*
     * Stores the currentValue to lastValue and returns the last value.
     */
    private String handleAndUpdateLastVal(Long key, String val, String instance) {
        // Returns the value stored for this id and instance before this call, or null on the first
        // sample, and replaces it with val, so each call both reads and advances the history.
        Hashtable lastValue = null;
        lastValue = (Hashtable) lastValuesTable.get(key);
        if (lastValue == null) {
            lastValue = new Hashtable();
            lastValuesTable.put(key, lastValue);
        }
        Object lastVal = lastValue.get(instance);
        lastValue.put(instance, val);
        return ((String) lastVal);
    }
    /*
     * Stores the currentValue to lastValue and returns the last value.
     */
    private String handleAndUpdateLastValExpr(Long key,String evalOid, String val, String instance) {
        // Same as handleAndUpdateLastVal with one more level keyed by the eval OID, so each
        // operand of an expression keeps its own history per instance.
        try {
            Object lastVal = null;
            Hashtable lastValue = (Hashtable)lastValuesTable.get(key);
            if(lastValue == null){
                lastValuesTable.put(key,lastValue = new Hashtable());
            }
            Hashtable evalLastValue = (Hashtable)lastValue.get(evalOid);
             if (evalLastValue == null) {
                 lastValue.put(evalOid,evalLastValue = new Hashtable());
             }
             lastVal = evalLastValue.get(instance);
             evalLastValue.put(instance, val);
             return ((String)lastVal);
        }catch(Exception e){
             // Any exception is printed and treated as a first sample by returning null.
             e.printStackTrace();
             return null;
        }
    }
    /**
     * Removes every stored previous value for this polled data id, so its next sample starts over
     * as a first sample.
     */
    static void clearLastValueCache(PolledData pd){// drops the cached last values of the given polled data
        lastValuesTable.remove(new Long(pd.getId()));
    }
    /**
     * 32-bit counter handling. The new value is always recorded first. With save-absolutes the raw
     * value is stored (or its rate when time-averaged, which needs a previous sample); otherwise
     * the wrap-aware delta from findCounterDiff is stored, optionally scaled to a rate. Without a
     * previous sample only the polled data is registered.
     */
    private void handleCounter(long val, String instance, MultiplePolledData mulpd) {
        long lastTime;
        mulpd.getKey();
        String lastVal = handleAndUpdateLastVal(new Long(mulpd.getId()), String.valueOf(val), instance);
        lastTime = mulpd.getLastTimeValue();
        long diff = 0;
        long lastcounter = 0;
        if (lastVal != null) {
            lastcounter = Long.parseLong(lastVal);
            diff = findCounterDiff(val, lastcounter, mulpd, mulpd.getOid(),instance);
        }
        if (mulpd.getSaveAbsolutes()) {
            if (mulpd.getTimeAvg()) {
                if (lastVal == null) {
                    collinfo.addPolledData(mulpd);
                    return;
                }
                // Time-averaged absolutes use the plain difference, without wrap handling.
                val = ((val - Long.parseLong(lastVal)) * 1000l) / (this.timeVal - lastTime);
            }
            setValOnColInfo(mulpd, val, instance);
            return;
        }
        if (lastVal == null) {
            collinfo.addPolledData(mulpd);
            return;
        }
        // e.g. a delta of 600 over 60000 elapsed becomes 600*1000/60000 = 10.
        if (mulpd.getTimeAvg()) {
            diff = (diff * 1000l) / (this.timeVal - lastTime);
        }
        setValOnColInfo(mulpd, diff, instance);
    }
    private long negatelastBit = Long.MAX_VALUE;
    private String evalOids[];

    /**
     * Same scheme as handleCounter for 64-bit counters: the full value is recorded as a decimal
     * string, deltas come from findCounter64Diff, and stored absolutes use the counter's long
     * value.
     */
    private void handleCounter64(BigInteger bg, String instance, MultiplePolledData mulpd) {
        mulpd.getKey();
        long templong = bg.longValue();
        String lastVal = handleAndUpdateLastVal(new Long(mulpd.getId()), bg.toString(), instance);
        long lastTime = mulpd.getLastTimeValue();
        currentValue = templong;
        long lastcounter = 0;
        long diff = 0;
        if (lastVal != null) {
            lastcounter = Long.parseLong(lastVal);
            // The stored string is parsed as a long and handed to pollUtil.getLastVal to rebuild
            // the previous value as a BigInteger.
            BigInteger lbg = pollUtil.getLastVal(lastcounter);
            diff = findCounter64Diff(bg, lbg, mulpd, mulpd.getOid(),instance);
        }
        if (mulpd.getSaveAbsolutes()) {
            if (mulpd.getTimeAvg()) {
                if (lastVal == null) {
                    collinfo.addPolledData(mulpd);
                    return;
                }
                templong = ((templong - Long.parseLong(lastVal)) * 1000l) / (this.timeVal - lastTime);
            }
            setValOnColInfo(mulpd, templong, instance);
            return;
        }
        if (lastVal == null) {
            collinfo.addPolledData(mulpd);
            return;
        }
        if (mulpd.getTimeAvg()) {
            diff = (diff * 1000l) / (this.timeVal - lastTime);
        }
        setValOnColInfo(mulpd, diff, instance);
    }

    /**
     * For expression polls every index maps to the single expression polled data; otherwise index
     * i selects the polled data of column i.
     */
    private MultiplePolledData getPolledDataAt(int index, String type) {
        if (type.equals("expression")) {
            return (MultiplePolledData) expd;
        } else {
            return (MultiplePolledData) mpdsVect.elementAt(index);
        }
    }
    private String postfix = "";
    private int exPdIndex = 0;

    /**
     * Evaluates one expression for one instance. Each operand's varbind value, or its delta for
     * counters, is put into the parser's variable table under its eval OID, together with
     * $POLL_PERIOD and $DELTA_TIME when the expression uses them. The postfix form is then
     * evaluated and stored. When any counter operand has no previous sample, all histories are
     * still updated but nothing is stored this cycle.
     */
    private void getValuesForEval(String instance) {
        boolean firstTime = false;
        String oid = null;
        if (function != null && functionoid != null) {
            oid = functionoid;
        } else {
            oid = expd.getOid();
        }
        // functionoid, when set, replaces the expression's own OID, matching what
        // run(DataCollector) requested.
        postfix = eParser.convert_toPostFix(oid);
        Hashtable hash = eParser.getVariablesHash();
        MultiplePolledData pd = getPolledDataAt(0, "expression");
        for (int k = 0; k < evalOids.length; k++) {
            SnmpVar var = ((SnmpVarBind) responseVarbind.elementAt(k)).getVariable();
            // A null operand fails the whole instance and returns before later operands update
            // their history.
            if ((var == null) || (var instanceof SnmpNull)) {
                errorMsg = "Null variable in response";
                if (DataCollectionConstants.DEBUGGING_MODE) {
                    Object[] args = {expd.getAgent(), evalOids[k], errorMsg};
                    NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("MultipleSnmpPoll: During data collection for {0}:{1}, error: {2}"), args), 2);
                }
                setErrorMsg();
                return;
            }
            String currValue = var.toString();
            String prevValue = null;
            // Type 65 operands use the 32-bit wrap-aware delta unless save-absolutes asks for the
            // raw value.
            if (var.getType() == 65) {
                prevValue = handleAndUpdateLastValExpr(new Long(pd.getId()),evalOids[k], currValue, instance);
                long diff = 0;
                if (prevValue != null) {
                    diff = findCounterDiff(Long.parseLong(currValue), Long.parseLong(prevValue), pd, evalOids[k],instance);
		}
                 		 
                if (pd.getSaveAbsolutes()) {
                    hash.put(evalOids[k], currValue);
                } else {
                    if (prevValue == null) {
                        firstTime = true;
                    } else {
                        hash.put(evalOids[k], String.valueOf(diff));
                    }
                }
            } else if (var.getType() == 70) {
                currValue = ((SnmpCounter64) var).toBigInteger().toString();
                prevValue = handleAndUpdateLastValExpr(new Long(pd.getId()),evalOids[k],currValue, instance);
	         long diff = 0;
		 if(prevValue != null){
			diff = findCounter64Diff(((SnmpCounter64)var).toBigInteger(),new BigInteger(prevValue),pd,evalOids[k],instance);
		    }
                if (pd.getSaveAbsolutes()) {
                    hash.put(evalOids[k], currValue);
                } else {
                    if (prevValue == null) {
                        firstTime = true;
                    } else {
                        hash.put(evalOids[k], String.valueOf(diff));
                    }
                }
            } else if (var.getType() == 2 && pd.getTimeAvg()) {
                prevValue = handleAndUpdateLastValExpr(new Long(pd.getId()),evalOids[k], currValue, instance);
		long diff = 0;
	 	if(prevValue != null){	 
			diff = findIntegerDiff(Long.parseLong(currValue), Long.parseLong(prevValue));
	       }
                if (prevValue == null) {
                    firstTime = true;
                } else {
                    hash.put(evalOids[k], String.valueOf(diff));
                }
            } else if (var.getType() == 4) {
                // Octet strings of up to 8 bytes are read as a big-endian 64-bit counter.
                int varByteSize = var.toBytes().length;
                // An octet string longer than 8 bytes is stored as text and not read as a counter.
                if (varByteSize > 8) {
                    hash.put(evalOids[k], currValue);
                    continue;
                }
                // Left-pads with zeros to 8 bytes; 3 bytes {01,02,03} become
                // {00,00,00,00,00,01,02,03}.
                int j = 0;
                byte bytes[] = new byte[8];
                for (int i = 0; i < 8; i++) {
                    if (i < (8 - varByteSize)) {
                        bytes[i] = (byte) 0;
                    } else {
                        bytes[i] = (byte) var.toBytes()[j];
                        j++;
                    }
                }
                SnmpCounter64 var64 = new SnmpCounter64(bytes);
                // This history lives in exprHash, keyed by polled data key and instance only, not
                // by eval OID.
                prevValue = handleAndUpdateLastVal64(pd.getKey() + ":" + instance, var64);
                long diff = 0;
                if (prevValue != null) {
                    diff = findCounter64Diff(var64.toBigInteger(), new BigInteger(prevValue), pd, evalOids[k]);
                }
                if (pd.getSaveAbsolutes()) {
                    hash.put(evalOids[k], var64.toBigInteger().toString());
                } else {
                    if (prevValue == null) {
                        firstTime = true;
                    } else {
                        hash.put(evalOids[k], String.valueOf(diff));
                    }
                }
            } else {
                hash.put(evalOids[k], currValue);
            }
        }
        // Only variables the parser already listed are filled in, so these names are set only when
        // the expression mentions them.
        int pollperiod = pd.getPeriod();
        if (hash.containsKey("$POLL_PERIOD")) {
            hash.put("$POLL_PERIOD", String.valueOf(pollperiod));
        }
        // Seconds since the last collection; e.g. 1060000 now and 1000000 before give 60. With no
        // previous time the poll period is used.
        if (hash.containsKey("$DELTA_TIME")) {
            long prevtime = pd.getLastTimeValue();
            long deltatime = 0;
            if (prevtime == 0) {
                deltatime = pollperiod;
            } else {
                long currenttime = this.timeVal;
                deltatime = (currenttime - prevtime) / 1000;
            }
            hash.put("$DELTA_TIME", String.valueOf(deltatime));
        }
        eParser.setVariablesHash(hash);
        // First-sample cycles stop here, after every operand's history was updated.
        if (firstTime) {
            return;
        }
        Double bg = eParser.evaluateExpression(postfix);
        if (bg != null) {
            double val = bg.doubleValue();
            // With the function "Multiple" and a DISPLAY_OID operand in the table, that operand's
            // value, trimmed, becomes the instance name instead of the OID suffix.
            if (function != null && function.equalsIgnoreCase("Multiple")) {
                String displayOid = pd.getUserProperty("DISPLAY_OID");
                String instanceValue = null;
                if (displayOid != null) {
                    instanceValue = (String) hash.get(displayOid);
                    if (instanceValue != null) {
                        if (pd.getNumericType() == 3) {
                            setValOnColInfo(pd, val, instanceValue.trim());
                        } else {
                            setValOnColInfo(pd, (long) val, instanceValue.trim());
                        }
                        return;
                    }
                }
            }
            // Numeric type 3 stores the result as a double; any other type truncates it to a long.
            if (pd.getNumericType() == 3) {
                setValOnColInfo(pd, val, instance);
            } else {
                setValOnColInfo(pd, ((long) val), instance);
            }
            if (DataCollectionConstants.DEBUGGING_MODE) {
                Object[] args = {pd.getOid(), instance, pd.getAgent(), "" + val};
                NmsLogMgr.POLLUSER.log(MessageFormat.format(NmsUtil.GetString("MultipleSnmpPoll:: During data collection value obtained for expression OID {0} for the instance {1} from {2} is: {3}"), args), 4);
            }
        } else {
            collinfo.setErrorMessage((PolledData) pd, "The evaluated expression value is null. The values might be invalid. ");
            if (DataCollectionConstants.DEBUGGING_MODE) {
                Object[] args = {pd.getOid(), pd.getAgent()};
                NmsLogMgr.POLLERR.log(MessageFormat.format(NmsUtil.GetString("MultipleSnmpPoll:: During data collection, Null value obtained for the Expression OID {0} from {1}"), args), 4);
            }
        }
    }

    /**
     * Delta of a 32-bit counter. A negative difference is taken as a wrap and adds 4294967295 + 1;
     * e.g. 5 now after 4294967290 gives 11. The reset is noted in the info message, appended to an
     * existing one. Results still below 0 or above 4294967295 become 0.
     */
    private long findCounterDiff(long currentValue, long lastValue, MultiplePolledData mpd, String key, String instance) {
        long diff = currentValue - lastValue;
        if (diff < 0) {
            String msg = collinfo.getInfoMessage(mpd.getKey());
            if (msg != null) {
                collinfo.setInfoMessage(mpd, msg + " , " + key + instance);
            } else {
                collinfo.setInfoMessage(mpd, "Counter is reset for " + key + instance);
            }
            diff = currentValue + 4294967295l - lastValue + 1;
        }
        if (diff < 0 || diff > 4294967295l) {
            diff = 0;
        }
        return diff;
    }

    /**
     * 64-bit variant of findCounterDiff: on a negative difference the wrap amount from
     * pollUtil.getMax() is added to the current value before subtracting, and the reset is noted
     * in the info message.
     */
    private long findCounter64Diff(BigInteger value, BigInteger bg, MultiplePolledData mpd, String key, String instance) {
        long diff = value.subtract(bg).longValue();
        if (diff < 0) {
            String msg = collinfo.getInfoMessage(mpd.getKey());
            if (msg != null) {
                collinfo.setInfoMessage(mpd, msg + " , " + key + instance);
            } else {
                collinfo.setInfoMessage(mpd, "Counter is reset for " + key + instance);
            }
            BigInteger temp = value.add(pollUtil.getMax());
            diff = temp.subtract(bg).longValue();
        }
        if (diff < 0 || diff > this.negatelastBit) {
            diff = 0;
        }
        return diff;
    }

    /**
     * Integer delta clamped to 0 when negative or above Integer.MAX_VALUE; e.g. 7 after 10 gives
     * 0.
     */
    private long findIntegerDiff(long currentValue, long lastValue) {
        long diff = currentValue - lastValue;
        if (diff < 0 || diff > (long) Integer.MAX_VALUE) {
            diff = 0;
        }
        return diff;
    }

    /**
     * A prefix test on dotted OIDs that ends at an arc boundary.
     */
    private boolean isInSubTree(String rootoid, String oid) {
        // Root ".1.2.3" matches ".1.2.3.4" but neither ".1.2.30" nor ".1.2.3" itself.
        if (oid.startsWith(rootoid + ".")) {
            return true;
        } else {
            return false;
        }
    }

    String getType() {
        return type;
    }

    private void setErrorMsg(PolledData pd) {
        collinfo.setErrorMessage(pd, errorMsg);
    }

    /**
     * With an expression set only it receives the message; otherwise every plain polled data does.
     */
    private void setErrorMsg() {
        if (expd != null) {
            collinfo.setErrorMessage(expd, errorMsg);
        } else {
            Enumeration e = mpdsVect.elements();
            while (e.hasMoreElements()) {
                collinfo.setErrorMessage((PolledData) e.nextElement(), errorMsg);
            }
        }
    }

    /**
     * v1 and v2 requests log host, port and OIDs; any other version also logs user and context
     * names.
     */
    private void printSendRequestMessage(String[] oids, PolledData pd) {
        String snmpVersion = pd.getSnmpVersion();
        String host = pd.getAgent();
        int port = pd.getPort();
        if (snmpVersion.equals("v1") || snmpVersion.equals("v2")) {
            NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Sending " + snmpVersion + " request to " + host + " at port = " + port + NmsUtil.GetString(" for the oids ") + Arrays.asList(oids), 3);
        } else {
            String userName = pd.getUserName();
            String contextName = pd.getContextName();
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Sending ") + snmpVersion + NmsUtil.GetString(" request to ") + host + NmsUtil.GetString(" at port = ") + port + NmsUtil.GetString(" with userName = ") + userName + NmsUtil.GetString(" and contextName = ") + contextName + NmsUtil.GetString(" for the oids ") + Arrays.asList(oids), 3);
        }
    }

    /**
     * Stores a long value after the optional function: NumericToString stores its decimal text,
     * any other function goes through eParser.applyFunction and is stored as a double for numeric
     * type 3 or truncated to a long otherwise.
     */
    private void setValOnColInfo(MultiplePolledData mpd, long val, String instance) {
        if (this.function != null) {
            if (this.function.equalsIgnoreCase("NumericToString")) {
                String sval = (new Long(val)).toString();
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + val + " for instance : " + instance + " The resultant value is : " + sval), 3);
                collinfo.setValue(mpd, sval, instance);
            } else {
                double resultValue = eParser.applyFunction(function, val);
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + val + " for instance : " + instance + " The resultant value is : " + resultValue), 3);
                if (mpd.getNumericType() == 3) {
                    collinfo.setValue(mpd, resultValue, instance);
                } else {
                    collinfo.setValue(mpd, (long) resultValue, instance);
                }
            }
        } else {
            collinfo.setValue(mpd, val, instance);
        }
    }

    /**
     * Double counterpart of the long setter with the same function and numeric-type rules.
     */
    private void setValOnColInfo(MultiplePolledData mpd, double val, String instance) {
        if (function != null) {
            if (function.equalsIgnoreCase("NumericToString")) {
                String sval = (new Double(val)).toString();
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + val + " for instance : " + instance + " The resultant value is : " + sval), 3);
                collinfo.setValue(mpd, sval, instance);
            } else {
                double resultValue = eParser.applyFunction(function, val);
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Applied function : " + function + " on raw value : " + val + " for instance : " + instance + " The resultant value is : " + resultValue), 3);
                if (mpd.getNumericType() == 3) {
                    collinfo.setValue(mpd, resultValue, instance);
                } else {
                    collinfo.setValue(mpd, (long) resultValue, instance);
                }
            }
        } else {
            collinfo.setValue(mpd, val, instance);
        }
    }

    /**
     * On a failed response in simulation mode, writes fixed values by polled data name so
     * dependent monitors still get data; names not listed get 99 under instance "-1". Exceptions
     * are only printed.
     */
    private void setSimulatedValues(int pdVecSize) {
        try {
            if (!PollMgr.simulateSnmp) {
                return;
            }
            boolean hrAllocation = false;
            boolean hrStorageType = false;
            String diskKey = null;
            for (int i = 0; i < pdVecSize; i++) {
                // For expression polls every iteration refers to the same expression polled data.
                PolledData pd = (PolledData) getPolledDataAt(i, this.type);
                NmsLogMgr.POLLUSER.log("MultipleSnmpPoll: Simulated Values adding for " + pd.getAgent() + "::" + pd.getName() + ":: " + pd.getOid(), 4);
                String name = pd.getName();
                if (name.equals("hrStorageAllocationUnits_RAM")) { // No I18N
                    collinfo.setValue(pd, (long) 1024, ".1"); // No I18N
                } else if (name.equals("hrStorageType_RAM")) { // No I18N
                    collinfo.setValue(pd, "Dummy", ".2"); // No I18N
                } else if (name.equals("hrStorageUsed_RAM")) { // No I18N
                    collinfo.setValue(pd, "Dummy", ".1"); // No I18N
                } else if (name.equals("Win-MemoryUtilization")) { // No I18N
                    collinfo.setValue(pd, (long) 0, ".1"); // No I18N
                    collinfo.setValue(pd, (long) 99, "RAMUSAGE"); // No I18N
                } else if (name.equals("hrStorageAllocationUnits")) { // No I18N
                    hrAllocation = true;
                    collinfo.setValue(pd, (long) 4096, ".1"); // No I18N
                } else if (name.equals("hrStorageType")) { // No I18N
                    hrStorageType = true;
                    collinfo.setValue(pd, "Dummy", ".1"); // No I18N
                } else if (name.equals("DiskUtilization")) { // No I18N
                    collinfo.setValue(pd, (long) 99, "DISKUSAGE"); // No I18N
                }
                else if ("Win-CPUUtilization".equals(name)) { // No I18N
                    collinfo.setValue(pd, (long) 46, "CPUUSAGE"); // No I18N
                } else {
                    collinfo.setValue(pd, (long) 99, "-1"); // No I18N
                }
            }
            if (diskKey != null && (!hrAllocation || !hrStorageType)) {
                Hashtable tmphash = collinfo.getInstanceValuePair(diskKey);
                tmphash.remove("DISKUSAGE"); // No I18N
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Configures a borrowed request server for one send: collecting host, timeout, retries, port
     * and community from the polled data. v3 settings come from pollUtil; version strings starting
     * with "v2" map to version code 1 and all others to 0.
     */
    private void fillDetails(SnmpRequestServer requestSvr, PolledData intfPD) {
        
        // The target is the resolved collecting host, not necessarily the polled data's own agent.
        requestSvr.setTargetHost(collectMachineName);
        requestSvr.setTimeout(intfPD.getSnmpTimeout());
        requestSvr.setRetries(intfPD.getSnmpRetries());
        requestSvr.setTargetPort(intfPD.getPort());
        requestSvr.setCommunity(intfPD.getCommunity());
        requestSvr.setSendTimeoutEvents(true);
        if (intfPD.getSnmpVersion().equals("v3")) { //No I18N
            pollUtil.setVersionThree(intfPD, requestSvr);
        } else {
            if (intfPD.getSnmpVersion().startsWith("v2")) {
                requestSvr.setSnmpVersion(1);
            } else {
                requestSvr.setSnmpVersion(0);
            }
        }
    }

    /**
     * Runs an update that sets POLLERNAME to InstanceMonitor for this polled data id; failures are
     * printed and ignored.
     */
    private void updatePollerName(long pollId) {
        try {
            NmsLogMgr.POLLUSER.log("Inside updatePollerName ", 3);
            NmsUtil.relapi.execute("update PolledData set POLLERNAME='InstanceMonitor' where ID=" + pollId); // No I18N
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

     /**
      * Records the counter's decimal value under key in exprHash and returns the previous one, or
      * null on the first call.
      */
     private String handleAndUpdateLastVal64(String key, SnmpVar var) {
        String lastVal = (String) exprHash.get(key);
        String val = ((SnmpCounter64) var).toBigInteger().toString();
        exprHash.put(key, val);
        return lastVal;
    }

   /**
    * Same wrap handling as the five-argument findCounter64Diff, but the reset message names only
    * the eval OID, without an instance.
    */
   private long findCounter64Diff(BigInteger value, BigInteger bg, PolledData pd, String key) {
        long diff = value.subtract(bg).longValue();
        if (diff < 0) {
            String msg = collinfo.getInfoMessage(pd.getKey());
            if (msg != null) {
                collinfo.setInfoMessage(pd, msg + " , " + key);
            } else {
                collinfo.setInfoMessage(pd, "Counter is reset for " + key);
            }
            BigInteger temp = value.add(pollUtil.getMax());
            diff = temp.subtract(bg).longValue();
        }
        if (diff < 0 || diff > this.negatelastBit) {
            diff = 0;
        }
        return diff;
    }
}
