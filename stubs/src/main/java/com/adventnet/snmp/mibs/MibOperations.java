// Stand-in for the maker's SNMP library (com.adventnet.snmp.mibs.MibOperations): loads SMIv1/SMIv2
// MIB files with a small parser (OBJECT IDENTIFIER, OBJECT-TYPE with SYNTAX, ACCESS, INDEX and
// DESCRIPTION, TRAP-TYPE, NOTIFICATION-TYPE, type and TEXTUAL-CONVENTION assignments) and answers
// lookups of nodes, syntaxes and names. Imported modules are loaded from files of that name beside
// the importing file; the SMI roots and common textual conventions are known without a file.
package com.adventnet.snmp.mibs;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

public class MibOperations
{
    private static final String[][] ROOTS = {
        { "ccitt", "0" }, { "iso", "1" }, { "joint-iso-ccitt", "2" }, { "org", "1.3" }, { "dod", "1.3.6" },
        { "internet", "1.3.6.1" }, { "directory", "1.3.6.1.1" }, { "mgmt", "1.3.6.1.2" }, { "mib-2", "1.3.6.1.2.1" },
        { "transmission", "1.3.6.1.2.1.10" }, { "experimental", "1.3.6.1.3" }, { "private", "1.3.6.1.4" },
        { "enterprises", "1.3.6.1.4.1" }, { "security", "1.3.6.1.5" }, { "snmpV2", "1.3.6.1.6" },
        { "snmpDomains", "1.3.6.1.6.1" }, { "snmpProxys", "1.3.6.1.6.2" }, { "snmpModules", "1.3.6.1.6.3" },
        { "zeroDotZero", "0.0" } };
    private static final Object[][] BASE_TYPES = {
        { "INTEGER", 2 }, { "Integer32", 2 }, { "OCTET STRING", 4 }, { "OBJECT IDENTIFIER", 6 }, { "BITS", 4 },
        { "IpAddress", 64 }, { "NetworkAddress", 64 }, { "Counter", 65 }, { "Counter32", 65 }, { "Gauge", 66 },
        { "Gauge32", 66 }, { "Unsigned32", 66 }, { "TimeTicks", 67 }, { "Opaque", 68 }, { "Counter64", 70 },
        { "DisplayString", 4 }, { "PhysAddress", 4 }, { "MacAddress", 4 }, { "SnmpAdminString", 4 },
        { "DateAndTime", 4 }, { "TAddress", 4 }, { "OwnerString", 4 }, { "TimeStamp", 67 }, { "TimeInterval", 2 },
        { "AutonomousType", 6 }, { "InstancePointer", 6 }, { "VariablePointer", 6 }, { "RowPointer", 6 },
        { "TDomain", 6 }, { "StorageType", 2 }, { "TestAndIncr", 2 }, { "InterfaceIndex", 2 },
        { "InterfaceIndexOrZero", 2 }, { "TruthValue", 2 }, { "RowStatus", 2 } };

    private final Map<String, MibModule> modules = new LinkedHashMap<>();
    private final Map<String, MibNode> nodes = new HashMap<>();
    private final Map<String, MibNode> byOID = new HashMap<>();
    private final Map<String, LeafSyntax> types = new HashMap<>();

    public MibOperations()
    {
        for (String[] r : ROOTS) define(r[0], parseArcs(r[1]));
        for (Object[] t : BASE_TYPES) types.put((String) t[0], new LeafSyntax((String) t[0], (byte) (int) (Integer) t[1], null, 0));
        types.put("MacAddress", new LeafSyntax("MacAddress", (byte) 4, null, 6));
        types.put("IpAddress", new LeafSyntax("IpAddress", (byte) 64, null, 4));
        types.put("TruthValue", new LeafSyntax("TruthValue", (byte) 2, enums("true", 1, "false", 2), 0));
        types.put("RowStatus", new LeafSyntax("RowStatus", (byte) 2, enums("active", 1, "notInService", 2, "notReady", 3,
                "createAndGo", 4, "createAndWait", 5, "destroy", 6), 0));
    }

