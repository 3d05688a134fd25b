/*
 * Keeps the front-end server's single link to the back-end server and routes messages both ways
 * over it. Outbound, sessions, update clients and the keep-alive thread call send, which wraps an
 * id, a unique id and a payload in an NmsPDU. That PDU is written length-prefixed to a TCP socket,
 * passed over RMI in RMI mode, or handed straight to the in-process back-end session in single-JVM
 * mode. Inbound frames, read by run or delivered through receiveServerData, go to receive(id,
 * uniqueID, data), which dispatches them to one client session, to all sessions, to a registered
 * update client or to local handling. clientTableFE holds the connected client sessions and
 * decides when the back end is told that clients are up or down. When the link fails,
 * connectToFailOverBE polls the BEFailOver table for a new primary, reconnects, notifies listeners
 * and observers and re-registers users; if that fails, the FE server shuts down.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonfe.GenericFEAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.admin.ShutDownAPIFEImpl;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.fe.common.BEFailOverObserver;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SSLUtil;
import com.adventnet.nms.util.SocketUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Runnable gives the TCP read loop in run; RMICallbackInterface lets the back end push PDUs
 * through receiveServerData when the client is built in RMI mode.
 */
public class MainSocketClientFE implements Runnable, RMICallbackInterface, SocketConnectionBE {
    /**
     * When true, send skips the network and passes each PDU directly to
     * PureServerUtilsBE.specialSessionBE, and sendReady registers this FE with UpdateMaintainer
     * instead of sending READY.
     */
    private boolean singleJVM = false;
    /**
     * Set only by the String constructor; it makes send go through rmiSend and makes
     * establishConnection reconnect over RMI instead of opening a socket.
     */
    private boolean RMI_MODE = false;

    /**
     * Target of open(); establishConnection overwrites hostname and port with the new primary's
     * address during failover.
     */
    String hostname = null;
    int port = 0;
    DataInputStream inp;
    DataOutputStream outp;
    Socket sock;
    boolean firstTime = false;
    /**
     * Value of ENABLE_RMI_SECURITY on the original back end, compared against the new back end in
     * establishConnection so both sides must use the same RMI security mode.
     */
    private boolean primaryRMIStatus = false;
    /**
     * Remote handle to the back end looked up in establishConnection; getFailOverBEStatus reads
     * the new server's context through it.
     */
    GenericBEAPI genbeapi = null;
    static int READY = 100;
    /**
     * Condition of run's inner read loop, and read by the keep-alive thread to decide whether to
     * send KEEP_ALIVE.
     */
    public boolean connected = false;
    /**
     * Maps each session key (the portAndIP string carried after "+" in a unique id) to its
     * MainSocketSessionFE; empty versus non-empty drives the CLIENTS_UP_TRUE/FALSE messages.
     */
    Hashtable clientTableFE = new Hashtable(10);

    /**
     * Update clients keyed by update id; receive routes any frame whose uniqueID equals a key here
     * to that client.
     */
    Hashtable updates = new Hashtable(3);
    /**
     * Cleared by getPrimaryBEStatus when NMS_BE_FAILOVER is "false", making connectToFailOverBE
     * fail at once so a lost link ends the FE.
     */
    private boolean failOverNeeded = true;
    private SessionUpdateClient suc = null;

    /**
     * Defaults to port 2000 on the local host.
     */
    public MainSocketClientFE() {
        this("localhost", 2000);
    }

    /**
     * A port of zero or less leaves the field at 0, so open() would try port 0; the primary
     * security mode and the failover switch are read here from the local back-end context.
     */
    public MainSocketClientFE(String hostname, int port) {
        instantiateUpdateClients();
        this.hostname = hostname;
        primaryRMIStatus = getPrimaryBEStatus();
        if (port > 0) {
            this.port = port;
        }
    }

    /**
     * Leaves hostname and port unset and does not call getPrimaryBEStatus, so failOverNeeded stays
     * true and primaryRMIStatus stays false; traffic goes in-process, so no socket is opened.
     */
    public MainSocketClientFE(boolean singleJVM) {
        this.singleJVM = singleJVM;
        instantiateUpdateClients(); // Important to be called after setting singleJVM =true
    }

    /**
     * Creates the session, alarm-count and map update clients, each given this instance; in
     * single-JVM mode the session client is also registered with CvcMaintainer, which is why
     * singleJVM must already be set.
     */
    private void instantiateUpdateClients() {
        suc = new SessionUpdateClient(this);
        if (singleJVM) {
            CvcMaintainer.registerLocalUpdateClient(suc);
        }
        new AcClient(this);
        new MapUpdateClient(this);
    }

