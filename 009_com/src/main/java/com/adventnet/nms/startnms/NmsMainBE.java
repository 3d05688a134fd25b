/*
 * Starts the back-end server process. It reads ROOT_DIR first so that server parameters load from
 * the right install, then applies configuration values and lets command-line options override
 * them. It stops early on a running instance, a pending service-pack marker or a failed license
 * check, then optionally creates the schema and normalises webserver.rootdir. BEFailOverManager
 * then decides the role. A primary records its address and ports, starts the configured processes,
 * binds RMI APIs and a license scheduler. A standby registers its host details with the primary
 * and takes over when doFailOver succeeds. Helpers share static fields that main sets, so main
 * must run first.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.admin.BEServerData;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.StandbyShutDownHook;
import com.adventnet.nms.admin.StartUpAction;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.commonbe.NotificationBEServer;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.LicenseExpiryHandler;
import com.adventnet.nms.util.LogSessionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.tools.prevalent.Wield;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import jdbc.CreateSchema;

/**
 * This Class <code>NmsMainBE</code> is used to start BackEnd Server of the
 * Application.
 */
public class NmsMainBE {
    /**
     * Set to "true" only when the SERVICE argument is exactly "true". Main then runs the netstat
     * command and pauses for half a second.
     */
    public static String service = "false";
    /**
     * Back-end transport. It starts as "TCP", may be replaced by the BE_FE configuration value and
     * then by the BE_FE argument. "RMI" selects the RMI socket path. Any value other than TCP
     * (case-insensitive) records port -1 for this server.
     */
    private static String proto = "TCP";
    /**
     * Back-end port. Zero means "use whatever port PureServerUtilsBE.serverSocketBE reports", so 0
     * is replaced by that local port before it is recorded or sent to the primary.
     */
    private static int be_port = 0;
    private static final String progName = "NmsMainBE";
    /**
     * License handle. The two-argument main or doLicenseCheck sets it, and main later replaces it
     * with Wield.getInstance(). showLicenseDetails and the license scheduler read it, so it must
     * be non-null before they run.
     */
    private static Wield wd = null;
    /**
     * Cleared by the two-argument main or by the system property disable-schema-creation=true.
     * When false, no CreateSchema is built and no schema connections are closed.
     */
    private static boolean runCreateSchema = true;
    /**
     * Failover defaults to on. The NMS_BE_FAILOVER argument or a license BEFailOver=false turns it
     * off. The final value selects between the failover branch and the plain startup at the end of
     * main.
     */
    private static boolean failOver = true;
    /**
     * Holds the process starter built for the back-end process list. When hot standby already
     * built it, startNMSProcesses only asks it for the remaining processes instead of opening the
     * socket again.
     */
    private static BeginSmallProcess processes_small = null;
    /**
     * Carries "primaryrole" as the string "true" or "false". It is handed read-only to a
     * configured StartUpAction.
     */
    private static Properties startupProp = new Properties();
    /**
     * Main function to start the BackEnd process
     */
    public static void main(String[] args, Wield wd) {
        // Entry point for a caller that already holds a license handle. With wd non-null,
        // doLicenseCheck skips the Wield lookup and validation and only reads client license info.
        // Schema creation is always skipped on this path.
        NmsMainBE.wd = wd;
        NmsMainBE.runCreateSchema = false;
        NmsMainBE.main(args);
    }
    /**
     * Startup runs strictly in this order: parse options, check preconditions, license, schema and
     * meta info, web root, role decision, then role-specific startup. Several steps call
     * System.exit: status 1 for usage or blocked preconditions, 0 for license or
     * database-ownership refusals, and 5 for a failed takeover.
     */
    public static void main(String args[]) {
        InternalUtil.setInternalProperty("SERVER_TYPE", "BE");
        // Only the exact lowercase value "true" disables schema creation. "TRUE" or any other text
        // leaves it enabled.
        String disableSchemaCreationFlag = System.getProperty("disable-schema-creation", "false");
        if (disableSchemaCreationFlag.equals("true"))
            NmsMainBE.runCreateSchema = false;
        // Threads that still carry a default name such as "Thread-0" are renamed. A thread already
        // named "main" or anything else keeps its name.
        if ((Thread.currentThread().getName()).startsWith("Thread"))
            Thread.currentThread().setName("NmsMainBE");
        // Forcing smallNet on makes startNMSProcesses and startHotStandbyProcesses build the
        // process list from NmsProcessesBE.conf.
        PureServerUtils.smallNet = true;
        int argc = args.length;
        int argn = 0;
        // First pass looks only at ROOT_DIR. readServerParams below must see the final root, so
        // every other token is skipped here and handled in the second pass.
        while (argn < argc) {
            if (args[argn].equals("ROOT_DIR") && (argn + 1) < argc) {
                argn++;
                PureUtils.rootDir = args[argn];
                // The root becomes absolute and gains a trailing separator. Example: "C:\nms"
                // becomes "C:\nms\" and then "C:/nms/". Backslashes are only rewritten when a
                // separator had to be appended.
                File f = new File(PureUtils.rootDir);
                PureUtils.rootDir = f.getAbsolutePath();
                if ((PureUtils.rootDir).endsWith(File.separator) == false) {
                    PureUtils.rootDir = PureUtils.rootDir + File.separator;
                    if (PureUtils.rootDir.indexOf("\\") != -1)
                        PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                }
                // The users directory defaults to the root. A later USERS_DIR argument overrides
                // it in the second pass.
                PureUtils.usersDir = PureUtils.rootDir;
            }
            argn++;
        }
        try {
            // A read failure is only reported. Startup continues and uses whatever the parameter
            // lookups below return.
            NmsUtil.readServerParams();
        } catch (IOException exec) {
            System.err.println(NmsUtil.GetString("Error in reading serverparameters.conf "
                    + exec.getMessage()));
        }
        String s = "";
        PureServerUtils.useJDBC = true;
        // A non-numeric NMS_BE_PORT in the configuration makes Integer.parseInt throw
        // NumberFormatException, which is not caught here and ends main.
        if ((s = NmsUtil.getParameter("NMS_BE_PORT")) != null) {
            NmsMainBE.be_port = Integer.parseInt(s);
        }
        if ((s = NmsUtil.getParameter("COUNTRY")) != null) {
            NmsUtil.country = s;
        }
        if ((s = NmsUtil.getParameter("LANGUAGE")) != null) {
            NmsUtil.language = s;
        }
        if ((s = NmsUtil.getParameter("BE_FE")) != null) {
            NmsMainBE.proto = s;
        }
        // Second pass. Command-line values override the configuration values read above and are
        // mirrored into internal properties. Each recognised key consumes the next token. A key
        // given as the last token, or any unknown token, falls to usage, which exits with status
        // 1.
        argn = 0;
        while (argn < argc) {
            if (args[argn].equals("ROOT_DIR") && (argn + 1) < argc) {
                argn++;
                PureUtils.rootDir = args[argn];
                File f = new File(PureUtils.rootDir);
                PureUtils.rootDir = f.getAbsolutePath();
                if ((PureUtils.rootDir).endsWith(File.separator) == false) {
                    PureUtils.rootDir = PureUtils.rootDir + File.separator;
                    if (PureUtils.rootDir.indexOf("\\") != -1)
                        PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                }
                InternalUtil.setInternalProperty("ROOT_DIR", PureUtils.rootDir);
            } else if (args[argn].equals("USERS_DIR") && (argn + 1) < argc) {
                argn++;
                PureUtils.usersDir = args[argn];
                InternalUtil.setInternalProperty("USERS_DIR", PureUtils.usersDir);
            } else if (args[argn].equals("NMS_BE_PORT") && (argn + 1) < argc) {
                argn++;
                try {
                    // A non-numeric or negative port is caught and reported, then usage exits.
                    // Because of that exit, the internal property below is only set for an
                    // accepted port.
                    be_port = Integer.parseInt(args[argn]);
                    if (be_port < 0)
                        throw (new Exception("The NMS BE Port value should be a non negative integer"));
                } catch (Exception ex) {
                    System.err.println(NmsUtil.GetString("Invalid NMS_BE_PORT value.") + ex);
                    usage();
                }
                InternalUtil.setInternalProperty("NMS_BE_PORT", args[argn]);
            } else if (args[argn].equals("COUNTRY") && (argn + 1) < argc) {
                argn++;
                NmsUtil.country = args[argn];
                InternalUtil.setInternalProperty("COUNTRY", NmsUtil.country);
            } else if (args[argn].equals("LANGUAGE") && (argn + 1) < argc) {
                argn++;
                NmsUtil.language = args[argn];
                InternalUtil.setInternalProperty("LANGUAGE", NmsUtil.language);
            } else if (args[argn].equals("NATIVE_PING") && (argn + 1) < argc) {
                argn++;
                String st = args[argn];
                // Only "true" switches native ping on. Any other value leaves NmsUtil.nativePing
                // as it was but is still recorded.
                if (st.equals("true")) {
                    NmsUtil.nativePing = true;
                }
                InternalUtil.setInternalProperty("NATIVE_PING", st);
            } else if (args[argn].equals("BE_FE") && (argn + 1) < argc) {
                argn++;
                NmsMainBE.proto = args[argn];
                InternalUtil.setInternalProperty("BE_FE", NmsMainBE.proto);
            } else if (args[argn].equals("SERVICE") && (argn + 1) < argc) {
                argn++;
                String st = args[argn];
                if (st.equals("true"))
                    service = "true";
                InternalUtil.setInternalProperty("SERVICE", st);
            } else if (args[argn].equals("NMS_BE_FAILOVER") && (argn + 1) < argc) {
                argn++;
                String arg = args[argn];
                // The value is trimmed and lower-cased, so " True " enables failover. Every other
                // value disables it. The internal property is written once after the loop rather
                // than here.
                arg = arg.trim().toLowerCase();
                if (arg.equals("true")) {
                    NmsMainBE.failOver = true;
                } else {
                    NmsMainBE.failOver = false;
                }
            } else {
                System.err.println(NmsUtil.GetString("Unknown option :") + args[argn]);
                usage();
            }
            argn++;
        }
        // Publishes the final failover flag whether it came from the default or from the argument.
        // The license check further down may still turn it off.
        if (NmsMainBE.failOver) {
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "true");
        } else {
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false");
        }
        FrameworkAPI.initializeResourceBundle();
        /* Check to see if the be & fe processe are running */
        if (NmsUtil.isNMSRunning()) {
            System.exit(1);
        }
        // The presence of conf/SP.txt under the root blocks startup until the configuration files
        // are updated.
        if (new File(PureUtils.rootDir + "conf/SP.txt").exists()) {
            System.err.println(NmsUtil.GetString("Configuration files  are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
            System.exit(1);
        }
        /*
         * If license check fails, quit
         */
        doLicenseCheck();
        // doLicenseCheck runs before the schema is created and can exit the process on its own.
        CreateSchema cschema = null;
        // The schema is created before FrameworkAPI.init and meta-info loading. Its connections
        // are kept open until after RelationalUtil.initMetaInfo.
        if (NmsMainBE.runCreateSchema) {
            /* Create database and its tables */
            cschema = new CreateSchema();
            cschema.init(new String[]{"NMS_HOME", PureUtils.rootDir});
        }
        /*
         * Initialize the FrameworkAPI
         */
        FrameworkAPI.init();
        /*
         * Store the server parameters
         */
        InitializeServer.setServerParams();

        /* Display the licensing information */
        NmsMainBE.showLicenseDetails();
        /* initialize all the tables beans */
        try {
            // A meta-info failure is printed and startup continues.
            RelationalUtil.initMetaInfo();
        } catch (Exception e) {
            System.err.println(NmsUtil.GetString("Excepion in meta "));
            e.printStackTrace();
        }
        if (cschema != null) {
            cschema.closeAllConnections();
        }
        // Default web root is the root without its trailing separator, plus the separator, plus
        // "apache". Example on Unix: "/opt/nms/" gives "/opt/nms/apache".
        if (System.getProperty("webserver.rootdir") == null) {
            String dir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1) + File.separator + "apache";
            System.getProperties().put("webserver.rootdir", dir);
        }
        // ".", "./" or ".\" map to the root itself. A value starting with "./" or ".\" loses its
        // dot and is appended to the root without its trailing slash. Example: "./apache" with
        // root "/opt/nms/" gives "/opt/nms/apache".
        if (System.getProperty("webserver.rootdir").equals(".") || System.getProperty("webserver.rootdir").equals("./")
                || System.getProperty("webserver.rootdir").equals(".\\")) {
            String dir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1);
            System.getProperties().put("webserver.rootdir", dir);
        } else if (System.getProperty("webserver.rootdir").startsWith(".\\")
                || System.getProperty("webserver.rootdir").startsWith("./")) {
            String dir = System.getProperty("webserver.rootdir");
            dir = dir.substring(1);
            if ((PureUtils.rootDir.endsWith("/") == true) || (PureUtils.rootDir.endsWith("\\") == true))
                dir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1) + dir;
            else
                dir = PureUtils.rootDir + dir;
            System.getProperties().put("webserver.rootdir", dir);
        }
        String webdir = System.getProperty("webserver.rootdir");
        // Forward slashes become the platform separator. Example on Windows: "C:/nms/apache"
        // becomes "C:\nms\apache". On Unix the value is unchanged.
        webdir = webdir.replace('/', File.separator.charAt(0));
        System.getProperties().put("webserver.rootdir", webdir);
        // In service mode the netstat command runs and a 500 ms pause follows. Interruption of the
        // pause is ignored.
        if (service.equalsIgnoreCase("true")) {
            PureServerUtils.executeNetstatCommand();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
        // conf/JSP.txt blocks startup (exit 1) only when its MANDATORY value is "true" in any
        // case. Otherwise only a warning is printed and startup goes on.
        File jspFile = new File(PureUtils.rootDir + "conf/JSP.txt");
        if (jspFile.exists()) {
            String valueForMandator = PureServerUtils.getValue(jspFile, "MANDATORY");
            if (valueForMandator != null && valueForMandator.equalsIgnoreCase("true")) {
                System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                SystemUtil.cerr.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                System.exit(1);
            }
            System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool."));
        }
        // Ends in usage, and so exit status 1, when the second argument loop did not consume every
        // token or smallNet has been cleared.
        if (argn != argc || PureServerUtils.smallNet == false) {
            usage();
        }
        Properties proplic = new Properties();

        // The license's ServerFramework module can switch failover off: BEFailOver=false, in any
        // case, overrides the argument. If an exception occurs, it is printed and proplic stays
        // the empty Properties created above.
        try {
            wd = Wield.getInstance();
            proplic = wd.getModuleProperties("ServerFramework");
            if (proplic != null) {
                String str = (String) proplic.get("BEFailOver");

                if (str != null && str.equalsIgnoreCase("false")) {
                    NmsMainBE.failOver = false;
                    InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BEServerData data = new BEServerData();
        // BEFailOverManager decides the role. The result is stored as text in startupProp so a
        // StartUpAction can read it.
        boolean primaryRole = BEFailOverManager.getInstance().isPrimaryRole();
        startupProp.put("primaryrole", "" + primaryRole);
        String bfo = "";
        // A standby asks the primary's GenericBEAPI for its NMS_BE_FAILOVER setting. If that call
        // fails, bfo stays "" and cannot trigger the shutdown below.
        if (primaryRole == false) {
            try {
                GenericBEAPI api = BEFailOverManager.getInstance().getGenericAPIFromPrimayHost();

                BEServerContext svrContext = api.getBEServerContext();

                bfo = svrContext.getProperty("NMS_BE_FAILOVER");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // && binds tighter than ||. The process exits when it is a standby with failover off
        // locally, or when the primary reported failover "false". Example: a standby with failover
        // on whose primary says "false" still exits with status 0.
        if (primaryRole == false && NmsMainBE.failOver == false || bfo.equalsIgnoreCase("false")) {

            // Only the message differs when the license forbids failover. Both paths exit with
            // status 0.
            if (proplic != null && "false".equalsIgnoreCase((String) proplic.get("BEFailOver"))) {
                SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down."));

                NmsLogMgr.MISCERR.log(
                        NmsUtil.GetString(
                                "Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down."),
                        1);

                System.exit(0);
            }
            SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server and hence shutting down."));
            System.exit(0);
        }
        if (primaryRole == true) {
            // TCP records be_port, any other transport records -1. Example: TCP with be_port 0 and
            // a server socket on local port 2000 records 2000.
            int port = (proto.equalsIgnoreCase("TCP")) ? be_port : -1;
            port = (port == 0) ? PureServerUtilsBE.serverSocketBE.getLocalPort() : port;
            int rmiPort = NmsUtil.getRegistryPort();

            String address = null;

            // SocketUtil's configured host wins. Otherwise the local IP address is used. If that
            // lookup fails, address stays null and is stored as is.
            address = SocketUtil.getServerHost();

            try {
                if (address == null) {
                    address = java.net.InetAddress.getLocalHost().getHostAddress();
                }
            } catch (java.net.UnknownHostException uhe) {
                uhe.printStackTrace();
            }

            data.setHostAddress(address);
            data.setBePort(port);
            data.setRmiRegPort(rmiPort);

            // The primary's host, back-end port and RMI registry port are handed to
            // BEFailOverManager before any process starts.
            BEFailOverManager.getInstance().makeDBEntryForPrimary(data);

        }
        // The keep-alive monitor starts for both roles, before the role branches below.
        KeepAliveMonitor.startMonitor();
        if (NmsMainBE.failOver) {

            // Same port rule as the primary branch. The standby also reports these ports to the
            // primary and stores them in data before takeover.
            int port = (proto.equalsIgnoreCase("TCP")) ? be_port : -1;
            port = (port == 0) ? PureServerUtilsBE.serverSocketBE.getLocalPort() : port;
            int rmiPort = NmsUtil.getRegistryPort();

            // A standby describes itself to the primary. It sends the host name, web server port,
            // back-end and RMI ports, JVM SNMP and JMX ports when non-empty, NAT name and port
            // when set, OS and VM details, version string, address and current heap size.
            if (primaryRole == false) {

                Properties standbyProps = new Properties();
                String standbyHost = null;
                try {
                    standbyHost = java.net.InetAddress.getLocalHost().getHostName();
                } catch (java.net.UnknownHostException uhe) {
                    uhe.printStackTrace();
                }
                standbyProps.setProperty("HOSTNAME", standbyHost);
                // Webserver port
                String webserverport = System.getProperty("webserver.port");
                if (webserverport != null) {
                    standbyProps.setProperty("WEBSERVER_PORT", webserverport);
                }
                standbyProps.setProperty("NMSBEPORT", Integer.toString(port));
                standbyProps.setProperty("RMI_REG_PORT", Integer.toString(rmiPort));

                // JVM Parameters for SNMP and JMX
                String jvmSNMPPort = System.getProperty("com.sun.management.snmp.port");
                if (jvmSNMPPort != null && jvmSNMPPort.equals("") == false) {
                    standbyProps.setProperty("BE_JVM_SNMP_PORT", jvmSNMPPort);
                }
                String jvmJMXPort = System.getProperty("com.sun.management.jmxremote.port");
                if (jvmJMXPort != null && jvmJMXPort.equals("") == false) {
                    standbyProps.setProperty("BE_JVM_JMX_PORT", jvmJMXPort);
                }
                // NAT information
                String nat_name = System.getProperty("NAT_NAME");
                String nat_port = System.getProperty("NAT_PORT");
                if (nat_name != null) {
                    standbyProps.setProperty("NAT_NAME", nat_name);
                }
                if (nat_port != null) {
                    standbyProps.setProperty("NAT_PORT", nat_port);
                }

                // JVM parameters
                java.lang.management.OperatingSystemMXBean osMXBean = java.lang.management.ManagementFactory
                        .getOperatingSystemMXBean();
                standbyProps.setProperty("OSArch", osMXBean.getArch());
                standbyProps.setProperty("OSName", osMXBean.getName());
                standbyProps.setProperty("OSVersion", osMXBean.getVersion());
                standbyProps.put("Processor", String.valueOf(osMXBean.getAvailableProcessors()));

                java.lang.management.RuntimeMXBean rtMXBean = java.lang.management.ManagementFactory.getRuntimeMXBean();
                standbyProps.put("VMName", rtMXBean.getVmName());
                standbyProps.put("VMVendor", rtMXBean.getVmVendor());
                standbyProps.put("VMVersion", rtMXBean.getVmVersion());

            // WebNMS Version
            standbyProps.setProperty("WebNMSVersion", NmsUtil.GetString("WebNMS Version x.x"));
            // Hostaddress information

            String hostAddr = System.getProperty("nms.server.host");
                if (hostAddr == null) {
                    try {
                        hostAddr = java.net.InetAddress.getLocalHost().getHostAddress();
                    } catch (java.net.UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                standbyProps.setProperty("HOSTADDRESS", hostAddr);
                // Runtime.totalMemory is the heap currently reserved by the JVM, in bytes. It is
                // not the maximum heap.
                standbyProps.setProperty("TotalMemory", new Long((Runtime.getRuntime()).totalMemory()).toString());
                BEFailOverManager.getInstance().registerToPrimaryServer(standbyProps);

            }
            // The two stream entries are removed from the system properties only when they are
            // present.
            Properties prop = System.getProperties();
            PrintStream so = (PrintStream) prop.get("sysout.stream");
            if (so != null) {
                prop.remove("sysout.stream");
            }
            PrintStream se = (PrintStream) prop.get("syserr.stream");
            if (se != null) {
                prop.remove("syserr.stream");
            }

            // Prints only for the primary. printStartupMessage returns silently for a standby.
            printStartupMessage(primaryRole);
            if (primaryRole == true) {
                // The primary completes its failover bookkeeping before its processes and APIs
                // start.
                BEFailOverManager.getInstance().doPrimaryTasks(data);
                startNMSProcesses();
            } else {
                SystemUtil.cout.println("");
                data.setBePort(port);
                data.setRmiRegPort(rmiPort);
                // With hot standby enabled, a subset of processes starts now. startNMSProcesses
                // later starts only the rest through processes_small.
                if (NmsUtil.isHotStandbyEnabled()) {
                    startHotStandbyProcesses();
                }

                // A true result turns this standby into the primary. False prints an error and
                // exits with status 5.
                if (BEFailOverManager.getInstance().doFailOver(data) == true) {
                    try {
                        Runtime rt = Runtime.getRuntime();
                        // The standby shutdown hook is removed so it does not run when this
                        // process, now primary, later shuts down. A failure here is only reported.
                        rt.removeShutdownHook(StandbyShutDownHook.getInstance());
                    } catch (Exception sht) {
                        System.err.println(NmsUtil.GetString("Exception while removing standby shutdown hook.")
                                + sht.getMessage());
                    }
                    data.setBePort(port);
                    data.setRmiRegPort(rmiPort);
                    BEFailOverManager.getInstance().makePrimary(data);
                    startNMSProcesses();
                } else {
                    SystemUtil.cerr.println(NmsUtil.GetString("Problem in doing failover from StandBy mode."));
                    SystemUtil.cerr.println(
                            NmsUtil.GetString("Please report to nms-support@adventnet.com for more details"));
                    System.exit(5);
                }
                // After takeover the code waits until every registered module reports initialized
                // and pauses one more second before announcing the new primary's address.
                waitTillModulesInitialized();
                try {
                    Thread.sleep(1000);
                } catch (java.lang.InterruptedException ie) {
                    ie.printStackTrace();
                }
                System.out.println(NmsUtil.GetString("The new primary server is ") + data.getHostAddress());
                SystemUtil.cout.println(NmsUtil.GetString("The new primary server is ") + data.getHostAddress());
            }

        } else {
            // With failover off there is no role handling. The start message carries no role name
            // and the full process set starts directly.
            printStartupMessage(true);
            startNMSProcesses();
        }
    }

    /**
     * Runs the optional StartUpAction first, which may exit with status 5. It then either opens
     * the back-end socket and builds the process list, or finishes a hot-standby start. Next it
     * creates the server objects, binds the RMI APIs, arms the license scheduler and records JVM
     * details.
     */
    private static void startNMSProcesses() {
        callStartUpAction();
        // The socket is opened and the process list built here unless hot standby already did
        // both. In that case only the processes left out of the hot-standby subset are started.
        if (!NmsUtil.isHotStandbyEnabled() || processes_small == null) {
            if (proto.equals("RMI")) {
                PureServerUtilsBE.initializeServerSocketBE("RMI");
            } else {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ") + proto,
                        3);
                PureServerUtilsBE.initializeServerSocketBE(be_port);
            }
            // only if Smallnet is TRUE ie... BackEnd Listening port
            if (PureServerUtils.smallNet) {
                processes_small = new BeginSmallProcess("NmsProcessesBE.conf");
            }
        } else {
            processes_small.startRemainingProcesses();
        }
        // These constructors are called for their side effects. The instances are not kept.
        new GenericServerBE();
        new LogSessionBE();

        /*
         * Creation and Initialisation for event and Severity objects
         */

        new NotificationBEServer();
        new PrintMessage();

        // Binding happens after the server objects above exist, so the looked-up APIs are
        // available to register.
        NmsMainBE.bindAPIs();
        // starting License Scheduler
        String name = "License Scheduler";
        try {
            String expDate = wd.getEvaluationExpiryDate();
            String userType = wd.getUserType();

            // Only for Registred core user
            if (expDate.equals("never") && userType.equals("R")) {
                System.out.println(NmsUtil.GetString("Registered User - License Scheduler Not Started"));
            } else {
                Scheduler sch = Scheduler.createScheduler(name, 1);
                sch.start();

                LicenseExpiryHandler task = new LicenseExpiryHandler();

                // 1L forces long arithmetic, so the product cannot overflow int. Example: 30
                // evaluation days gives 31 × 86,400,000 = 2,678,400,000 ms from now for the expiry
                // task.
                long daysInMilliSec = (wd.getEvaluationDays() + 1L) * 24L * 60L * 60L * 1000L;
                long time = System.currentTimeMillis() + daysInMilliSec;
                sch.scheduleTask(task, time);
                System.out.println(NmsUtil.GetString("LICENSE SCHEDULER STARTED"));
            }
        } catch (Exception e) {
            System.err.println("Error while creating the license scheduler");
            e.printStackTrace();
        }
        collectJVMDetails();
    }

    /**
     * Builds a fresh Properties with OS, VM, JMX and SNMP ports, host name, address, version and
     * heap size, then replaces UpdateMaintainer.beJVMProps with it. Empty port properties are left
     * out. A failed host-name lookup only omits HOSTNAME.
     */
    public static void collectJVMDetails() {
        Properties jvmProps = new Properties();
        java.lang.management.OperatingSystemMXBean osMXBean = java.lang.management.ManagementFactory
                .getOperatingSystemMXBean();
        jvmProps.setProperty("OSArch", osMXBean.getArch());
        jvmProps.setProperty("Processor", new Integer(osMXBean.getAvailableProcessors()).toString());
        jvmProps.setProperty("OSName", osMXBean.getName());
        jvmProps.setProperty("OSVersion", osMXBean.getVersion());

        java.lang.management.RuntimeMXBean rtMXBean = java.lang.management.ManagementFactory.getRuntimeMXBean();
        jvmProps.setProperty("VMName", rtMXBean.getVmName());
        jvmProps.setProperty("VMVendor", rtMXBean.getVmVendor());
        jvmProps.setProperty("VMVersion", rtMXBean.getVmVersion());

        // JMX and SNMP port
        String jmxPort = System.getProperty("com.sun.management.jmxremote.port");
        String snmpPort = System.getProperty("com.sun.management.snmp.port");
        if (jmxPort != null && jmxPort.equals("") == false) {
            jvmProps.setProperty("JMX_Port", jmxPort);
        }
        if (snmpPort != null && snmpPort.equals("") == false) {
            jvmProps.setProperty("SNMP_Port", snmpPort);
        }
        // for updates module
        try {
            jvmProps.setProperty("HOSTNAME", java.net.InetAddress.getLocalHost().getHostName());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // WebNMS version
        jvmProps.setProperty("WebNMSVersion", NmsUtil.GetString("WebNMS Version x.x"));
        // nms.server.host takes precedence over the local IP address, as in the standby
        // registration.
        String hostAddr = System.getProperty("nms.server.host");
        if (hostAddr == null) {
            try {
                hostAddr = java.net.InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        jvmProps.setProperty("HOSTADDRESS", hostAddr);
        jvmProps.setProperty("TotalMemory", new Long((Runtime.getRuntime()).totalMemory()).toString());
        UpdateMaintainer.beJVMProps = jvmProps;

    }

    /**
     * Standby callers get no output. With failover on, the name is the quoted "Primary" label.
     * Otherwise the name is empty. The message ends without a newline so later module status
     * continues on the same console line.
     */
    private static void printStartupMessage(boolean primaryRole) {
        if (!primaryRole) {
            return;
        }
        String name = "";

        if (NmsMainBE.failOver) {
            name = NmsUtil.GetString("\"Primary\" ");
            if (!primaryRole) {
                name = NmsUtil.GetString("\"Hot Stand By\" ");
            }
        }
        String fullStr = "\n" + NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet") + " "
                + NmsUtil.GetString("WebNMS") + " " + name + NmsUtil.GetString("Server")
                + NmsUtil.GetString(" Modules, please wait ");
        SystemUtil.cout.print(fullStr);
    }
    /**
     * Prints the option synopsis and exits with status 1, so no caller ever continues past
     * usage().
     */
    private static void usage() {
        System.err.println(new StringBuilder().append(NmsUtil.GetString("usage:  ")).append("NmsMainBE")
                .append(" [NATIVE_PING true/false]").append(" [BE_FE TCP/RMI]")
                .append(" [NMS_BE_PORT back_end_port_num] ").append(" [COUNTRY country_code] ")
                .append(" [LANGUAGE language_code]").append(" [SERVICE true/false]").append(" [USERS_DIR userDir]")
                .append(" [ROOT_DIR rootDir]").toString());

        System.exit(1);
    }


    /**
     * Each API is bound in its own try block. A failure is reported through MISCERR.fail and the
     * remaining bindings are still attempted. A null object is skipped without binding.
     */
    private static void bindAPIs() {
        // Bind SeverityAPI
        try {
            Remote sevAPI = (Remote) NmsUtil.getAPI("SeverityAPI");
            if (sevAPI != null) {
                RMIUtil.bindObjectInRegistry(sevAPI, "SeverityAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting SeverityAPI "), e);
        }
        // Bind GenericBEAPI
        try {
            Remote genbeapi = GenericBEAPIImpl.getInstance();
            if (genbeapi != null) {
                RMIUtil.bindObjectInRegistry(genbeapi, "GenericBEAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting GenericBEAPI "), e);
        }
        // Bind ShutDownAPI
        try {
            Remote shutdownapi = ShutDownAPIImpl.getInstance();
            if (shutdownapi != null) {
                RMIUtil.bindObjectInRegistry(shutdownapi, "ShutDownAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting ShutDownAPI "), e);
        }

    }

    /**
     * Polls webNMSModulesStarted every 100 ms, then scans runProcessModules. The first
     * uninitialized module causes a one-second sleep and a fresh scan. The method returns only
     * after a full pass finds every module initialized, with no timeout. An empty table returns at
     * once.
     */
    private static void waitTillModulesInitialized() {
        while (true) {
            if (NmsUtil.webNMSModulesStarted == false) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                continue;
            }

            boolean notComplete = false;
            Enumeration e = NmsUtil.runProcessModules.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                RunProcessInterface rpi = (RunProcessInterface) NmsUtil.runProcessModules.get(key);

                if (rpi.isInitialized() == false) {
                    notComplete = true;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ee) {
                    }
                    break;
                }
            }
            if (notComplete == false) {
                return;
            }
        }

    }


    /**
     * The full check runs only when no handle was supplied. A missing Wield instance exits with
     * status 0, and so does validation that leaves isBare false. ClientLicenseReader reads its
     * info in both cases.
     */
    private static void doLicenseCheck() {
        if (NmsMainBE.wd == null) {
            NmsMainBE.wd = Wield.getInstance();
            if (NmsMainBE.wd == null) {
                SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
                System.exit(0);
            }

            wd.setLocale(NmsUtil.language, NmsUtil.country);
            wd.setBundleName("launcher");
            wd.setSearchPath("html");
            wd.validateInvoke(NmsUtil.GetString("Product Name"), PureUtils.rootDir, true);
            if (!(wd.isBare())) {
                System.exit(0);
            }
        }
        ClientLicenseReader clr = ClientLicenseReader.getSingletonInstance();
        clr.readInfo();
    }

    private static void showLicenseDetails() {
        boolean toShow = true;
        boolean log = false;
        String corbaS = null;
        String tl1 = null;
        String corbaN = null;
        String jmx = null;
        String prov = null;

        String val = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;

        // showLicenseDetails has two parts. The first prints and logs one license line. The second
        // logs modules the license disables and notes any whose setting is missing.
        String licType = wd.getLicenseTypeString();
        String usrName = wd.getUserName();
        String compName = wd.getCompanyName();
        String prodName = wd.getProductName();
        String editionType = wd.getProductCategoryString();

        // Only "false" suppresses the license line. A missing parameter leaves it shown.
        String sl = NmsUtil.getParameter("SHOW_LICENSE_DETAILS");
        if (sl != null) {
            if (sl.equals("false")) {
                toShow = false;
            }
        }
        /*
         * showing License details in the Console and the log
         *
         */
        if (licType != null && usrName != null && compName != null && prodName != null) {
            // The line is shown only when all four license strings and the edition are non-null
            // and the user type is neither "RT" nor "T".
            if (!wd.getUserType().equals("RT")) {
                if (toShow && editionType != null) {
                    if (!wd.getUserType().equals("T")) {
                        // Placeholders {0} to {4} are filled in order with edition, license type,
                        // user, company and product.
                        String licStr = MessageFormat.format(
                                NmsUtil.GetString(
                                        "This {0} edition of AdventNet Web NMS is of {1} license type and has been licensed to {2} in {3} for {4}."),
                                new String[] { editionType, licType, usrName, compName, prodName, });
                        SystemUtil.cout.print("\n" + licStr + "\n");
                        NmsLogMgr.MISCUSER.log(licStr, 1);
                    }
                }
            }
        }
        // toShow is reused for LOG_NOTSUPPORTED_MODULES, which only controls the disabled-module
        // list, not the "not available" messages.
        toShow = true;
        String sm = NmsUtil.getParameter("LOG_NOTSUPPORTED_MODULES");
        if (sm != null) {
            if (sm.equals("false")) {
                toShow = false;
            }
        }
        /*
         * showing license details for disabled modules.
         *
         */
        Properties prop = wd.getModuleProperties("SouthBound");

        // A whole group missing from the license marks all its modules disabled but does not set
        // log. A module explicitly "false" both marks it and sets log. A missing key produces a
        // "not available" message instead.
        if (prop != null) {
            val = prop.getProperty("CORBASouthBound");
            if (val != null) {
                if (val.equals("false")) {
                    log = true;
                    corbaS = "CORBASouthBound";
                }
            } else {
                str3 = NmsUtil.GetString("The information about") + " CORBASouthBound "
                        + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
            val = null;
            val = prop.getProperty("TL1SouthBound");
            if (val != null) {
                if (val.equals("false")) {
                    log = true;
                    tl1 = "TL1SouthBound";
                }
            } else {
                str4 = NmsUtil.GetString("The information about") + " TL1SouthBound "
                        + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }

        } else {
            corbaS = "CORBASouthBound";
            tl1 = "TL1SouthBound";
        }
        prop = wd.getModuleProperties("NorthBound");
        val = null;
        if (prop != null) {
            val = prop.getProperty("CORBANorthBound");
            if (val != null) {
                if (val.equals("false")) {
                    log = true;
                    corbaN = "CORBANorthBound";
                }
            } else {
                str5 = NmsUtil.GetString("The information about") + " CORBANorthBound "
                        + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
            val = null;
            val = prop.getProperty("JMXAgent");
            if (val != null) {
                if (val.equals("false")) {
                    log = true;
                    jmx = "JMX Agent";
                }
            } else {
                str6 = NmsUtil.GetString("The information about") + " JMX Agent "
                        + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        } else {
            corbaN = "CORBANorthBound";
            jmx = "JMX Agent";
        }
        prop = wd.getModuleProperties("Provisioning");
        val = null;
        if (prop != null) {
            val = prop.getProperty("Provisioning");
            if (val != null) {
                if (val.equals("false")) {
                    log = true;
                    prov = "Provisioning";
                }
            } else {
                str7 = NmsUtil.GetString("The information about") + " Provisioning "
                        + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }

        } else {
            prov = "Provisioning";
        }

        // The list prints only when some module was explicitly "false". Example: SouthBound
        // missing and CORBANorthBound=false list CORBASouthBound, TL1SouthBound and
        // CORBANorthBound.
        if (toShow && log) {
            NmsLogMgr.MISCUSER.log(
                    NmsUtil.GetString("License File information : - The following modules are disabled,"),
                    1);
            if (corbaS != null) {
                NmsLogMgr.MISCUSER.log("               " + corbaS, 1);
            }
            if (tl1 != null) {
                NmsLogMgr.MISCUSER.log("               " + tl1, 1);
            }
            if (prov != null) {
                NmsLogMgr.MISCUSER.log("               " + prov, 1);
            }
            if (corbaN != null) {
                NmsLogMgr.MISCUSER.log("               " + corbaN, 1);
            }
            if (jmx != null) {
                NmsLogMgr.MISCUSER.log("               " + jmx, 1);
            }
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Please contact AdventNet for further details."),
                    1);
        }
        // "Not available" messages are logged whenever they were built, regardless of toShow or
        // log.
        if (str3 != null) {
            NmsLogMgr.MISCUSER.log(str3, 1);
        }
        if (str4 != null) {
            NmsLogMgr.MISCUSER.log(str4, 1);
        }
        if (str5 != null) {
            NmsLogMgr.MISCUSER.log(str5, 1);
        }
        if (str6 != null) {
            NmsLogMgr.MISCUSER.log(str6, 1);
        }
        if (str7 != null) {
            NmsLogMgr.MISCUSER.log(str7, 1);
        }

    }


    /**
     * The class name comes from the interfaces list under "StartUpAction". No entry means nothing
     * runs. Load or instantiation failures are printed and startup continues. The action receives
     * an unmodifiable view of startupProp, and a return value of 102 exits with status 5.
     */
    private static void callStartUpAction() {
        StartUpAction stAction = null;
        String classname = getClassName("StartUpAction");
        if (classname != null) {
            try {
                stAction = (StartUpAction) Class.forName(classname).newInstance();
            } catch (ClassNotFoundException ee) {
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction") + ee.getMessage());
                return;
            } catch (InstantiationException ee) {
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction") + ee.getMessage());
                return;
            } catch (IllegalAccessException ee) {
                System.err.println(NmsUtil.GetString("Error in loading StartUpAction" + ee.getMessage()));
                return;
            } catch (Exception ee) {
                System.err.println(
                        NmsUtil.GetString("Error in loading StartUpAction" + ee.getMessage()) + ee);
                ee.printStackTrace();
                return;
            }
            if (stAction != null) {
                Map map = Collections.unmodifiableMap(startupProp);
                int option = stAction.handleStartUp(map);
                // 102 asks the startup to quit
                if (option == 102) {
                    System.out.println("StartUp process quits");
                    System.exit(5);
                }
            }
        }
    }

    /**
     * Returns null when the interfaces list is null or has no entry for the key.
     */
    private static String getClassName(String str) {
        Properties ifcList = NmsUtil.loadInterfacesList();
        String className = null;
        if (ifcList != null) {
            className = (String) ifcList.get(str);
        }
        return className;
    }

    /**
     * Opens the back-end socket as startNMSProcesses would and starts only the hot-standby subset.
     * It then polls every 500 ms, printing a "[ Started ]" line once per module as each
     * initializes. Printed keys are remembered in PrintMessage.startedModulesList so no module is
     * announced twice.
     */
    private static void startHotStandbyProcesses() {

        if (proto.equals("RMI")) {
            PureServerUtilsBE.initializeServerSocketBE("RMI");
        } else {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ") + proto,
                    3);
            PureServerUtilsBE.initializeServerSocketBE(be_port);
        }
        String name = NmsUtil.GetString("\"Hot Stand By\" ");
        String fullStr = NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet") + " "
                + NmsUtil.GetString("WebNMS") + " " + name + NmsUtil.GetString("Server")
                + NmsUtil.GetString(" Modules, please wait \n\n");
        SystemUtil.cout.print(fullStr);
        // only if Smallnet is TRUE ie... BackEnd Listening port
        if (PureServerUtils.smallNet) {
            processes_small = new BeginSmallProcess("NmsProcessesBE.conf",
                    BEFailOverManager.getInstance().getHotStandbyProcesses());
        }
        while (true) {
            boolean processStarted = true;
            Enumeration e = NmsUtil.runProcessModules.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                RunProcessInterface rpi = (RunProcessInterface) NmsUtil.runProcessModules.get(key);
                if (rpi.isInitialized() == false) {
                    processStarted = false;
                } else {
                    if (PrintMessage.startedModulesList.contains(key) == false) {
                        PrintMessage.startedModulesList.addElement(key);
                        StringBuffer sb = new StringBuffer();
                        // The label is the key after its last dot, padded to 40 characters.
                        // Example: a key ending ".EventMgr" gives "Process : EventMgr" (18
                        // characters) plus 22 spaces.
                        int indexOfDot = key.lastIndexOf(".");
                        sb.append(NmsUtil.GetString("Process : ") + key.substring(indexOfDot + 1));
                        for (int i = sb.length(); i < 40; i++) {
                            sb.append(" ");
                        }
                        sb.append(" " + NmsUtil.GetString("[ Started ]") + " ");
                        SystemUtil.cout.println(sb.toString());
                    }
                }
            }
            // The loop ends only when every registered module is initialized and the registry size
            // equals the hot-standby list size. Otherwise it keeps polling.
            if (processStarted && NmsUtil.runProcessModules.size() == BEFailOverManager.getInstance()
                    .getHotStandbyProcesses().size()) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }
        // Tells the operator that the other modules start only after this standby becomes primary.
        fullStr = "\n" + NmsUtil
                .GetString("The non " + name + "Modules will be started once Standby Server takes over as the Primary Server.");
        SystemUtil.cout.println(fullStr);
    }
}
