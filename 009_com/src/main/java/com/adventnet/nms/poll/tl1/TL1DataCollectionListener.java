/*
 * Polls a TL1 device for a vector of PolledData entries, sending one asynchronous TL1 command per
 * usable entry and gathering the parsed replies into one CollectedInfo. asyncPoll builds a
 * TL1Property for each entry, tagging it with the entry's index, the parameter names to read and
 * an optional component id, and hands it to the ManagementServer with this listener as the
 * callback. Replies arrive in setProtocolResult or processError, which find the entry again by
 * that index, turn the reply text into name/value pairs and record them. Each entry, whether sent,
 * skipped or failed, adds one to a shared counter, and once the counter equals the vector size the
 * CollectedInfo is passed to StoreData. The synchronized methods keep these counter updates from
 * interleaving.
 */
package com.adventnet.nms.poll.tl1;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.poll.CollectedInfo;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.StoreData;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.tl1.TL1Interface;
import com.adventnet.nms.topodb.tl1.TL1Node;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ParamBlock;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.message.TL1TextBlock;
import com.adventnet.tl1.parser.TL1InputMessageParser;
import com.adventnet.tl1.parser.TL1MessageParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class will collect info from TL1 Device using ProtocolListener
 */ 
public class TL1DataCollectionListener implements ProtocolListener
{
	/**
	 * Entries to poll; a position in this vector is the command number carried in each request,
	 * which the callbacks use to find the entry again, so the vector must keep its order while
	 * replies are pending.
	 */
	Vector pdatas = null ; 
	ManagedObject obj = null;
	String ipaddress = null;
	PollAPI papi = null;
	ManagementServer mSvr = null;
	/**
	 * Accumulates results for all entries and is handed to StoreData once every entry has been
	 * accounted for.
	 */
	CollectedInfo ci = null;
	
	/**
	 * Number of entries finished in any way; checknStoreData compares it to pdatas.size().
	 */
	private int counter = 0;
	/**
	 * asyncsend_counter counts commands handed to the server and callback_counter counts final
	 * callbacks received; finalize compares the two.
	 */
	private int asyncsend_counter = 0;
	private int callback_counter = 0;

	public TL1DataCollectionListener(Vector pdatas,ManagedObject obj,String ipaddress, PollAPI papi)
	{
		this.pdatas = pdatas ;
		this.obj = obj;
		this.ipaddress = ipaddress;
		this.papi = papi;
		mSvr = ManagementServer.getInstance();

		// The collection time is fixed when the listener is built, not when replies arrive.
		ci = new CollectedInfo();
		long currentTime = System.currentTimeMillis();
		ci.setTime(currentTime);
		
		PolledData pd0 = null;
		for(int i = 0; i < pdatas.size(); i++)
		{
			if(pdatas.elementAt(i) != null)
			{
				pd0 = (PolledData) pdatas.elementAt(i);
				break;
			}
		}
		// The agent comes from the first non-null entry, so the vector must hold at least one
		// non-null entry, otherwise pd0 stays null here.
		ci.setAgent(pd0.getAgent());
	}

