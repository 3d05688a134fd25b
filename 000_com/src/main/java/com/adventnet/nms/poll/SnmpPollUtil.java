package com.adventnet.nms.poll;

import com.adventnet.snmp.beans.SnmpRequestServer;

import java.math.BigInteger;

/**
 * SNMP helpers of the data collectors: 64-bit counter arithmetic and the v3 settings of a
 * request.
 */
class SnmpPollUtil
{
    /** 2^64, where a Counter64 wraps. */
    private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64);

    BigInteger getMax()
    {
        return MAX;
    }

    /** A Counter64 sample kept in a long, as the unsigned value it was. */
    BigInteger getLastVal(long value)
    {
        BigInteger v = BigInteger.valueOf(value);
        return value < 0 ? v.add(MAX) : v;
    }

    /** Sends the request as SNMPv3 with the polled data's user and context. */
    void setVersionThree(PolledData pd, SnmpRequestServer server)
    {
        server.setSnmpVersion(3);
        server.setPrincipal(pd.getUserName());
        server.setContextName(pd.getContextName());
    }
}
