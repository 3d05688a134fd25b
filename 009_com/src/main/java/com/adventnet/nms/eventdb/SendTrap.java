/*
 * Configures and sends an SNMP trap as a filter action for both events and alerts. Every setting
 * is held as a string and passed through parseStr against the current event or alert just before
 * it is used. Each runAction turns the configured varbind triples into checked SnmpVarBinds
 * through getVarBind and points the shared static SnmpTarget at the resolved host, community and
 * port. It then sends a v1 trap or a v2c notification, chosen by the version field.
 * encodeObj/decodeObj and getProperties/setProperties persist the same fields, and both include
 * the version-specific fields only for "v1" or "v2c".
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.snmp.beans.DataException;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SendTrap extends FilterAction {

    /**
     * Settings stay raw strings and are parsed into numbers or OIDs only at send time, so a bad
     * value such as a non-numeric port shows up as a logged error when the action runs, not when
     * it is configured.
     */
    String peername, community, trap_port, version, enterprise, generic, specific, trapOid, timeticks;
    // varbinds vector contains string array of 3 elements: oid, type, value.
    Vector<String []> varbinds;
    /**
     * Static, so every SendTrap instance shares one SnmpTarget; each runAction overwrites its
     * host, community, port, OID list and SNMP version before sending, and getVarBind relies on it
     * for MIB lookups.
     */
    static SnmpTarget target = null;

    /**
     * Defaults describe a v1 trap with generic type 6 (enterpriseSpecific) and specific code 1001,
     * sent to port 162 on localhost with community "public"; trapOid starts empty and is read only
     * when version is "v2c".
     */
    public SendTrap() {
        enterprise = "11";
        peername = "localhost";
        community = "public";
        trap_port = "162";
        version = "v1";
        generic = "6";
        specific = "1001";
        trapOid = "";
        timeticks = "0";
        varbinds = new Vector<String []>();
    }

    /**
     * Event variant: calls parseStr with a trailing true on every setting, builds varbinds,
     * configures the shared target, then sends by version; caught errors are logged and evt is
     * still returned.
     */
    public Event runAction(Event evt) {

        if (target == null) {
            // Fetched from TrapInput on the first run by any instance; later runs reuse the same
            // object.
            target = TrapInput.getSnmpTarget();
        }
        Vector<SnmpVarBind> varbindings = new Vector<SnmpVarBind>();
        for (int i=0; i < varbinds.size(); i++) {
            String vb[] = varbinds.elementAt(i);
            SnmpOID oid;
            try{
                // 6 is the OID syntax type
                oid = (SnmpOID) SnmpVar.createVariable(parseStr(vb[0], evt, true), (byte) 6);
            }
            catch(SnmpException ex){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action in Event Filter for Variable Binding:") + vb[0]);
                // A varbind whose OID cannot be built is skipped, and the remaining varbinds are
                // still processed and sent.
                continue;
            }
            // A null OID value also drops this varbind, but the log shows the OID after parseStr
            // rather than the raw vb[0].
            if (oid.toValue() == null) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action for Variable Binding:") + parseStr(vb[0], evt, true));
            }
            else {
                // getVarBind returns null for an unknown type name, a MIB type mismatch or an
                // unparsable value, and such entries are simply left out of the trap.
                SnmpVarBind varbinding = getVarBind(oid, vb[1], parseStr(vb[2], evt, true));
                if (varbinding != null) {
                    varbindings.addElement(varbinding);
                }
            }
        }

        // The port is resolved before anything is set on the shared target, so a bad port such as
        // "16x" returns early and leaves the target's previous settings untouched.
        int port;
        try {
            String temp = parseStr(this.trap_port, evt, true);
            port = Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap (converting trap port) in Event Action: ") + e.getMessage());
            return evt;
        }

        target.setTargetHost(parseStr(this.peername, evt, true));
        target.setCommunity(parseStr(this.community, evt, true));
        target.setTargetPort(port);

        // oids and vars are parallel arrays filled from the same varbinding at each index, so
        // varbinds are sent in their configured order; an empty list sends a trap with no
        // variables.
        SnmpOID[] oids = new SnmpOID[varbindings.size()];
        SnmpVar[] vars = new SnmpVar[varbindings.size()];

        for (int i=0; i<varbindings.size(); i++) {
            oids[i] = (SnmpOID)varbindings.elementAt(i).getObjectID();
            vars[i] = (SnmpVar)varbindings.elementAt(i).getVariable();
        }
        target.setSnmpOIDList(oids);
        SnmpOID enterpriseOid = null, trapOID = null;

        // Version is compared after trim, so " v1" counts as v1; any other value such as "v3"
        // matches neither branch, nothing is sent, and the target keeps the host and port set
        // above.
        if (version.trim().equals("v1")) {
            try {
                // An SnmpException here ends the action before any trap is sent.
                enterpriseOid = (SnmpOID) SnmpVar.createVariable(parseStr(this.enterprise, evt, true), (byte) 6);
            } catch (SnmpException se) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Enterprise OID while sending trap in Event Filter: ") + se.getMessage());
                return evt;
            }
            if (enterpriseOid != null) {
                try {
                    String temp = parseStr(this.generic, evt, true);
                    // generic, specific and timeticks are parsed in one try, so a single bad value
                    // such as specific "10a" aborts the whole send with one NumberFormatException
                    // log.
                    int gt = Integer.parseInt(temp);
                    temp  = parseStr(this.specific, evt, true);
                    int st = Integer.parseInt(temp);
                    temp  = parseStr(this.timeticks, evt, true);
                    long time = Long.parseLong(temp);
                    // 0 selects SNMPv1
                    target.setSnmpVersion(0);
                    // The agent address argument comes from the local host name and is evaluated
                    // before snmpSendTrap runs, so if it cannot be resolved the
                    // UnknownHostException below is logged and no trap goes out.
                    target.snmpSendTrap(enterpriseOid, InetAddress.getLocalHost().getHostName(), gt, st, time, vars);
                } catch (NumberFormatException ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap in Event Action:") + ex.getMessage());
                }
                catch (DataException dex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Event Action:") + dex.getMessage());
                }
                catch (UnknownHostException uex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("UnknownHostException thrown while sending trap in Event Action:") + uex.getMessage());
                }
                catch (Exception ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Event Action:") + ex.getMessage());
                }
            } else {
                CommonUtilCarrier.getInstance().err("Error while sending trap to" + peername + " with invalid enterprise oid " + enterprise);
            }
        } else if (version.trim().equals("v2c")) {
            try {
                // For v2c only trapOid and timeticks are read; enterprise, generic and specific
                // are ignored.
                trapOID = (SnmpOID) SnmpVar.createVariable(parseStr(this.trapOid, evt, true), (byte) 6);
            } catch (SnmpException se) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Trap OID while sending trap in Event Filter: ") + se.getMessage());
                return evt;
            }
            if (trapOID != null) {
                try {
                    String temp = parseStr(this.timeticks, evt, true);
                    long time = Long.parseLong(temp);
                    // 1 selects SNMPv2c
                    target.setSnmpVersion(1);
                    target.snmpSendNotification(time, trapOID, vars);
                } catch (NumberFormatException ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap in Event Action:") + ex.getMessage());
                }
                catch (DataException dex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Event Action:") + dex.getMessage());
                }
                catch (Exception ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Event Action:") + ex.getMessage());
                }
            } else {
                CommonUtilCarrier.getInstance().err("Error while sending trap to" + peername + " with invalid trap oid " + trapOid);
            }
        }
        // Returned the same way whether the trap was sent or not, so callers cannot tell success
        // from this result.
        return evt;
    }

    /** Encode the Object */
    public byte[] encodeObj() {
        // Example: a v2c action writes name, peername, community, trap_port, version, trapOid and
        // timeticks, then the varbind count and three strings per varbind; a v1 action writes
        // enterprise, generic and specific in place of trapOid.
        byte  tempArray[] = null;
        ByteArrayOutputStream baO = new ByteArrayOutputStream(100);
        DataOutputStream dO = new DataOutputStream(baO);
        try {
            // The write order here must match the read order in decodeObj. The version is always
            // written; its fields only for "v1" or "v2c". writeUTF needs every field non-null and
            // each string under 65535 encoded bytes; otherwise an exception is thrown or logged
            // and null is returned.
            dO.writeUTF(name);
            dO.writeUTF(peername);
            dO.writeUTF(community);
            dO.writeUTF(trap_port);
            dO.writeUTF(version);
            if (version.trim().equals("v1")) {
                dO.writeUTF(enterprise);
                dO.writeUTF(generic);
                dO.writeUTF(specific);
            } else if (version.trim().equals("v2c")) {
                dO.writeUTF(trapOid);
            }
            dO.writeUTF(timeticks);
            // The count is written as a 4-byte int ahead of the triples so decodeObj knows how
            // many to read.
            dO.writeInt(varbinds.size());
            for (int i=0; i < varbinds.size(); i++) {
                String vb[] = varbinds.elementAt(i);
                dO.writeUTF(vb[0]);
                dO.writeUTF(vb[1]);
                dO.writeUTF(vb[2]);
            }
            // Flushing before toByteArray makes sure every written field is in baO.
            dO.flush();
            tempArray = baO.toByteArray();
        }
        catch(IOException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:") + e);
        }
        finally {
            // Cleanup runs after tempArray has been taken, and toByteArray returns a copy, so
            // resetting baO does not empty the returned array.
            try{
                baO.reset();
                baO.close();
                dO.close();
            }
            catch(IOException ioe) {CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);}
        }
        return tempArray;
    }

    /** Decode the Object */
    public void decodeObj(byte[] bytes) throws IOException {
        // Reads fields in exactly the order encodeObj wrote them; the version string read decides
        // whether three, one or no version-specific strings follow, so a mismatch shifts every
        // later field. Truncated input makes readUTF or readInt throw an IOException to the
        // caller. Decoded triples are appended to the current varbinds vector.
        DataInputStream dI = new DataInputStream(new ByteArrayInputStream(bytes));
        this.name = dI.readUTF();
        this.peername = dI.readUTF();
        this.community = dI.readUTF();
        this.trap_port  = dI.readUTF();
        this.version = dI.readUTF();
        if (version.trim().equals("v1")) {
            this.enterprise = dI.readUTF();
            this.generic = dI.readUTF();
            this.specific  = dI.readUTF();
        } else if (version.trim().equals("v2c")) {
            this.trapOid = dI.readUTF();
        }
        this.timeticks = dI.readUTF();
        // For example, a stored count of 2 means six more UTF strings follow.
        int size = dI.readInt();
        for (int i=0; i < size; i++) {
            String vb[] = new String[3];
            vb[0] = dI.readUTF();
            vb[1] = dI.readUTF();
            vb[2] = dI.readUTF();
            this.varbinds.addElement(vb);
        }
        dI.close();
    }
    /**
     * Maps the exact, case-sensitive type name to its syntax tag, checks it against the MIB when
     * the OID is known there, and builds the varbind. Example: "COUNTER" gives 65; if the MIB
     * node's syntax reports 2, the types differ, a mismatch is logged and null is returned.
     */
    static SnmpVarBind getVarBind(SnmpOID oid, String type, String value) {

        // SNMP syntax type tags
        byte syntaxType = 0;
        if (type.equals("INTEGER")) {
            syntaxType = 2;
        }
        else if (type.equals("STRING")) {
            syntaxType = 4;
        }
        else if (type.equals("GAUGE")) {
            syntaxType = 66;
        }
        else if (type.equals("TIMETICKS")) {
            syntaxType = 67;
        }
        else if (type.equals("OPAQUE")) {
            syntaxType = 68;
        }
        else if (type.equals("IPADDRESS")) {
            syntaxType = 64;
        }
        else if (type.equals("COUNTER")) {
            syntaxType = 65;
        }
        else if (type.equals("OID")) {
            syntaxType = 6;
        }
        else {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid variable type:") + type);
            return null;
        }

        // Uses the static target, so the target must already be set, which runAction does before
        // calling this.
        MibNode node = target.getMibOperations().getMibNode(oid);
        // When the OID is not found in the loaded MIBs, the check is skipped and the value is
        // built from the configured type alone.
        if (node != null) {
            // A node with no syntax cannot hold a value, so it is rejected rather than compared.
            if (node.getSyntax() == null) {
                CommonUtilCarrier.getInstance().err("Invalid MIB node - not leaf node: "+ oid);
                return null;
            }
            if (syntaxType != node.getSyntax().getType()) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("MIB and variable type mismatch:") + node.getSyntax().getType() + type);
                return null;
            }
        }

        SnmpVarBind varbind = null;
        try {
            // createVariable parses value according to syntaxType; if the library rejects the
            // value for that syntax, the error is logged and null is returned.
            varbind = new SnmpVarBind(oid, SnmpVar.createVariable(value, syntaxType));
        }
        catch(SnmpException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Cannot create variable:")+ oid + " with value: " + value);
            return null;
        }
        return varbind;
    }

    /**
     * Keys for varbind i are "vb[0]"+i, "vb[1]"+i and "vb[2]"+i; the second varbind's OID, for
     * example, is stored under "vb[0]1". Properties is a Hashtable, so a null field makes put
     * throw NullPointerException.
     */
    public Properties getProperties() {
        Properties p = new Properties();
        p.put("name", name);
        p.put("peername", peername);
        p.put("community", community);
        p.put("trap_port", trap_port);
        // The version key is always stored; its fields only for "v1" or "v2c".
        p.put("version", version);
        if (version.trim().equals("v1")) {
            p.put("enterprise", enterprise);
            p.put("generic", generic);
            p.put("specific", specific);
        } else if (version.trim().equals("v2c")) {
            p.put("trapOid", trapOid);
        }
        p.put("timeticks", timeticks);
        for (int i = 0; i < varbinds.size(); i++) {
            String vb[] = varbinds.elementAt(i);
            p.put("vb[0]"+i, vb[0]);
            p.put("vb[1]"+i, vb[1]);
            p.put("vb[2]"+i, vb[2]);
        }
        return p;
    }

    /**
     * Only recognised keys change fields, and absent keys keep their current values; a set without
     * "trapOid", for example, leaves the previous trapOid in place.
     */
    public void setProperties(Properties p) {
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String nam = (String) e.nextElement();
            String val = (String) p.get(nam);
            if (nam.equals("name")) {
                name = val;
            } else if (nam.equals("peername")) {
                peername = val;
            } else if (nam.equals("community")) {
                community = val;
            } else if (nam.equals("trap_port")) {
                trap_port = val;
            } else if (nam.equals("version")) {
                version = val;
            } else if (nam.equals("enterprise")) {
                enterprise = val;
            } else if (nam.equals("generic")) {
                generic = val;
            } else if (nam.equals("specific")) {
                specific = val;
            } else if (nam.equals("trapOid")) {
                trapOid = val;
            } else if (nam.equals("timeticks")) {
                timeticks = val;
            }
        }
        // Counts contiguous indexes from 0; keys vb[0]0, vb[0]1 and vb[0]3 give vbnum 2, so index
        // 3 is ignored.
        int vbnum = 0;
        while (p.get("vb[0]" + vbnum) != null) {
            vbnum++;
        }
        // The existing list is cleared first, so the properties replace it entirely; a missing
        // "vb[1]"+i or "vb[2]"+i key leaves null in that slot of the triple.
        varbinds.removeAllElements();
        for (int i=0; i<vbnum; i++) {
            String vb[] = new String[3];
            vb[0] = (String) p.get("vb[0]"+i);
            vb[1] = (String) p.get("vb[1]"+i);
            vb[2] = (String) p.get("vb[2]"+i);
            varbinds.addElement(vb);
        }
    }

    /**
     * Alert variant of runAction: the same steps, but parseStr takes only the alert, and a note is
     * appended after a send that returns without an exception.
     */
    public Alert runAction(Alert alt) {

        if (target == null) {
            target = TrapInput.getSnmpTarget();
        }
        Vector<SnmpVarBind> varbindings = new Vector<SnmpVarBind>();
        for (int i=0; i < varbinds.size(); i++) {
            String vb[] = varbinds.elementAt(i);
            SnmpOID oid;
            try {
                oid  = (SnmpOID) SnmpVar.createVariable(parseStr(vb[0], alt), (byte) 6);
            }
            catch(SnmpException ex){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action in Alert Filter for Variable Binding OID :") + vb[0]);
                continue;
            }
            if (oid.toValue() == null) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument:") + parseStr(vb[0], alt));
            }
            else {
                SnmpVarBind varbinding = getVarBind(oid, vb[1], parseStr(vb[2], alt));
                if (varbinding != null) {
                    varbindings.addElement(varbinding);
                }
            }
        }

        int port;
        try {
            String temp = parseStr(this.trap_port, alt);
            port = Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap (converting trap port) in Alert Action:") + e.getMessage());
            return alt;
        }

        target.setTargetHost(parseStr(this.peername, alt));
        target.setCommunity(parseStr(this.community, alt));
        target.setTargetPort(port);

        SnmpOID[] oids = new SnmpOID[varbindings.size()];
        SnmpVar[] vars = new SnmpVar[varbindings.size()];

        for (int i=0; i<varbindings.size(); i++) {
            oids[i] = (SnmpOID)varbindings.elementAt(i).getObjectID();
            vars[i] = (SnmpVar)varbindings.elementAt(i).getVariable();
        }
        target.setSnmpOIDList(oids);

        SnmpOID enterpriseOid = null, trapOID = null;
        if (version.trim().equals("v1")) {
            try {
                enterpriseOid = (SnmpOID) SnmpVar.createVariable(parseStr(this.enterprise, alt), (byte) 6);
            } catch (SnmpException se) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Enterprise OID while sending trap in Alert Filter: ") + se.getMessage());
                return alt;
            }
            if (enterpriseOid != null) {
                try {
                    String temp = parseStr(this.generic, alt);
                    int gt = Integer.parseInt(temp);
                    temp  = parseStr(this.specific, alt);
                    int st = Integer.parseInt(temp);
                    temp = parseStr(this.timeticks, alt);
                    long time = Long.parseLong(temp);
                    target.setSnmpVersion(0);
                    target.snmpSendTrap(enterpriseOid, InetAddress.getLocalHost().getHostName(), gt, st, time, vars);
                    // Reached only when snmpSendTrap returns normally; the note uses the peername
                    // and trap_port as configured, before parseStr, and is joined to the existing
                    // notes with no separator.
                    alt.setNotes(alt.getNotes() + "Sent trap to: " + peername + " port: " + trap_port);
                } catch (NumberFormatException nfe) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("NumberFormat exception while sending Trap in Alert Action:") + nfe.getMessage());
                } catch (DataException dex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Alert Action:") + dex.getMessage());
                } catch (UnknownHostException uex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("UnKnownHostException thrown while sending trap in Alert Action:") + uex.getMessage());
                }
                catch (Exception ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Alert Action:") + ex.getMessage());
                }
            } else {
                CommonUtilCarrier.getInstance().err("Error while sending trap to " + peername + " with invalid enterprise oid " + enterprise);
            }
        } else if (version.trim().equals("v2c")) {
            try {
                trapOID = (SnmpOID) SnmpVar.createVariable(parseStr(this.trapOid, alt), (byte) 6);
            } catch (SnmpException se) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Trap OID while sending trap in Alert Filter: ") + se.getMessage());
                return alt;
            }
            if (trapOID != null) {
                try {
                    String temp = parseStr(this.timeticks, alt);
                    long time = Long.parseLong(temp);
                    target.setSnmpVersion(1);
                    target.snmpSendNotification(time, trapOID, vars);
                    // Same note as the v1 branch, added only after snmpSendNotification returns
                    // without an exception.
                    alt.setNotes(alt.getNotes() + "Sent trap to: " + peername + " port: " + trap_port);
                } catch (NumberFormatException nfe) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("NumberFormat exception while sending Trap in Alert Action:") + nfe.getMessage());
                } catch (DataException dex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Alert Action:") + dex.getMessage());
                }
                catch (Exception ex) {
                    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Alert Action:") + ex.getMessage());
                }
            } else {
                CommonUtilCarrier.getInstance().err("Error while sending trap to " + peername + " with invalid trap oid " + trapOid);
            }
        }
        return alt;
    }

    /**
     * Returns the field itself, so changes a caller makes to this vector change what later runs
     * send and what is persisted.
     */
    public Vector getVarBinding() {
        return varbinds;
    }

}
