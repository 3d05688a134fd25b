// Part of the stand-in for the maker's SNMP library, not a class of that library: the one SNMP4J
// session (UDP, v1/v2c/v3 with USM) that the stand-in's classes send through.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class Snmp4jEngine
{
    private static Snmp snmp;
    private static USM usm;

    private Snmp4jEngine()
    {
    }

    public static synchronized Snmp snmp() throws IOException
    {
        if (snmp == null) {
            usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(usm);
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
        }
        return snmp;
    }

    public static synchronized USM usm() throws IOException
    {
        snmp();
        return usm;
    }

    public static MPv3 mpv3() throws IOException
    {
        return (MPv3) snmp().getMessageDispatcher().getMessageProcessingModel(MPv3.ID);
    }

    public static UdpAddress address(String host, int port) throws IOException
    {
        return new UdpAddress(InetAddress.getByName(host), port <= 0 ? 161 : port);
    }

    /**
     * A target for version 0 (v1), 1 (v2c) or 3 (v3, the principal as a USM user without
     * authentication or privacy, added to the user table when missing).
     */
    public static AbstractTarget<UdpAddress> target(String host, int port, String community, int version,
            String principal, long timeoutMillis, int retries) throws IOException
    {
        AbstractTarget<UdpAddress> t;
        if (version == 3) {
            OctetString user = new OctetString(principal == null ? "" : principal);
            if (usm().getUserTable().getUser(user) == null)
                usm().addUser(user, new UsmUser(user, null, null, null, null));
            UserTarget<UdpAddress> ut = new UserTarget<>();
            ut.setSecurityName(user);
            ut.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
            ut.setVersion(SnmpConstants.version3);
            t = ut;
        } else {
            CommunityTarget<UdpAddress> ct = new CommunityTarget<>();
            ct.setCommunity(new OctetString(community == null ? "public" : community));
            ct.setVersion(version == 0 ? SnmpConstants.version1 : SnmpConstants.version2c);
            t = ct;
        }
        t.setAddress(address(host, port));
        t.setTimeout(timeoutMillis);
        t.setRetries(retries);
        return t;
    }

    public static PDU newPDU(int version, String contextName)
    {
        if (version != 3) return version == 0 ? new org.snmp4j.PDUv1() : new PDU();
        ScopedPDU p = new ScopedPDU();
        if (contextName != null) p.setContextName(new OctetString(contextName));
        return p;
    }
}
