/*
 * Serves one front-end session's policy requests on the server: receive reads an int request code
 * from each byte message, reads the payload that code expects, and answers through the main socket
 * session under the "POLICY_CLIENT" tag with a reply that starts with its own int code, or with 89
 * or 90 for error and info strings. Policy work goes to the shared policy manager taken from
 * NmsPolicyServerBE when the session is built. Objects made by request 21 wait in the per-session
 * policy map until request 28 removes them and adds them to the manager, so 21 must come before 28
 * for the same name. Most requests that change policies first check "Update Policy" authorization.
 * Runtime admin requests (1000) change policy configuration XML and can broadcast the result to
 * every front end.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the BE which is called from the FE.
 * Uses the NmsPolicyMgr and performs all the actions of the FE
 * It sends back the data from the getXXX methods
 *
 * @see NmsPolicyMgr 
 */
class NmsPolicySessionBE implements SocketSessionConnectionBE, PolicyConstants
{
	boolean DEBUG=false;
	/**
	 * Shared manager copied from NmsPolicyServerBE.policyMgr in the session constructor; every
	 * request handler calls it.
	 */
	NmsPolicyMgr mgr = null;
	/**
	 * Set by request 100 from the client's string.
	 */
	String userName = null;
	/**
	 * Every reply goes out through this session; the constructor registers this object with it
	 * under "POLICY_CLIENT" for responses.
	 */
	MainSocketSessionBE mainSession ;
	/**
	 * Lets request 25 load the "policycolor" configuration only on its first call in this session.
	 */
	private boolean readingPolicyConfFirstTime = true;
	/**
	 * Maps a policy name to an object that request 21 made but that is not yet in the manager;
	 * request 28 removes the entry when it adds the policy.
	 */
	private HashMap policy;

	/**
	 * Leaves mainSession, mgr and policy null, so receive needs an object built with the other
	 * constructor.
	 */
	public NmsPolicySessionBE()
	{
	}

	/**
	 * Registers for responses before taking the manager, so replies can be routed once requests
	 * arrive.
	 */
	public NmsPolicySessionBE(MainSocketSessionBE mss)
	{
		mainSession=mss;
		mainSession.registerForResponses(this,"POLICY_CLIENT");
		this.mgr = NmsPolicyServerBE.policyMgr;
		policy = new HashMap();
	}

