// Stand-in for the maker's SNMP library (com.adventnet.snmp.snmp2.SnmpCounter64): an SNMP Counter64.
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;

import org.snmp4j.smi.Counter64;

public class SnmpCounter64 extends SnmpVar
{
    /** From eight big-endian bytes. */
    public SnmpCounter64(byte[] bytes)
    {
        super(new Counter64(new BigInteger(1, bytes).longValue()));
    }

    SnmpCounter64(Counter64 v)
    {
        super(v);
    }

    public BigInteger toBigInteger()
    {
        return new BigInteger(Long.toUnsignedString(((Counter64) var).getValue()));
    }
}
