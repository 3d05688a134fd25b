/*
 * Sends each polled data's TL1 command synchronously to the device behind the batch and stores the
 * parsed values as one collected result. collectData validates the batch like the asynchronous
 * collector: the first non-null entry must lead to a TL1Node or TL1Interface with a session and an
 * IP address. It then calls collectDataSync for every non-null entry; all of them share one
 * CollectedInfo stamped with the current time and the first entry's agent, which is finally passed
 * to StoreData. collectDataSync reads the "response" and "componentId" user properties, builds a
 * TL1Property from the parsed command, sends it, and converts the reply through convertResponse,
 * getStatsData and convertTL1Line. Most failure paths still add the entry to the CollectedInfo,
 * several with an error message.
 */
package com.adventnet.nms.poll.tl1;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.ProtocolProvider;
import com.adventnet.nms.poll.StoreData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.topodb.tl1.TL1Interface;
import com.adventnet.nms.topodb.tl1.TL1Node;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.message.TL1TextBlock;
import com.adventnet.tl1.parser.TL1InputMessageParser;
import com.adventnet.tl1.parser.TL1MessageParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* <code> TL1DataCollectorSync </code> class collects TL1 data synchronously.
* Each polled data's command is sent to the device and the response is
* stored as collected data.
*/
public class TL1DataCollectorSync implements ProtocolProvider
{
	/**
	 * These handles are filled lazily by collectData and kept for later calls, so a lookup is
	 * retried only while its field is still null.
	 */
	private TopoAPI tapi = null;
	private PollAPI papi = null;
	private ManagementServer mSvr = null;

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

		if(papi == null)
		{
				papi           =(PollAPI)NmsUtil.getAPI( "PollAPI" );
		}

		if(tapi == null)
		{
			tapi           = ( TopoAPI )NmsUtil.getAPI( "TopoAPI" );
		}

		if( mSvr == null)
		{
			mSvr =         ManagementServer.getInstance();
		}