    /**
     * Builds a Properties record describing this FE (host, address, protocol, ports, server type,
     * JVM and OS data, start time) and announces it to the back end. If no web server port is
     * known, an empty payload is sent instead of the serialized record, e.g. without
     * -Dwebserver.port the READY frame carries zero bytes.
     */
    public void sendReady() {
        Properties prop = new Properties();
        try {
            // Also published in NmsFEUtil.FEHost, which processNotification uses to recognise
            // notifications that this FE sent itself.
            prop.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName()); // NO I18N
            NmsFEUtil.FEHost = prop.getProperty("HOSTNAME"); // NO I18N
            // An explicit nms.server.host system property takes precedence over the address
            // detected for the local host.
            String hostAddr = System.getProperty("nms.server.host"); // NO I18N
            if (hostAddr == null) {
                try {
                    hostAddr = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) { 
                    e.printStackTrace();
                }
            }
            prop.setProperty("HOSTADDRESS", hostAddr); // NO I18N
            prop.setProperty("CLIENT_SERVER", NmsMainFE.proto); // NO I18N
            // NAT entries are only added when the matching system properties are present, so the
            // back end sees them only for FEs run behind address translation.
            String nat_name = System.getProperty("NAT_NAME"); // NO I18N
            String nat_port = System.getProperty("NAT_PORT"); // NO I18N
            if (nat_name != null) {
                prop.setProperty("NAT_NAME", nat_name); // NO I18N
            }
            if (nat_port != null) {
                prop.setProperty("NAT_PORT", nat_port); // NO I18N                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try block, so these two entries are added even if host lookup fails.
        prop.setProperty("NMS_FE_SECONDARY_PORT", PureServerUtilsFE.nms_fe_secondary_port); // NO I18N
        prop.setProperty("NMS_FE_SECONDARY_PORT_DIR", PureServerUtilsFE.nms_fe_secondary_port_dir); // NO I18N

        // The port is also stored in NmsFEUtil.WEBSERVER_PORT, used later to build the termination
        // servlet URL and the host-plus-port identity in processNotification.
        if (System.getProperty("webserver.port") != null) {
            prop.setProperty("WEBSERVER_PORT", System.getProperty("webserver.port")); // NO I18N
            NmsFEUtil.WEBSERVER_PORT = prop.getProperty("WEBSERVER_PORT"); // NO I18N
        }

        prop.setProperty("RMI_REG_PORT", Integer.toString(NmsUtil.getRegistryPort())); // NO I18N
        // A single-JVM FE reports itself as PRIMARY; one connected over the network reports
        // STANDALONE.
        if (singleJVM) {
            prop.setProperty("FE_SERVER_TYPE", "PRIMARY"); // NO I18N
        } else {
            prop.setProperty("FE_SERVER_TYPE", "STANDALONE"); // NO I18N
        }

        prop.setProperty("MAX_RETRY_PERIOD", Long.toString(NmsMainFE.retry_period_for_failover)); // NO I18N
        String jdkVersion = System.getProperty("java.version"); // NO I18N
        // Any Java version string not starting with 1.2, 1.3 or 1.4 passes, e.g. "1.8.0_202"; SNMP
        // and JMX ports are added only when the property is set and non-empty.
        if (!(jdkVersion.startsWith("1.3") || jdkVersion.startsWith("1.4") || jdkVersion.startsWith("1.2"))) { // NO I18N
            String jvmSnmpPort = System.getProperty("com.sun.management.snmp.port"); // NO I18N
            if (jvmSnmpPort != null && !jvmSnmpPort.equals("")) { // NO I18N
                prop.setProperty("FE_JVM_SNMP_PORT", jvmSnmpPort); // NO I18N
            }
            String jvmJMXPort = System.getProperty("com.sun.management.jmxremote.port"); // NO I18N
            if (jvmJMXPort != null && !jvmJMXPort.equals("")) { // NO I18N
                prop.setProperty("FE_JVM_JMX_PORT", jvmJMXPort); // NO I18N
            }
        }

        // OS, VM, product version and memory details are only reported when the FE runs in its own
        // JVM.
        if (!singleJVM) {
            OperatingSystemMXBean osMXBean = ManagementFactory.getOperatingSystemMXBean();
            prop.setProperty("OSArch", osMXBean.getArch()); // NO I18N
            prop.setProperty("Processor", new Integer(osMXBean.getAvailableProcessors()).toString()); // NO I18N
            prop.setProperty("OSName", osMXBean.getName()); // NO I18N
            prop.setProperty("OSVersion", osMXBean.getVersion()); // NO I18N
            RuntimeMXBean rtMXBean = ManagementFactory.getRuntimeMXBean();
            prop.setProperty("VMName", rtMXBean.getVmName()); // NO I18N
            prop.setProperty("VMVendor", rtMXBean.getVmVendor()); // NO I18N
            prop.setProperty("VMVersion", rtMXBean.getVmVersion()); // NO I18N
            prop.setProperty("WebNMSVersion", NmsUtil.GetString("WebNMS Version x.x")); // NO I18N
            prop.setProperty("TotalMemory", new Long(Runtime.getRuntime().totalMemory()).toString()); // NO I18N
        }
        prop.setProperty("StartTime",PureServerUtils.getStartTime());	// No I18N
        byte[] info = null;
        if (prop.getProperty("WEBSERVER_PORT") == null) {
            info = new byte[0];
        } else {
            info = NmsUtil.serializeObject(prop);
        }
        // Over the network the record goes out as a READY message with unique id "0"; in
        // single-JVM mode it is stored directly in the FE list keyed by the special back-end
        // session's string form.
        if (!singleJVM) {
            send("READY", info);
        } else {
            UpdateMaintainer.addToFEList(PureServerUtilsBE.specialSessionBE.toString(), prop);
        }
    }

    /**
     * Logs and prints the message in a banner, then calls shutDownFEServer, which ends in
     * System.exit(7), so the code after a call here normally does not run.
     */
    private void printErrAndQuit(String errMesg)
    {
    	NmsLogMgr.MISCUSER.log(NmsUtil.GetString(errMesg),1); 
    	SystemUtil.cout.println("");
        SystemUtil.cout.println("********************************************************************************************************");  // No I18N
        SystemUtil.cout.println(NmsUtil.GetString("WARNING : ") + NmsUtil.GetString(errMesg));
        SystemUtil.cout.println("                                   " + NmsUtil.GetString("WEB  NMS FE SERVER  QUITS") + "             ");  // No I18N
        SystemUtil.cout.println("********************************************************************************************************");   // No I18N
        shutDownFEServer();         
    }
    
    int connectCount = 0;
    /**
     * Starts the keep-alive thread, then opens the socket and sends READY; any failure there is
     * fatal and quits the FE. The inner loop reads one frame per pass while connected. A read
     * error during shutdown just closes and returns; otherwise failover is attempted, and on
     * success the loop keeps reading from the socket that establishConnection opened. If connected
     * turns false without a return, the outer loop reconnects to the current hostname and port and
     * sends READY again.
     */
    public void run() {
        try {
            // The KeepAliveThread constructor starts its thread immediately, so keep-alive
            // messages begin before the first connection is made.
            kaThread = new KeepAliveThread(this); 
            while (true) {
                try {
                    open();
                    sendReady();
                } catch (ConnectException ce) {
                    printErrAndQuit("Could not connect to the Back End Server in the TCP mode. Please check the BE_PORT number and restart the Front End Server");
                    return;
                } catch (UnknownHostException uhe) {
                    printErrAndQuit("UnknownHostException while trying to connect Back End Server in TCP mode. The Back End Server hostname is wrong or there is a problem in the Network. Please check and restart the Front End Server");
                    return;
                } catch (Exception anye) {        
                	printErrAndQuit("Connection to the WebNMS Back End Server cannot be established: The WebNMS Back End server is either down or there is a problem with the Network: Please restart the WebNMS Front End and try again");
                    return;
                }
                while (connected) {
                    try {
                        // Blocks until a full frame arrives; an end of stream or socket error
                        // throws here and starts the failover handling below.
                        receive();
                    } catch (Exception e) {
                        // shutDownCalled is set by shutDownAllSessions, so read errors caused by a
                        // deliberate shutdown are not treated as a lost back end.
                        if (shutDownCalled) {
                            close();
                            return;
                        }
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error communicating with WebNMS Back End Server.") + e, null);
                        // Call the FailOverStuff Here
                        // if failover is not enabled, then we cant continue so shut down
                        if (!connectToFailOverBE()) {
                        	printErrAndQuit("Connection lost to WebNMS Back End Server. ");
                            connected = false;
                            close();
                            shutDownFEServer();
                        }
                    }
                }
            }            
        } catch (Exception e) {
            GenericFEAPIImpl.log(e.toString());
        }
    }

    /**
     * Clears ShutDownHook.exitJVM before calling shutDownNMS(true), then exits with status 7
     * whether or not shutDownNMS threw ShutDownException.
     */
    private void shutDownFEServer() {
        ShutDownAPIFEImpl shutdown = ShutDownAPIFEImpl.getInstance();
        try {
            ShutDownHook.exitJVM = false; 
            shutdown.shutDownNMS(true);
        } catch (ShutDownException shutd) {
            shutd.printStackTrace();
        }
        System.exit(7);        
    }

    /**
     * For each session whose user name is in the vector, sends the notice matching type and then
     * cleans the session up with that message. An unrecognised type sends no notice and calls
     * cleanUp(null). Returns true if at least one session matched, and false at once when there
     * are no sessions.
     */
    public boolean cleanUpUser(Vector user, String type) {
        boolean result = false;
        String message = null;
        if (clientTableFE == null || clientTableFE.isEmpty()) {
            return result;
        }
        Enumeration e = clientTableFE.keys();
        while (e.hasMoreElements()) {
            String session = (String) e.nextElement();
            MainSocketSessionFE mssfe = (MainSocketSessionFE) clientTableFE.get(session);
            String mssUserName = mssfe.getUserName();
            if (mssUserName != null && user.contains(mssUserName)) {
                if (type.equals("userexpired")) { // NO I18N
                    NmsLogMgr.MISCUSER.log("As User Expired, Closing session in MainSocketClientFE  for " + mssUserName, 1);
                    message = "USER_EXPIRED";
                    mssfe.scheduleSend("USER_EXPIRED", "0", new byte[0]); // NO I18N
                }
                else if (type.equals("userdisabled")) { // NO I18N
                    NmsLogMgr.MISCUSER.log("As User Disabled, Closing session in MainSocketClientFE  for " + mssUserName, 1);
                    message = "USER_DISABLED";
                    mssfe.scheduleSend("USER_DISABLED", "0", new byte[0]); // NO I18N
                }
                else if (type.equals("deleteuser")) { // NO I18N
                    NmsLogMgr.MISCUSER.log("As User Deleted, Closing session in MainSocketClientFE  for " + mssUserName, 1);
                    message = "USER_REMOVED";
                    mssfe.scheduleSend("USER_REMOVED", "0", new byte[0]); // NO I18N
                }
                mssfe.cleanUp(message);
                result = true;
            }
        }
        return result;
    }

    /**
     * Closes any previous socket first so only one link is open; resolution or connection failures
     * propagate to the caller (run or establishConnection). Output is buffered, so send must flush
     * after each frame.
     */
    void open() throws Exception {
        close();
        InetAddress addr = InetAddress.getByName(hostname);
        sock = new Socket(addr, port);
        outp = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
        inp = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
        connected = true;
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Connected to WebNMS BackEnd Server at ") + " Host = " + hostname + " Port = " + port, 1);// No I18N             

    }

    /**
     * Sockets are closed but the stream fields are kept; connected becomes false even if closing
     * throws.
     */
    void close() {
        try {
            if (sock != null) {
                sock.close();
            }
        } catch (Exception ie) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error closing socket.") + ie, ie);
        }
        connected = false;
    }

