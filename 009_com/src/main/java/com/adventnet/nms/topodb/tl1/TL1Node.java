/*
 * Represents a TL1 network element in the topology database and works out its status by polling it
 * with TL1 commands. The connection settings (port, port list, session, notification id,
 * dictionary, connection handler) are kept as strings that default to "unknown". Login, init and
 * info command lists are kept as the toString text of a Hashtable or Vector, with each value
 * ending in '#' and braces stored as angle brackets. The Ht/V accessors rebuild those lists
 * through convertString and convertToHash. When the tester is "tl1ping", status polling pings the
 * host and then sends each stored status-poll command synchronously through ManagementServer. It
 * checks each reply's completion code and expected parameter values, and returns the first
 * non-clear severity.
 */
package com.adventnet.nms.topodb.tl1;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.parser.TL1InputMessageParser;
import com.adventnet.tl1.parser.TL1ResponseMessageParser;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The "unknown" default of each string field means "not configured": the command getters return
 * null for it, and checkObjStatus treats an unknown connection handler or session as unusable.
 */
public class TL1Node extends Node
{
	public TL1Node()
	{
		super();
		setType("TL1Node");
		setClassname("TL1Node");
	}

	private int tl1port = -1;

	public int getTl1port()
	{
		return tl1port;
	}

	public void setTl1port(int port)
	{
		// Any non-positive port is stored as -1; checkObjStatus treats that as having no TL1 port
		// and returns the highest severity.
		if(port > 0) tl1port = port;
		else tl1port = -1;
	}

	private String portList = "unknown";

	public String getPortList()
	{
		return portList;
	}

	public void setPortList(String portlist)
	{
		// Keeps only tokens that parse to positive integers, so "23,abc,-1,3083" becomes
		// "23,3083"; if no token survives, the previous list is left unchanged.
		if(portlist == null) return;
		String ports_str = null;
		StringTokenizer strTok = new StringTokenizer(portlist,",");
		while(strTok.hasMoreTokens())
		{
			String port_str = strTok.nextToken();
			try{
				int port = Integer.parseInt(port_str);
				if(port <= 0) continue;
				if(ports_str == null)	ports_str = port_str;
				else
					ports_str = ports_str+","+port_str;
			}
			catch(NumberFormatException nfex){}
		}
		if(ports_str != null) portList = ports_str;
	}

	public int [] getPortListArray()
	{
		// A list never set is replaced, in the field itself, by the single tl1port value, so an
		// unset node with port -1 yields the array {-1}.
		if((portList != null ) && (portList.equalsIgnoreCase("UNKNOWN")) )
			portList  = new Integer(getTl1port()).toString();

		StringTokenizer strTok = new StringTokenizer(portList,",");
		// The array is sized by token count and the index moves on even when parsing fails, so an
		// unparsable token leaves 0 in its slot.
		int []	portListArray = new int[strTok.countTokens()];
		int i = 0;
		while(strTok.hasMoreTokens())
		{
			String port_str = strTok.nextToken();
			try{
				int port = Integer.parseInt(port_str);
				portListArray[i] = port;
			}
			catch(NumberFormatException nfex){}
			i++;
		}
		return portListArray;
	}

	public void setPortListArray(int [] portListArray)
	{
		// Uses the same filtering as setPortList: {23,0,3083} becomes "23,3083", and an array with
		// no positive entry leaves portList unchanged.
		if(portListArray == null) return;
		String ports_str = null;
		for(int i = 0; i < portListArray.length; i++)
		{
			if(portListArray[i] > 0)
			{
				if(ports_str == null)	ports_str = String.valueOf(portListArray[i]);
				else
					ports_str = ports_str+","+String.valueOf(portListArray[i]);
			}
		}
		if(ports_str != null) portList = ports_str;
	}