	/**
	 * Reads the request code, then a payload whose layout depends on the code: some requests carry
	 * one UTF string, others an int length followed by that many bytes of serialized Properties.
	 * IOExceptions from reading or replying are logged, and the input stream is closed in the
	 * finally block.
	 */
	public void receive(String uid,byte[] data)
	{
		DataInputStream inp=null;
		byte[] tmpClient=null;	

		try
		{
			inp = new DataInputStream(
				new ByteArrayInputStream(data));

			// Now process the stuff as per the request received.
			String s="",dummy="",policyname="";

			int req_type = inp.readInt();

			int len;
			Properties prop;

			switch(req_type)
			{
				// The UTF string is read and ignored; the reply is the properties of every policy,
				// tagged 15.
				case 15:
					dummy = inp.readUTF();
					sendAllPolicyObjects(uid,req_type);
					break;
				case 16:
				// Same check and message as isPolicyUpdateAuthorized, done inline before the
				// policy name is read.
				if(!mainSession.checkAuthorization(uid,"Update Policy",null))
				{
					String opn_err_str = NmsUtil.GetString("policy.updatepolicy.restrict");
					error(opn_err_str,uid);
					return;
				}	
					
					s = inp.readUTF();
					sendPolicyProperties(s,uid);
					break;
				// An empty Properties falls back to the full list under code 15; otherwise the
				// matching policies are sent under code 18.
				case 17:
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					Properties p = NmsUtil.deSerializeProperties(tmpClient);
					executeQuery(p,uid);
					break;	
				// The "name" property picks the policy that updatePolicy changes; on failure one
				// error string is sent and nothing else.
				case 19:
					if(!isPolicyUpdateAuthorized(uid))
						return;
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);
					policyname = prop.getProperty("name");
					try
					{
						mgr.updatePolicy(policyname,prop);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to update the Policy "),e);
						error(NmsUtil.GetString("Unable to update the policy " + e.getMessage()),uid);
						return;
					}
					break;
				// Every property value, whatever its key, is taken as a policy name to trigger;
				// for example {a=P1, b=P2} fires P1 and P2 through one PolicyEvent.
				case 20:
					if(!isPolicyUpdateAuthorized(uid))
						return;
					len=inp.readInt();
					String propName = "";
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);
					PolicyEvent policyEvent = new PolicyEvent(this);
					Enumeration en = prop.propertyNames();
					while(en.hasMoreElements())
					{
						propName = (String)en.nextElement();
						policyname = prop.getProperty(propName);
						policyEvent.addPolicyNamesToTrigger(policyname);
					}

					try
					{
						mgr.executePolicy(policyEvent);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to execute the Policy "),e);
						error(NmsUtil.GetString("Unable to esecute the policy " + e.getMessage()),uid);
						return;
					}
					break;
				// Maps the display name under "Select Policy" to a class name and rejects an
				// "Instance Name" the manager refuses, before any object is made.
				case 21:
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);
					String fqcl=PolicyConfReader.getClassNameFromDisplayName(prop.getProperty("Select Policy"));
					String instname = prop.getProperty("Instance Name");
					if(!mgr.checkInstanceName(instname)){
						String messg = MessageFormat.format(NmsUtil.GetString("javaui.policy.error.alradyexists"),new String[]{instname});
						error(messg,uid);
						return;		
					}
					//here you have to instantiate the object of the PolicyObject class
					Class cl;
					try
					{
						// The class is loaded by name and built with its no-argument constructor;
						// any failure, including an unknown class, ends in the catch below with an
						// error to the client.
						cl=Class.forName(fqcl);
						Object obj=cl.newInstance();
						if(!(obj instanceof PolicyObject))
						{
							error(NmsUtil.GetString("Not a valid PolicyObject class"),uid);
							return;	
						}
						PolicyObject po=(PolicyObject)obj;
						po.setName(instname);
						po.setStatus(34);
						// The object is stored under the name its own properties report after
						// setName, which is the key request 28 later looks up.
						String name = (po.getProperties()).getProperty("name");
						PolicyObject pol=po;
						policy.put(name,pol);
						Properties propi = po.getProperties();
						// The group flag is added so the client can tell periodic from
						// non-periodic objects, as sendPolicyProperties also does.
						if(po instanceof PeriodicPolicyObject)
							propi.put("basicPolicyGroup","periodic");
						else
							propi.put("basicPolicyGroup","nonperiodic");
						sendAddedObjectProperties(propi,uid);
					}
					catch(Exception ex)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Problem in instantiation of PolicyObject ") +fqcl,ex);	
						error(NmsUtil.GetString("Problem in instantiation of PolicyObject ") + fqcl,uid);
					}
					break;
				// Reply 22 holds the display-name count, each name, and then mgr.getPolicySlno().
				case 22:
				{
					dummy = inp.readUTF();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					DataOutputStream outputStream = new DataOutputStream(stream);

					outputStream.writeInt(22);
					// Loads the "policylist" entries so the display-name array read next reflects
					// that list.
					PolicyConfReader.setClassNamesAndDisplayNamesArray("policylist");
					String[] str_arr = PolicyConfReader.getDisplayNamesArray();
					int count = str_arr.length;
					outputStream.writeInt(count);

					for(int i=0;i<count;i++)
					{
						outputStream.writeUTF(str_arr[i]);
					}
					outputStream.writeInt(mgr.getPolicySlno());

					mainSession.send("POLICY_CLIENT",uid,stream.toByteArray());
					break;
				}
				case 24:
					dummy = inp.readUTF();
					sendAllPolicyGroups(uid);
					break;
				// Colour properties are read from the configuration loaded once per session, then
				// sent as one length-prefixed block under code 25.
				case 25:
				{
					if(readingPolicyConfFirstTime)
					{
						PolicyConfReader.setClassNamesAndDisplayNamesArray("policycolor");
						readingPolicyConfFirstTime = false;
					}
					Properties prop1 = PolicyConfReader.getColorProperties();
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					DataOutputStream outputStream = new DataOutputStream(stream);
					outputStream.writeInt(25);
					tmpClient = NmsUtil.serializeProperties(prop1);	
					len = tmpClient.length;
					outputStream.writeInt(len);
					outputStream.write(tmpClient,0,len);
					mainSession.send("POLICY_CLIENT",uid,stream.toByteArray());	
					break;
				}
				// Each property value names a policy to stop; each name gets one info reply, and
				// an exception's message is also sent as info, not as an error.
				case 26:
					if(!isPolicyUpdateAuthorized(uid))
						return;
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);
					Enumeration en1 = prop.propertyNames();
					while(en1.hasMoreElements())
					{
						String message = "";
						String name = prop.getProperty((String)en1.nextElement());
						try
						{
							boolean result = mgr.stopPolicy(name);
							if(result)
								message = MessageFormat.format(NmsUtil.GetString("javaui.policy.policystopped"),new String[]{name});
							else
								message = MessageFormat.format(NmsUtil.GetString("javaui.policy.policynotunderexecution"),new String[]{name});
						}
						catch(Exception e)
						{
							message = e.getMessage();
						}
						info(message,uid);
					}
					break;
				// Deletes each named policy in turn; the first exception aborts the names left,
				// while a false result only sends an error and goes on to the next name.
				case 27:
				{
					if(!isPolicyUpdateAuthorized(uid))
						return;
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);

					Properties delete_prop = new Properties();
					int i=0;
					en = prop.propertyNames();
					while(en.hasMoreElements())
					{
						s = prop.getProperty((String)en.nextElement());
						boolean bool;
						try
						{
							bool = mgr.deletePolicy(s);
						}
						catch(Exception e)
						{
							NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to delete the Policy "),e);
							error(NmsUtil.GetString("Unable to delete the policy " + e.getMessage()),uid);
							return;
						}
						if(bool)
						{
							String msg1 = MessageFormat.format(NmsUtil.GetString("javaui.policy.policydeleted"),new String[]{s});
							info(msg1,uid);
							// Names that were deleted are collected under keys name0, name1 and so
							// on.
							delete_prop.put("name"+i,s);
							i++;
						}
						else
						{
							error(NmsUtil.GetString("Unable to delete policy :") + s,uid);
						}
					}
					break;
				}
				// The name must have been staged by request 21 in this same session; the staged
				// object is removed before addPolicy, so after a failed add a new request 21 is
				// needed for that name.
				case 28:
					if(!isPolicyUpdateAuthorized(uid))
						return;
					len=inp.readInt();
					tmpClient = new byte[len];
					inp.readFully(tmpClient);
					prop = NmsUtil.deSerializeProperties(tmpClient);
					policyname = prop.getProperty("name");
					PolicyObject poForAddition = (PolicyObject)policy.remove(policyname);
					if(poForAddition == null)
					{
						error(NmsUtil.GetString("Unable to add the policy"),uid);
						return;
					}
					// The client's edited properties replace the staged object's properties before
					// the manager sees it.
					poForAddition.setProperties(prop);
					boolean bl;
					try
					{
						bl = mgr.addPolicy(poForAddition);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to add Policy "),e);
						error(NmsUtil.GetString("Unable to add the policy " + e.getMessage()),uid);
						return;
					}
					if(bl)
					{
						String msg = MessageFormat.format(NmsUtil.GetString("javaui.policy.policyadded"),new String[]{policyname});
						info(msg,uid);
					}
					else
						error(NmsUtil.GetString("Unable to add the policy"),uid);
					break;
				// Sends the time vector of a non-periodic policy; a missing or periodic policy
				// gets only an info message and no reply 30.
				case 30:
					{
						policyname = inp.readUTF();
						PolicyObject object;
						try
						{
							object = mgr.getPolicy(policyname);
						}
						catch(Exception e)
						{
							NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Unable to get the Policy "),e);
							error(NmsUtil.GetString("Unable to get the policy " + e.getMessage()),uid);
							return;
						}
						Vector v=null;
						if(object == null)
						{
							info(NmsUtil.GetString("PolicyObject is NULL in GET_TIMEVECTOR_POLICYOBJECT "),uid);
							return;
						}
						if(object instanceof PeriodicPolicyObject)
						{
							info(NmsUtil.GetString("This functionality is for NonPeriodicPolicies"),uid);
							return;
						}
						else
						{
							v=object.getTimeVector();
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						DataOutputStream outputStream = new DataOutputStream(stream);
						outputStream.writeInt(30);
						tmpClient = NmsUtil.serializeVector(v);
						len = tmpClient.length;
						outputStream.writeInt(len);
						outputStream.write(tmpClient,0,len);
						mainSession.send("POLICY_CLIENT",uid,stream.toByteArray());
					}	
					break;
				// Reads the name and a serialized vector, stores the vector as the policy's time
				// vector and starts custom-based execution; the string that call returns goes back
				// as info.
				case 31:
					try
					{
						policyname = inp.readUTF();
						len=inp.readInt();
						tmpClient = new byte[len];
						inp.readFully(tmpClient);
						PolicyObject object = mgr.getPolicy(policyname);
						if(object == null)
						{
							error(NmsUtil.GetString("Unable to Store TimeComponent - PolicyObject is NULL"),uid);
							return;
						}
						object.setTimeVector(NmsUtil.deSerializeVector(tmpClient));
						dummy = mgr.startCustomBasedExecution(object);
						info(dummy,uid);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error in NmsPolicySessionBE "),e);
						error(NmsUtil.GetString("Error in NmsPolicySessionBE ") + e.getMessage(),uid);
					}
					break;
				// Records the user name and acknowledges with a reply that holds only the code
				// 100.
				case 100:
					userName=inp.readUTF();
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					DataOutputStream outp = new DataOutputStream(byteStream);
					outp.writeInt(100);
					outp.flush();
					mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
					break;
				// Reads module, configuration-file code and operation; operations 500, 501, 502
				// and 505 need update authorization, while 504 and any other value go straight to
				// the handler.
				case 1000:
					String module = inp.readUTF();
					int confFile = inp.readInt();
					int operation = inp.readInt();
					if((operation == 500 || operation == 501 || operation == 502 || operation == 505) && !isPolicyUpdateAuthorized(uid))
						return;
					handleRuntimeAdminCommands(module,confFile,operation,inp,uid);
					break;
				// Unknown codes are only logged, and the client gets no reply.
				default:
					NmsLogMgr.POLICYUSER.log(NmsUtil.GetString("unknown type of request received in NmsPolicySessionBE:") + req_type,2);
			}
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error in receive"),ioe);
		}
		finally
		{
			try
			{
				inp.reset();
				inp.close();
			}
			catch(IOException e)
			{
				System.err.println(NmsUtil.GetString("IOException in receive of NmsPolicySessionBE"));
			}
		}
	}

	/**
	 * For operations 500, 501, 502 and 505 it reads a length-prefixed serialized XMLNode, applies
	 * it through a new PolicyRuntimeAdministrator and sends the node to every front end. Operation
	 * 504 sends the policy root node to this session only. Failures in 504 and 505 are only
	 * logged; the others also send an error string.
	 */
	private void handleRuntimeAdminCommands(String module, int confFile, int operation,DataInputStream inp,String uid)
	{
		int datalength;
		byte[] xmlarr;
		switch(operation)
		{
			case 500:
				try
					{
						datalength = inp.readInt();
						xmlarr = new byte[datalength];
						inp.readFully(xmlarr);
						XMLNode receivedNode = (XMLNode)NmsUtil.deSerializeObject(xmlarr);
						new PolicyRuntimeAdministrator().addNewPolicyNode(receivedNode);
						sendResponseForRuntimeAdminCommands(module,confFile,operation,receivedNode,uid,true);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while doing runtime operation - addition"),e);
						error(NmsUtil.GetString("Error while doing runtime operation - addition"),uid);
					}
				break;
			case 501:
				try
					{
						datalength = inp.readInt();
						xmlarr = new byte[datalength];
						inp.readFully(xmlarr);
						XMLNode receivedNode = (XMLNode)NmsUtil.deSerializeObject(xmlarr);
						new PolicyRuntimeAdministrator().deleteNode(receivedNode);
						sendResponseForRuntimeAdminCommands(module,confFile,operation,receivedNode,uid,true);
				}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while doing runtime operation - delete"),e);
						error(NmsUtil.GetString("Error while doing runtime operation - delete"),uid);
					}
				break;
			case 502:
				try
					{
						datalength = inp.readInt();
						xmlarr = new byte[datalength];
						inp.readFully(xmlarr);
						XMLNode receivedNode = (XMLNode)NmsUtil.deSerializeObject(xmlarr);
						new PolicyRuntimeAdministrator().modifyNode(receivedNode);
						// Reloads "policycolor" after the change so later colour lookups see the
						// modified configuration.
						PolicyConfReader.setClassNamesAndDisplayNamesArray("policycolor");
						sendResponseForRuntimeAdminCommands(module,confFile,operation,receivedNode,uid,true);

					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while doing runtime operation - modify"),e);
						error(NmsUtil.GetString("Error while doing runtime operation - modify"),uid);
					}
				break;
			// Reads no payload; the reply goes only to the session that asked, not to all front
			// ends.
			case 504:
				XMLNode policyNode = null;
					try
					{
						policyNode = new PolicyRuntimeAdministrator().getPolicyRootNode();
						sendResponseForRuntimeAdminCommands(module,confFile,operation,policyNode,uid,false);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while doing runtime operation - get"),e);
					}
				break;
			case 505:
				try
					{
						datalength = inp.readInt();
						xmlarr = new byte[datalength];
						inp.readFully(xmlarr);
						XMLNode receivedNode = (XMLNode)NmsUtil.deSerializeObject(xmlarr);
						new PolicyRuntimeAdministrator().writeXMLNodeintofile(receivedNode);
						// Reloads "policycolor" after the node is written to file, as the modify
						// case does.
						PolicyConfReader.setClassNamesAndDisplayNamesArray("policycolor");
						sendResponseForRuntimeAdminCommands(module,confFile,operation,receivedNode,uid,true);
					}
					catch(Exception e)
					{
						NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error while doing runtime operation - set"),e);
					}
				break;
			// Accepted, and nothing is read or sent.
			case 503:
				break;
			default:
				NmsLogMgr.POLICYERR.log(NmsUtil.GetString("Unknown command received in Runtime admin commands") + operation,1);
		}
	}

	/**
	 * Reply layout is code 1000, module, configuration-file code, operation, and then the length
	 * and bytes of the serialized node when there is one. With toAllFEs the same bytes go to each
	 * session from UpdateMaintainer.getAllMssbe through its generic session, all with this
	 * request's uid.
	 */
	private void sendResponseForRuntimeAdminCommands(String module, int confFile, int operation,XMLNode tobeSent,String uid,boolean toAllFEs)
	{
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;
		try
			{
				byteStream = new ByteArrayOutputStream();
				outp = new DataOutputStream(byteStream);
				outp.writeInt(1000);
				outp.writeUTF(module);
				outp.writeInt(confFile);
				outp.writeInt(operation);
				// With a null node the reply ends after the operation code, so the receiver must
				// decide from the operation whether a node follows.
				if(tobeSent!=null){
				byte[] xmlarr = NmsUtil.serializeObject(tobeSent);
				outp.writeInt(xmlarr.length);
				outp.write(xmlarr,0,xmlarr.length);
				}
				outp.flush();
				if(toAllFEs)
				{
					Vector feList = UpdateMaintainer.getAllMssbe();
					Enumeration en = feList.elements();
					while(en.hasMoreElements())
					{
						MainSocketSessionBE mainSessionList = (MainSocketSessionBE)en.nextElement();
						((GenericSessionBE)mainSessionList.getGenericSession()).send("POLICY_CLIENT",uid,byteStream.toByteArray());
					}
				}
				else
				{
					((GenericSessionBE)mainSession.getGenericSession()).send("POLICY_CLIENT",uid,byteStream.toByteArray());
				}
			}
			catch(IOException ioe)
			{
				NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception executing query in NmsPolicySessionBE"),ioe);
			}
			
			finally
			{
				try
				{
					byteStream.reset();
					byteStream.close();
					outp.close();
				}
				catch(IOException e1)
				{
					System.err.println(NmsUtil.GetString("IOError in sendOneString"));
				}
			}	
				
	}	
			

	/**
	 * A null query returns with no reply. A failed manager call sends an error, leaves v null and
	 * returns. Otherwise reply 18 holds the match count, then a length and the serialized
	 * Properties for each match; two matches give 18, 2, len1, bytes1, len2, bytes2.
	 */
	private void executeQuery(Properties p,String uid)
	{
		Properties prop = null;
		byte[] clientData = null;

		if(p==null)
			return;
		if(p.size()==0)
		{
			sendAllPolicyObjects(uid,15);
			return;
		}
	
		Vector v = null;
		try
		{
			v = mgr.getObjectsPropsWithProps(p,true);
		}
		catch(Exception anye)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception executing query in NmsPolicySessionBE"),anye);
			error(NmsUtil.GetString("Exception executing query in NmsPolicySessionBE"),uid);
		}
		if(v==null)
			return;			
								
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;
			
		try
		{
			byteStream = new ByteArrayOutputStream();
			outp = new DataOutputStream(byteStream);
			outp.writeInt(18);
			int total = v.size();
			outp.writeInt(total);
			for(int i=0;i<total;i++)
			{
				prop = (Properties)v.elementAt(i);
				clientData = NmsUtil.serializeProperties(prop);
				int len = clientData.length;
				outp.writeInt(len);
				outp.write(clientData,0,len);
			}
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception executing query in NmsPolicySessionBE"),ioe);
		}
		finally
		{
			try
			{
				byteStream.reset();
				byteStream.close();
				outp.close();
			}
			catch(IOException e1)
			{
				System.err.println(NmsUtil.GetString("IOError in sendOneString"));
			}
		}	
		
	}
	
	/**
	 * Reply 16 carries either a "SORRY:" string alone or "OK" followed by the length and bytes of
	 * the policy's properties, so the client must check the string before reading further. An
	 * exception from the manager is logged, and nothing is sent.
	 */
	private void sendPolicyProperties(String pname,String uid)
	{
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;
			
		try
		{
			byteStream = new ByteArrayOutputStream();
			outp = new DataOutputStream(byteStream);
			outp.writeInt(16);
			PolicyObject policyObject = mgr.getPolicy(pname);	
			if(policyObject == null)
			{
				// The policy is not available in db.
				outp.writeUTF(NmsUtil.GetString("SORRY:No such policy ") + pname);
			}
			else
			{
				Properties p = policyObject.getProperties();
				// The group flag is put into the properties the policy returns before they are
				// serialized.
				if(policyObject instanceof PeriodicPolicyObject)
					p.put("basicPolicyGroup","periodic");
				else
					p.put("basicPolicyGroup","nonperiodic");
				outp.writeUTF("OK");
				byte[] clientData = NmsUtil.serializeProperties(p);
				int len = clientData.length;
				outp.writeInt(len);
				outp.write(clientData,0,len);
			}
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception sending properties of the policy"),ioe);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception sending properties of the policy"),e);
		}
		finally
		{
			try
			{
				byteStream.reset();
				byteStream.close();
				outp.close();
			}
			catch(IOException e1)
			{
				System.err.println(NmsUtil.GetString("IOException in NmsPolicySessionBE sendPolicyProperties "));
			}
		}	
	}
	
	/**
	 * Reply 23 always carries "OK" and the length-prefixed properties of the object request 21
	 * just made.
	 */
	private void sendAddedObjectProperties(Properties p,String uid)
	{
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;
			
		try
		{
			byteStream = new ByteArrayOutputStream();
			outp = new DataOutputStream(byteStream);
			outp.writeInt(23);
			outp.writeUTF("OK");
			byte[] clientData = NmsUtil.serializeProperties(p);
			int len = clientData.length;
			outp.writeInt(len);
			outp.write(clientData,0,len);
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Exception sending properties of the added object"),ioe);
		}
		finally
		{
			try
			{
				byteStream.reset();
				byteStream.close();
				outp.close();
			}
			catch(IOException e1)
			{
				System.err.println(NmsUtil.GetString("IOException in NmsPolicySessionBE sendPolicyProperties "));
			}
		}	
	}
	
	/**
	 * The reply code comes from the caller (15 from both callers in this class). A null name list
	 * counts as zero policies, and each name's properties are fetched and written with a length
	 * prefix. If listing the names fails, an error string is sent in place of the list.
	 */
	private void sendAllPolicyObjects(String uid,int req_type)
	{
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;
			
		try
		{
			byteStream = new ByteArrayOutputStream();
			outp = new DataOutputStream(byteStream);
			outp.writeInt(req_type);
			Vector v=null;
			try
			{
				v=mgr.getPolicyNames();
			}
			catch(Exception anye)
			{
				NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error sending all the policies"),anye);
				error(NmsUtil.GetString("Error sending all the policies"),uid);
				return;
			}
			int siz=0;
			
			if(v!=null)
				siz = v.size();
			
			outp.writeInt(siz);
			if(siz > 0)
			{
				for(int i=0;i<siz;i++)
				{
					Properties p = mgr.getPropertiesOfPolicy((String)v.elementAt(i),true);
					byte[] clientData = NmsUtil.serializeProperties(p);
					int len = clientData.length;
					outp.writeInt(len);
					outp.write(clientData,0,len);
				}
			}
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error sending the policies"),ioe);
		}
		finally
		{
			try
			{
				byteStream.reset();
				byteStream.close();
				outp.close();
			}
			catch(IOException e1)
			{
				System.err.println(NmsUtil.GetString("IOException in NmsPolicySessionBE sendPolicyProperties "));
			}
		}	
	}

	/**
	 * Collects distinct group names in order of first appearance; policies in groups A, B, A give
	 * 24, 2, "A", "B". If the manager throws partway, the groups found up to then are still sent.
	 */
	private void sendAllPolicyGroups(String uid)
	{
		ByteArrayOutputStream byteStream = null;
		DataOutputStream outp = null;

		try
		{
			byteStream = new ByteArrayOutputStream();
			outp = new DataOutputStream(byteStream);
			outp.writeInt(24);

			Vector v = new Vector();
			Vector vec = null;
			PolicyObject po;
			try
			{
				vec = mgr.getPolicyNames();
				Enumeration en = vec.elements();
				while(en.hasMoreElements())
				{
					String s = (String)en.nextElement();
					po = mgr.getPolicy(s);
					// Names whose policy has gone since the list was taken are skipped.
					if(po != null){
						String str = po.getGroupName();
						if(!v.contains(str))
							v.addElement(str);
					}
				}
			}
			catch(Exception anye)
			{
				NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error sending all the groups"),anye);
			}
			int siz=0;

			if(v!=null)
				siz = v.size();

			outp.writeInt(siz);
			if(siz > 0)
			{
				for(int i=0;i<siz;i++)
				{
					outp.writeUTF((String)v.elementAt(i));
				}
			}
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(IOException ioe)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error sending all the groups"),ioe);
		}
		finally
		{
			try
			{
				byteStream.reset();
				byteStream.close();
				outp.close();
			}
			catch(IOException e1)
			{
				System.err.println(NmsUtil.GetString("IOException in NmsPolicySessionBE sendPolicyProperties "));
			}
		}
	}


	/**
	 * Holds nothing to release when the session ends.
	 */
	public void close()
	{
	}

	/**
	 * Code 89 marks the string as an error for the client.
	 */
	private void error(String data, String uid)
	{
		sendOneString(89,data, uid);
	}

	/**
	 * Code 90 marks the string as information for the client.
	 */
	private void info(String data, String uid)
	{
		sendOneString(90,data, uid);
	}

	/**
	 * When this returns false the restriction error has already been sent, so callers only need to
	 * return.
	 */
	private boolean isPolicyUpdateAuthorized(String uid)
	{
		if(mainSession.checkAuthorization(uid,"Update Policy",null))
			return true;
		error(NmsUtil.GetString("policy.updatepolicy.restrict"),uid);
		return false;
	}

	/**
	 * Reply layout is the work code followed by one UTF string; any exception, including one from
	 * writing the string, is logged and the client gets nothing.
	 */
	private void sendOneString(int workid, String s, String uid)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(workid);
			outp.writeUTF(s);
			outp.flush();
			mainSession.send("POLICY_CLIENT",uid,byteStream.toByteArray());
		}
		catch(Exception ee)
		{
			NmsLogMgr.POLICYERR.fail(NmsUtil.GetString("Error communicating to ") + "POLICY_CLIENT",ee);
		}
	}

}