		if( papi == null || tapi == null || mSvr == null )
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - API handle is NULL :" ),2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: TopoAPI           : " + tapi ),2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: PollAPI           : " + papi ),2 );
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Management Server : " + mSvr ),2 );
			return;
		}
		ManagedObject obj      = null;

		try
		{
			if( firstPd.getParentObj() != null )
			{
				// The object is fetched with checkOut rather than the getByName call the
				// asynchronous collector uses.
				obj = tapi.checkOut( firstPd.getParentObj(),0,false,true);
			}

			if( obj == null || !( obj instanceof TL1Node || obj instanceof TL1Interface ) )
			{
				if( firstPd.getAgent() != null )
				{
					obj=tapi.checkOut( firstPd.getAgent(),0,false,true);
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
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error - Invalid SessionId : " + obj.getName() ),2 );
			return;
		}

		String ipaddress = (( TopoObject )obj).getIpAddress();

		if(ipaddress == null)
		{
			NmsLogMgr.POLLERR.log( NmsUtil.GetString( "TL1: Error -  Can't get the TL1 Interface IP Address : " ) + obj.getName(),2 );
			return;
		}

		// One CollectedInfo gathers the results of every entry in the batch. The time is read
		// once, so all values in this poll share the same timestamp.
		CollectedInfo ci = new CollectedInfo();
		long currentTime = System.currentTimeMillis();
		ci.setTime( currentTime );
		ci.setAgent( firstPd.getAgent() );

		for ( int i = 0; i < pdatas.size() ; i ++ )
		{
			PolledData pdata = (PolledData )( pdatas.elementAt( i ) );
			if (pdata != null)
			{
				collectDataSync(ci, pdata, obj, ipaddress);
			}
		}

		// The batch is stored even if every entry failed. The created StoreData object is not
		// kept.
		new StoreData(ci);
	}

	/**
	 * Collects one entry into ci. The oid holds the TL1 command text, while the parameter list and
	 * the component id come from the polled data looked up by key through PollAPI, not from pdata
	 * itself. Early exits add pdata to ci so it is still stored.
	 */
	private void collectDataSync(CollectedInfo ci, PolledData pdata, ManagedObject obj, String ipaddress)
	{
		try
		{
			String command = pdata.getOid();

			if (command == null)
			{
				ci.addPolledData(pdata);
				return;
			}

			PolledData userpdata = null;
			String response = null;
			String componentId = null;
			try
			{
				if (pdata.getKey() == null)
				{
					ci.addPolledData(pdata);
					return;
				}
				// userpdata is also the object that later receives the values, after it is cast or
				// converted to MultiplePolledData.
				userpdata = papi.getPolledData(pdata.getKey());
				if( userpdata == null )
				{
					ci.addPolledData(pdata);
					return;
				}
				// "response" is a comma-separated list of parameter names to pick out of the
				// reply, for example "a,b".
				response = userpdata.getUserProperty("response");
				if (response == null)
				{
					ci.addPolledData(pdata);
					return;
				}
				// componentId may be null; getStatsData then reads only the first response line.
				componentId = userpdata.getUserProperty("componentId");
			}
			catch(Exception ex)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Cannot get the Polled Data from the database for : ")+pdata.getKey()
					+NmsUtil.GetString(" : Cannot get the user properties"), ex);
				ci.addPolledData(pdata);
				return;
			}

			TL1Property tl1P = new TL1Property();
			tl1P.setTargetHost(ipaddress);
			// The APPEND_FRONT and APPEND_END user properties of the managed object are copied
			// onto the request only when they are set.
			String appendFront = obj.getUserProperty("APPEND_FRONT");
			String appendEnd = obj.getUserProperty("APPEND_END");

			if( appendFront != null)
			{
				tl1P.setUserProperty( "APPEND_FRONT",appendFront );
			}

			if( appendEnd != null )
			{
				tl1P.setUserProperty( "APPEND_END",appendEnd );
			}

			// collectData has already checked that obj is a TL1Node or TL1Interface, so the else
			// branch is always a TL1Interface.
			if(obj instanceof TL1Node)
			{
				tl1P.setTargetPort( String.valueOf( ( ( TL1Node )obj ).getTl1port()));
				tl1P.setConnectionHandler( ( ( TL1Node )obj ).getConnectionHandler());
				tl1P.setSessionId(( ( TL1Node )obj ).getSessionId());
			}
			else
			{
				tl1P.setTargetPort( String.valueOf( ( ( TL1Interface )obj ).getTl1port()));
				tl1P.setConnectionHandler( ( ( TL1Interface )obj ).getConnectionHandler());
				tl1P.setSessionId(( ( TL1Interface )obj ).getSessionId());
			}
			// Asks for a string result; convertResponse still accepts results that are already
			// parsed message objects.
			tl1P.setResultType(Property.RESULT_STRING);

			//parse the command using the TL1InputMessageParser and set properties in the tl1prop
			try
			{
				// The command is parsed so that each part can be set separately on the request.
				// Parts that are absent are left unset.
				TL1InputMessageParser inParser = new TL1InputMessageParser();
				TL1InputMessage inMess = (TL1InputMessage)inParser.createTL1Message(command);

				//setting command code , target id, access id, general block and message payload block
				if(inMess.getCommandCode()!=null)
				{
					tl1P.setCommandCode(inMess.getCommandCode().toString());
				}

				if(inMess.getTargetId()!=null)
				{
					tl1P.setTargetId(inMess.getTargetId());
				}

				if(inMess.getAccessId() !=null)
				{
					tl1P.setAccessId( inMess.getAccessId().toString());
				}

				if(inMess.getGeneralBlock() !=null)
				{
					tl1P.setGeneralBlock( inMess.getGeneralBlock().toString());
				}

				if(inMess.getMessagePayloadBlock() !=null)
				{
					tl1P.setMessagePayloadBlock( inMess.getMessagePayloadBlock().toString());
				}
			}
			catch(Exception ex)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error parsing Input Command : ")+command,ex);
				ci.addPolledData(pdata);
				return;
			}

			// A null result is recorded as a timeout, both in the log and as the entry's error
			// message.
			ManagementServerResultEvent resultEv = mSvr.syncSend(tl1P);

			if(resultEv == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: resultEv == NULL"), 2);
				ci.addPolledData(pdata);
				NmsLogMgr.POLLERR.log( "Request timed out for command: " + command + "sent to device: " + ipaddress ,2);
				ci.setErrorMessage( pdata , "Request timed out" );
				return;
			}

			TL1Message resultMess = convertResponse(resultEv);

			if( resultMess == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Response Message == NULL"), 2);
				ci.addPolledData(pdata);
				ci.setErrorMessage( pdata , "No Response Received" );
				return;
			}

			// An acknowledgment with code IP or PF leaves pdata out of ci entirely. Any other
			// acknowledgment code adds pdata without an error message.
			if( resultMess instanceof TL1AckMessage)
			{
				String ackCode  = ( ( TL1AckMessage )resultMess ).getAckCode();

				if(ackCode.equals("IP") || ackCode.equals("PF"))
				{
					// "IP" and "PF" acknowledgments: nothing is recorded for this data
				}
				else
				{
					ci.addPolledData(pdata);
				}
				return;
			}

		TL1ResponseMessage resMess = ( TL1ResponseMessage )resultMess;

		// Only the completion code COMPLD counts as success, ignoring case and surrounding spaces.
		// Any other code is stored with an error message.
		if(! ( resMess.getResponseId().getCompletionCode().trim().equalsIgnoreCase( "COMPLD" ) ) )
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Response Message is not successful : ")+resMess.getResponseId().getCompletionCode(), 2);
			ci.addPolledData(pdata);
			ci.setErrorMessage(pdata , "TL1Response received not successful");
			return;
		}

		TL1TextBlock textblock = resMess.getTextBlock();
		if( textblock == null )
		{
			ci.addPolledData(pdata);
			NmsLogMgr.POLLERR.log( "Response received without TextBlock -- No Data collected for  " + command + "sent to device: " + ipaddress ,2);
			ci.setErrorMessage(pdata , "No Data Collected");
			return;
		}
		Vector tl1LineV   	= ( ( TL1ResponseMessage )resultMess ).getTextBlock().getTL1LineList();

		// An empty line list adds pdata without an error message, unlike a missing text block.
		if(tl1LineV ==null || tl1LineV.size()==0)
		{
			ci.addPolledData(pdata);
			return;
		}

		Hashtable p = getStatsData( response, componentId, tl1LineV );

		if( p == null || p.size() == 0 )
		{
			ci.addPolledData(pdata);
			NmsLogMgr.POLLERR.log( "Response received did not contain the required data -- No Data collected for  " + command + "sent to device: " + ipaddress ,2);
			ci.setErrorMessage(pdata , "No Data Collected");
			return;
		}
		MultiplePolledData mpd = null;

		// Values are stored only for polled data flagged as multiple. If the flagged object is not
		// a MultiplePolledData instance, a new one is built with the same id and properties.
		if( userpdata.getIsMultiplePolledData())
		{
			try
			{
				mpd = (MultiplePolledData)userpdata;
			}
			catch(ClassCastException ccex)
			{
				mpd = new MultiplePolledData();
				mpd.setId(userpdata.getId());
				mpd.setProperties(userpdata.getProperties());
			}
		}
		else
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - PolledData not configured as multiple in Polling.conf"), 2);
			ci.addPolledData(pdata);
			return;
		}

		// Each map key becomes the instance key passed to setValue. A value that parses as a long,
		// such as "42", is stored as a number; others, such as "1.5" or "up", are stored as
		// strings.
		Enumeration e = p.keys();
		while(e.hasMoreElements())
		{
			String param = (String)e.nextElement();

			if(p.get(param) != null)
			{
				String value = (String)p.get(param);
				boolean islong = false;
				long valLong = 0;
				try
				{
					valLong = Long.parseLong(value);
					islong = true;
				}
				catch(NumberFormatException nfe)
				{
				}
				if(islong)
				{
					ci.setValue( mpd , valLong , param);
				}
				else
				{
					ci.setValue( mpd , value , param);
				}

			}
		}
			return;
		}
		catch(Exception ex)
		{
			// Any unexpected exception from the steps above ends here; pdata is logged but not
			// added to ci.
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error collecting stats data"), ex);
			return;
		}
	}

	/**
	 * Picks the requested parameters out of the response lines. Without a usable component id,
	 * only the first line is read and the keys are the parameter names. With one, every line is
	 * scanned, and each key is that line's component value, then "---", then the parameter name.
	 */
	private Hashtable getStatsData( String response, String componentId, Vector tl1LineV )
	{
		if( response == null || tl1LineV == null || tl1LineV.size() == 0 )
		{
			return null;
		}

		int compId = -1;

		boolean isMultipleComponent = false;
		// Worked cases: "3" gives compId 3 and multiple mode; "-1" gives single mode; a non-number
		// such as "aid" also gives multiple mode, where it is looked up as a parameter name in
		// each line.
		if( componentId != null)
		{
			try
			{
				compId = Integer.parseInt( componentId );

				if( compId >= 0 )
				{
					isMultipleComponent = true;
				}
				else
				{
					compId = -1;
				}
			}
			catch( NumberFormatException nfex)
			{
				compId = -1;
				isMultipleComponent = true;
			}
		}
		Hashtable ht = new Hashtable();
		Vector responseV  = new Vector();

		// StringTokenizer skips empty tokens, so "a,,b" yields the two names a and b.
		StringTokenizer strTok = new StringTokenizer( response, "," );
		while( strTok.hasMoreTokens() )
		{
			responseV.addElement( strTok.nextToken() );
		}

		if( ! isMultipleComponent )
		{
			// In single mode only element 0 is read, and only if it is a TL1Line; otherwise the
			// empty table is returned.
			if( tl1LineV.elementAt( 0 ) instanceof TL1Line )
			{
				TL1Line tl1Line = ( TL1Line )tl1LineV.elementAt( 0 );
				Hashtable p = convertTL1Line( tl1Line, false );
				if( p == null || p.size() == 0 )
				{
					return ht;
				}
				for ( int j = 0; j < responseV.size(); j ++ )
				{
					String x = responseV.elementAt( j ).toString();
					// With pdef false, unnamed values are folded under "position_defined", so only
					// named parameters can match here.
					String y = ( String )p.get( responseV.elementAt( j ) );
					if( y != null )
					{
					ht.put( x, y );
					}
				}
			}
		}
		else
		{
			for( int i = 0; i < tl1LineV.size(); i ++ )
			{
				Hashtable p = null;
				if( tl1LineV.elementAt( i ) instanceof TL1Line )
				{
					TL1Line tl1Line = ( TL1Line )tl1LineV.elementAt( i );
					p = convertTL1Line( tl1Line, true );
					if( p == null || p.size() == 0 )
					{
						continue;
					}
					// With pdef true, unnamed values are keyed by position, so a componentId of
					// "0" matches the first unnamed value. Lines without that key are skipped.
					if( p.get( componentId ) == null )
					{
						continue;
					}
					for ( int j = 0; j < responseV.size(); j ++ )
					{
						// Example: a line with unnamed values "1-1" and "5" followed by cpu=12,
						// componentId "0" and response "cpu", gives the key "1-1---cpu" with value
						// "12".
						String x = p.get( componentId ).toString() + "---" + responseV.elementAt( j ).toString();
						String y = ( String )p.get( responseV.elementAt( j ) );
						if( y != null )
						{
						ht.put( x, y );
						}
					}
				}
			}
		}
		return ht;
	}

	/**
	 * Returns the reply as a TL1Message, or null. Integer and Long results give null, which
	 * collectDataSync records as "No Response Received". Any other non-message type is cast to
	 * String; a type that is not a String throws ClassCastException, which collectDataSync's outer
	 * catch logs.
	 */
	private TL1Message convertResponse( ManagementServerResultEvent rev )
	{
		if( rev == null )
		{
			return null;
		}
		String resMessStr = null;

		Object result = rev.getResult();
		if( result == null )
		{
			return null;
		}

		if( result instanceof Integer )
		{
			return null;
		}

		if( result instanceof Long )
		{
			return null;
		}

		if( result instanceof TL1ResponseMessage )
		{
			return ( TL1Message )result;
		}

		if( result instanceof TL1AckMessage )
		{
			return ( TL1Message )result;
		}

		resMessStr = ( String )result;
		if( resMessStr == null )
		{
			return null;
		}

		// Textual markers are turned back into control characters before parsing. Because "<CR>\n"
		// is replaced first, "<CR>\n<LF>" becomes "\r\n".
		resMessStr = findAndReplace(resMessStr, "<CR>\n", "\r");
		resMessStr = findAndReplace(resMessStr, "<LF>", "\n");

		try
		{
			TL1MessageParser parser = new TL1MessageParser();
			TL1Message tl1mesg      = (TL1Message)parser.createTL1Message(resMessStr);
			return tl1mesg;
		}
		catch(Exception ex)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error parsing Response Message : ")+resMessStr, ex);
			return null;
		}
	}

	/**
	 * Flattens a line's blocks of parameters into one map. Named parameters map name to value.
	 * Unnamed ones are keyed by their position when pdef is true, or appended to
	 * "position_defined" when it is false. Example with pdef true: a=1, then unnamed x, then b
	 * with a null value gives {a=1, "1"=x}.
	 */
	private Hashtable convertTL1Line( TL1Line tl1Line, boolean pdef )
	{
		Hashtable p = new Hashtable();
		if( tl1Line == null )
		{
			return p;
		}
		Vector blockV     		= tl1Line.getBlock();
		if(blockV ==null || blockV.size()==0)
		{
			return p;
		}

		// position counts only the parameters that carry a value
		int position =0;
		for (int i=0;i<blockV.size();i++)
		{
			Vector paramV = ( Vector )blockV.elementAt( i );

			if(paramV !=null && paramV.size()!=0)
			{
				for (int j=0;j<paramV.size();j++)
				{
				TL1Param param = (TL1Param)paramV.elementAt(j);
					if(param !=null)
					{
						String paramName  = param.getParamName();
						String paramValue = param.getParamValue();
						if( paramValue == null || paramValue.trim().equalsIgnoreCase( "null" ) )
						{
							continue;
						}

						if( paramName == null || paramName.trim().equalsIgnoreCase( "null" ) )
						{
							if( pdef )
							{
								p.put( String.valueOf( position ), paramValue );
							}
							else
							{
								if( p.get( "position_defined" ) == null )
								{
									// Starting from an empty string makes the first value produce
									// "#x", then "#x#y" for the next one.
									p.put( "position_defined", new String() );
								}
								String position_def = ( String )p.get( "position_defined" );
								p.put( "position_defined", position_def + "#" + paramValue );
							}
						}
						else
						{
							p.put( paramName, paramValue );
						}
						position++;
					}	//if(param !=null)
				}
			}
		}//for()
		return p;
	}

	/**
	 * Replaces every occurrence from left to right, without overlap. Replaced text is not scanned
	 * again, so ("a<LF>b<LF>", "<LF>", "\n") gives "a\nb\n".
	 */
	private String findAndReplace(String str, String find, String replace)
	{
		String des = new String();

		while(str.indexOf(find)!=-1)
		{
			des+=str.substring(0,str.indexOf(find));
			des+=replace;
			str=str.substring(str.indexOf(find)+find.length());
		}
		des+=str;
		return des;
	}
}
