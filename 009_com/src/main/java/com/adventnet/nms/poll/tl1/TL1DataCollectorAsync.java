/*
 * Checks that a batch of polled data can be collected over TL1, then hands the whole batch to a
 * TL1DataCollectionListener for asynchronous polling. collectData treats the first non-null entry
 * as the representative of the batch. That entry must have protocol "TL1", and its parent object
 * (or its agent, as a fallback) must resolve in the topology to a TL1Node or TL1Interface that has
 * a known session id and an IP address. If any check fails, the method logs to the poll error log
 * and returns without collecting anything.
 */
package com.adventnet.nms.poll.tl1;

import com.adventnet.management.ManagementServer;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.topodb.tl1.TL1Interface;
import com.adventnet.nms.topodb.tl1.TL1Node;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

/**
* <code> TL1DataCollectorAsync </code> class collects TL1 data asynchronously.
* The polled data are handed to a <code>TL1DataCollectionListener</code>, which
* sends the commands and handles the responses.
*/
public class TL1DataCollectorAsync implements ProtocolProvider
{
	/**
	* Overrides the method in <code>ProtocolProvider</code> interface. Will
	* be called to collect the data
	*
	* @param pdatas Vector of PolledData instances.
	*/
	public void collectData(Vector pdatas)
	{
		if( ( pdatas == null ) || ( pdatas.size() == 0 ) )
		{
			return;
		}

		// Only the first non-null entry is checked; the other entries are not inspected here and
		// go to the listener as they are.
		PolledData firstPd = null;
		for (int i = 0; i < pdatas.size(); i++)
		{
			if (pdatas.elementAt(i) != null)
			{
				firstPd = (PolledData)pdatas.elementAt(i);
				break;
			}
		}

        if (firstPd == null)
        {
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - All PollData are NULL" ),2 );
            return;
        }

		if( ! firstPd.getProtocol().equals( "TL1" ) )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Wrong Configuration : TL1 Data Collection cannot be done for Non TL1 Protocol data" ),2 );
			return;
		}

		// These handles are looked up again on every call; the synchronous collector caches them
		// in fields instead.
		PollAPI papi           = ( PollAPI )NmsUtil.getAPI( "PollAPI" );
		TopoAPI tapi           = ( TopoAPI )NmsUtil.getAPI( "TopoAPI" );
		ManagementServer mSvr = ManagementServer.getInstance();

		if( papi == null || tapi == null || mSvr == null )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - API handle is NULL :" ),2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: TopoAPI           : " ) + tapi,2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: PollAPI           : " ) + papi,2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Management Server : " ) + mSvr,2 );
			return;
		}
		ManagedObject obj      = null;

		try
		{
			if( firstPd.getParentObj() != null )
			{
				obj = tapi.getByName(firstPd.getParentObj());
			}

			// A parent that is missing or is not a TL1 object falls back to the agent name. If the
			// agent is null, obj keeps the non-TL1 parent and is rejected by the type check below.
			if( obj == null || !( obj instanceof TL1Node || obj instanceof TL1Interface ) )
			{
				if( firstPd.getAgent() != null )
				{
					obj=tapi.getByName(firstPd.getAgent());
				}
			}
		}
		catch(Exception rex)
		{
			NmsLogMgr.POLLERR.fail( NmsUtil.GetString( "TL1: Error - Can't get the ManagedObject of the PolledData : " ) + firstPd,rex );
			return;
		}

		if( obj == null )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Can't get the ManagedObject of the PolledData : " ) + firstPd,2 );
			return;
		}

		if( ! ( obj instanceof TL1Node || obj instanceof TL1Interface ) )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Wrong Configuration : TL1 Data Collection cannot be done for Non TL1 object : " ) + obj.getName(),2 );
			return;
		}

		// The value "unknown" is handled the same as null, so an object whose session id is still
		// "unknown" is never polled.
		String sessionId = "unknown";

		if(obj instanceof TL1Node)
		{
			sessionId = ((TL1Node)obj).getSessionId();
		}
		else
		{
			sessionId = ((TL1Interface)obj).getSessionId();
		}

		if( sessionId == null || sessionId.equals( "unknown" ) )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Invalid SessionId : " ) + obj.getName(),2 );
			return;
		}

		String ipaddress = (( TopoObject )obj).getIpAddress();

		if(ipaddress == null)
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Can't get the TL1 Interface IP Address : " ) + obj.getName(),2 );
			return;
		}

		// The listener receives the full vector, null entries included, together with the resolved
		// object, its address and the poll API.
		TL1DataCollectionListener tl1PollListener = new TL1DataCollectionListener( pdatas,obj,ipaddress,papi );
		tl1PollListener.asyncPoll();
	}
}
