// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.SnmpRequestServer): asynchronous
// GET, GETNEXT and GETBULK requests through SNMP4J; each response (and, when asked, each timeout)
// goes to the result listeners as a ResultEvent.
package com.adventnet.snmp.beans;

import java.io.IOException;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;

import com.adventnet.snmp.snmp2.Snmp4jEngine;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

public class SnmpRequestServer extends SnmpServer
{
    private static final SnmpAPI api = new SnmpAPI();
    private final Vector listeners = new Vector();
    private boolean sendTimeoutEvents;
    private int maxRepetitions = 10;
    private int nonRepeaters;

    public void addResultListener(ResultListener l) { listeners.addElement(l); }
    public void removeResultListener(ResultListener l) { listeners.removeElement(l); }
    public void setSendTimeoutEvents(boolean send) { this.sendTimeoutEvents = send; }
    public void setMaxRepetitions(int n) { this.maxRepetitions = n; }
    public void setNonRepeaters(int n) { this.nonRepeaters = n; }

    public int sendGetRequest(SnmpOID oid) { return send(PDU.GET, new SnmpOID[] { oid }); }
    public int sendGetRequestList() { return send(PDU.GET, oids); }
    public int sendGetNextRequestList() { return send(PDU.GETNEXT, oids); }
    public int sendGetBulkRequestList() { return send(PDU.GETBULK, oids); }

    /** The request ID, or -1 when the request could not be sent (the error is then set). */
    private int send(int type, SnmpOID[] list)
    {
        errorString = "";
        errorCode = 0;
        if (version == 3 && (principal == null || principal.length() == 0)) {
            errorCode = ErrorMessages.NO_V3_USER;
            errorString = ErrorMessages.getErrorString(errorCode);
            return -1;
        }
        PDU pdu = newPDU(type, list);
        if (type == PDU.GETBULK) {
            pdu.setMaxRepetitions(maxRepetitions);
            pdu.setNonRepeaters(nonRepeaters);
        }
        final int id = api.genReqID();
        pdu.setRequestID(new Integer32(id));
        final int v = version;
        final String h = host;
        final int p = port;
        try {
            Snmp4jEngine.snmp().send(pdu, Snmp4jEngine.target(host, port, community, version, principal,
                    timeoutMillis, retries), null, new ResponseListener() {
                public <A extends Address> void onResponse(ResponseEvent<A> event) {
                    ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                    deliver(event, id, v, h, p);
                }
            });
        } catch (IOException e) {
            errorCode = ErrorMessages.SEND_FAILED;
            errorString = ErrorMessages.getErrorString(errorCode) + " (" + e.getMessage() + ")";
            return -1;
        }
        return id;
    }

    private void deliver(ResponseEvent<?> event, int id, int v, String h, int p)
    {
        PDU response = event.getResponse();
        SnmpPDU pdu = null;
        String error;
        if (response == null) {
            errorCode = event.getError() == null ? ErrorMessages.TIMED_OUT : ErrorMessages.SEND_FAILED;
            error = ErrorMessages.getErrorString(errorCode) + " (" + h + ":" + p + ")";
            errorString = error;
            if (!sendTimeoutEvents) return;
        } else {
            pdu = SnmpPDU.fromPDU(response, v);
            pdu.setRemoteHost(h);
            pdu.setRemotePort(p);
            error = response.getErrorStatus() == 0 ? "" : ErrorMessages.getErrorString(response.getErrorStatus());
            if (response.getType() == PDU.REPORT) error = ErrorMessages.getErrorString(ErrorMessages.NO_V3_USER);
            errorString = error;
            errorCode = response.getErrorStatus();
        }
        ResultEvent ev = new ResultEvent(this, id, pdu, response != null && response.getType() != PDU.REPORT, error);
        Object[] ls = listeners.toArray();
        for (Object l : ls) ((ResultListener) l).setResult(ev);
    }
}
