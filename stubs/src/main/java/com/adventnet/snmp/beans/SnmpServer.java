// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.SnmpServer): the agent settings
// (host, port, version, community or v3 user, timeout, retries, OIDs), the MIBs and the last error
// shared by the SNMP beans, with the synchronous request they send through SNMP4J.
package com.adventnet.snmp.beans;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.Snmp4jEngine;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;

public abstract class SnmpServer
{
    String host = "localhost";
    int port = 161;
    String community = "public";
    int version = 0;
    String principal = "";
    String contextName = "";
    int retries = 0;
    int timeoutMillis = 5000;
    SnmpOID[] oids = new SnmpOID[0];
    String errorString = "";
    int errorCode = 0;
    MibOperations mibOperations;

    public void setTargetHost(String host) { this.host = host; }
    public String getTargetHost() { return host; }
    public void setTargetPort(int port) { this.port = port; }
    public int getTargetPort() { return port; }
    public void setCommunity(String community) { this.community = community; }
    public String getCommunity() { return community; }
    /** 0 for v1, 1 for v2c, 3 for v3. */
    public void setSnmpVersion(int version) { this.version = version; }
    public int getSnmpVersion() { return version; }
    /** The v3 user name. */
    public void setPrincipal(String principal) { this.principal = principal; }
    public void setContextName(String contextName) { this.contextName = contextName; }
    public void setRetries(int retries) { this.retries = retries; }
    public int getRetries() { return retries; }
    /** Timeout in seconds. */
    public void setTimeout(int seconds) { this.timeoutMillis = seconds * 1000; }
    public void setTimeoutInMilliSec(int millis) { this.timeoutMillis = millis; }
    public String getErrorString() { return errorString; }
    public int getErrorCode() { return errorCode; }

    public synchronized MibOperations getMibOperations()
    {
        if (mibOperations == null) mibOperations = new MibOperations();
        return mibOperations;
    }

    public void setSnmpOID(SnmpOID oid) { this.oids = new SnmpOID[] { oid }; }
    public SnmpOID getSnmpOID() { return oids.length == 0 ? null : oids[0]; }
    public void setSnmpOIDList(SnmpOID[] oids) { this.oids = oids.clone(); }
    public SnmpOID[] getSnmpOIDList() { return oids.clone(); }

    /** An OID in dotted form (see SnmpOID) or a name known to the loaded MIBs, e.g. "sysDescr.0". */
    public void setObjectID(String oid) { setSnmpOID(toOID(oid)); }
    public String getObjectID() { return oids.length == 0 ? null : oids[0].toString(); }

    public void setObjectIDList(String[] list)
    {
        SnmpOID[] o = new SnmpOID[list.length];
        for (int i = 0; i < list.length; i++) o[i] = toOID(list[i]);
        this.oids = o;
    }

    SnmpOID toOID(String s)
    {
        SnmpOID oid = new SnmpOID(s);
        if (oid.toValue() == null && mibOperations != null) {
            SnmpOID named = mibOperations.getSnmpOID(s);
            if (named != null) return named;
        }
        return oid;
    }

    /**
     * An empty body in this stub, so calling it frees nothing; the library's bean closes its SNMP
     * session and stops its threads here.
     */
    public void releaseResources()
    {
    }

    PDU newPDU(int type, SnmpOID[] list)
    {
        PDU pdu = Snmp4jEngine.newPDU(version, contextName);
        pdu.setType(type);
        for (SnmpOID o : list) pdu.add(new VariableBinding((OID) o.toVariable(), new Null()));
        return pdu;
    }

    /** Sends the PDU and waits; the response, or null with the error set. */
    PDU request(PDU pdu)
    {
        errorString = "";
        errorCode = 0;
        if (version == 3 && (principal == null || principal.length() == 0)) {
            return fail(ErrorMessages.NO_V3_USER, null);
        }
        try {
            ResponseEvent<?> ev = Snmp4jEngine.snmp().send(pdu,
                    Snmp4jEngine.target(host, port, community, version, principal, timeoutMillis, retries));
            PDU response = ev.getResponse();
            if (response == null) {
                return fail(ev.getError() == null ? ErrorMessages.TIMED_OUT : ErrorMessages.SEND_FAILED,
                        ev.getError() == null ? null : ev.getError().getMessage());
            }
            if (response.getType() == PDU.REPORT) {
                return fail(ErrorMessages.NO_V3_USER, "report " + response.getVariableBindings());
            }
            if (response.getErrorStatus() != 0) {
                errorCode = response.getErrorStatus();
                errorString = ErrorMessages.getErrorString(errorCode) + " (index " + response.getErrorIndex() + ")";
            }
            return response;
        } catch (IOException e) {
            return fail(ErrorMessages.SEND_FAILED, e.getMessage());
        }
    }

    private PDU fail(int code, String detail)
    {
        errorCode = code;
        errorString = ErrorMessages.getErrorString(code) + " (" + host + ":" + port
                + (detail == null ? "" : ", " + detail) + ")";
        return null;
    }

    static SnmpVarBind[] bindings(PDU pdu)
    {
        SnmpVarBind[] vb = new SnmpVarBind[pdu.size()];
        for (int i = 0; i < vb.length; i++) vb[i] = SnmpVarBind.fromVariableBinding(pdu.get(i));
        return vb;
    }
}
