package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.AdvanceSRS;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The answers of a network's asynchronous system-group probes (SnmpAsyncPing). multiRequest holds
 * the probes still out, by request ID. A probe that fails or times out tries its next community,
 * port and version; one that has tried them all, and each address handed to putIcmpNodes, waits
 * for the ICMP test. executeTask hands one waiting answer at a time to the network's node set-up.
 */
public class AdvanceNetSearcher implements SnmpClient
{
	public Hashtable multiRequest = new Hashtable();

	private final Vector results = new Vector();
	private boolean requestComplete = false;

	/** Whether the pass over the network has sent all its probes. */
	public void setRequestComplete(boolean complete)
	{
		requestComplete = complete;
	}

	public boolean isRequestComplete()
	{
		return requestComplete;
	}

	/** An address that gets only the ICMP test. */
	public void putIcmpNodes(String ipaddr)
	{
		results.addElement(new Object[] { ipaddr, null });
	}

	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
	{
		String key = String.valueOf(requestID);
		AdvanceSRS srs = (AdvanceSRS) multiRequest.get(key);
		if (srs == null)
		{
			return false;
		}
		if (pdu == null || pdu.getErrstat() != 0)
		{
			try
			{
				if (srs.setNextParameters())
				{
					srs.sendPDU();
					return true;
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ") + srs.getRemoteHost(), e);
			}
			pdu = null;
		}
		multiRequest.remove(key);
		results.addElement(new Object[] { srs.getRemoteHost(), pdu });
		return true;
	}

	/**
	 * Hands the oldest waiting answer to the client: the stored device for an SNMP answer, the
	 * ICMP test otherwise. False when no answer waits.
	 */
	public boolean executeTask(NetWatcherClient client, NetWatcher watch)
	{
		Object[] result;
		synchronized (results)
		{
			if (results.isEmpty())
			{
				return false;
			}
			result = (Object[]) results.remove(0);
		}
		try
		{
			((SetupNode) client).deepDiscovery((SnmpPDU) result[1], (String) result[0]);
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while discovering ") + result[0], e);
		}
		return true;
	}
}
