/*
 * Encodes map-client requests as byte frames and decodes the server's replies. Each frame starts
 * with an int request code, is built with a DataOutputStream over a ByteArrayOutputStream, and
 * goes out on the shared PureClientUtils.commonSocket under the "MAP_CLIENT" id. Asynchronous
 * replies arrive in receive, which switches on the leading code. Those replies either change the
 * cached DefaultMapModel objects in MapClientInitializer.cacheMapTable, with the change queued
 * onto the Swing event thread, or they show status text and dialogs. The syncSend methods parse
 * their reply inline instead. A failover listener marks the link down before a failover. After a
 * successful one it calls open again and re-requests every cached map.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Event;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Acts as the response handler for the "MAP_CLIENT" channel and reads the view constants used in
 * group placement from MapConstants.
 */
public class MASClient implements SocketConnection,com.adventnet.nms.mapdb.MapConstants 
{
	
	String hostname=null;
	int port=0;
	
	/**
	 * Reply code that receive treats as a server error message. The field is static and not final,
	 * so the dispatch compares against whatever value it holds at that moment.
	 */
	static int  ERROR=89;
	/**
	 * Only the applet constructor sets this. It gives the parent frame for dialogs in
	 * sendReqManagedObjectProperties and in the ERROR branch of receive. It stays null when the
	 * single-argument constructor is used.
	 */
	MapApplet app=null;
	MapClientInitializer mapClientInitializer=null;
    /**
     * Scratch reference used only by the code 15 branch of receive. It holds the applet found for
     * the incoming file and is set back to null once the map data has been applied.
     */
    private MapApplet tempApp = null;
    
    /**
     * Created and registered only by the applet constructor, so a client built the other way gets
     * no failover handling.
     */
    public FailOverListener failoverListener;

    /**
     * True from preFailOverNotification until postFailOverNotification, and exposed through
     * isFailoverInitiated.
     */
    boolean isfailoverinitiated = false;

    /**
     * Static, so it is shared by every instance. runCommand writes it and the code 12 reply reads
     * it to pick the applet whose frame shows the command output. If two commands overlap, the
     * later map name wins.
     */
    static String curMapName=null;

	/**
	 * Registers this object for responses under MAPID, so every frame the server sends on that id
	 * reaches receive. It also attaches a MapFailoverListener so that reconnects replay the open
	 * request and the cached map fetches.
	 */
	public MASClient(MapApplet applet,MapClientInitializer mapClientInitializer) 
	{
		app=applet;
		this.mapClientInitializer = mapClientInitializer;
		
		MAPID = "MAP_CLIENT";
		PureClientUtils.commonSocket.registerForResponses(this,MAPID);
        failoverListener = new MapFailoverListener();
        PureClientUtils.addFailOverListener(failoverListener, 0);
	}

	/**
	 * Registers for responses but adds no failover listener and leaves app null. Code paths that
	 * build dialogs from app then get a frame from a null applet.
	 */
	public MASClient( MapClientInitializer mapClientInitializer)
	{
		this.mapClientInitializer = mapClientInitializer;
		
		MAPID = "MAP_CLIENT";
		PureClientUtils.commonSocket.registerForResponses(this,MAPID);
	}

	
	/**
	 * Both constructors assign the same value again. Because it is static, all instances send and
	 * receive on one channel id.
	 */
	static String MAPID = "MAP_CLIENT";

	/**
	 * Remembers the last map name passed to addNewMap.
	 */
	private String requestSentForMap = null;
	
	/**
	 * Sends request 100 followed by the user name, written only when NmsClientUtil.getUserName
	 * returns non-null, so the frame is either 4 bytes or 4 bytes plus a UTF string. connected
	 * becomes true only after send returns without throwing. On failure the error is printed and
	 * the flag keeps its old value.
	 */
	void open() 
	{
		DataOutputStream outp = null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();		

		try
		{
			outp = new DataOutputStream(byteStream);
			String user = NmsClientUtil.getUserName();

			outp.writeInt(100);

			if(user!=null)
				outp.writeUTF(user);
		
			// The frame is copied out with toByteArray before the streams are closed and reset.
			// Resetting the buffer afterward does not touch the copy, so the same pattern appears
			// in every sender below.
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
		
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
			connected = true;
		}
		catch(Exception ie)
		{
			System.err.println(NmsClientUtil.GetString("Could not open MASClient ")+ie);
			return;
		}
		
		
	}

