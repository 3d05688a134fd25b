package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

/**
 * One asynchronous SNMP probe of a host, sent through the shared session of SnmpAsyncPing. It
 * holds the communities, ports and versions to try; setCorrectParameters starts at the first of
 * each, and setNextParameters moves to the next combination (community first, then port, then
 * version) so that the receiver of a timeout can send the probe again.
 */
public class AdvanceSRS
{
	private final SnmpSession session;
	private String remoteHost;
	private Vector communities = new Vector();
	private Vector ports = new Vector();
	private String[] versions = new String[0];
	private int communityIndex, portIndex, versionIndex;
	private String community = "public";
	private int remotePort = 161;
	private int version = 0;
	private int retries;
	private int timeout = 5000;
	private SnmpOID[] oids = new SnmpOID[0];
	private int requestID;

	public AdvanceSRS(SnmpSession session)
	{
		this.session = session;
	}

	public void setRemoteHost(String host) { remoteHost = host; }
	public String getRemoteHost() { return remoteHost; }
	public void setMultipleCommunities(Vector communities) { this.communities = communities; }
	/** Integer ports. */
	public void setMultiplePorts(Vector ports) { this.ports = ports; }
	/** "v1", "v2" or "v3". */
	public void setMultipleVersions(String[] versions) { this.versions = versions; }
	public void setCommunity(String community) { this.community = community; }
	public void setRemotePort(int port) { remotePort = port; }
	/** 0 for v1, 1 for v2c, 3 for v3. */
	public void setSnmpVersion(int version) { this.version = version; }
	public void setRetries(int retries) { this.retries = retries; }
	public void setTimeoutInMilliSec(int timeout) { this.timeout = timeout; }
	public void setSnmpOIDList(SnmpOID[] oids) { this.oids = oids; }
	public void populateRequestID(int id) { requestID = id; }

	/** Takes the first community, port and version of the lists given. */
	public void setCorrectParameters()
	{
		communityIndex = portIndex = versionIndex = 0;
		apply();
	}

	/** Moves to the next combination; false when every one has been tried. */
	public boolean setNextParameters()
	{
		if (++communityIndex >= communities.size()) {
			communityIndex = 0;
			if (++portIndex >= ports.size()) {
				portIndex = 0;
				if (++versionIndex >= versions.length) {
					versionIndex = versions.length;
					return false;
				}
			}
		}
		apply();
		return true;
	}

	private void apply()
	{
		if (communityIndex < communities.size()) community = (String) communities.elementAt(communityIndex);
		if (portIndex < ports.size()) remotePort = ((Integer) ports.elementAt(portIndex)).intValue();
		if (versionIndex < versions.length)
			version = "v3".equals(versions[versionIndex]) ? 3 : "v2".equals(versions[versionIndex]) ? 1 : 0;
	}

	/** Sends a GET of the OID list with the current combination and the populated request ID. */
	public void sendPDU() throws SnmpException
	{
		SnmpPDU pdu = new SnmpPDU();
		pdu.setCommand((byte) -96);
		pdu.setRemoteHost(remoteHost);
		pdu.setRemotePort(remotePort);
		pdu.setCommunity(community);
		pdu.setVersion(version);
		pdu.setRetries(retries);
		pdu.setTimeout(timeout);
		pdu.setReqid(requestID);
		for (int i = 0; i < oids.length; i++)
			pdu.addVariableBinding(new SnmpVarBind(oids[i], new SnmpNull()));
		session.send(pdu);
	}
}
