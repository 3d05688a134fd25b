/*
 * Answers administrative requests arriving over a back-end socket session. Each request begins
 * with a UTF module ID, and sendAdminDetails branches on it. Read-only modules gather server, JVM,
 * scheduler, port, discovery, fault, thread or client-session data. Other modules install or save
 * the notifiers, event and alert filters or mail settings that the client posts. The no-argument
 * constructor registers with the server socket, and init builds one handler per session that
 * registers under "ADMIN_ID". sendResponse frames each reply as the module ID, a length and a
 * serialized object, and the session's scheduleSend returns it to the requesting uid.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.eventdb.trapstore.TrapStore;
import com.adventnet.nms.management.GenerateThreadDump;
import com.adventnet.nms.management.WebNMSPortsStatus;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.MailConfigParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.tools.prevalent.Wield;
import com.adventnet.tools.update.installer.UpdateManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class AdminRequestHandler implements SocketServerConnectionBE, SocketSessionConnectionBE
{
    /**
     * Key under which each per-session handler registers with its session and under which every
     * reply is scheduled back, so both uses must agree.
     */
    private static String ADMIN_SESSION_ID = "ADMIN_ID";
    /**
     * The session this handler answers through, set only by the session constructor. Its toString
     * also serves as the MSSBE key for client and session records kept in UpdateMaintainer.
     */
    MainSocketSessionBE mainSession = null ;

    /**
     * Server-level instance: it registers itself with the back-end server socket and leaves
     * mainSession null, serving only as the object whose init creates per-session handlers.
     */
    public AdminRequestHandler ()
    {
        registerForResponse();
    }


    /**
     * Registering under ADMIN_SESSION_ID is what ties this handler to the session's admin
     * messages. The handler keeps the session so replies can be scheduled on it.
     */
    public AdminRequestHandler(MainSocketSessionBE mssbe)
    {
        mainSession = mssbe;
        mssbe.registerForResponses(this,ADMIN_SESSION_ID);
    }

    private void registerForResponse()
    {
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    /**
     * The new handler registers itself in its constructor, so the reference need not be kept here.
     * Each call yields a separate handler bound to the given session.
     */
    public void init(MainSocketSessionBE mssbe)
    {
        new AdminRequestHandler(mssbe);
    }

    /**
     * The module ID is read with readUTF (a two-byte length and then the characters), and the same
     * stream, now positioned after it, is passed on so each module can read its own payload. A
     * truncated message ends in an IOException that is printed, and no reply goes out.
     */
    public void receive(String uid, byte [] data)
    {
        try
        {
        	DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
        	String moduleID = inp.readUTF();
        	sendAdminDetails(uid,moduleID,inp);
        }
        catch (IOException ioe)
        {
        	ioe.printStackTrace();
        }
    }

    /**
     * Modules are matched with equalsIgnoreCase, except GET_JVM_DETAILS, which needs an exact
     * match. From NE_RESYNC onward the tests are separate ifs rather than else-ifs; since the IDs
     * differ, at most one branch still runs. Payload-bearing modules read an int length and then
     * exactly that many bytes of a serialized object, and readFully throws EOFException if fewer
     * arrive. Branches that set no response cause nothing to be sent.
     */
    private void sendAdminDetails(String uid, String moduleID, DataInputStream inp)
    {
        byte [] response = null;
        if(moduleID.equalsIgnoreCase("BE_STATUS"))
        {
            Properties serverProp = new Properties();
            // Integer division truncates to whole megabytes: 536870911 bytes gives 511 MB and
            // 1048575 bytes gives 0 MB.
            serverProp.setProperty("TotalMemory", String.valueOf(Runtime.getRuntime().totalMemory() / (1024*1024)) + " MB");
            serverProp.setProperty("FreeMemory", String.valueOf(Runtime.getRuntime().freeMemory() / (1024*1024)) + " MB");
            // If the local host cannot be resolved, HostName and IPAddress are simply absent and
            // the reply still goes out.
            try
            {
                serverProp.setProperty("HostName",InetAddress.getLocalHost().getHostName());
                serverProp.setProperty("IPAddress",InetAddress.getLocalHost().getHostAddress());
            }
            catch(UnknownHostException uhe)
            {
                uhe.printStackTrace();
            }
            serverProp.setProperty("OSName",System.getProperty("os.name"));
            serverProp.setProperty("DBName",PureServerUtils.getDatabaseName());
            serverProp.setProperty("StartTime",PureServerUtils.getStartTime());
            // send response to client
            response = sendResponse(moduleID, serverProp);
        }
        else if(moduleID.equals("GET_JVM_DETAILS"))
        {
            Hashtable jvmHtable = new Hashtable();
            // This is the shared Properties object held by UpdateMaintainer, not a copy.
            // Everything written below stays in it for later requests and other readers.
            Properties beJVMProps = UpdateMaintainer.beJVMProps;
            String nmsBEPort = InternalUtil.getInternalValue("NMS_BE_PORT");
            // Falls back to port 2000 when the internal value is missing or only whitespace. For
            // example, "  " becomes "2000".
            if(nmsBEPort == null || nmsBEPort.trim().equals(""))
            {
                nmsBEPort = "2000";
            }

            String jmxPort = System.getProperty("com.sun.management.jmxremote.port");
            String snmpPort = System.getProperty("com.sun.management.snmp.port");
            // JMX and SNMP ports are written only when their system properties are non-empty.
            // Otherwise any value written earlier into the shared object stays.
            if(!(jmxPort == null || jmxPort.equals("")))
                beJVMProps.setProperty("JMX_Port",jmxPort);
            if(!(snmpPort == null || snmpPort.equals("")))
                beJVMProps.setProperty("SNMP_Port",snmpPort);
            beJVMProps.setProperty("SchedulerCount",String.valueOf(Scheduler.getSchedulerList().size()));
            beJVMProps.setProperty("TotalMemory", String.valueOf(Runtime.getRuntime().totalMemory() / (1024*1024)) + " MB");
            beJVMProps.setProperty("FreeMemory", String.valueOf(Runtime.getRuntime().freeMemory() / (1024*1024)) + " MB");
            beJVMProps.setProperty("DBName",PureServerUtils.getDatabaseName());
            beJVMProps.setProperty("StartTime",PureServerUtils.getStartTime());
            beJVMProps.setProperty("OSName",System.getProperty("os.name"));
            // put is used with a String here, so getProperty can still read it. The same holds for
            // NMS_BE.
            beJVMProps.put("RMI", String.valueOf(NmsUtil.getRegistryPort()));
            beJVMProps.put("NMS_BE",nmsBEPort);
            try
            {
                beJVMProps.put("HostName",InetAddress.getLocalHost().getHostName());
                beJVMProps.put("IPAddress",InetAddress.getLocalHost().getHostAddress());
            }
            catch(UnknownHostException uhe)
            {
                uhe.printStackTrace();
            }
            // Any exception in this block stops the remaining entries from being added, but the
            // reply is still assembled from whatever was set.
            try
            {
                // Add other jvm details like no of processors, jvm vendor, db name & driver name.
                OperatingSystemMXBean osMXBean  = ManagementFactory.getOperatingSystemMXBean();
                // The processor count goes in as an autoboxed Integer, not a String, so
                // Properties.getProperty returns null for it and readers must use get.
                beJVMProps.put("Processors",osMXBean.getAvailableProcessors());
                
                RuntimeMXBean rtMXBean = ManagementFactory.getRuntimeMXBean();
                beJVMProps.put("VMName",rtMXBean.getVmName());
                beJVMProps.put("VMVendor",rtMXBean.getVmVendor());
                beJVMProps.put("VMVersion",rtMXBean.getVmVersion());

                // DBName from database_params.conf under the home's conf folder replaces the value
                // set from PureServerUtils above.
                DBParamsParser dbpp = DBParamsParser.getInstance(new File(PureUtils.rootDir+File.separator+"conf"+File.separator+"database_params.conf"));
                beJVMProps.put("DBName",dbpp.getDatabaseName());
                beJVMProps.put("DBDriverName",dbpp.getDriverName());
                beJVMProps.put("DBHost",dbpp.getURL());
                Wield wield = Wield.getInstance();
                if(wield.getProductVersion()!=null)
                {
                    beJVMProps.put("ProductVersion",wield.getProductVersion());
                }
                // Only the first character of the service pack version is kept: "3.1" becomes
                // "SP-3". A null version becomes "SP-0".
                String spVersion = UpdateManager.getServicePackVersionAlone("conf");
                if(spVersion == null)
                    spVersion="SP-0";
		else
		    spVersion="SP-"+spVersion.charAt(0);
                beJVMProps.put("ServicePackVersion",spVersion);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // The reply is a Hashtable keyed BEServer, StandByServer, FEServer, WebNMSClients and
            // CurrentClientSessionID. The last entry lets the requesting client pick out its own
            // session.
            jvmHtable.put("BEServer", beJVMProps);
            Properties standByJVMProps = UpdateMaintainer.standByServerProps;
            jvmHtable.put("StandByServer", standByJVMProps);
            jvmHtable.put("FEServer",UpdateMaintainer.feJVMDetails);
            jvmHtable.put("WebNMSClients",UpdateMaintainer.getSessionDetails());
            jvmHtable.put("CurrentClientSessionID",new Integer(mainSession.getSessionId()));
            response = sendResponse(moduleID, jvmHtable);
        }
        else if(moduleID.equalsIgnoreCase("TERMINATE_CLIENT_JVM"))
        {
            // Payload is a serialized Vector of the target session's toString, a sequence ID and a
            // unique ID. Termination is sent to the matching session, and its session record,
            // keyed sequence ID + "*" + unique ID, is removed.
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector rxData = (Vector)CommonUtil.deSerializeObject(responseData);
                String mssBEInstance= (String)rxData.elementAt(0);
                String seqId = (String)rxData.elementAt(1);
                String uniqId = (String)rxData.elementAt(2);

                Vector vec = UpdateMaintainer.getAllMssbe();
                // The loop does not stop at the first match, so every session whose toString
                // equals the requested one is messaged.
                for(int i=0;i < vec.size();i++)
                {
                    MainSocketSessionBE mssBE = (MainSocketSessionBE)vec.elementAt(i);
                    if(mssBEInstance.equals(mssBE.toString()))
                    {
                        // A sequence ID starting with WEBCLIENT gets TERMINATE_WEBCLIENT under a
                        // fixed ID. Any other gets TERMINATE_JAVACLIENT addressed by the sequence
                        // ID itself. Both carry the unique ID as bytes.
                        if(seqId.startsWith("WEBCLIENT"))
                        {
                            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Remote Client Termination request sent to WEB CLIENT"),1);
                            mssBE.send("TERMINATE_WEBCLIENT","WEBCLIENT+DUMMYID",uniqId.getBytes());
                            UpdateMaintainer.removeSession(mssBE.toString(),seqId+"*"+uniqId);
                        }
                        else
                        {
                            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Remote Client Termination request sent to JAVA CLIENT"),1);
                            mssBE.send("TERMINATE_JAVACLIENT",seqId,uniqId.getBytes());
                            UpdateMaintainer.removeSession(mssBE.toString(),seqId+"*"+uniqId);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // An empty-string reply is sent whether or not a session matched or an exception
            // occurred.
            response = sendResponse(moduleID,"");
        }
        else if(moduleID.equalsIgnoreCase("SCHEDULER_DETAILS"))
        {
            // One Properties per scheduler, in list order, with index, descriptor and task and
            // thread counts as strings.
            Vector schedulerVec = Scheduler.getSchedulerList();
            Vector schedulerDetails = new Vector();
            Properties schedulerProps = null;
            Scheduler scheduler = null;
            for(int i=0;i<schedulerVec.size();i++)
            {
                scheduler = (Scheduler)schedulerVec.elementAt(i);
                schedulerProps = new Properties();
                schedulerProps.setProperty("index",String.valueOf(scheduler.getIndex()));
                schedulerProps.setProperty("descriptor",scheduler.getDescriptor());
                schedulerProps.setProperty("numTasks",String.valueOf(scheduler.getNumTasks()));
                schedulerProps.setProperty("numThreads",String.valueOf(scheduler.getNumThreads()));
                schedulerProps.setProperty("activeThreads",String.valueOf(scheduler.getActiveThreads()));
                schedulerProps.setProperty("idleThreads",String.valueOf(scheduler.getIdleThreads()));
                schedulerDetails.add(schedulerProps);
            }

            response = sendResponse(moduleID, schedulerDetails);
        }
        else if(moduleID.equalsIgnoreCase("PORT_DETAILS"))
        {
            // Unlike the port block in WEBNMS_MISC_DETAILS, this one trims NMS_BE_PORT and never
            // consults the tomcatshutdown.port system property.
            Properties portProps = new Properties();
            String nmsBEPort = InternalUtil.getInternalValue("NMS_BE_PORT");
            if(nmsBEPort == null || nmsBEPort.trim().equals(""))
            {
                nmsBEPort = "2000";
            }

            portProps.put("RMI", String.valueOf(NmsUtil.getRegistryPort()));
            portProps.put("NMS_BE",nmsBEPort);
            portProps.put("WEBSERVER" , System.getProperty("webserver.port"));

            // The Tomcat shutdown port is read from setEnv.sh, or from setEnv.bat when os.name
            // starts with Windows or windows, through getValue.
            String fileName = PureUtils.rootDir+File.separator+"setEnv.sh";

            String osName = System.getProperty("os.name");
            if ( osName.startsWith("Windows") || osName.startsWith("windows")) {
                fileName = PureUtils.rootDir+File.separator+"setEnv.bat";
            }
	    String webcontainerPort=InternalUtil.getInternalValue("WEBCONTAINER_PORT");

            portProps.put("WEBCONTAINER", webcontainerPort);
            portProps.put("TOMCAT_SHUTDOWN", getValue(osName,fileName,"TOMCAT_SHUTDOWNPORT"));
            try
            {
                int trapPort[] = ((EventAPI)NmsUtil.getAPI("EventAPI")).getTrapPort();
                // Trap ports are joined with commas and no spaces: [162, 1162] gives "162,1162",
                // and an empty array gives "".
                String trapPorts="";
                for(int i=0 ;i<trapPort.length; i++)
                {
                    if( i != 0)
                    {
                        trapPorts=trapPorts+",";
                    }
                    trapPorts=trapPorts+new Integer(trapPort[i]).toString();
                }
                portProps.put("TRAP",trapPorts);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            response = sendResponse(moduleID, portProps);
        }
        else if(moduleID.equalsIgnoreCase("WEBNMS_MISC_DETAILS"))
        {
            // Bundles the fault, discovery, scheduler and port data that the separate modules
            // return into one Hashtable under FaultStatus, DiscStatus, SchedulerDetails and
            // PortDetails.
            Hashtable miscDetails = new Hashtable();
            Properties faultProps = new Properties();
            try
            {
                faultProps.setProperty("EventQ",String.valueOf(((EventAPI)NmsUtil.getAPI("EventAPI")).getEventQueueSize()));
                faultProps.setProperty("AlertQ",String.valueOf(((AlertAPI)NmsUtil.getAPI("AlertAPI")).getAlertQueueSize()));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // A last trap time of zero or less means no trap has been recorded and shows as "-".
            // Otherwise the millisecond time is shown as Date.toString.
            if (TrapStore.getLastTrapTime() <= 0)
                faultProps.setProperty("LastTrapTime", "-");
            else
                faultProps.setProperty("LastTrapTime", new Date(TrapStore.getLastTrapTime()).toString());
            faultProps.setProperty("TrapCount", String.valueOf(TrapStore.getTrapCount()));
            miscDetails.put("FaultStatus",faultProps);

            // Counts are stored as strings. If one network lookup throws, the counts already put
            // remain but netDiscDetails is left out.
            Hashtable discHash = new Hashtable();
            try
            {
                TopoAPI topoapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
                discHash.put("interfaceCount", String.valueOf(topoapi.getNumInterfaces()));
                discHash.put("nodeCount", String.valueOf(topoapi.getNumNodes()));
                discHash.put("moCount", String.valueOf(topoapi.getNumObjects()));
                Vector networkVec = topoapi.getNetworks();
                discHash.put("networkCount", String.valueOf(networkVec.size()));
                Vector netVec = new Vector();
                for(int i=0 ; i<networkVec.size() ; i++)
                {
                    String net = (String) networkVec.get(i);
                    Network network  = topoapi.getNet(net);
                    String discStat = network.getDiscoveryStringStatus();
                    Vector netDiscDetails = new Vector();
                    netDiscDetails.add(net);
                    // Each network entry is a Vector of name, discovery end time and restart time.
                    // Only networks whose status is FINISHED get real times, and others get "-"
                    // for both.
                    if(discStat.equalsIgnoreCase("FINISHED"))
                    {
                        netDiscDetails.add(new Date(com.adventnet.nms.netwatch.DiscoveryAPI.getInstance().getNetWatcher(net).getDiscEndTime()).toString());
                        netDiscDetails.add(new Date(com.adventnet.nms.netwatch.DiscoveryAPI.getInstance().getNetWatcher(net).getDisRestartTime()).toString());
                    }
                    else
                    {
                        netDiscDetails.add("-");
                        netDiscDetails.add("-");
                    }
                    netVec.add(netDiscDetails);
                }
                discHash.put("netDiscDetails", netVec);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            miscDetails.put("DiscStatus",discHash);

            Vector schedulerVec = Scheduler.getSchedulerList();
            Vector schedulerDetails = new Vector();
            Properties schedulerProps = null;
            Scheduler scheduler = null;
            for(int i=0;i<schedulerVec.size();i++)
            {
                scheduler = (Scheduler)schedulerVec.elementAt(i);
                schedulerProps = new Properties();
                schedulerProps.setProperty("index",String.valueOf(scheduler.getIndex()));
                schedulerProps.setProperty("descriptor",scheduler.getDescriptor());
                schedulerProps.setProperty("numTasks",String.valueOf(scheduler.getNumTasks()));
                schedulerProps.setProperty("numThreads",String.valueOf(scheduler.getNumThreads()));
                schedulerProps.setProperty("activeThreads",String.valueOf(scheduler.getActiveThreads()));
                schedulerProps.setProperty("idleThreads",String.valueOf(scheduler.getIdleThreads()));
                schedulerDetails.add(schedulerProps);
            }
            miscDetails.put("SchedulerDetails",schedulerDetails);

            String nmsBEPort = InternalUtil.getInternalValue("NMS_BE_PORT");
            // No trim here: a whitespace-only value is passed through rather than replaced by
            // "2000".
            if(nmsBEPort == null || nmsBEPort.equals(""))
            {
                nmsBEPort = "2000";
            }
            Properties portProps = new Properties();
            portProps.put("RMI", String.valueOf(NmsUtil.getRegistryPort()));
            portProps.put("NMS_BE",nmsBEPort);
            portProps.put("WEBSERVER" , System.getProperty("webserver.port") );

            String fileName = PureUtils.rootDir+File.separator+"setEnv.sh";

            String osName = System.getProperty("os.name");
            if ( osName.startsWith("Windows") || osName.startsWith("windows")) {
                fileName = PureUtils.rootDir+File.separator+"setEnv.bat";
            }
	    String webcontainerPort=InternalUtil.getInternalValue("WEBCONTAINER_PORT");
            portProps.put("WEBCONTAINER", webcontainerPort );
            // The tomcatshutdown.port system property, when set, takes precedence over the value
            // in the setEnv file.
            if(System.getProperty("tomcatshutdown.port")!=null)
            {
                String tomcatShutDown = System.getProperty("tomcatshutdown.port");
                portProps.put("TOMCAT_SHUTDOWN" , tomcatShutDown);
            }
            else
            {
                portProps.put("TOMCAT_SHUTDOWN", getValue(osName,fileName,"TOMCAT_SHUTDOWNPORT"));
            }
            try
            {
                int trapPort[] = ((EventAPI)NmsUtil.getAPI("EventAPI")).getTrapPort();
                String trapPorts="";
                for(int i=0 ;i<trapPort.length; i++)
                {
                    if( i != 0)
                    {
                        trapPorts=trapPorts+",";
                    }
                    trapPorts=trapPorts+new Integer(trapPort[i]).toString();
                }
                portProps.put("TRAP" , trapPorts);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            miscDetails.put("PortDetails",portProps);

            response = sendResponse(moduleID,miscDetails);
        }
        else if(moduleID.equalsIgnoreCase("DISC_DETAILS"))
        {
            // Same discovery summary as the DiscStatus part of WEBNMS_MISC_DETAILS, sent on its
            // own.
            Hashtable discHash = new Hashtable();
            try
            {
                TopoAPI topoapi = (TopoAPI)NmsUtil.getAPI("TopoAPI");
                discHash.put("interfaceCount", String.valueOf(topoapi.getNumInterfaces()));
                discHash.put("nodeCount", String.valueOf(topoapi.getNumNodes()));
                discHash.put("moCount", String.valueOf(topoapi.getNumObjects()));
                Vector networkVec = topoapi.getNetworks();
                discHash.put("networkCount", String.valueOf(networkVec.size()));
                Vector netVec = new Vector();
                for(int i=0 ; i<networkVec.size() ; i++)
                {
                    String net = (String) networkVec.get(i);
                    Network network  = topoapi.getNet(net);
                    String discStat = network.getDiscoveryStringStatus();
                    Vector netDiscDetails = new Vector();
                    netDiscDetails.add(net);
                    if(discStat.equalsIgnoreCase("FINISHED"))
                    {
                        netDiscDetails.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(net).getDiscEndTime()).toString());
                        netDiscDetails.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(net).getDisRestartTime()).toString());
                    }
                    else
                    {
                        netDiscDetails.add("-");
                        netDiscDetails.add("-");
                    }
                    netVec.add(netDiscDetails);
                }
                discHash.put("netDiscDetails", netVec);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            response = sendResponse(moduleID,discHash);
        }
        else if(moduleID.equalsIgnoreCase("FE_DETAILS"))
        {
            response = sendResponse(moduleID,UpdateMaintainer.getFEList());
        }
        else if(moduleID.equalsIgnoreCase("CLIENT_DETAILS"))
        {
            // The filter key is optional. If reading it fails, for example because the payload
            // ends, "ALL" is kept and every client is listed.
            String key = "ALL";
            try
            {
                key = inp.readUTF();
                inp.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(key.equalsIgnoreCase("ALL"))
                response = sendResponse(moduleID,UpdateMaintainer.getAllClientList());
            else
                response = sendResponse(moduleID,UpdateMaintainer.getClientList(key));
        }
        else if(moduleID.equalsIgnoreCase("WEBCLIENT_INFO"))
        {
            // Records a web client and sends no reply. The client's Properties are tagged with
            // this session under MSSBE. Its session is stored under "WEBCLIENT_" + FE_SERVER_NAME
            // + "*" + CLIENT_ID along with the raw payload bytes.
            try
            {
                Properties clientProp = new Properties();

                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                clientProp = (Properties)CommonUtil.deSerializeObject(responseData);
                inp.close();
                clientProp.setProperty("MSSBE",mainSession.toString());
                UpdateMaintainer.addWebClient(clientProp);
                UpdateMaintainer.addSession(mainSession.toString(),"WEBCLIENT_"+clientProp.getProperty("FE_SERVER_NAME")+"*"+clientProp.getProperty("CLIENT_ID"),responseData);
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
            }
        }
        else if(moduleID.equalsIgnoreCase("WEBCLIENT_CLOSE_INFO"))
        {
            // Three UTF strings, key, client ID and close info, update the stored client record.
            // No reply is sent.
            try
            {
                String key = inp.readUTF();
                String clientID = inp.readUTF();
                String closeInfo = inp.readUTF();
                inp.close();
                UpdateMaintainer.updateWebClientDetails(key,clientID,closeInfo);
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
            }
        }
        else if(moduleID.equalsIgnoreCase("WEBCLIENT_KEY"))
        {
            // The key must hold at least two colon-separated tokens. For "fe1:9090" with client
            // "7", the session key "WEBCLIENT_fe1*7" built here matches the one WEBCLIENT_INFO
            // stored. A key without a colon throws after removeWebClient has already run, so the
            // session record stays.
            try
            {
                String key = inp.readUTF();
                String clientID = inp.readUTF();
                inp.close();
                UpdateMaintainer.removeWebClient(key,clientID);
                StringTokenizer st = new StringTokenizer(key,":");
                String serverName=st.nextToken();
                st.nextToken();
                UpdateMaintainer.removeSession(mainSession.toString(),"WEBCLIENT_"+serverName+"*"+clientID);
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
            }
        }
        else if(moduleID.equalsIgnoreCase("FAULT_DETAILS"))
        {
            // Event and alert queue sizes are best-effort: if either API lookup fails, the trap
            // fields are still filled and sent.
            Properties faultProps = new Properties();
            try
            {
                faultProps.setProperty("EventQ",String.valueOf(((EventAPI)NmsUtil.getAPI("EventAPI")).getEventQueueSize()));
                faultProps.setProperty("AlertQ",String.valueOf(((AlertAPI)NmsUtil.getAPI("AlertAPI")).getAlertQueueSize()));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if (TrapStore.getLastTrapTime() <= 0)
                faultProps.setProperty("LastTrapTime", "-");
            else
                faultProps.setProperty("LastTrapTime", new Date(TrapStore.getLastTrapTime()).toString());
            faultProps.setProperty("TrapCount", String.valueOf(TrapStore.getTrapCount()));
            response = sendResponse(moduleID,faultProps);
        }
        else if(moduleID.equalsIgnoreCase("GENERATE_THREAD_DUMP"))
        {
            // The dump text is built from the platform ThreadMXBean and returned as one serialized
            // String.
            ThreadMXBean threadMXBean=ManagementFactory.getThreadMXBean();
            String threadDump=GenerateThreadDump.getThreadDump(threadMXBean);
            response = sendResponse(moduleID,threadDump);
        }
        else if(moduleID.equalsIgnoreCase("CHECK_PORT_STATUS"))
        {
            WebNMSPortsStatus wps = new WebNMSPortsStatus();
            Hashtable portStatus = wps.getPortStatus();
            response = sendResponse(moduleID,portStatus);
        }
        // false requests a resync without backup, and NE_RESYNC_BACKUP below passes true. The
        // Boolean result of reSyncAllNEs is returned.
        if(moduleID.equalsIgnoreCase("NE_RESYNC"))
        {
            ResyncNEHandler handler_nobackup = new ResyncNEHandler();
            boolean returnValue = handler_nobackup.reSyncAllNEs(false);
            response = sendResponse(moduleID,new Boolean(returnValue));
        }
        if(moduleID.equalsIgnoreCase("NE_RESYNC_BACKUP"))
        {
            ResyncNEHandler handler_withbackup = new ResyncNEHandler();
            boolean returnValue = handler_withbackup.reSyncAllNEs(true);
            response = sendResponse(moduleID,new Boolean(returnValue));
        }

        // Payload is a Vector of a notifier name and a UserFilter. The filter is initialized
        // before it is published, and any notifier of the same name is replaced. Only IOException
        // is caught, so other exceptions leave this method and receive.
        if(moduleID.equalsIgnoreCase("INIT_CUSTOM_FILTER"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector rxData = (Vector)CommonUtil.deSerializeObject(responseData);
                String filterName = (String)rxData.elementAt(0);
                UserFilter filterObj = (UserFilter) rxData.elementAt(1);
                inp.close();
                filterObj.init();
                NotifierList.notifiers.put(filterName,filterObj);
                response = sendResponse(moduleID,new Boolean(true));
            }
            catch(IOException e)
            {
                e.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // Sends the live notifier table as it stands, after any INIT_CUSTOM_FILTER or
        // PUT_ALL_NOTIFIERS changes.
        if(moduleID.equalsIgnoreCase("LIST_OF_NOTIFIERS"))
        {
           response = sendResponse(moduleID,NotifierList.notifiers);
        }

        // Payload is the serialized filters file name. When jboss.nms.service is "true" and the
        // name does not contain the home directory, the home directory is prefixed with no
        // separator added. The loaded filters replace EventMgr's active list and are echoed back.
        // Any failure, including a path outside conf, replies with an empty Vector.
        if(moduleID.equalsIgnoreCase("LIST_OF_EVENT_FILTERS"))
        {
            FilterList evtFilterList = new FilterList();
            try
            {
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                String fileName= (String)CommonUtil.deSerializeObject(responseData);
                inp.close();
                if(System.getProperty("jboss.nms.service") != null &&  "true".equals(System.getProperty("jboss.nms.service")) && fileName.indexOf(PureUtils.rootDir) == -1)
                    fileName = PureUtils.rootDir+fileName;
                // The conf-folder check runs before the file is read, so a refused name never
                // reaches loadFilters or the active list.
                checkFiltersFile(fileName);
                evtFilterList.loadFilters(fileName);
                EventMgr.emgr.filters = evtFilterList.filters;
                response = sendResponse(moduleID,evtFilterList.filters);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                response = sendResponse(moduleID,new Vector());
            }
        }

        // Alert counterpart of LIST_OF_EVENT_FILTERS: the same path handling, with the result
        // installed on the fault manager.
        if(moduleID.equalsIgnoreCase("LIST_OF_ALERT_FILTERS"))
        {
            com.adventnet.nms.alertdb.FilterList altFilterList = new com.adventnet.nms.alertdb.FilterList();
            try
            {
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                String fileName=(String)CommonUtil.deSerializeObject(responseData);
                inp.close();
                if(System.getProperty("jboss.nms.service") != null &&  "true".equals(System.getProperty("jboss.nms.service")) && fileName.indexOf(PureUtils.rootDir) == -1)
                    fileName = PureUtils.rootDir+fileName;
                checkFiltersFile(fileName);
                altFilterList.loadFilters(fileName);
                EventMgr.getFaultMgr().filters = altFilterList.filters;
                response = sendResponse(moduleID,altFilterList.filters);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                response = sendResponse(moduleID,new Vector());
            }
        }

        // Replaces the whole notifier table with the posted one. Unlike INIT_CUSTOM_FILTER, no
        // init is called on its entries.
        if(moduleID.equalsIgnoreCase("PUT_ALL_NOTIFIERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Hashtable notifHash = (Hashtable)CommonUtil.deSerializeObject(responseData);
                inp.close();
                NotifierList.notifiers = notifHash;
                response = sendResponse(moduleID,new Boolean(true));
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // Installs the posted event filter Vector as is, with no init call, and replies true.
        if(moduleID.equalsIgnoreCase("PUT_EVENT_FILTERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector filterVec = (Vector)CommonUtil.deSerializeObject(responseData);
                inp.close();
                EventMgr.emgr.filters = filterVec;
                response = sendResponse(moduleID,new Boolean(true));
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        if(moduleID.equalsIgnoreCase("PUT_ALERT_FILTERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector filterVec = (Vector)CommonUtil.deSerializeObject(responseData);
                inp.close();
                EventMgr.getFaultMgr().filters = filterVec;
                // Alert filters are initialized after the list is installed. If one init throws,
                // false is replied even though the new list is already active.
                Enumeration en = filterVec.elements();
                while(en.hasMoreElements())
                {
                    ((AlertFilter)en.nextElement()).init();
                }
                response = sendResponse(moduleID,new Boolean(true));
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // Payload is one XMLNode written to conf/notifications.conf, relative to the working
        // directory. Saving is refused only when the file exists and is not writable, and a null
        // node replies false.
        if(moduleID.equalsIgnoreCase("SAVE_NOTIFIERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                XMLNode rootNode  = (XMLNode) CommonUtil.deSerializeObject(responseData);
                inp.close();
                if(rootNode!=null)
                {
                    File f = new File("conf/notifications.conf");
                    if(f.exists() && !f.canWrite()) {
                        System.err.println("Cannot open file for writing Notifications: conf/notifications.conf");
                        response = sendResponse(moduleID,new Boolean(false));
                    } else {
                        // Constructing XMLDataWriter with the path and node is the whole save
                        // step, and true is replied once it returns without an exception.
                        new XMLDataWriter("conf/notifications.conf",rootNode);
                        response = sendResponse(moduleID,new Boolean(true));
                    }
                }
                else
                {
                    response = sendResponse(moduleID,new Boolean(false));
                }
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }


        // Payload is a Vector of an XMLNode and a file name. The name gets the same JBoss
        // prefixing and conf-folder check as LIST_OF_EVENT_FILTERS, and both happen before the
        // node is checked for null.
        if(moduleID.equalsIgnoreCase("SAVE_EVENT_FILTERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector rxData = (Vector)CommonUtil.deSerializeObject(responseData);
                XMLNode rootNode  = (XMLNode) rxData.elementAt(0);
                String fileName = (String)rxData.elementAt(1);
                if(System.getProperty("jboss.nms.service") != null &&  "true".equals(System.getProperty("jboss.nms.service")) && fileName.indexOf(PureUtils.rootDir) == -1)
                    fileName = PureUtils.rootDir+fileName;
                checkFiltersFile(fileName);
                inp.close();
                if(rootNode!=null)
                {
                    File f = new File(fileName);
                    File parentFile= f.getParentFile();
                    // A bare name such as "filters.xml" has no parent, so it is re-rooted as
                    // "./filters.xml" to give a parent directory to test.
                    if(parentFile == null) 
                    {
                        f = new File("."+File.separator+fileName);
                        parentFile=f.getParentFile();
                    }
                    // Saving fails when the parent directory is missing, or when the file exists
                    // but is not writable. A file that does not yet exist in an existing directory
                    // is created by the writer.
                    if(!parentFile.exists())
                    {
                        System.err.println("The specified file for saving Event Filters does not exist: " + fileName);
                        response = sendResponse(moduleID,new Boolean(false));
                    }
                    else if(f.exists() && !f.canWrite()) {
                            System.err.println("Cannot open file for writing Event Filters: "+fileName);
                            response = sendResponse(moduleID,new Boolean(false));
                    }
                    else 
                    {
                        new XMLDataWriter(fileName,rootNode);
                        response = sendResponse(moduleID,new Boolean(true));
                    }
                }
                else
                {
                    response = sendResponse(moduleID,new Boolean(false));
                }
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // Alert counterpart of SAVE_EVENT_FILTERS, with identical path rules and replies.
        if(moduleID.equalsIgnoreCase("SAVE_ALERT_FILTERS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Vector rxData = (Vector)CommonUtil.deSerializeObject(responseData);
                XMLNode rootNode  = (XMLNode) rxData.elementAt(0);
                String fileName = (String)rxData.elementAt(1);
                if(System.getProperty("jboss.nms.service") != null &&  "true".equals(System.getProperty("jboss.nms.service")) && fileName.indexOf(PureUtils.rootDir) == -1)
                    fileName = PureUtils.rootDir+fileName;
                checkFiltersFile(fileName);
                inp.close();
                if(rootNode!=null)
                {
                    File f = new File(fileName);
                    File parentFile= f.getParentFile();
                    if(parentFile == null) 
                    {
                        f = new File("."+File.separator+fileName);
                        parentFile=f.getParentFile();
                    }
                    if(!parentFile.exists())
                    {
                        System.err.println("The specified file for saving Alert Filters does not exist: " + fileName);
                        response = sendResponse(moduleID,new Boolean(false));
                    }
                    else if(f.exists() && !f.canWrite()) {
                            System.err.println("Cannot open file for writing Alert Filters: "+fileName);
                            response = sendResponse(moduleID,new Boolean(false));
                    }
                    else 
                    {
                        new XMLDataWriter(fileName,rootNode);
                        response = sendResponse(moduleID,new Boolean(true));
                    }
                }
                else
                {
                    response = sendResponse(moduleID,new Boolean(false));
                }
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // The live parser list is wrapped in a ParserList and encoded. sendResponse then
        // serializes that byte array again as the reply object.
        if(moduleID.equalsIgnoreCase("GET_EVENT_PARSERS"))
        {
        	ParserList p = new ParserList();
        	p.parsers = EventMgr.emgr.parsers;
        	byte[] b = p.encodeObj();
        	response = sendResponse(moduleID,b);
        }

        if(moduleID.equalsIgnoreCase("GET_MAILSERVER_DETAILS"))
        {
            MailConfigParser mailconfigparser = new MailConfigParser();
            Hashtable h = mailconfigparser.getMailServerDetails();
            response = sendResponse(moduleID,h);
        }

        // Payload is a serialized Hashtable of mail settings. The reply is whatever
        // setMailServerDetails reports, or false on any exception.
        if(moduleID.equalsIgnoreCase("SET_MAILSERVER_DETAILS"))
        {
            try
            {
                //Retrieve the data sent by the Web Client
                int length=inp.readInt();
                byte[] responseData = new byte[length];
                inp.readFully(responseData);
                Hashtable ht = (Hashtable)CommonUtil.deSerializeObject(responseData);
                MailConfigParser mailconfigparser= new MailConfigParser();
                boolean updated = mailconfigparser.setMailServerDetails(ht);
                response = sendResponse(moduleID,new Boolean(updated));
            }
            catch(Exception e)
            {
                e.printStackTrace();
                response = sendResponse(moduleID,new Boolean(false));
            }
        }

        // Nothing is sent for unknown module IDs or for the WEBCLIENT_* modules, which never set a
        // response.
        if(response != null)
        	mainSession.scheduleSend(ADMIN_SESSION_ID, uid,response);
    }
    /** A client's filters file is one in the home's conf folder, where the filters are kept; another is refused. */
    private void checkFiltersFile(String fileName) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links, and the trailing separator stops a
        // sibling such as "confx" from matching. With home /opt/nms, "/opt/nms/conf/f.xml" passes,
        // while "/opt/nms/conf/../bin/f.xml" becomes "/opt/nms/bin/f.xml" and is refused. Relative
        // names resolve against the working directory.
        if(!new File(fileName).getCanonicalPath().startsWith(new File(PureUtils.rootDir, "conf").getCanonicalPath() + File.separator))
            throw new IOException("The filters file is not in the conf folder: " + fileName);
    }

    /**
     * Frames a reply as writeUTF(module), an int byte count, then the serialized object. For
     * "FE_DETAILS" and an N-byte object that is 2+10+4+N bytes. If serialization throws, the bytes
     * written so far, only the module ID, are still returned.
     */
    private byte[] sendResponse(String module, Object responseObj)
    {
        ByteArrayOutputStream byteStream = null;
        try
        {
            byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(byteStream);
            outp.writeUTF(module);

            byte[] responseData;
            responseData = CommonUtil.serializeObject(responseObj);
            int len = responseData.length;
            outp.writeInt(len);
            outp.write(responseData, 0, len);
            outp.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return byteStream.toByteArray();
    }

    /**
     * Nothing is held that needs releasing on close.
     */
    public void close()
    {
    }

    /**
     * No shutdown work is done, since this handler keeps no threads or resources of its own.
     */
    public void shutDown() {
    }

    /**
     * Scans a setEnv script for a KEY=value line and returns the value, or null when the key is
     * absent or any error occurs. On Windows, lines starting with "rem " are skipped and the key
     * must appear as "set KEY". Elsewhere, lines starting with "#" are skipped.
     */
    private String getValue(String osName, String fileName, String key) {
        BufferedReader bufferedreader = null;
        try
        {
            File f = new File(fileName);
            bufferedreader = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
            String comment = "#";
            if(osName.startsWith("Windows") || osName.startsWith("windows")) {
                comment = "rem ";
                key = "set "+ key;
            }
            String line = null;

            while((line = bufferedreader.readLine()) != null) {
                if(!line.startsWith(comment)) {
                    // Only the first '=' splits key from value, and the value ends at the next
                    // '=': "set TOMCAT_SHUTDOWNPORT=8005" gives "8005", "K=a=b" gives "a". A
                    // matching key with nothing after it throws, and the catch makes the result
                    // null.
                    StringTokenizer st = new StringTokenizer(line,"=");
                    if(st.hasMoreTokens()) {
                        if(st.nextToken().equals(key)) {
                            bufferedreader.close();
                            return st.nextToken();
                        }
                    }
                }
            }

        } catch(Exception e) {
          e.printStackTrace();
        } finally {
            // The reader may already have been closed on the success path, and closing a
            // BufferedReader again has no effect.
            if(bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch(IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }
}
