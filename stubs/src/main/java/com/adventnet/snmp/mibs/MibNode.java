// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.MibNode): one node of the MIB tree
// (an OBJECT IDENTIFIER, OBJECT-TYPE, NOTIFICATION-TYPE ... definition). getAccess() gives
// READ_ONLY (43690), READ_WRITE (43706) and the other access codes below.
package com.adventnet.snmp.mibs;

import java.util.Vector;

public class MibNode
{
    public static final int NOT_ACCESSIBLE = 43530;
    public static final int ACCESSIBLE_FOR_NOTIFY = 43562;
    public static final int READ_ONLY = 43690;
    public static final int READ_WRITE = 43706;
    public static final int WRITE_ONLY = 43546;
    public static final int READ_CREATE = 43770;

    final String label;
    int[] oid;
    MibNode parent;
    final Vector children = new Vector();
    LeafSyntax syntax;
    boolean table;
    String description;
    int access = NOT_ACCESSIBLE;
    Vector indexNames = new Vector();
    String augments;
    boolean implied;

    MibNode(String label)
    {
        this.label = label;
    }

    public String getLabel() { return label; }
    public int[] getOID() { return oid.clone(); }
    public String getNumberedOIDString()
    {
        StringBuilder sb = new StringBuilder();
        for (int arc : oid) sb.append('.').append(arc & 0xffffffffL);
        return sb.toString();
    }
    public MibNode getParent() { return parent; }
    public String getDescription() { return description; }
    /** The syntax of an OBJECT-TYPE leaf; null for other nodes (tables and rows included). */
    public LeafSyntax getSyntax() { return syntax; }
    public int getAccess() { return access; }

    /** The column labels of a table (or of its row). */
    public Vector getTableItems()
    {
        MibNode entry = table && !children.isEmpty() ? (MibNode) children.elementAt(0) : this;
        Vector v = new Vector();
        for (Object c : entry.children) v.addElement(((MibNode) c).label);
        return v;
    }

    public boolean isTableColumn()
    {
        return syntax != null && parent != null && parent.parent != null && parent.parent.table;
    }

    public boolean isScalar()
    {
        return syntax != null && !isTableColumn();
    }

    /** The index nodes of a column's row (through AUGMENTS when the row has one). */
    public Vector getIndexes(MibOperations mibs)
    {
        MibNode entry = isTableColumn() ? parent : this;
        if (entry.augments != null) {
            MibNode base = mibs.node(entry.augments);
            if (base != null) entry = base;
        }
        Vector v = new Vector();
        for (Object name : entry.indexNames) {
            MibNode n = mibs.node((String) name);
            if (n != null) v.addElement(n);
        }
        return v;
    }

    public String toString() { return label; }
}
