/*
 * Serves one map client connection. It registers with the main socket session under the MAP_CLIENT
 * id, decodes each binary request in receive by its leading int type, carries out the map, file,
 * delete or custom-map work through the map session bean, the map API or helper utilities, and
 * writes a binary reply back through the session. Server-side map changes come in through
 * mapUpdate and authorization changes through update; both are filtered by the maps this client
 * views or is saving and by the user's scope criteria before they are encoded and pushed. Changes
 * that arrive before the client's login request (type 100) are queued and replayed once the user
 * name is known, and close unregisters from the update client and the authorization admin.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.jsp.DeleteObject;
import com.adventnet.nms.mapdb.ManagedMapObject;
import com.adventnet.nms.mapdb.MapConstants;
import com.adventnet.nms.mapdb.MapContainer;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapGroup;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.mapdb.XMLConv;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.MapUpdateClient;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.Instruction;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.AuthObserver;
import com.adventnet.security.authorization.AuthorizationAdmin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is the first interface to the client
 * It directs receipt of messages to the appropriate places in the server to get the JOBs done
 **/
public class MapSessionForwarder implements SocketSessionConnectionFE, MapConstants, AuthObserver {

    /**
     * User name of the client, set by request type 100 and empty before it; it is used for
     * permission checks, object lookups and scope-criteria matching.
     */
    private String userName = "";
    /**
     * Service id under which this forwarder registers with the main session and which tags every
     * message this class builds itself.
     */
    static String MAPID = "MAP_CLIENT";
    MainSocketSessionFE mainSession ;
    /**
     * Connection id of the most recent request; replies from receive, map details and error
     * messages go to it, while pushed updates use a fixed id of 0.
     */
    String uniqueID ;
    /**
     * Names of maps the client has open. Entries are added by type 15 requests and map additions
     * and removed by type 35 requests and map deletions; mapUpdate drops most object changes for
     * maps not listed here.
     */
    Vector mapsBeingViewed = new Vector();
    /**
     * Maps the client has announced it is saving (type 5). addElement does no duplicate check and
     * removeElement removes one occurrence, so a map announced twice needs two type 15 requests
     * before mapUpdate stops suppressing its changes.
     */
    Vector mapsBeingSaved = new Vector();
    
    /**
     * False until the type 100 login request; while false, mapUpdate queues changes instead of
     * sending them. Read and written only while holding the pendingUpdates monitor.
     */
    private boolean ready =false;
    /**
     * Deferred changes, each a Hashtable with code, mapname, type and instruction keys, replayed
     * in order by dispatchPendingUpdates; the vector is also the lock that guards ready.
     */
    private Vector pendingUpdates = new Vector();
    
    /**
     * Map session bean obtained from MapFE in the constructor; it stays null when the module is
     * not initialized, and receive then rejects every request before touching it.
     */
    private MapSessionBean msb = null;
    /**
     * Supplies tree node attributes and node indexes for maps when mapUpdate builds panel
     * properties.
     */
    private DBXmlUtility dbUtility = null;
    /**
     * Fetched on first use by getAuthObserver and kept for later scope-criteria checks.
     */
    private AuthObserverImpl authObs;
    
    /**
     * Set only when MapFE.getMapSession succeeds; receive tests it before decoding anything.
     */
    private boolean initialized = false;
    /**
     * Registers with the session for MAP_CLIENT messages, with the MAP_UPDATE client for map
     * changes and with the authorization admin for authorization changes, then fetches the map
     * session bean and the XML DB utility. A missing map module only leaves initialized false, and
     * a RemoteException from the authorization admin is logged and construction continues.
     */
    public MapSessionForwarder(MainSocketSessionFE mss) {
        mainSession = mss ;
        mainSession.registerForResponses(this,MAPID);
        MapUpdateClient mapClient = (MapUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient("MAP_UPDATE");
        // The update client may be absent, in which case no registration for map changes is made.
        if (mapClient != null) {
            mapClient.registerMapSessionForwarder(this);
        }
        try {
            msb         = MapFE.getMapSession();
            initialized = true;
        } catch (ModuleNotInitializedException mnie) {
            initialized = false;
        }		
	
	try {
	    AuthorizationAdmin authAdmin = (AuthorizationAdmin)NmsUtil.getAPI("NmsAuthAdminAPI");
	    authAdmin.registerForAllUpdates(this);
	} catch (RemoteException e) {
	    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while registering as AuthObserver" +
						    "in MapSessionForwarder . ") + e, null);
	    e.printStackTrace();
	}
	
