package com.adventnet.nms.topodb.tl1;

import com.adventnet.management.DeviceConnectionListener;
import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.common.tl1.TL1SocketServerConnBE;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.InputEvent;
import com.adventnet.nms.eventdb.tl1.TL1EventProcess;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.tl1.config.TL1ConfigAPIImpl;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoDB;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Line;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1ParamBlock;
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
 * The DiscProcess for the TL1 agents.
 *
 * This DiscProcess.
 * <UL>
 * <LI> reads the tl1seed file in a separate thread through TL1SeedReader.
 * <LI> establishes sessions to the TL1 devices.
 * <LI> executes the login, init and info commands of the devices; the info commands retrieve device parameters.
 * <LI> registers for notifications
 * <LI> handles the loss of TL1 connections and reconnects to the devices when configured to do so.
 * </UL>
 *
 * The device properties and device group names read from the tl1seed file are
 * accessible through this class.
 */

public class TL1DiscProcess implements RunProcessInterface,DeviceConnectionListener {

    /**
     * Public constructor.
     */
    public TL1DiscProcess() {
        // Only this constructor sets the static handle returned by getHandle. An instance built
        // this way has no mSvr until callMain runs.
        tl1discPr = this;
    }
    /**
     * Public constructor.
     */
    public TL1DiscProcess(ManagementServer mServer) {
        mSvr = mServer;
    }
    /**
     * returns the handle to the TL1DiscProcess
     */
    public static TL1DiscProcess getHandle() {
        return tl1discPr;
    }
    /**
     * returns the properties of a device provided in the tl1seed file.
     * @param ipaddress the IP address of the device.
     * @return a Hashtable containing the key value pairs.
     */
    public Hashtable getDeviceProperties(String ipaddress) {
        if(ipaddress == null) return null;
        // tl1seed_done is set by the seed-reader thread started in callMain. Until then the lookup
        // logs and returns null.
        if(tl1seed_done == false) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: tl1seed.file is not read yet"),2);
            return null;
        }
        TL1SeedReader tl1seedRr = TL1SeedReader.getInstance();
        return tl1seedRr.getDeviceProperties(ipaddress);
    }
    /**
     * provides the list of Device Group Names.
     * @return the list of device group names.
     */

    public Vector getDeviceGroupNames() {
        // Unlike the lookups above, this does not wait for the seed file to be read.
        TL1SeedReader tl1seedRr = TL1SeedReader.getInstance();
        return tl1seedRr.getDeviceGroupNames();
    }
    /**
     * adds the specified TL1 Node to the device group specified.
     * @param ipaddress the IP Address of the managedobject to add to the device group.
     * @param deviceGroupName the device group to which the ManagedObject has to be added.
     * @return true if successful. false otherwise.
     */
    public boolean addTL1Node(String ipaddress,String deviceGroupName) {
        TL1SeedReader tl1seedRr = TL1SeedReader.getInstance();
        return tl1seedRr.addTL1Node(ipaddress,deviceGroupName);
    }
    /**
     * checks if the ipAddress specified can be managed by this DiscProcess.
     * @param ipaddress the IP Address to query.
     * @return true if the IpAddress has to be manage by this DiscProcess. false otherwise.
     */
    public boolean isTL1nManage(String ipaddress) {
        if(ipaddress == null) return false;
        if(tl1seed_done == false) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: tl1seed.file is not read yet"),2);
            return false;
        }
        TL1SeedReader tl1seedRr = TL1SeedReader.getInstance();
        return tl1seedRr.isTL1nManage(ipaddress);
    }
    /**
     * Performs all the TL1 appropriate activities on the specified TL1 Node.
     * @param obj the TL1 Node.
     * @param fillup a boolean flag indicating whether all informations corresponding to the specified node has
     *               to be extracted or not.
     * @return the device propeties.
     */
    public Properties setupEverything(ManagedObject obj,boolean fillup){
        return setupEverything(obj,fillup,false);
    }
     /**
     * Performs all the TL1 appropriate activities on the specified TL1 Node.
     * @param obj the TL1 Node.
     * @param fillup a boolean flag indicating whether all informations corresponding to the specified node has
     *               to be extracted or not.
     * @param checkForSessionId boolean value indicating whether to check and try to reuse the  sessionId created
     *                          if exists
     * @return the device propeties.
     */
    public Properties setupEverything(ManagedObject obj,boolean fillup, boolean checkForSessionId) {
        // Anything that is not a TL1Node gives null, which reconnect treats as failure.
        if(obj == null || (obj instanceof TL1Node) == false) return null;
        String ipaddress = ((TopoObject)(obj)).getIpAddress();
        if(ipaddress == null) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Error - Can't setup : TL1 Interface IP Address missing : ")+obj.getName(),2);
            return null;
        }
        settingupVect.addElement(ipaddress);
        TL1Property tl1P = new TL1Property();
        tl1P.setTargetHost(ipaddress);
        tl1P.setConnectionHandler(((TL1Node)obj).getConnectionHandler());
        tl1P.setResultType(Property.RESULT_STRING);
        tl1P.setCommandCode("CHECK");
        // Without hot standby this object is the session's component. With it, TL1EventProcess is
        // the component, and the node name travels as host_mo_name.
        if(NmsUtil.isHotStandbyEnabled() == false){
           tl1P.setComponent(this);
        }
        else{
            tl1P.setComponent(TL1EventProcess.getHandle());
            tl1P.setUserProperty("host_mo_name", obj.getName());
        }

        //Set the Message Formatter and the Message Rationalizer if present
        String mesgFormatter = obj.getUserProperty("messageFormatter");
        // The node's key is "messageFormatter", but the property is set as "MessageFormatter". The
        // loop below also copies every user property under its own key.
        if(mesgFormatter != null) tl1P.setUserProperty("MessageFormatter", mesgFormatter);
        String messageRationalizer = obj.getUserProperty("MessageRationalizer");
        if(messageRationalizer != null) tl1P.setMessageRationalizer(messageRationalizer);

        Properties userProp = obj.getUserProperties();
        if(userProp != null) {
            Enumeration e = userProp.keys();
            while(e.hasMoreElements()) {
                String param = (String)e.nextElement();
                tl1P.setUserProperty(param,(String)userProp.get(param));
            }
        }

        String sessionId = null;
        String tl1port = null;
        // The whole port list is tried retries+1 times, so retries=0 still makes one pass and a
        // negative value makes none, leaving sessionId null. Every failed port adds a 100 ms
        // pause: 3 ports with retries=2 give up to 9 attempts and 0.9 s of sleeping.
        for(int i=0;i<retries+1;i++) {
            int[] portList = ((TL1Node) obj).getPortListArray();
            if(isCyclic == true) {  //Switch the ports here
                int[] tempPortList = new int[portList.length];
                int[] startVal = new int[portList.length];
                int tempport = ((TL1Node)obj).getTl1port();
                // Rotates the list so the last used port comes first and the ports before it
                // follow in their old order. For example, ports {3082,3083,3084} with last port
                // 3083 give {3083,3084,3082}. A stored port of -1 keeps the configured order, and
                // so does a port missing from the list, since every entry then lands in startVal
                // in sequence.
                if(tempport != -1){   // start with the last used port
                    boolean append = false;
                    int num = 0;
                    int stNum = 0;
                    for(int j=0;j<portList.length;j++){
                        if(tempport == portList[j]){
                            append = true;
                        }
                        if(append == true){
                            tempPortList[num] = portList[j];
                            num = num + 1;
                        }
                        else{
                            startVal[stNum] = portList[j];
                            stNum = stNum + 1;
                        }
                    }
                    for(int j=0;j<stNum;j++){
                          tempPortList[num++] = startVal[j];
                    }
                    portList = tempPortList;
                }
            }
            for(int j=0;j<portList.length;j++){
                tl1port = String.valueOf(portList[j]);
                tl1P.setTargetPort(tl1port);

                // With checkForSessionId, a session the session handler already holds for this
                // host and port is reused, provided TL1EventProcess also has a session id for the
                // node name. The stored property gets this object as component, as in the
                // non-standby path above. Login, init and info commands are skipped, so the
                // returned Properties carry only sessionId and tl1port.
                if(checkForSessionId){
                    //check if this mo is already handled by us
                    TL1Property tempProp = (TL1Property) ManagementServer.getInstance().getMSSessionHandler().getSessionProperty(tl1P);
                    sessionId = TL1EventProcess.getHandle().getSessionId(obj.getName());
                    if(tempProp != null && sessionId != null){
                        Properties tempDeviceProp = new Properties();
                        tempDeviceProp.put("sessionId", sessionId);
                        tempDeviceProp.put("tl1port", tempProp.getTargetPort());
                        tempProp.setComponent(this);
                        return tempDeviceProp;
                    }
                }
                sessionId = mSvr.establishSession(tl1P);
                if(sessionId != null) break;
                try{ Thread.sleep(100);} catch(InterruptedException ie){}
            }
            if(sessionId != null) break;
        }
        // tl1port stays null only when the port list is empty. A null sessionId means no port
        // accepted a session in any pass.
        if(tl1port == null || sessionId == null) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Cannot open session for : ")+obj.getName(),2);
            return null;
        }
        Properties p = new Properties();
        p.put("tl1port",tl1port);
        p.put("sessionId",sessionId);

        // Commands sent through tl1P from here on use this session.
        tl1P.setSessionId(sessionId);

        String appendFront = obj.getUserProperty("APPEND_FRONT");
        String appendEnd = obj.getUserProperty("APPEND_END");
        if(appendFront != null) tl1P.setUserProperty("APPEND_FRONT",appendFront);
        if(appendEnd != null) tl1P.setUserProperty("APPEND_END",appendEnd);

        Hashtable loginP = ((TL1Node) obj).getLoginCommandHt();
        // A failed login closes the session and returns sessionId "unknown", which reconnect
        // treats as failure. Login is attempted only when a login command table exists; without
        // one the session counts as set up.
        if(loginP != null && syncSendCommand(tl1P,loginP,p,fillup) == false) {
            mSvr.terminateSession(sessionId);
            p.put("sessionId","unknown");
            //Notifications are not set up yet, so the event is generated here unless hot standby is enabled
            if( ! NmsUtil.isHotStandbyEnabled())
                generateEvent("TL1 Device Connection Down. Connect Failed.",connDownSev,(obj.getName()+"-ConnectionDown"),(obj.getName()),(obj.getName()));
            return p;
        }
        Vector initVect = ((TL1Node) obj).getInitCommandV();
        if(initVect != null) {
            for(int i=0;i<initVect.size();i++){
                Hashtable ht = (Hashtable)initVect.elementAt(i);
                // Init commands are sent on every setup, info commands only when fillup is true.
                // Neither result is checked, so a failing init or info command still leaves a
                // usable session.
                syncSendCommand(tl1P,ht,p,fillup);  //ignore return result
            }
        }
        if(fillup == true) {  //retrieve and update the node information
            Vector infoVect = ((TL1Node) obj).getInfoCommandV();
            if(infoVect != null) {
                for(int i=0;i<infoVect.size();i++){
                    Hashtable ht = (Hashtable)infoVect.elementAt(i);
                    syncSendCommand(tl1P,ht,p,fillup);  //ignore return result
                }
            }
        }
        settingupVect.remove(ipaddress);
        return p;
    }
    /**
     * sends and processes the result of the command specified by the tl1 property.
     * @param tl1P the TL1Property to use to send the command message.
     * @param commandP the Hashtable contains parameters.
     * @param p the Properties
     * @param fillup the boolean flag
     */
    public boolean syncSendCommand(TL1Property tl1P, Hashtable commandP, Properties p, boolean fillup) {
        Object commandObj = commandP.get("command");
        String command = (commandObj == null) ? null : commandObj.toString();
        if(command == null) return false;
        try {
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
        catch(Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Input Command : ")+command,ex);
            return false;
        }
        ManagementServerResultEvent resultEv = mSvr.syncSend(tl1P);
        // tl1P is reused for every command of the session, so the per-command fields are blanked
        // after each send. Otherwise a field that the next command leaves unset would go out again
        // with this command's value.
        tl1P.setCommandCode("");
        tl1P.setTargetId("");
        tl1P.setAccessId("");
        tl1P.setGeneralBlock("");
        tl1P.setMessagePayloadBlock("");
        if(resultEv == null) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: resultEv == NULL"),2);
            return false;
        }
        // A null conversion, or any completion code other than COMPLD (compared trimmed and
        // ignoring case), makes the command fail. For the login command this makes setupEverything
        // close the session.
        TL1ResponseMessage resMess = convertResponse(resultEv);
        if(resMess == null) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Response Message == NULL"),2);
            return false;
        }
        //check the command completion code. If not "COMPLD", return without verifying
        if(resMess.getResponseId().getCompletionCode().trim().equalsIgnoreCase("COMPLD") == false) {
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Command not completely successful"),2);
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Input Command : ")+command,2);
            NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Response Message : ")+resMess,2);
            return false;
        }
        // With fillup false the method returns right after the completion check, so no response
        // parameters are extracted.
        if(fillup == false) return true;  //no further processing
        
        String response = (String)commandP.get("response");
        if(response == null) return true;  //we ask for no parameters from the Response Message

        Vector tl1LineV = resMess.getTextBlock().getTL1LineList();
        if(tl1LineV == null || tl1LineV.size() == 0) return true; //no more processing

        // "response" is a comma separated list of name=KEY or KEY entries. For
        // "msi_name=MSI_NAME,vendor", the value of parameter MSI_NAME is stored under msi_name and
        // the value of vendor under vendor. For each entry the first text line holding the key
        // wins; a key found in no line is left out.
        StringTokenizer strTok = new StringTokenizer(response,",");
        while(strTok.hasMoreTokens()) {
            String param = strTok.nextToken();
            int sep = param.indexOf("=");
            String str1=null,str2=null;
            if(sep != -1) {
                str1 = param.substring(0,sep);  //msi_name
                str2 = param.substring(sep+1,param.length());  //MSI_NAME
            }
            else str1 = str2 = param;
            for(int i=0;i<tl1LineV.size();i++) {
                Hashtable ht = null;
                if(tl1LineV.elementAt(i) instanceof TL1Line){
                    TL1Line tl1Line = (TL1Line) tl1LineV.elementAt(i);
                    // Passing false gathers unnamed parameters under "position_defined" instead of
                    // their positions, so entries can match only named parameters or that key.
                    ht = convertTL1Line(tl1Line,false);
                    if(ht != null && ht.size() != 0 && ht.get(str2) != null) {
                        if(p == null) p = new Properties();
                        p.put(str1,ht.get(str2));
                        break;  //param successfully filled up.Move on to the next param
                    }
                }
                else {
                    NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Response Message block is not proper"),2);
                }
            }//for
        }//while
        return true;
    }
    /**
     * Convert the ManagementServerResultEvent to TL1ResponseMessage.
     */

    private TL1ResponseMessage convertResponse(ManagementServerResultEvent rev) {
        if(rev == null) return null;
        String resMessStr = null;
        Object resMessObj = rev.getResult();
        // null, Integer and Long results give no message and make the command fail. A
        // TL1ResponseMessage is used as it is.
        if( resMessObj == null ){
            return null;
        }
        else if( resMessObj instanceof Integer ){
            return null;
        }
        else if( resMessObj instanceof Long ){
            return null;
        }
        else if( resMessObj instanceof TL1ResponseMessage ){
            return (TL1ResponseMessage)resMessObj;
        }
        else if( resMessObj instanceof String ) {
            resMessStr = resMessObj.toString();
        }
        // Results of any other type also end here as null.
        if(resMessStr == null) return null;
        //restore the carriage returns and line feeds before parsing
        resMessStr = findAndReplace(resMessStr,"<CR>\n","\r");
        // Runs after the "<CR>\n" replacement above. For example, "A<CR>\n<LF>B" becomes "A\r\nB".
        // Replacing "<LF>" first would turn a "<CR><LF>" pair into a new "<CR>\n" match and lose
        // its line feed.
        resMessStr = findAndReplace(resMessStr,"<LF>","\n");
        try {
            TL1ResponseMessageParser resParser = new TL1ResponseMessageParser();
            TL1ResponseMessage resMess = resParser.createTL1Message(resMessStr);
            return resMess;
        }
        catch(Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error parsing Response Message : ")+resMessStr,ex);
        }

        return null;
    }

    /**
     * converts the TL1Line into a Hashtable.
     */

    private Hashtable convertTL1Line(TL1Line tl1Line,boolean pdef) {
        Hashtable p = new Hashtable();
        if(tl1Line == null) return p;
        Vector blockV = tl1Line.getBlock();
        if(blockV == null || blockV.size() == 0) return p;

        int position = 0;
        for(int i=0;i<blockV.size();i++) {
            TL1ParamBlock tb = (TL1ParamBlock) blockV.elementAt(i);
            if( tb == null ) continue;
            Vector paramV = tb.getParameters();
            if(paramV == null || paramV.size() == 0) continue;

            for(int j=0;j<paramV.size();j++) {
                TL1Param param = (TL1Param) paramV.elementAt(j);
                if(param == null) continue;
                String paramName = param.getParamName();
                String paramValue = param.getParamValue();
                // Values that are null or the text "null" in any case are dropped and do not
                // advance the position counter.
                if(paramValue == null || paramValue.trim().equalsIgnoreCase("null")) continue;
                // A parameter without a name, or named "null" in any case, is positional. With
                // pdef it is stored under its index as a string ("0", "1", ...), counted across
                // all blocks of the line and including named parameters. Without pdef its value is
                // appended to "position_defined" behind a "#", so unnamed values A and B give
                // "#A#B".
                if(paramName == null || paramName.trim().equalsIgnoreCase("null")) {
                    if(pdef == true)
                        p.put(String.valueOf(position),paramValue);
                    else {  //build the position_defined string
                        if(p.get("position_defined") == null) p.put("position_defined",new String());
                        String position_def = (String) p.get("position_defined");
                        p.put("position_defined",(position_def+"#"+paramValue));
                    }
                }
                else p.put(paramName,paramValue);
                position++;
            }
        }
        return p;
    }

    /**
     * this method finds the String 'find' in the String str and replaces it with 'replace' and returns the accumulated String.
     */

    private String findAndReplace(String str,String find,String replace) {
        // Replaces every non-overlapping occurrence from left to right, and replaced text is not
        // searched again. ("a<LF>b<LF>", "<LF>", "\n") gives "a\nb\n". find must not be empty:
        // indexOf("") is always 0, so the loop would never end.
        String des = new String();
        while(str.indexOf(find) != -1) {
            des += str.substring(0,str.indexOf(find));
            des += replace;
            str = str.substring( str.indexOf(find) + find.length());
        }
        des += str;
        return des;

    }

    /**
     * The main entry point
     * @param args the parameters to set, given as alternating keys and values
     */
    public void callMain(String[] args) {
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: TL1DiscProcess started as a seperate Web NMS process"),2);
        if(args != null) {
            // args must hold key/value pairs of even length; a key in the last slot makes
            // args[i+1] throw ArrayIndexOutOfBoundsException. Keys containing "reconnect",
            // "retries" or "establishmode" match in any case and are checked in that order.
            // CONN_DOWN_SEV and BIND_IN_REG match only exactly. The reconnect value must be
            // exactly "true", while the BIND_IN_REG and cyclic values are compared ignoring case.
            for(int i=0;i<args.length;i+=2) {
                if(args[i].toLowerCase().indexOf("reconnect") != -1) {
                    if(args[i+1].equals("true")) reconnect = true;
                }
                else if(args[i].toLowerCase().indexOf("retries") != -1) {
                    try {
                        retries = Integer.parseInt(args[i+1]);
                    }
                    catch(NumberFormatException nfex) {
                        // A non-numeric retries value falls back to 0, which means one pass over
                        // the ports.
                        retries = 0;
                    }
               }else if(args[i].equals("CONN_DOWN_SEV") == true) {
                   connDownSev = args[i+1];
               }
               else if(args[i].toLowerCase().indexOf("establishmode") != -1) {
                    if(args[i+1].equalsIgnoreCase("cyclic") == true) {
                        isCyclic = true;
                    }
                }else if(args[i].equals("BIND_IN_REG") == true) {
                    String bind = args[i+1];
                    if(bind.equalsIgnoreCase("true") == true) bindInReg = true;
                }

            }
        } //if
        // If BIND_IN_REG is true then only register the TL1ConfigAPIImpl in the RMI registry
        if(bindInReg) {
            try {
                api = new TL1ConfigAPIImpl();
            }
            catch(Exception in) {
                in.printStackTrace();
            }
            //The api object will be the reference which will be registered in the rmiregistry for remote access
            try {
                RMIUtil.bindObjectInRegistry(api,"TL1ConfigAPI",true);
                System.out.println(" ---TL1ConfigAPI is Bound in the Registry ");
            }
            catch(Exception e) {
                    e.printStackTrace();
            }
        } //if
        new TL1SocketServerConnBE();

        // Set before the seed file is read and before warm start. isInitialized therefore reports
        // true while getDeviceProperties and isTL1nManage may still answer null and false.
        initialized = true;

        //read the tl1seed file in a seperate Thread created here.
        Thread tl1seed_th = new Thread("TL1DiscProcess-TL1SeedReader") {
            public void run(){
               TL1SeedReader tl1seedRr = TL1SeedReader.getInstance();
               tl1seedRr.readFile();
               // Set only after readFile returns; until then the seed lookups refuse to answer.
               tl1seed_done = true;
            }
        };
        tl1seed_th.start();

        try {
            //Make sure that the DBServer is running.(ie) TopoDB is running
            RunProcessInterface rpi = (RunProcessInterface)NmsUtil.runProcessModules.get("com.adventnet.nms.topodb.DBServer");
            // Blocks, polling every second, until the DBServer module is registered and
            // initialized. There is no timeout.
            while(rpi == null || (rpi.isInitialized() == false)) {
                try{ Thread.sleep(1000);} catch(InterruptedException iex) {}
                rpi = (RunProcessInterface)NmsUtil.runProcessModules.get("com.adventnet.nms.topodb.DBServer");
            }
            TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");

            mSvr = ManagementServer.getInstance();
            EventAPI eapi = (EventAPI)NmsUtil.getAPI("EventAPI");
            TL1EventProcess tl1eventPr = TL1EventProcess.getHandle();
            // Polls every 2 seconds for the management server, TopoAPI, EventAPI and the TL1 event
            // process. Warm start runs only after this loop ends.
            while(mSvr == null || tapi == null || tapi.isInitialized() == false || eapi == null || tl1eventPr == null) {
                try{ Thread.sleep(2000);} catch(InterruptedException iex) {}
                mSvr = ManagementServer.getInstance();
                tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
                eapi = (EventAPI)NmsUtil.getAPI("EventAPI");
                tl1eventPr = TL1EventProcess.getHandle();
            }
            warmStartCheckAndInit();
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: TL1DiscProcess Warm Start successful"),2);
        }
        catch(RemoteException rex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1:  Error - Warm Start in TL1DiscProcess"),rex);
        }
    }
    /**
     * Checks whether the process has been initialized or not.
     *
     * @return true, if the process initialization is done, false otherwise.
     */
    public synchronized boolean isInitialized(){
        if(initialized) return true;
        return false;
    }
    /**
     * marks the process as shut down and unbinds the TL1ConfigAPI from the registry if it was bound.
     */
    public void shutDown() {
        isShutDown = true;
        if(bindInReg) {
            try {
                NmsUtil.unbindObjectFromRegistry("TL1ConfigAPI");
            }
            catch(Exception ex) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: Exception while Unbinding TL1ConfigAPI "),2);
                ex.printStackTrace();
            }
        }
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: TL1DiscProcess ready for Shut Down"),2);
    }

    private void warmStartCheckAndInit() {
        try {
            TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
            if(tapi == null) return;
            // Nothing to restore when the topology database holds no nodes.
            if(tapi.getNumNodes() == 0) return;
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TL1: TL1DiscProcess Warm Start initialization"),2);

            Properties p = new Properties();
            p.put("loginCommand","*");  //Their existence is looked for
            Vector node_names = tapi.getObjectNamesWithProps(p);
            if(node_names == null || node_names.size() == 0) return; //No TL1 objects in db


            for(int i=0;i<node_names.size();i++) {
                String node_name = (String)node_names.elementAt(i);
                if(node_name == null) continue;
                Node obj = tapi.getNode(node_name);
                // Nodes with a tl1type user property are left alone. Every other TL1Node with an
                // IP address and a TL1Interface is reconnected with events, reusing any session
                // still held.
                if(obj == null || (obj instanceof TL1Node) == false
                    || obj.getUserProperty("tl1type") != null) continue;
                TL1Node tl1node = (TL1Node) obj;
                String ipaddress = tl1node.getIpAddress();
                if(ipaddress == null) continue;

                IpAddress ifobj = tapi.getInterface(ipaddress);
                if(ifobj == null || (ifobj instanceof TL1Interface) == false) continue;
                TL1Interface tl1if = (TL1Interface) ifobj;
                reconnect(tl1node,tl1if,true,true);
            }
        }
        catch(Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error - While Warm Start Initialization in TL1DiscProcess"),ex);
        }
    }

    private boolean reconnect(TL1Node tl1node,TL1Interface tl1if,boolean events) {
        return reconnect(tl1node,tl1if,events,false);
    }
    private boolean reconnect(TL1Node tl1node,TL1Interface tl1if,boolean events,boolean checkForSessionId) {
        if(tl1node == null || tl1if == null) return false;
        TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tapi == null) return false;

        boolean fillup = true;
        // Content counts as upgraded only for the exact value "true". Then only tl1port and
        // sessionId are refreshed, and the info commands are not sent.
        String content =  tl1node.getUserProperty("isContentUpgraded");

        if((content != null) && (content.equals("true"))) {
            fillup = false;
        }
        Properties p = setupEverything(tl1node,fillup, checkForSessionId);
        String tl1port = null,sessionId = null;
        if(p != null) tl1port = (String)p.get("tl1port");
        if(p != null) sessionId = (String)p.get("sessionId");
        // setupEverything signals failure by null, by a missing key, or by sessionId "unknown"
        // after a failed login. Node and interface are then marked "unknown" and stored. Errors
        // from lock or update are discarded, and false is still returned.
        if(p == null || sessionId == null || tl1port == null || sessionId.equalsIgnoreCase("unknown")) {
            if(events) {
                generateEvent("TL1 Device Connection Down. Reconnect Failed.",connDownSev,(tl1node.getName()+"-ConnectionDown"),(tl1node.getName()),(tl1node.getName()));
            }
            tl1node.setSessionId("unknown");
            tl1node.setNotifyId("unknown");
            tl1if.setSessionId("unknown");
            try {
                tapi.lock(tl1node,3,((TopoDB)tapi).getLockTimeout());
                tapi.updateObject((ManagedObject)tl1node,false,true);
                tapi.lock(tl1if,3,((TopoDB)tapi).getLockTimeout());
                tapi.updateObject((ManagedObject)tl1if,false,true);
            }
            catch(Exception ex) {
            }
            return false;
        } //if
        else {  //successful
            // After a full fillup every collected property goes onto the node and
            // isContentUpgraded is set, so later reconnects skip the info commands. The interface
            // gets only tl1port and sessionId in both branches.
            if(fillup) {
                tl1node.setProperties(p);
                tl1node.setUserProperty("isContentUpgraded","true");
                //add tl1port and sessionId to the tl1if too
                Properties p1 = new Properties();
                p1.put("tl1port",tl1port);
                p1.put("sessionId",sessionId);
                tl1if.setProperties(p1);
            } //if
            else {
                //set the tl1port and sessionId property only to the tl1node and tl1if
                Properties p1 = new Properties();
                p1.put("tl1port",tl1port);
                p1.put("sessionId",sessionId);
                tl1node.setProperties(p1);

				Properties p2 = new Properties();
				p2.put("tl1port",tl1port);
				p2.put("sessionId",sessionId);
				tl1if.setProperties(p2);

            } //else
            if(events) {
                // Uses the same entity name as the connection down events, with severity CLEAR.
                generateEvent("TL1 Device Connection UP. Reconnect is successful.","CLEAR", (tl1node.getName()+"-ConnectionDown"), (tl1node.getName()), (tl1node.getName()));
            } //if

            //register for notifications
            TL1EventProcess tl1eventPr = TL1EventProcess.getHandle();
            if( tl1eventPr != null ){
                // A null notify id leaves the node's previous notify id in place.
                String notifyId = tl1eventPr.setupNotification(tl1node);
                if(notifyId != null ) tl1node.setNotifyId(notifyId);
            }

            try {
               tapi.lock(tl1node,3,((TopoDB)tapi).getLockTimeout());
               tapi.updateObject((ManagedObject)tl1node,false,true);
               tapi.lock(tl1if,3,((TopoDB)tapi).getLockTimeout());
               tapi.updateObject((ManagedObject)tl1if,false,true);
             }
             catch(Exception ex) {
             }
            return true;
        } //else
    }  //reconnect(...)

    /**
     * processes the connection down property passed. A connection down event is generated, or
     * a reconnection is attempted if reconnect is enabled.
     * @param py the Property indicating loss of connection
     */
    public void processConnectionDown(Property py) {
        if(py == null) return;
        if((py instanceof TL1Property) == false) return;
        TL1Property tl1P = (TL1Property)py;
        // The session is terminated first. The reconnect below is called without session reuse and
        // opens a new one.
        mSvr.terminateSession(tl1P);
        String ipaddress = tl1P.getTargetHost();
        if(ipaddress == null) return;

        TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tapi == null) return;
        try {
            //get the interface
            IpAddress ifobj = tapi.getInterface(ipaddress);
            if( ifobj == null || (ifobj instanceof TL1Interface) == false ) {
                NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Error - Connection Down : Cannot find TL1Interface : ") + ipaddress ,2);
                return;
            }
            String objname = ifobj.getParentNode();
            ManagedObject obj = tapi.getByName(objname);
            if( obj == null || (obj instanceof TL1Node) == false ) {
                NmsLogMgr.TOPOERR.log(NmsUtil.GetString("TL1: Error - Connection Down : Cannot find TL1Node : ")+ifobj.getParentNode(),2);
                return;
            }
            // Without reconnect the node and interface are only marked "unknown" and stored. A
            // failing lock or update here reaches the outer catch and is logged.
            if(reconnect == false) {
                //generate event for client to use.
                generateEvent("TL1 Device Connection Down",connDownSev,(obj.getName()+"-ConnectionDown"),(obj.getName()),(obj.getName()));
                ((TL1Node)obj).setSessionId("unknown");
                ((TL1Node)obj).setNotifyId("unknown");
                ((TL1Interface)ifobj).setSessionId("unknown");
                        tapi.lock(obj,3,((TopoDB)tapi).getLockTimeout());
                        tapi.updateObject(obj,false,true);
                        tapi.lock(ifobj,3,((TopoDB)tapi).getLockTimeout());
                        tapi.updateObject(ifobj,false,true);
                return;  //no more processing
            }
            TL1Node tl1node = (TL1Node)obj;
            TL1Interface tl1if = (TL1Interface)ifobj;
            reconnect(tl1node,tl1if,true);
            return;
        }
        catch(Exception ex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error - Connection Down : ")+ipaddress,ex);
        }
    }  //processConnectionDown(Property py)

    /**
     * Stamped with the current time and tagged agentProtocol=TL1. Nothing is sent when EventAPI is
     * unavailable.
     */
    private void generateEvent(String text,String severity,String entity,String node,String source) {
        InputEvent ie= new InputEvent("TL1DeviceConnection",text, severity,entity,source,source);
        long eventTime = System.currentTimeMillis();
        ie.setTime(eventTime);
        ie.setUserProperty("agentProtocol","TL1");
        EventAPI eapi = (EventAPI)NmsUtil.getAPI("EventAPI");
        if(eapi == null) return;
        try {
            eapi.addEvent(ie);
        }
        catch(Exception rex) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TL1: Error adding TL1DeviceConnection event to the EventDB"),rex);
        }
    }
    /**
     * attempts to reconnect to the TL1 Node specified by the objname.
     * @param objname the name of the TL1 Node.
     * @return the message indicating the result.
     */
    public String reconnect(String objname) {
        if(objname == null) return (NmsUtil.GetString("Error - Please choose a device to reconnect"));
        TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tapi == null) return (NmsUtil.GetString("Error - Cannot process this request"));
        try {
            ManagedObject obj = tapi.getByName(objname);
            if( obj == null ) {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not found");
            }
            if( (obj instanceof TL1Node) == false && (obj instanceof TL1Interface) == false ) {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not a TL1 device");
            }
            if( obj instanceof TL1Interface)  {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not a TL1 Node")
                                   +"\n" + NmsUtil.GetString("Please choose the corresponding TL1Node : ")+((IpAddress)obj).getParentNode();
            }
            //The object is TL1Node
            String ipaddress = ((TopoObject)obj).getIpAddress();
            if(ipaddress == null) return NmsUtil.GetString("Error - Cannot process this request");
            IpAddress ifobj = tapi.getInterface(ipaddress);
            if(ifobj == null || (ifobj instanceof TL1Interface) == false)
                return NmsUtil.GetString("Error - Cannot process this request");
            TL1Node tl1node = (TL1Node)obj;
            TL1Interface tl1if = (TL1Interface)ifobj;
            // Refused when the node already has a known session id and an IP address.
            if(checkIsConnected(tl1node,tl1if)) return NmsUtil.GetString("Error - This device is already connected");
            //retrieve the content upgraded information from the node. If content is already upgraded...
            //then just add the 2 properties and open a connection.
            //If content is not upgraded, upgrade the content too and open a connection
            //And the flag that indicates whether the content is upgraded or not has to be the node's user property with key="isContentUpgraded"
            boolean fillup = true;
            // Read before reconnect runs, because a successful full reconnect sets
            // isContentUpgraded to "true". Reading it first keeps the message about updated device
            // information accurate.
            String content =  tl1node.getUserProperty("isContentUpgraded");
            if((content != null) && (content.equals("true"))) {
                fillup = false;
            }
            if(reconnect(tl1node,tl1if,true)) {
                if(fillup) return NmsUtil.GetString("Device Connected Successfully : ")+objname+"\n"
                                                           +NmsUtil.GetString("Device Information Updated");
                else return NmsUtil.GetString("Device Connected Successfully : ")+objname;
            }
            else {
                return NmsUtil.GetString("Error - Cannot connect to the device")+"\n"
                      +NmsUtil.GetString("Please check if the TL1 agent is running in the device");
            }

        }
        catch(Exception ex) {
            return NmsUtil.GetString("Error - Cannot process this Connect Request for device : ")+objname
                                   +"\n" + NmsUtil.GetString("Exception : ")+ex;
        }
    }
    /**
     * closes the TL1 session TL1Interface associated with the TL1Node specified by the objname.
     * @param objname the name of the TL1 Node.
     * @return s the message indicating the result.
     */
    public String closeConnection(String objname) {
        if(objname == null) return (NmsUtil.GetString("Error - Please choose a device to reconnect"));
        TopoAPI tapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tapi == null) return (NmsUtil.GetString("Error - Cannot process this request"));
        ManagedObject obj = null;
        TL1Node tl1node = null;
        TL1Interface tl1if = null;
        try {
            obj = tapi.getByName(objname);
            if( obj == null ) {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not found");
            }
            if( (obj instanceof TL1Node) == false && (obj instanceof TL1Interface) == false ) {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not a TL1 device");
            }
            if( obj instanceof TL1Interface)  {
                return NmsUtil.GetString("Error - ")+objname+NmsUtil.GetString(" : is not a TL1 Node")
                                   +"\n" + NmsUtil.GetString("Please choose the corresponding TL1Node : ")+((IpAddress)obj).getParentNode();
            }
            //The object is TL1Node
            String ipaddress = ((TopoObject)obj).getIpAddress();
            if(ipaddress == null) return NmsUtil.GetString("Error - Cannot process this request");
            IpAddress ifobj = tapi.getInterface(ipaddress);
            if(ifobj == null || (ifobj instanceof TL1Interface) == false)
                return NmsUtil.GetString("Error - Cannot process this request");
            tl1node = (TL1Node)obj;
            tl1if = (TL1Interface)ifobj;
            if(checkIsConnected(tl1node,tl1if) == false) return NmsUtil.GetString("Error - Connection already closed");
            TL1EventProcess tl1eventPr = TL1EventProcess.getHandle();
            // Notifications are removed before the session is closed. Then node and interface are
            // marked "unknown" and stored.
            if(tl1eventPr != null) tl1eventPr.removeNotification(tl1node);
            mSvr.terminateSession(tl1node.getSessionId());
            tl1node.setSessionId("unknown");
            tl1node.setNotifyId("unknown");
            tl1if.setSessionId("unknown");
                tapi.lock(tl1node,3,((TopoDB)tapi).getLockTimeout());
                tapi.updateObject(tl1node,false,true);
                tapi.lock(tl1if,3,((TopoDB)tapi).getLockTimeout());
                tapi.updateObject(tl1if,false,true);
            return NmsUtil.GetString("Connection Closed Successfully : ")+objname;
        }
        catch(Exception ex) {
            return NmsUtil.GetString("Error - Cannot process this Close Connection request for : ")+objname
                                   +"\n"+NmsUtil.GetString("Exception : ")+ex;
        }
    }

    /**
     * checks whether the specified TL1Node, or the specified TL1Interface when no node is given,
     * is in an open TL1 connection.
     * @param tl1node the TL1Node whose connection has to be checked.
     * @param tl1if the TL1Iface whose connection has to be checked.
     * @return true if the checked object has a known session id and an IP address, false otherwise.
     */
    public boolean checkIsConnected(TL1Node tl1node,TL1Interface tl1if) {
        if(tl1node == null && tl1if == null) return false;
        String sessionId = "unknown";
        String ipaddress = null;
        // The node takes precedence; the interface is checked only when no node is given. The
        // session id must not be null, since equals is called on it; "unknown" means no session.
        if(tl1node != null) {
            sessionId = tl1node.getSessionId();
            ipaddress = tl1node.getIpAddress();
        }
        else {
            sessionId = tl1if.getSessionId();
            ipaddress = tl1if.getIpAddress();
        }
        if((sessionId.equals("unknown") == false) && (ipaddress != null)) {
            return true;
        }
        return false;
    }

    //----------------------------- DATA MEMBERS -------------------------------------------------------------//
    private static TL1DiscProcess tl1discPr = null;
    private ManagementServer mSvr = null;

    private boolean initialized = false;
    private boolean tl1seed_done = false;

    boolean isShutDown = false;
    private Vector settingupVect = new Vector();

    /**
     * Set by establishmode=cyclic. It makes each pass start at the node's last used port.
     */
    boolean isCyclic = false;

    boolean reconnect = false,bindInReg = false;
    TL1ConfigAPIImpl api = null;
    int retries = 0;
    /**
     * Default severity of connection down events; CONN_DOWN_SEV in callMain replaces it.
     */
    public String connDownSev = "CRITICAL";

}
