// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpString): an SNMP OCTET STRING.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OctetString;

public class SnmpString extends SnmpVar
{
    public SnmpString(String value)
    {
        super(new OctetString(value));
    }

    public SnmpString(byte[] value)
    {
        super(new OctetString(value));
    }

    /** The octets as upper-case hex pairs separated by spaces, e.g. "00 1A 2B 3C 4D 5E". */
    public String toByteString()
    {
        return hex(((OctetString) var).getValue());
    }

    static String hex(byte[] b)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    /** Text when every octet is printable (a trailing NUL is dropped), else the hex form. */
    static String text(byte[] b)
    {
        int len = b.length;
        if (len > 0 && b[len - 1] == 0) len--;
        for (int i = 0; i < len; i++) {
            int c = b[i] & 0xff;
            if ((c < 0x20 && c != '\t' && c != '\r' && c != '\n') || c == 0x7f) return hex(b);
        }
        return new String(b, 0, len);
    }
}
