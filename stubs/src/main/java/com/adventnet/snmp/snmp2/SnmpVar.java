// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpVar): an SNMP value, held as an SNMP4J Variable.
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;
import java.net.InetAddress;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
    final Variable var;

    SnmpVar(Variable var)
    {
        this.var = var;
    }

    /** Wraps an SNMP4J value in the class callers test with instanceof. */
    public static SnmpVar fromVariable(Variable v)
    {
        if (v == null) return null;
        if (v instanceof Null) return new SnmpNull((Null) v);
        if (v instanceof Integer32) return new SnmpInt(((Integer32) v).getValue());
        if (v instanceof Counter64) return new SnmpCounter64((Counter64) v);
        if (v instanceof Gauge32 && v.getSyntax() == SMIConstants.SYNTAX_GAUGE32) return new SnmpGauge(((Gauge32) v).getValue());
        if (v instanceof OID) return new SnmpOID((OID) v);
        if (v instanceof OctetString && v.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) return new SnmpString(((OctetString) v).getValue());
        return new SnmpVar(v);
    }

    public Variable toVariable()
    {
        return var;
    }

    /**
     * Makes a value of the given BER type (2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OID, 64 IpAddress,
     * 65 Counter, 66 Gauge, 67 TimeTicks, 68 Opaque, 70 Counter64) from its text.
     */
    public static SnmpVar createVariable(String value, byte type) throws SnmpException
    {
        try {
            switch (type & 0xff) {
                case 2: return new SnmpInt(Integer.parseInt(value.trim()));
                case 4: return new SnmpString(value);
                case 5: return new SnmpNull();
                case 6:
                    SnmpOID oid = new SnmpOID(value);
                    if (oid.toValue() == null) throw new SnmpException("Invalid OID: " + value);
                    return oid;
                case 64: return new SnmpVar(new IpAddress(InetAddress.getByName(value.trim())));
                case 65: return new SnmpVar(new Counter32(Long.parseLong(value.trim())));
                case 66: return new SnmpGauge(Long.parseLong(value.trim()));
                case 67: return new SnmpVar(new TimeTicks(Long.parseLong(value.trim())));
                case 68: return new SnmpVar(new Opaque(value.getBytes()));
                case 70: return new SnmpCounter64(new Counter64(new BigInteger(value.trim()).longValue()));
                default: throw new SnmpException("Unknown type: " + type);
            }
        } catch (SnmpException e) {
            throw e;
        } catch (Exception e) {
            throw new SnmpException("Cannot create variable of type " + type + " from " + value + ": " + e.getMessage());
        }
    }

    /** The BER tag of the value's type, e.g. 2 for INTEGER and 70 for Counter64. */
    public byte getType()
    {
        return (byte) var.getSyntax();
    }

    /**
     * The value as a Java object: Integer for INTEGER, Long for Counter, Gauge, TimeTicks and
     * Unsigned32, BigInteger for Counter64, byte[] for strings, long[] for OIDs, String for IpAddress.
     */
    public Object toValue()
    {
        if (var instanceof Integer32) return Integer.valueOf(((Integer32) var).getValue());
        if (var instanceof Counter64) return new BigInteger(Long.toUnsignedString(((Counter64) var).getValue()));
        if (var instanceof UnsignedInteger32) return Long.valueOf(((UnsignedInteger32) var).getValue());
        if (var instanceof IpAddress) return ((IpAddress) var).getInetAddress().getHostAddress();
        if (var instanceof OctetString) return ((OctetString) var).getValue();
        return null;
    }

    /** The value's content bytes: the octets of a string, the big-endian bytes of a number. */
    public byte[] toBytes()
    {
        if (var instanceof OctetString) return ((OctetString) var).getValue();
        if (var instanceof IpAddress) return ((IpAddress) var).getInetAddress().getAddress();
        Object v = toValue();
        if (v instanceof Number) {
            return new BigInteger(v.toString()).toByteArray();
        }
        return toString().getBytes();
    }

    /** The object whose toString is the value's text. */
    public Object getVarObject()
    {
        Object v = toValue();
        return (v instanceof byte[] || v == null) ? toString() : v;
    }

    /** The numeric value as decimal text; other types give their plain text. */
    public String getNumericValueAsString()
    {
        Object v = toValue();
        return (v instanceof Number) ? v.toString() : toString();
    }

    public String toString()
    {
        if (var instanceof TimeTicks) return Long.toString(((TimeTicks) var).getValue());
        if (var instanceof IpAddress) return ((IpAddress) var).getInetAddress().getHostAddress();
        if (var instanceof Counter64) return Long.toUnsignedString(((Counter64) var).getValue());
        if (var instanceof OctetString) return SnmpString.text(((OctetString) var).getValue());
        return var.toString();
    }

    public boolean equals(Object o)
    {
        return (o instanceof SnmpVar) && var.equals(((SnmpVar) o).var);
    }

    public int hashCode()
    {
        return var.hashCode();
    }
}
