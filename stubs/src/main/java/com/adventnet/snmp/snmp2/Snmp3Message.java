// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.Snmp3Message): decodes a
// datagram of any version (v1, v2c, or v3 without privacy) into an SnmpPDU with SNMP4J's BER
// classes. The v3 security parameters are kept for getSecurity().
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

public class Snmp3Message extends SnmpMessage
{
    private final SecurityProvider provider;
    int msgFlags;

    public Snmp3Message(byte[] data, SecurityProvider provider, String host) throws SnmpException
    {
        this.provider = provider;
        try {
            BERInputStream in = new BERInputStream(ByteBuffer.wrap(data));
            BER.MutableByte type = new BER.MutableByte();
            BER.decodeHeader(in, type);
            int version = BER.decodeInteger(in, type);
            if (version == 0 || version == 1) {
                String community = new String(BER.decodeString(in, type));
                PDU p = version == 0 ? new PDUv1() : new PDU();
                p.decodeBER(in);
                pdu = SnmpPDU.fromPDU(p, version);
                pdu.community = community;
            } else if (version == 3) {
                BER.decodeHeader(in, type);
                int msgID = BER.decodeInteger(in, type);
                BER.decodeInteger(in, type);
                byte[] flags = BER.decodeString(in, type);
                msgFlags = flags.length > 0 ? flags[0] & 0xff : 0;
                BER.decodeInteger(in, type);
                BERInputStream usm = new BERInputStream(ByteBuffer.wrap(BER.decodeString(in, type)));
                BER.decodeHeader(usm, type);
                byte[] engineID = BER.decodeString(usm, type);
                BER.decodeInteger(usm, type);
                BER.decodeInteger(usm, type);
                String user = new String(BER.decodeString(usm, type));
                // Authentication parameters are skipped and never checked, and an authPriv message
                // is rejected here. The maker's library is a full SNMPv3 stack: it checks the
                // digest and decrypts messages for users held in its USM table.
                if ((msgFlags & 2) != 0) throw new SnmpException("Encrypted v3 message from " + host + " cannot be decoded");
                ScopedPDU p = new ScopedPDU();
                p.decodeBER(in);
                pdu = SnmpPDU.fromPDU(p, 3);
                pdu.msgID = msgID;
                pdu.engineID = engineID;
                pdu.userName = user;
            } else {
                throw new SnmpException("Unsupported SNMP version " + version + " from " + host);
            }
            pdu.remoteHost = host;
            pdu.data = data;
        } catch (IOException e) {
            throw new SnmpException("Cannot decode SNMP message from " + host + ": " + e.getMessage());
        }
    }

    /** The USM entry of the v3 message's user and engine. */
    public Object getSecurity()
    {
        USMUserEntry entry = provider == null ? null : provider.getUSMTable().getEntry(pdu.userName.getBytes(), pdu.engineID);
        return entry != null ? entry : new USMUserEntry(pdu.userName.getBytes(), pdu.engineID, false);
    }

    /** The security level asked for by the message: 0 noAuthNoPriv, 1 authNoPriv, 3 authPriv. */
    public int getSecurityLevel()
    {
        return msgFlags & 3;
    }
}
