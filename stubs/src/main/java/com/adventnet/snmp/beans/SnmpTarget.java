// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.SnmpTarget): synchronous GET,
// GETNEXT, table walks and trap sending to one agent, through SNMP4J. A failed request returns null
// and leaves getErrorString()/getErrorCode(). With attempt-partial set, a v1 agent's noSuchName
// drops that binding and the request is sent again; the dropped position reads as SnmpNull.
// GETNEXT moves the target's OIDs on to the ones returned, so repeated calls walk.
package com.adventnet.snmp.beans;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp4jEngine;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.usm.USMUserTable;

public class SnmpTarget extends SnmpServer
{
    private static final SecurityProvider securityProvider = new SecurityProvider();
    private static final SnmpEngineTable engineTable = new SnmpEngineTable();

    private boolean attemptPartial;
    private int maxNumRows = Integer.MAX_VALUE;

    public void setAttemptPartial(boolean attemptPartial) { this.attemptPartial = attemptPartial; }
    public void setMaxNumRows(int maxNumRows) { this.maxNumRows = maxNumRows; }
    public SecurityProvider getSecurityProvider() { return securityProvider; }
    public SnmpEngineTable getSnmpEngineTable() { return engineTable; }
    public USMUserTable getUSMTable() { return securityProvider.getUSMTable(); }

    /** True when oid lies under root (or equals it). */
    public static boolean isInSubTree(SnmpOID root, SnmpOID oid)
    {
        if (root == null || oid == null) return false;
        return ((OID) oid.toVariable()).startsWith((OID) root.toVariable());
    }

    /** The value of the first OID as text (an enumeration as label(n) when its MIB is loaded). */
    public String snmpGet()
    {
        SnmpVarBind[] vb = send(PDU.GET, oids);
        if (vb == null || vb.length == 0) return null;
        if (vb[0].getErrindex() != 0 || vb[0].getVariable() instanceof SnmpNull) {
            errorCode = vb[0].getErrindex() != 0 ? vb[0].getErrindex() : PDU.noSuchName;
            errorString = ErrorMessages.getErrorString(errorCode);
            return null;
        }
        return format(vb[0]);
    }

    public SnmpVar snmpGet(SnmpOID oid)
    {
        SnmpVarBind[] vb = send(PDU.GET, new SnmpOID[] { oid });
        return vb == null ? null : vb[0].getVariable();
    }

    public SnmpVar[] snmpGetList(SnmpOID[] list)
    {
        return variables(send(PDU.GET, list));
    }

    public SnmpVar[] snmpGetVariables()
    {
        return variables(send(PDU.GET, oids));
    }

    public SnmpVarBind snmpGetVariableBinding()
    {
        SnmpVarBind[] vb = send(PDU.GET, oids);
        return vb == null ? null : vb[0];
    }

    public SnmpVarBind[] snmpGetVariableBindings()
    {
        return send(PDU.GET, oids);
    }

    public SnmpVarBind snmpGetNextVariableBinding()
    {
        SnmpVarBind[] vb = snmpGetNextVariableBindings();
        return vb == null ? null : vb[0];
    }

    public SnmpVarBind[] snmpGetNextVariableBindings()
    {
        SnmpVarBind[] vb = send(PDU.GETNEXT, oids);
        if (vb != null) {
            SnmpOID[] next = new SnmpOID[vb.length];
            for (int i = 0; i < vb.length; i++) next[i] = vb[i].getObjectID();
            oids = next;
        }
        return vb;
    }

    public SnmpVar[] snmpGetNextVariables()
    {
        return variables(snmpGetNextVariableBindings());
    }

    /**
     * Walks the OIDs as columns of one table: one row per GETNEXT, until the first column leaves
     * its subtree or max-rows is reached. Null when the first request fails.
     */
    public SnmpVarBind[][] snmpGetAllVariableBindings()
    {
        SnmpOID[] roots = oids;
        SnmpOID[] current = roots;
        List<SnmpVarBind[]> rows = new ArrayList<>();
        while (rows.size() < maxNumRows) {
            SnmpVarBind[] vb = send(PDU.GETNEXT, current);
            if (vb == null) {
                if (rows.isEmpty()) return null;
                break;
            }
            if (vb[0].getErrindex() != 0 || vb[0].getVariable() instanceof SnmpNull
                    || !isInSubTree(roots[0], vb[0].getObjectID())) break;
            rows.add(vb);
            current = new SnmpOID[vb.length];
            for (int i = 0; i < vb.length; i++) current[i] = vb[i].getObjectID();
        }
        errorString = "";
        errorCode = 0;
        return rows.toArray(new SnmpVarBind[0][]);
    }

