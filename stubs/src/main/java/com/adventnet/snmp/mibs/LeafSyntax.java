// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.LeafSyntax): the syntax of a MIB
// leaf: its BER type (2 INTEGER, 4 OCTET STRING, 6 OID, 64 IpAddress, 65 Counter, 66 Gauge,
// 67 TimeTicks, 68 Opaque, 70 Counter64), its enumeration labels and fixed size.
package com.adventnet.snmp.mibs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class LeafSyntax
{
    final String name;
    final byte type;
    final Map<Integer, String> labels;
    final int fixedSize;

    LeafSyntax(String name, byte type, Map<Integer, String> labels, int fixedSize)
    {
        this.name = name;
        this.type = type;
        this.labels = labels == null ? new LinkedHashMap<>() : labels;
        this.fixedSize = fixedSize;
    }

    public String getName() { return name; }
    public byte getType() { return type; }
    public boolean isEnumerated() { return type == 2 && !labels.isEmpty(); }

    /** The enumeration label of the value, null when it has none. */
    public String getLabel(int value)
    {
        return labels.get(value);
    }

    /**
     * Splits an instance (the arcs after a column's OID, e.g. "4.192.0.2.1") into one value per
     * index node: integers take one arc, IpAddress four, fixed-size strings their size, the last
     * IMPLIED index the rest, other strings and OIDs a length arc first.
     */
    public Vector decodeInstanceString(String instance, Vector indexNodes) throws MibException
    {
        String s = instance.startsWith(".") ? instance.substring(1) : instance;
        String[] arcs = s.length() == 0 ? new String[0] : s.split("\\.");
        Vector values = new Vector();
        int pos = 0;
        try {
            for (int i = 0; i < indexNodes.size(); i++) {
                MibNode node = (MibNode) indexNodes.elementAt(i);
                LeafSyntax syn = node.getSyntax();
                byte t = syn == null ? 2 : syn.type;
                boolean last = i == indexNodes.size() - 1;
                if (t == 64) {
                    values.addElement(arcs[pos] + "." + arcs[pos + 1] + "." + arcs[pos + 2] + "." + arcs[pos + 3]);
                    pos += 4;
                } else if (t == 4 || t == 6) {
                    int len = (last && node.implied) ? arcs.length - pos
                            : (t == 4 && syn.fixedSize > 0) ? syn.fixedSize : Integer.parseInt(arcs[pos++]);
                    StringBuilder sb = new StringBuilder();
                    byte[] bytes = new byte[len];
                    for (int k = 0; k < len; k++) {
                        bytes[k] = (byte) Integer.parseInt(arcs[pos + k]);
                        sb.append('.').append(arcs[pos + k]);
                    }
                    pos += len;
                    values.addElement(t == 6 ? sb.toString() : new com.adventnet.snmp.snmp2.SnmpString(bytes).toString());
                } else {
                    values.addElement(arcs[pos++]);
                }
            }
        } catch (RuntimeException e) {
            throw new MibException("Instance " + instance + " does not fit the indexes " + indexNodes);
        }
        if (pos != arcs.length) throw new MibException("Instance " + instance + " does not fit the indexes " + indexNodes);
        return values;
    }

    public String toString() { return name; }
}
