// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.SnmpTable): reads a whole table
// (all columns under the table OID) with GETNEXT walks, and hands out its columns.
package com.adventnet.snmp.beans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;

public class SnmpTable extends SnmpServer implements Runnable
{
    private String tableOID;
    private final Map<String, List<String>> columns = new LinkedHashMap<>();

    /** The table's OID; the table is read when run() is called. */
    public void setTableOIDWoStart(String oid) { this.tableOID = oid; }

    /** Reads every column under the table's entry (tableOID.1). */
    public void run()
    {
        columns.clear();
        SnmpTarget t = new SnmpTarget();
        t.setTargetHost(host);
        t.setTargetPort(port);
        t.setCommunity(community);
        t.setSnmpVersion(version);
        t.setPrincipal(principal);
        t.setContextName(contextName);
        t.setRetries(retries);
        t.setTimeoutInMilliSec(timeoutMillis);
        t.setAttemptPartial(true);
        SnmpOID entry = new SnmpOID(new SnmpOID(tableOID).toString() + ".1");
        t.setSnmpOID(entry);
        while (true) {
            SnmpVarBind vb = t.snmpGetNextVariableBinding();
            if (vb == null || vb.getErrindex() != 0 || !SnmpTarget.isInSubTree(entry, vb.getObjectID())) break;
            long[] arcs = vb.getObjectID().toLongArray();
            String column = entry + "." + arcs[entry.toLongArray().length];
            columns.computeIfAbsent(column, k -> new ArrayList<>()).add(vb.getVariable().toString());
        }
        errorString = t.getErrorString();
        errorCode = t.getErrorCode();
    }

    /** The values of the column with that OID, in row order; null when the table has no such column. */
    public String[] getColumn(String columnOID)
    {
        List<String> c = columns.get(new SnmpOID(columnOID).toString());
        return c == null ? null : c.toArray(new String[0]);
    }
}