	private String sessionId = "unknown";

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String sessId)
	{
		if(sessId != null) sessionId = sessId;
	}

	private String notifyId = "unknown";

	public String getNotifyId()
	{
		return notifyId;
	}

	public void setNotifyId(String notifId)
	{
		if(notifId != null) notifyId = notifId;
	}

	private String dictionary = "unknown";

	public String getDictionary()
	{
		return dictionary;
	}

	public void setDictionary(String diction)
	{
		if(diction != null) dictionary = diction;
	}

	private String connectionHandler = "unknown";

	public String getConnectionHandler()
	{
		return connectionHandler;
	}

	public void setConnectionHandler(String connHandler)
	{
		if(connHandler != null) connectionHandler = connHandler;
	}

	private String loginCommand ="unknown";

	public String getLoginCommand()
	{
		return loginCommand;
	}

	public void setLoginCommand(String logStr)
	{
		if(logStr != null) loginCommand = logStr;
	}

	public Hashtable getLoginCommandHt()
	{
		// The stored text has '<' and '>' where the table's braces were; these are restored before
		// parsing, and only the "command" and "response" keys are read back, each value cut at its
		// '#'.
		if(loginCommand.equals("unknown")) return null;
		String useme = new String (loginCommand);
		useme = findAndReplace(useme,"<","{");
		useme = findAndReplace(useme,">","}");
		return (Hashtable)convertString(useme);
	}

	public void setLoginCommandHt(Hashtable logHash)
	{
		// A table without a "command" entry is ignored, so the previous login command stays.
		if((logHash == null) || (logHash.get("command") == null)) return;
		// Each value gets a trailing '#' so convertToHash can find where it ends; for example,
		// {command=ACT-USER} is stored as "<command=ACT-USER#>".
		Hashtable ht = (Hashtable) enableReconvertion(logHash.clone());
		String str = ht.toString();
		str = findAndReplace(str,"{","<");
		str = findAndReplace(str,"}",">");
		loginCommand = str;
	}

	private String initCommand ="unknown";

	public String getInitCommand()
	{
		return initCommand;
	}


	public void setInitCommand(String initStr)
	{
		if(initStr != null) initCommand = initStr;
	}

	public Vector getInitCommandV()
	{
		if(initCommand.equals("unknown")) return null;
		String useme = new String (initCommand);
		useme = findAndReplace(useme,"<","{");
		useme = findAndReplace(useme,">","}");
		return (Vector)convertString(useme);
	}

	public void setInitCommandV(Vector initV)
	{
		if(initV == null) return;
		// Removes from the caller's own vector every element that is not a Hashtable with a
		// "command" entry; i-- rechecks the index that the removal shifted into.
		for(int i=0;i<initV.size();i++)
		{
			if((!(initV.elementAt(i) instanceof Hashtable)) || (((Hashtable)initV.elementAt(i)).get("command") == null))
			{
				initV.removeElementAt(i);
				i--;
			}
		}
		// If every element was rejected, the command resets to "unknown", which getInitCommandV
		// turns back into null.
		if(initV.size() == 0) initCommand ="unknown";
		else
		{
			Vector vect = (Vector) enableReconvertion(initV.clone());
			String str = vect.toString();
			str = findAndReplace(str,"{","<");
			str = findAndReplace(str,"}",">");
			initCommand = str;
		}
	}

	private String infoCommand = "unknown";

	public String getInfoCommand()
	{
		return infoCommand;
	}

	public void setInfoCommand(String infoStr)
	{
		if(infoStr != null) infoCommand = infoStr;
	}

	public Vector getInfoCommandV()
	{
		// Unset returns null; otherwise the stored "[<...#>, ...]" text is parsed back into a
		// Vector of command/response tables.
		if(infoCommand.equals("unknown")) return null;
		String useme = new String (infoCommand);
		useme = findAndReplace(useme,"<","{");
		useme = findAndReplace(useme,">","}");
		return (Vector)convertString(useme);
	}

	public void setInfoCommandV(Vector infoV)
	{
		if(infoV == null) return;
		// Filters and encodes in the same way as setInitCommandV, including removing rejected
		// elements from the caller's vector.
		for(int i=0;i<infoV.size();i++)
		{
			if((!(infoV.elementAt(i) instanceof Hashtable)) || (((Hashtable)infoV.elementAt(i)).get("command") == null))
			{
				infoV.removeElementAt(i);
				i--;
			}
		}
		if(infoV.size() == 0) infoCommand ="unknown";
		else
		{
			Vector vect = (Vector) enableReconvertion(infoV.clone());
			String str = vect.toString();
			str = findAndReplace(str,"{","<");
			str = findAndReplace(str,"}",">");
			infoCommand = str;
		}
	}

	public String getStatpollCommand()
	{
		// The status-poll command lives in the user properties under "statpollCommand" rather than
		// in a field, so it reaches getProperties and setProperties only through the base class.
		return (String) getProperties().get("statpollCommand");
	}

	public void setStatpollCommand(String statpollStr)
	{
		if(statpollStr != null) setUserProperty("statpollCommand",statpollStr);
	}

	public Vector getStatpollCommandV()
	{
		String statpollCommand = (String) getProperties().get("statpollCommand");
		// Null or "unknown" both mean no poll commands; checkObjStatus then reports clear.
		if((statpollCommand == null) || (statpollCommand.equals("unknown"))) return null;
		String useme = new String (statpollCommand);
		useme = findAndReplace(useme,"<","{");
		useme = findAndReplace(useme,">","}");
		return (Vector)convertString(useme);
	}

	public void setStatpollCommandV(Vector statpollV)
	{
		if(statpollV == null) 	return;
		for(int i=0;i<statpollV.size();i++)
		{
			if((!(statpollV.elementAt(i) instanceof Hashtable)) || (((Hashtable)statpollV.elementAt(i)).get("command") == null))
			{
				statpollV.removeElementAt(i);
				i--;
			}
		}
		// An emptied vector is stored as "unknown" instead of removing the property.
		if(statpollV.size() == 0) setUserProperty("statpollCommand","unknown");
		else
		{
			Vector vect = (Vector) enableReconvertion(statpollV.clone());
			String str = vect.toString();
			str = findAndReplace(str,"{","<");
			str = findAndReplace(str,"}",">");
			setUserProperty("statpollCommand",str);
		}
	}

	public Properties getProperties()
	{
		// Adds each TL1 field as a string to the base properties under the same keys that
		// setProperties reads back.
		Properties p = super.getProperties();
		p.put("tl1port",String.valueOf(tl1port));
		if(portList!= null) p.put("portList",portList);
		if(sessionId!= null) p.put("sessionId",sessionId);
		if(notifyId != null) p.put("notifyId",notifyId);
		if(dictionary!= null) p.put("dictionary",dictionary);
		if(connectionHandler!= null) p.put("connectionHandler",connectionHandler);
		if(loginCommand!= null) p.put("loginCommand",loginCommand);
		if(initCommand!= null) p.put("initCommand",initCommand);
		if(infoCommand!= null) p.put("infoCommand",infoCommand);
		return p;
	}

	public void setProperties(Properties p)
	{
		if(p == null)
		{
			NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: TL1Node : Error - Attemting to set NULL Properties"),2);
			return;
		}

		String s;
		// Each TL1 key is removed from p before super.setProperties, so the base class receives
		// only the remaining keys, including "statpollCommand".
		if((s = (String)p.remove("tl1port"))!= null)
		{
			try{
				// A non-positive or unparsable port becomes -1, as in setTl1port.
				if(Integer.parseInt(s) > 0)	tl1port = Integer.parseInt(s);
				else tl1port = -1;
			}
			catch(NumberFormatException nex)
			{
				tl1port = -1;
			}
		}
		if((s = (String)p.remove("portList"))!= null)
		{
			// Applies the same positive-integer filtering as setPortList; if no valid port is
			// found, the current list stays.
			String ports_str = null;
			StringTokenizer strTok = new StringTokenizer(s,",");
			while(strTok.hasMoreTokens())
			{
				String port_str = strTok.nextToken();
				try{
					int port = Integer.parseInt(port_str);
					if(port <= 0) continue;
					if(ports_str == null)
						ports_str = port_str;
					else
						ports_str = ports_str+","+port_str;
				}
				catch(NumberFormatException nfex){}
			}
			if(ports_str != null) portList = ports_str;
		}

		if((s = (String)p.remove("sessionId"))!= null) sessionId= s ;
		if((s = (String)p.remove("notifyId"))!= null) notifyId= s ;
		if((s = (String)p.remove("dictionary"))!= null) dictionary= s ;
		if((s = (String)p.remove("connectionHandler"))!= null) connectionHandler= s ;
		if((s = (String)p.remove("loginCommand"))!= null) loginCommand= s ;
		if((s = (String)p.remove("initCommand"))!= null) initCommand= s ;
		if((s = (String)p.remove("infoCommand"))!= null) infoCommand= s ;
		super.setProperties(p);
	}

	protected int checkStatus() throws RemoteException
	{
		return checkObjStatus();
	}

	private int checkObjStatus() throws RemoteException
	{
		// Only the "tl1ping" tester uses the TL1 poll; any other tester uses the base Node status
		// check.
		if (!(getTester().equals("tl1ping")))
			return super.checkStatus();

		// poll for status and get the state desired
		String ipaddress = getIpAddress();
		// Without a positive port, a known connection handler and a real address that answers
		// ping, the node gets the highest severity from SeverityInfo.
		if((tl1port <= 0) || (connectionHandler.equals("unknown")) || (ipaddress == null) || (ipaddress.equals("0.0.0.0")) ||(!(Ping.ping(ipaddress)) ) )
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getCurrent();
		}
		// If the host is reachable but there is no session, the result is the criticality just
		// before the highest, the same value syncSendCommand returns for every failed command.
		if((sessionId == null) || (sessionId.equals("unknown")))
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		Vector statpollV = getStatpollCommandV();

		// A node with no status-poll commands is considered clear.
		if((statpollV == null) || (statpollV.size() == 0))
			return SeverityInfo.getInstance().getClear();

		// A single TL1Property is built once with the target, handler and session, then reused for
		// every command; APPEND_FRONT and APPEND_END are copied only when set as user properties.
		TL1Property tl1P = new TL1Property();
    		tl1P.setTargetHost(ipaddress);
		tl1P.setTargetPort(String.valueOf(tl1port));
		tl1P.setConnectionHandler(connectionHandler);
		tl1P.setResultType(Property.RESULT_STRING);
		tl1P.setSessionId(sessionId);
		String appendFront = getUserProperty("APPEND_FRONT");
		String appendEnd = getUserProperty("APPEND_END");
		if(appendFront != null){
			tl1P.setUserProperty("APPEND_FRONT", appendFront);
		}
		if(appendEnd != null){
			tl1P.setUserProperty("APPEND_END", appendEnd);
		}
		// send the commands one by one; the first non-clear severity is returned
		for(int i=0;i<statpollV.size();i++)
		{
			// The message parts are reset before each command because syncSendCommand sets only
			// the parts that the parsed command contains; otherwise parts from the previous
			// command would carry over.
			tl1P.setCommandCode("");
			tl1P.setTargetId("");
			tl1P.setAccessId("");
			tl1P.setGeneralBlock("");
			tl1P.setMessagePayloadBlock("");
			int severity = syncSendCommand(tl1P,(Hashtable)statpollV.elementAt(i));
			if(severity != SeverityInfo.getInstance().getClear()) return severity;

		}
		return SeverityInfo.getInstance().getClear();
	}

	private int syncSendCommand(TL1Property tl1P,Hashtable commandP)
	{
		// Parses the command text into TL1 parts, sends it synchronously and parses the reply. A
		// missing command, parse error, absent server, null result, unparsable reply or completion
		// code other than COMPLD all return the same "one below highest" severity.
		String command = (commandP.get("command") == null) ? null : commandP.get("command").toString();
		if(command == null)
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		try{
			TL1InputMessageParser inParser = new TL1InputMessageParser();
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

		}
		catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Status Poll Command : ")+command,ex);
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		ManagementServer mSvr = ManagementServer.getInstance();
    
		if (mSvr == null)
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		ManagementServerResultEvent resultEv = mSvr.syncSend (tl1P);
		if(resultEv == null)
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		TL1ResponseMessage resMess = convertResponse(resultEv);
		if(resMess == null)
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		// The completion code is compared case-insensitively after trimming, so " compld " also
		// counts as success.
		String code = resMess.getResponseId().getCompletionCode();
		if((code == null) || (!(code.trim().equalsIgnoreCase("compld"))) )
		{
			SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
			s_iter.moveToHighest(SeverityInfo.LEFT);
			return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
		}
		// Without a "response" expectation, a COMPLD reply is enough for clear; otherwise
		// checkValues decides.
		String response = (String) commandP.get("response");
		if(response == null) return SeverityInfo.getInstance().getClear();
		if(checkValues(resMess,response)) return SeverityInfo.getInstance().getClear();
		SeverityIterator s_iter = SeverityInfo.getInstance().getIterator();
		s_iter.moveToHighest(SeverityInfo.LEFT);
		return s_iter.getPreviousCriticality(SeverityInfo.LEFT);
	}

	public boolean checkValues(TL1ResponseMessage resMess,String response)
	{
		// The response is a comma-separated list of name=value pairs, such as "PST=IS,SST=ACT",
		// split at the first '='. Tokens without '=' are skipped. For each pair, lines are scanned
		// until one contains the name: a matching value passes and a different value fails at
		// once. A name found on no line, or an empty text block, also fails.
		Vector tl1LineV = resMess.getTextBlock().getTL1LineList();
		if((tl1LineV== null) || (tl1LineV.size() == 0)) return false;
		StringTokenizer strTok = new StringTokenizer(response,",");
		while(strTok.hasMoreTokens())
		{
			String param = strTok.nextToken();
			int sep = param.indexOf("=");
			if(sep == -1) continue;
			String str1 = param.substring(0,sep);
			String str2 = param.substring(sep+1,param.length());
			boolean isParamPresent = false;
			for(int i=0;i<tl1LineV.size();i++)
			{
				Hashtable ht = null;
				if(tl1LineV.elementAt(i) instanceof TL1Line)
				{
					TL1Line tl1Line = (TL1Line) tl1LineV.elementAt(i);
					// With pdef false, unnamed parameters are collected under "position_defined"
					// as "#v1#v2", so only that key can match them.
					ht = convertTL1Line(tl1Line,false);
					if((ht != null) && (ht.size() != 0) && (ht.get(str1) != null))
					{
						isParamPresent =true;
						if(ht.get(str1).toString().equals(str2))
							break;
						else
							return false;
					}
				}
				else
					NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Response Message block is not proper"),2);
			}
			if(isParamPresent != true) return false;
		}
		return true;
	}

	private TL1ResponseMessage convertResponse(ManagementServerResultEvent rev)
	{
		// Integer and Long results, and any type other than TL1ResponseMessage or String, give
		// null. A ready TL1ResponseMessage is returned as is.
		if(rev == null) return null;
		String resMessStr = null;
		Object resMessObj = rev.getResult();
		if(resMessObj == null) return null;
		if(resMessObj instanceof java.lang.Integer)
		{
			return null;
		}
		else if(resMessObj instanceof java.lang.Long)
		{
			return null;
		}
		else if(resMessObj instanceof TL1ResponseMessage )
		{
			return ((TL1ResponseMessage)resMessObj);
		}
		else if(resMessObj instanceof String)
					resMessStr = resMessObj.toString();
		if(resMessStr == null) return null;
		// String results carry the markers "<CR>\n" and "<LF>", which are turned back into
		// carriage-return and newline characters before TL1ResponseMessageParser reads the text.
		resMessStr = findAndReplace(resMessStr,"<CR>\n","\r");
		resMessStr = findAndReplace(resMessStr,"<LF>","\n");
		try{
			TL1ResponseMessageParser resParser = new TL1ResponseMessageParser();
   			TL1ResponseMessage resMess = resParser.createTL1Message(resMessStr);
			return resMess;
		}
		catch(Exception ex)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Response Message : ")+resMessStr,ex);
			return null;
		}
	}

	private Hashtable convertTL1Line(TL1Line tl1Line,boolean pdef)
	{
		// Flattens every parameter of every block into one table keyed by parameter name. Values
		// that are null or the text "null" are skipped.
		Hashtable p = new Hashtable();
		if(tl1Line == null) return p;
		Vector blockV = tl1Line.getBlock();
		if((blockV == null) || (blockV.size()==0)) return p;
		int position = 0;
		for(int i=0;i<blockV.size();i++)
		{
			Vector paramV = (Vector)blockV.elementAt(i);
			if((paramV == null) || (paramV.size() == 0)) continue;
			for(int j=0;j<paramV.size();j++)
			{
				TL1Param param = (TL1Param) paramV.elementAt(j);
				if(param == null) continue;
				String paramName = param.getParamName();
				String paramValue = param.getParamValue();
				if((paramValue == null) || (paramValue.trim().equalsIgnoreCase("null"))) continue;
				// Unnamed, positional parameters are keyed by their running position when pdef is
				// true. Otherwise they are added to "position_defined" with a '#' before each, so
				// values a and b give "#a#b".
				if((paramName == null) || (paramName.trim().equalsIgnoreCase("null")))
				{
					if(pdef)
						p.put(String.valueOf(position),paramValue);
					else
					{
						if(p.get("position_defined") == null)
							p.put("position_defined",new String());
						String position_def = (String)p.get("position_defined");
						p.put("position_defined",position_def+"#"+paramValue);
					}
				}
				else
					p.put(paramName,paramValue);
				// position counts every stored parameter, named or not, so positional keys reflect
				// each parameter's place across all blocks.
				position++;
			}
		}
		return p;
	}

	private Object convertString(String str)
	{
		if(str == null) return null;
		str = str.trim();
		// Text in braces is one command table. Text in brackets is a list, split on '}'. For
		// example, "[{command=A#}, {command=B#}]" yields pieces that each get '}' back, are
		// trimmed to start at '{' and are parsed; the final "]}" has no '{' and is skipped.
		if(str.startsWith("{") && str.endsWith("}"))
			return convertToHash(str);
		else if(str.startsWith("[") && str.endsWith("]"))
		{
			Vector obj = new Vector();
			StringTokenizer strTok = new StringTokenizer(str,"}",false);
			while(strTok.hasMoreTokens())
			{
				String nextStr = strTok.nextToken()+"}";
				if(nextStr.indexOf("{") == -1)
					 continue;
				nextStr = nextStr.substring(nextStr.indexOf("{"));
				Hashtable hobj = convertToHash(nextStr);
				if(hobj != null)
					obj.addElement(hobj);
			}
			// A list in which no table could be parsed returns null, not an empty Vector.
			if(obj.size() > 0)
				return obj;
		}
		return null;
	}

	private Hashtable convertToHash(String str)
	{
		if(str == null) return null;
		str = str.trim();
		// Only the keys "command" and "response" are read. The value starts one character after
		// the first occurrence of the key name and runs to the next '#'.
		String[] params =new String[]{"command","response"};
		Hashtable obj = new Hashtable();
		if(str.startsWith("{") && str.endsWith("}"))
		{
			for(int i=0;i<params.length;i++)
			{
				String param = params[i];
				if(str.indexOf(param+"=") == -1)
					continue;
				int start = str.indexOf(param)+param.length()+1;
				int end = str.indexOf("#",start);
				// An empty value or one with no closing '#' is skipped. For example,
				// "{command=RTRV-ALM#, response=PST=IS#}" gives command "RTRV-ALM" and response
				// "PST=IS".
				if((start == end) || (end == -1))
					continue;
				obj.put(param,str.substring(start,end));
			}
		}
		// Returns null rather than an empty table when neither key was found, so convertString
		// drops that entry.
		if(obj.size() > 0)
			return  obj;
		else
			return null;
	}

	private Object enableReconvertion(Object obj)
	{
		// Returns new tables in which every value is its string form followed by '#', the
		// terminator that convertToHash looks for. Vector elements are cast to Hashtable, which
		// the setters guarantee by filtering first. Other objects are returned unchanged.
		if(obj == null) return null;
		else if(obj instanceof Hashtable)
		{
			Hashtable newht = new Hashtable();
			Hashtable ht = (Hashtable) obj;
			Enumeration e = ht.keys();
			while(e.hasMoreElements())
			{
				String key = (String) e.nextElement();
				newht.put(key,ht.get(key).toString()+"#");
			}
			return newht;
		}
		else if(obj instanceof Vector)
		{
			Vector newvect = new Vector();
			Vector vect = (Vector) obj;
			for(int i=0;i<vect.size();i++)
			{
				Hashtable newht = new Hashtable();
				Hashtable ht = (Hashtable) vect.elementAt(i);
				Enumeration e = ht.keys();
				while(e.hasMoreElements())
				{
					String key = (String) e.nextElement();
					newht.put(key,ht.get(key).toString()+"#");
				}
				newvect.addElement(newht);
			}
			return newvect;
		}
		return obj;
	}

	//finder and replace
	private String findAndReplace(String str,String find,String replace)
	{
		// Builds the result from left to right, replacing every non-overlapping match; for
		// example, ("a<b<c", "<", "{") gives "a{b{c".
		String des = new String();
		while(str.indexOf(find) != -1)
		{
			des += str.substring(0,str.indexOf(find));
			des += replace;
			str = str.substring(str.indexOf(find) + find.length());
		}
		des += str;
		return des;
	}
}
