/*
 * Expands trap, event and alert message templates into text by replacing placeholders with values
 * from an SNMP trap PDU, from event fields or from alert fields. Trap templates arrive either as
 * pre-parsed element lists (applyTrapDefn) or as raw strings with $ and @ markers (parseTrapDefn).
 * Both paths resolve addresses and host names through the address helpers and render varbinds
 * through allVarBinds and getOIDStringText, using the server's MIB operations. Both hand
 * managed-object and interface lookups to the shared eventToTopoImpl. Event and alert templates
 * (parseEventDefn, parseAlertDefn) can pick single words out of space-separated values through
 * getTokenVal, getAlertTokenVal and tokenize, and matchField separately tests a string against a
 * pattern with ! and * wildcards.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class Parsers {

	static String source;
	/**
	 * Shared topology lookup used by every managed-object and interface placeholder in both trap
	 * template forms; it is assigned once, by the static block.
	 */
	static EventToTopoIfc eventToTopoImpl = null;

	


	/**
	 * Runs once when the class loads; if the lookup throws, the failure is logged and
	 * eventToTopoImpl keeps its null value.
	 */
	static
	{
		try
		{
			eventToTopoImpl = EventMgr.getEventToTopoImpl();
		}
		catch(Exception e)
		{
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Parsers static block .. Failed to get EventToTopoIfc interface "+
			 " implementation : ") + e.getMessage(), e);
		}
	}

	 
	/**
	 * Walks a pre-parsed template whose elements are MinString literals, MinInteger placeholder
	 * codes, and the arguments that follow some codes. Literals are copied as they are, and each
	 * code appends its trap-derived text. Codes 5, 8, 13 and 15 consume a following MinString as
	 * the lookup argument for eventToTopoImpl, and codes 17 and 18 consume a following Integer
	 * varbind index. For example, [MinInteger 6, MinString " restarted"] yields the source host
	 * name followed by " restarted". A null list gives an empty string.
	 */
	public static String applyTrapDefn(Vector tmplList, SnmpPDU pdu)
	 {
		 StringBuffer buff = new StringBuffer();
		 if(tmplList == null)
		 {
			 return buff.toString();
		 }
		 
		 Object value = null;
		 Enumeration e = tmplList.elements();
		 // When a code expects a MinString argument but the next element is something else, this
		 // flag is cleared so that the element already read is processed on the next pass instead
		 // of being skipped.
		 boolean advanceIndex = true;
		 while(true)
		 {
			// The loop stops only when the flag is set and the list is exhausted; a put-back
			// element is handled first even when nothing follows it.
			if (advanceIndex && !e.hasMoreElements())
			{ 
			 	break;
			}
			if(advanceIndex)
			{
				value = e.nextElement();
			}
			else
			{
				advanceIndex = true;
			}
			// Any element that is neither MinString nor MinInteger keeps code 0 and falls through
			// to the default branch, which appends nothing.
			int tokenValue = 0;
			if(value instanceof MinString)
			{
				buff.append(((MinString)value).getStringValue());
				continue;
			}
			else if(value instanceof MinInteger)
			{
				tokenValue = ((MinInteger)value).getIntValue();
			}
			String strVal = null;
			String searchString = null;
			switch(tokenValue)
			{
				case 1: // all varbinds, OID and value
					strVal = "";
					allVarBinds(pdu.getVariableBindings(), buff, true, true);
				break;
				case 2: // all varbinds, value only
					strVal = "";
					allVarBinds(pdu.getVariableBindings(), buff, false, true);
				break;
				case 3: // all varbinds, OID only
					strVal = "";
					allVarBinds(pdu.getVariableBindings(), buff, true, false);
				break;
				case 4: // community
					strVal = pdu.getCommunity();
					buff.append(strVal);
				break;
				case 5: // managed object of the source
					// A trailing code 5 with no argument after it appends nothing.
					if(e.hasMoreElements())
					{
						value = e.nextElement();
						strVal = getSourceAddress(pdu, "SourceMO");
						if(value instanceof MinString)
						{
							String mostring_ = ((MinString)value).getStringValue();
							searchString = eventToTopoImpl.applyTrapDefn(strVal, 5, mostring_);
							if (searchString != null)
							{
								buff.append(searchString);
							}
						}
						else
						{
							// The argument was not a MinString, so no lookup is made and the
							// element is reprocessed as the next template item.
							advanceIndex = false;
						}
					}
				break;
				case 6: // source name
					strVal = getNameForSource(pdu, "Source");
					buff.append(strVal);
				break;
				case 7: // enterprise OID (v1 only)
					// Codes 7, 10 and 11 read fields that only version 0 (v1) trap PDUs carry; any
					// other version yields an empty string.
					strVal = "";
					if(pdu.getVersion() == 0)
					{
						strVal = TrapParser.getOIDString(pdu.getEnterprise());
					}
					buff.append(strVal);
				break;
				case 8: // managed object of the agent
					if(e.hasMoreElements())
					{
						value = e.nextElement();
						if(value instanceof MinString)
						{
							strVal = getAgentAddress(pdu, "AgentMO");
							String mostring_ = ((MinString)value).getStringValue();
							searchString = eventToTopoImpl.applyTrapDefn(strVal, 8, mostring_);
							if (searchString != null)
							{
								buff.append(searchString);
							}
						}
						else
						{
							advanceIndex = false;
						}
					}
				break;
				case 9: // agent name
					strVal = getNameForAgent(pdu, "Agent");
					if(strVal != null)
					{
						buff.append(strVal);
					}
				break;
				case 10: // specific type (v1 only)
					strVal = "";
					if(pdu.getVersion() == 0)
					{
						strVal = String.valueOf(pdu.getSpecificType());
					}
					buff.append(strVal);
				break;
				case 11: // generic type (v1 only)
					strVal = "";
					if(pdu.getVersion() == 0)
					{
						strVal = String.valueOf(pdu.getTrapType());
					}
					buff.append(strVal);
				break;
				case 12: // uptime
					buff.append(pdu.getUpTime());
				break;
				case 13: // interface managed object of the source
					// The address is resolved before the argument is checked, but nothing is
					// appended when the argument is missing or is not a MinString.
					strVal = getSourceAddress(pdu, "IF-SourceMO");
					if(e.hasMoreElements())
					{
						value = e.nextElement();
					}
					else
					{
						break;
					}
					if(value instanceof MinString)
					{
						String mostring_ = ((MinString)value).getStringValue();
						searchString = eventToTopoImpl.applyTrapDefn(strVal, 13, mostring_);
						if (searchString != null)
						{
							buff.append(searchString);
						}
					}
					else
					{
						advanceIndex = false;
					}
				break;
				case 14: // interface of the source
					strVal = getSourceAddress(pdu, "IF-Source");
					searchString = eventToTopoImpl.applyTrapDefn(strVal, 14, null);
					if (searchString != null)
					{
						buff.append(searchString);
					}
				break;
				case 15: // interface managed object of the agent
					strVal = getAgentAddress(pdu, "IF-AgentMO");
					if(e.hasMoreElements())
					{
						value = e.nextElement();
					}
					else
					{
						break;
					}
					if(value instanceof MinString)
					{
						String mostring_ = ((MinString)value).getStringValue();
						searchString = eventToTopoImpl.applyTrapDefn(strVal, 15, mostring_);
						if (searchString != null)
						{
							buff.append(searchString);
						}
					}
					else
					{
						advanceIndex = false;
					}
				break;
				case 16: // interface of the agent
					strVal = getAgentAddress(pdu, "IF-Agent");
					searchString = eventToTopoImpl.applyTrapDefn(strVal, 16, null);
					if (searchString != null)
					{
						buff.append(searchString);
					}
				break;
				case 17: // value of one varbind
					if(e.hasMoreElements()) 
					{
						try
						{
							// The element after code 17 must be an Integer varbind index; any
							// other type, or a bad index, throws and is logged by the catch below.
							SnmpVarBind varb = pdu.getVariableBinding((Integer)e.nextElement());
							String str = varb.getVariable().toString();
							if(varb != null)
							{
								MibNode mibNode = (MibNode)PureServerUtils.getSnmpTarget().getMibOperations().getMibNode(varb.getObjectID());
								if (mibNode != null)
								{
									LeafSyntax lSnxTmpl= (LeafSyntax)PureServerUtils.getSnmpTarget().getMibOperations().getLeafSyntax(
																			varb.getObjectID());
									// A varbind whose MIB node is known is shown in readable form.
									// For type 2 (INTEGER) the enumeration label is used, and for
									// type 6 (OBJECT IDENTIFIER) the MIB text of the OID is used;
									// an empty or null result falls back to the raw value.
									if ( varb.getVariable().getType()== 2   )
									{
										str = lSnxTmpl.getLabel(new Integer(varb.getVariable().toValue().toString()));
										if (str == null || str.equals(""))
										{
											str = varb.getVariable().toString();
										}

									}
									if (varb.getVariable().getType() == 6)
									{
										str = getOIDStringText(varb.getVariable().toString());
										if(str == null || str.equals(""))
										{
											str = varb.getVariable().toString();
										}
									}
								}
								buff.append(str);
							}
						}
						catch(Exception ex)
						{
							// Any failure while resolving this varbind is logged, and nothing is
							// appended for it.
							NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing processing VARIABLE_REQ:") 
							 + ex.getMessage(), null);
						}
					}
				break;
				case 18: // OID of one varbind
					if(e.hasMoreElements())
					{
						try
						{
							SnmpVarBind varb = pdu.getVariableBinding((Integer)e.nextElement());
							if(varb != null)
							{
								String varstr = varb.getObjectID().toString();
								// Prefers the MIB name of the varbind's OID and falls back to
								// TrapParser's OID string when no text is found.
								String oidtxt = getOIDStringText(varstr);
								if(oidtxt == null || oidtxt.equals(""))
								{
									oidtxt = TrapParser.getOIDString(varb.getObjectID());
								}
								buff.append(oidtxt);
							}
						}
						catch(Exception ex)
						{
							NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing in processing OID_REQ:") 
							 + ex.getMessage(), null);
						}
					}
				break;
				case 19: // trap OID (v2c/v3)
					strVal = "";
					if(isSnmpV2_V3(pdu))
					{
						// Reads varbind 1 of a v2c/v3 PDU as the trap OID and tries the MIB text
						// first; for v1 the result is empty.
						strVal =getOIDStringText(pdu.getVariable(1).toString());
						if(strVal == null || strVal.equals(""))
						{
							strVal = TrapParser.getOIDString(pdu.getVariable(1));
						}
					}
					buff.append(strVal);
				break;
				case 20: // source address
					strVal = getSourceAddress(pdu, "IP-Source");
					if(strVal != null)
					{
						buff.append(strVal);
					}
				break;
				case 21: // agent address
					strVal = getAgentAddress(pdu, "IP-Agent");
					if(strVal != null)
					{
						buff.append(strVal);
					}
				break;
				default:
				break;
			}

		 }
		 return buff.toString();
	 }

	/**
	 * Expands a raw trap message in which "$" introduces a keyword or a varbind number, "@"
	 * introduces a varbind OID, and "\" copies the next token literally. Text that follows a
	 * keyword inside the same token is kept. For example, "$Agent: $1" yields the agent name, ": "
	 * and the value of varbind 1. A keyword that is not recognised after "$" or "@", and a marker
	 * at the very end, add nothing to the output.
	 */
	public static String parseTrapDefn(String trapMsg,SnmpPDU packet)
	{
		StringBuffer sb = new StringBuffer();
		// With returnDelims set to true, each "$", "@" and "\" comes back as its own one-character
		// token, so the text between markers arrives as a single token.
		StringTokenizer st=new StringTokenizer(trapMsg,"$@\\",true);
		
		if(!st.hasMoreTokens())	
		{
			return sb.toString();
		}
		String value = st.nextToken(); 
		while(true)
		{
			String searchString = null;
			if(value.equals("\\")) // Escape $@
			{
				if(!st.hasMoreTokens())
				{	break;	}
				value=st.nextToken();
				sb.append(value);
			}
			else if(value.equals("$"))
			{
				if(!st.hasMoreTokens())
				{	break;	}
				value=st.nextToken();
				// Keywords are matched by prefix, so longer names must be tested before shorter
				// names they begin with. SourceMO is tested before Source, AgentMO before Agent,
				// and IF-AgentMO and IF-SourceMO before IF-Agent and IF-Source. For "$*" and "$#"
				// only the first character matters, and the rest of that token is not appended.
				if(value.startsWith("*")) //All the variable bindings with Oid & Value
				{			
					allVarBinds(packet.getVariableBindings(), sb, true, true);
				}
				else if(value.startsWith("#")) //Values of all the variable bindings
				{			
					allVarBinds(packet.getVariableBindings(), sb, false, true);
				}	
				else if(value.startsWith("Community"))
				{			
					String entry = packet.getCommunity();
					sb.append(entry);
					int length = "Community".length();
					// Leaves the remainder, for example " is down" from "Community is down", as
					// the current token; on the next pass it is not a marker, so it is appended as
					// plain text.
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("SourceMO"))
				{
					// Expects the form "SourceMO(arg)rest". Index 9 is the length of "SourceMO(",
					// so for "SourceMO(name)x" the argument is "name" and "x" is kept as text. The
					// same scheme uses 8 for AgentMO, 11 for IF-AgentMO and 12 for IF-SourceMO.
					searchString = getSourceAddress(packet, "SourceMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 9); 
					// Without a closing parenthesis no lookup is made; the text after the opening
					// prefix is kept as plain text, and Math.min guards tokens shorter than the
					// prefix.
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(9, value.length()));
						continue;
					}
					String mostring_ = value.substring(9, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 5, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("Source"))
				{			
					searchString = getNameForSource(packet, "Source");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("TrapOID"))
				{
					searchString="";
					
					if(isSnmpV2_V3(packet))
					{
						searchString = TrapParser.getOIDString(packet.getVariable(1));
					}
					
					sb.append(searchString);
					int length = "TrapOID".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("Enterprise"))
				{
					searchString = "";
					if(packet.getVersion() == 0)
					{
						searchString = TrapParser.getOIDString(packet.getEnterprise());
					}
					sb.append(searchString);
					int length = "Enterprise".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("AgentMO"))
				{
					searchString = getAgentAddress(packet, "AgentMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 8); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(8, value.length())); 
						continue;
					}
					String mostring_ = value.substring(8, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 8, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("Agent"))
				{			
					searchString = getNameForAgent(packet, "Agent");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IP-Source"))
				{
					searchString=getSourceAddress(packet, "IP-Source");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "IP-Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IP-Agent"))
				{
					searchString=getAgentAddress(packet, "IP-Agent");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "IP-Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("SpecificType"))
				{
					searchString = "";
					if(packet.getVersion() == 0)
					{
						searchString = String.valueOf(packet.getSpecificType());
					}
					sb.append(searchString);
					int length = "SpecificType".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("GenericType"))
				{
					searchString = "";
					if(packet.getVersion() == 0)
					{
						searchString = String.valueOf(packet.getTrapType());
					}
					sb.append(searchString);
					int length = "GenericType".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("Uptime"))
				{
					sb.append(packet.getUpTime());

					int length = "Uptime".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IF-AgentMO"))
				{
					searchString = getAgentAddress(packet, "IF-AgentMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 11); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(11, value.length())); 
						continue;
					}
					String mostring_ = value.substring(11, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 15, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("IF-Agent"))
				{
					searchString = getAgentAddress(packet, "IF-Agent");
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 16, null);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					int length = "IF-Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IF-SourceMO"))
				{
					searchString = getSourceAddress(packet, "IF-SourceMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 12); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(12, value.length())); 
						continue;
					}
					String mostring_ = value.substring(12, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 13, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("IF-Source"))
				{
					searchString=getSourceAddress(packet, "IF-Source");
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 14, null);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					int length = "IF-Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(Character.isDigit(value.charAt(0)))
				{
					// Collects the leading digits as a varbind index; "$12abc" reads varbind 12
					// and keeps "abc" as text. The token is non-empty because the tokenizer never
					// returns empty tokens.
					int index=0;
					StringBuffer numBuff=new StringBuffer();
					while(index < value.length())
					{
						char numchar = value.charAt(index);
						if(Character.isDigit(numchar))
						{
							numBuff.append(value.charAt(index++));
						}
						else
						{
							break;
						}
					}
					try
					{
						searchString=packet.getVariableBinding(Integer.parseInt(numBuff.toString())).getVariable().toString();
						sb.append(searchString);

						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
					catch(Exception e)
					{
						// A bad index or a missing varbind is logged, and any non-digit remainder
						// is still kept as text.
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing in resolving:") + "$" + value + " " + e.getMessage(), null);
						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
				}
			}
			else if(value.equals("@"))
			{		
				// "@*" appends the names of all varbind OIDs, and "@N" appends the OID of varbind
				// N in TrapParser's string form.
				if(!st.hasMoreTokens())
					break;
				value=st.nextToken();
				if(value.startsWith("*"))
				{			
					allVarBinds(packet.getVariableBindings(), sb, true, false);
				}				
				else if(Character.isDigit(value.charAt(0)))
				{
					int index=0;
					StringBuffer numBuff=new StringBuffer();
					while(index < value.length())
					{
						char numchar = value.charAt(index);
						if(Character.isDigit(numchar))
						{
							numBuff.append(value.charAt(index++));
						}
						else
						{
							break;
						}
					}
					try
					{
						searchString=TrapParser.getOIDString(packet.getVariableBinding(Integer.parseInt(numBuff.toString())).getObjectID());
						sb.append(searchString);

						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
					catch(Exception e)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing in resolving @")+ value+ " " +e.getMessage(), null);
						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
				}
			}
			else
			{
				// Any token that is not a marker is ordinary message text.
				sb.append(value);
			}
			
			if (!st.hasMoreTokens())
			{
				break;
			}
			value=st.nextToken();
		}
		return sb.toString();
	}

	/**
	 * Works like the two-argument form, but the keyword marker is the caller's token instead of
	 * "$". TrapOID is also rendered as MIB text when it can be, and any keyword that is not
	 * recognised is appended without its marker instead of being dropped.
	 */
	public static String parseTrapDefn(String trapMsg,SnmpPDU packet,String token)
	{
		// Returns the message unchanged, without parsing, when there is no packet, the text is
		// blank, or neither "@" nor the marker occurs.
		if (packet == null || trapMsg == null || trapMsg.trim().equals("") || (trapMsg.indexOf('@') == -1 && trapMsg.indexOf(token) == -1))
		{
			return trapMsg;
		}
		StringBuffer sb = new StringBuffer();
		String delims = new StringBuffer().append(token).append("@").append("\\").toString();
		// The marker characters, "@" and "\" are returned as delimiter tokens; the marker is treated as
		// a set of single characters. A "\" escapes a following marker or "@".
		StringTokenizer st = new StringTokenizer(trapMsg,delims,true);
		if (!st.hasMoreTokens()) return sb.toString();
		String value = st.nextToken();
		while(true)
		{
			String searchString = null;
			if (value.equals("\\")) // Escape $@
			{
				// A backslash at the very end of the text is kept literally.
				if (!st.hasMoreTokens())
				{
					sb.append(value);
					break;
				}
				value = st.nextToken();
				// Only the marker and "@" are escaped; any other backslash is kept as text.
				if (!value.equals(token) && !value.equals("@"))
				{
					sb.append("\\");
					continue;
				}
				sb.append(value);
			}
			else if (value.equals(token))
			{
				// Delimiter tokens are one character long, so this branch is reached only when the
				// marker is a single character.
				if(!st.hasMoreTokens())
				{	
					break;
				}
				value=st.nextToken();
				if(packet == null)
				{
					if(!st.hasMoreTokens())
					{	
						break;
					}
					value=st.nextToken();
					continue;
				}
				if(value.startsWith("*")) //All the variable bindings with Oid & Value
				{			
					allVarBinds(packet.getVariableBindings(), sb, true, true );
					// Unlike the two-argument form, the text after "*" or "#" is kept and appended
					// as plain text.
					if(value.length() > 1)
					{
						value=value.substring(1);
						continue;
					}
				}
				else if(value.startsWith("#"))
				{			
					allVarBinds(packet.getVariableBindings(), sb, false, true);
					if(value.length() > 1)
					{
						value=value.substring(1);
						continue;
					}
				}
				else if(value.startsWith("Community"))
				{			
					String entry = packet.getCommunity();
					sb.append(entry);
					int length = "Community".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("SourceMO"))
				{
					searchString = getSourceAddress(packet, "SourceMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 9); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(9, value.length()));
						continue;
					}
					String mostring_ = value.substring(9, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 5, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("Source"))
				{			
					searchString = getNameForSource(packet, "Source");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("TrapOID"))
				{
					searchString = "";
					// The MIB text of the trap OID is tried first, and TrapParser's OID string is
					// used when no text is found; v1 packets give an empty string.
					if(isSnmpV2_V3(packet))
					{
						searchString = getOIDStringText(packet.getVariable(1).toString());
					}
					if(isSnmpV2_V3(packet) && (searchString == null || searchString.equals("")))
					{
						searchString = TrapParser.getOIDString(packet.getVariable(1));
					}
					sb.append(searchString);
					int length = "TrapOID".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IP-Source"))
				{
					searchString=getSourceAddress(packet,"IP-Source");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "IP-Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IP-Agent"))
				{
					searchString = getAgentAddress(packet, "IP-Agent");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "IP-Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("Enterprise"))
				{
					searchString="";
					if(packet.getVersion() == 0)
					{
						searchString = TrapParser.getOIDString(packet.getEnterprise());
					}
					sb.append(searchString);
					int length = "Enterprise".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("AgentMO"))
				{
					searchString = getAgentAddress(packet, "AgentMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 8); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(8, value.length())); 
						continue;
					}
					String mostring_ = value.substring(8, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 8, mostring_);
					if (mostring_c != null)
						sb.append(mostring_c);
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("Agent"))
				{			
					searchString = getNameForAgent(packet, "Agent");
					if(searchString != null)
					{
						sb.append(searchString);
					}
					int length = "Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("SpecificType"))
				{
					searchString = "";
					if(packet.getVersion() == 0)
					{
						searchString = String.valueOf(packet.getSpecificType());
					}
					sb.append(searchString);
					int length = "SpecificType".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("GenericType"))
				{
					searchString = "";
					if(packet.getVersion() == 0)
					{
						searchString = String.valueOf(packet.getTrapType());
					}
					sb.append(searchString);
					int length = "GenericType".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("Uptime"))
				{
					sb.append(packet.getUpTime());
					int length = "Uptime".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IF-AgentMO"))
				{
					searchString = getAgentAddress(packet, "IF-AgentMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 11); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(11, value.length())); 
						continue;
					}
					String mostring_ = value.substring(11, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 15, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("IF-Agent"))
				{
					searchString = getAgentAddress(packet, "IF-Agent");
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 16, null);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					int length = "IF-Agent".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(value.startsWith("IF-SourceMO"))
				{
					searchString = getSourceAddress(packet, "IF-SourceMO");
					String delims_ = ")"; 
					int strindex_ = value.indexOf(delims_.charAt(0), 12); 
					if (strindex_ == -1)
					{
						value=value.substring(Math.min(12, value.length())); 
						continue;
					}
					String mostring_ = value.substring(12, strindex_); 
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 13, mostring_);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					if (value.length() > strindex_ + 1)
					{
						value=value.substring(strindex_+1); 
						continue;
					}
				}
				else if(value.startsWith("IF-Source"))
				{
					searchString=getSourceAddress(packet, "IF-Source");
					String mostring_c = eventToTopoImpl.applyTrapDefn(searchString, 14, null);
					if (mostring_c != null)
					{
						sb.append(mostring_c);
					}
					int length = "IF-Source".length();
					if(value.length() > length)
					{
						value=value.substring(length);
						continue;
					}
				}
				else if(Character.isDigit(value.charAt(0)))
				{
					int index=0;
					StringBuffer numBuff=new StringBuffer();
					while(index < value.length())
					{
						char numchar = value.charAt(index);
						if(Character.isDigit(numchar))
						{
							numBuff.append(value.charAt(index++));
						}
						else
						{
							break;
						}
					}
					try
					{
						searchString=packet.getVariableBinding(Integer.parseInt(numBuff.toString())).getVariable().toString();
						sb.append(searchString);

						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
					catch(Exception e)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing in resolving:") + token + value+ " " +e.getMessage(), null);
						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
				}
				else
				{
					// For example, "$foo" with marker "$" appends "foo".
					sb.append(value);
				}
			}
			else if(value.equals("@"))
			{		
				if (!st.hasMoreTokens())
				{	
					break;
				}
				value=st.nextToken();
				if(packet == null)
				{
					if(!st.hasMoreTokens())
					{	
						break;
					}
					value=st.nextToken();
					continue;
				} 
				if(value.startsWith("*"))
				{			
					allVarBinds(packet.getVariableBindings(), sb, true, false);
					if(value.length() > 1)
					{
						value=value.substring(1);
						continue;
					}
				}				
				else if(Character.isDigit(value.charAt(0)))
				{
					int index=0;
					StringBuffer numBuff=new StringBuffer();
					while(index < value.length())
					{
						char numchar = value.charAt(index);
						if(Character.isDigit(numchar))
						{
							numBuff.append(value.charAt(index++));
						}
						else
						{
							break;
						}
					}
					try
					{
						searchString=TrapParser.getOIDString(packet.getVariableBinding(Integer.parseInt(numBuff.toString())).getObjectID());
						sb.append(searchString);

						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
					catch(Exception e)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in Trap Parsing in resolving @")+ value+ " " +e.getMessage(), null);
						if (value.length()>index)
						{
							value=value.substring(index);
							continue;
						}
					}
				}
				else
				{
					// An "@" followed by anything other than "*" or a digit appends that text
					// without the "@".
					sb.append(value);
				}
			}
			else
			{
				sb.append(value);
			}
			if(!st.hasMoreTokens())
			{
				break;
			}
			value=st.nextToken();
		}
		return sb.toString();
	}
	

	/**
	 * Appends every varbind of the list as "name: value , " according to the flags: incOid adds
	 * the OID rendered as MIB text (falling back to TrapParser's string) and a colon, and incVal
	 * adds the value with enumeration labels or OID text where the MIB knows the node. An empty
	 * list appends nothing.
	 */
	static void allVarBinds(Vector vBinds, StringBuffer sb, boolean incOid, boolean incVal)
	{
		boolean isNonBlankValue = false;
		String key = "";
		// Uses the MIB operations of the server's shared SNMP target for every varbind in one
		// call.
		MibOperations mblOps = PureServerUtils.getSnmpTarget().getMibOperations();

		MibNode mNode = null;
		
		Enumeration e = vBinds.elements();
		while(e.hasMoreElements()) 
		{
			SnmpVarBind vBind = (SnmpVarBind)e.nextElement();
			mNode = mblOps.getMibNode(vBind.getObjectID());
			if(incOid)
			{
				key=vBind.getObjectID().toString();
				String keystr_ = getOIDStringText(key);
				if(keystr_ == null || keystr_.equals(""))
				{
					keystr_ = TrapParser.getOIDString(vBind.getObjectID());
				}
				sb.append(new StringBuffer().append(keystr_).append(": ").toString());
			}
			if(incVal)
			{
				try
				{
					String str = vBind.getVariable().toString();
					if (mNode != null)
					{	
						LeafSyntax lSnxTmpl= (LeafSyntax)mblOps.getLeafSyntax(vBind.getObjectID());
						// Type 2 values are mapped to enumeration labels and type 6 values to MIB
						// text, the same rule the single-varbind code of applyTrapDefn uses.
						if ( vBind.getVariable().getType()== 2   )
						{
							str = lSnxTmpl.getLabel(new Integer(vBind.getVariable().toValue().toString()));
							if (str == null || str.equals(""))
							{
								str = vBind.getVariable().toString();
							}
						}
						if (vBind.getVariable().getType() == 6)
						{
							str = getOIDStringText(vBind.getVariable().toString());
							if (str == null || str.equals(""))
							{
								str = vBind.getVariable().toString();
							}
						}
					}
					sb.append(new StringBuffer().append(str).append(" ")
						.append(", ").append(" ").toString());
				}
				catch(Exception ee)
				{
					// A failure while labelling one value is printed to standard error; that
					// varbind's value is then left out, but the remaining varbinds are still
					// written.
					System.err.println(new StringBuffer().append("Exception while trying to map the varbind oid"
						+" to the label automatically").append(ee.getMessage()).toString());
					ee.printStackTrace();
				}
			}
			isNonBlankValue = true;
		}
		// After at least one varbind, the character two places from the end is overwritten with a
		// space. For OID-only output ending in "name: ", that turns the colon into a space.
		int len = sb.length();
		if (isNonBlankValue && len > 0)
		{
			sb.setCharAt(len-2,' ');
		}
	}


	/**
	 * Trims leading and trailing whitespace by scanning inward from both ends. Null or empty input
	 * returns null, which matchField treats as "match everything".
	 */
	public static String clearWhiteSpace(String str)
	{
		if(str == null || str.equals(""))
		{
			return null;
		}
		int startIndex=0;
		int endIndex;
		while(startIndex<str.length())
		{
			if(!Character.isWhitespace(
			(str.charAt(startIndex))))
			{
				break;
			}
			startIndex++;
		}
		endIndex=str.length();
		while(endIndex > 0)
		{
			if(!Character.isWhitespace(
			(str.charAt(endIndex-1))))
			{
				break;
			}
			endIndex--;
		}
		return str.substring(startIndex,endIndex);
	}
	/**
	 * Matches sample against a pattern made of literal pieces and "*" wildcards, optionally led by
	 * "!" to invert the result. A literal piece must start the remaining sample, while a piece
	 * after "*" may occur anywhere later. Leftover sample text is ignored, so "ab" matches "abc".
	 * For example, "ab*cd" against "abXXcd" consumes "ab", finds "cd" at offset 2, and returns
	 * true; "!ab*cd" would return false. A null sample fails any pattern that still has a piece to
	 * match.
	 */
	public static boolean matchField( String patStr, String sample)
	{
		patStr = clearWhiteSpace(patStr);
		if( patStr == null )		//if patStr is null	then return true
		{
			return true;
		}
		if( patStr.equals("!") )	//if patStr =="!" then return false
		{
			return false;
		}
		if( patStr.equals("*"))		//if pattern consists of "*", then return "true"
		{
			return true;
		}
		int index=0;
		// The "!" and "*" characters are returned as separate tokens, so "ab**cd" yields ab, *, *,
		// cd, and the run of stars collapses in the loop below.
		StringTokenizer st=new StringTokenizer(patStr,"!*",true);
		if (!st.hasMoreTokens())
		{ 
			return false;
		}
		String token2 = st.nextToken();
		boolean notflag=false;
		// Only a leading "!" negates. Later in the pattern, "!" is treated as a literal piece that
		// the sample must contain.
		if(token2.equals("!"))
		{
			if (!st.hasMoreTokens())
			{ 
				return false;
			}
			token2=st.nextToken();
			notflag=true;
		}	
		while(true)
		{
			if( ( token2 != null ) && (token2.equals("*")))
			{
				while(token2.equals("*"))
				{
					if(!st.hasMoreTokens())
					{	
						return !notflag;
					}
					token2=st.nextToken();
				}
				// After one or more stars, the next literal may occur anywhere; matching continues
				// just after its first occurrence.
				if( (sample == null) || (index=sample.indexOf(token2)) == -1)
				{
					return notflag;
				}
				sample=sample.substring(index+token2.length());
			}
			else
			{
				if( (sample == null) || !sample.startsWith(token2))
				{
					return notflag;
				}
				sample=sample.substring(token2.length());
			}
			// Once every pattern piece has been matched the result is decided, whatever sample
			// text remains.
			if(!st.hasMoreTokens())
			{	
				return !notflag;
			}
			token2 = st.nextToken();
		}
	}

	/**
	 * Builds an array that maps positional placeholders to words. The i-th word of format names a
	 * slot by its text after the first character, and the i-th word of def fills that slot, with a
	 * trailing space added. For example, format "$1 $3" with def "a b" gives {"a ", "", "b "}. A
	 * blank format returns def as the only entry.
	 */
	public static String[] tokenize(String format,String def)
	{
		if(format == null || format.trim().equals(""))
		{			
			String defs2[] =new String[1];			
			defs2[0]= def;// without a format the default value is the only entry
			return defs2;
		}
		// Both strings are split on whitespace, and only as many pairs as the shorter word list
		// holds are used.
		StringTokenizer st = new StringTokenizer(format.trim());
		StringTokenizer st2 = new StringTokenizer(def.trim());
		String token = "";
		String token2 = "";
		Vector keyVec = new Vector();
		Vector valVec = new Vector();
		while( st.hasMoreTokens())
		{
			token = st.nextToken();
			keyVec.addElement(token);
		}
		while( st2.hasMoreTokens() )
		{
			token2 = st2.nextToken();
			valVec.addElement(token2);
		}
		Hashtable hash = new Hashtable();
		int maxindex=1;
		String value = "";
		int vecsize = keyVec.size() < valVec.size()?
						keyVec.size():valVec.size();
		for(int i = 0 ; i < vecsize ; i++)
		{
			token = (String)keyVec.elementAt(i);
			// The first character of each format word is dropped without checking it; words whose
			// rest is not a positive integer are skipped.
			String indexString = token.substring(1);
			int index = -1;
			try
			{
				index = Integer.parseInt(indexString);
			}
			catch(NumberFormatException e)
			{
				continue;
			}
			if ( index <= 0 )
			{
				continue;
			}
			value = (String)valVec.elementAt(i);
			// A def word equal to its own format word, ignoring case, is treated as unfilled and
			// leaves its slot empty.
			if (value.equalsIgnoreCase(token))
			{
				continue;
			}
			if(index >= maxindex)
			{
				maxindex = index;
			}
			hash.put(indexString,value);
		}
		// The array is as long as the highest slot number seen, so unnamed positions below it stay
		// as empty strings. With no usable pair it has one empty entry.
		String defs[] = new String[maxindex];
		for(int i = 0 ; i < defs.length ; i++)
		{
			defs[i] = "";
		}
		Enumeration e2 = hash.keys();
		while(e2.hasMoreElements())
		{
			Object key = e2.nextElement();
			// The Hashtable keys are the digit strings parsed above, so parseInt cannot fail here.
			// A repeated slot number keeps the word that came last.
			defs[Integer.parseInt((String)key)-1] = (String)hash.get(key)+" ";
		}
		return defs;
	}
	
	/**
	 * Replaces "$name" placeholders with values of an event. The arrays s, val and vars run in
	 * parallel, giving the placeholder name, its value and the word format for that value. "$name"
	 * gives the whole value, and "$name$N" gives word N via getTokenVal. Names that do not match
	 * are looked up in props. Matching is by prefix in array order, and the capitalised aliases
	 * from convertIntoDeprecatedName are also accepted.
	 */
	public static String parseEventDefn(String defn,String[] s,String[] val,String[] vars, Properties props)
	{
		if(defn == null || defn.trim().equals("") || defn.indexOf("$") == -1)
		{
			return defn;
		}
		StringBuffer sb = new StringBuffer();
		// Only "$" is a delimiter, so after a name that fills its whole token the next token is
		// always "$" or nothing.
		StringTokenizer st=new StringTokenizer(defn,"$",true);
		if (!st.hasMoreTokens())
		{
			return sb.toString();
		}
		String token = st.nextToken();
		// Set when "$name$" is followed by text that does not start with a digit; the following
		// text is then parsed as another placeholder name without a "$" before it.
		boolean vartoken=false;
		while(true)
		{
			// A token made only of a backslash copies the token after it literally.
			if (token.equals("\\")) // Escape $
			{
				if (!st.hasMoreTokens())
				{
					break;
				}
				token=st.nextToken();
				sb.append(token);
			}
			else if (vartoken || token.equals("$"))
			{
				if (!vartoken && !st.hasMoreTokens())
				{
					break;
				}
				if(!vartoken)
				{
					token = st.nextToken();
				}
				else
				{
					vartoken = false;
				}
				boolean matched=false;
				boolean appendedToBuff = true;
				for(int i=0;i<s.length;i++)
				{
					String eachToken = s[i];
					if( token.startsWith(eachToken) )
					{
						appendedToBuff = false;
						int length = eachToken.length();
						// The name is followed by other text in the same token: the full value is
						// appended, and the rest is left as the current token to be output as
						// plain text.
						if( token.length() > length )
						{
							sb.append(getTokenVal("$"+eachToken,s[i],val[i],vars[i]));
							token = token.substring(length);
							matched = true;
							break;
						}
						if (!st.hasMoreTokens())
						{
							sb.append(getTokenVal("$"+eachToken,s[i],val[i],vars[i]));
							break;
						}
						token = st.nextToken();
						// A second "$" right after the name may introduce a word index. "$text$2
						// ok" appends word 2 of text's value and then " ok".
						if(token.equals("$"))
						{
							if(!st.hasMoreTokens())
							{
								sb.append(getTokenVal("$"+eachToken,s[i],val[i],vars[i]));
								break;
							}
							else
							{
								token = st.nextToken();
								sb.append(getTokenVal("$"+eachToken+"$"+token,s[i],val[i],vars[i]));
								int index = 0;
								while(index < token.length())
								{
									char key = token.charAt(index);
									if(Character.isDigit(key))
									{
										index++;
									}
									else
									{
										break;
									}
								}
								// For example, "$text$node" appends the whole text value
								// (getTokenVal returns val when no digits follow), and vartoken
								// then makes "node" be resolved as a name.
								if ( index == 0 )
								{
									vartoken = true;
								}
								token = token.substring(index);
								matched = true;
								break;
							}
						}
						
					}
					else
					{
						// When the token does not start with s[i] itself, the capitalised alias is
						// tried; "Message..." is matched against the entry named "text" and uses
						// that entry's value and format.
						String tempString = convertIntoDeprecatedName(s[i]);
						if(tempString != null)
						{
							if(token.startsWith(tempString))
							{
								appendedToBuff = false;
								int length = tempString.length();
								if( token.length() > length )
								{
									sb.append(getTokenVal("$"+tempString,tempString,val[i],vars[i]));
									token = token.substring(length);
									matched = true;
									break;
								}
								if (!st.hasMoreTokens())
								{
									sb.append(getTokenVal("$"+tempString,tempString,val[i],vars[i]));
									break;
								}
								token = st.nextToken();
								if(token.equals("$"))
								{
									if(!st.hasMoreTokens())
									{
										sb.append(getTokenVal("$"+tempString,tempString,val[i],vars[i]));
										break;
									}
									else
									{
										token = st.nextToken();
										sb.append(getTokenVal("$"+tempString+"$"+token,tempString,val[i],vars[i]));
										int index = 0;
										while(index < token.length())
										{
											char key = token.charAt(index);
											if(Character.isDigit(key)) {  
												index++;
											}
											else
											{
												break;
											}
										}
										if ( index == 0 )
										{
											vartoken = true;
										}
										token = token.substring(index);
										matched = true;
										break;
									}
								}
							}
						}
					}
				}
				// A match leaves a remainder as the current token, which skips the advance at the
				// bottom so the remainder is handled next.
				if(matched)
				{
					continue;
				}
				else if(appendedToBuff)
				{
					// An unmatched name is looked up in props as a whole token; an empty property
					// value counts as missing.
					if (props != null)
					{
						String val_ = props.getProperty(token);
						if ((val_ != null) && !val_.equals(""))
						{
							sb.append(val_);
							appendedToBuff = false;
						}
					}
					if (appendedToBuff)
					{
						int index = -1;
						// With no value found, the name is dropped and any text from its first
						// space onwards is kept. "$foo bar" yields " bar", and "$foo" alone yields
						// nothing.
						if ( (index = token.indexOf(" ")) != -1)
						{
							sb.append(token.substring(index));
						}
					}
				}	
			}
			else
			{
				sb.append(token);
			}
			if(!st.hasMoreTokens())
			{
				break;
			}
			token = st.nextToken();
		}
		return sb.toString();
	}
	/**
	 * Resolves one placeholder for parseEventDefn. "$tok" returns val, while "$tok$" and text not
	 * starting with "$tok$" return null. "$tok$N" returns entry N of tokenize(tokVal, val),
	 * including its trailing space, or null when N is out of range. For example, with tokVal "$1
	 * $2" and val "up down", "$status$2" returns "down ".
	 */
	public static String getTokenVal(String token ,String tok,String val,String tokVal)   
	{
		token = token.trim();
		tok = "$"+tok;
		if(token.equals(tok))
		{
			return val;
		}
		if(token.equals(tok+"$") )////treating it as if the user has not given anything
		{
			return null;	
		}
		else if (!token.startsWith(tok+"$"))
		{
			return null;
		}
		// With a blank tokVal this is just {val}, so only index 1 succeeds.
		String array[] = tokenize(tokVal,val);
		// Skips "$", the name and the second "$" to reach the first digit.
		int si = tok.length()+1;
		int ei = si; 
		while(ei < token.length() && Character.isDigit(token.charAt(ei)))
		{
			ei++;
		}
		// No digits after "$tok$" returns the whole value; parseEventDefn relies on this for its
		// vartoken case.
		if ( si == ei )
		{
			return val;
		}
		String s = token.substring(si,ei);///get val..
		try
		{
			int index = Integer.parseInt(s);
			if(array != null && array.length >= index && index > 0)
			{
				return array[index-1];
			}
			return null;
		}
		catch(Exception e)
		{
			NmsLogMgr.EVENTUSER.log( NmsUtil.GetString("Getting token values:") + token + " : "+e,2);  
			return null;
		}
	}

	/**
	 * Expands "$Message", "$Category", "$Group", "$Entity" and "$Owner" from the alert, and
	 * "$Field$N" picks word N using the matching format in values. "\" copies the next token
	 * literally. A "$" before an unknown name drops that name and keeps going. For example,
	 * "$Entity failed" yields the entity and then " failed".
	 */
	public static String parseAlertDefn(String trapMsg,Alert al,String[] values)
	{
		boolean appended=false;
		StringBuffer sb = new StringBuffer();
		StringTokenizer st=new StringTokenizer(trapMsg,"$\\",true);
		if (!st.hasMoreTokens())
		{
			return sb.toString();
		}
		String value = st.nextToken();
		while(true)
		{
			if (value.equals("\\")) // Escape $
			{
				if (!st.hasMoreTokens())
				{
					break;
				}
				value=st.nextToken();
				sb.append(value);
			}
			else if (value.equals("$"))
			{
				if (!st.hasMoreTokens())
				{
					break;
				}
				value=st.nextToken();
				appended=false;
				// valuelist is not used by this loop; the values are read inside getAlertTokenVal.
				String[] list = { "Message", "Category", "Group", "Entity", "Owner"};
				String[] valuelist = { al.getMessage(), al.getCategory(), al.getGroupName(), al.getEntity(), al.getWho()};
				int count = 0;
				while ( count < list.length)
				{
					String stringVal = list[count];
					if (value.startsWith(stringVal))
					{
						int length = stringVal.length();
						// The field name is followed by more text in the same token: the whole
						// value is appended, and the rest is re-processed as plain text.
						if(value.length() > length)
						{
							sb.append(getAlertTokenVal("$"+stringVal,al,values));
							value=value.substring(length);
							appended = true;
							break;
						}
						else if (!st.hasMoreTokens())
						{
							sb.append(getAlertTokenVal("$"+stringVal,al,values));
						}
						else
						{
							// The token after an exact field name may be "$", which introduces a
							// word index such as "$Entity$2". The digits are consumed, and any
							// text after them stays as the current token.
							value = st.nextToken();
							if ( value.equals("$"))
							{
								if(st.hasMoreTokens())
								{
									String token_val = st.nextToken();						
									sb.append(getAlertTokenVal("$"+stringVal+"$"+token_val,al,values));
									int index = 0;
									while(index < token_val.length() && Character.isDigit(token_val.charAt(index)))
									{
										index++;
									}
									value = token_val.substring(index);
									appended = true;
									break;
								}
								else
								{
									sb.append(getAlertTokenVal("$"+stringVal,al,values));
								}
							}
						}
					}
					count++;
				}
				// Having a remainder to handle skips the advance at the bottom of the loop.
				if ( appended )
				{
					continue;
				}
			}
			else
			{
				sb.append(value);
			}
			if (!st.hasMoreTokens())
			{
				break;
			}
			value=st.nextToken();
		}
		return sb.toString();
	}

	/**
	 * Resolves "$Field" or "$Field$N" for one of five alert fields, using values[i] as the word
	 * format of field i, in the order Message, Category, Group, Entity, Owner. Unlike getTokenVal,
	 * "$Field$" without digits returns null. An index outside the tokenize result, or an unknown
	 * field, also returns null.
	 */
	static String getAlertTokenVal(String token_,Alert al,String[] values)
	{
		String[] list = { "$Message", "$Category", "$Group", "$Entity", "$Owner"};
		String[] valuelist = { al.getMessage(), al.getCategory(), al.getGroupName(), al.getEntity(),
							al.getWho()};
		int count = 0;
		while ( count < list.length)
		{
			String stringVal = list[count];
			if (token_.startsWith(stringVal))
			{
				if(token_.equals(stringVal))
				{
					return valuelist[count];
				}
				if(token_.equals(stringVal+"$")) /// treating it as if the user has not given anything
				{
					return null;
				}
				else if ( !token_.startsWith(stringVal+"$"))
				{
					return null;
				}
				int i = count;
				String[] array;
				// When values has no format for this field, tokenize returns just {fieldValue}, so
				// "$Field$1" returns the whole value without a trailing space.
				if ( values.length > i)
				{
					array  = tokenize(values[i],valuelist[i]);
				}
				else
				{
					array  = tokenize("",valuelist[i]);
				}
				int si = stringVal.length()+1;
				int ei = si;
				while(ei < token_.length() && Character.isDigit(token_.charAt(ei)))
				{
					ei++;
				}
				if ( si == ei )
				{
					return null;
				}
				String s = token_.substring(si,ei);
				int index = -1;
				try
				{
					index = Integer.parseInt(s);
				}
				catch(Exception e)
				{
					NmsLogMgr.EVENTUSER.log( NmsUtil.GetString("Getting token values:") + token_ + " : "+e,2);  
					return null;
				}
				if(array == null)
				{
					return null;
				}
				// Indexes are counted from 1; for example, with format "$1 $2" and entity "a b",
				// "$Entity$2" returns "b ".
				if(array.length < index || index <= 0)
				{
					 return null;
				}
				return array[index-1];
			}
			count++;
		}
		return null;
	}

	/**
	 * Maps the lower-case event placeholder names to the capitalised spellings that parseEventDefn
	 * also accepts; any other key yields null and no alias is tried.
	 */
	private static String convertIntoDeprecatedName(String key)
	{
		if(key.equals("text"))
		{
			return "Message";
		}
		else if(key.equals("network"))
		{
			return "Network";
		}
		else if(key.equals("domain"))
		{
			return "Domain";
		}
		else if(key.equals("node"))
		{
			return "Node";
		}
		else if(key.equals("category"))
		{
			return "Category";
		}
		else if(key.equals("entity"))
		{
			return "Entity";
		}
		else if(key.equals("source"))
		{
			return "Source";
		}
		return null;
	}

	 /**
	  * Returns the trap agent's address. For version 0 (v1) it is the PDU's agent address field;
	  * for versions 1, 2 and 3 it is the sender address from getSourceAddress. Any other version
	  * returns null. The nomatch text is used only in log messages.
	  */
	 public static String getAgentAddress(SnmpPDU packet, String nomatch)
	 {
		 String str = null;
		 try
		 {
			 if (packet.getVersion()==0)
			 {
				 str=packet.getAgentAddr();
				 if(str.trim().equals("127.0.0.1"))
				 {
					 try
					 {
						str = InetAddress.getLocalHost().getHostAddress();
					 }
					 catch(UnknownHostException ex)
					 {
						 str="127.0.0.1";
						 NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while resolving ")+nomatch+ 
						 NmsUtil.GetString(" : Trap from unknown host : ")+ex, null);
					 }
				 }
			 }	
			 else if ( isSnmpV2_V3(packet))
			 {
				 return getSourceAddress(packet, nomatch);
			 }
		 }
		 catch(Exception e)
		 {
			 // Any failure, for example a null agent field reaching trim, is logged, and the value
			 // found so far is returned (possibly null).
			 NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while parsing traps with match string ")+nomatch+".  "+e, null);
		 }
		 return str;
	 } 

	 public static String getSourceAddress(SnmpPDU packet, String nomatch)
	 {
		 String str=null;
		 try
		 {
			  str=packet.getRemoteHost(); 
			  if(str.trim().equals("127.0.0.1"))
			  {
				  try
				  {
					  str = InetAddress.getLocalHost().getHostAddress();
				  }
				  catch(UnknownHostException ex)
				  {
					  str="127.0.0.1";
					  NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while resolving ")+nomatch+
					  NmsUtil.GetString("  Trap from unknown host : ")+ex, null);
				  }
			  }
		 }
		 catch(Exception e)
		 {
			  NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught while resolving address for ")+nomatch+ 
			  NmsUtil.GetString(" in Parsers.getSourceAddress() ")+e, null); 
		 }
		 	 
		 return str;
	 }

	/**
	 * Treats PDU versions 1, 2 and 3 as v2c/v3 and version 0 as v1; the v1-only fields elsewhere
	 * are read only when this is false for version 0.
	 */
	public static boolean isSnmpV2_V3(SnmpPDU packet)
	{
		if( (packet.getVersion() == 2) ||
			(packet.getVersion() == 1) ||
			(packet.getVersion() == 3)
		)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Passes the sender host through TrapInput.doDNSmod; a result of "localhost", ignoring case
	 * and surrounding space, is replaced by the local host run through the same method.
	 */
	public static String getNameForSource(SnmpPDU packet, String nomatch)
	{
		String name = TrapInput.doDNSmod(packet.getRemoteHost()); 
		if (name.trim().equalsIgnoreCase("localhost"))
		{
			try
			{
				name=TrapInput.doDNSmod(InetAddress.getLocalHost());
			}
			catch(UnknownHostException ex)
			{
				name="localhost";
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while resolving ") +nomatch+NmsUtil.GetString(". Trap from unknown host : ")+ex, null);
			}
		}
		return name;
	}

	/**
	 * For v2c/v3 packets without an agent address field, the source name is used. Otherwise the
	 * agent address goes through the same doDNSmod and localhost substitution as getNameForSource.
	 */
	public static String getNameForAgent(SnmpPDU packet, String nomatch)
	{
		String name = null;
		if ( isSnmpV2_V3(packet) && packet.getAgentAddr() == null)
		{
			return getNameForSource(packet, nomatch);
		}
		name = TrapInput.doDNSmod(packet.getAgentAddr());
		if (name.trim().equalsIgnoreCase("localhost"))
		{
			try
			{
				name=TrapInput.doDNSmod(InetAddress.getLocalHost());
			}
			catch(UnknownHostException ex)
			{
				name="localhost";
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while resolving ")+nomatch+
				NmsUtil.GetString("  Trap from unknown host : ")+ex, null);
			}
		}
		return name;
	}

	/**
	 * Turns a dotted OID into MIB text. Unknown OIDs return the input unchanged, and scalar nodes
	 * use the MIB short string. For a table column the result is the node name followed by each
	 * decoded index value, with integer enumerated indexes replaced by their labels; for example,
	 * a row index 3 whose index syntax labels 3 as "up" is rendered as the column name plus ".up".
	 */
	private static String getOIDStringText(String OIDString)
	{
		MibOperations mibOps = PureServerUtils.getSnmpTarget().getMibOperations();
		mibOps.getMibModules();
		MibNode node = mibOps.getMibNode(new SnmpOID(OIDString));
		String tstr = OIDString;
		if (node != null)
		{
			if (!node.isScalar())
			{
				Vector indices = node.getIndexes(mibOps);
				StringBuffer sbuf = new StringBuffer();
				sbuf.append(node.toString()); 
				Vector vec = null;
				try
				{
					// Splits the instance part of the OID into one value per index object of the
					// table; a decoding error prints a message and returns the input.
					vec = node.getSyntax().decodeInstanceString(
					mibOps.getInstanceString(new SnmpOID(OIDString)), indices);
				}
				catch(Exception exceptn) 
				{
					System.out.println(new StringBuffer().append("Exception while getting the Instance from ")
					.append("the Trap : ").append(exceptn).toString()); 
					return OIDString;
				}
				if(vec != null)
				{
					for(int idx=0;idx<vec.size();idx++)
					{
						sbuf.append( "." ); 
						LeafSyntax tmpSntx = ((MibNode)indices.elementAt(idx)).getSyntax();
						String inst = vec.elementAt(idx).toString();
						// Only enumerated indexes of type 2 are relabelled; any other index, or
						// one with no label, keeps its decoded text.
						if((tmpSntx.getType() == 2) && (tmpSntx.isEnumerated()))
						{
							String valtxt = tmpSntx.getLabel(new Integer(inst));  
							if((valtxt != null) && !valtxt.equals( "" ))
							{
								inst = valtxt;
							}
						}
						sbuf.append(inst);
					}
					return sbuf.toString();
				}
				else
				{
					return OIDString;
				}
			}
			else
			{
				return mibOps.toShortString(new SnmpOID(OIDString)); 	
			}
		}
		return tstr;
	}
	
}
