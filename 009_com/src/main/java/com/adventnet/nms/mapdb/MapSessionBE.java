/*
 * Serves map requests from front-end clients over a binary socket protocol. receive reads an int
 * request type from each message and hands the rest of the same DataInputStream to a branch or
 * helper, which reads further fields in a fixed order, acts through MapManager and the topology
 * API, and replies through mainSession tagged with MAPID and the client's id. uniqueID is
 * overwritten at the start of every receive, and error, stdout and the send helpers read it, so
 * replies go to the client whose message was received last. mapCommands keeps one MapCommand per
 * client id, so each client can run only one live command at a time. Saving a map runs saveMap,
 * which reads the map, its containers, symbols, links, groups and view properties in that order,
 * then saveObjectsOfMap, which matches them against the keys already stored.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.InetAddressWrapper;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.StatusPollUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements SocketSessionConnectionBE so that the main socket session can deliver messages tagged
 * MAPID to receive once the two-argument constructor has registered this object.
 */
class MapSessionBE implements SocketSessionConnectionBE,MapConstants
{

	/**
	 * Copied into every MapCommand this session starts.
	 */
	boolean DEBUG = false;
	boolean specialMapSave = false;
	String password = null;
	MapDB mapdb = null;
	MapManager mgr = null;
	public String dir = null;
	/**
	 * Tag used for registration and for every reply, so responses are routed back to the map
	 * client side of the front end.
	 */
	static String MAPID = "MAP_CLIENT";
	/**
	 * Response type that setManagedObjectProperties writes in place of 22 when an object is
	 * missing, an authorization check fails or discovery is refused.
	 */
	static int ERROR = 89;
	/**
	 * Used only to add nextStatusPollTime in sendManagedObjectProperties; it stays null after the
	 * no-argument constructor.
	 */
	private StatusPollUtil pollUtil = null;

    /**
     * All replies and authorization checks go through this; both checkAuthorization overloads
     * return false while it is null.
     */
    MainSocketSessionBE mainSession;
    /**
     * Set at the start of each receive call and read by error, stdout and the reply helpers to
     * address their messages.
     */
    String uniqueID;

	/**
	 * Leaves mgr, mainSession and pollUtil null, so authorization checks fail and replies cannot
	 * be sent until these are set.
	 */
	MapSessionBE() 
	{
	}

	/**
	 * Registering under MAPID makes the main session call receive for map traffic; pollUtil is
	 * created here for the status poll time lookups.
	 */
	MapSessionBE(MapManager mg,MainSocketSessionBE mss)
	{
		mgr = mg;
		mainSession = mss;
		mainSession.registerForResponses(this,MAPID);
		pollUtil = new StatusPollUtil();
	}

