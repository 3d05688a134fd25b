// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpOID): an OBJECT IDENTIFIER.
// A string with a leading dot is absolute; one without is read under mib-2 (.1.3.6.1.2.1), so
// "1.1.0" is sysDescr.0. A string that is not a dotted number list leaves an OID whose toValue()
// is null.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID extends SnmpVar
{
    static final String MIB2 = ".1.3.6.1.2.1";

    private final boolean valid;

    public SnmpOID(String oid)
    {
        super(parse(oid));
        valid = ((OID) var).size() > 0;
    }

    public SnmpOID(int[] oid)
    {
        super(new OID(oid));
        valid = oid.length > 0;
    }

    SnmpOID(OID oid)
    {
        super(oid);
        valid = oid.size() > 0;
    }

    private static OID parse(String s)
    {
        if (s == null) return new OID();
        s = s.trim();
        if (!s.startsWith(".")) s = MIB2 + "." + s;
        String[] parts = s.substring(1).split("\\.", -1);
        int[] arcs = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                long v = Long.parseLong(parts[i]);
                if (v < 0 || v > 0xffffffffL) return new OID();
                arcs[i] = (int) v;
            }
        } catch (NumberFormatException e) {
            return new OID();
        }
        return new OID(arcs);
    }

    /** The arcs as long[], or null when the OID could not be parsed. */
    public Object toValue()
    {
        return valid ? toLongArray() : null;
    }

    public long[] toLongArray()
    {
        OID oid = (OID) var;
        long[] arcs = new long[oid.size()];
        for (int i = 0; i < arcs.length; i++) arcs[i] = oid.getUnsigned(i);
        return arcs;
    }

    public int[] toIntArray()
    {
        return ((OID) var).getValue();
    }

    public String toString()
    {
        return valid ? "." + ((OID) var).toDottedString() : "";
    }
}