	protected void finalize()
	{
		// If fewer callbacks than sends arrived before the listener is reclaimed, the partial
		// results are stored here anyway and the mismatch is logged; more callbacks than sends is
		// only logged.
		if(callback_counter <  asyncsend_counter)
		{
			new StoreData(ci);

			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Asynchronous send call backs received  < " + " Asynchronous sends done for data collection : "),2);
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: ") + callback_counter + "  <  " + asyncsend_counter,2);
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Device : ") + obj.getName()  + NmsUtil.GetString(" : PolledData Vector size : ")  + pdatas.size(),2);
		}
		else if(callback_counter >  asyncsend_counter)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Asynchronous send call backs received  > "  + " Asynchronous sends done for data collection : "),2);
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: ") + callback_counter + "  >  " + asyncsend_counter,2);
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Device : ") + obj.getName()  + NmsUtil.GetString(" : PolledData Vector size : ")  + pdatas.size(),2);
		}
	}
	
	public synchronized void asyncPoll()
	{
		// Every entry must add exactly one to counter, either here when it is skipped or in a
		// later callback when it was sent.
		counter = 0;
		for(int i = 0; i < pdatas.size(); i++)
		{
			PolledData pdata = (PolledData) pdatas.elementAt(i);
			// A null entry is counted without being recorded in ci.
			if(pdata == null)
			{
				//remove this from the final mpd
				counter++;
				// If this skip finished the last outstanding entry, the data has just been stored
				// and the loop stops.
				boolean tmp = checknStoreData();
				if(tmp == true) {
					return;
				}
				continue;
			}
			// The entry's OID holds the full TL1 input command text.
			String command = pdata.getOid();
			if(command == null)
			{
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				boolean tmp = checknStoreData();
				if(tmp == true) {
					return;
				}
				continue;
			}

			PolledData userpdata = null;
			String response = null;
			String componentId = null;
			try
			{
				String keyname = pdata.getKey();
				if(keyname == null)
				{
					//remove this from the final mpd
					ci.addPolledData(pdata);
					counter++;
					boolean tmp = checknStoreData();
					if(tmp == true) {
						return;
					}
					continue;
				}

				// The parameter names and component id are read from the PolledData that papi
				// returns for this key, not from the entry in the vector.
				userpdata = papi.getPolledData(keyname);
				if(userpdata == null)
				{
					//remove this from the final mpd
					ci.addPolledData(pdata);
					counter++;
					boolean tmp = checknStoreData();
					if(tmp == true) {
						return;
					}
					continue;
				}
				// "response" is a comma-separated list of parameter names to pick from the reply,
				// as split in getStatsData.
				response = userpdata.getUserProperty("response");
				if(response == null)
				{
					//remove this from the final mpd
					ci.addPolledData(pdata);
					counter++;
					boolean tmp = checknStoreData();
					if(tmp == true) {
						return;
					}
					continue;
				}
				componentId = userpdata.getUserProperty("componentId");
			}
			catch(Exception ex)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Cannot get the Polled Data from the database for : ") + pdata.getKey() + NmsUtil.GetString(" : Cannot get the user properties"),ex);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				boolean tmp = checknStoreData();
				if(tmp == true) {
					return;
				}
				continue;
			}

			TL1Property tl1P = new TL1Property();
			tl1P.setTargetHost(ipaddress);
			//optional user defined properties APPEND_FRONT & APPEND_END of the device are passed on
			String appendFront = obj.getUserProperty("APPEND_FRONT");
			String appendEnd   = obj.getUserProperty("APPEND_END");

			if(appendFront != null) tl1P.setUserProperty("APPEND_FRONT",appendFront);
			if(appendEnd   != null) tl1P.setUserProperty("APPEND_END",appendEnd);

			// Port, connection handler and session come from the node; any other managed object is
			// cast to TL1Interface.
			if(obj instanceof TL1Node)
			{
				tl1P.setTargetPort(String.valueOf(((TL1Node)obj).getTl1port()));

				tl1P.setConnectionHandler(((TL1Node)obj).getConnectionHandler());
				tl1P.setSessionId        (((TL1Node)obj).getSessionId());
			}
			else
			{
				tl1P.setTargetPort(String.valueOf(((TL1Interface)obj).getTl1port()));

				tl1P.setConnectionHandler(((TL1Interface)obj).getConnectionHandler());
				tl1P.setSessionId        (((TL1Interface)obj).getSessionId());
			}

			tl1P.setResultType(Property.RESULT_STRING);

			// Makes this listener the target of the asynchronous reply.
			tl1P.setComponent(this);
			tl1P.setUserProperty("response", response);

			//"componentId" can be "unknown". Before sending to the user it will be converted back to null.
			if(componentId != null) 
			{
				tl1P.setUserProperty("componentId", componentId);
			}
			else
			{
				// A null component id travels as the marker "unknown", which setProtocolResult
				// turns back into null.
				tl1P.setUserProperty("componentId", "unknown");
			}

			// The loop index travels with the request so the callback can locate this entry; the
			// third entry, for example, carries "2".
			tl1P.setUserProperty("command_number", String.valueOf(i));

			try
			{
				TL1InputMessageParser inParser = new TL1InputMessageParser();
				// The command text is parsed so its parts can be set on the property separately; a
				// parse or send failure lands in the catch below and the entry is counted as done.
				TL1InputMessage inMess = inParser.createTL1Message(command);

				if(inMess.getCommandCode() != null) 
					tl1P.setCommandCode(inMess.getCommandCode().toString());
				if(inMess.getTargetId() != null) 
					tl1P.setTargetId(inMess.getTargetId());
				if(inMess.getAccessId() != null) 
					tl1P.setAccessId(inMess.getAccessId().toString());
				if(inMess.getGeneralBlock() != null) 
					tl1P.setGeneralBlock(inMess.getGeneralBlock().toString());	
				if(inMess.getMessagePayloadBlock() != null) 
					tl1P.setMessagePayloadBlock(inMess.getMessagePayloadBlock().toString());	

				mSvr.send(tl1P);
				// Counted only after send returns without throwing; sent entries are not added to
				// counter here, their callbacks do that.
				asyncsend_counter++;
			}
			catch(Exception ex)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error parsing Input Command : ") + command, ex);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				boolean tmp = checknStoreData();
				if(tmp == true) {
					return;
				}
				continue;
			}
		}
	}

	/**
	 * This is the callback method for asynchronous calls.
	 * Note this method has to catch all exceptions
	 * and ensure that setProtocolResult or 
	 * processError is invoked atleast once for each asyncSend call.
	 */
	public synchronized void setProtocolResult(Property prop, Object result)
	{
		try 
		{
			// Every exit path below, the outer catch included, adds one to counter and calls
			// checknStoreData, except the IP and PF acknowledgement branch.
			callback_counter++;

			if(prop == null || result == null) 
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : TL1Property : ") + prop + NmsUtil.GetString(" : Result : ") + result,2);
				//remove this from the final mpd
				counter++;
				checknStoreData();
				return;
			}

			if( ! ( prop instanceof TL1Property) )
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : Property argument not an instanceof TL1Property"),2);
				//remove this from the final mpd
				counter++;
				checknStoreData();
				return;
			}

			TL1Property tl1P = (TL1Property) prop;

			String command_number = tl1P.getUserProperty("command_number");
			if(command_number == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : User property lost : command_number : ") + command_number,2);
				//cannot add this to the final mpd
				counter++;
				checknStoreData();
				return;
			}

			int command_numb = -1;
			try
			{
				// A non-numeric command number becomes -1 and falls into the range check below.
				command_numb = Integer.parseInt(command_number);
			}
			catch(NumberFormatException nfex)
			{
				command_numb = -1;
			}

			if(command_numb < 0 || command_numb >= pdatas.size())
			{
				int limit = pdatas.size() -1;
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : command_number out of limits (0 to ") + limit + ") : " + command_number,2);
				//cannot add this to the final mpd
				counter++;
				checknStoreData();
				return;
			}

			PolledData pdata = (PolledData) pdatas.elementAt(command_numb);

			if(pdata == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error : PolledData at position : ") + command_number + NmsUtil.GetString(" : is : ") + pdata ,2);
				//cannot add this to the final mpd
				counter++;
				checknStoreData();
				return;
			}

			String response = tl1P.getUserProperty("response");

			String componentId = tl1P.getUserProperty("componentId");
			// Reverses the "unknown" marker set in asyncPoll.
			if(componentId.equals("unknown")) 
			{
				componentId = null;
			}

			if(response == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : User property lost : response for command_number : ") + command_number ,2);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			// result may be reply text or an already parsed message; convertResponse handles both.
			TL1Message resMess = convertResponse(result);

			if(resMess == null)
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : Response Message is : ") + resMess + NmsUtil.GetString(" : for command : ") + pdata.getOid() ,2);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			if(resMess instanceof TL1AckMessage)
			{
				String ackCode = ((TL1AckMessage) resMess).getAckCode();
				// Acknowledgements with code IP or PF do not end the command: the callback count
				// is undone and counter is left alone, so another callback for the same command is
				// still awaited. Any other ack code ends the entry without values.
				if((ackCode.equals("IP")) || (ackCode.equals("PF")))
				{
					callback_counter--;
					return;
				}
				else
				{
					//remove this from the final metrick
					ci.addPolledData(pdata);
					counter++;
					checknStoreData();
					return;
				}
			}

			TL1ResponseMessage responseMesg = (TL1ResponseMessage) resMess;

			// Only a completion code equal to COMPLD, ignoring case and surrounding spaces, counts
			// as success.
			if( ! (responseMesg.getResponseId().getCompletionCode().trim().equalsIgnoreCase("COMPLD")) )
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Response Message is not successful : ") + responseMesg + NmsUtil.GetString(" : for command : ") + pdata.getOid() ,2);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			TL1TextBlock textblock = responseMesg.getTextBlock();
			if(textblock == null) 
			{
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}
		
			Vector tl1LineV = responseMesg.getTextBlock().getTL1LineList();
			if(tl1LineV == null || tl1LineV.size() == 0) 
			{
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			// p maps parameter names, or component---name keys, to the values found in the reply
			// lines.
			Hashtable p = getStatsData(response,componentId,tl1LineV);

			if(p == null || p.size() == 0)
			{
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			//make this pdata as multiple polled data
			MultiplePolledData mpd = null;
			// Only entries flagged as multiple polled data receive per-parameter values; others
			// are recorded without values.
			if(pdata.getIsMultiplePolledData())
			{
				//already is a multiplepolleddata
			}
			else
			{
				NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - PolledData not configured as multiple in Polling.conf"),2);
				//remove this from the final mpd
				ci.addPolledData(pdata);
				counter++;
				checknStoreData();
				return;
			}

			// If a flagged entry is not a MultiplePolledData instance, a new one with the same id
			// and properties receives the values instead.
			try
			{
				//already the object is multiplepolleddata object
				mpd = (MultiplePolledData) pdata;
			}
			catch(ClassCastException ccex)
			{
				//build a multiple polled data from the id and properties
				mpd = new MultiplePolledData();
				mpd.setId(pdata.getId());
				mpd.setProperties(pdata.getProperties());
			}

			Enumeration e = p.keys();
			while(e.hasMoreElements())
			{
				String param = (String) e.nextElement();
				if(p.get(param) != null)
				{
					String value = (String)p.get(param);

					boolean islong = false;
					long valLong = 0;
					try
					{
						// Values that parse as a long are stored as numbers, so "42" becomes 42,
						// while "42%" or "IS-NR" stay strings.
						valLong = Long.parseLong(value);
						islong = true;
					}
					catch(NumberFormatException nfe)
					{
						//String value
					}

					if(islong == true)
					{
						//long 
						ci.setValue(mpd,valLong,param);
					}
					else
					{
						//String
						ci.setValue(mpd,value,param);
					}
				}
			}

			// Success path: the entry counts as finished after all its values are set.
			counter++;
			checknStoreData();
		}
		catch(Exception ex) 
		{
			// Any unexpected exception still counts this callback's entry as finished, so the
			// store can be reached.
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error collecting stats data"),ex);
			counter++;
			checknStoreData();
		}
	}
	
	public synchronized void processError(Property prop, int errorIndex, String errorMessage)
	{
		// The entry, if found by its command number, is recorded in ci without values and counted.
		// The property is cast to TL1Property without the type check that setProtocolResult makes.
		callback_counter++;
		TL1Property tl1P = (TL1Property) prop;

		String command_number = tl1P.getUserProperty("command_number");
		if(command_number == null)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : User property lost : command_number : ") + command_number,2);
			//cannot add this to the final mpd
			counter++;
			checknStoreData();
			return;
		}

		int command_numb = -1;
		try
		{
			command_numb = Integer.parseInt(command_number);
		}
		catch(NumberFormatException nfex)
		{
			command_numb = -1;
		}

		if(command_numb < 0 || command_numb >= pdatas.size())
		{
			int limit = pdatas.size() -1;
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - In Call Back : command_number out of limits (0 to ") + limit + ") : " + command_number,2);
			//cannot add this to the final mpd
			counter++;
			checknStoreData();
			return;
		}

		PolledData pdata = (PolledData) pdatas.elementAt(command_numb);

		if(pdata == null)
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error : PolledData at position : ") + command_number + NmsUtil.GetString(" : is : ") + pdata ,2);
			//cannot add this to the final mpd
			counter++;
			checknStoreData();
			return;
		}

		ci.addPolledData(pdata);
		counter++;
		checknStoreData();
	}
		
	public void processError(Property property, Object errorObject)
	{
		//errors are handled by processError(Property, int, String)
	}

	/**
	 * Builds the name-to-value table for one reply. With no component id, or a negative numeric
	 * one, only the first reply line is read and the keys are the requested names themselves. With
	 * a non-negative number or any non-numeric id, every line is read and each key is the line's
	 * component value, "---", and the name.
	 */
	private Hashtable getStatsData(String response, String componentId, Vector tl1LineV)
	{
		if(response == null || tl1LineV == null || tl1LineV.size() == 0) 
		{
			return null;
		}

		int compId = -1;
		boolean isMultipleComponent = false;
		// For example "2" or "AID" selects the multi-line mode while "-1" stays single-line;
		// compId itself is not read after this block.
		if(componentId != null)
		{
			try
			{
				compId = Integer.parseInt(componentId);
				if(compId >= 0)
				{
					isMultipleComponent = true;
				}
				else
				{
					compId = -1;
				}
			}
			catch(NumberFormatException nfex)
			{
				compId = -1;
				isMultipleComponent = true;
			}
		}

		Hashtable ht = new Hashtable();
		Vector responseV = new Vector();

		// "CPU,MEM" yields the names CPU and MEM; StringTokenizer drops empty tokens, so
		// "CPU,,MEM" gives the same two.
		StringTokenizer strTok = new StringTokenizer(response, ",");
		while(strTok.hasMoreTokens())
		{
			responseV.addElement(strTok.nextToken());
		}

		if(isMultipleComponent == false)
		{
			if(tl1LineV.elementAt(0) instanceof TL1Line)
			{
				TL1Line tl1Line = (TL1Line) tl1LineV.elementAt(0);

				//single component: only the first line is used
				Hashtable p = convertTL1Line(tl1Line,false);
				if(p == null || p.size() == 0) 
				{
					return ht;
				}
	
				for(int j = 0; j < responseV.size(); j++)
				{
					String x = (String) responseV.elementAt(j);
					String y = null;
					if(x != null) y = (String) p.get(responseV.elementAt(j));
					if(y != null)
					{
						ht.put(x,y);
					}
				}
			}
		}
		else
		{
			for(int i=0 ; i<tl1LineV.size();i++)
			{
				Hashtable p = null;
				if(tl1LineV.elementAt(i) instanceof TL1Line)
				{
					TL1Line tl1Line = (TL1Line) tl1LineV.elementAt(i);

					//multiple components: each line holding the component id contributes values
					p = convertTL1Line(tl1Line,true);
					if(p == null || p.size() == 0) 
					{
						continue;
					}

					//here the componentId is the value of param
					if(p.get(componentId) == null) continue;

					for(int j = 0; j < responseV.size(); j++)
					{
						// Example: componentId "0", a line whose first value is unnamed "SLOT-1"
						// and which holds CPU=40, and response "CPU" give key "SLOT-1---CPU" with
						// value "40".
						String x = (String) p.get(componentId) + "---" + (String) (responseV.elementAt(j));
						String y = (String) p.get(responseV.elementAt(j));
						if(y != null && p.get(componentId) != null)
						{
							ht.put(x,y);
						}
					}
				}
			}
		}
		return ht;
	}

	private TL1Message convertResponse(Object result)
	{
		String resMessStr = null;
		
		// Null and numeric results yield null, so the caller records the entry without values.
		if(result == null) return null;
		

		if(result instanceof Integer)
		{
			//numeric results are not converted to a TL1 message
			return null;
		}

		if(result instanceof Long)
		{
			//numeric results are not converted to a TL1 message
			return null;
		}

		if(result instanceof TL1ResponseMessage)
		{
			return (TL1Message) result;
		}

		if(result instanceof TL1AckMessage)
		{
			return (TL1Message) result;
		}

		// Any other result is cast to String; another type throws ClassCastException, which the
		// outer catch in setProtocolResult counts as finished.
		resMessStr = (String) result;

		if(resMessStr == null) return null;
		
		// The tokens <CR> and <LF> in the text become real control characters before parsing, so
		// "X<CR>\nY<LF>" becomes "X\rY\n"; <CR> is replaced only when a newline follows it.
		resMessStr = findAndReplace(resMessStr,"<CR>\n","\r");
		resMessStr = findAndReplace(resMessStr,"<LF>","\n");

		try
		{
			//It is supposed to be tl1mesg
			//Try the parsing using tl1 parser and get the values
			TL1MessageParser resParser = new TL1MessageParser();
			TL1Message tl1mesg = resParser.createTL1Message(resMessStr);
			return tl1mesg;
		}
		catch(Exception ex)
		{
			// A reply the parser rejects is logged and yields null, so the entry is recorded
			// without values.
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("TL1: Error parsing Response Message : ") + resMessStr, ex);
			return null;
		}
	}


	/**
	 * Flattens one reply line into a table. Named parameters map name to value, a later duplicate
	 * overwriting an earlier one. Unnamed ones are keyed by their position when pdef is true, or
	 * joined under "position_defined", each prefixed with "#", when it is false.
	 */
	private Hashtable convertTL1Line(TL1Line tl1Line, boolean pdef)
	{
		Hashtable p = new Hashtable();
		
		if(tl1Line == null) return p;

		Vector blockV = tl1Line.getBlock();
		if(blockV == null || blockV.size() == 0) return p;

		int position = 0;

		for(int i=0; i<blockV.size() ; i++)
		{
			// Each block is cast to TL1ParamBlock.
			TL1ParamBlock tb = (TL1ParamBlock) blockV.elementAt(i);
			if(tb == null) continue;
			Vector paramV = tb.getParameters();
			if(paramV == null || paramV.size() == 0) continue;

			for(int j = 0; j < paramV.size(); j++)
			{
				TL1Param param = (TL1Param) paramV.elementAt(j);
				if(param == null) continue;
				String paramName = param.getParamName();
				String paramValue = param.getParamValue();

				// Parameters without a value, or whose value is the text null in any case, are
				// dropped and do not advance position.
				if(paramValue == null || paramValue.trim().equalsIgnoreCase("null"))
				{
					continue;
				}
				if(paramName == null || paramName.trim().equalsIgnoreCase("null"))
				{
					//unnamed parameter: keyed by its position, or appended to "position_defined"
					if(pdef == true)
					{
						p.put(String.valueOf(position),paramValue);
					}
					else
					{
						if(p.get("position_defined") == null)
						{
							p.put("position_defined",new String());
						}
						String position_def = (String)p.get("position_defined");

						p.put("position_defined",position_def + "#" + paramValue);
					}
				}
				else 
				{
					p.put(paramName,paramValue);
				}
				// position counts kept named and unnamed values alike. Example: (unnamed "A"), (X
				// "5"), (unnamed "B") give {"0":"A","X":"5","2":"B"} with pdef true and
				// {"position_defined":"#A#B","X":"5"} with pdef false.
				position++;
			}
		}
		return p;
	}

	/**
	 * Replaces non-overlapping occurrences left to right: each pass copies the text before the
	 * first match plus the replacement, then continues after the match. Example: "a<LF>b" with
	 * "<LF>" to "\n" gives "a\n", then the remaining "b" is appended, giving "a\nb".
	 */
	private String findAndReplace(String str, String find,String replace)
	{
		String des  = new String();
		for(;str.indexOf(find) != -1; str = str.substring(str.indexOf(find) + find.length()))
		{
			des+=str.substring(0,str.indexOf(find));
			des+=replace;
		}
		des+=str;
		return des;
	}

	/**
	 * Returns true only when counter equals the entry count, after handing ci to StoreData; below
	 * that it returns false, and above it logs and returns false. Since counter grows by one at a
	 * time, each asyncPoll run reaches equality at most once, so ci is stored once per run.
	 */
	private boolean checknStoreData()
	{
		if( counter == pdatas.size())
		{
			new StoreData(ci);
			return true;
		}
		else if( counter > pdatas.size())
		{
			NmsLogMgr.POLLERR.log(NmsUtil.GetString("TL1: Error - Processing : Counter exceeds the number of PollDatas"),2);
			return false;
		}
		return false;
	}
}