	String registerKey = "";
	// One session serves every client of its FE, so each client's (uid's) command is kept apart.
	Hashtable mapCommands = new Hashtable();
	/**
	 * The first int selects the request, and each branch then reads its own fields in the order
	 * the client wrote them, so both sides must agree on the layout. The label l1 lets a branch
	 * stop after sending an error. An IOException from a short or malformed message is logged and
	 * stops this client's running command, with no reply. The finally block closes the stream for
	 * every request type.
	 */
	public void receive(String uid,byte saa[])
	{
		this.uniqueID = uid;
		ByteArrayInputStream bais = null;
		DataInputStream inp = null;
		// This client's previous command, if any. Types 10 and 23 use it to refuse a second live
		// command, and types 11, 4 and unknown types stop it.
		MapCommand mapcmd = (MapCommand)mapCommands.get(uid);
		// Default refusal text; types 5 and 31 replace it with their own message keys before
		// checking authorization.
		String err_str =NmsUtil.GetString("javaui.map.errormsg.usrunauthorized");

		bais = new ByteArrayInputStream(saa);
		inp = new DataInputStream(bais);
	l1 :

		try	
		{
			int req_type=inp.readInt();
			// Type 18 carries a length-prefixed serialized vector of object names. The reply holds
			// the properties of each name that resolves to an object, so names with no object are
			// skipped and the reply can be shorter than the request: for ["a","b"] where only "a"
			// exists the reply vector has one Properties.
			if(req_type == 18)
			{
				try
				{
					int length = inp.readInt();
					byte[] clientdata = new byte[length];
					inp.readFully(clientdata);
					Vector symbVect = new Vector();
					symbVect = (Vector)NmsUtil.deSerializeVector(clientdata);
					Vector vec = new Vector();
					ManagedObject obj = null;
					Properties prop = null;
					Enumeration enumerate = symbVect.elements();
					while(enumerate.hasMoreElements())
					{
						String objName = (String)enumerate.nextElement();
						obj = mgr.api.getByName(objName);
						if(obj != null)
						{
							prop = obj.getProperties();
							vec.addElement(prop);
						}
					}
					byte[] clientData = null;
					try
					{
						clientData = NmsUtil.serializeVector(vec);
					}
					catch(Exception e)
					{
						NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while sending properties")+symbVect, e);
					}
					ByteArrayOutputStream baos =null;
					DataOutputStream daos =null;
					try
					{
						baos = new ByteArrayOutputStream();
						daos = new DataOutputStream(baos);
						// Reply layout is type 18, byte length, then the serialized vector; it
						// goes out through scheduleSend.
						daos.writeInt(18);
						int len = clientData.length;
						daos.writeInt(len);
						daos.write(clientData,0,len);
						daos.flush();
						mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
					}
					catch(Exception ec)
					{
					}
					finally
					{
						try
						{
							if (baos != null) { baos.close(); }
							if (daos != null) { daos.close(); }
						}
						catch(Exception ee) { }
					}
				}
				catch(Exception ex)
				{
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error getting the object: GET_SYNC_PROPERTY "),ex);
					Properties prop = new Properties();
					prop.put("Message", "Object Not Found");
					Vector vec = new Vector();
					vec.addElement(prop);
					byte[] clientData = null;
					try
					{
						clientData = NmsUtil.serializeVector(vec);
					}
					catch(Exception ee)
					{
						NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while sending properties "), ee);
					}
					ByteArrayOutputStream baos =null;
					DataOutputStream daos =null;
					try
					{
						baos = new ByteArrayOutputStream();
						daos = new DataOutputStream(baos);
						daos.writeInt(18);
						int len = clientData.length;
						daos.writeInt(len);
						daos.write(clientData,0,len);
						daos.flush();
						mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
					}
					catch(Exception eee)
					{
					}
					finally
					{
						try
						{
							if (baos != null) { baos.close(); }
							if (daos != null) { daos.close(); }
						}
						catch(Exception exp) { }
					}
				}
			}
			else
			if(req_type == 10)
			{
				String osName = System.getProperty("os.name");
				String command = inp.readUTF();
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Run command:")+command, 3);
				if(!checkAuthorization(uid,"Map Editing Operations",null))
				{
					error(err_str);
					break l1;
				}
				if(mapcmd != null && mapcmd.isAlive())
				{
               				error(NmsUtil.GetString("Previous command has not completed execution. Cannot execute another:")+command);
					break l1;
				}
				// For "ping -c 3 host1" the last space is the one before host1, so moName becomes
				// "host1".
				int spaceIndex = command.trim().lastIndexOf(" ");
				
				String moName = command.trim().substring(spaceIndex + 1);
				InetAddress addr = null;
				try
				{
					// An unresolvable host ends the request with a message on standard error only;
					// the client gets no reply.
					addr = InetAddress.getByName(moName.trim());
				}
				catch(UnknownHostException uhe)
				{
					System.err.println(" The command can not be executed on the host passed from the client as the host is not a valid one ");
					break l1;
				}
				String ipAddr = addr.getHostAddress();
				
				// A "##" marker holds two variants of the command: the text before it is used for
				// an IPv4 address and the text after it for an IPv6 address, chosen by a colon in
				// the resolved address. For "ping h##ping6 h" and an IPv6 address the command
				// becomes "ping6 h".
				int hashIndex = command.indexOf("##");
				if(hashIndex != -1)
				{
					if(ipAddr != null && ipAddr.indexOf(":") != -1)
					{
						// IPV6
						command = command.substring(hashIndex + 2).trim();
					}
					else
					{
						// IPV4
						command = command.substring(0, hashIndex).trim();
					}
				}
				// Recomputed because the "##" split may have changed the command; prefix is
				// everything before the host token, or "" when the command is a single token.
				spaceIndex = command.trim().lastIndexOf(" ");
				String prefix = (spaceIndex == -1) ? "" : command.trim().substring(0, spaceIndex);
				boolean isLinkLocal = false;
				InetAddressWrapper addrWrapper = null;
				try
				{
					// This lookup only decides whether the host is link-local; if it fails,
					// isLinkLocal stays false and the plain branch runs.
					addrWrapper = IPV6Util.getByName(moName.trim());
					isLinkLocal = addrWrapper.isLinkLocalAddress();
				}
				catch(UnknownHostException uhe)
				{
				}
				// On Linux a ping to a link-local address is rebuilt once per server network
				// interface as prefix, " -I ", interface and host, each as its own MapCommand.
				// With prefix "ping6" and interfaces eth0 and eth1, two commands start. mapcmd
				// ends up as the last one, so only that one is stored and later reachable through
				// mapCommands.
				if(isLinkLocal && osName.startsWith("Linux") && command.toUpperCase().indexOf("PING") != -1)
				{
					Vector names = DiscoveryAPI.getInstance().getServerDetails().getNetworkInterfaceNames();
					for(int i = 0; i < names.size(); i++)
					{
						command = prefix + " -I " + names.elementAt(i) + " " + moName;
						mapcmd = new MapCommand(command,this,60);
						mapcmd.setUID(new String(uniqueID));
						mapcmd.DEBUG = DEBUG;
						mapcmd.start();
					}
				}
				else
				{
					mapcmd = new MapCommand(command,this,60);
					mapcmd.setUID(new String(uniqueID));
					mapcmd.DEBUG = DEBUG;
					mapcmd.start();
				}
				// Stored under the client id so that this client's next request sees it in the
				// busy check and can stop it.
				mapCommands.put(uid,mapcmd);
			}
			else
            		if(req_type == 23)
			{
				String command = inp.readUTF();
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Starting Application :")+command, 3);
				if(!checkAuthorization(uid,"Map Editing Operations",null))
				{
					error(err_str);
					break l1;
				}
				if(mapcmd != null && mapcmd.isAlive())
				{
               				error(NmsUtil.GetString("Previous command has not completed execution. Cannot execute another:")+command);
					break l1;
				}
				mapcmd = new MapCommand(command,this);
				mapcmd.setUID(new String(uniqueID));
				mapcmd.DEBUG = this.DEBUG;
				mapcmd.start();
				mapCommands.put(uid,mapcmd);
			}
			else
			if(req_type == 11)
			{
				// Type 11 stops the thread and its runc if present, then forgets the command so
				// the client may start another; nothing happens when no command is recorded.
				if(mapcmd  != null)  
				{
					NmsLogMgr.MAPUSER.log("Stopping command ", 3);
					mapcmd.stop();
					if(mapcmd.runc != null)
						{
						mapcmd.runc.stopCommand();
						}
					mapcmd = null;
					mapCommands.remove(uid);
				}
			}
			else
	                if(req_type == 4)
			{
				// Type 4 stops the thread but leaves it in mapCommands.
				if(mapcmd != null)
				{
					mapcmd.stop();
				}
			}
			else
	                if(req_type == 5)
			{
				// Type 5 reads a directory (not used further here) and a map name, and saveMap
				// reads the rest of the stream. When authorization fails only the error reply is
				// sent and the map data is left unread.
				err_str = NmsUtil.GetString("javaui.errmsg.filesave.usrnotauthorized");
				String dn = "nmspermlevel=savemap,nmspermlevel=maps,nmspermlevel=databaseoperations,nmspermissiontree=PermissionsStartPoint";

				String directory = inp.readUTF();
				String mapname = inp.readUTF();
				// The user name scopes the stored-key lookups in saveObjectsOfMap.
				String userName = mainSession.getUserNameForSession(uid);
				Properties auditProp = new Properties();
				auditProp.setProperty ("auditedObj", mapname);
				auditProp.setProperty ("category", "Map");
				// The four-argument check also passes audit properties naming the map with
				// category Map.
				if (checkAuthorization(uid,"Map Editing Operations",null,auditProp)) 
				{
				boolean saved = false;
				try
				{
					saved = saveMap(userName,mapname,inp);
				}
				catch(Exception anye)
				{
					error(NmsUtil.GetString("Exception saving map ")+mapname+" "+anye);
					NmsLogMgr.MAPERR.fail("Exception saving map "+mapname+" ", anye);
				}
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					// Reply is type 5, the map name, then "OK" or "sorry"; an exception inside
					// saveMap has already sent an error message and leaves saved false.
					daos.writeInt(5);
					daos.writeUTF(mapname);
					if(saved)
						daos.writeUTF("OK");
					else
						daos.writeUTF("sorry");
					daos.flush();
					mainSession.send(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception ex)
				{
				}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception e) { }
				}
				}
				else
				{
					error(err_str);
				}
			}
			else
	                if(req_type == 7)
                    {
			}
				else
			if(req_type == 21)
                    {
				// Type 21 reads an object name, a flag and, when the flag is true, a map name that
				// sendManagedObjectProperties echoes into the reply.
				String manObjName = inp.readUTF();
				boolean isMapNamePresent = inp.readBoolean();
				if(isMapNamePresent)
				{
					String mapName = inp.readUTF();
					sendManagedObjectProperties(manObjName,mapName);
				}
				else
				{
					sendManagedObjectProperties(manObjName,null);
				}
			}
			else
			if(req_type == 22)
                    {
				// Type 22 reads a password string and a length-prefixed serialized Properties;
				// setManagedObjectProperties checks authorization per operation and sends its own
				// reply.
				String pass = inp.readUTF();
				if(pass == null)
				{
					error(NmsUtil.GetString("Password is null"));
				}
				else
				{
					int length = inp.readInt();
					byte[] clientData = new byte[length];
					inp.readFully(clientData);
					Properties p = NmsUtil.deSerializeProperties(clientData);
					setManagedObjectProperties(p);
				}
			}
			else
			if(req_type == 25)
			{
				// Type 25 reads an object kind ("mapdb", "mapsymbol" and so on) and serialized
				// properties that setMapObjectProperties applies to the matching map entity.
				String object = inp.readUTF();
				int length = inp.readInt();
				byte[] clientData = new byte[length];
				inp.readFully(clientData);
				Properties p = NmsUtil.deSerializeProperties(clientData);
				// An objName that is the literal text "null", in any case, counts as absent, and
				// the status, managed and discover entries are then kept.
				if(p.get("objName") != null && !(((String)p.get("objName")).equalsIgnoreCase("null")))
				{
					removeControversialProps(p);
				}
				String userName = mainSession.getUserNameForSession(uid);
				Properties auditProp = new Properties();
				auditProp.setProperty ("auditedObj", object);
				auditProp.setProperty ("category", "Map");
				boolean result = false;
				if (checkAuthorization(uid,"Map Editing Operations",null,auditProp))
				{
					result = setMapObjectProperties(object,p,userName);
				}
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					// Reply is type 25 and the boolean result, which is also false when
					// authorization was refused.
					daos.writeInt(25);
					daos.writeBoolean(result);
					daos.flush();
					mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception ex)
				{
				}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception e) { }
				}
			}
			else
                        if(req_type == 19)
			{
				// Type 19 polls one object, and every interface of a Node, then replies with the
				// bare type and no result, whatever the poll did.
				String s = inp.readUTF();
				doStatusPoll(s);
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					daos.writeInt(19);
					daos.flush();
					mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception ex)
				{
				}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception e) { }
				}
			}
			else
                        if(req_type == 26)
			{
				// Type 26 polls each object named in a serialized vector and replies with the bare
				// type.
				int length = inp.readInt();
				byte[] clientData = new byte[length];
				inp.readFully(clientData);
				Vector v =(Vector)NmsUtil.deSerializeVector(clientData);
				doStatusPoll(v);
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					daos.writeInt(26);
					daos.flush();
					mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception ex)
				{
				}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception e) { }
				}
			}
                        else

                        if(req_type == 29)
			{
				try
				{
					// Type 29 reads a class name and a length-prefixed serialized string array,
					// then after authorization passes them to NmsUtil.invokeClass and returns its
					// string result after the echoed type.
					String className = inp.readUTF();
					String params = " ";
					int length = inp.readInt();
					byte[] bytes = new byte[length];
					inp.read(bytes,0,length);
					String[] args =  NmsUtil.deSerializeStringArray(bytes);
					if(!checkAuthorization(uid,"Map Editing Operations",null))
					{
						error(err_str);
						break l1;
					}
					try 
					{
						String result = NmsUtil.invokeClass(className,args);
						ByteArrayOutputStream baos =null;
						DataOutputStream daos =null;
						try
						{
							baos = new ByteArrayOutputStream();
							daos = new DataOutputStream(baos);
							daos.writeInt(req_type);
							daos.writeUTF(result);
							daos.flush();
							mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
						}
						catch(Exception ex) { }
						finally
						{
							try
							{
								if (baos != null) { baos.close(); }
								if (daos != null) { daos.close(); }
							}
							catch(Exception ee) { }
						}
					} catch (Exception ex) 
					{
						NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error invoking class : ")+req_type, ex);
						// On failure the reply carries an empty string, so the client still
						// receives a type 29 answer.
						StringBuffer s  = new StringBuffer();
						ByteArrayOutputStream baos =null;
						DataOutputStream daos =null;
						try
						{
							baos = new ByteArrayOutputStream();
							daos = new DataOutputStream(baos);
							daos.writeInt(req_type);
							daos.writeUTF(s.toString());
							daos.flush();
							mainSession.scheduleSend(MAPID,uniqueID,baos.toByteArray());
						}
						catch(Exception ee) { }
						finally
						{
							try
							{
								if (baos != null) { baos.close(); }
								if (daos != null) { daos.close(); }
							}
							catch(Exception e) { }
						}
					}
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
			else
                        if(req_type == 31)
		{
				// Type 31 has the same framing as type 5 but adds a map through addNewMap; the
				// reply is type 31, the map name and "OK" or "sorry".
				err_str = NmsUtil.GetString("javaui.map.errmsg.newmap.usrnotauthorized");
				String dn = "nmspermlevel=savemap,nmspermlevel=maps,nmspermlevel=databaseoperations,nmspermissiontree=PermissionsStartPoint";

				String directory = inp.readUTF();
				String mapname = inp.readUTF();
				Properties auditProp = new Properties();
				auditProp.setProperty ("auditedObj", mapname);
				auditProp.setProperty ("category", "Map");
				if (checkAuthorization(uid,"Map Editing Operations",null,auditProp)) 
				{
				boolean added = false;
				try
				{
					added = addNewMap(mapname,inp);
				}
				catch(Exception exc)
				{
					error(NmsUtil.GetString("Exception while adding map ")+mapname+" "+exc);
					NmsLogMgr.MAPERR.fail("Exception while adding map "+mapname+" ", exc);
				}
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					daos.writeInt(31);
					daos.writeUTF(mapname);
					if(added)
						daos.writeUTF("OK");
					else
						daos.writeUTF("sorry");
					daos.flush();
					mainSession.send(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception eee)
				{
				}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception e) { }
				}
				}
				else
				{
					error(err_str);
				}
		}
			else
                        if(req_type == 1000)
			{
				byte[] result = null;
				// Type 1000 is handled entirely by handleRuntimeAdmin, which reads the rest of the
				// stream and sends its own reply.
				handleRuntimeAdmin(inp);	
			}
			else
			if(req_type == 38)
			{
				// Type 38 carries serialized Properties whose "source" entry names an object; a
				// missing or empty source gets no reply at all.
				int length = inp.readInt();
				byte[] clientdata = new byte[length];
				inp.readFully(clientdata);
				Properties inputProp = new Properties();
				inputProp = NmsUtil.deSerializeProperties(clientdata);
				String objname = (String)inputProp.remove("source");
				if(objname != null && objname.length() != 0)
				{
					sendMapNameForSource(objname);
				}
			}
			else
                        {
				// Any other type stops this client's command and is logged at level 1.
				if(mapcmd != null)
					mapcmd.stop();
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("In MapSessionBE - unknown type ")+req_type+NmsUtil.GetString(" received."), 1);
			}
		}
		catch(IOException e)
		{
			// Reached when a message is shorter than the fields its type expects, among other read
			// failures; no reply is sent.
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error in Client Session. Aborting  Session.")+e, 2);
			NmsLogMgr.MAPUSER.log(e+"", 2);
			if(mapcmd != null)
				mapcmd.stop();
		}
		finally
		{
				// saveMap and handleRuntimeAdmin may already have closed this stream; closing it
				// again has no effect on a ByteArrayInputStream.
				try { 
					if(inp != null) 
						inp.close(); 
				} 
				catch (Exception exp) {}
		}
        }

		/**
		 * Finds the map that shows an object: it asks for symbol names across "all" maps and uses
		 * only the first. Keys have the form name, tab, map name, as built by
		 * getKeyFromProperties, so the last tab-separated token is the map: "router1\tmapA" gives
		 * "mapA". The reply is type 38 with serialized Properties holding "error", "mapname", or
		 * nothing when the first symbol is blank.
		 */
		private void sendMapNameForSource(String objname)
		{
			Vector symbs = null;
			try
			{
				// A failed lookup leaves symbs null, which is then reported to the client as no
				// symbols.
				symbs = mgr.getSymbolNamesAssociatedWithObject("all",objname);
			}
			catch(Exception e)
			{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString(" Exception occured while getting symbol names ")+NmsUtil.GetString(e.getMessage()), 2);
			}
			Properties result = new Properties();
			if(symbs == null || symbs.size() == 0)
			{
				result.put("error", "No symbols associated with the alarm");
			}
			else
			{
				String symbol = (String)symbs.elementAt(0);
				if(symbol != null && symbol.length() != 0)
				{
					StringTokenizer strtok = new StringTokenizer(symbol, "\t");
					String mapname = null;
					// The loop keeps only the last token, which is the map name.
					while(strtok.hasMoreTokens())
					{
						mapname = strtok.nextToken();
					}
					if(mapname != null && mapname.length() != 0)
					{
						result.setProperty("mapname", mapname);
					}
				}
			}
			ByteArrayOutputStream baos =null;
			DataOutputStream daos = null;
			try
			{
				baos = new ByteArrayOutputStream();
				daos = new DataOutputStream(baos);
				daos.writeInt(38);
				byte[] data = NmsUtil.serializeProperties(result);
				int len = data.length;
				daos.writeInt(len);
				daos.write(data,0,len);
				daos.flush();
				mainSession.send(MAPID,uniqueID,baos.toByteArray());
			}
			catch(Exception e)
			{
			}
			finally
			{
				try
				{
					if(baos != null)
						baos.close();
					if(daos != null)
						daos.close();
				}
				catch(Exception ee)
				{
				}
			}
		}
		/**
		 * Synchronized on this session, as is addNewMap, so saves and adds received through one
		 * session do not interleave. Layout: length and map properties (length 0 returns false
		 * before anything else is read), then four sections of containers, symbols, links and
		 * groups, each an int count followed by count length-prefixed Properties, then view
		 * tokens. Views are applied first, the map is updated or added next, and its objects are
		 * reconciled last.
		 */
		synchronized boolean saveMap(String userName,String mapname,DataInputStream inp) throws IOException
        {
		        int length = inp.readInt();
				if(length == 0)
					return false;
				byte serverData[]=new byte[length];
				inp.readFully(serverData);
				Properties mapp = NmsUtil.deSerializeProperties(serverData);
				Vector cont = new Vector();

				// For Containers
				int total = inp.readInt();
				for(int j=0;j<total;j++)
				{
					int len = inp.readInt();
					// A zero length marks an empty entry: it is skipped and no bytes are read for
					// it.
					if(len ==0)
						continue;
					serverData = new byte[len];
					inp.readFully(serverData);
					Properties p = NmsUtil.deSerializeProperties(serverData);
					cont.addElement(p);
				}

				// For Symbols	
				Vector symbs = new Vector();
				total = inp.readInt();
				for(int j=0;j<total;j++)
				{
					int len = inp.readInt();
					if(len ==0)
						continue;
					serverData = new byte[len];
					inp.readFully(serverData);
					Properties p = NmsUtil.deSerializeProperties(serverData);
					symbs.addElement(p);
				}

				// For Links	
				Vector links = new Vector();
				total = inp.readInt();
				for(int j=0;j<total;j++)
				{
					int len = inp.readInt();
					if(len ==0)
						continue;
					serverData = new byte[len];
					inp.readFully(serverData);
					Properties p = NmsUtil.deSerializeProperties(serverData);
					links.addElement(p);
				}
				
				// For Groups
				Vector groups = new Vector();
				total = inp.readInt();
				for(int j=0;j<total;j++)
				{
					int len = inp.readInt();
					if(len ==0)
						continue;
					serverData = new byte[len];
					inp.readFully(serverData);
					Properties p = NmsUtil.deSerializeProperties(serverData);
					groups.addElement(p);
				}

				//view prop
				String isitover = inp.readUTF();
                try
                {
                     while(isitover != null && isitover.equals("continue"))
                     {
                         String view = inp.readUTF();
                         int len = inp.readInt();
                         if(len != 0)
                         {
                             serverData = new byte[len];
                             inp.readFully(serverData);
                             Properties viewProp = NmsUtil.deSerializeProperties(serverData);
                             if(viewProp != null)
                             {
                                  // View changes go to mgr at once, before the map itself is
                                  // updated or added.
                                  mgr.updateMapViewProperties(view, viewProp);
                             }
                         }
                         else
                         {
                             String isRemove = inp.readUTF();
                             if(isRemove != null && isRemove.equals("true"))
                             {
                                  mgr.updateMapViewProperties(view, null);
                             }
                         }
						 isitover = inp.readUTF();
                     }
					 if(isitover == null || !(isitover.equalsIgnoreCase("over")))
					 {
						NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Communication from map session for save map not proper "), null);
					 }
                }
                catch(Exception e)
                {
                     // Any failure while reading or applying views sends an error reply and
                     // returns false before the map is touched.
                     error(MessageFormat.format(NmsUtil.GetString("Cannot Save viewProp . Aborting map save for {0}"), new String[]{mapname}));
                     e.printStackTrace();
                     return false;
                }

				try
				{
					// An existing map gets updateMap and a new one gets addMapSpecial; a false
					// result or an exception sends an error and returns false before any object is
					// saved.
					if(mgr.doesTheMapExist(mapname))
					{
						if(!(mgr.updateMap(mapname,mapp)))
						{
							error(NmsUtil.GetString("Cannot update mapproperties . Aborting map save for ")+mapname);
							return false;
						}
					}
					else if(!(mgr.addMapSpecial(mapname,mapp)))
					{
						error(NmsUtil.GetString("Cannot Save Map . Aborting map save for ")+mapname);
						return false;
					}
				}
				catch(Exception ex)
				{
					error(NmsUtil.GetString("Cannot Save Map . Aborting map save for ")+mapname);
					return false;
				}
				if(inp != null)
					inp.close();
		// The overall result is that of the object reconciliation.
		return ( saveObjectsOfMap(userName,mapname,cont,symbs,links,groups));
	}

	/**
	 * Strips status, managed and discover from a map object's properties; callers do this only
	 * when objName is set to something other than "null".
	 */
	private void removeControversialProps(Properties p)
	{
		p.remove("status");
		p.remove("managed");
		p.remove("discover");
	}
	
	/**
	 * Builds the stored key as name, tab, map name: name "n1" on map "m" gives "n1\tm". It returns
	 * null without a name, and callers then skip that object.
	 */
	private String getKeyFromProperties(String mapname,Properties p)
	{
		String key = null;
		key =  p.getProperty("name");
		if(key == null)
		{
			return null;
		}
		else
		{
			return key + "\t" + mapname ;
		}
	}
	/*
	 * Scope 
	 * MapGroup
	 * MapContainer
	 * MapSymbol
	 * MapLink
	 */
	private synchronized boolean saveObjectsOfMap(String userName,String mapname,Vector cont,Vector symbs,Vector links,Vector groups) throws IOException
    {
		// The map name may be "map\towner"; it is split at the first tab into the scope filter, so
		// "m1\tadmin" gives mapName m1 and ownerName admin, while a name without a tab gets
		// ownerName "NULL".
		Properties prop = new Properties();
		int tabindex = mapname.indexOf("\t");
		if(tabindex != -1)
		{
			prop.put("mapName",mapname.substring(0,tabindex));
			prop.put("ownerName",mapname.substring(tabindex + 1));
		}
		else
		{
			prop.put("mapName",mapname);
			prop.put("ownerName","NULL");
		}
		String key = "";
		Properties p = null;
		try
		{
			// Each scope fetches the keys stored for this map, updates every incoming object whose
			// key it removes from that list, adds the rest, and finally deletes the keys still
			// left. With stored {a\tm, b\tm} and incoming a and c, a is updated, c added and b
			// deleted. A null key list skips the scope entirely, so nothing is added or deleted
			// for it.
			Vector refersymb = MapManager.comapi.getObjectKeysForScope(userName,"MapGroup",prop);
			if(refersymb != null)
			{
				for(int i=0;i<groups.size();i++) 
				{
					p = (Properties)groups.elementAt(i);
					key = getKeyFromProperties(mapname,p);
					if(key == null)
					{
						continue;
					}
					else
					{
						if(p.get("objName") != null && !(((String)p.get("objName")).equalsIgnoreCase("null"))) 
						{
							removeControversialProps(p);
						}
						if (refersymb.removeElement(key)) 
						{
							mgr.updateGroup(mapname,p);
						}
						else 
						{
							mgr.addGroup(mapname,p);
						}
					}
				}
				for (int i=0;i<refersymb.size();i++) 
				{
					key = (String)refersymb.elementAt(i);
					int index = key.indexOf("\t");
					// The key splits at its first tab: the part after it is passed as the map and
					// the part before as the object, so "a\tm" becomes deleteGroup("m", "a").
					mgr.deleteGroup((key.substring(index + 1)),(key.substring(0,index)));
				}

			}

			// Containers follow groups, then symbols and links, always in this order.
			refersymb = MapManager.comapi.getObjectKeysForScope(userName,"MapContainer",prop);
			if(refersymb != null)
			{
				for(int i=0;i<cont.size();i++) 
				{
					p = (Properties)cont.elementAt(i);
					key = getKeyFromProperties(mapname,p);
					if(key == null)
					{
						continue;
					}
					else
					{
						if(p.get("objName") != null && !(((String)p.get("objName")).equalsIgnoreCase("null"))) 
						{
							removeControversialProps(p);
						}
						if (refersymb.removeElement(key)) 
						{
							mgr.updateContainer(mapname,p);
						}
						else 
						{
							mgr.addContainer(mapname,p);
						}
					}
				}
				for (int i=0;i<refersymb.size();i++) 
				{
					key = (String)refersymb.elementAt(i);
					int index = key.indexOf("\t");
					mgr.deleteContainer((key.substring(index + 1)),(key.substring(0,index)));
				}

			}

			refersymb = MapManager.comapi.getObjectKeysForScope(userName,"MapSymbol",prop);
			if(refersymb != null)
			{
				for(int i=0;i<symbs.size();i++) 
				{
					p = (Properties)symbs.elementAt(i);
					key = getKeyFromProperties(mapname,p);
					if(key == null)
					{
						continue;
					}
					else
					{
						if(p.get("objName") != null && !(((String)p.get("objName")).equalsIgnoreCase("null"))) 
						{
							removeControversialProps(p);
						}
						if (refersymb.removeElement(key)) 
						{
							mgr.updateSymbol(mapname,p);
						}
						else 
						{
							mgr.addSymbol(mapname,p);
						}
					}
				}
				for (int i=0;i<refersymb.size();i++) 
				{
					key = (String)refersymb.elementAt(i);
					int index = key.indexOf("\t");
					mgr.deleteSymbol((key.substring(index + 1)),(key.substring(0,index)));
				}

			}

			refersymb = MapManager.comapi.getObjectKeysForScope(userName,"MapLink",prop);
			if(refersymb != null)
			{
				for(int i=0;i<links.size();i++) 
				{
					p = (Properties)links.elementAt(i);	
					key = getKeyFromProperties(mapname,p);
					if(key == null)
					{
						continue;
					}
					else
					{
						if(p.get("objName") != null && !(((String)p.get("objName")).equalsIgnoreCase("null"))) 
						{
							removeControversialProps(p);
						}
						if (refersymb.removeElement(key)) 
						{
							mgr.updateLink(mapname,p);
						}
						else 
						{
							mgr.addLink(mapname,p);
						}
					}
				}
				for (int i=0;i<refersymb.size();i++) 
				{
					key = (String)refersymb.elementAt(i);
					int index = key.indexOf("\t");
					mgr.deleteLink((key.substring(index + 1)),(key.substring(0,index)));
				}

			}
		}
		catch(Exception ee)
		{
                	error(NmsUtil.GetString("Cannot update symbols of map . Aborting map save for ")+mapname+ee.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Does nothing; commands recorded in mapCommands are left as they are.
	 */
	public void close()
	{
	}

	/**
	 * Parses "key=value" lines into Properties, skipping blank lines and lines starting with "#".
	 * The key is the text before the first "=" and the value is the untrimmed rest, so
	 * "a=1\n#c\nb=x=y" gives a=1 and b=x=y. Lines without "=" or with an empty key are dropped.
	 * The appended newline lets readTok find an end for the last line, and empty input returns
	 * empty Properties.
	 */
	public static Properties getProps(String s)
	{
		Properties p = new Properties();
		String s1 = null;
		s+="\n";
		String s2 = null;
		s1="#";
		while (s1!=null) {
			s1 = readTok('\n',s);
			if(s1 == null) break;
			s = s.substring(s1.length()+1);
			if(!s1.startsWith("#") && !s1.trim().equals(""))
			{
				s2 = readTok('=',s1);
				if(s2!=null)
					s1 = s1.substring(s2.length()+1);
				if(s2 != null && !s2.trim().equals("") && s1 != null) 
					p.put(s2,s1);
			}
			if(s.equals("")) break;
		}
		return p;
	}


/**
 * Same reply as the two-argument form, without a map name.
 */
void sendManagedObjectProperties(String objname)
{
	sendManagedObjectProperties(objname,null);
}

/**
 * A missing object gets a type 21 reply with only "sorry". A found object gets type 21, "OK", then
 * the length and serialized properties, with nextStatusPollTime from pollUtil and, when given, the
 * map name added.
 */
void sendManagedObjectProperties(String objname,String mapName)
{
		Properties p = null;
		try
		{
			ManagedObject obj = mgr.api.getByName(objname);
			if(obj  ==null) 
			{
				ByteArrayOutputStream baos =null;
				DataOutputStream daos =null;
				try
				{
					baos = new ByteArrayOutputStream();
					daos = new DataOutputStream(baos);
					daos.writeInt(21);
					daos.writeUTF("sorry");
					daos.flush();
					mainSession.send(MAPID,uniqueID,baos.toByteArray());
				}
				catch(Exception ee) {}
				finally
				{
					try
					{
						if (baos != null) { baos.close(); }
						if (daos != null) { daos.close(); }
					}
					catch(Exception ee) { }
				}
				return;
			}
			p = obj.getProperties();
			long time = pollUtil.getNextStatusPollTime(objname);
            p.put("nextStatusPollTime",time+"");
			if(mapName != null)
			{
				p.put("mapName",mapName);
			}

			ByteArrayOutputStream baos =null;
			DataOutputStream daos =null;
			try
			{
				baos = new ByteArrayOutputStream();
				daos = new DataOutputStream(baos);
				daos.writeInt(21);
				daos.writeUTF("OK");
				byte[] data = NmsUtil.serializeProperties(p);
				int len = data.length;
				daos.writeInt(len);
				daos.write(data,0,len);
				daos.flush();
				mainSession.send(MAPID,uniqueID,baos.toByteArray());
			}
			catch(Exception ee) {}
			finally
			{
				try
				{
					if (baos != null) { baos.close(); }
					if (daos != null) { daos.close(); }
				}
				catch(Exception ee) { }
			}
		}
		catch (IOException e)
		{
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending ManagedObject properties to client.")+e, 2);
		}
		catch(Exception ex)
		{
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending ManagedObject properties to client.")+ex, 2);
		}
	}

	/**
	 * Writes every entry as key, ">", value, "}" in the order propertyNames yields them: {a=1}
	 * becomes "a>1}".
	 */
	public String convertToCustomizedString(Properties prop)
	{
		StringBuffer sb = new StringBuffer();
		Enumeration e = prop.propertyNames();
		String key = null;
		while(e.hasMoreElements())
		{
			key  = (String)e.nextElement();
			String element = (String)prop.get(key);
			sb.append(key+">"+element+"}");
		}
		return sb.toString();
	}


    /**
     * Nodes go through setManagedAll with the Node itself, other objects through setManaged by
     * key; a null object is ignored and failures are only logged.
     */
    private void changeManageStatus(ManagedObject obj,boolean manage)
    {
    	if(obj==null)
    		return;
	    try
    	{		
    		if(obj instanceof Node)
    			mgr.api.setManagedAll((Node)obj,manage);	
    		else
    			mgr.api.setManaged(obj.getKey(),manage);
	    }
    	catch(RemoteException re)
    	{
    		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("error updating properties of ManagedObject ")+obj.getKey(), re);
    	}
    	catch(Exception ex)
    	{
    		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("error updating properties of ManagedObject ")+obj.getKey(), ex);
    	}
    		
    }
		
	/**
	 * The request properties carry name, optional mapName, an optional objNames vector, and
	 * optional managed and discover strings. These are removed, so what remains is the property
	 * set to write. With objNames only manage and discover are applied to each name; without it
	 * the single named object also gets its remaining properties written after a "Modify Object"
	 * check. The reply carries the status type, a message, a flag and the map name when present.
	 */
	void setManagedObjectProperties(Properties p)
	{
		String s = "Properties Set";
		int resType = 22;
		ManagedObject obj = null;
		String objName = "";
		Properties authProp = new Properties();
		String mapname = null;
		boolean isMapNamePresent = false;
		try 
		{
			// Removing mapName here keeps it out of the properties written to the object; it is
			// only echoed back in the reply.
			objName =(String) p.remove("name");
			mapname = (String)p.remove("mapName");
			Vector objNames = (Vector)p.remove("objNames");
			String isManaged = (String) p.remove("managed");
			String disc = (String) p.remove("discover");

			boolean groupUpdate = true;
			if(objNames == null)
			{
				groupUpdate = false;
				objNames = new Vector();
				objNames.addElement(objName);
			}
			for(int i = 0; i < objNames.size(); i++)
			{
				objName = (String)objNames.elementAt(i);
				obj = mgr.api.getByName(objName);
				if(obj != null)
				{
					// The object's own properties are given to the authorization checks; p is used
					// only when no object exists, and that object is then skipped.
					authProp = obj.getProperties();
				}
				else
				{
					authProp = p;
				}
				if(obj == null) 
				{
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot setProperties :obj is null-")+objName, null);
					s = NmsUtil.GetString("Cannot setProperties :obj is null-")+objName;
					// The message and ERROR type remain for the reply; in group mode later objects
					// do not clear them.
					resType = ERROR;
					continue;
				}
				if(isManaged != null)
				{
					Properties auditProp = new Properties();
					auditProp.setProperty("auditedObj", objName);
					auditProp.setProperty("category", "Topo");
					if(checkAuthorization(uniqueID,"Manage And Unmanage Objects",authProp,auditProp))
					{
						boolean manage = false;
						// Any value other than "true", trimmed and in any case, unmanages the
						// object.
						if(isManaged.trim().equalsIgnoreCase("true"))
							manage =true;
						changeManageStatus(obj, manage);
					}
					else
					{
						s = NmsUtil.GetString("javaui.map.errmsg.manage.usrnotauthrized");
						resType = ERROR;
					}
				}
				if(disc != null)
				{
				
					Properties auditProp = new Properties();
					auditProp.setProperty("auditedObj", objName);
					auditProp.setProperty("category", "Topo");
					if(checkAuthorization(uniqueID, "Start And Stop Discovery",authProp, auditProp))
					{
						boolean discov = false;
						if(disc.trim().equalsIgnoreCase("true"))
							discov = true;
						boolean isManage = true;
						/*
							* if the target network is not managed but discovery is requested, report an error
							* instead of enabling discovery
							*/ 
						if(discov)
						{
							// Enabling discovery on a Network first checks it out from TopoAPI; an
							// unmanaged network gets a formatted error with its name and
							// setDiscover is skipped. Disabling discovery skips this check.
							ManagedObject mo = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).checkOut(objName, 0, false, true);
							if(mo instanceof Network)
							{
								boolean flag = mo.getManaged();
								if(!flag)
								{
									s = MessageFormat.format(NmsUtil.GetString("javaui.moprops.discovererror"), new String[]{objName});
									resType = ERROR;
									isManage = false;
									
								}
							}
						}
								
						if( isManage )
						{
							try
                       			{
                                    // A failure here is only logged and does not change the reply
                                    // message.
                                    mgr.api.setDiscover(objName,discov);
                           		}
                           		catch(Exception anye)
			    				{
				                    NmsLogMgr.MAPERR.fail(" Exception setting properties of object - "+objName,anye);
			          			}
						}
					}
					else
					{
						s = NmsUtil.GetString("javaui.map.errmsg.strtstopdisc.usrnotauthorized");
						resType = ERROR;
					}
				}
				if(!groupUpdate)
				{
					try
					{
						Properties auditProp = new Properties();
						auditProp.setProperty("auditedObj", objName);
						auditProp.setProperty("category", "Topo");
						if(checkAuthorization(uniqueID, "Modify Object", authProp, auditProp))
						{
							// The object is fetched again after the manage and discover changes,
							// then the remaining properties are written and saved through
							// updateObject.
							obj = mgr.api.getByName(objName);
							obj.setProperties(p);
							mgr.api.updateObject(obj,false,false);
							s = "Properties Set";
							resType = 22;
						}
						else
						{
							s = NmsUtil.GetString("javaui.map.err.usrnotathrizdtomodify");
							resType = ERROR;
						}
					}
					catch (Exception anye)
					{
						NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception Updating Properties of object-")+objName,anye);
					}
				}
			}
			ByteArrayOutputStream baos =null;
			DataOutputStream daos =null;
			try
			{
				baos = new ByteArrayOutputStream();
				daos = new DataOutputStream(baos);
				daos.writeInt(resType);
				daos.writeUTF(s);
				// The flag and optional map name follow the same layout the client uses in a type
				// 21 request.
				if(mapname != null )
				{
					isMapNamePresent = true;
					daos.writeBoolean(isMapNamePresent);
					daos.writeUTF(mapname);
				}
				else
					daos.writeBoolean(isMapNamePresent);
				daos.flush();
				mainSession.send(MAPID,uniqueID,baos.toByteArray());
			}
			catch(Exception ee) {}
			finally
			{
				try
				{
					if (baos != null) { baos.close(); }
					if (daos != null) { daos.close(); }
				}
				catch(Exception ee) { }
			}
		} 
		catch (IOException e) 
		{
			NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+e, 2);
		}
		
		catch(Exception ex)
		{
            NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+ex, 2);
		}
	}

	/**
	 * Maps the object kind to a MapManager call. "mapdb" takes the map name from the "name"
	 * property, while the symbol, link, group and container kinds take it from "mapName". An
	 * unknown kind, or an exception that is logged, gives false.
	 */
	private boolean setMapObjectProperties(String object,Properties p,String userName)
	{
            try
            {
	            	if(object.equals("mapdb"))
			{
				String mapname = p.getProperty("name");
				return (mgr.updateMap(mapname,p));
			}
			else
			if(object.equals("mapsymbol"))
			{
				String mapname = p.getProperty("mapName");
				return (mgr.addOrUpdateSymbol(mapname, p , userName));
			}
			else
			if(object.equals("maplink"))
			{
				String mapname = p.getProperty("mapName");
				return (mgr.addOrUpdateLink(mapname, p , userName));
			}
			else
			if(object.equals("mapgroup"))
			{
				String mapname = p.getProperty("mapName");
				return (mgr.addOrUpdateGroup(mapname, p, userName));
			}
			else
			if(object.equals("mapcontainer"))
			{
				String mapname = p.getProperty("mapName");
				return (mgr.addOrUpdateContainer(mapname, p, userName));
			}
			else
				return false;
		}
		catch(Exception ee)
		{
			NmsLogMgr.MAPERR.fail(" Error while setting MapObjectProperties ", ee);
			return false;
		}
	}

	// for no response
    void doStatusPoll(Vector v) 
	{
		// A null vector is logged and nothing is polled.
		if(v == null)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot do status poll:vector is null-"), null);
			return;
		}
		for(int i=0;i<v.size();i++) 
		{
			String name = (String)v.elementAt(i);
			try
			{
				ManagedObject obj = mgr.api.getByName(name);
				if(obj == null) 
				{
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot do status poll:obj is null-")+name, null);
					continue;
				}
				obj.pollStatus();
			}
			catch(IOException e)
			{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+e, 2);
			}
			catch(Exception ex)
			{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+ex, 2);
			}
		}
	}

	/**
	 * For a Node every interface listed in getIpaddrs is polled first, skipping addresses with no
	 * interface object, then the node itself; other objects are polled directly.
	 */
	void doStatusPoll(String name)
	{
		try
		{
			ManagedObject obj = mgr.api.getByName(name);
			if(obj ==null)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot do status poll:obj is null-")+name, null);
				return;
			}
			else if(obj instanceof Node)
			{
				Vector ipaddrs = ((Node)obj).getIpaddrs();
				Enumeration e = ipaddrs.elements();
				while(e.hasMoreElements())
				{
					IpAddress intf = mgr.api.getInterface((String)e.nextElement());
					if(intf == null)
						continue;
					intf.pollStatus();
				}
			}
			obj.pollStatus();
		}
			catch(IOException e)
			{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+e, 2);
			}
			catch(Exception ex)
			{
				NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending Response to applet.")+ex, 2);
			}
	}


	public static String netbToString(byte b[])
	{
		int addr[] = new int[b.length];

		for(int i=0;i<b.length;i++)
			addr[i] = byteToInt(b[i]);
		
		return new String(addr[0]+"."+addr[1]+"."+addr[2]+"."+addr[3]);
	}

	/**
	 * Maps a signed byte to 0..255: -1 becomes 255, -128 becomes 128, and 127 stays 127.
	 */
	public static int byteToInt(byte b)
	{
		if(b<0) return 256+b;
		else
			return b;
    }
	
	/**
	 * Sends a type 13 frame with the message to the current uniqueID. A send IOException
	 * propagates, and inside receive it ends up in the outer IOException handler.
	 */
	void error(String s) throws IOException
	{
		ByteArrayOutputStream baos =null;
		DataOutputStream daos =null;
		baos = new ByteArrayOutputStream();
		daos = new DataOutputStream(baos);
		daos.writeInt(13);
   		daos.writeUTF(s);
		daos.flush();
		mainSession.send(MAPID,uniqueID,baos.toByteArray());
		if (baos != null) { baos.close(); }
		if (daos != null) { daos.close(); }
	}

	/**
	 * Same framing as error but with type 12.
	 */
	void stdout(String s) throws IOException
	{
		ByteArrayOutputStream baos =null;
		DataOutputStream daos =null;
		baos = new ByteArrayOutputStream();
		daos = new DataOutputStream(baos);
		daos.writeInt(12);
	    daos.writeUTF(s);
		daos.flush();
		mainSession.send(MAPID,uniqueID,baos.toByteArray());
		if (baos != null) { baos.close(); }
		if (daos != null) { daos.close(); }
	}


    /**
     * Returns the characters before the first delim, or null when delim never appears: ('=',
     * "k=v") gives "k" and ('=', "abc") gives null. A delim at position 0 gives "". An empty s
     * throws, which getProps avoids by always appending a newline.
     */
    static String readTok(char delim,String s)
    {
		int i=0;
       	char c;
		StringBuffer word = new StringBuffer();
       	while((c = s.charAt(i))!=delim) 
		{
 			word.append(c);
			i++;
			if (i>=s.length()) 
				return null;
		}
        return word.toString();
    }

	
	/**
	 * Returns the tokens as an array, or null when parsing yields null or no tokens.
	 */
	private String[] getArrayFromList(String listString,String delimiter)
	{
		Vector v = parseAndGetTheTokens(listString,delimiter);
		if(v == null || v.size() < 1)
			return null;
		else
		{
			String arra[] = new String[v.size()];
			for(int i=0;i<v.size();i++)
			{
				arra[i] = (String)v.elementAt(i);
			}
			return arra;
		}
	}

	/**
	 * Splits on the whole delimiter text, not on single characters, dropping empty tokens: "a,,b,"
	 * with "," gives [a, b]. Null or empty input gives null, and an empty delimiter returns the
	 * string as one token. Any exception, such as a null delimiter, is logged and gives null.
	 */
	private Vector parseAndGetTheTokens(String str, String delim)
	{
		try
		{
			if(str == null || str.equals(""))
				return null;
			Vector retarr = new Vector();
			String main = new String(str);
			int delimlength = delim.length();
			if (delimlength == 0) //only one token in this case
			{
				retarr.addElement(main);
				return retarr;
			}
			int start = 0;
			while (!main.equals("")) 
			{
				start = main.indexOf(delim);
				if (start <0) 
				{
					retarr.addElement(main);
					return retarr;
				}
				String s = main.substring(0, start);
				if(s != null && (!s.equals(""))) retarr.addElement(s);
			
				start = start + delimlength;
				if (start >= main.length()) 
				{
					return retarr;
				}
				main = main.substring(start);
			}
			return retarr;
		}
		catch(Exception ee)
		{
			NmsLogMgr.MAPERR.fail (NmsUtil.GetString(" Error trying to tokenize list in ListFullProp:")+str,ee);
			return null;
		}
	}

	/**
	 * Reads optional map properties (length 0 gives empty Properties), which must be followed by
	 * the token "over"; any other token is logged and returns false. An existing map is refused
	 * with an error reply. A false result from mgr.mapcc.addNewMapSpecial, or an exception, also
	 * sends an error and returns false.
	 */
	synchronized boolean addNewMap(String mapname, DataInputStream inp) throws IOException
    {    
            Properties props = null;
		int length = inp.readInt();
		if(length != 0)
		{
			byte[] serverData = new byte[length];
			inp.readFully(serverData);
			props = NmsUtil.deSerializeProperties(serverData);
		}
		else
		{
			props = new Properties();
		}
		String isitover =  inp.readUTF();
		if(isitover != null && isitover.equalsIgnoreCase("over"))
		{
			try
			{
				if(mgr.doesTheMapExist(mapname))
				{
					error(NmsUtil.GetString("Cannot add map. Already exists ")+mapname);
					return false;
				}
				if(!(mgr.mapcc.addNewMapSpecial(mapname,props)))
				{
					error(NmsUtil.GetString("Cannot Add Map . Aborting add map for ")+mapname);
					return false;
				}
			}
			catch(Exception e)
			{
				error(NmsUtil.GetString("Cannot Add Map . Aborting map save for ")+mapname);
				return false;
			}
		}
		else
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Communication from map session for add map not proper "), null);
			return false;
		}
            return true;
	}
	
        /**
         * Reads a module name, a file code and an operation. Every operation except get (504)
         * needs "Map Editing Operations". The filter file handles get, set, add, remove and
         * reload; the icon file handles get, set, add, remove and update. Icon changes are sent to
         * every front-end session and the method returns without a direct reply. All other paths
         * send one type 1000 reply to the requester.
         */
        private void handleRuntimeAdmin(DataInputStream inp)
	{
        boolean append = true;
        String module = null;
        int fileToBeProcessed =0 ;
        int operation = 0;
        XMLNode xmlDataToBeSend = null;
		try
		{
            module = inp.readUTF();
            fileToBeProcessed = inp.readInt();
            operation = inp.readInt();
            // 603: map filter file, 604: map icon file; 504 get, 505 set, 500 add, 501 remove, 502 update, 503 reload
            if(operation != 504 && !checkAuthorization(uniqueID,"Map Editing Operations",null))
            {
                error(NmsUtil.GetString("javaui.map.errormsg.usrunauthorized"));
                return;
            }
            // Filter set, add, remove and reload leave xmlDataToBeSend null, so the reply to the
            // requester has a header and no XML.
            if(fileToBeProcessed == 603)
            {
                if(operation == 504)
                {
                    xmlDataToBeSend = mgr.getMapFilters();
                }
                else if(operation == 505)
                {
                    XMLNode xmldata = getXMLNodeFromStream(inp);
                    mgr.setMapFilters(xmldata);
                }
                else if(operation == 500)
                {
                    XMLNode xmldata = getXMLNodeFromStream(inp);
                    mgr.addMapFilters(xmldata);
                }
                else if(operation == 501)
                {
                    XMLNode xmldata = getXMLNodeFromStream(inp);
                    mgr.removeMapFilters(xmldata);
                }
                else if(operation == 503)
                {
                    XMLNode xmldata = getXMLNodeFromStream(inp);
                    mgr.reloadMapFilters(xmldata);
                }
            }
            else if(fileToBeProcessed == 604)
            {
                if(operation == 504)
                {
                        xmlDataToBeSend = mgr.getMapIconData();
                }
                else if(operation == 505)
                {
                    xmlDataToBeSend = getXMLNodeFromStream(inp);
                    mgr.setMapIconData(xmlDataToBeSend);
                }
                else if(operation == 500)
                {
                    xmlDataToBeSend = getXMLNodeFromStream(inp);
                    mgr.addMapIconData(xmlDataToBeSend);
                }
                else if(operation == 501)
                {
                    xmlDataToBeSend = getXMLNodeFromStream(inp);
                    mgr.removeMapIconData(xmlDataToBeSend);
                }
                else if(operation == 502)
                {
                    xmlDataToBeSend = getXMLNodeFromStream(inp);
                    mgr.updateMapIconData(xmlDataToBeSend);
                }
                if(operation != 504)
                {
                    // icon changes are broadcast to all front-end sessions
                    byte[] byteToSend = responseForRunTimeAdmin(1000,module,fileToBeProcessed,operation,xmlDataToBeSend,append);
                    // Each front end receives the change on its generic session under the module
                    // name, with "0" as the client id.
                    Vector feList = UpdateMaintainer.getAllMssbe();
                    Enumeration e = feList.elements();
                    while(e.hasMoreElements())
                    {
                        MainSocketSessionBE mainSession  = (MainSocketSessionBE)e.nextElement();
                        GenericSessionBE gsbe = (GenericSessionBE)mainSession.getGenericSession();
                        gsbe.send(module,"0",byteToSend);
                    }
                    return;
                }
            }
        }
        catch(Exception ex)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Communication from map session for runtime admin not proper "), ex);
		}
        finally
        {
            // The refusal path returns from inside try, so this close still runs but no type 1000
            // reply follows the error message.
            try { if(inp != null) inp.close(); } catch (Exception exp) {}
        }
        // A null node, for example after a failed read or an unrecognized operation, clears append
        // so that only the header is written.
        if(xmlDataToBeSend == null)
        {
            append = false;
        }
        byte[] result = responseForRunTimeAdmin(1000,module,fileToBeProcessed,operation,xmlDataToBeSend,append);
        GenericSessionBE gsbe = (GenericSessionBE)mainSession.getGenericSession();
        gsbe.send(MAPID,uniqueID,result);
        return;
	}

        /**
         * Reply layout: type, module as UTF, file code, operation, then, only when append is true,
         * a length and the serialized node.
         */
        private byte[] responseForRunTimeAdmin(int req_type,String module,int filename,int command,XMLNode node,boolean append)
	{		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		byte[] arr = null;
        try
        {   
            daos.writeInt(req_type);
			daos.writeUTF(module);
            daos.writeInt(filename);
            daos.writeInt(command);
            if(append)
            {
                arr = NmsUtil.serializeObject(node);
                int c = arr.length;
                daos.writeInt(c);
                daos.write(arr,0,c);
            }
			arr = baos.toByteArray();
            
            daos.flush();
        }
		catch(IOException ex)
        {
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Communication from list session for runtime admin not proper "), ex);
        }
		finally
		{
			try
			{
				if (baos != null) { baos.close(); }
				if (daos != null) { daos.close(); }
			}
			catch(Exception ee) { }
		}
		return arr;
	}
        /*
         * To get the xmlnode using the dataInputStream
         */
        private XMLNode getXMLNodeFromStream(DataInputStream inp) throws Exception
        {
            // Reads a length-prefixed serialized XMLNode; a length the stream cannot fill makes
            // readFully throw, which the caller logs.
            int length = inp.readInt();
            byte[] data = new byte[length];
            inp.readFully(data);      
            return (XMLNode)NmsUtil.deSerializeObject(data);
        }

	/**
	 * Delegates to the main session, passing null properties for map operations and the object's
	 * properties for topology operations; it returns false without a main session.
	 */
	private boolean checkAuthorization(String uniqueId,String operation,Properties prop) 
	{
		if (mainSession != null) {
			return mainSession.checkAuthorization(uniqueId,operation,prop);
		}
		else {
			return false;
		}
	}

	/**
	 * Same check, also passing the audit properties (audited object and category) to the main
	 * session.
	 */
	private boolean checkAuthorization(String uniqueId,String operation,Properties prop,Properties auditProp) 
	{
		if (mainSession != null) {
			return mainSession.checkAuthorization(uniqueId,operation,prop,auditProp);
		}
		else {
			return false;
		}
	}
}