    private boolean shutDownCalled = false;
    /**
     * Shared by connectToFailOverBE and getNewPrimaryBEProps: both measure elapsed time from this
     * value, so one retry window covers both loops.
     */
    long startTime;

    /**
     * Returns false immediately when failover is disabled. Otherwise it notifies listeners, marks
     * the FE as not started and repeatedly asks getNewPrimaryBEProps for a new primary, connecting
     * to it when found. On success it notifies observers and listeners, re-registers with the new
     * back end, resends user names and the client count, and returns true.
     */
    boolean connectToFailOverBE() {
        if (!failOverNeeded) {
            return false;
        }
        SystemUtil.cout.println(NmsUtil.GetString("WebNMS Back End Server Failed. Trying to connect to FailOver Back End Server.")); // No I18N
        System.err.println(NmsUtil.GetString("WebNMS Back End Server Failed. Trying to connect to FailOver Back End Server.")); // No I18N
        // Must run before establishConnection, because it records the failed back end from the
        // PureServerUtilsFE fields that a reconnect overwrites.
        informListenersForBEFail();
        NmsMainFE.isStarted = false;
        connected = false;
        long startMillis = System.currentTimeMillis();
        boolean keepTrying = true;
        startTime = System.currentTimeMillis();
        // A period of zero or less means retry forever; with 300000 the loop stops on the first
        // check made more than five minutes after startTime.
        long maxTimeToWait = NmsMainFE.retry_period_for_failover;
        while (!connected && keepTrying) {
            if (maxTimeToWait > 0) {
                keepTrying = (System.currentTimeMillis() - startTime) < maxTimeToWait;
            }
            String currentBEHost = null;
            try {
                // The current host is turned into an IP address because BEFailOver rows are
                // matched on HOSTADDRESS.
                if (PureServerUtilsFE.be_host.equals("localhost")) {
                    currentBEHost = InetAddress.getLocalHost().getHostAddress();
                } else {
                    currentBEHost = InetAddress.getByName(PureServerUtilsFE.be_host).getHostAddress();
                }
            } catch (UnknownHostException uhe) {
                uhe.printStackTrace();
            }
            // A non-null result is the row of a standby that became primary elsewhere; null means
            // either that the same host came back and was already reconnected, or that the window
            // expired, which connected tells apart.
            Properties props = getNewPrimaryBEProps(currentBEHost);
            if (props != null) {
                String newBEHost = props.getProperty("HOSTADDRESS"); // No I18N
                String newRmiPort = props.getProperty("RMIREGISTRYPORT");// No I18N
                // Both the new address and its RMI port must be non-blank, otherwise the outer
                // loop asks again.
                if (newBEHost != null && !newBEHost.trim().equals("") && newRmiPort != null && !newRmiPort.trim().equals("")) {
                    int rmi_port = Integer.parseInt(newRmiPort);
                    try {
                        // A missing NMSBEPORT becomes -1, and an unparseable one is logged and
                        // also set to -1.
                        port = Integer.parseInt(props.getProperty("NMSBEPORT", "-1"));// NO I18N
                    } catch (NumberFormatException nfe) {
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString(" : Invalid value for NMSBEPORT during Failover : ") + props.getProperty("NMSBEPORT") + "." + nfe, null);// NO I18N
                        port = -1;
                    }
                    connected = establishConnection(newBEHost, port, rmi_port);
                }
            } else {
                // Reached when getNewPrimaryBEProps returned null: without a connection, failover
                // has failed.
                if (connected == false) {
                    // no new primary found and the connection could not be re-established
                    return false;
                }
                // Refresh All custom view clients and map clients after failover
                SessionUpdateClient sessionUpdateClient = (SessionUpdateClient) getUpdateClient("CVC_UPDATE"); // No I18N
                // After a reconnect to the same host, custom views and alarm counts in all clients
                // are refreshed before leaving the loop.
                sessionUpdateClient.send("REFRESH_QUEUE", "0", new byte[0]); // NO I18N
                // Need to send refresh request to the AcClient also
                send("ALERTCOUNT_CLIENT","REFRESH_QUEUE",new byte[0]); // No I18N
                break;
            }
        }
        // Observers get the new host through reconnectTo and listeners get the post-failover event
        // built from the updated shared fields.
        if (connected) {
            informFailOverObservers(PureServerUtilsFE.be_host);
            informListenersForBETakeOver();
            String str = NmsUtil.GetString("Successfully connected to new Primary");
            str = str + " " + NmsUtil.GetString("Web NMS Back End Server \"") + PureServerUtilsFE.be_host + "\"";
            System.out.println(str);
            SystemUtil.cout.println(str);
            byte data[] = new byte[1];
            data[0] = 0;
            // CLIENTS_UP_TRUE is sent here without checking registeredForUpdatesFromBE, so the new
            // back end gets it even if the old one already had it.
            send("CLIENTS_UP_TRUE", data);
            sendUserNamesToNewBE();
            long endMillis=System.currentTimeMillis();
            System.out.println("Total time taken by FE for failover in millis "+(endMillis-startMillis)); // No I18N
            NmsMainFE.isStarted = true;
            // sending count of current clients to the BE
            sendCurrentClientCountToBE("REFRESH_CLIENTCOUNT", "RCC+BE");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the target into this object and into the shared PureServerUtilsFE fields and the RMI
     * lookup port before any lookup, so a failed attempt still leaves them pointing at the host
     * just tried. A lookup failure returns false; a security-mode mismatch with the original
     * primary quits the FE. It then waits for the back end to be ready and connects over RMI or
     * TCP depending on RMI_MODE.
     */
    private boolean establishConnection(String hostName, int tcp_port, int rmi_port) { 
        hostname = hostName;
        PureServerUtilsFE.be_host = hostName; //Setting in PureServerUtilsFE for use in other places
        port = tcp_port;
        PureServerUtilsFE.be_port = tcp_port;
        PureServerUtilsFE.be_registry_port = rmi_port;
        NmsUtil.setRmiLookUpPort(rmi_port);
        try {
            genbeapi = (GenericBEAPI) NmsUtil.lookupObjectInRegistry(hostName, rmi_port, "GenericBEAPI"); // No I18N
            if (primaryRMIStatus != getFailOverBEStatus()) {
                printErrAndQuit("RMI SECURE MODE configuration of primary and secondary are different.Hence server quits");
            }
        } catch (Exception e) {
            return false;
        }

        if (genbeapi != null) {
            NmsLogMgr.MISCUSER.log(" Trying to establishConnection to " + hostName + "; TCP port : " + tcp_port+ "; RMI port" + rmi_port, 4);

            //Wait till BE is completely up-and-running...//
            SystemUtil.cout.print("\nReconnected to BE. Waiting for BE to initialize\n"); // No I18N

            try {
                // Polls once a second with no time limit; an interrupt leaves the loop and carries
                // on as if the back end were ready, while any other exception fails the attempt.
                while (!(genbeapi.isReadyForConnection())) {
                    SystemUtil.cout.print(".");
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
            } catch (Exception re) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while trying to get reference of GenericBEAPI") + " : " + re.getMessage(), null); // No I18N
                return false;
            }
            SystemUtil.cout.println("\nBE is ready for connection"); // No I18N

            // In RMI mode a fresh remote session is started on be_host, which was just set above,
            // and this object is registered as its callback before READY is sent.
            if (RMI_MODE) {
                try {
                    api = (MainSocketAPI) NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host, "MainSocketAPIBE"); // No I18N                        
                    sessionAPI = api.start();
                    sessionAPI.addRMICallback(this);
                    sendReady();
                } catch (Exception e) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while trying to get reference for MainSocketAPIBE") + " : " + e.getMessage(), null); // No I18N
                    return false;
                }
            } else {
                try {
                    open();
                    sendReady();
                } catch (Exception e) {
                    System.err.println("Connection to the new BE Server failed" + e); // No I18N
                    return false;
                }
            }
            NmsLogMgr.MISCUSER.log(" Established connection to " + hostName + "; TCP port : " + tcp_port+ "; RMI port : " + rmi_port, 3);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loops, sleeping 10 seconds before each round, over the BEFailOver row of the failed host. If
     * that row now says PRIMARY, the same host is back: it connects directly and returns null with
     * connected set. Otherwise, if STANDBYSERVERNAME is non-empty, it looks for that standby's row
     * with role PRIMARY and returns it when found. A missing row, a failed connect or an empty
     * standby name means another round; null is returned when the time window ends.
     */
    public Properties getNewPrimaryBEProps(String currentBEHost) {
        String sqlString = "select * from BEFailOver where HOSTADDRESS='" + currentBEHost + "'"; // No I18N
        long maxTimeToWait = NmsMainFE.retry_period_for_failover;
        boolean tryToGetProps = true;
        Properties props = null;
        Properties newBEProps = null;
        while (tryToGetProps) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            // The time check happens after the sleep and before the query, so the query still runs
            // once in the round that finds the window expired.
            if (maxTimeToWait > 0) {
                tryToGetProps = (System.currentTimeMillis() - startTime) < maxTimeToWait;
            }
            props = executeQueryAndGetProps(sqlString);
            if (props == null) {
                continue;
            }
            if (props.getProperty("SERVERROLE").equals("PRIMARY")) {
                //Primary server must have come up at same host, so establish connection
                String hostName = props.getProperty("HOSTADDRESS");// NO I18N
                String bePort = props.getProperty("NMSBEPORT", "-1");// NO I18N
                String rmiRegistryPort = props.getProperty("RMIREGISTRYPORT");// NO I18N
                // A missing or unparseable port stays -1 and is passed on as is to
                // establishConnection.
                int nms_be_port = -1;
                int rmi_reg_port = -1;
                try {
                    nms_be_port = Integer.parseInt(bePort);
                } catch (NumberFormatException nfe) {
                }
                try {
                    rmi_reg_port = Integer.parseInt(rmiRegistryPort);
                } catch (NumberFormatException nfe) {
                }
                connected = establishConnection(hostName, nms_be_port, rmi_reg_port);
                if (connected) {
                    //Successfully established connection, so return null
                    return null;
                } else { //could not connect will try again
                    continue;
                }
            } else {
                if (!(props.getProperty("STANDBYSERVERNAME").equals(""))) { // NO I18N
                    //There is a standby server so appropriate standby server may have become new primary server
                    String standbySql = "select * from BEFailOver where HOSTADDRESS='" + props.getProperty("STANDBYSERVERNAME") + "' AND SERVERROLE='PRIMARY'";// NO I18N
                    newBEProps = executeQueryAndGetProps(standbySql);
                    if (newBEProps == null) {
                        continue;
                    }
                    return newBEProps; //new primary properties
                }
            }
        }
        //we have tried with all combination, dont know where the server is gone, take it to fail
        return null;
    }