        dbUtility = DBXmlUtility.getInstance(NmsUtil.relapi.getConnection());
    }

    public void send(String req, String uid, byte[] data) {
        mainSession.send(req, uid, data);
    }

    /**
     * Decodes one client request: the first int selects the operation and the rest of the stream
     * is read in a fixed order for that type. Returns true for handled types, including those that
     * failed and were only logged, and false for type 5 and unknown types. An IOException while
     * reading a short or malformed request is logged and also gives true.
     */
    public boolean receive(String uid, byte [] data) {
        // Every request is answered with an error message while the module is unavailable, because
        // msb would be null below.
        if(!initialized) { // Module Not Initialized
            error("Map Module not Initialized");
            return true;
        }
        uniqueID = uid;
        try {
            DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
            int req_type = inp.readInt();
            // Type 100 is the login: it stores the user name, converts menu files to XML, then
            // sets ready and flushes queued changes under the queue lock. A change arriving
            // concurrently is therefore either queued before this block and flushed here, or sent
            // after the flush.
            if (req_type == 100) {
                userName     = inp.readUTF();
                convToXML(userName);
                synchronized (pendingUpdates) {
                    ready = true;
                    dispatchPendingUpdates();
                }
                return true;
            }
            else if (req_type == 30) { // No I18N
                int length = inp.readInt();
                byte[] object = new byte[length];
                inp.readFully(object);
                Properties p = NmsUtil.deSerializeProperties(object);
                // Put after deserializing, so the deletion carries the session's user name and any
                // userName key sent by the client is replaced.
                p.put("userName",userName);//No I18N
                if (!NmsUtil.checkAuthorization(userName, "Delete Object", null)) { // No I18N
                    error(NmsUtil.GetString("javaui.map.errormsg.usrunauthorized"));
                    return true;
                }
                DeleteObject delObj = new DeleteObject();
                String returnMessage = "";//No I18N
                try {
                    returnMessage = delObj.deleteObject(p);
                }
                catch(ModuleNotInitializedException mie) {
                    error("Module Not Initialized");
                    return true;
                }
                try {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outp = new DataOutputStream (byteStream);
                    outp.writeInt(30); //No I18N
                    // getBytes uses the platform default charset, and the length prefix counts
                    // bytes, not characters.
                    byte[] msgBytes = returnMessage.getBytes();
                    int len = msgBytes.length;
                    outp.writeInt(len);
                    outp.write(msgBytes,0,len);
                    mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
                    return true;
                }
                catch(IOException e) {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while sending return message from deletion of object. ") + e, null);
                    return true;
                }
            }
            else if (req_type == 37) {
                try {
                    Vector mapNames = null;
                    inp.readUTF();
                    inp.readUTF();
                    mapNames  = msb.getMapNames("All"); //No I18N
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outp = new DataOutputStream (byteStream);
                    byte[] clientData = NmsUtil.serializeVector(mapNames);
                    int len = clientData.length;
                    outp.writeInt(len);
                    outp.write(clientData,0,len);
                    outp.flush();
                    mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
                    return true;
                }
                catch(Exception eTree) {
                    NmsLogMgr.MAPERR.fail("Exception in GetMapNames :"+eTree,eTree);
                    return true;
                }
            }
            else if (req_type == 15) {
                String file = inp.readUTF();
                String directory = inp.readUTF();
                sendMapDetails(file, directory);
                if (mapsBeingViewed.indexOf(file)<0) {
                    mapsBeingViewed.addElement(file);
                }
                mapsBeingSaved.removeElement(file); // Client is no longer saving so map doesn't need to be locked now.
                return true;
            }
            else if(req_type == 27) { // No I18N
                String mapname = inp.readUTF();
                if (!NmsUtil.checkAuthorization(userName, "Map Editing Operations", null)) { // No I18N
                    error(NmsUtil.GetString("javaui.map.errormsg.usrunauthorized"));
                    return true;
                }
                // The map is deleted before the device view list is read, so a failure while
                // removing views does not bring the map back.
                msb.deleteMap(userName, mapname);
                String check = inp.readUTF();
                if(check.equals("continue")) { //No I18N
                    int length = inp.readInt();
                    byte[] bytes = new byte[length];
                    inp.readFully(bytes,0,length);
                    Vector<String> cvVect = NmsUtil.deSerializeVector(bytes);
                    if(!removeCvFromCache(mapname,cvVect)) {
                        NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error removing device view while deleting map")+ mapname, 1);
                        return true;
                    }
                }
            }
            else if (req_type == 5) {
                inp.readUTF(); //username is not used its value from client should be ignored
                String mapname = inp.readUTF();
                mapsBeingSaved.addElement(mapname);
                return false;  // not executing the code following this
            }
            else if (req_type == 24) {
                inp.readUTF(); //username is not used its value from client should be ignored
                String uname = userName;
                String mapname = inp.readUTF();
                String no_symbols = inp.readUTF();
                String fil = "MapGroups.conf" ;
                Properties prop = new Properties();
                FileInputStream fis = null;
                FileOutputStream fos = null;
                File f = null;
                try {
                    if(!NmsUtil.createUserDir) {
                        f = new File(new String( PureUtils.rootDir + File.separator+"html"+File.separator+"defaultsToAllUsers"+File.separator+  uname + "_" +fil));
                    } else {
                        f = new File(new String(PureUtils.rootDir + "/users/" +  uname + File.separator +fil));
                    }
                    // A missing file is not an error; it is created and holds just this entry.
                    if (f.exists()) {
                        fis = new FileInputStream(f);
                        prop.load(fis);
                        fis.close();
                    }
                    prop.put(mapname,no_symbols);
                    fos = new FileOutputStream(f);
                    // save writes every entry with an empty header comment, replacing the file's
                    // previous contents.
                    prop.save(fos,"");
                    fos.close();
                    return true;
                }
                catch (IOException e) {
                    NmsLogMgr.MAPERR.fail("Error :" + e, e);
                    return true;
                }
                
            }
            
            else if (req_type == 17) {
                try {
                    String file = inp.readUTF();
		    String directory = inp.readUTF();
		    String alternateDirectory = inp.readUTF();
		
		    File f = new File(new String(PureUtils.rootDir + "/"+directory+ File.separator + file ));
		    if (!f.exists()&& !alternateDirectory.equalsIgnoreCase("dummy")) {
			f = new File(new String(PureUtils.rootDir + "/"+
						alternateDirectory + File.separator + file ));
		    }
		    // Canonical paths resolve .. segments and links, so a name that leads outside the root
		    // directory is rejected here before the file is opened.
		    if (!isUnderRoot(f)) {
			throw new IOException("Invalid file path"); // No I18N
		    }
		    BufferedReader stream = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
		    StringBuffer s = new StringBuffer();
		    try {
			String temp ;
			while((temp=stream.readLine())!= null) {
			    s.append(temp + "\n");                      // NO I18N
			}
		    }
		    catch(Exception e) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot read file") + file, null);
		    }
		    finally {
			try {
			    stream.close();
			} catch (IOException ce) {
			}
		    }
		    
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outp = new DataOutputStream (byteStream);
                    outp.writeInt(17);
                    outp.writeUTF(s.toString());
		    outp.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
		    return true;
                }
                catch(Exception e) {
                    NmsLogMgr.MAPERR.fail("Error getting file : GET_SYNC_FILE "+ e, null);
                    StringBuffer s = new StringBuffer();
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outp = new DataOutputStream (byteStream);
                    outp.writeInt(17);
                    outp.writeUTF(s.toString());
		    outp.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
		    return true;
                }
            }
            else if (req_type == 28) {
                try {
                    String className = inp.readUTF();
                    String params = " ";
		    
		    int length = inp.readInt();
		    byte[] bytes = new byte[length];
		    inp.readFully(bytes,0,length);
		    String[] args = NmsUtil.deSerializeStringArray(bytes);
		    if (!NmsUtil.checkAuthorization(userName, "Map Editing Operations", null)) { // No I18N
			error(NmsUtil.GetString("javaui.map.errormsg.usrunauthorized"));
			return true;
		    }
		    
                    try {
			String result = NmsUtil.invokeClass(className, args);
			
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream (byteStream);
			outp.writeInt(req_type);
			outp.writeUTF(result);
			outp.flush();
			mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
			return true;
		    }
		    catch(Exception ex) {
			NmsLogMgr.MAPERR.fail("Error invoking class : " + req_type+ ex, null);
			StringBuffer s = new StringBuffer();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream (byteStream);
			outp.writeInt(req_type);
			outp.writeUTF(s.toString());
			outp.flush();
			mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
			return true;
		    }
                }
                catch(IOException ioe) {
                    ioe.printStackTrace();
                    return true;
                }
            }
            else if (req_type == 32) {
                String objType = inp.readUTF();
                String objName = inp.readUTF();
                String mapName = inp.readUTF();
                try {
                    boolean result = NmsUtil.checkAuthorization(userName, "Map Editing Operations", null) && handleDeleteMapObject(objType,objName,mapName); // No I18N
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream outp = new DataOutputStream (byteStream);
                    outp.writeInt(32);
                    outp.writeBoolean(result);
                    mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
                    return true;
                }
                catch(IOException e) {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while sending return message for deletion of map object. ") + e, null);
                    return true;
                }
            }
            else if (req_type == 31) {
                Properties mapProps      = null;
                Properties criteriaProps = null ;
                inp.readUTF();
                String mapname = inp.readUTF();
                int length = inp.readInt();
                byte[] serverData =null ;
                // A zero length means no map properties were sent; an empty set is passed on
                // instead.
                if(length!=0){
                    serverData = new byte[length];
                    inp.readFully(serverData);
                    mapProps = NmsUtil.deSerializeProperties(serverData);
                }else{
                    mapProps =  new Properties() ;
                }
                length = inp.readInt();
                // Any flag other than 1 means no criteria block follows, leaving criteriaProps
                // null so a plain map is added instead of a custom one.
                if(length==1){
                    length = inp.readInt();
                    
                    if(length>0){
                        serverData = new byte[length];
                        inp.readFully(serverData);
                        criteriaProps = NmsUtil.deSerializeProperties(serverData);
                    }
                }
                boolean result = NmsUtil.checkAuthorization(userName, "Map Editing Operations", null) && handleAddOrUpdateMapOperation("addMap",mapname,mapProps,criteriaProps); // No I18N
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream (byteStream);
                outp.writeInt(req_type);
                outp.writeUTF(mapname);
                outp.writeBoolean(result);
                outp.flush();
                mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
                return true;
            }
            else if(req_type == 33) {
                Properties mapProps      = null;
                Properties criteriaProps = null ;
                inp.readUTF();
                String mapname = inp.readUTF();
                int length = inp.readInt();
                byte[] serverData  = null;
                if(length!=0) {
                    serverData = new byte[length];
                    inp.readFully(serverData);
                    mapProps = NmsUtil.deSerializeProperties(serverData);
                }
                length = inp.readInt();
                if(length==1) {
                    length = inp.readInt();
                    if(length>0){
                        serverData = new byte[length];
                        inp.readFully(serverData);
                        criteriaProps = NmsUtil.deSerializeProperties(serverData);
                    }
                }
                boolean result = NmsUtil.checkAuthorization(userName, "Map Editing Operations", null) && handleAddOrUpdateMapOperation("updateMap",mapname,mapProps,criteriaProps); // No I18N
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream (byteStream);
                outp.writeInt(req_type);
                outp.writeUTF(mapname);
                outp.writeBoolean(result);
                if(result) {
                    byte[] clientData = NmsUtil.serializeProperties(mapProps);
                    int len = clientData.length;
                    outp.writeInt(len);
                    outp.write(clientData,0,len);
                    if(criteriaProps!=null){
                        clientData = NmsUtil.serializeProperties(criteriaProps);
                        len = clientData.length;
                        outp.writeInt(1);
                        outp.writeInt(len);
                        outp.write(clientData,0,len);
                    } else {
                        outp.writeInt(0);
                    }
                    outp.writeUTF("over");
                }
                outp.flush();
                mainSession.scheduleSend(MAPID, uniqueID, byteStream.toByteArray());
                return true;
            }
            else if(req_type == 35) { // No I18N
                String mapName = inp.readUTF();
                mapsBeingViewed.removeElement(mapName);
                return true;
            }
	    else if(req_type == 39) { // no I18N
                inp.readUTF();
                String cvName = inp.readUTF();
                removeCvFromCache(cvName);
                return true;
            }
            else {
                return false;  // not executing the code following this
            }
        }
        catch (IOException e) {
            NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error in Client Session. Aborting  Session.") + e, 2);
            e.printStackTrace();
        }
        return true;
    }	

    /**
     * Checks that f resolves strictly inside rootDir by comparing canonical paths. Appending the
     * separator stops a sibling from matching: with root /opt/nms, the path /opt/nms2/x does not
     * start with /opt/nms/ and fails, and the root itself also fails.
     */
    private boolean isUnderRoot(File f) throws IOException {
	String root = new File(PureUtils.rootDir).getCanonicalPath();
	return f.getCanonicalPath().startsWith(root + File.separator);
    }

    /**
     * Fetches the AuthObserverImpl singleton on first use and caches it; if fetching throws, the
     * error is logged, null is returned and the next call tries again.
     */
    private AuthObserverImpl getAuthObserver(){
	if(authObs == null){
	    try {
		authObs = AuthObserverImpl.getInstance();
	    } catch (Exception e1) {
		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while getting an handle for authObserver " +
							"in MapSessionForwarder . ") + e1, null);
	    }
	}
	return authObs;
    }

    
    /**
     * Replays queued changes in arrival order through mapUpdate, then empties the queue. ready
     * must already be true, otherwise mapUpdate would append each entry again to the vector being
     * enumerated. The monitor is reentrant, so taking it while receive already holds it is
     * allowed.
     */
    void dispatchPendingUpdates() {
        synchronized (pendingUpdates) {
        Enumeration en = pendingUpdates.elements();
        while (en.hasMoreElements()) {
            Hashtable update = (Hashtable)en.nextElement();
            int code = ((Integer)update.get("code")).intValue(); //No I18N
            String mapName = (String)update.get("mapname"); //No I18N
            String type = (String)update.get("type"); //No I18N
            Instruction inst = (Instruction)update.get("instruction"); //No I18N
            mapUpdate(code,mapName,type,inst);
        }// end while
        pendingUpdates.removeAllElements();
        }
    }
    
    /**
     * This function calls NmsTempCvPile class method which removes the given device view from temporary cache. 
     * @param cvName String 
     * @return <code>true</code> if device view removed successfully else <code>false</code> 
     * */
    
    boolean removeCvFromCache(String cvName)
    {
	boolean retVal = true;
	// A false result from the cache is logged and returned; no exception is raised.
	if ( !NmsFEUtil.nmsTempCvPile.removeTempCV(cvName))
	{
	    NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error removing device view:") +cvName, 1);
	    retVal = false;
	}
	return retVal;
    }// eof removeCvFromCache method defn
    
    /**
     * This function calls NmsTempCvPile class method which removes the given device views for the given map from temporary cache. 
     * @param mapName String 
     * @param vectCv Vector of device view names 
     * @return <code>true</code> if all device views removed successfully else <code>false</code> 
     * */
    
    boolean removeCvFromCache(String mapName,Vector<String> vectCv)
    {
	boolean retVal = true;
	// The loop keeps going after a failure so every listed view is attempted; one failure makes
	// the result false, and an empty vector gives true.
	Iterator iterCv = vectCv.iterator();
	while(iterCv.hasNext())
	{
	    String cvName = (String)iterCv.next();
	    if ( !NmsFEUtil.nmsTempCvPile.removeTempCV(cvName))
	    {
		NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Error removing device view for map") +mapName, 1);
		retVal = false;
	    }
	}
	
	return retVal;
    }// eof removeCvFromCache method defn 
    
    /**
     * Runs XMLConv over every .menu file in four directories below rootDir: the shared map and
     * list menu directories and the user's own mapmenus and listmenus, creating the user ones
     * first when per-user directories are on. Only each XMLConv constructor runs, with the file
     * name and its directory relative to rootDir, and the object is discarded. Called once per
     * login from receive type 100.
     */
    void convToXML(String user) {
	String mapDir = "mapdata/menus/"; //No I18N
	String listDir = "listmenus/"; //No I18N
	String usermapDir = "users/" + user + "/mapmenus/"; //No I18N
	String userlistDir = "users/" + user + "/listmenus/"; //No I18N
	// Paths are built by plain concatenation, so rootDir must end with a separator for these to
	// resolve inside it.
	File f  = new File( PureUtils.rootDir + mapDir);	
	File f1 = new File( PureUtils.rootDir + listDir);
	File f2 = new File( PureUtils.rootDir + usermapDir);
	File f3 = new File( PureUtils.rootDir + userlistDir);
	int x = Math.max(f.list().length,f1.list().length);	
	if(NmsUtil.createUserDir) {
	    if(!f2.exists())
		f2.mkdirs();
	    if(!f3.exists())
		f3.mkdirs();	    
	    int y = Math.max(f2.list().length,f3.list().length);
	    int z = Math.max(x,y);
	}	
	String[] files = f.list();	
	for(int i=0;i<files.length;i++) {
	    if(files[i].endsWith(".menu")) {
		XMLConv con = new XMLConv(files[i],mapDir);
	    }
	}
       files = f1.list();
	for(int i=0;i<files.length;i++) {
	    if(files[i].endsWith(".menu")) {
		XMLConv con = new XMLConv(files[i],listDir);
	    }
	}
	// The user directories are scanned only when they exist, since they are created only with
	// per-user directories on.
	if(f2.exists()) {
	    files = f2.list();
	    for(int i=0;i<files.length;i++) {
		if(files[i].endsWith(".menu")) {
		    XMLConv con = new XMLConv(files[i],usermapDir);
		}
	    }
	}	
	if(f3.exists()) {
	    files = f3.list();
	    for(int i=0;i<files.length;i++) {
		if(files[i].endsWith(".menu")) {
		    XMLConv con = new XMLConv(files[i],userlistDir);
		}
	    }
	}
    }
    
    
    /**
     * Looks up a map object by key as the session user and returns its properties with a className
     * entry holding the runtime class name; groups are also tagged isMapGroup=true. Returns null
     * when there is no such object or the lookup throws a RemoteException. The order of the
     * instanceof tests decides which getProperties is used for an object that matches more than
     * one type.
     */
    public Properties getPropertiesOfObject(String key) {
        try {
            Object obj = msb.getObject(userName,key);
            Properties p = null;
            if(obj == null) {
                return p;
            }
            if (obj instanceof MapGroup) {
                p = ((MapGroup)obj).getProperties();
                p.put("isMapGroup","true");
            }
            else if (obj instanceof MapLink)
                p = ((MapLink)obj).getProperties();
            else if (obj instanceof MapContainer)
                p = ((MapContainer)obj).getProperties();
            else if (obj instanceof MapSymbol)
                p = ((MapSymbol)obj).getProperties();
            else if (obj instanceof MapDB) {
                p = ((MapDB)obj).getProperties();
            }
            else if(obj instanceof ManagedMapObject) {
                p = ((ManagedMapObject)obj).getProperties();
            }
            p.put("className",obj.getClass().getName());
            return p;
        }
        catch(RemoteException re) {
            NmsLogMgr.MAPERR.fail("Problem in getting an object in MapSessionForwarder " + re.getMessage() ,null );
            return null;
        }
    }
    
    /**
     * Encodes a map and sends it to the last requesting connection: type 15, file, directory, then
     * OK, the serialized map properties, a criteria flag (1 with length and data, or 0), the
     * number of symbol property sets, each set as length and data, and the marker over. An unknown
     * map gives sorry after the directory. Synchronized, so calls on this instance run one at a
     * time; any exception is logged and reported to the client through error.
     */
    private synchronized void sendMapDetails(String file, String directory) {
        try {
            MapDB map = (MapDB) msb.getObject(userName,file);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream (byteStream);
            outp.writeInt(15);
            outp.writeUTF(file);
            outp.writeUTF(directory);
            Properties prop =null;
            if (map != null) {
                prop = map.getProperties();
                byte[] clientData = NmsUtil.serializeProperties(prop);
                int len = clientData.length;
                outp.writeUTF("OK") ;
                outp.writeInt(len);
                outp.write(clientData,0,len);
                Properties criteriaProps = map.getCriteriaProperties();
                if(criteriaProps!=null){
                    outp.writeInt(1);
                    clientData = NmsUtil.serializeProperties(criteriaProps);
                    len = clientData.length;
                    outp.writeInt(len);
                    outp.write(clientData,0,len);
                }else{
                    outp.writeInt(0);
                }
                int mapvectsize=0;
                Vector mapvect = msb.getAllSymbolProps(userName,map.getName());
                if(mapvect!=null) {
                    mapvectsize = mapvect.size();
                }
                outp.writeInt(mapvectsize);
                for(int k=0; k<mapvectsize;k++) {
                    prop=(Properties)(mapvect.elementAt(k));
                    // A null entry is written as length 0, so the reader still finds exactly
                    // mapvectsize entries; for example two symbols with the second null give 2,
                    // len1, bytes1, 0.
                    if(prop!=null){
                        clientData = NmsUtil.serializeProperties(prop);
                        len = clientData.length;
                        outp.writeInt (len);
                        outp.write(clientData, 0, len);
                    } else{
                        outp.writeInt (0);
                    }
                }
                outp.writeUTF("over");
            }
            else {
                outp.writeUTF("sorry");
            }
            // Even when called from mapUpdate, this goes to uniqueID, the connection of the last
            // request, rather than the fixed id 0 used by the other pushed updates.
            mainSession.send(MAPID, uniqueID, byteStream.toByteArray());
        }
        catch(Exception anye) {
            NmsLogMgr.MAPERR.fail(" Exception sending map details to client of map-"+file+" "+anye,anye);
            error(" Exception sending map details to client of map-"+file+" "+anye);
        }
    }
    
    /**
     * Undoes the constructor's registrations with the map update client and the authorization
     * admin; the registration with the main session is not touched here.
     */
    public void close() {
        MapUpdateClient mapClient = (MapUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient("MAP_UPDATE");
        if (mapClient != null) {
            mapClient.deRegisterMapSessionForwarder(this);
        }
	
	try {
	    AuthorizationAdmin authAdmin = (AuthorizationAdmin)NmsUtil.getAPI("NmsAuthAdminAPI");
	    authAdmin.deRegisterFromAllUpdates(this);
	} catch (RemoteException e) {
	    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while deRegistering from AuthorizationAdmin" +
						    " in MapSessionForwarder . ") + e, null);
	    e.printStackTrace();
	}
        
    }
	
    /**
     * Turns one server-side map change into a client message. Before login the change is queued;
     * status, bulk delete and refresh codes are forwarded at once; other changes are dropped for
     * maps being saved or not viewed, turned into add, delete or update properties, filtered by
     * the user's scope criteria, and sent through sendUpdateProperties, or as full map details
     * when the criteria changed.
     */
    public void mapUpdate(int code, String mapname, String type, Instruction inst) {
        Properties p = null;
        Properties criteriaProps = null;
        String criteriaChange = null;
        Properties panelProps = null;
        String prefix = "";
        
        // The ready check and the enqueue share the lock with receive type 100, so no change is
        // lost between the login and the flush.
        synchronized (pendingUpdates) {
        if(!ready){
            Hashtable ht = new Hashtable();
            ht.put("code",new Integer(code)); //No I18N
            ht.put("mapname",mapname); //No I18N
            ht.put("type",type); //No I18N
            ht.put("instruction",inst); //No I18N
            pendingUpdates.add(ht);
            return;
        }
        }
        // Status changes go to statusUpdate, which does its own viewed and scope filtering.
        if (code== Instruction.STATUS_UPDATE) {
            String symbs = (String)inst.getParameter(type);
            statusUpdate(mapname,symbs,inst);
            return;
        }
        else if (code== Instruction.BULK_DELETE) {
            Vector mapNames = (Vector)inst.getParameter(type);
            sendUpdateVector(34,mapNames);
            return;
        }
        else if (code== Instruction.REFRESH_VIEWS) {
            Vector mapNames = (Vector)inst.getParameter(type);
            sendUpdateVector(36,mapNames);
            return;
        }
		else if(code == 1232){
			for(int i=0; i< mapsBeingViewed.size(); i++) {
				sendMapDetails((String)mapsBeingViewed.elementAt(i), "mapdata/");
			}
		}
        
        // Changes to a map the client has marked as being saved are dropped, map-level ones
        // included.
        if (mapsBeingSaved.indexOf(mapname)>=0) {
            return;
        }
        // Object changes for maps the client has not opened are dropped; changes of type mapdb
        // always pass this check.
        if(mapsBeingViewed.indexOf(mapname)<0 && !type.equals("mapdb")) { // No I18N
            return;
        }
        
        // The object's key is stored under a parameter named after the change type; for type mapdb
        // it is read from the mapdb parameter.
        String key = (String)inst.getParameter(type);
        // send update to MapClient  with the new properties of the object
        
        Properties MOProp  = (Properties)inst.getParameter("MOProperties");
        
        if (code== Instruction.ADD) {
            // Symbol additions go through addedNewSymbols as a batch; when no symbolsInHash table
            // is given, a one-entry table maps the key to the MO properties.
            if (type.equals("symbols")) {
                Hashtable ht = (Hashtable)inst.getParameter("symbolsInHash");
                if((ht == null)||(ht.isEmpty())) {
                    ht = new Hashtable();
                    ht.put(key,MOProp);
                }
                addedNewSymbols(mapname,ht, inst);
                return;
            }
            p = (Properties)inst.getParameter("properties");
            // Falls back to the object's current properties when the instruction carries none.
            if(p == null) {
                p = getPropertiesOfObject(key);
            }
            // For a new map, panel properties come from the instruction or the XML DB node
            // attributes, plus the parent node and an index; without an index parameter the index
            // is looked up in the DB under the parent. Failures are logged and the change still
            // goes out with whatever panel properties were built.
            if (type.equals("mapdb")) {
                int index = -1;
                String parentNode = "Maps";
                try {
                    panelProps = (Properties) inst.getParameter("panelProps");
                    if(panelProps == null) {
                        panelProps = dbUtility.getNodeAttributes(mapname,userName,null);
                    }
                    if(panelProps == null) {
                        panelProps = new Properties();
                    }
                    parentNode = (String)inst.getParameter("parent"); //No I18N
                    String  mapIndex = (String)inst.getParameter("index");//No I18N
                    if(parentNode != null) {
                        panelProps.put("parentNode",parentNode); //No I18N
                    }
                    if(mapIndex != null) {
                        panelProps.put("index",mapIndex);
                    }
                    else {
                        index = dbUtility.getNodeIndex(userName,mapname,parentNode);
                        panelProps.put("index",String.valueOf(index));
                    }
                }
                catch(Exception nmse) {
                    NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Exception while getting Node index.") + nmse, 2);
                }
            }
            prefix = "add"; //No I18N
            if (type.equals("mapdb")) {
                // Recorded as viewed so later changes to the new map's objects pass the viewed
                // check above.
                mapsBeingViewed.addElement(mapname);
            }
        }
        else if (code== Instruction.DELETE) {
            p = new Properties();
            p.put("key",key); //No I18N
            prefix = "delete"; //No I18N
            if (type.equals("mapdb")) {
                mapsBeingViewed.removeElement(mapname);
                sendUpdateProperties(prefix+type, mapname, p, null,null);
                return;
            }
        }
        else if (code== Instruction.UPDATE) {
            p = (Properties)inst.getParameter("properties");
          
            if(p == null) {
                p = getPropertiesOfObject(key);
            }
            if(p!= null) {
                p.put("key",key); //No I18N
            }            
            prefix = "update"; //No I18N
            criteriaChange = (String)inst.getParameter("change"); //No I18N
            if(criteriaChange == null)
                criteriaProps = (Properties)inst.getParameter("criteria"); //No I18N
            // Same panel property lookup as for an added map, except that a missing index is not
            // looked up.
            if (type.equals("mapdb")) {
                int index = -1;
                String parentNode = "Maps";
                try {
                    panelProps = (Properties) inst.getParameter("panelProps");
                    if(panelProps == null) {
                        panelProps = dbUtility.getNodeAttributes(mapname,userName,null);
                    }
                    if(panelProps == null) {
                        panelProps = new Properties();
                    }
                    parentNode = (String)inst.getParameter("parent"); //No I18N
                    String  mapIndex  = (String)inst.getParameter("index");//No I18N
                    if(parentNode != null) {
                        panelProps.put("parentNode",parentNode); //No I18N
                    }
                    if(mapIndex != null) {
                        panelProps.put("index",mapIndex);
                    }
                }
                catch(Exception nmse) {
                    NmsLogMgr.MAPUSER.log(NmsUtil.GetString("Exception while getting Node index.") + nmse, 2);
                }
            }
        }
        
        // Nothing is sent when no properties could be found.
        if (p!=null) {
        boolean sendUpdateToClient = true;
        // Map-level changes skip scope filtering. For object updates, old and new MO properties
        // are matched against the user's criteria to choose update, delete (object left scope) or
        // add (object entered scope), and nothing is sent when neither matches; other codes are
        // checked against MOProperties.
        if(!type.equals("mapdb")) { //No I18N
                if(code == Instruction.UPDATE) {
                    Properties oldmoprop  = (Properties)inst.getParameter("oldMOProperties");
                    Properties  newmoprop  = (Properties)inst.getParameter("newMOProperties");
                    prefix = getOperationForObjNameChange(oldmoprop,newmoprop,userName);
                    if(prefix!=null) {
                        if((prefix.equals("add")) ){ //No I18N
			    // A null new property set counts as in scope in checkIfUpdateWithInScopeCriteria,
			    // so the old set is checked again here and the change dropped when it does not
			    // match.
			    if(newmoprop ==null){
				if((!checkIfUpdateWithInScopeCriteria(userName,msb.getMapModuleID(),oldmoprop))){
				    sendUpdateToClient = false;
				    return ;
				}
			    }
                        }
                        // Delete keeps only the key; add replaces the delta with the object's full
                        // current properties.
                        p = preparePropertiesForOperation(prefix, p);
                    }
                    else {
                        sendUpdateToClient = false;
                    }
                }
                else {
                    sendUpdateToClient = checkIfUpdateWithInScopeCriteria(userName,msb.getMapModuleID(),MOProp);
                }
            }
            if(sendUpdateToClient) {
                // A criteria change resends the whole map instead of a properties delta.
                if(criteriaChange!=null)  {
                    sendMapDetails(mapname,"mapdata/");
                }
                else{
                    sendUpdateProperties(prefix+ type, mapname, p, criteriaProps,panelProps);
                }
            }
        }
    }
    /**
     * Maps in-scope results for the old and new MO properties to an operation: both in scope gives
     * update, only old gives delete, only new gives add, neither gives null. Null or empty sets
     * count as in scope, so a null old set with a matching new set gives update.
     */
    private String getOperationForObjNameChange(Properties oldMOProp ,Properties newMOProp ,String userName) {
        String operationType = null;
	boolean oldResult = checkIfUpdateWithInScopeCriteria(userName,msb.getMapModuleID(),oldMOProp);
	boolean newResult = checkIfUpdateWithInScopeCriteria(userName,msb.getMapModuleID(),newMOProp);
	if(oldResult && newResult)
	    {
		operationType = "update"; // No I18N
	    }
	else if(oldResult && !newResult)
	    {
		operationType = "delete"; // No I18N
	    }
	else if(!oldResult && newResult)
	    {
		operationType = "add"; // No I18N
	    }
	return operationType;
    }
    /**
     * For delete, trims the properties to just the key; for add, swaps in the object's full
     * current properties by key, which is null if the object is gone. Any other prefix, or
     * properties without a key, come back unchanged. Example: prefix add with key R1 returns
     * getPropertiesOfObject(R1).
     */
    private Properties preparePropertiesForOperation(String prefix, Properties prop) {
        if(prefix.trim().equals("delete")) { //No I18N
            String key = null;
            if(prop != null) {
                key = prop.getProperty("key"); // No I18N
            }
            if(key != null) {
                Properties p = new Properties();
                p.setProperty("key",key); // No I18N
                return p;
            }
            return prop;
        }
        else if(prefix.trim().equals("add")) { //No I18N
            String key = null;
            if(prop != null) {
                key = prop.getProperty("key"); // No I18N
            }
            if(key != null) {
                return getPropertiesOfObject(key);
            }
            return prop;
        }
        return prop;
    }
    /**
     * Asks the authorization observer whether the object properties match the user's scope
     * criteria for the module. Null or empty properties count as a match, and any exception,
     * including one from a null observer, is logged and also counts as a match.
     */
    private boolean checkIfUpdateWithInScopeCriteria(String userName,String moduleName,Properties prop) {
	boolean result = true;
	AuthObserverImpl obs = getAuthObserver();
	try{
	    if(prop != null && !prop.isEmpty())
		result =  obs.isCriteriaMatch(userName,moduleName,prop);
	    return result;
	}catch(Exception e1){
	    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception is thrown while checking the scopecriteria " +
						    "in MapSessionForwarder . ") + e1, null);
	    return true;
	}
    }
    
    /**
     * Forwards a status change for one or more symbols. A single named map the client is not
     * viewing is skipped, while an empty map name or a comma list passes. When scope filtering
     * gives delete, per-symbol deletes are sent and nothing else; when it gives add, per-symbol
     * adds are sent first; in every case but delete the status message follows: type 20, maps,
     * symbols, type and serialized props.
     */
    public void statusUpdate(String mapstr, String symbolstr, Instruction inst) {
        if((!mapstr.equals(""))&&(mapstr.indexOf(",")==-1)) {
            if(mapsBeingViewed.contains(mapstr)==false) {
                return;
            }
        }
        Properties newMOProp  = (Properties)inst.getParameter("newMOProperties");
        Properties oldMOProp  = (Properties)inst.getParameter("oldMOProperties");
        Properties criteriaProps = null;
        Properties panelProps = null;
        String type=inst.getType();
        
        if(inst.getType() !=null) {
            type = inst.getType();
        }
        
        
        String operation = getOperationForObjNameChange(oldMOProp,newMOProp,userName);
        
        if( operation!=null && operation.equals("delete")) {
            // The delimiter string is a set of characters, so tokens split on spaces or commas.
            // Symbols and maps are paired by position and the whole mapstr is used once map tokens
            // run out; for example symbols a,b with map M give deletes for a in M and b in M.
            StringTokenizer stok = new StringTokenizer(symbolstr," , ");
            StringTokenizer stok1 = new StringTokenizer(mapstr," , ");
            int j = stok.countTokens();
            for(int i=0;i<j;i++) {
                Properties props = new Properties();
                props.put("key",stok.nextToken()); //No I18N
                sendUpdateProperties(operation+type, stok1.hasMoreTokens() ? stok1.nextToken() : mapstr, props, criteriaProps,panelProps);
                
            }
        }
        else {
            if((operation!=null)&&(operation.equals("add"))) {
                StringTokenizer stok = new StringTokenizer(symbolstr," , ");
                StringTokenizer stok1 = new StringTokenizer(mapstr," , ");
                int j = stok.countTokens();
                for(int i=0;i<j;i++) {
                    String symTok = stok.nextToken();
                    String mapTok = stok1.hasMoreTokens() ? stok1.nextToken() : mapstr;
                    Properties props = getPropertiesOfObject(symTok);
                    if(props!=null)
                        sendUpdateProperties(operation+type, mapTok, props, criteriaProps,panelProps);
                }
            }
            
            
            
            String UID = "0";  //To be used to identify the client connection.Not used currently
            try{
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream (byteStream);
                outp.writeInt(20);
                outp.writeUTF(mapstr);
                outp.writeUTF(symbolstr);
                outp.writeUTF(type);
                Properties p = (Properties)inst.getParameter("props");
                byte[] data = NmsUtil.serializeProperties(p);
                int len = data.length;
                outp.writeInt(len);
                outp.write(data, 0, len);
                outp.flush();
                mainSession.send(MAPID, UID, byteStream.toByteArray());
            }
            catch (IOException e) {
                NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending status update to MapClient.") + e, 2);
            }
        }
    }
    
    /**
     * Authorization callback that acts only when the change names this session's user, given
     * either as one username string or as a Vector of names. Custom view changes in this map
     * module's scope, or view and group changes whose cvscopes list includes the module, make
     * mapUpdate send a refresh (type 36) naming the maps this client is viewing.
     */
    public void update(String type, Properties prop) throws RemoteException {
        Vector userList = new Vector();
	if (prop.get("username") instanceof String) {  //No I18N
	    userList.addElement(prop.get("username")); //No I18N
	}else{
	    userList = (Vector)prop.get("username"); //No I18N
	}
	if(userList.isEmpty() || !userList.contains(userName)){
	    return;
	}
	String moduleId = msb.getMapModuleID();
	// Here the scope is a single cvscope string compared with the module id; the other change
	// types below carry a cvscopes list instead.
	if(type.equals("addedcustomview")|| type.equals("removedcustomview")||type.equals("removedcustomviewcompletly")) { 	    //No I18N
	    String module = (String)prop.get("cvscope");//No I18N
	    if(module.equals(moduleId)) {
		Instruction inst = new Instruction(Instruction.REFRESH_VIEWS,"mapnames"); //No I18N
		inst.setParameter("mapnames",mapsBeingViewed);//No I18N
		mapUpdate(Instruction.REFRESH_VIEWS,null,"mapnames",inst);//No I18N
	    }
	}
	else if(type.equals("changedviewproperty") || type.equals("deletedauthview")//No I18N
		|| type.equals("removedviewfromgroup") || type.equals("assignedviewtogroup")){ //No I18N
	    Vector modList = null;
	    modList = (Vector)prop.get("cvscopes");//No I18N
	    if((modList==null) || (modList.isEmpty()) || !(modList.contains(moduleId))){
		return;
	    }
	    Instruction inst = new Instruction(Instruction.REFRESH_VIEWS,"mapnames"); //No I18N
	    inst.setParameter("mapnames",mapsBeingViewed);//No I18N
	    mapUpdate(Instruction.REFRESH_VIEWS,null,"mapnames",inst);//No I18N
	}
    }
    
    /**
     * Sends one type 16 batch of new symbols for a map: each key whose MO properties pass the
     * scope check and whose object still exists contributes its current properties. The message is
     * map name, count, each set as length and data, then over; nothing is sent when no symbol
     * qualifies. Keys are trimmed before both lookups.
     */
    void addedNewSymbols(String mapname, Hashtable ht, Instruction inst) {
        
        Vector mapSymbols = new Vector();
        Enumeration en = ht.keys();
        while (en.hasMoreElements()) {
            String iname = ((String)en.nextElement()).trim();
            Properties prop = (Properties)ht.get(iname);
            boolean sendUpdateToClient = checkIfUpdateWithInScopeCriteria(userName,msb.getMapModuleID(),prop);
            if(sendUpdateToClient){
                Properties p = getPropertiesOfObject(iname);
                if (p != null) {
                    mapSymbols.addElement(p);
                }
            }
        }
        int siz = 0;
        if((siz=mapSymbols.size())==0)  {
            return;
        }
        String UID = "0";  //To be used to identify the client connection.Not used currently
        try{
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream (byteStream);
            outp.writeInt(16);
            outp.writeUTF(mapname);
            outp.writeInt(siz);
            for(int i=0;i<siz;i++) {
                byte[] data = NmsUtil.serializeProperties((Properties)mapSymbols.elementAt(i));
                int len = data.length;
                outp.writeInt(len);
                outp.write(data, 0, len);
            }
            outp.writeUTF("over");
            outp.flush();
            mainSession.send(MAPID, UID, byteStream.toByteArray());
        }
        catch (IOException e) {
            NmsLogMgr.MAPUSER.log("IO Error sending update to MapClient "+e, 2);
        }
    }
    
    
    /**
     * Encodes a change as type 8: the operation-plus-type string (for example deletemapdb or
     * updatemapdb), the map name, the serialized properties, then a 1 or 0 flag with optional
     * criteria and the same for panel properties, and pushes it with connection id 0.
     */
    private void sendUpdateProperties(String instruction, String mapname, Properties p, Properties criteria,Properties panelProps) {
        String UID = "0";  //To be used to identify the client connection.Not used currently
        try{
            
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream (byteStream);
            outp.writeInt(8);
            outp.writeUTF(instruction);
            outp.writeUTF(mapname);
            byte[] data = NmsUtil.serializeProperties(p);
            int len = data.length;
            outp.writeInt(len);
            outp.write(data, 0, len);
            if(criteria!=null) {
                data = NmsUtil.serializeProperties(criteria);
                len = data.length;
                outp.writeInt(1);
                outp.writeInt(len);
                outp.write(data, 0, len);
            }else{
                outp.writeInt(0);
            }
            if(panelProps!=null) {
                data = NmsUtil.serializeProperties(panelProps);
                len = data.length;
                outp.writeInt(1);
                outp.writeInt(len);
                outp.write(data, 0, len);
            }else{
                outp.writeInt(0);
            }
            outp.flush();
            mainSession.send(MAPID, UID, byteStream.toByteArray());
        }
        catch (IOException e) {
            NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending update to MapClient ") + e, 2);
        }
    }
    
    /**
     * Sends a message of the given id followed by a length-prefixed serialized Vector; mapUpdate
     * uses 34 for bulk deletes and 36 for view refreshes.
     */
    private void sendUpdateVector(int id, Vector v) {
        String UID = "0";  //To be used to identify the client connection.Not used currently
        try{
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream (byteStream);
            outp.writeInt(id);
            byte[] data = NmsUtil.serializeVector(v);
            int len = data.length;
            outp.writeInt(len);
            outp.write(data, 0, len);
            outp.flush();
            mainSession.send(MAPID, UID, byteStream.toByteArray());
        }
        catch (IOException e) {
            NmsLogMgr.MAPUSER.log(NmsUtil.GetString("IO Error sending update to MapClient ") + e, 2);
        }
    }
    
    /**
     * Reports a failure to the connection of the last request as type 13 plus the text; if that
     * write fails, the failure is only logged.
     */
    void error(String s) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream (byteStream);
            outp.writeInt(13);
            outp.writeUTF(s);
            outp.flush();
            mainSession.send(MAPID, uniqueID, byteStream.toByteArray());
        }
        catch (IOException ioe) {
            NmsLogMgr.MAPUSER.fail(NmsUtil.GetString("IO Error sending update to MapClient "), ioe);
        }
    }
    
    //############ BULK MAP OBJECT SUPPORT METHOD DEFN'S ######################
    
    private boolean handleDeleteMapObject(String objType, String objName, String mapName) throws RemoteException {
        // Picks the map API delete call by object type string; a null type, an absent API, an
        // unknown type or any exception gives false. The API is fetched again in each branch.
        if( (objType == null) || (MapFE.getMapAPI() == null)) {
            return false;
        }
        try {
            if(objType.equals("mapsymbol")) {
                return MapFE.getMapAPI().deleteSymbol(mapName,objName);
            }
            else if(objType.equals("maplink")) {
                return MapFE.getMapAPI().deleteLink(mapName,objName);
            }
            else if(objType.equals("mapgroup")) {
                return MapFE.getMapAPI().deleteGroup(mapName,objName);
            }
            else if(objType.equals("mapcontainer")) {
                return MapFE.getMapAPI().deleteContainer(mapName,objName);
            }
            else {
                return false;
            }
        }
        catch(Exception exp) {
            NmsLogMgr.MAPUSER.fail("Exception in handleDeleteMapObject ", exp);
            return false;
        }
    }// eof handleDeleteMapObject method defn
    
    /**
     * addMap creates a custom map when criteria are given and a plain map otherwise; updateMap
     * likewise chooses the criteria or plain update. An unknown mode, an absent API or any
     * exception returns false, and the exception is not logged.
     */
    private boolean handleAddOrUpdateMapOperation(String mode, String mapname, Properties mapProps, Properties criteriaProps) {
        if( MapFE.getMapAPI() != null) {
            try {
                if(mode.equals("addMap")) {
                    if(criteriaProps != null) {
                        return MapFE.getMapAPI().addCustomMap(mapname,mapProps,criteriaProps);
                    }
                    else {
                        return MapFE.getMapAPI().addMap(mapname,mapProps);
                    }
                }
                else if(mode.equals("updateMap")) {
                    if(criteriaProps != null) {
                        return MapFE.getMapAPI().updateMap(mapname,mapProps,criteriaProps);
                    }
                    else {
                       return MapFE.getMapAPI().updateMap(mapname,mapProps);
                    }
                }
                else {
                    return false;
                }
            }
            catch(Exception er) {
                return false;
            }
            
        }
        return false;
    }
    //############ BULK MAP OBJECT SUPPORT METHOD DEFN'S ENDS  ######################
}