    /** Loads the MIB in that file (a path, relative to the current directory). */
    public MibModule loadMibModule(String file) throws MibException
    {
        File f = new File(file);
        try {
            return load(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1), f.getAbsoluteFile().getParentFile());
        } catch (IOException e) {
            throw new MibException("Cannot read MIB file " + file + ": " + e.getMessage());
        }
    }

    public MibModule loadMibModule(Applet applet, URL url) throws MibException
    {
        try (InputStream in = url.openStream()) {
            return load(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), null);
        } catch (IOException e) {
            throw new MibException("Cannot read MIB " + url + ": " + e.getMessage());
        }
    }

    /** The loaded MibModules. */
    public Enumeration getMibModules()
    {
        return new Vector(modules.values()).elements();
    }

    /** The node of the OID, or of the leaf it is an instance of; null when no loaded MIB defines it. */
    public MibNode getMibNode(SnmpOID oid)
    {
        if (oid == null || oid.toValue() == null) return null;
        long[] arcs = oid.toLongArray();
        for (int len = arcs.length; len > 0; len--) {
            MibNode n = byOID.get(key(arcs, len));
            if (n != null) return (len == arcs.length || n.syntax != null) ? n : null;
        }
        return null;
    }

    /** An OID from a dotted number (see SnmpOID) or a node label with an optional instance, e.g. "ifDescr.1". */
    public SnmpOID getSnmpOID(String name)
    {
        if (name == null) return null;
        SnmpOID numeric = new SnmpOID(name);
        if (numeric.toValue() != null) return numeric;
        int dot = name.indexOf('.');
        String label = dot < 0 ? name : name.substring(0, dot);
        if (label.contains("::")) label = label.substring(label.indexOf("::") + 2);
        MibNode n = nodes.get(label);
        if (n == null) return null;
        SnmpOID oid = new SnmpOID(n.getNumberedOIDString() + (dot < 0 ? "" : name.substring(dot)));
        return oid.toValue() == null ? null : oid;
    }

    public LeafSyntax getLeafSyntax(SnmpOID oid)
    {
        MibNode n = getMibNode(oid);
        return n == null ? null : n.syntax;
    }

    /** The arcs after the node's own OID, e.g. "1" for ifDescr.1; "" when none. */
    public String getInstanceString(SnmpOID oid)
    {
        MibNode n = getMibNode(oid);
        if (n == null) return "";
        String full = oid.toString();
        String base = n.getNumberedOIDString();
        return full.length() > base.length() ? full.substring(base.length() + 1) : "";
    }

    /** The node label and instance, e.g. "sysDescr.0"; the dotted OID when no node is known. */
    public String toShortString(SnmpOID oid)
    {
        MibNode n = getMibNode(oid);
        if (n == null) return oid.toString();
        String inst = getInstanceString(oid);
        return inst.length() == 0 ? n.label : n.label + "." + inst;
    }

    /** "name.instance: value", the value as in toString(SnmpVar, SnmpOID). */
    public String toString(SnmpVarBind vb)
    {
        return toShortString(vb.getObjectID()) + ": " + toString(vb.getVariable(), vb.getObjectID());
    }

    /** The value's text; an enumerated INTEGER as label(value), e.g. "learned(3)". */
    public String toString(SnmpVar var, SnmpOID oid)
    {
        if (var == null) return null;
        LeafSyntax syn = getLeafSyntax(oid);
        if (syn != null && syn.isEnumerated() && var.getType() == 2) {
            int v = ((Integer) var.toValue()).intValue();
            String label = syn.getLabel(v);
            if (label != null) return label + "(" + v + ")";
        }
        return var.toString();
    }

    MibNode node(String label)
    {
        return nodes.get(label);
    }

    // ---- parsing ----

    private MibModule load(String text, File dir) throws MibException
    {
        List<String> tok = tokenize(text);
        int begin = tok.indexOf("BEGIN");
        if (begin < 3 || !"DEFINITIONS".equals(tok.get(begin - 2))) throw new MibException("Not a MIB module: no DEFINITIONS ::= BEGIN");
        String name = tok.get(0);
        if (modules.containsKey(name)) return modules.get(name);
        MibModule module = new MibModule(name);
        modules.put(name, module);
        Map<String, String[]> pending = new LinkedHashMap<>();
        Map<String, Object[]> info = new HashMap<>();
        int i = begin + 1;
        while (i < tok.size() && !"END".equals(tok.get(i))) {
            String t = tok.get(i);
            String next = i + 1 < tok.size() ? tok.get(i + 1) : "";
            if (t.equals("IMPORTS")) {
                i++;
                while (i < tok.size() && !tok.get(i).equals(";")) {
                    if (tok.get(i).equals("FROM") && dir != null) loadImport(tok.get(i + 1), dir);
                    i++;
                }
                i++;
            } else if (next.equals("MACRO")) {
                while (i < tok.size() && !tok.get(i).equals("END")) i++;
                i++;
            } else if (next.equals("::=")) {
                int[] end = new int[1];
                int s = i + 2;
                if (tok.get(s).equals("TEXTUAL-CONVENTION")) {
                    while (!tok.get(s).equals("SYNTAX")) s++;
                    s++;
                }
                LeafSyntax syn = parseSyntax(tok, s, t, end);
                if (syn != null) types.put(t, syn);
                i = end[0];
            } else if (next.equals("OBJECT") && tok.get(i + 2).equals("IDENTIFIER") && tok.get(i + 3).equals("::=")) {
                i = oidValue(tok, i + 4, t, pending);
            } else if (next.equals("TRAP-TYPE")) {
                String enterprise = null, descr = null;
                i += 2;
                while (!tok.get(i).equals("::=")) {
                    if (tok.get(i).equals("ENTERPRISE")) enterprise = tok.get(i + 1);
                    if (tok.get(i).equals("DESCRIPTION")) descr = unquote(tok.get(i + 1));
                    i++;
                }
                module.traps.addElement(new MibTrap(t, enterprise, Integer.parseInt(tok.get(i + 1)), descr, this));
                i += 2;
            } else if (next.matches("OBJECT-TYPE|MODULE-IDENTITY|OBJECT-IDENTITY|NOTIFICATION-TYPE|OBJECT-GROUP|NOTIFICATION-GROUP|MODULE-COMPLIANCE|AGENT-CAPABILITIES")) {
                Object[] in = new Object[6];
                in[0] = next;
                i += 2;
                while (!tok.get(i).equals("::=")) {
                    String c = tok.get(i);
                    if (c.equals("SYNTAX") && in[1] == null && next.equals("OBJECT-TYPE")) {
                        int[] end = new int[1];
                        if (tok.get(i + 1).equals("SEQUENCE") && tok.get(i + 2).equals("OF")) {
                            in[1] = "TABLE";
                            i += 3;
                            continue;
                        }
                        in[1] = parseSyntax(tok, i + 1, tok.get(i + 1), end);
                        if (in[1] == null) in[1] = "ROW";
                        i = end[0];
                        continue;
                    }
                    if ((c.equals("ACCESS") || c.equals("MAX-ACCESS")) && in[2] == null) in[2] = tok.get(i + 1);
                    if (c.equals("DESCRIPTION") && in[3] == null) in[3] = unquote(tok.get(i + 1));
                    if (c.equals("INDEX")) {
                        List<String> idx = new ArrayList<>();
                        int k = i + 2;
                        for (; !tok.get(k).equals("}"); k++) if (!tok.get(k).equals(",")) idx.add(tok.get(k));
                        in[4] = idx;
                        i = k;
                    }
                    if (c.equals("AUGMENTS")) in[5] = tok.get(i + 2);
                    i++;
                }
                info.put(t, in);
                i = oidValue(tok, i + 1, t, pending);
            } else {
                i++;
            }
        }
        resolve(pending);
        for (Map.Entry<String, Object[]> e : info.entrySet()) {
            MibNode n = nodes.get(e.getKey());
            if (n == null) continue;
            Object[] in = e.getValue();
            if (in[1] instanceof LeafSyntax) n.syntax = (LeafSyntax) in[1];
            n.table = "TABLE".equals(in[1]);
            n.description = (String) in[3];
            n.access = access((String) in[2]);
            if (in[4] != null) {
                for (String idx : (List<String>) in[4]) {
                    if (idx.equals("IMPLIED")) continue;
                    n.indexNames.addElement(idx);
                }
                List<String> l = (List<String>) in[4];
                if (l.size() > 1 && l.get(l.size() - 2).equals("IMPLIED")) {
                    MibNode last = nodes.get(l.get(l.size() - 1));
                    if (last != null) last.implied = true;
                }
            }
            n.augments = (String) in[5];
            if ("NOTIFICATION-TYPE".equals(in[0])) module.notifications.addElement(n);
        }
        return module;
    }

    private void loadImport(String module, File dir)
    {
        if (modules.containsKey(module)) return;
        for (String n : new String[] { module, module + ".txt", module + ".mib", module + ".my" }) {
            File f = new File(dir, n);
            if (f.isFile()) {
                try {
                    loadMibModule(f.getPath());
                } catch (MibException e) {
                }
                return;
            }
        }
    }

    /** Reads "{ parent n }" (or a longer component list) at i; returns the index after "}". */
    private int oidValue(List<String> tok, int i, String label, Map<String, String[]> pending)
    {
        List<String> comps = new ArrayList<>();
        i++;
        while (!tok.get(i).equals("}")) {
            String c = tok.get(i);
            if (c.equals("(")) {
                comps.set(comps.size() - 1, tok.get(i + 1));
                i += 3;
                continue;
            }
            comps.add(c);
            i++;
        }
        pending.put(label, comps.toArray(new String[0]));
        return i + 1;
    }

    private void resolve(Map<String, String[]> pending)
    {
        boolean progress = true;
        while (progress && !pending.isEmpty()) {
            progress = false;
            for (String label : new ArrayList<>(pending.keySet())) {
                String[] comps = pending.get(label);
                List<Integer> arcs = new ArrayList<>();
                boolean ok = true;
                for (int k = 0; k < comps.length && ok; k++) {
                    if (comps[k].matches("\\d+")) arcs.add((int) Long.parseLong(comps[k]));
                    else if (k == 0 && nodes.containsKey(comps[k])) for (int a : nodes.get(comps[k]).oid) arcs.add(a);
                    else ok = false;
                }
                if (!ok) continue;
                int[] oid = new int[arcs.size()];
                for (int k = 0; k < oid.length; k++) oid[k] = arcs.get(k);
                define(label, oid);
                pending.remove(label);
                progress = true;
            }
        }
    }

    private void define(String label, int[] oid)
    {
        MibNode n = nodes.get(label);
        if (n == null) {
            n = new MibNode(label);
            nodes.put(label, n);
        }
        n.oid = oid;
        long[] l = new long[oid.length];
        for (int k = 0; k < oid.length; k++) l[k] = oid[k] & 0xffffffffL;
        byOID.put(key(l, l.length), n);
        for (int len = l.length - 1; len > 0 && n.parent == null; len--) {
            MibNode p = byOID.get(key(l, len));
            if (p != null) {
                n.parent = p;
                if (!p.children.contains(n)) p.children.addElement(n);
            }
        }
    }

    /** Parses a SYNTAX at s; null for a SEQUENCE (row) type. end[0] is set to the index after it. */
    private LeafSyntax parseSyntax(List<String> tok, int s, String name, int[] end)
    {
        String base = tok.get(s);
        int i = s + 1;
        if (base.equals("OCTET") || base.equals("OBJECT")) {
            base = base + " " + tok.get(i);
            i++;
        }
        if (base.equals("SEQUENCE")) {
            end[0] = skipBlock(tok, i);
            return null;
        }
        Map<Integer, String> labels = null;
        int fixed = 0;
        if (i < tok.size() && tok.get(i).equals("{")) {
            labels = new LinkedHashMap<>();
            for (i++; !tok.get(i).equals("}"); i++) {
                if (tok.get(i).equals("(")) {
                    labels.put((int) Long.parseLong(tok.get(i + 1)), tok.get(i - 1));
                    i += 2;
                }
            }
            i++;
        } else if (i < tok.size() && tok.get(i).equals("(")) {
            int close = skipBlock(tok, i);
            if (tok.get(i + 1).equals("SIZE") && close - i == 6 && tok.get(i + 3).matches("\\d+")) fixed = Integer.parseInt(tok.get(i + 3));
            i = close;
        }
        end[0] = i;
        LeafSyntax known = types.get(base);
        byte type = known == null ? 4 : known.type;
        if (labels == null && known != null) labels = known.labels;
        if (fixed == 0 && known != null) fixed = known.fixedSize;
        return new LeafSyntax(name, type, labels, fixed);
    }

    private static int skipBlock(List<String> tok, int i)
    {
        String open = tok.get(i);
        if (!open.equals("{") && !open.equals("(")) return i;
        String close = open.equals("{") ? "}" : ")";
        int depth = 0;
        do {
            if (tok.get(i).equals(open)) depth++;
            else if (tok.get(i).equals(close)) depth--;
            i++;
        } while (depth > 0);
        return i;
    }

    private static List<String> tokenize(String text)
    {
        List<String> tok = new ArrayList<>();
        int n = text.length();
        for (int i = 0; i < n;) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
                int j = i + 2;
                while (j < n && text.charAt(j) != '\n' && !(text.charAt(j) == '-' && j + 1 < n && text.charAt(j + 1) == '-')) j++;
                i = (j < n && text.charAt(j) == '-') ? j + 2 : j;
                continue;
            }
            if (c == '"') {
                int j = text.indexOf('"', i + 1);
                if (j < 0) j = n - 1;
                tok.add(text.substring(i, j + 1));
                i = j + 1;
                continue;
            }
            if (text.startsWith("::=", i)) { tok.add("::="); i += 3; continue; }
            if (text.startsWith("..", i)) { tok.add(".."); i += 2; continue; }
            if (Character.isLetterOrDigit(c)) {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '-' || text.charAt(j) == '_')
                        && !(text.charAt(j) == '-' && j + 1 < n && text.charAt(j + 1) == '-')) j++;
                tok.add(text.substring(i, j));
                i = j;
                continue;
            }
            tok.add(String.valueOf(c));
            i++;
        }
        return tok;
    }

    private static String unquote(String s)
    {
        return s.startsWith("\"") ? s.substring(1, s.length() - 1).replaceAll("\\s+", " ").trim() : s;
    }

    private static int access(String a)
    {
        if (a == null) return MibNode.NOT_ACCESSIBLE;
        switch (a) {
            case "read-only": return MibNode.READ_ONLY;
            case "read-write": return MibNode.READ_WRITE;
            case "read-create": return MibNode.READ_CREATE;
            case "write-only": return MibNode.WRITE_ONLY;
            case "accessible-for-notify": return MibNode.ACCESSIBLE_FOR_NOTIFY;
            default: return MibNode.NOT_ACCESSIBLE;
        }
    }

    private static Map<Integer, String> enums(Object... pairs)
    {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (int k = 0; k < pairs.length; k += 2) m.put((Integer) pairs[k + 1], (String) pairs[k]);
        return m;
    }

    private static int[] parseArcs(String s)
    {
        String[] p = s.split("\\.");
        int[] a = new int[p.length];
        for (int k = 0; k < p.length; k++) a[k] = Integer.parseInt(p[k]);
        return a;
    }

    private static String key(long[] arcs, int len)
    {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) sb.append('.').append(arcs[k]);
        return sb.toString();
    }
}