    /**
     * Runs the query and turns only the first row into Properties, one entry per column under its
     * anti-aliased name. A null value or the text "NULL" becomes "", e.g. an empty
     * STANDBYSERVERNAME column gives "". Returns null when there is no row or when anything
     * throws; the statement and result set are closed in either case.
     */
    Properties executeQueryAndGetProps(String sqlString) {
        Statement stmt = null;
        ResultSet rs = null;
        Properties props = null;
        try {
            stmt = NmsUtil.relapi.query(sqlString, true);
            rs = stmt.getResultSet();
            ResultSetMetaData rsmd = rs.getMetaData();
            int colcount = rsmd.getColumnCount();
            if (rs.next()) {
                props = new Properties();
                for (int col = 1; col <= colcount; col++) {
                    String key = rsmd.getColumnName(col);
                    String value = rs.getString(key);
                    if ((value == null) || value.equals("NULL")) {
                        value = "";
                    }
                    key = RelationalUtil.getAntiAlias(key);
                    props.setProperty(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
        return props;
    }

    /**
     * Observers are told the new host name after a successful failover.
     */
    Vector failOverObservers = new Vector();

    public void registerFailOverObserver(BEFailOverObserver observer) {
        failOverObservers.addElement(observer);
    }

    public boolean deRegisterFailOverObserver(BEFailOverObserver observer) {
        return failOverObservers.removeElement(observer);
    }

    /**
     * Listeners receive one event before a failover attempt and one after a successful one.
     */
    Vector beFailOverListeners = new Vector();

    public void registerBEFailOverListener(BEFailOverListener belistener) {
        beFailOverListeners.addElement(belistener);
    }

    public boolean deRegisterBEFailOverListener(BEFailOverListener belistener) {
        return beFailOverListeners.removeElement(belistener);
    }

    /**
     * Filled when a failure is detected and reused as the old-server part of the take-over event.
     */
    Properties failedBEInfo = new Properties();

    /**
     * Records the failed back end from the shared fields and pairs it with the first STANDBY row
     * in BEFailOver; that row may be null when no standby is listed or the query fails.
     */
    void informListenersForBEFail() {
        String sqlQuery = "select * from BEFailOver where SERVERROLE ='STANDBY'";// NO I18N
        failedBEInfo.setProperty("HOSTADDRESS", PureServerUtilsFE.be_host);// NO I18N
        failedBEInfo.setProperty("NMSBEPORT", Integer.toString(PureServerUtilsFE.be_port));// NO I18N
        failedBEInfo.setProperty("RMIREGISTRYPORT", Integer.toString(PureServerUtilsFE.be_registry_port));// NO I18N
        Properties newBEInfo = executeQueryAndGetProps(sqlQuery);
        BEFailOverEvent failedBEEvent = new BEFailOverEvent(failedBEInfo, newBEInfo);
        Enumeration en = beFailOverListeners.elements();
        while (en.hasMoreElements()) {
            ((BEFailOverListener) en.nextElement()).preBEFailOverNotification(failedBEEvent);
        }
    }

    /**
     * Built after establishConnection has updated the shared fields, so it describes the server
     * actually reached.
     */
    void informListenersForBETakeOver() {
        Properties takeOverBEInfo = new Properties();
        takeOverBEInfo.setProperty("HOSTADDRESS", PureServerUtilsFE.be_host);// NO I18N
        takeOverBEInfo.setProperty("NMSBEPORT", Integer.toString(PureServerUtilsFE.be_port));// NO I18N
        takeOverBEInfo.setProperty("RMIREGISTRYPORT", Integer.toString(PureServerUtilsFE.be_registry_port));// NO I18N
        BEFailOverEvent takeOverBEEvent = new BEFailOverEvent(failedBEInfo, takeOverBEInfo);
        Enumeration en = beFailOverListeners.elements();
        while (en.hasMoreElements()) {
            ((BEFailOverListener) en.nextElement()).postBEFailOverNotification(takeOverBEEvent);
        }
    }

    /**
     * Calls reconnectTo on each observer in the order they were registered.
     */
    void informFailOverObservers(String beHost) {
        Enumeration e = failOverObservers.elements();
        while (e.hasMoreElements()) {
            ((BEFailOverObserver) (e.nextElement())).reconnectTo(beHost);
        }
    }

    /**
     * Each non-generic session sends its user name again so the new back end knows the logged-in
     * users; generic socket sessions are skipped.
     */
    void sendUserNamesToNewBE() {
        Enumeration e = clientTableFE.keys();
        while (e.hasMoreElements()) {
            String session = e.nextElement().toString();
            MainSocketSessionFE mssfe = (MainSocketSessionFE) clientTableFE.get(session);
            if (!mssfe.isGenericSocketSession()) {
                mssfe.resendUserNameToBE();
            }
        }
    }

    /**
     * A frame is a 4-byte big-endian length followed by that many bytes of serialized NmsPDU;
     * readFully blocks until the whole frame is in. Stream errors propagate to run, while a frame
     * that fails to deserialize is logged and dropped without breaking the link.
     */
    void receive() throws IOException {
        int length = inp.readInt();
        byte barr[] = new byte[length];
        inp.readFully(barr);
        try {
            NmsPDU pdu = NmsPDU.deSerializeNmsPDU(barr);
            String req = pdu.id;
            String uniqueReq = pdu.uniqueID;
            byte[] data = pdu.data;
            receive(req, uniqueReq, data);
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Exception in deserializing the NmsPDU") + e);// NO I18N
            e.printStackTrace();
        }

    }

    public boolean isInitialized() {
        return (PureServerUtilsFE.initialized);
    }

    // BE --> MainSocketClientFE --> MainSocketSessionFE
    public void receive(String id, String uniqueID, byte[] data) {
        // A "+" in uniqueID marks a reply for one client session: "17+key" goes to the session
        // stored under "key" with uniqueID "17". Web and Java client termination, notifications,
        // update-client ids and a few control ids are handled here; any other id is broadcast only
        // when uniqueID is "0" and dropped otherwise.
        int index = uniqueID.indexOf("+"); // NO I18N
        if (index != -1) {
            // Asks this FE's own web server to end the web client, passing the client id from data
            // as a request header; failures are ignored.
            if (id.equals("TERMINATE_WEBCLIENT")) { // NO I18N
                //This is only for the Web Client
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Remote Client Termination request received for the Web Client"), 1);
                try {
                    String feHostName = SocketUtil.getServerHost();
                    try {
                        if(feHostName == null) {
                            feHostName = InetAddress.getLocalHost().getHostAddress();
                        }
                    } catch(UnknownHostException uhe) {
                        uhe.printStackTrace();
                    }
                    String strProtocolName = NmsMainFE.proto;
                    URL url = null;
                    if (strProtocolName.equals("SSL")) { // NO I18N
                        // HTTPS is used, through SSLUtil, only when the FE protocol is "SSL".
                        url = new URL("https://" + feHostName + ":" + NmsFEUtil.WEBSERVER_PORT + "/servlets/TerminateClientServlet"); // NO I18N
                    } else {
                        url = new URL("http://" + feHostName + ":" + NmsFEUtil.WEBSERVER_PORT + "/servlets/TerminateClientServlet"); // NO I18N
                    }
                    URLConnection urlc = null;
                    if (strProtocolName.equals("SSL")) { // NO I18N
                        urlc = (URLConnection) (SSLUtil.getHttpsURLConnection(url));
                    } else {
                        urlc = url.openConnection();
                    }
                    urlc.setRequestProperty("clientID", new String(data)); // NO I18N
                    InputStream content = urlc.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(content));
                    String line = null;
                    // The response is read to the end and discarded so that the servlet request
                    // completes.
                    while ((line = in.readLine()) != null) {
                    }
                    in.close();
                } catch (Exception e) {
                }
                return;
            }
            // Client broadcasts arriving with a session suffix go to every session;
            // broadcastToAllClients strips the suffix.
            if (id.equals("BROADCAST_FROM_CLIENT")) {
                broadcastToAllClients(id, uniqueID, data);
                return;
            }
            String portAndIP = uniqueID.substring(index + 1);
            uniqueID = uniqueID.substring(0, index);
            // Replies for a session that has since gone are dropped.
            MainSocketSessionFE session = (MainSocketSessionFE) clientTableFE.get(portAndIP);
            if (session != null) {
                session.receiveFromBE(id, uniqueID.trim(), data);
            }
            return;
        } else if (id.equals("TERMINATE_JAVACLIENT")) {// NO I18N
            //This is only for the Java Client
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Remote Client Termination request received for the Java Client"), 1);
            // Here data holds the session key of the Java client to terminate.
            MainSocketSessionFE session = (MainSocketSessionFE) clientTableFE.get(new String(data));
            if (session != null) {
                session.scheduleSend("TERMINATE_CLIENT_SESSION", "0", new byte[0]); // NO I18N
            }
            return;
        }
        if (id.equals("NOTIFICATION_CLIENT")) {// NOI18N
            processNotification(data);
            return;
        }
        // A uniqueID equal to a registered update id sends the frame to that update client, before
        // any of the id checks below.
        UpdateClient updateClient = (UpdateClient) updates.get(uniqueID);
        if (updateClient != null) {
            updateClient.send(id, uniqueID, data);
        } else if (id.equals("MSP_JAVAUI_ID")) { // NO I18N
            broadcastToAllClients(id, "0", data); // NO I18N
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Notification for reinit/deregister"), 1);
        } else if (id.equals("GENERIC_CLIENT")) {// NO I18N

            // The payload holds three UTF strings (user, node, parent) and uniqueID holds the
            // numeric update type; every session of that user is updated. This is skipped in
            // single-JVM mode.
            if (singleJVM) {
                return;
            }
            try {
                DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
                String userName = inp.readUTF();
                String nodeid = inp.readUTF();
                String parent = inp.readUTF();
                Enumeration e = clientTableFE.keys();
                while (e.hasMoreElements()) {
                    String sessionName = (String) e.nextElement();
                    MainSocketSessionFE session = (MainSocketSessionFE) clientTableFE.get(sessionName);
                    if (session != null) {
                        if (userName.equals(session.getUserName())) {
                            try {
                                int type = Integer.parseInt(uniqueID);
                                session.getGenericSession().update(userName, type, nodeid, parent);
                            } catch (Exception ne) {
                                ne.printStackTrace();
                            }
                        }
                    }

                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else if (id.equals("SAS_PORT") || id.equals("TAS_PORT")) {// NO I18N
            // The back end sends these ports as a 4-byte int; they are kept for getPort.
            int port = readPort(data);
            ports.put(id, new Integer(port));
            return;
        } else if (id.equals("REFRESH_QUEUE")) { // NO I18N
            // The request is echoed to the back end first, then custom views, alarm counts and
            // maps in all clients are refreshed.
            send(id, uniqueID, data);
            NmsLogMgr.MISCUSER.log("Got Refresh Request : Refreshing CustomViews in All Clients", 1); // NO I18N
            SessionUpdateClient sessionUpdateClient = (SessionUpdateClient) getUpdateClient("CVC_UPDATE"); // No I18N
            sessionUpdateClient.send("REFRESH_QUEUE", "0", new byte[0]); // NO I18N
            send("ALERTCOUNT_CLIENT","REFRESH_QUEUE",new byte[0]); // No I18N
            MapUpdateClient mapClient = (MapUpdateClient) getUpdateClient("MAP_UPDATE"); // NO I18N
            mapClient.send("RESYNC_WITH_DB", "0", new byte[0]); //NO I18N
        } else if (id.equals("NOTIFY_ALL_FE")) { // NO I18N
            // Fetches the replicated database parameters file from the back end over RMI and
            // writes it under the FE root directory; skipped when the FE runs in the same JVM.
            if(!NmsMainFE.singleJVM) {
                String host = PureServerUtilsFE.be_host;
                int port =PureServerUtilsFE.be_registry_port;
                try {
                    GenericBEAPI api = (GenericBEAPI)Naming.lookup("//"+host+":"+port+"/GenericBEAPI"); // No I18N
                    FileData fd = api.getFileData("conf/secondary/database_params.conf"); // No I18N
                    writeFile(fd); 
                }catch(Exception e) {
                    System.err.println("RMI Connection to the Back End Server failed"); // No I18N
                    System.err.println("Unable to get the replicated params "+e.getMessage()); // No I18N
                    e.printStackTrace();
                }
            }
        } else if (uniqueID.equals("0")) {
            // Any other id reaches clients only when it carries the broadcast unique id "0".
            broadcastToAllClients(id, uniqueID, data);
        }
    }

    /**
     * Filled from SAS_PORT and TAS_PORT frames; a later frame with the same id replaces the
     * earlier port.
     */
    private Hashtable ports = new Hashtable(1); // Used to store "SAS_PORT",
                                                // "TAS_PORT" port numbers

    public Integer getPort(String key) {
        // Returns null for a null key or for a port the back end has not sent yet.
        if (key == null) {
            return null;
        }
        return (Integer) ports.get(key); // Usually key is "SAS_PORT" or "TAS_PORT", port number sent from BE
    }

    /**
     * Reads the first 4 bytes as a big-endian int, e.g. bytes 0, 0, 31, 144 give 8080; data
     * shorter than 4 bytes yields -1.
     */
    private int readPort(byte[] data) {
        try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(byteStream);
            int port = dataIn.readInt();
            dataIn.close();
            byteStream.close();
            return port;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Uses unique id "0", so the message goes out immediately to each session instead of being
     * scheduled.
     */
    public void broadcastMessage(String id, byte data[]) {
        broadcastToAllClients(id, "0", data);
    }

    /**
     * Strips any "+suffix" from uniqueID, then sends to each non-generic session. With uniqueID
     * "0" the payload header is inspected for a type: DO_FAILOVER triggers at most one failover
     * per call, RESUME_REQUESTS refreshes the database connection, and the message is then sent
     * right away. Any other uniqueID is queued through scheduleSend.
     */
    public void broadcastToAllClients(String id, String uniqueID, byte[] data) {
        int index = uniqueID.indexOf("+");
        if (index != -1) {
            uniqueID = uniqueID.substring(0, index);
            uniqueID = uniqueID.trim();
        }
        boolean failOverDone = false;
        Enumeration e = clientTableFE.keys();
        while (e.hasMoreElements()) {
            String sessionName = (String) e.nextElement();
            MainSocketSessionFE session = (MainSocketSessionFE) clientTableFE.get(sessionName);
            if (session != null) {
                if (session.isGenericSocketSession()) {
                    continue;
                }
                // Backup flags are set on the shared static field and the id is rewritten; this
                // happens only once a non-generic session is reached, so with none the id is left
                // unchanged.
                if(id.equals("BACKUP_IN_PROGRESS_TRUE"))	{// NO I18N
                	MainSocketSessionFE.isBackUpInProgress=true;
                	id="BROADCAST_FROM_CLIENT";// NO I18N
                }
                else if(id.equals("BACKUP_IN_PROGRESS_FALSE"))	{
                	MainSocketSessionFE.isBackUpInProgress=false;// NO I18N
                	id="BROADCAST_FROM_CLIENT";// NO I18N
                }
                if (uniqueID.equals("0")) {
                    String theType = "";
                    try {
                        // The payload header is an int and a UTF string followed by the type; if
                        // it cannot be read, theType stays "" and no special handling applies.
                        DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
                        inp.readInt();
                        inp.readUTF();
                        theType = inp.readUTF();
                    } catch (IOException ioe) {

                    } 
                    if (theType.equalsIgnoreCase("DO_FAILOVER") && !failOverDone) {
                        // In single-JVM mode the whole broadcast stops here, so the remaining
                        // sessions do not get this message.
                        if (singleJVM) {
                            return;
                        }
                        failOverDone = true;
                        if (!connectToFailOverBE()) {
                        	printErrAndQuit("Connection lost to WebNMS Back End Server. ");
                            connected = false;
                            close();
                            shutDownFEServer();
                        } else {
                            repairConnection();
                        }
                    }
                    // This check runs once per session, so the database connection is refreshed
                    // once for each session in the loop.
                    if (theType.equalsIgnoreCase("RESUME_REQUESTS")) {// NO I18N
                        repairConnection();
                    }
                    session.send(id, uniqueID, data);
                } else {
                    session.scheduleSend(id, uniqueID, data);
                }
            }
        }
    }

    /**
     * Lock object guarding the lookup and creation of the shared update scheduler.
     */
    private byte[] syncObj = new byte[0];

    /**
     * When the first session registers, the UpdateProcessor scheduler is created and started if it
     * does not exist, and CLIENTS_UP_TRUE is sent once. A key that is already present is replaced
     * by the new session.
     */
    public synchronized void registerForResponses(String portAndIP, MainSocketSessionFE sockSession) {

        if (clientTableFE.isEmpty()) {
            synchronized (syncObj) {
                Scheduler sch = Scheduler.getScheduler("UpdateProcessor");
                if (sch == null) {
                    sch = Scheduler.createScheduler("UpdateProcessor", 4);// NO I18N
                    sch.start();
                }
            }
            if (!registeredForUpdatesFromBE) {
                sendClientInformationToBE(true);
            }
        }

        clientTableFE.put(portAndIP, sockSession);
    }

    /**
     * While true, removing the last socket session does not send CLIENTS_UP_FALSE.
     */
    boolean hasRMIClients = false;

    /**
     * Turning RMI clients on registers for back-end updates; turning them off sends
     * CLIENTS_UP_FALSE only if no socket sessions remain.
     */
    public void setHasRMIClients(boolean boo) {
        hasRMIClients = boo;
        if (hasRMIClients) {
            if (!registeredForUpdatesFromBE) {
                sendClientInformationToBE(true);
            }
        } else {
            if (clientTableFE.isEmpty()) {
                sendClientInformationToBE(false);
            }
        }
    }

    public void deRegisterForResponses(String portAndIP) {
        deRegisterForResponses(portAndIP, null);
    }

    /**
     * Removes the session and sends REMOVE_USER for its key even if the key was absent, with
     * either a one-zero-byte payload or the serialized cleanup info. When the table becomes empty
     * the scheduler is stopped and cleaned up, and CLIENTS_UP_FALSE is sent unless RMI clients
     * remain.
     */
    public synchronized void deRegisterForResponses(String portAndIP, String cleanUp_info) {
        clientTableFE.remove(portAndIP);
        if (cleanUp_info == null) {
            sendClientDeleteInfoToBE(portAndIP);
        } else {
            sendClientDeleteInfoToBE(portAndIP, cleanUp_info);
        }
        if (clientTableFE.isEmpty()) {
            Scheduler sch = Scheduler.getScheduler("UpdateProcessor");
            if (sch != null) {
                sch.stopThis();
                sch.cleanUp();
            }
            if (!hasRMIClients) {

                sendClientInformationToBE(false);
            }
        }
    }

    private void sendClientDeleteInfoToBE(String portAndIP, String cleanUp_info) {
        send("REMOVE_USER", portAndIP, NmsUtil.serializeObject(cleanUp_info));
    }

    private void sendClientDeleteInfoToBE(String portAndIP) {
        byte data[] = new byte[1];
        data[0] = 0;
        send("REMOVE_USER", portAndIP, data);
    }

    /**
     * Guard that keeps CLIENTS_UP_TRUE and CLIENTS_UP_FALSE strictly alternating through
     * sendClientInformationToBE.
     */
    boolean registeredForUpdatesFromBE = false;
    KeepAliveThread kaThread;
    /**
     * RMI entry point and per-FE remote session, used only in RMI mode.
     */
    MainSocketAPI api;
    MainSessionRemoteInterface sessionAPI;

    /**
     * Sends CLIENTS_UP_TRUE only if not yet registered, and CLIENTS_UP_FALSE only if registered;
     * on the FALSE path the session and map update clients also have their cached data wiped.
     */
    public void sendClientInformationToBE(boolean clientConnected) {
        byte data[] = new byte[1];
        data[0] = 0;
        if (clientConnected) {
            if (!registeredForUpdatesFromBE) {
                registeredForUpdatesFromBE = true;
                send("CLIENTS_UP_TRUE", data);
            }
        } else {
            if (!registeredForUpdatesFromBE) {
                return;
            }
            registeredForUpdatesFromBE = false;
            send("CLIENTS_UP_FALSE", data);
            SessionUpdateClient sessionUpdateClient = (SessionUpdateClient) getUpdateClient("CVC_UPDATE"); 
            if (sessionUpdateClient != null) {
                sessionUpdateClient.callWipeOut();
            }
            MapUpdateClient mapClient = (MapUpdateClient) getUpdateClient("MAP_UPDATE");
            if (mapClient != null) {
                mapClient.callWipeOut();
            }
        }
    }
    
    /**
     * Sent with unique id "0" and no payload.
     */
    public void decrementClientCount(){
        send("DECREMENT_CLIENTCOUNT",new byte[0]);
    }

    /**
     * A later registration under the same id replaces the earlier update client.
     */
    public void registerForUpdates(String updateID, UpdateClient updateClient) {
        updates.put(updateID, updateClient);
    }

    public UpdateClient getUpdateClient(String updateID) {
        if (updates == null) {
            return null;
        }
        return (UpdateClient) updates.get(updateID);
    }

    // BE <-- MainSocketClientFE <-- MainSocketSessionFE
    public synchronized boolean send(String id, byte data[]) {
        // Uses unique id "0", the id receive and broadcastToAllClients treat as a broadcast.
        return send(id, "0", data);
    }

    /**
     * Synchronized so that frames from sessions, update clients and the keep-alive thread never
     * interleave on the stream. A client broadcast typed FECLIENTS is delivered only to this FE's
     * clients and never sent on. A TCP write error is logged and returns false without starting
     * failover; the reader thread in run detects the broken link.
     */
    public synchronized boolean send(String id, String uniqueID, byte[] data) {
        if (id.equals("BROADCAST_FROM_CLIENT")) {// NO I18N
            if (checkAndAct(id, uniqueID, data)) {
                return true;
            }
        }
        if (!singleJVM) {
            if (RMI_MODE) {
                return rmiSend(id, uniqueID, data);
            }
            try {
                NmsPDU pdu = new NmsPDU(id, uniqueID, data);
                // The frame mirrors receive(): the length as a 4-byte int, then the serialized
                // PDU, flushed at once because the stream is buffered.
                byte []	barr =NmsPDU.serializeNmsPDU(pdu); 
                int length = barr.length;
                outp.writeInt(length);
                outp.write(barr, 0, length);
                outp.flush();
                return true;
            } catch (Exception e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in send request") + e, null);
                return false;
            }
        } else {
            // In single-JVM mode the PDU is handed directly to the in-process back-end session and
            // always reported as sent.
            PureServerUtilsBE.specialSessionBE.receive(id, uniqueID, data);
            return true;
        }
    }

    /**
     * Builds an RMI-mode client: looks up MainSocketAPIBE on the back-end host, using the local
     * host name when it is "localhost", starts a remote session, exports this object on an
     * anonymous port so the back end can call receiveServerData, registers the callback and sends
     * READY. The update clients are created directly, so suc stays null and nothing is registered
     * with CvcMaintainer. Other errors are only logged, and the client is still marked connected
     * and gets a keep-alive thread.
     */
    public MainSocketClientFE(String rmi) {
        this.RMI_MODE = true;
        new SessionUpdateClient(this);
        new AcClient(this);
        new MapUpdateClient(this);
        try {
            if (PureServerUtilsFE.be_host.equals("localhost")) {
                api = (MainSocketAPI) NmsUtil.lookupObjectInRegistry(InetAddress.getLocalHost().getHostName(), "MainSocketAPIBE"); // No I18N
            }
            else {
                api = (MainSocketAPI) NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host, "MainSocketAPIBE"); // No I18N
            }

            sessionAPI = api.start();
            UnicastRemoteObject.exportObject(this, 0);
            sessionAPI.addRMICallback(this);
            sendReady();
        } catch (NotBoundException nbe) {
        	printErrAndQuit("Exception while looking up for the MainSocketAPIBE. MainSocketAPIBE is not bound in registry");
            return;
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(" Exception in MainSocketClientFE while trying to get reference for MainSocketAPIBE: " + e.getMessage(), e);
        }
        primaryRMIStatus = getPrimaryBEStatus();
        connected = true;
        if (kaThread == null)
            kaThread = new KeepAliveThread(this);
    }

    /**
     * RMI counterpart of the TCP receive(): deserializes the pushed bytes and dispatches them the
     * same way; bad data is printed and ignored.
     */
    public void receiveServerData(byte[] barr) {
        try {
            NmsPDU object = NmsPDU.deSerializeNmsPDU(barr);
            String req = object.id;
            String uniqueID = object.uniqueID;
            byte[] data = object.data;
            receive(req, uniqueID, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a remote failure outside shutdown, it runs failover and then retries the same message
     * recursively, so each further failure triggers another failover attempt; synchronized is
     * reentrant, so the retry holds the same lock.
     */
    private synchronized boolean rmiSend(String id, String uniqueID, byte[] data) {
        try {
            NmsPDU object = new NmsPDU(id, uniqueID, data);
            byte[] barr = NmsPDU.serializeNmsPDU(object);
            return sessionAPI.sendData(barr);
        } catch (Exception e) {
            if (shutDownCalled) {
                return false;
            }
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in send request") + e, null);// NO I18N
            if (!connectToFailOverBE()) {
            	printErrAndQuit("Connection lost to the WebNMS Back End Server. ");
                return false;
            }
            return rmiSend(id, uniqueID, data);
        }
    }

    /**
     * Reads the payload header (an int, a UTF string, then the type). For type FECLIENTS it
     * broadcasts locally and returns true so send does not forward the message; any other type or
     * an unreadable header returns false.
     */
    private boolean checkAndAct(String id, String uniqueID, byte[] data) {
        String type = null;
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteStream);
        try {
            dataIn.readInt();
            dataIn.readUTF();
            type = dataIn.readUTF();
            if (type.equals("FECLIENTS")) {// NO I18N
                broadcastToAllClients(id, uniqueID, data);
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteStream.reset();
                byteStream.close();
                dataIn.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sets shutDownCalled first so the resulting read errors are not treated as a lost back end,
     * tells the back end CLOSE_FE_SESSION, then sends CLOSE_SESSION to each client and cleans it
     * up.
     */
    void shutDownAllSessions() {
        shutDownCalled = true;
        send("CLOSE_FE_SESSION", new byte[0]);
        Enumeration e = clientTableFE.keys();
        while (e.hasMoreElements()) {
            String session = (String) e.nextElement();
            MainSocketSessionFE mssfe = (MainSocketSessionFE) clientTableFE.get(session);
            mssfe.scheduleSend("CLOSE_SESSION", "0", new byte[0]);// NO I18N            
            mssfe.cleanUp("FE_CLOSE_SESSION");
        }
    }

    /**
     * Reads the local back-end context: NMS_BE_FAILOVER equal to exactly "false" disables
     * failover. The security flag parses as true only for "true" in any case, so a missing value
     * gives false.
     */
    private boolean getPrimaryBEStatus() {
        BEServerContext beServerContext = PureServerUtilsFE.getBEServerContext();
        String beSecModeVal = beServerContext.getProperty("ENABLE_RMI_SECURITY");// NO I18N 
        String failOver = beServerContext.getProperty("NMS_BE_FAILOVER");// NO I18N
        if (failOver != null && failOver.equals("false")) {
            failOverNeeded = false;
        }
        return (new Boolean(beSecModeVal)).booleanValue();
    }

    /**
     * Same security flag read from the new back end through genbeapi; a RemoteException counts as
     * false.
     */
    private boolean getFailOverBEStatus() {
        try {
            BEServerContext beServerContext = genbeapi.getBEServerContext();
            String beSecModeVal = beServerContext.getProperty("ENABLE_RMI_SECURITY");// NO I18N
            return (new Boolean(beSecModeVal)).booleanValue();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * The payload starts with the sender's host and web port joined together, e.g. FEHost "fe1"
     * and port "9090" give "fe19090"; a match with this FE means the notification came from here
     * and is skipped. Otherwise user, node, parent, an int type and a properties block follow and
     * are passed to the XML listeners.
     */
    public void processNotification(byte[] data) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(byteStream);
        try {
            String feHostPort = dis.readUTF();
            if (!feHostPort.equals(NmsFEUtil.FEHost + NmsFEUtil.WEBSERVER_PORT)) {
                String userName = dis.readUTF();
                String nodeId = dis.readUTF();
                String parent = dis.readUTF();
                int type = dis.readInt();
                Properties props = new Properties();
                props.load(dis);
                DBXmlUtility.getInstance(null).notifyTheListeners(userName,type,nodeId,parent,props);
            }
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while reading the data for the ID NOTIFICATION_CLIENT.") + e, null);
            e.printStackTrace();
        }
    }

    /**
     * Sends the table size divided by two, rounded up, as a serialized string: 5 entries give "3",
     * 4 give "2" and an empty table gives "0".
     */
    private void sendCurrentClientCountToBE(String id, String uniqueID){
        int num = 0;
        if(clientTableFE.size() > 0){
            int rem = clientTableFE.size() % 2;
            num = clientTableFE.size() / 2;
            //add one to client count in case clientTableFE count is an odd number.
            if(rem == 1){
                num++;
            }
        }
        String size = num + "";
        send(id, uniqueID, NmsUtil.serializeObject(size));
    }
    
    /**
     * Asks the database connection utility to refresh its connection; used after failover and on
     * RESUME_REQUESTS broadcasts.
     */
    private void repairConnection(){
        DBConnectionUtil.getInstance().refreshConnection(); 
    }
	
    /**
     * Started from its constructor; every 30 seconds it sends KEEP_ALIVE with a single zero byte
     * while the client is connected, and its loop has no exit.
     */
    class KeepAliveThread implements Runnable {
        MainSocketClientFE  msClient ;
        byte[] data = new byte[1];

        KeepAliveThread( MainSocketClientFE msc ) {
            data[0] = 0;
            msClient = msc;
            Thread keepAliveThread = new Thread(this);
            keepAliveThread.setName("Keep-Alive");
            keepAliveThread.start();
        }

        public void run() {
            while (true) {
                if (msClient.connected) {
                    msClient.send("KEEP_ALIVE",data);
                }
                try {
                    Thread.sleep(30*1000);
                } catch (Exception ex) {
                }
            }
        }
    }
    
	/**
	 * writes the contents of the FileData to the specified file
	 */
	private void writeFile(FileData fd) {
		// Converts backslashes in the stored name to slashes and appends the result to
		// PureUtils.rootDir as is, e.g. "conf\secondary\database_params.conf" becomes
		// "conf/secondary/database_params.conf" under the root. The parent directory is created
		// when missing, and the file is overwritten with the received bytes.
		FileData data = fd;
		String fName = data.getFileName(); //No I18N

		String fileName = fName.replace('\\','/'); //No I18N

		File file = new File(PureUtils.rootDir+fileName);
		
		String name = file.toString();
		// The parent path is cut at the last platform separator of the File's string form, which
		// the File constructor has already normalised.
		int index = name.lastIndexOf(File.separator);
		name = name.substring(0,index);
		File f = new File(name);
		if(!f.exists()) {
			f.mkdirs();

		}
		FileOutputStream fos = null;		
		try {
			file.createNewFile();
			byte barr[] = data.getFileContents();		
			fos = new FileOutputStream(file);
			fos.write(barr);
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}        
}