	/**
	 * Asks the server for a map file with request 15, the file name and the directory. The reply
	 * is not returned here. It arrives in the code 15 branch of receive, which rebuilds or opens
	 * the map. The save reply, the map-name list replies and the failover listener all call this
	 * to refresh a cached map.
	 */
	void sendRequestForMapFile(String file,String dir)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(15);
			outp.writeUTF(file);
			outp.writeUTF(dir);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);

		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file")+"  "+e);
		}
	}
	/* Sends a request to the server to save the group size of the given map for the user */
	void sendSaveRequestForGroupSize(String user_name,String map_name,String no_symbols)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			// Request 24 carries three UTF strings. The symbol count is sent as text, and saveMap
			// always passes "0".
			outp.writeInt(24);
			outp.writeUTF(user_name);
			outp.writeUTF(map_name);
			outp.writeUTF(no_symbols);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}	
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("exception in saveRequest for group size")+"  "+e);
		}
	
	}
	
	
	/**
	 * Sends request 27 with the map name. Then, when MapApplet.mapNameVsCvs has an entry for that
	 * map, it writes "continue", a length and the serialized vector of names. Otherwise it writes
	 * the terminator "over".
	 */
	void sendRequestForDeleteMap(String mapname)
	{
                try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(27);
			outp.writeUTF(mapname);
                        Vector <String>cvVect = null;
                        // The lookup is assigned inside the condition so that the vector found is
                        // the one serialized. A map with no entry sends only the name and "over".
                        if( (cvVect = MapApplet.mapNameVsCvs.get(mapname))!= null) {
                            outp.writeUTF("continue");
                            byte[] clientdata = NmsClientUtil.serializeVector(cvVect);
                            // The length prefix lets the server read exactly this many bytes
                            // before anything that follows.
                            int len = clientdata.length;
                            outp.writeInt(len);
                           
                            outp.write(clientdata, 0, len);
                            
                        }else {
                            outp.writeUTF("over");
                        }
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for delete map file")+"  "+e);
		}
	}
	/**
	 * Set by open and cleared by close and by preFailOverNotification. close sends its request
	 * only while this is true, so a failed or failed-over link does not get a close frame.
	 */
	boolean connected = false;
	
	boolean DEBUG = false;
	/**
	 * Several methods declare a local len that hides this field, so those methods never read or
	 * write it.
	 */
	int len;
	
	byte data[];

	String remoteHost;
	
	/**
	 * Stores the map name in the static curMapName first, so that the later code 12 reply can find
	 * the applet to show the command output in. It then sends request 10 with the command string.
	 * Send failures appear in a dialog over the main applet's frame rather than on stderr.
	 */
	void runCommand(String command,String mapname)
	{
		
		curMapName=mapname;

        try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(10);
			outp.writeUTF(command);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		}
	}


	/**
	 * Request 23 with a single command string. No reply branch for 23 appears in receive, so any
	 * answer on that code would fall to the unknown-type path.
	 */
	void startApplication(String command)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(23);
			outp.writeUTF(command);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		}
	
	}

	/**
	 * Requests invocation of a custom class on server. The exact location of the executed class
	 * is specified by a flag. Inputs have to be supplied in a string array.
	 */
	void invokeClass(String className, String args[], String type)
	{
		// The type string is compared without regard to case. "invokeclassonbe" selects 29 and
		// "invokeclassonfe" selects 28, so "InvokeClassOnFE" sends 28. Any other type returns
		// before anything is written or sent. The server's reply to either code is shown as a
		// message box by receive.
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			int id = 0;
			if(type.equalsIgnoreCase("invokeclassonbe"))
			{
				id = 29;				
			}
			else if(type.equalsIgnoreCase("invokeclassonfe"))
			{
				id = 28;
				
			}
			else
			{
				return ;
			}
			outp.writeInt(id);
			outp.writeUTF(className);

			// The argument array is serialized and length-prefixed so the server can read the
			// class arguments as one block after the class name.
			byte[] serverData = NmsClientUtil.serializeStringArray(args);
			
			int len = serverData.length;
			outp.writeInt(len);
			
			outp.write(serverData,0,len);

			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		}
	}
	
	/**
	 * Request 11 with no payload, a 4-byte frame.
	 */
	void stopCommand()
	{
		try
		{
 			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(11);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();				

			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		}
	}
	
	/**
	 * Request 22 carries the password key from NmsClientUtil, then the serialized properties with
	 * a length prefix. The code 22 reply in receive resets the cursor and shows "Done." only when
	 * the server echoes a map name.
	 */
	void setManagedObjectProperties(Properties p)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			String passwd = NmsClientUtil.getPasswordKey();

			outp.writeInt(22);
			outp.writeUTF(passwd);

			byte[] serverData = NmsClientUtil.serializeProperties(p);
			
			int len = serverData.length;
			outp.writeInt(len);
			
			outp.write(serverData,0,len);

			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
					mapClientInitializer.mapp),
					NmsClientUtil.GetString("IO Error sending request to server. ")+e );
		}
        }
	
	/**
	 * Builds the same code 25 frame that sendSyncRequestForObjectUpdate uses, but sends it without
	 * waiting. The result arrives in the code 25 branch of receive, which reacts only to failure.
	 */
	void setPropertiesOfMapObject(String object, Properties p)
	{
		byte bytes[] = getByteArrayForMapObjectProp(object, p);
		try
		{	
			
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
                    mapClientInitializer.mapp),
                    NmsClientUtil.GetString("IO Error sending request to server. ")+e );
		}
	}

	/**
	 * Serializes the whole cached map for request 5. The frame holds, in order: the password key,
	 * the map name and the length-prefixed map properties. Then come four counted sections, for
	 * containers, plain symbols, links and groups, where each record is a length plus properties,
	 * or a length of 0 when the object has no properties. In device view, optional criteria
	 * records follow. The frame always ends with "over". A second request then resets the saved
	 * group size.
	 */
	void saveMap(String mapname,Properties p)
	{
		try
		{
    
			// Saving needs the cached model. Without it the user sees a dialog and nothing is
			// sent.
			DefaultMapModel cmap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
            if(cmap == null) {
                NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("CachedMap not found for map ")+mapname+NmsClientUtil.GetString(" .Cannot save "));
                return ;
            } 
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			String passwd = NmsClientUtil.getPasswordKey();

			outp.writeInt(5);
			outp.writeUTF(passwd);
			outp.writeUTF(mapname);

			byte[] clientData = NmsClientUtil.serializeProperties(p);
					
			int len = clientData.length;
			outp.writeInt(len);
			
			outp.write(clientData,0,len);

			int mapvectsize=0;
			Vector mapvect=new Vector();
			// getAllSymbols mixes containers and plain symbols. The instanceof test splits them
			// because the server expects containers in their own section before the symbols. A
			// null result leaves both sections empty, with counts of 0.
			Vector temp = cmap.getAllSymbols();
			Vector container = new Vector ();
			Vector symbol = new Vector() ;
			if(temp!=null)
			{
				for(int m = 0; m < temp.size(); m ++)
				{
					if(temp.elementAt(m) instanceof MapContainerComponent)
						container.addElement(temp.elementAt(m));
					else
						symbol.addElement(temp.elementAt(m));
				}
			}
	
			mapvectsize = 0;
			// container is always a fresh Vector here, so the count written is simply its size.
			if(container!=null)
			{
				mapvectsize = container.size();
				mapvect =  container;
			}
			outp.writeInt(mapvectsize);
			
			for(int k = 0 ;k<mapvectsize;k++)
			{
				MapContainerComponent  mc = (MapContainerComponent)mapvect.elementAt(k);
		        // Each container being saved is marked anchored on the live object, not on a copy,
		        // so the display model changes as a side effect of saving.
		        mc.setAnchored(true);
				Properties prop = mc.getProperties();
				
				// A null property set is written as a bare 0 length with no bytes. For example,
				// two containers, one with a 40-byte serialization and one without properties,
				// write 2, 40, the 40 bytes, then 0.
				if(prop!=null)
				{
					clientData = NmsClientUtil.serializeProperties(prop);
					
					len = clientData.length;
					outp.writeInt(len);

					outp.write(clientData,0,len);
				}
				else
				{
					outp.writeInt(0);
				}	
			}
			mapvectsize = 0;
			if(symbol!=null)
			{
				mapvect = symbol;
				mapvectsize = symbol.size();
			}
			outp.writeInt(mapvectsize);
			
			for(int k = 0 ;k<mapvectsize;k++)
			{
				MapSymbolComponent onesymb = (MapSymbolComponent)mapvect.elementAt(k);
		        // Plain symbols are anchored the same way before their properties are captured.
		        onesymb.setAnchored(true);
				Properties prop = onesymb.getProperties();
				
				if(prop!=null)
				{
					clientData = NmsClientUtil.serializeProperties(prop);
					
					len = clientData.length;
					outp.writeInt(len);

					outp.write(clientData,0,len);
				}
				else
				{
					outp.writeInt(0);
				}	
			}

			// Links are counted from getAllLinks, and a null vector writes a count of 0. Links are
			// serialized without being anchored.
			mapvect = cmap.getAllLinks();
			mapvectsize = 0;
			if(mapvect!=null)
				mapvectsize = mapvect.size();
			outp.writeInt(mapvectsize);
		
			for(int k = 0 ;k<mapvectsize;k++)
			{
				MapLinkComponent onesymb = (MapLinkComponent)mapvect.elementAt(k);
				Properties prop = onesymb.getProperties();
				
				if(prop!=null)
				{
					clientData = NmsClientUtil.serializeProperties(prop);
					
					len = clientData.length;
					outp.writeInt(len);

					outp.write(clientData,0,len);
				}
				else
				{
					outp.writeInt(0);
				}	
			}

			// Groups come straight from the model's groups field and are anchored like containers
			// and symbols.
			mapvect = cmap.groups;
			mapvectsize = 0;
			if(mapvect!=null)
				mapvectsize = mapvect.size();
			outp.writeInt(mapvectsize);
		
			for(int k = 0 ;k<mapvectsize;k++)
			{
				MapGroupComponent onesymb = (MapGroupComponent)mapvect.elementAt(k);
				onesymb.setAnchored(true);
				Properties prop = onesymb.getProperties();
				
				if(prop!=null)
				{
					clientData = NmsClientUtil.serializeProperties(prop);
					
					len = clientData.length;
					outp.writeInt(len);

					outp.write(clientData,0,len);
				}
				else
				{
					outp.writeInt(0);
				}	
			}
            // Looks up the applet through MapApplet's static helper. Its spfilter supplies the
            // per-view criteria that are saved only in device view.
            MapApplet map = MapApplet.getMapAppletForUpdate(mapname);
			if(NmsClientUtil.isDeviceView()){
				Hashtable viewHash = map.spfilter.getTobeSavedCriteria();
				if(viewHash!= null)
				{
					for(String key:(Set <String>)viewHash.keySet()){
						Properties viewProp = (Properties) viewHash.get(key);
						// A non-empty criteria set writes "continue", its key, then a length and
						// bytes. An empty set writes "continue", the key, a 0 length and the
						// marker "true", which tells the server the view's criteria were cleared
						// rather than absent.
						if(viewProp != null && viewProp.size() != 0){
							outp.writeUTF("continue");
							outp.writeUTF(key);
							clientData = NmsClientUtil.serializeProperties(viewProp);
							len = clientData.length;
							outp.writeInt(len);
							outp.write(clientData,0,len);
						}else if(viewProp.size() == 0){
							outp.writeUTF("continue");
							outp.writeUTF(key);
							outp.writeInt(0);
							outp.writeUTF("true");
						}
					}
				}
			}

			// The terminator is written in every mode, so outside device view the criteria section
			// is just "over".
			outp.writeUTF("over");

			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
            // Sent only after the save frame has gone out, so the server sees the map save before
            // the group-size reset.
            sendSaveRequestForGroupSize(NmsClientUtil.getUserName(),mapname,"0");
		}
		catch(Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("IO Error sending map save request to server: ")+e);
			e.printStackTrace();
		}
		
	}
    
    /**
     * Requests the properties without a map name, so the server's reply carries no map to route
     * them to.
     */
    public void sendReqManagedObjectProperties(String objName)
    {
        sendReqManagedObjectProperties(objName, null);
    }

	/**
	 * Rejects a null or empty object name with a dialog. The frame is request 21, the object name,
	 * a boolean telling whether a map name follows, then the optional map name. The reply goes
	 * through the code 21 branch of receive, which shows the properties in the applet named by the
	 * "mapName" property the server returns.
	 */
	public void sendReqManagedObjectProperties(String objName, String mapName)
	{
        boolean isMapNamePresent = false;
        if ( objName == null || objName.equals("") )
        { 
            NmsClientUtil.err(NmsClientUtil.getFrame(app),
                    NmsClientUtil.GetString("Cannot Send request for ManagedObjectProperties .objName is null "));
            return;
        }

		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);

			outp.writeInt(21);
			outp.writeUTF(objName);
            if(mapName != null ){
                isMapNamePresent = true;
                outp.writeBoolean(isMapNamePresent);
                outp.writeUTF(mapName);
            }  else {
                outp.writeBoolean(isMapNamePresent);
            }

			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
        catch (Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(app),
                    NmsClientUtil.GetString("IO Error sending request to server. ")+e );
        }
	}


	/**
	 * Blocking form of request 21, always with no map name. It returns null for a null, blank or
	 * literal "null" name, for an empty reply, for a reply code other than 21, and for any status
	 * other than "OK". The two time properties must hold decimal long values, because they are
	 * parsed with Long.parseLong and replaced by NmsClientUtil.formatDate output.
	 */
	public static Properties sendSyncReqManagedObjectProperties(String objName)
	{
		if(objName == null || objName.trim().equals("") || objName.trim().equals("null"))
			return null;
		
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);

			outp.writeInt(21);
			outp.writeUTF(objName);
            outp.writeBoolean(false);

			outp.flush();
		
			// syncSend waits for the matching reply, so this method must not be called from the
			// thread that delivers frames to receive.
			byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,byteStream.toByteArray());
			if(data == null)
				return null;	
			DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));

			int reqId = inp.readInt();

			// The reply layout is code 21, the status string, then a length-prefixed property
			// block.
			if( reqId != 21 )
				return null;
			
			String isitok = inp.readUTF();	
			if( !isitok.equals("OK"))
			{
				return null;	
			}
			int length = inp.readInt();
			
			byte []serverData = new byte[length];
			
			inp.readFully(serverData);
			Properties p = NmsClientUtil.deSerializeProperties(serverData);
			String s = p.getProperty("statusChangeTime");
			s = NmsClientUtil.formatDate(Long.parseLong(s));
			p.put("statusChangeTime",s);
			s = p.getProperty("statusUpdateTime");
			s = NmsClientUtil.formatDate(Long.parseLong(s));
			p.put("statusUpdateTime",s);
			return p;
		}
        catch (IOException e)
        {
			NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
			return null;
        }
	}


	/**
	 * Request 30 with the serialized object properties. The error dialog reads the "name" property
	 * from the same Properties to say which object failed.
	 */
	public void deleteFromDB(Properties pp)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(30);
				
            byte[] obj=NmsClientUtil.serializeProperties(pp);
            int     len = obj.length;
			outp.writeInt(len);
	             
            outp.write(obj, 0, len);
			
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();		
			byteStream.reset();
			byteStream.close();
			
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
	        catch (Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(
						mapClientInitializer.mapp),
					NmsClientUtil.GetString("Error in sending request to server.Could not delete the object") + pp.getProperty("name"));
            	}
	}

	int count =0;

	/**
	 * Request 17 with a file name, a directory and an alternate directory, sent with a blocking
	 * wait. It returns the single UTF string in a code 17 reply. It returns null, after printing,
	 * for an empty reply, another reply code or any exception, so callers cannot tell these cases
	 * apart.
	 */
	String getSyncFile(String filename,String dir, String alternateDir)
	{
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(17);
			outp.writeUTF(filename);
			outp.writeUTF(dir);
			outp.writeUTF(alternateDir);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();		
			byteStream.reset();
			byteStream.close();
			
			byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
			if(data == null)
				return null;
			DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));

			int req = inp.readInt();
			if(req == 17)
			{
				String file = inp.readUTF();
    	        		String syncFileString = file;
				return syncFileString;
			}
			else
			{
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_FILE ")+req);
				return null;
			}		
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("Communication error with Map Server: ")+e);
			return null;
		}

	}

	/**
	 * Supplies the literal "dummy" as the alternate directory.
	 */
	String getSyncFile(String filename, String dir)
    {
        return getSyncFile(filename, dir, "dummy");
    }

	int num = 0;
	
	/**
	 * Splits a comma-separated list into names. StringTokenizer drops empty tokens, so "a,,b"
	 * yields two names, a and b.
	 */
	Vector getSyncProperty(String objNames)
	{
		Vector symbVect=new Vector();
		StringTokenizer stok = new StringTokenizer(objNames, ",");
		while (stok.hasMoreTokens())
		{
			String objName = stok.nextToken();				
			symbVect.addElement(objName);
		}
		return getSyncProperty(symbVect);

	}

	/**
	 * Request 18 with a serialized vector of object names, sent with a blocking wait. A code 18
	 * reply holds a length-prefixed vector of Properties. Each element's statusChangeTime and
	 * statusUpdateTime are reformatted in place, and the same vector is returned. A null return
	 * means no data, a wrong reply code or an exception.
	 */
	Vector getSyncProperty(Vector symbVect)
	{
		
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(18);
	
			byte[]clientdata=NmsClientUtil.serializeVector(symbVect);
			int len = clientdata.length;
			outp.writeInt(len);
	                            
			outp.write(clientdata, 0, len);

			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();		
			byteStream.reset();
			byteStream.close();
			
			byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
			if(data == null)
				return null;	
			DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));

			int req = inp.readInt();
			if(req==18)
			{
				int length = inp.readInt();
				byte []serverData = new byte[length];
				inp.readFully(serverData);	
				Vector syncProperty= NmsClientUtil.deSerializeVector(serverData);

				int size = syncProperty.size();
				for(int j=0;j<size;j++)
				{
					Properties p = (Properties)syncProperty.elementAt(j);
					String s = p.getProperty("statusChangeTime");
					s = NmsClientUtil.formatDate(Long.parseLong(s));
					p.put("statusChangeTime",s);
					s = p.getProperty("statusUpdateTime");
					s = NmsClientUtil.formatDate(Long.parseLong(s));
					p.put("statusUpdateTime",s);
				}
				return syncProperty;
			}
			else
			{
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_PROPERTY ")+req);
				return null;
			}		
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("Communication error with Map Server: ")+e);
			return null;
		}

	}


	/**
	 * Synchronized, so frames are decoded one at a time even if they are delivered from more than
	 * one thread. Map model changes are not made here directly. They go through updateMap or
	 * statusUpdate, which queue the work on the event thread. An unknown code raises an
	 * IOException that the catch below only prints. The input stream is closed in finally on every
	 * path.
	 */
	public synchronized void receive(byte[] data)
	{

        String instruction;
        String mapnam;
        Properties p=null;
		String mapstr,symbstr,type;
		Properties criteria=null;
        int total;
        DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
        int length;		
        try 
        { 
            int req = inp.readInt();
            byte []serverData;
            // Map file reply. The layout is file, directory and status. Then comes the map
            // property length, where 0 means no map. Then a flag: 1 means a criteria block follows
            // and the vector gets "1" and that block; 0 adds "0"; any other value adds nothing.
            // Last come a count of length-prefixed entries, where zero lengths are skipped, and
            // "over". For example, flag 0 and lengths 50, 0, 70 give [mapProps, "0", p1, p2].
            if(req==15)
            {
              String file = inp.readUTF();
              String directory = inp.readUTF();
              String isitok = inp.readUTF();
              if(!isitok.equalsIgnoreCase("ok"))
              {
                  System.err.println(NmsClientUtil.GetString(" No such map ")+directory+"/"+file);
                  // A failed fetch removes the file from the applet's pending open-submap buffer
                  // so that it is not left waiting.
                  MapClientInitializer.mapp.checkOpenSubMapSWBuffAndDelFromBuffer(file,true);
                  return;
              }
              
              length = inp.readInt();
              if(length == 0)
              {
                  System.err.println(NmsClientUtil.GetString(" No such map ")+directory+"/"+file);
                  MapClientInitializer.mapp.checkOpenSubMapSWBuffAndDelFromBuffer(file,true);
                  return;
              }
              
              Vector v = new Vector();

              serverData = new byte[length];
              inp.readFully(serverData);
              p = NmsClientUtil.deSerializeProperties(serverData);
              v.addElement(p);
								length = inp.readInt();
								if(length == 1)
								{					
									length = inp.readInt();
									serverData = new byte[length];	
									inp.readFully(serverData);
									p = NmsClientUtil.deSerializeProperties(serverData);
									v.addElement("1");
									v.addElement(p);
								}
                else if(length == 0)
                    v.addElement("0");
              // Zero-length entries are skipped, so the vector can hold fewer property sets than
              // total.
              total = inp.readInt();
              for(int j=0;j<total;j++)
              {
                length = inp.readInt();
                if(length !=0) {
                  serverData = new byte[length];
                  inp.readFully(serverData);
                  p = NmsClientUtil.deSerializeProperties(serverData);
                  v.addElement(p);
                }
              }

              // A missing "over" is only logged. The data read so far is still applied.
              String isitover = inp.readUTF();
              if(isitover==null || !isitover.equalsIgnoreCase("over"))
                System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));

              // When an applet for this file already exists, the vector goes straight to
              // setMapFile without opening a new view.
              tempApp = getMapAppletForUpdate(file);
                    
              if(tempApp != null) {
                mapClientInitializer.setMapFile(v);
                tempApp = null;
              } else if(MapClientInitializer.mapp != null) {
                MapApplet mapp = MapClientInitializer.mapp;
                // A map the applet does not yet know needs a panel. Creating that panel, applying
                // the data and opening the view are queued together on the AWT event queue so they
                // happen in that order on the UI thread.
                boolean mapDoesExistLocally = MapApplet.doesTheMapExist(file);
                if(!mapDoesExistLocally) {
                  Runnable rft = new Runnable(){
                          public void run(){
                              MapClientInitializer.mapp.setPanelProperties(file);
                              // The applet is looked up again inside the task, after
                              // setPanelProperties has run, instead of reusing the earlier null
                              // result.
                              MapApplet tempApp = getMapAppletForUpdate(file);
                              if(tempApp != null) {
                                  // If the file was waiting in the open-submap buffer, the task
                                  // fires a panel event with id 583 and the file as PANEL_NAME.
                                  // Otherwise it opens the map in a detached window under its
                                  // label.
                                  boolean isForOpenSubMapNW = tempApp.checkOpenSubMapSWBuffAndDelFromBuffer(file,false);
                                  mapClientInitializer.setMapFile(v);
                                  if(isForOpenSubMapNW){
                                      Properties prop = new Properties();
                                      prop.put("PANEL_NAME",file);
                                      Event event = new Event(tempApp,583,prop);
                                      NmsPanelEvent nmsEvent = new NmsPanelEvent(event);
                                      tempApp.fireNmsPanelEvent(nmsEvent);
                                  } else {
                                      tempApp.openMapInDetachedWindow(file,MapClientInitializer.mapp.getLabelForMap(file));
                                  }
                                  tempApp = null;
                              }
                          }
                      };
                  EventQueue.invokeLater(rft);
                } else {
                  mapClientInitializer.setMapFile(v);
                }
              } else {
                // With no main applet at all, the data is still handed to setMapFile.
                mapClientInitializer.setMapFile(v);
              }
            } 
            else if(req==8) 
            {
              // Map change notice. It carries an instruction, a map name and object properties,
              // then two optional blocks, criteria and panel properties, each introduced by a flag
              // int that must be 1 for the block to be present.
              instruction = inp.readUTF();	
              mapnam = inp.readUTF();
              length= inp.readInt();

              serverData = new byte[length];
              inp.readFully(serverData);
              p = NmsClientUtil.deSerializeProperties(serverData);
              
              criteria = null;
              length = inp.readInt();
              if( length == 1 ){
                  length = inp.readInt();
                  serverData = new byte[length];
                  inp.readFully(serverData);
                  criteria = NmsClientUtil.deSerializeProperties(serverData);
              }

              Properties panelProps = null;
              length = inp.readInt();
              if(length == 1) {
                  length = inp.readInt();
                  serverData = new byte[length];
                  inp.readFully(serverData);
                  panelProps = NmsClientUtil.deSerializeProperties(serverData);
              }

              updateMap(instruction,mapnam,p,criteria, panelProps);
            } 
            else if(req==16){
              // Bulk symbol add. A map name, a count of length-prefixed property sets and the
              // "over" terminator, all turned into symbols in one call.
              mapnam = inp.readUTF();
              total = inp.readInt();
              Vector v = new Vector();
              for(int j=0;j<total;j++)
              {
                length = inp.readInt();
                serverData = new byte[length];
                inp.readFully(serverData);
                p = NmsClientUtil.deSerializeProperties(serverData);
                v.addElement(p);
              }

              String isitover = inp.readUTF();
              if(isitover==null || !isitover.equalsIgnoreCase("over"))
	                System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));

              addSymbolsToModel(mapnam,v);
            } 
            else if(req==20)
            {
              // Status change notice. The map and symbol strings are comma-separated lists that
              // statusUpdateInAWTThread pairs up by position.
              mapstr = inp.readUTF();
              symbstr = inp.readUTF();
              type = inp.readUTF();
              length = inp.readInt();
              serverData = new byte[length];
              inp.readFully(serverData);
              p = NmsClientUtil.deSerializeProperties(serverData);
              statusUpdate(mapstr, symbstr, type, p); 
            }
            else if(req==13 )
            {
              String message;
              // Command finished. "Done." is shown first, then any non-blank text from the server
              // appears as an error dialog.
              message= NmsClientUtil.GetString("Done.");
			   	  mapClientInitializer.showStatusOnLabel (message,null,false);

                String s = inp.readUTF();
                
                if((s!=null) && !(s.trim().equals("")))
                    NmsClientUtil.err(NmsClientUtil.getFrame(
                                mapClientInitializer.mapp),s);
            }
            else if(req==31 )
            {
                String mapname = inp.readUTF();
                // Add-map result. Only a false result is reported, flagged for the named map.
                boolean result =  inp.readBoolean();
                if(!result)
                {
                  String message= NmsClientUtil.GetString("Error occured while trying to add Map : ")+mapname;
                  mapClientInitializer.showStatusOnLabel (message,mapname,true);
                }
            }
            else if(req==33)
            {
                 String mapname = inp.readUTF();
                 // Update-map result. A false result shows the invalid-properties message without
                 // the error flag.
                 boolean result =  inp.readBoolean();
              	 if(!result)
				 {	
 					 String message;
                     message= NmsClientUtil.GetString("Map doesn't get added due to some invalid properties ");
			   	     mapClientInitializer.showStatusOnLabel (message,mapname,false);
				 }
            }
            else if( req == 5 )
            {
               String mapname = inp.readUTF(); 
               String isitok = inp.readUTF();
               // After a successful save, the map is requested again, so the cache is rebuilt from
               // what the server stored.
               if( isitok.equals("OK") )
               {
                  String messg = NmsClientUtil.GetString("Map Saved Successfully");
                  mapClientInitializer.showStatusOnLabel(messg,mapname,false);
                  sendRequestForMapFile(mapname,"default");
               }
               else
               {
                  mapClientInitializer.showStatusOnLabel(NmsClientUtil.GetString("Problem in saving the Map"),mapname,true);
               }
            }
            else if(req==12 )
            {
				// The command output dialog is parented to the applet of the map last given to
				// runCommand.
				MapApplet curMapApp = getMapAppletForUpdate(curMapName);
                String message;
                message= NmsClientUtil.GetString("Done.");
			   	mapClientInitializer.showStatusOnLabel (message,null,false);
                String s = inp.readUTF();
                if( ( s!=null )&&!( s.trim().equals("") ) )
                    NmsClientUtil.out(NmsClientUtil.getFrame(curMapApp), s);
			}
            else if(req==21 )
            {
                String isitok = inp.readUTF();
                if(isitok.equals("OK"))
                {       
                    length = inp.readInt();
                    serverData = new byte[length];
                    inp.readFully(serverData);
                    p = NmsClientUtil.deSerializeProperties(serverData);
                    // The server puts the target map name inside the properties. It is removed so
                    // it is not displayed as an object property, and it is then used to find the
                    // applet.
                    String mapName = (String)p.remove("mapName");
                    String s = p.getProperty("statusChangeTime");
                    s = NmsClientUtil.formatDate(Long.parseLong(s));
                    p.put("statusChangeTime",s);
                    s = p.getProperty("statusUpdateTime");
                    s = NmsClientUtil.formatDate(Long.parseLong(s));
                    p.put("statusUpdateTime",s);
                    // A poll time of "0", spaces ignored, is shown as "Status Polling disabled".
                    // Any other value must parse as a long and is formatted as a date.
                    s = p.getProperty("nextStatusPollTime");
                    if(!s.trim().equals("0"))
                    {
                        s = NmsClientUtil.formatDate(Long.parseLong(s));                 
                        p.put("nextStatusPollTime",s);
                    }
                    else
                        p.put("nextStatusPollTime","Status Polling disabled");
                    if(mapName != null){
                        MapApplet app = getMapAppletForUpdate(mapName);
                        if(app != null)
                            app.showManagedObjectProperties(p);
                    }
                }       
            }
            else if(req==22)
            {
                String message;
                message= NmsClientUtil.GetString("Done.");
                // The first string in the reply is read only to advance the stream. The cursor
                // reset and status text happen only when a map name follows.
                inp.readUTF();
                boolean isMapNamePresent = inp.readBoolean();
                if(isMapNamePresent) {
                    String mapname = inp.readUTF();
                    MapApplet curMapApp = getMapAppletForUpdate(mapname);
                    if(curMapApp != null)
                        curMapApp.setCursor(NmsClientUtil.normal_cursor);
                    mapClientInitializer.showStatusOnLabel (message,mapname,true);
                }
            }
            else if( req == 26 )
            {
                String message;
                // Replies 26 and 19 show the same text. They differ only in the last
                // showStatusOnLabel argument, true here and false for 19.
                message= NmsClientUtil.GetString("Status update over");
			   	mapClientInitializer.showStatusOnLabel (message,null,true);
            }
            else if(req == 19)
            {
                String message;
                message= NmsClientUtil.GetString("Status update over");
			   	mapClientInitializer.showStatusOnLabel (message,null,false);


            }
            else if( req==30 )
            {
                // The message arrives as raw length-prefixed bytes. new String(byte[]) decodes
                // them with the platform default charset, not as UTF.
                int     len = inp.readInt();
                byte[] temp=new byte[len];
                inp.readFully(temp);
                mapClientInitializer.showStatusOnLabel(new String(temp),null,false);
            }
            else if( req==36 || req==34)
            {
                int     len = inp.readInt();
                byte[] temp=new byte[len];
                inp.readFully(temp);
                // A list of changed map names. Only maps already in the cache are fetched again,
                // so maps the user never loaded are ignored.
                Vector mapnames=NmsClientUtil.deSerializeVector(temp);
                for( int i = 0; i < mapnames.size(); i ++  ) {
                    String mapName = (String)mapnames.elementAt(i);
                    if(MapClientInitializer.cacheMapTable.containsKey(mapName)) {
                        sendRequestForMapFile(mapName,"default");
                    }
                }
            } else if ((req == 28) || (req == 29) )
            {
                // Replies to invokeClass requests 28 and 29. A non-blank message is shown in an
                // information dialog.
                String message = inp.readUTF();
				if( ( message!=null )&& ( message.trim().length() > 0 ) )
                {
                    NmsClientUtil.out(NmsClientUtil.getFrame(mapClientInitializer.mapp),message);
				}
			} else if(req == 25)
            {
                String msg = "Operation Failed.Please refer Server logs for further details.";
                boolean result =  inp.readBoolean();
                // Failure result of an asynchronous object update. The main applet's cursor is
                // reset and the failure is shown in the status label and on stdout.
                if(!result)
				{
					NmsClientUtil.normalCursor(mapClientInitializer.mapp);
                    mapClientInitializer.showStatusOnLabel (msg,null,false);
					System.out.println(NmsClientUtil.GetString("Operation Failed.Refer Server logs for further details"));
				}
            } else if(req == 32)
            {
                // delete responses are handled by the synchronous caller
            } else if(req == ERROR )
            {
                // The message dialog uses app as its parent, so with the single-argument
                // constructor the parent applet is null.
                String msg = inp.readUTF();
                MapApplet currentMap = null;
                if( ( msg!=null )&& ( msg.trim().length() > 0 ) )
                {
                    NmsClientUtil.err(NmsClientUtil.getFrame(this.app), msg);
                }
                //resetting cursor if in Wait_cursor
                currentMap = MapClientAPI.getInstance().getMapCanvas(
                                                NmsUiAPI.getCurrentNodeId());
                if( currentMap != null )
                {
                    currentMap.setCursor(NmsClientUtil.normal_cursor);
                }
            } else
			    throw (new IOException(NmsClientUtil.GetString("Unknown Type Received in Map")+" "+req));

        }
        catch (IOException ie)
        { 
            System.err.println(NmsClientUtil.GetString("Receive error :") +ie);
            ie.printStackTrace();
        } 
        finally
        {        
            try
            {
                inp.close(); 
            }
            catch(IOException ex)
            {
                System.err.println(NmsClientUtil.GetString("Exception while closing inputstream in receive of map :")+ex);
                ex.printStackTrace();
            }
        }
	}

		/**
		 * Splits the text on "}" into pairs and each pair at its first ">". For example,
		 * "a>1}b>}c" gives a="1" and b="" and drops "c", which has no ">". A pair such as ">x"
		 * stores an empty key.
		 */
		public Properties convertFromCustomString( String objPropString )
        {
            Properties prop = new Properties();
            StringTokenizer st = new StringTokenizer( objPropString, "}");
            while( st.hasMoreTokens()) 
            {
            	String pairs = st.nextToken();
            	int index = pairs.indexOf(">");
            	if( index != -1)
            	{
                    String key = pairs.substring(0, index);
                    String element = null;
                    if( (index+1) < pairs.length() )
                    	element = pairs.substring(index+1, pairs.length());	
                    else
                    	element = "";
                    
                      prop.put( key,element);
				}
			}
			return prop;
		}


	/**
	 * Sends request 4 only when open has succeeded and no failover has intervened, then always
	 * marks the client disconnected.
	 */
	public void close() 
	{
		DataOutputStream outp=null;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		if(connected)
		{
			try
			{
				outp = new DataOutputStream(byteStream);
				outp.writeInt(4);
				outp.flush();
				byte[] bytes = byteStream.toByteArray();
				outp.close();
				byteStream.reset();
				byteStream.close();
				PureClientUtils.commonSocket.send(MAPID,bytes);
			}
			catch(Exception e)
			{
				System.err.println(NmsClientUtil.GetString("Receive error :")+e);
			}
		}
		connected = false;
		return;
	}

	void statusUpdate(String mapstr,String symbstr,String type, Properties p)
	{
		// The arguments are copied into finals so the anonymous Runnable can capture them. The
		// task is queued with invokeLater, so the model update runs on the Swing thread rather
		// than the socket thread.
		final String tempMapstr=mapstr;
		final String tempSymbstr = symbstr;
		final String temType = type;
		final Properties tempProps = p;
		Runnable run = new Runnable()
		{
			public void run()
			{
                statusUpdateInAWTThread(tempMapstr, tempSymbstr, temType, tempProps);
            }
        };
        SwingUtilities.invokeLater( run);
    }

    
    void statusUpdateInAWTThread(String mapstr,String symbstr,String type, Properties p)
	{
        Vector mapNames = new Vector();
        // Both lists are split on commas and trimmed. Pairs are formed by position and the shorter
        // list sets the count. For example, maps "m1, m2, m3" and symbols "s1,s2" update s1 in m1
        // and s2 in m2.
        StringTokenizer st = new StringTokenizer(mapstr,",");
        while (st.hasMoreTokens())
        {
            String iname = st.nextToken().trim();
            mapNames.addElement(iname);
        }

        Vector mapSymbols = new Vector();
        st = new StringTokenizer(symbstr,",");
        while (st.hasMoreTokens())
        {
            String iname = st.nextToken().trim();
            mapSymbols.addElement(iname);
        }

        int siz = mapNames.size();
        if( siz > mapSymbols.size() )
            siz = mapSymbols.size();
        // "container" and any type other than "group" pass true as the status flag. Groups are
        // updated without one.
        if(type.equals("container")){
            for(int i=0;i<siz;i++)
                updateContainer((String)mapSymbols.elementAt(i),(String)mapNames.elementAt(i),p, true);
        }
        else if(type.equals("group")){
            for(int i=0;i<siz;i++)
                updateGroup((String)mapSymbols.elementAt(i),(String)mapNames.elementAt(i),p);
        }
        else{
            for(int i=0;i<siz;i++)
                updateSymbol((String)mapSymbols.elementAt(i),(String)mapNames.elementAt(i),p, true);
        }
        // Called once after all pairs are applied, not once per pair.
        mapClientInitializer.updateMenuBarIfNeeded();
    }

    /**
     * Used where no criteria or panel properties accompany the change.
     */
    void updateMap(String instruction, String mapName, Properties p)
    {
        updateMap(instruction,mapName,p,null, null);
    }

    /**
     * Queues the change on the Swing thread with the same capture-into-finals pattern as
     * statusUpdate. Callers return before the model is touched.
     */
    private void updateMap(String instruction, String mapName , Properties p, Properties criteriaProps, Properties panelProps)
    {
		final String tempIns = instruction;
		final String tempMapName = mapName;
        final Properties tempCritProps = criteriaProps;
		final Properties tempProps = p;
        final Properties tempPanelProps = panelProps;
        
		Runnable run = new Runnable()
		{
			public void run()
			{
                updateMapInAWTThread(tempIns, tempMapName, tempProps,tempCritProps, tempPanelProps);
            }
        };
        SwingUtilities.invokeLater(run);
    }

    /**
     * Applies one server instruction to the cached model on the event thread. p must be non-null,
     * because its "key" entry is removed before anything else. The removed key names the target of
     * the update and delete instructions and is kept out of the stored properties.
     */
    private void updateMapInAWTThread(String instruction, String mapName, Properties p, Properties criteriaProps, Properties panelProps)
    {
        if(NmsClientUtil.debugMode){
            System.out.println("MASClient.updateMapInAWTThread : instruction="+instruction+", mapName="+mapName+"p="+p+",criteriaProps="+criteriaProps+",panelProps="+panelProps);
        }
        if (instruction == null) return;
        if (mapName == null) return;
        
        DefaultMapModel tempModel;
        
        String key = (String)p.remove("key");
        // Add instructions for an object that already exists by name turn into updates. The key is
        // rebuilt as name, a tab and the map name, so "r1" in "Net.netmap" becomes
        // "r1\tNet.netmap".
        if (instruction.equals("addsymbol"))
        {
            tempModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapName);
            MapSymbolComponent msc = null;
            if(tempModel != null){
                msc =tempModel.getSymbolByName(p.getProperty("name"));
            }
            if (msc ==  null){
                addSymbol(mapName,p);
            }else{
                key = p.getProperty("name") + "\t" + mapName;
				updateSymbol(key,mapName,p);
            }
            // The "Done" status is shown for the symbol, link and container adds, but not for
            // group adds.
            mapClientInitializer.showStatusOnLabel (NmsClientUtil.GetString("Done"),mapName,true);
        }
        else if (instruction.equals("addlink"))
        {
            tempModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapName);
            MapLinkComponent mlc = null;
            if(tempModel != null){
                mlc =tempModel.getLinkByName(p.getProperty("name"));
            }
            if(mlc == null)
                addLink(mapName, p);
            else{
                key = p.getProperty("name") + "\t" + mapName;
		updateLink(key, mapName, p, true);
            }
            mapClientInitializer.showStatusOnLabel (NmsClientUtil.GetString("Done"),mapName,true);
      }
		else if (instruction.equals("deletesymbol"))
		{
			deleteSymbol(key, mapName);
		}
		else if (instruction.equals("addcontainer"))
		{
            tempModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapName);
            MapContainerComponent mcc = null;
            if(tempModel != null){
                mcc =tempModel.getContainerByName(p.getProperty("name"));
            }
            if(mcc == null)
                addContainer(mapName, p);
            else{
                key = p.getProperty("name") + "\t" + mapName;
                updateContainer(key, mapName, p);
            }
			mapClientInitializer.showStatusOnLabel (NmsClientUtil.GetString("Done"),mapName,true);
      	}
		else if (instruction.equals("deletecontainer"))
			deleteContainer(key, mapName);
		else if (instruction.equals("updatecontainer"))
			updateContainer(key, mapName, p);
		else if (instruction.equals("deletelink"))
			deleteLink(key, mapName);
		else if (instruction.equals("updatesymbol"))
			updateSymbol(key, mapName, p);
		else if (instruction.equals("updatelink"))
			updateLink(key, mapName, p, true);
		else if (instruction.equals("addmapdb")) {
			// The label comes from p or, if absent, stays as the current label. panelProps must be
			// present. The tree node goes under its "parentNode" or "Maps", with index -1 when
			// "index" is missing.
			MapApplet.updateMapNameVsLabel(mapName, p.getProperty("label", MapClientInitializer.mapp.getLabelForMap(mapName)));
			MapClientInitializer.mapp.addToTree(mapName, panelProps.getProperty("parentNode", "Maps"), panelProps.getProperty("ICON-FILE"), false, Integer.parseInt(panelProps.getProperty("index", "-1")));
		}
		else if (instruction.equals("deletemapdb"))
			mapClientInitializer.deleteMapModel(mapName);
      	else if (instruction.equals("updatemapdb"))
		{
			// These two entries are removed before the map properties are updated.
			p.remove("isMapGroup");
			p.remove("className");
			mapClientInitializer.updateMapProperties(mapName, p, criteriaProps, panelProps);
      	}
		else if (instruction.equals("addgroup"))
		{
            tempModel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapName);
            MapGroupComponent mgc = null;
            if(tempModel != null){
                mgc =tempModel.getGroupByName(p.getProperty("name"));
            }
            if(mgc == null)
                addGroup(mapName, p);
            else{
                key = p.getProperty("name") + "\t" + mapName;
                updateGroup(key, mapName, p);
            }
		}
		else if (instruction.equals("updategroup"))
			updateGroup(key, mapName, p);		
		else if (instruction.equals("deletegroup"))
			deleteGroup(key, mapName);
    }
	
	Vector forTreeVector=new Vector();

	/**
	 * Request 26 with a serialized vector of names. Completion comes back as reply 26 with "Status
	 * update over".
	 */
	void doStatusPoll(Vector v)
	{
  		try
  		{
  			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  			DataOutputStream outp = new DataOutputStream(byteStream);
  			
  			outp.writeInt(26);
  			if(outp==null)
  			{
  				System.err.println(NmsClientUtil.GetString("outp is null"));
				return;
  			}
  	
  			byte[] serverData = NmsClientUtil.serializeVector(v);

  			int len = serverData.length;
  			outp.writeInt(len);
            
  			outp.write(serverData, 0, len);
  			
  			outp.flush();
  			byte[] bytes = byteStream.toByteArray();
  			outp.close();	
  			byteStream.reset();
  			byteStream.close();
			
  			PureClientUtils.commonSocket.send(MAPID,bytes);
  		}
                catch(Exception e)
                {
                	NmsClientUtil.err(NmsClientUtil.getFrame(
                		mapClientInitializer.mapp),
                		NmsClientUtil.GetString("IO Error sending request to server.")+e );
                }
  	}

	/**
	 * Request 19 for a single name. The matching reply 19 shows the same completion text as reply
	 * 26.
	 */
	void doStatusPoll(String name)
	{
  		try
  		{
  			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  			DataOutputStream outp = new DataOutputStream(byteStream);
  		
  			outp.writeInt(19);
  			if(outp==null)
  			{
  				System.err.println(NmsClientUtil.GetString("outp is null"));
				return;
  			}
  			outp.writeUTF(name);
  			outp.flush();

  			byte[] bytes = byteStream.toByteArray();
  			outp.close();	
  			byteStream.reset();
  			byteStream.close();
			
  			PureClientUtils.commonSocket.send(MAPID,bytes);
  		}
                catch(Exception e)
                {
                	NmsClientUtil.err(NmsClientUtil.getFrame(
                		mapClientInitializer.mapp),
                		NmsClientUtil.GetString("IO Error sending request to server.")+e );
                }
  	}

    /**
     * Adds a container to a cached model whose name matches mapname exactly, and does nothing
     * otherwise. When the model has groups and a positive per-group limit, the object joins the
     * last group until it is full, and then a new default-named group is started. For example,
     * with a limit of 10 and 10 in the last group, a new group is created. With no positive limit,
     * it joins the group whose name matches its own group name, if any.
     */
    synchronized void addContainer(String mapname, Properties p)
    {
        String action = "addContainer";
        DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapContainerComponent obj;
        if (cacheMap == null || !cacheMap.name.equals(mapname))
            return;
        
        obj = new MapContainerComponent();
        obj.setProperties(p);
        if(cacheMap.groups.size() > 0)
        {
            if( cacheMap.noOfSymbolsInEachGroup > 0 ) {
                MapGroupComponent grp = (MapGroupComponent)cacheMap.groups.lastElement();
                if (grp.getSymbolCount() < cacheMap.noOfSymbolsInEachGroup)
                {
                    grp.addSymbol(obj);
                }
                else
                {
                    MapGroupComponent nextGrp = new MapGroupComponent();
                    cacheMap.groups.addElement(nextGrp);
                    cacheMap.setDefaultGroupName(nextGrp);
                    nextGrp.addSymbol(obj);
                    // Only the move from one group to two switches the model into group view and
                    // clears the selected group. Later groups leave the view alone.
                    if(cacheMap.groups.size() == 2)
                    {
                        cacheMap.currentView = GROUP_VIEW;
                        cacheMap.currentGroup = null;
                    }

                }
            } else {
                String groupInWhichSymbolToBeAdded = obj.getGroupName();
                if(   groupInWhichSymbolToBeAdded != null &&
                      cacheMap.groups != null){
                    Vector grp = cacheMap.groups;
                    for(int g=0;g<grp.size();g++){
                        String myGroupName = ((MapGroupComponent)grp.elementAt(g)).getName();
                        if(groupInWhichSymbolToBeAdded.equals(myGroupName)){
                            ((MapGroupComponent)grp.elementAt(g)).addSymbol(obj);
                            break;
                        }
                    }
                }
            }
        }
        // Containers go through the model's addSymbol, while plain symbols use addAndLayoutObject.
        cacheMap.addSymbol(obj);
    }

     /**
      * Defaults the status flag to false for instruction-driven updates.
      */
     void updateContainer(String  name , String mapname, Properties p)
     {
         updateContainer(name, mapname, p, false);
     }

     void updateContainer(String  name , String mapname, Properties p,boolean itIsStatus)
     {
        // Removes these keys from the caller's Properties object itself, so the caller sees the
        // change too.
        p.remove("isMapGroup");
        p.remove("className");
        if (name != null)
        {
            DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
            if (cacheMap == null || !cacheMap.name.equals(mapname))
            {
                return;
            }
            cacheMap.updateContainer(name, p);
        }
    }

     /**
      * Containers live in the same symbol collection, so deletion reuses the symbol path.
      */
     void deleteContainer(String name, String mapname)
    {
        deleteSymbol(name, mapname);
    }

    /**
     * Uses the same group placement rules as addContainer, then adds the symbol through
     * addAndLayoutObject so the model lays it out.
     */
    synchronized void addSymbol(String mapname, Properties p)
    {
        String action = "addSymbol";
        DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapSymbolComponent obj;
        if (cacheMap == null || !cacheMap.name.equals(mapname))
            return;
        
        obj = new MapSymbolComponent();
        obj.setProperties(p);
        if(cacheMap.groups.size() > 0)
        {
            if( cacheMap.noOfSymbolsInEachGroup > 0 ) {
                MapGroupComponent grp = (MapGroupComponent)cacheMap.groups.lastElement();
                if (grp.getSymbolCount() < cacheMap.noOfSymbolsInEachGroup)
                {
                    grp.addSymbol(obj);
                }
                else
                {
                    MapGroupComponent nextGrp = new MapGroupComponent();
                    cacheMap.groups.addElement(nextGrp);
                    cacheMap.setDefaultGroupName(nextGrp);
                    nextGrp.addSymbol(obj);
                    if(cacheMap.groups.size() == 2)
                    {
                        cacheMap.currentView = GROUP_VIEW;
                        cacheMap.currentGroup = null;
                    }

                }
            } else {
                String groupInWhichSymbolToBeAdded = obj.getGroupName();
                if(   groupInWhichSymbolToBeAdded != null &&
                      cacheMap.groups != null){
                    Vector grp = cacheMap.groups;
                    for(int g=0;g<grp.size();g++){
                        String myGroupName = ((MapGroupComponent)grp.elementAt(g)).getName();
                        if(groupInWhichSymbolToBeAdded.equals(myGroupName)){
                            ((MapGroupComponent)grp.elementAt(g)).addSymbol(obj);
                            break;
                        }
                    }
                }
            }
        }
        cacheMap.addAndLayoutObject(obj);
    }
	
	/**
	 * Builds every symbol first and passes them to the model in one addSymbols call. An unknown
	 * map or a name mismatch skips the whole batch.
	 */
	private void addSymbolsToModel(String mapname,Vector propvect )
    {
        DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapSymbolComponent obj ;
        if (cacheMap != null && cacheMap.name.equals(mapname))
		{
            Vector newsymbols = new Vector();
            for(int i = 0;i < propvect.size();i ++ ){
                obj = new MapSymbolComponent();
                obj.setProperties((Properties)propvect.elementAt(i));
                newsymbols.addElement(obj);
            }
            cacheMap.addSymbols(newsymbols);
        }
    }

        
    void addLink(String mapname, Properties p)
	{
		DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        if (cacheMap != null && cacheMap.name.equals(mapname))
		{	
			MapLinkComponent obj=null;
			boolean ethernet = false;
            // A model with the "ethernet" layout gets EthernetInterface links. Every other layout,
            // including a null one, gets plain MapLinkComponent.
            if(cacheMap.layout !=null && cacheMap.layout.equals("ethernet"))
            {
                obj = new EthernetInterface();
                ethernet = true;
            }
            else
                obj = new MapLinkComponent();
			obj.setProperties(p);

			cacheMap.addLink(obj);
			// checkLink runs after the link is in the model, so it sees the new link.
			cacheMap.checkLink(obj);
		}
    }
    
    void addGroup(String mapname, Properties p)
    {
        DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapGroupComponent group;
       if (model == null || !model.name.equals(mapname))
       {
            System.out.println(NmsClientUtil.GetString("Model not found for ")+mapname);
            return;
       }
       group = new MapGroupComponent();
       group.setProperties(p);
	   // A group added to a map still in default view switches it to mixed view. The model gets
	   // setCurrentView(3) and its currentView field, looked up again by name, is set to
	   // MIXED_VIEW.
	   if(model.getCurrentView() == DEFAULT_VIEW)
       {
           model.setCurrentView(3);
           ((DefaultMapModel)MapClientInitializer.cacheMapTable.get(model.name)).currentView = MIXED_VIEW;
       }
       model.addGroup(group);
    }

    void updateSymbol(String name, String mapname, Properties p)
    {
        updateSymbol(name, mapname, p, false);
    }

    /**
     * Works only when a key is given and the cached model's name matches mapname. The two
     * server-only keys are removed from p first.
     */
    void updateSymbol(String name, String mapname, Properties p,boolean itIsStatus)
    {
        p.remove("isMapGroup");
        p.remove("className");
		if (name != null)
		{
            DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
            if (cacheMap == null || !cacheMap.name.equals(mapname))
                return;

			cacheMap.updateSymbol(name, p);
        }
    }

    void updateLink(String name, String mapname, Properties p)
    {
        updateLink(name, mapname, p, false);
    }

    /**
     * Compares the new endpoints, with spaces trimmed, against the existing link. A changed source
     * calls checkLinkSourceForUpdate before the update. A changed destination is checked only when
     * the layout is set and is not "ethernet". For example, old source "A" and new " B " trigger
     * the source check.
     */
    void updateLink(String name, String mapname, Properties p, boolean itIsStatus)
    {
        p.remove("isMapGroup");
        p.remove("className");
        String source=null;
        String dest=null;
		if (name != null)
		{
        DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapLinkComponent ml;
        if (cacheMap == null || cacheMap.name == null ||  !cacheMap.name.equals(mapname))
            return;
        
        ml=cacheMap.getLinkByKey(name);
        if( p.get("source") != null )
                source = ((String)p.get("source")).trim();
        if( p.get( "dest" ) !=null )
                dest = ((String)p.get( "dest" )).trim();
        if(source != null && ml != null && ml.getSource() != null && !ml.getSource().equals(source))
             cacheMap.checkLinkSourceForUpdate(ml);
        if(cacheMap.layout != null && !cacheMap.layout.equals("ethernet"))
        {
            if(dest != null && ml!= null && ml.getDest() != null && !ml.getDest().equals(dest))
                cacheMap.checkLinkDestForUpdate(ml);
        }
        // The link is fetched again after the update and checked with its new endpoints.
        cacheMap.updateLink(name,p);
        ml=cacheMap.getLinkByKey(name);
        if(ml != null )
            cacheMap.checkLink(ml);
    	}
    }		
    
    /**
     * Removes the two server-only keys from p even when name is null and the method returns
     * straight away.
     */
    void updateGroup(String name, String mapname,  Properties p)
    {
	p.remove("isMapGroup");
        p.remove("className");
        
        if(name == null)
            return;

        DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);

        if (model == null || !model.name.equals(mapname))
            return;

        model.updateGroup(name,p);
    }


    /**
     * Every symbol whose key matches is removed from the group named in its group name, ignoring
     * blank names and the text "null". The scan does not stop at the first match.
     * deleteAndLayoutObject then runs for the key whether or not anything matched.
     */
    void deleteSymbol(String name, String mapname)
    {
        String action = "deleteSymbol";
	if (name != null)
	{
        DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);

        if (cacheMap == null || !cacheMap.name.equals(mapname))
             {
                return;
            }
        MapSymbolComponent obj;
        Enumeration en = cacheMap.symbols.elements();

        while(en.hasMoreElements())
        {
           obj=(MapSymbolComponent)en.nextElement();
           
           if (name.equals(obj.getKey()))
           {
               if(cacheMap.groups.size()> 0){
                   if(obj.getGroupName() != null && !obj.getGroupName().trim().equals("") && !obj.getGroupName().trim().equals("null")){
                       MapGroupComponent grp = cacheMap.getGroupByName(obj.getGroupName());
                       if(grp != null){
                            grp.deleteSymbol(obj);
                       }
                   }
               }
            }
        }
        cacheMap.deleteAndLayoutObject(name);
	}
    }

    /**
     * Stops at the first link whose key matches. It leaves that link's group first and then the
     * model, so no group keeps a reference to a link the model no longer has.
     */
    void deleteLink(String name, String mapname)
    {
	if (name != null)
	{
       DefaultMapModel cacheMap = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);

       if (cacheMap == null || !cacheMap.name.equals(mapname))
       {
        return;
       }


       MapLinkComponent obj;
       Enumeration en = cacheMap.getAllLinks().elements();

       while(en.hasMoreElements())
       {
            obj=(MapLinkComponent)en.nextElement();
            if (name.equals(obj.getKey()))
            {
                if(cacheMap.groups.size()> 0){
                   if(obj.getGroupName() != null && !obj.getGroupName().trim().equals("") && !obj.getGroupName().trim().equals("null")){
                       MapGroupComponent grp = cacheMap.getGroupByName(obj.getGroupName());
                       if(grp != null){
                            grp.deleteLink(obj);
                       }
                   }
                }
                cacheMap.deleteLink(obj);
                break;
            }
        }
	}
    }

    /**
     * Removes only the first group whose key equals name, and prints a message when none matches.
     * Unlike the other handlers, it does not check the cached model's name.
     */
    void deleteGroup(String name,String mapname)
    {
        if(name == null){
            System.out.println(NmsClientUtil.GetString("deleteGroup name is null")); 
            return;
        }
        DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapname);
        MapGroupComponent grp;
        if(model == null){
            System.err.println(NmsClientUtil.GetString("No map found ")+mapname);
            return; 
        }
	Enumeration grps = model.groups.elements();
	while(grps.hasMoreElements())
	{
            grp = (MapGroupComponent)grps.nextElement();
            if(name.equals(grp.getKey())){
               model.deleteGroup(grp);
                return;
            }
        }
        System.out.println(NmsClientUtil.GetString("No group found with name ")+name);
    }

    /**
     * Parses "key=value" lines, skipping lines that start with "#" or are blank. A newline is
     * appended so the last line is terminated. The value is everything after the first "=", so
     * "x=y=z" gives x="y=z". Keys are not trimmed, and a line without "=" is dropped. For example,
     * "a=1\n#c\nb=2" gives a=1 and b=2.
     */
    Properties getProps(String s)
	{
		Properties p = new Properties();	
		s+="\n";
		String s1="#";
		String s2;
		while(s1!=null)
		{
			s1 = readTok('\n',s);
			if(s1==null)
				break;
			// The consumed line and its newline are cut off the remaining text, and the loop ends
			// when nothing is left.
			s = s.substring(s1.length()+1);
			if(!s1.startsWith("#") && !s1.trim().equals(""))
			{
				s2 = readTok('=',s1);
				if(s2!=null)
					s1 = s1.substring(s2.length()+1);
				if(s2!=null && !s2.trim().equals("") && s1!=null)
					p.put(s2,s1);
			}

			if(s.equals(""))
				break;
		}
		return p;
	}

	/**
	 * Returns the characters before the first delim, or an empty string when s starts with it. It
	 * returns null when delim never appears. For example, readTok('=', "ab=c") returns "ab" and
	 * readTok('=', "ab") returns null.
	 */
	String readTok(char delim,String s)
	{
		StringBuffer word = new StringBuffer();
		char c;
		int i =0;
		while( (c = s.charAt(i))!=delim )
		{
			word.append(c);
			i++;
			if(i>=s.length())
				return null;
		}
		return word.toString();
	}
    
    /**
     * In multiple-map mode it returns the applet registered for this file. Otherwise it returns
     * the first applet instance when the file is among the known map names. It returns null when
     * neither lookup finds the file.
     */
    private MapApplet getMapAppletForUpdate(String mapFile) {
		MapApplet mapp;
        if(MapApplet.openMultipleMaps) {
            if( MapApplet.mapAppletObjects.containsKey(mapFile) ){
                mapp = MapClientInitializer.mapp;
                MapApplet mapp1 = (MapApplet)MapApplet.mapAppletObjects.get(mapFile);
                return mapp1;
            }
        } else {
            if( MapApplet.mapNames.contains(mapFile) ) {
                return MapApplet.firstInstance;
            }
        }
        return null;
    }
	
    /**
     * Blocking version of the object update. It returns false when the reply code is not 25 and
     * passes on the server's boolean otherwise. A false result also puts the failure text in the
     * status label. Any exception is shown in a dialog and gives false.
     */
    boolean sendSyncRequestForObjectUpdate(String object, Properties p)
    {
		try
		{
			byte bytes[] = getByteArrayForMapObjectProp(object, p);
            byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
			DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
            boolean result;
			int req = inp.readInt();
			if( req != 25 )
				return false;
			result =  inp.readBoolean();
			if(!result)
			{
					String message;
            		 message= "Operation Failed.Please refer Server logs for further details.";
               		mapClientInitializer.showStatusOnLabel (message,null,false);
					System.out.println(NmsClientUtil.GetString("Operation Failed.Refer Server logs for further details"));
			}
            		
			return result;
		}
		catch (Exception e)
        	{
            	NmsClientUtil.err(NmsClientUtil.getFrame(
                			mapClientInitializer.mapp),
                			NmsClientUtil.GetString("IO Error sending request to server. ")+e );
            	return false;
        	}
    }

	
    /**
     * Blocking delete of one map object, request 32. The object type, the "name" property and the
     * "mapName" property are sent. The asynchronous branch of receive ignores code 32, so this is
     * the path that reads the result.
     */
    boolean sendSyncRequestForObjectDelete(String object, Properties p)
    {
	try
	{
		byte bytes[] = getByteArrayForMapObjectDelete(object, p);
            	byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
		DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
            	boolean result;
		int req = inp.readInt();
		if( req != 32 )
			return false;
		result =  inp.readBoolean();
            		
		return result;
	}
 	catch (Exception e)
    	{
            	NmsClientUtil.err(NmsClientUtil.getFrame(
                		mapClientInitializer.mapp),
                		NmsClientUtil.GetString("IO Error sending request to server for delete map object. ")+e );
            	return false;
        }
    }

    /**
     * Returns null after showing a dialog if the frame cannot be built.
     */
    private byte[] getByteArrayForMapObjectDelete(String object, Properties p)
    {
        try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
        		outp.writeInt(32);
            		outp.writeUTF(object);
     	        outp.writeUTF(p.getProperty("name"));
            	outp.writeUTF(p.getProperty("mapName"));
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();		
			byteStream.reset();
			byteStream.close();
			return bytes;
		 }
	        catch (Exception ex)
		{
		            	NmsClientUtil.err(NmsClientUtil.getFrame(
                    		mapClientInitializer.mapp),
                    		NmsClientUtil.GetString("Error preparing request to server for delete map object. ")+ex );
		}
         	return null;
    	}
	
    /**
     * Shared by the blocking and non-blocking update calls. The frame is code 25, the object type
     * and the length-prefixed properties. It returns null after a dialog on error.
     */
    private byte[] getByteArrayForMapObjectProp(String object, Properties p)
    {
        try
		{

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
        
            outp.writeInt(25);
            outp.writeUTF(object);

			byte[] serverData = NmsClientUtil.serializeProperties(p);
			
			int len1 = serverData.length;
			outp.writeInt(len1);
			
			outp.write(serverData,0,len1);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();		
			byteStream.reset();
			byteStream.close();
			
			return bytes;
        }
        catch (Exception ex)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(
                    mapClientInitializer.mapp),
                    NmsClientUtil.GetString("Error preparing request to server for map object update. ")+ex );
        }
         return null;
    }

   /**
    * Request 37 with the user name and "Maps". The reply holds no code, only a length-prefixed
    * serialized vector of map names. Any exception is printed and gives null.
    */
   Vector sendSyncRequestForMapNames() 
    {
		Vector mapNames = null;
		try
		{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(37);
            outp.writeUTF(NmsClientUtil.getUserName());
            outp.writeUTF("Maps");
            outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();

            byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
            DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));

            int 	length = inp.readInt();
            byte 	serverData[] = new byte[length];
            inp.readFully(serverData);
            mapNames=NmsClientUtil.deSerializeVector(serverData);
		}
		catch(Exception ex)
		{
			System.err.println( NmsClientUtil.GetString("exception in getting request for map name")+"  "+ex );
		}
        return mapNames;
    }
    /**
     * Blocking twin of sendRequestForMapFile. It reads the same code 15 layout into the same
     * vector form, then builds a model, its parents and its links through MapClientInitializer.
     * The result is cached under the full file name. It returns null for an empty reply, an error
     * status, a zero-length map or a read error, and leaves the cache alone in that case.
     */
    DefaultMapModel sendSyncRequestForMapFile(String file,String dir) 
    {
       DefaultMapModel model = null;
			try
			{
				 ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				 DataOutputStream outp = new DataOutputStream(byteStream);
				 outp.writeInt(15);
				 outp.writeUTF(file);
				 outp.writeUTF(dir);
				 outp.flush();
				 byte[] bytes = byteStream.toByteArray();
				 outp.close();
				 byteStream.reset();
				 byteStream.close();

                 byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
                 if(data == null)
					return null;
				 DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));


				 Properties p;
				 Vector v;
				 int req;

				 req = inp.readInt();
				 if(req==15)
				 {
				 		String file1 = inp.readUTF();
				 		String directory = inp.readUTF();
				 		String isitok = inp.readUTF();
				 		if(!isitok.equalsIgnoreCase("ok"))
				 		{
							 System.err.println(NmsClientUtil.GetString(" No such map ")+directory+"/"+file1);
							 return null;
			 			}
				 		int total;
				 		int length;
				 		byte[] serverData;
				 		length = inp.readInt();
				 		if(length == 0)
				 		{
							 System.err.println(NmsClientUtil.GetString(" No such map ")+directory+"/"+file1);
							 return null;
			 			}


              v = new Vector();
              serverData = new byte[length];
				 	  inp.readFully(serverData);
              p = NmsClientUtil.deSerializeProperties(serverData);
        			v.addElement(p);
							 			
						  length = inp.readInt();
						
							if(length == 1)
							{
										length = inp.readInt();
										
										serverData = new byte[length];
										inp.readFully(serverData);
										 p = NmsClientUtil.deSerializeProperties(serverData);
							 			 v.addElement("1");
            		   					 v.addElement(p);
										 
		        		  }
              else if(length == 0)
									  v.addElement("0");
				 		  total = inp.readInt();
				 		  for(int j=0;j<total;j++)
				 		  {
								   length = inp.readInt();
								   if(length !=0) {
									  serverData = new byte[length];
									  inp.readFully(serverData);
									  p = NmsClientUtil.deSerializeProperties(serverData);
									  v.addElement(p);
								   }
				 		  }
				 		  String isitover = inp.readUTF();
				 		  if(isitover==null || !isitover.equalsIgnoreCase("over"))
                System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));

              model = mapClientInitializer.constructModel(v,true);
              mapClientInitializer.constructParent(model);
		  	  mapClientInitializer.constructLink(model);
                     
				 	  
				 	  
				 	  // The file name is expected to contain ".netmap". "Net.netmap" gives the map
				 	  // name "Net".
				 	  int index =file.indexOf(".netmap");
				 	  
			  		  model.setMapName(file.substring(0,index));

			    }
			    
				
			}
			catch(IOException e)
			{
				System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file")+"  "+e);
			}
        
        
        if(model == null)
            return null;
        // name keeps the full file name, because the add, update and delete handlers compare
        // cacheMap.name with the map name they receive.
        model.name=file;
        MapClientInitializer.cacheMapTable.put(file,model);
        return model;
    }

    /**
     * Records the map name and sends request 31. In asynchronous mode it returns true as soon as
     * the frame is sent, and the server's result arrives through reply 31 in receive. In sync mode
     * it returns the server's boolean.
     */
    boolean addNewMap(String mapname, String parentMapName, int mapIndex, Properties p, Properties criteriaProps, boolean forSync)
    {
          requestSentForMap = mapname;
          if(!forSync){
				handleMapOperation(mapname, 31, p, criteriaProps, forSync);
            	return true;			
            }else{
                return handleMapOperation(mapname, 31, p, criteriaProps, forSync);
            }
    }


    /**
     * Shared framing for add (31) and update (33). The frame is the operation code, the password
     * key, the map name and the length-prefixed map properties. Then comes a flag of 1 plus
     * length-prefixed criteria, or a flag of 0, and finally "over". In sync mode the reply's
     * leading code is read and discarded, and the map name and boolean result follow.
     */
    private boolean handleMapOperation(String mapname, int operation, Properties mapProp, Properties criteriaProps, boolean forSync)
	{
		byte[] clientData;
		int len;
                try
		{
		 ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		 DataOutputStream outp = new DataOutputStream(byteStream);
                 String passwd=NmsClientUtil.getPasswordKey();

					
			outp.writeInt(operation);
			outp.writeUTF(passwd);
			outp.writeUTF(mapname);
			
			clientData = NmsClientUtil.serializeProperties(mapProp);
			
			len = clientData.length;
			outp.writeInt(len);
			
			outp.write(clientData,0,len);
   if(criteriaProps != null)
			{
				clientData = NmsClientUtil.serializeProperties(criteriaProps);
				len = clientData.length;
				outp.writeInt(1);
				outp.writeInt(len);
				outp.write(clientData, 0, len);
			}
			else
				outp.writeInt(0);

				outp.writeUTF("over");			

		    outp.flush();
				
				byte[] bytes = byteStream.toByteArray();
				
				outp.close();
				byteStream.reset();
				byteStream.close();
            // Asynchronous calls return true once the frame is handed to send. Only sync mode
            // reports the server's verdict.
            if(!forSync) {
                PureClientUtils.commonSocket.send(MAPID,bytes);
			    return true;
            }else {
                 byte[] data = PureClientUtils.commonSocket.syncSend(MAPID,bytes);
                 DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
                 inp.readInt();
                 String mapName = inp.readUTF();
                 boolean result =  inp.readBoolean();
                 if(!result)
                 {
                     String message = NmsClientUtil.GetString("Error occured while trying to add Map : ") + mapName;
                     mapClientInitializer.showStatusOnLabel (message,mapName,true);
                 }
                 return result;
            }
			 
       
         
		 }
		 catch(Exception e)
		 {
			 NmsClientUtil.err(NmsClientUtil.getFrame(
					 mapClientInitializer.mapp),
			 NmsClientUtil.GetString("IO Error in sending add new map or update map request to server: ")+e);
             return false;
		 }
         
     }


    /**
     * Sends request 33 without waiting. The "Done ." text therefore appears as soon as the frame
     * is sent, and a later failure comes through reply 33.
     */
    void updateMapProperties(String mapname, Properties p, Properties criteriaProps)
    {	
        String message = NmsClientUtil.GetString("Please wait while your request is being processed");
	    mapClientInitializer.showStatusOnLabel (message,mapname,false);
        handleMapOperation(mapname, 33, p, criteriaProps, false);
        message = NmsClientUtil.GetString("Done .");
        mapClientInitializer.showStatusOnLabel (message,mapname,false);
    }
    
     /**
      * Request 39 with a map name and a view name. The finally block closes both streams again
      * even though they were already closed in the try. Errors in that second close are ignored.
      */
     void sendReqForRemoveCvFromCache(String mapname, String cvName) {
                 
                  ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		  DataOutputStream outp = new DataOutputStream(byteStream);
                 try
		{
		
			outp.writeInt(39);
			outp.writeUTF(mapname);
                        outp.writeUTF(cvName);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for delete map device view")+"  "+e);
		}finally{
                    if( byteStream != null ) {
                       try{
                           byteStream.close();
                       }catch(Exception Ex) {
                           
                       }
                        
                    }
                    if(outp != null) {
                         try {
                             outp.close();
                         }catch(Exception Ex) {
                             
                         }
                        
                    }
                }
	}
     
    
     /**
      * Request 35 with only the map name, using the same close-again pattern in finally.
      */
     void sendReqForRemoveMapFromCache(String mapname) {
         
          ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
	  DataOutputStream outp = new DataOutputStream(byteStream);
                 try
		{
		
			outp.writeInt(35);
			outp.writeUTF(mapname);
			outp.flush();
			byte[] bytes = byteStream.toByteArray();
			outp.close();
			byteStream.reset();
			byteStream.close();
			PureClientUtils.commonSocket.send(MAPID,bytes);
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for delete map file")+"  "+e);
		}finally{
                    if( byteStream != null ) {
                       try{
                           byteStream.close();
                       }catch(Exception Ex) {
                           
                       }
                        
                    }
                    if(outp != null) {
                         try {
                             outp.close();
                         }catch(Exception Ex) {
                             
                         }
                        
                    }
                }
     }

    
    public boolean isFailoverInitiated() {
        return isfailoverinitiated;
    }

    private void setFailoverInitiated(boolean failover) {
        isfailoverinitiated = failover;
    }

    /**
     * Inner class, so it can clear connected and call open and sendRequestForMapFile on the
     * enclosing client.
     */
    class MapFailoverListener implements FailOverListener {
        
        MapApplet currentMap=null;
        MapClientAPI mapapi=null;

        public MapFailoverListener() {
            mapapi = MapClientAPI.getInstance();
        }


        /**
         * Captures the current node's canvas and shows a wait cursor on it. In device view it
         * marks the tab as created. It then flags the failover and marks the client disconnected,
         * so close sends nothing during the switch.
         */
        public void preFailOverNotification(FailOverEvent foe) {
            currentMap = mapapi.getMapCanvas(NmsUiAPI.getCurrentNodeId());
            if (currentMap != null) {
                currentMap.setCursor(NmsClientUtil.wait_cursor);
                if( com.adventnet.nms.util.NmsClientUtil.isDeviceView() )
                      currentMap.isTabCreated = true;
            }
            setFailoverInitiated(true);
            connected=false;
        }

        /**
         * Clears the failover flag first. On success it sends request 100 again, then asks for
         * every cached map except the "Maps" entry. The cursor captured before the failover is
         * restored whether or not the failover succeeded.
         */
        public void postFailOverNotification(FailOverEvent foe) {
            boolean result=foe.getResult();
            setFailoverInitiated(false);
            if(result) {
                MASClient.this.open();
                java.util.Hashtable loadedMaps = MapClientInitializer.cacheMapTable;
                if(loadedMaps != null && loadedMaps.size() != 0){
                    java.util.Enumeration e = loadedMaps.keys();
                    while(e.hasMoreElements()) {
                        java.lang.Object map = e.nextElement();
                        if(map.equals("Maps"))
                            continue;
                        MASClient.this.sendRequestForMapFile(map.toString(),"default");
                    }
                }
            }
            if (currentMap != null) {
                currentMap.setCursor(NmsClientUtil.normal_cursor);
            }
        }
    }
}
