// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpPDU): an SNMP message with
// its PDU (v1, v2c or v3), as sent and received through SNMP4J. Commands are the signed PDU tags:
// -96 GET, -95 GETNEXT, -94 RESPONSE, -92 v1 TRAP, -91 GETBULK, -90 INFORM, -89 v2 TRAP.
package com.adventnet.snmp.snmp2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

public class SnmpPDU
{
    static final String SNMP_TRAP_OID = ".1.3.6.1.6.3.1.1.4.1.0";

    int version;
    String community = "public";
    byte command = (byte) PDU.GET;
    int reqid;
    int errstat;
    int errindex;
    Vector varbinds = new Vector();
    SnmpOID enterprise;
    InetAddress agentAddress;
    int trapType;
    int specificType;
    long upTime;
    String remoteHost;
    int remotePort = 161;
    boolean dnsLookup = true;
    byte[] data;
    long timeout = 5000;
    int retries;
    // v3 header fields
    int msgID;
    String userName = "";
    String contextName = "";
    byte[] contextID = new byte[0];
    byte[] engineID = new byte[0];

    public SnmpPDU()
    {
    }

    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getCommunity() { return community; }
    public void setCommunity(String community) { this.community = community; }
    public byte getCommand() { return command; }
    public void setCommand(byte command) { this.command = command; }
    public int getReqid() { return reqid; }
    public void setReqid(int reqid) { this.reqid = reqid; }
    public int getErrstat() { return errstat; }
    public int getErrindex() { return errindex; }
    public SnmpOID getEnterprise() { return enterprise; }
    public int getTrapType() { return trapType; }
    public int getSpecificType() { return specificType; }
    public String getRemoteHost() { return remoteHost; }
    public void setRemoteHost(String remoteHost) { this.remoteHost = remoteHost; }
    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }
    /** Names are never looked up by this PDU: remote host and agent address keep the form they were given in. */
    public void setDNSLookup(boolean dnsLookup) { this.dnsLookup = dnsLookup; }
    public InetAddress getAgentAddress() { return agentAddress; }
    /** Timeout in milliseconds and retries of a request sent by SnmpSession.send. */
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setRetries(int retries) { this.retries = retries; }

    /** The v1 agent address as text; null for v2c and v3. */
    public String getAgentAddr()
    {
        return agentAddress == null ? null : agentAddress.getHostAddress();
    }

    /** v1: the trap's time stamp; v2c/v3: the sysUpTime.0 value of the first binding. */
    public long getUpTime()
    {
        if (version == 0) return upTime;
        if (varbinds.size() > 0) {
            SnmpVar v = getVariable(0);
            if (v != null && v.toVariable() instanceof TimeTicks) return ((TimeTicks) v.toVariable()).getValue();
        }
        return 0;
    }

    /** The snmpTrapOID.0 value of a v2c/v3 notification, null for v1 or when absent. */
    public SnmpOID getTrapOID()
    {
        for (int i = 0; i < varbinds.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) varbinds.elementAt(i);
            if (SNMP_TRAP_OID.equals(vb.getObjectID().toString()) && vb.getVariable() instanceof SnmpOID)
                return (SnmpOID) vb.getVariable();
        }
        return null;
    }

    public Vector getVariableBindings() { return varbinds; }

    public SnmpVarBind getVariableBinding(int index)
    {
        return (SnmpVarBind) varbinds.elementAt(index);
    }

    public SnmpVar getVariable(int index)
    {
        return getVariableBinding(index).getVariable();
    }

    public void addVariableBinding(SnmpVarBind vb) { varbinds.addElement(vb); }

    public String printVarBinds()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < varbinds.size(); i++) sb.append(varbinds.elementAt(i)).append('\n');
        return sb.toString();
    }

    public SnmpPDU copy()
    {
        SnmpPDU p = new SnmpPDU();
        p.version = version; p.community = community; p.command = command; p.reqid = reqid;
        p.errstat = errstat; p.errindex = errindex; p.varbinds = new Vector(varbinds);
        p.enterprise = enterprise; p.agentAddress = agentAddress; p.trapType = trapType;
        p.specificType = specificType; p.upTime = upTime; p.remoteHost = remoteHost;
        p.remotePort = remotePort; p.dnsLookup = dnsLookup; p.msgID = msgID; p.userName = userName;
        p.contextName = contextName; p.contextID = contextID; p.engineID = engineID;
        return p;
    }

    /** Encodes the whole message; getData() then returns its bytes. */
    public int getEncodedLength(SnmpSession session)
    {
        // The session argument is ignored in this stub, so a v3 message is always encoded
        // noAuthNoPriv from this PDU's own fields. The maker's library can instead authenticate
        // and encrypt the message at the user's configured security level.
        try {
            data = encode();
        } catch (IOException e) {
            data = null;
            return -1;
        }
        return data.length;
    }

    public byte[] getData() { return data; }

    PDU toPDU()
    {
        PDU pdu;
        if (version == 3) {
            ScopedPDU s = new ScopedPDU();
            s.setContextName(new OctetString(contextName == null ? "" : contextName));
            if (contextID != null && contextID.length > 0) s.setContextEngineID(new OctetString(contextID));
            pdu = s;
        } else if (command == PDU.V1TRAP) {
            PDUv1 v1 = new PDUv1();
            v1.setEnterprise(enterprise == null ? new OID() : (OID) enterprise.toVariable());
            if (agentAddress != null) v1.setAgentAddress(new IpAddress(agentAddress));
            v1.setGenericTrap(trapType);
            v1.setSpecificTrap(specificType);
            v1.setTimestamp(upTime);
            pdu = v1;
        } else {
            pdu = version == 0 ? new PDUv1() : new PDU();
        }
        pdu.setType(command);
        pdu.setRequestID(new Integer32(reqid));
        pdu.setErrorStatus(errstat);
        pdu.setErrorIndex(errindex);
        for (int i = 0; i < varbinds.size(); i++)
            pdu.add(((SnmpVarBind) varbinds.elementAt(i)).toVariableBinding());
        return pdu;
    }

    public static SnmpPDU fromPDU(PDU pdu, int version)
    {
        SnmpPDU p = new SnmpPDU();
        p.version = version;
        p.command = (byte) pdu.getType();
        p.reqid = pdu.getRequestID().getValue();
        p.errstat = pdu.getErrorStatus();
        p.errindex = pdu.getErrorIndex();
        for (VariableBinding vb : pdu.getVariableBindings()) p.varbinds.addElement(SnmpVarBind.fromVariableBinding(vb));
        if (pdu instanceof PDUv1 && pdu.getType() == PDU.V1TRAP) {
            PDUv1 v1 = (PDUv1) pdu;
            p.enterprise = new SnmpOID(v1.getEnterprise());
            p.agentAddress = v1.getAgentAddress() == null ? null : v1.getAgentAddress().getInetAddress();
            p.trapType = v1.getGenericTrap();
            p.specificType = v1.getSpecificTrap();
            p.upTime = v1.getTimestamp();
        }
        if (pdu instanceof ScopedPDU) {
            ScopedPDU s = (ScopedPDU) pdu;
            p.contextName = s.getContextName() == null ? "" : s.getContextName().toString();
            p.contextID = s.getContextEngineID() == null ? new byte[0] : s.getContextEngineID().getValue();
        }
        return p;
    }

    /** BER encoding of the message: v1/v2c with the community; v3 without authentication or privacy. */
    byte[] encode() throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        BER.encodeInteger(body, BER.INTEGER, version);
        if (version == 3) {
            ByteArrayOutputStream global = new ByteArrayOutputStream();
            BER.encodeInteger(global, BER.INTEGER, msgID);
            BER.encodeInteger(global, BER.INTEGER, 65507);
            BER.encodeString(global, BER.OCTETSTRING, new byte[] { (byte) (toPDU().isConfirmedPdu() ? 4 : 0) });
            BER.encodeInteger(global, BER.INTEGER, 3);
            sequence(body, global.toByteArray());
            ByteArrayOutputStream usm = new ByteArrayOutputStream();
            BER.encodeString(usm, BER.OCTETSTRING, engineID);
            // engineBoots and engineTime go out as zero and the digest and salt stay empty. The
            // maker's library fills these in when it sends an authenticated or encrypted message.
            BER.encodeInteger(usm, BER.INTEGER, 0);
            BER.encodeInteger(usm, BER.INTEGER, 0);
            BER.encodeString(usm, BER.OCTETSTRING, userName.getBytes());
            BER.encodeString(usm, BER.OCTETSTRING, new byte[0]);
            BER.encodeString(usm, BER.OCTETSTRING, new byte[0]);
            ByteArrayOutputStream usmSeq = new ByteArrayOutputStream();
            sequence(usmSeq, usm.toByteArray());
            BER.encodeString(body, BER.OCTETSTRING, usmSeq.toByteArray());
        } else {
            BER.encodeString(body, BER.OCTETSTRING, (community == null ? "" : community).getBytes());
        }
        toPDU().encodeBER(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sequence(out, body.toByteArray());
        return out.toByteArray();
    }

    private static void sequence(ByteArrayOutputStream out, byte[] content) throws IOException
    {
        BER.encodeHeader(out, BER.SEQUENCE, content.length);
        out.write(content);
    }
}