    /** snmpGetAllVariableBindings with each value as text. */
    public String[][] snmpGetAllList()
    {
        SnmpVarBind[][] all = snmpGetAllVariableBindings();
        if (all == null) return null;
        String[][] out = new String[all.length][];
        for (int r = 0; r < all.length; r++) {
            out[r] = new String[all[r].length];
            for (int c = 0; c < all[r].length; c++) out[r][c] = format(all[r][c]);
        }
        return out;
    }

    /** Sends a v1 trap to the target, the values bound to the target's OIDs in order. */
    public void snmpSendTrap(SnmpOID enterprise, String agentAddress, int genericType, int specificType,
            long timeTicks, SnmpVar[] values) throws DataException
    {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise((OID) enterprise.toVariable());
        try {
            pdu.setAgentAddress(new IpAddress(InetAddress.getByName(agentAddress)));
        } catch (IOException e) {
            throw new DataException("Invalid agent address " + agentAddress);
        }
        pdu.setGenericTrap(genericType);
        pdu.setSpecificTrap(specificType);
        pdu.setTimestamp(timeTicks);
        bind(pdu, values);
        notify(pdu, 0);
    }

    /** Sends a v2c (or, for version 3, a v3) trap: sysUpTime.0, snmpTrapOID.0, then the values. */
    public void snmpSendNotification(long timeTicks, SnmpOID trapOID, SnmpVar[] values) throws DataException
    {
        int v = version == 3 ? 3 : 1;
        PDU pdu = Snmp4jEngine.newPDU(v, contextName);
        pdu.setType(PDU.TRAP);
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(timeTicks)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, trapOID.toVariable()));
        bind(pdu, values);
        notify(pdu, v);
    }

    private void bind(PDU pdu, SnmpVar[] values) throws DataException
    {
        if (values == null) values = new SnmpVar[0];
        if (values.length > oids.length) throw new DataException("More values than OIDs: " + values.length + " > " + oids.length);
        for (int i = 0; i < values.length; i++) pdu.add(new VariableBinding((OID) oids[i].toVariable(), values[i].toVariable()));
    }

    private void notify(PDU pdu, int v) throws DataException
    {
        try {
            Snmp4jEngine.snmp().send(pdu, Snmp4jEngine.target(host, port, community, v, principal, timeoutMillis, retries));
        } catch (IOException e) {
            errorCode = ErrorMessages.SEND_FAILED;
            errorString = ErrorMessages.getErrorString(errorCode) + " (" + e.getMessage() + ")";
            throw new DataException(errorString);
        }
    }

    /** One request; with attempt-partial, v1 noSuchName bindings are dropped and read as SnmpNull. */
    private SnmpVarBind[] send(int type, SnmpOID[] list)
    {
        if (list == null || list.length == 0) {
            errorString = "No OID set";
            return null;
        }
        SnmpVarBind[] result = new SnmpVarBind[list.length];
        List<Integer> pending = new ArrayList<>();
        for (int i = 0; i < list.length; i++) pending.add(i);
        while (!pending.isEmpty()) {
            SnmpOID[] ask = new SnmpOID[pending.size()];
            for (int i = 0; i < ask.length; i++) ask[i] = list[pending.get(i)];
            PDU response = request(newPDU(type, ask));
            if (response == null) return null;
            if (response.getErrorStatus() != 0) {
                int idx = response.getErrorIndex() - 1;
                if (!attemptPartial || response.getErrorStatus() != PDU.noSuchName || idx < 0 || idx >= ask.length) return null;
                int pos = pending.remove(idx);
                result[pos] = new SnmpVarBind(list[pos], new SnmpNull());
                continue;
            }
            SnmpVarBind[] got = bindings(response);
            for (int i = 0; i < got.length && i < ask.length; i++) result[pending.get(i)] = got[i];
            break;
        }
        errorString = "";
        errorCode = 0;
        return result;
    }

    private static SnmpVar[] variables(SnmpVarBind[] vb)
    {
        if (vb == null) return null;
        SnmpVar[] v = new SnmpVar[vb.length];
        for (int i = 0; i < vb.length; i++) v[i] = vb[i].getVariable();
        return v;
    }

    private String format(SnmpVarBind vb)
    {
        return mibOperations == null ? vb.getVariable().toString()
                : mibOperations.toString(vb.getVariable(), vb.getObjectID());
    }
}
