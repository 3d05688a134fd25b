/*
 * Starts the back-end server process. main fixes the home directory and reads parameters and
 * key/value start options. It then checks the startup preconditions (status files under conf,
 * schema setup, license details) and works out this server's failover role before any module
 * starts. Static fields hold the port, protocol, failover flag, HTTPS flag and license handle;
 * main writes them and the helpers read them. A primary records itself and starts, a standby
 * registers with the primary and starts only after doFailOver succeeds, and with failover off the
 * server simply starts. When this server takes over from another, it stops that server first and,
 * once every module reports initialized, sends it a dofailover request.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.me.opmanager.server.MickeyInit;
import com.adventnet.me.opmanager.server.util.LicenseUtil;
import com.adventnet.me.opmanager.server.util.OpmStartupUtil;
import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.admin.BEServerData;
import com.adventnet.nms.admin.BackUpConf;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.StandbyShutDownHook;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.commonbe.NotificationBEServer;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CheckLicense;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FailOverUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.LogSessionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jdbc.CreateSchema;

/**
 * The WebNMS BackEnd Server launcher class. This is the launcher class for the BE process. This is responsible for
 * starting the BE, its services and modules, starts MickeyInit and Beginsmallprocess. Also will license check the BE
 */
public class NmsMainBE {

    /**
     * Kept as the string "true" or "false" rather than a boolean; only an exact SERVICE value of
     * "true" changes it, and it is later compared ignoring case to trigger the netstat step.
     */
    public static String service = "false";
    /**
     * Back-end transport. A case-insensitive "TCP" makes the recorded port be_port, and an exact
     * "RMI" makes startNMSProcesses open the RMI socket instead of a port.
     */
    private static String proto = "TCP";
    /**
     * Filled first from the NMS_BE_PORT parameter, then from the command line; 0 is later replaced
     * by freePort before the role is recorded.
     */
    private static int be_port = 0;
    private static final String progName = "NmsMainBE";
    /**
     * Either supplied by the two-argument main or filled lazily from Wield.getInstance() by
     * showLicenseDetails or doLicenseCheck, so those calls reuse one handle.
     */
    private static Wield wd = null;
    /**
     * True only when the one-argument main is the entry point; the two-argument overload clears it
     * so CreateSchema is not run.
     */
    private static boolean runCreateSchema = true;
    /**
     * Starts true and is set from NMS_BE_FAILOVER, but main later overwrites it with whether the
     * license has the FailOver add-on, and that value governs the rest of startup.
     */
    private static boolean failOver = true;
    /**
     * Decides the web protocol ("https" or "http") that this server records for itself and sends
     * to the primary.
     */
    private static boolean isHttpsEnabled = false;

    /**
     * Clears runCreateSchema before delegating, so this entry point starts the server with the
     * given license handle and skips schema creation.
     */
    public static void main(String[] args, Wield wd) {
        NmsMainBE.wd = wd;
        runCreateSchema = false;
        main(args);
    }

    /**
     * Starts the BackEnd process.
     *
     * @param args the start options for the server
     */
    public static void main(String[] args) {
        // An externally set trust store counts as HTTPS being on; otherwise the truststore file
        // under conf is used only when it exists and the startup settings report HTTPS enabled.
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (trustStore == null) {
            File trustStoreFile = new File(PureUtils.rootDir + "conf" + File.separator + "OpManager.truststore");
            OpmStartupUtil opmStartUpUtil = OpmStartupUtil.getInstance();
            boolean httpsEnabled = opmStartUpUtil.isHttpsEnabled();
            if (trustStoreFile.exists() && httpsEnabled) {
                isHttpsEnabled = true;
                System.setProperty("javax.net.ssl.trustStore", PureUtils.rootDir + "/conf/OpManager.truststore");
            }
        } else {
            isHttpsEnabled = true;
        }
        InternalUtil.setInternalProperty("SERVER_TYPE", "BE");
        // Renames only default-named threads such as "Thread-3", leaving any name given by a
        // caller.
        if (Thread.currentThread().getName().startsWith("Thread")) {
            Thread.currentThread().setName("NmsMainBE");
        }
        PureServerUtils.smallNet = true;
        int i, n = args.length;

        // An early pass that only settles rootDir and usersDir, so that CheckLicense.getInstance
        // and the NmsUtil.getParameter reads below run against the chosen home; every other option
        // is parsed in the second pass.
        for (i = 0; i < n; i++) {
            if (args[i].equals("ROOT_DIR")) {

                if (i + 1 < n) {
                    i++;
                    PureUtils.rootDir = args[i];
                    // Example: on Windows "C:\nms" becomes "C:\nms\" and then "C:/nms/"; on Unix
                    // "/opt/nms" becomes "/opt/nms/". A path that already ends in the separator is
                    // left as is, backslashes included.
                    PureUtils.rootDir = (new File(PureUtils.rootDir)).getAbsolutePath();

                    if (!PureUtils.rootDir.endsWith(File.separator)) {
                        PureUtils.rootDir += File.separator;
                        if (PureUtils.rootDir.indexOf("\\") != -1) {
                            PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                        }
                    }
                    PureUtils.usersDir = PureUtils.rootDir;
                }
            }
        }

        // Runs after rootDir is known and before any parameter is read.
        CheckLicense.getInstance();

        String dataStore = "";

        // set up the default values

        PureServerUtils.useJDBC = true;
        String s_val = null;
        // Parameter values are defaults only; the matching command-line options in the second pass
        // override them. Only this parameter source changes the JVM default locale, and only for
        // "en".
        s_val = NmsUtil.getParameter("NMS_BE_PORT");
        if (s_val != null) {
            be_port = Integer.parseInt(s_val);
        }

        s_val = NmsUtil.getParameter("COUNTRY");
        if (s_val != null) {
            NmsUtil.country = s_val;
        }

        s_val = NmsUtil.getParameter("LANGUAGE");
        if (s_val != null) {
            NmsUtil.language = s_val;
            if (s_val.equalsIgnoreCase("en")) {
                Locale.setDefault(Locale.US);
            }
        }

        s_val = NmsUtil.getParameter("BE_FE");
        if (s_val != null) {
            proto = s_val;
        }

        // parse the start options each of which
        // comes as a key value pair

        for (i = 0; i < n; i++) {
            // Every option needs a following value. A key given as the last argument, or any
            // unrecognised key, prints "Unknown option" and exits with status 1 through usage.
            if (args[i].equals("ROOT_DIR") && i + 1 < n) {
                i++;
                PureUtils.rootDir = args[i];
                PureUtils.rootDir = (new File(PureUtils.rootDir)).getAbsolutePath();
                if (!PureUtils.rootDir.endsWith(File.separator)) {
                    PureUtils.rootDir += File.separator;
                    if (PureUtils.rootDir.indexOf("\\") != -1) {
                        PureUtils.rootDir = PureUtils.rootDir.replace('\\', '/');
                    }
                }
                InternalUtil.setInternalProperty("ROOT_DIR", PureUtils.rootDir);
            } else if (args[i].equals("USERS_DIR") && i + 1 < n) {
                i++;
                PureUtils.usersDir = args[i];
                InternalUtil.setInternalProperty("USERS_DIR", PureUtils.usersDir);
            } else if (args[i].equals("NMS_BE_PORT") && i + 1 < n) {
                i++;
                try {
                    be_port = Integer.parseInt(args[i]);
                    // Zero is accepted: a port value of 0 is later replaced by a free port, which
                    // the BE server socket binds. A negative or non-numeric value exits through usage()
                    // before the property is recorded.
                    if (be_port < 0) {
                        throw new Exception("The NMS BE Port value should be a non negative integer");
                    }
                } catch (Exception e) {
                    System.err.println(NmsUtil.GetString("Invalid NMS_BE_PORT value.") + e);
                    usage();
                }
                // Records the raw argument text, so "0" is stored as given even though a free port
                // replaces be_port later.
                InternalUtil.setInternalProperty("NMS_BE_PORT", args[i]);
            } else if (args[i].equals("COUNTRY") && i + 1 < n) {
                i++;
                NmsUtil.country = args[i];
                InternalUtil.setInternalProperty("COUNTRY", NmsUtil.country);
            } else if (args[i].equals("LANGUAGE") && i + 1 < n) {
                i++;
                NmsUtil.language = args[i];
                InternalUtil.setInternalProperty("LANGUAGE", NmsUtil.language);
            } else if (args[i].equals("NATIVE_PING") && i + 1 < n) {
                // To set the native ping value
                i++;
                String nativePing = args[i];

                if (nativePing.equals("true")) {
                    NmsUtil.nativePing = true;
                }
                InternalUtil.setInternalProperty("NATIVE_PING", nativePing);
            } else if (args[i].equals("BE_FE") && i + 1 < n) {
                i++;
                proto = args[i];
                InternalUtil.setInternalProperty("BE_FE", proto);
            } else if (args[i].equals("SERVICE") && i + 1 < n) {
                i++;
                String ser = args[i];
                if (ser.equals("true")) {
                    service = "true";
                }
                InternalUtil.setInternalProperty("SERVICE", ser);
            } else // Fail over option
            if (args[i].equals("NMS_BE_FAILOVER") && i + 1 < n) {
                // Case and surrounding spaces are ignored: " True " gives true, and any other
                // value gives false. No internal property is set inside the loop; it is written
                // once after parsing.
                i++;
                if (args[i].trim().toLowerCase().equals("true")) {
                    failOver = true;
                } else {
                    failOver = false;
                }
            } else {
                // usage exits the JVM, so parsing never goes past a bad option.
                System.err.println(NmsUtil.GetString("Unknown option :") + args[i]);
                usage();
            }
        }
        // Always records NMS_BE_FAILOVER, so an absent option leaves "true" (the field default) in
        // the internal properties.
        if (failOver == true) {
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "true");
        } else {
            InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false");
        }
        FrameworkAPI.initializeResourceBundle();

        // The presence of SP.txt alone stops startup with status 1, before the schema or database
        // work below.
        File servicePack = new File(PureUtils.rootDir + "conf/SP.txt");
        if ((servicePack != null) && (servicePack.exists())) {
            System.err.println(NmsUtil.GetString("Configuration files  are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
            System.exit(1);
        }

        CreateSchema cs = null;
        // Only the one-argument entry runs this; a failing init is printed and startup goes on.
        // The connections it holds are closed after the replication check below.
        if (runCreateSchema) {
            cs = new CreateSchema();
            String[] p = {"NMS_HOME", PureUtils.rootDir};
            try {
                cs.init(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The modules read conf/ under AIM_ROOT: the home as settled above, with its separator (NmsUtil
        // copied it before ROOT_DIR was read, and CreateSchema sets it without the separator).
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);

        FrameworkAPI.init();

        // Setting the relevant server related params for both client and BE
        // side
        InitializeServer.setServerParams();
        showLicenseDetails();
        try {
            // A failure loading relational meta info is printed and does not stop startup.
            RelationalUtil.initMetaInfo();
        } catch (Exception e1) {
            System.err.println(NmsUtil.GetString("Excepion in meta "));
            e1.printStackTrace();
        }
        // Granting privileges to the MySQL user if the database is MySQL
        try {
            // Any failure here, such as a missing database_params.conf or an unresolvable host, is
            // swallowed and startup continues without the grant.
            String dbType = DBParamsParser.getInstance(new File(NmsUtil.AIM_ROOT + File.separator + "conf" + File.separator + "database_params.conf")).getDatabaseName();
            Properties serverProps = FailOverUtil.readServerPropsFile();
            if (serverProps != null && dbType.equals("MYSQL")) {
                // Getting the DB Server name, need to give grant privileges for this host
                String dbServerName = serverProps.getProperty("dbserver");

                // The grant is given for the canonical host name of the configured dbserver, not
                // for the name as written in the properties.
                String dbServerHostName = InetAddress.getByName(dbServerName).getCanonicalHostName();
                FailOverUtil.giveGrantPrivilegesForMysqlUser(dbServerHostName);
            }
        } catch (Exception e) {
        }

        // Check whether this is primary or standby server.
        File standbyserverProperties = new File(PureUtils.rootDir + "conf" + File.separator + "primaryserver.properties");
        // On a replicating server the license is copied from the primary first; the wait for
        // database sync happens only when the license has the FailOver add-on.
        if (FailOverUtil.getReplicationStatus()) {
            FailOverUtil.copyLicenseFromPrimary();

            // don't wait if the license is not failover....
            LicenseUtil lincense = LicenseUtil.getInstance();
            if (lincense.isAddonEnabled("FailOver")) {
                FailOverUtil.checkAndWaitForDataBaseSync();
            }
        }
        // cs is non-null only when CreateSchema ran in this process.
        if (cs != null) {
            cs.closeAllConnections();
        }
        // Example with rootDir "/opt/nms/": unset gives "/opt/nms/tomcat", "." gives "/opt/nms",
        // and "./web" gives "/opt/nms/web". Any other value, such as an absolute path, is kept
        // apart from the slash conversion below.
        if (System.getProperty("webserver.rootdir") == null) {
            String webrootdir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1) + File.separator + "tomcat";
            System.getProperties().put("webserver.rootdir", webrootdir);
        } else if (System.getProperty("webserver.rootdir").equals(".") || System.getProperty("webserver.rootdir").equals("./") || System.getProperty("webserver.rootdir").equals(".\\")) {
            String webrootdir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1);
            System.getProperties().put("webserver.rootdir", webrootdir);
        } else if (System.getProperty("webserver.rootdir").startsWith(".\\") || System.getProperty("webserver.rootdir").startsWith("./")) {
            String webrootdir = System.getProperty("webserver.rootdir").substring(1);
            // rootDir is normalised to end with a separator, so normally the first branch runs and
            // drops one separator to avoid a doubled one.
            if (PureUtils.rootDir.endsWith("/") || PureUtils.rootDir.endsWith("\\")) {
                webrootdir = PureUtils.rootDir.substring(0, PureUtils.rootDir.length() - 1) + webrootdir;
            } else {
                webrootdir = PureUtils.rootDir + webrootdir;
            }
            System.getProperties().put("webserver.rootdir", webrootdir);
        }
        // Converts every forward slash to the platform separator, whichever branch set the value.
        String webrootdir = System.getProperty("webserver.rootdir").replace('/', File.separator.charAt(0));
        System.getProperties().put("webserver.rootdir", webrootdir);
        // Only in service mode: runs the netstat command and pauses 500 ms before going on.
        if (service.equalsIgnoreCase("true")) {
            PureServerUtils.executeNetstatCommand();
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }


        // A JSP.txt with MANDATORY set to true (any case) exits with status 1; otherwise,
        // including when the key is absent, only a warning is printed and startup continues.
        File jspProps = new File(PureUtils.rootDir + "conf/JSP.txt");
        if (jspProps.exists()) {
            File jspFile = jspProps;
            // Reads the MANDATORY key from JSP.txt.
            String strMandatory = PureServerUtils.getValue(jspFile, "MANDATORY");
            if (strMandatory != null) {
                if (strMandatory.equalsIgnoreCase("true")) {
                    System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                    SystemUtil.cerr.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                    System.exit(1);
                }
            }
            System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool."));
        }

        // if something is wrong return

        if (i != n || !PureServerUtils.smallNet) {
            usage();
        }

        Properties sysProps = new Properties();

        // FailOver initialization
        try {
            LicenseUtil lincense = LicenseUtil.getInstance();
            // From here the license decides failOver. The NMS_BE_FAILOVER property can only be
            // lowered to "false" here, never raised, so an option of false with a licensed add-on
            // leaves failOver true but the property "false".
            failOver = lincense.isAddonEnabled("FailOver");
            if (!failOver) {
                InternalUtil.setInternalProperty("NMS_BE_FAILOVER", "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // FailOver specific initialization...
        BEServerData serverData = new BEServerData();
        // The role comes from the failover manager; a successful takeover below can switch it to
        // primary.
        boolean isPrimaryRole = BEFailOverManager.getInstance().isPrimaryRole();
        String failoverStatus = "";
        Properties standbyServerDetails = new Properties();


        // Becomes true only when the takeover below completes; it later triggers the dofailover
        // request to the other server.
        boolean isSuccess = false;

        /*
         * case: there is no record of primary in the BEFailOver table and
         * one of the standby server's latest data is there to continue.
         */
        if (!standbyserverProperties.exists() && !isPrimaryRole) {
            // Takeover path, taken when the primary properties file is missing and the role is not
            // primary. It copies conf files, reads the PRIMARY row details, asks that server to
            // stop, demotes its row to STANDBY, and makes this server primary.
            BufferedReader shutDownBufReader = null;
            try {
                BackUpConf backUpConf = new BackUpConf(serverData);
                backUpConf.copyConfFilesFromPrimary();
                System.out.println(" The conf files are successfully downloaded from the standbyserver..");
                standbyServerDetails = FailOverUtil.getPrimaryServerDetailsFromDB("PRIMARY", FailOverUtil.getDBStatement());
                // get the hostname and ports and then call the shutdownprocess URL of the remote web server...

                String remoteServerArgs[] = {"operation=shutdownprocess"};
                String hostname = standbyServerDetails.getProperty("HOST");
                String webserver_port = standbyServerDetails.getProperty("WEBSERVER_PORT");
                String webProtocol = standbyServerDetails.getProperty("WEBPROTOCOL");
                boolean isSSLEnabled = false;
                // equalsIgnoreCase throws if the row has no WEBPROTOCOL, which lands in the catch
                // below like any other failure.
                if (webProtocol.equalsIgnoreCase("https")) {
                    isSSLEnabled = true;
                }
                BEFailOverManager failOverManager = BEFailOverManager.getInstance();
                // Posts operation=shutdownprocess to the other server's web server; only the first
                // response line is read, and it is logged, not checked.
                shutDownBufReader = new BufferedReader(new InputStreamReader(failOverManager.sendRequestToRemoteWebServer(hostname, webserver_port, remoteServerArgs, "POST", isSSLEnabled)));
                String stopProcessResult = shutDownBufReader.readLine();
                System.out.println(" The standby server is stopped. stopProcessResult is " + stopProcessResult);

                isSuccess = true;
                isPrimaryRole = true;

                // mark the previous primary entry as STANDBY
                String sqlQuery = "update BEFailOver set  " + RelationalUtil.getAlias("SERVERROLE") + " = 'STANDBY' where " + RelationalUtil.getAlias("SERVERROLE") + " = 'PRIMARY'";
                // Demotes every row whose role is PRIMARY; this server's own primary row is
                // written afterwards by makeDBEntryForPrimary.
                NmsUtil.relapi.query(sqlQuery, true);
                shutDownBufReader.close();
                System.out.println(" The Primary server entry is updated successfully...");
            } catch (Exception e) {
                if (shutDownBufReader != null) {
                    try {
                        shutDownBufReader.close();
                    } catch (Exception closeEx) {
                    }
                }
                System.out.println(" Getting exception while calling shutdownprocess to the remoteserver. " + e);
                // On any failure in this path isPrimaryRole stays false, so the server goes on as
                // a standby and the failover-status check below applies.
                FailOverUtil.shutdownRemoteServer(true);
                e.printStackTrace();
            }
        }


        // If this server is standby, then check in the primary server, if this server is enabled for FailOver
        // If failover is not enabled in the primary server, then stop the server.
        if (!isPrimaryRole) {
            // If asking the primary fails, failoverStatus stays "" and the standby is not stopped
            // by the check below.
            try {
                failoverStatus = BEFailOverManager.getInstance().getNMSBEFailOverFromPrimaryHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only an explicit "false" from the primary stops a standby, with exit status 0.
        if (!isPrimaryRole && failoverStatus.equalsIgnoreCase("false")) {
            System.out.println("This copy of CalvoDex OpManager cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down. Please contact at support@vendor.example.");
            SystemUtil.cout.println(NmsUtil.GetString("nms.failover.license.notsupported"));
            System.exit(0);
        }


        // A missing port leaves serverData's web port unset; a non-numeric one is logged and
        // ignored.
        String localWebServerPort = System.getProperty("webserver.port");
        if (localWebServerPort != null) {
            try {
                serverData.setWebServerPort(Integer.parseInt(localWebServerPort));
                if (isHttpsEnabled) {
                    serverData.setWebProtocol("https");
                }
            } catch (Exception ex) {
                System.out.println(" Invalid WebServer Port. " + ex);
            }
        }

        // make the DB entry if this server is in the Primary role.
        if (isPrimaryRole) {
            // The recorded BE port is -1 under RMI, otherwise be_port. 0 is resolved to a free port,
            // which the BE server socket binds when it opens later.
            int portVal = -1;
            if (proto.equalsIgnoreCase("TCP")) {
                portVal = be_port;
            }
            if (portVal == 0) {
                portVal = be_port = freePort();
            }
            int rmiRegPort = NmsUtil.getRegistryPort();

            sysProps = null;

            serverData.setHostAddress(getLocalHostName());
            serverData.setBePort(portVal);
            serverData.setRmiRegPort(rmiRegPort);

            // Runs before the failover block, so a primary's row exists even when failover is not
            // licensed.
            BEFailOverManager.getInstance().makeDBEntryForPrimary(serverData);
        }

        // With TCP and be_port 0, the primary block has already stored the free port in be_port
        // (for example 52000), so this second resolution reuses 52000 instead of picking another
        // port.
        if (failOver) {
            String serverName = "";
            int portVal = -1;
            if (proto.equalsIgnoreCase("TCP")) {
                portVal = be_port;
            }
            if (portVal == 0) {
                portVal = be_port = freePort();
            }
            int rmiRegPort = NmsUtil.getRegistryPort();

            // A standby announces itself to the primary with host, web port, web protocol and BE
            // port; WEBSERVER_PORT is set only when the webserver.port property exists.
            if (!isPrimaryRole) {
                sysProps = new Properties();
                serverName = getLocalHostName();
                sysProps.setProperty("HOSTNAME", serverName);

                String webServerPort = System.getProperty("webserver.port");
                if (webServerPort != null) {
                    sysProps.setProperty("WEBSERVER_PORT", webServerPort);
                }
                if (isHttpsEnabled) {
                    sysProps.setProperty("WEBPROTOCOL", "https");
                } else {
                    sysProps.setProperty("WEBPROTOCOL", "http");
                }
                if (webServerPort != null) {
                    sysProps.setProperty("WEBSERVER_PORT", webServerPort);
                }

                sysProps.setProperty("NMSBEPORT", Integer.toString(portVal));
                BEFailOverManager failOverManager = BEFailOverManager.getInstance();
                failOverManager.registerToPrimaryServer(sysProps);
            }

            // Drops the sysout.stream and syserr.stream system properties, if present, before the
            // role-specific start.
            Properties prop1 = System.getProperties();
            if (prop1.get("sysout.stream") != null) {
                prop1.remove("sysout.stream");
            }
            if (prop1.get("syserr.stream") != null) {
                prop1.remove("syserr.stream");
            }


            // printStartupMessage returns at once for a standby, so the banner is printed only on
            // the primary path here.
            printStartupMessage(isPrimaryRole); // print the startup message, only for the primary server
            if (isPrimaryRole) {
                sysProps = null;

                serverData.setHostAddress(getLocalHostName());
                serverData.setBePort(portVal);
                serverData.setRmiRegPort(rmiRegPort);

                // Primary tasks run before the modules start.
                BEFailOverManager.getInstance().doPrimaryTasks(serverData);
                startNMSProcesses(); // starts the actual NMS
            } else {
                SystemUtil.cout.println(""); // printing empty line
                serverData.setBePort(portVal);
                serverData.setRmiRegPort(rmiRegPort);

                // make the server port and protocol...
                try {
                    serverData.setWebServerPort(Integer.parseInt(System.getProperty("webserver.port")));
                } catch (Exception ex) {
                    System.out.println(" Invalid WebServer port. So This cannot connect to remote server to download the conf file. " + ex);
                }
                if (isHttpsEnabled) {
                    serverData.setWebProtocol("https");
                } else {
                    serverData.setWebProtocol("http");
                }
                // The standby waits here on the failover manager; a true result means it has taken
                // over and must start as primary.
                boolean failOverResult = BEFailOverManager.getInstance().doFailOver(serverData);

                if (failOverResult) // do a startup without waiting for any events...
                {
                    // Remove the ShutDownHook on the StandBy Server Here.

                    try {
                        // The standby shutdown hook is removed before this server becomes primary.
                        // It is done through reflection on Runtime.removeShutdownHook(Thread), and
                        // any failure, such as the hook not being a Thread, is only printed.
                        Runtime runtime = Runtime.getRuntime();
                        Class beClass = Class.forName("java.lang.Runtime");
                        Method method = beClass.getMethod("removeShutdownHook", new Class[]{java.lang.Thread.class});


                        StandbyShutDownHook hook = StandbyShutDownHook.getInstance();
                        method.invoke(runtime, new Object[]{hook});

                    } catch (Exception exception) {
                        System.err.println(NmsUtil.GetString("Exception while removing standby shutdown hook.") + exception.getMessage());
                    }

                    // BE port, RMI registry port and web protocol are set again before
                    // makePrimary, so the recorded values match this server.
                    serverData.setBePort(portVal);
                    serverData.setRmiRegPort(rmiRegPort);

                    // make the server port and protocol...
                    try {
                        serverData.setWebServerPort(Integer.parseInt(System.getProperty("webserver.port")));
                    } catch (Exception e) {
                        System.out.println(" Exception while parsing webserver port. " + e);
                    }
                    if (isHttpsEnabled) {
                        serverData.setWebProtocol("https");
                    } else {
                        serverData.setWebProtocol("http");
                    }

                    BEFailOverManager.getInstance().makePrimary(serverData);
                    startNMSProcesses(); // starts the actual NMS
                } else {
                    SystemUtil.cerr.println(NmsUtil.GetString("Problem in doing failover from StandBy mode."));
                    SystemUtil.cerr.println(NmsUtil.GetString("Please report to opmanager-support@adventnet.com for more details"));
                    // A failed failover ends the process with status 5; no module has been
                    // started.
                    System.exit(5);
                }
                // Blocks until every registered module reports initialized, then pauses one more
                // second before announcing the new primary.
                waitTillModulesInitialized();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.out.println(NmsUtil.GetString("The new primary server is ") + serverData.getHostAddress());
                SystemUtil.cout.println(NmsUtil.GetString("The new primary server is ") + serverData.getHostAddress());
            }

        } else {
            printStartupMessage(true);
            startNMSProcesses(); // starts the actual NMS
        }
        // Only after a completed takeover: once the modules are up, the other server is told to
        // fail over and given the stored details as Properties.toString() text.
        if (isSuccess) {
            // call remote webserver with dofailover and send the remote Server details..
            BufferedReader shutDownBufReader = null;
            try {
                waitTillModulesInitialized();
                String remoteArgs[] = {"operation=dofailover", "beserverdata=" + standbyServerDetails.toString()};
                String hostname = standbyServerDetails.getProperty("HOST");
                String webserver_port = standbyServerDetails.getProperty("WEBSERVER_PORT");
                boolean isSSLEnabled = false;
                String remoteWebProtocol = standbyServerDetails.getProperty("WEBPROTOCOL");
                if (remoteWebProtocol.equalsIgnoreCase("https")) {
                    isSSLEnabled = true;
                }
                System.out.println(" host : " + hostname + " port " + webserver_port + " serr " + standbyServerDetails.toString());
                BEFailOverManager failOverManager = BEFailOverManager.getInstance();
                shutDownBufReader = new BufferedReader(new InputStreamReader(failOverManager.sendRequestToRemoteWebServer(hostname, webserver_port, remoteArgs, "POST", isSSLEnabled)));
                String failOverResults = shutDownBufReader.readLine();
                System.out.println(" The dofailover request is completed successfully. " + failOverResults);
                shutDownBufReader.close();
            } catch (Exception ex) {
                if (shutDownBufReader != null) {
                    try {
                        shutDownBufReader.close();
                    } catch (Exception closeEx) {
                    }
                }
                System.out.println(" Error while failover notification to the secondary server. The reason for the exception is " + ex);
                // A failed notification calls shutdownRemoteServer with false, unlike the shutdown
                // path above, which passes true; the server started here keeps running.
                FailOverUtil.shutdownRemoteServer(false);
                ex.printStackTrace();
            }
        }
    } // end of the main method

    /** A port that no socket holds now, for an NMS_BE_PORT of 0; 0 again if none can be had. */
    private static int freePort() {
        // try-with-resources closes the probe socket before returning, so the port is free again
        // when the BE server socket binds it.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The start order matters. The BE server socket opens first, then the handlers and SNMP. SNMP
     * is stored in PureServerUtils before MickeyInit reads the conf files. The process list,
     * notification server and message printer start next, and the RMI objects are bound last.
     */
    private static void startNMSProcesses() {

        // An exact, case-sensitive "RMI" picks the RMI socket; any other value, including "TCP",
        // opens a socket on be_port.
        if (proto.equals("RMI")) {
            PureServerUtilsBE.initializeServerSocketBE("RMI");
        } else {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ") + proto, 3);
            PureServerUtilsBE.initializeServerSocketBE(be_port);
        }

        GenericServerBE gBE = new GenericServerBE();

        LogSessionBE syncSession = new LogSessionBE();
        new AdminRequestHandler();
        String[] args = {"conf/", "conf/do/conf-files.xml"};

        // The SNMP API is started and given the JDBC driver, URL and credentials of
        // NmsUtil.relapi; a failure is printed and the process keeps going with this instance.
        SnmpAPI snmpapi = new SnmpAPI();
        try {

            snmpapi.start();

            snmpapi.initJdbcParams(NmsUtil.relapi.driverName, NmsUtil.relapi.url, NmsUtil.relapi.userName, NmsUtil.relapi.password);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Published before MickeyInit runs, so anything it starts can find the SNMP API.
        PureServerUtils.snmpAPI = snmpapi;
        new MickeyInit().callMain(args);

        // smallNet is set true at the start of main, so the process list in NmsProcessesBE.conf is
        // loaded here on that path.
        if (PureServerUtils.smallNet) {
            BeginSmallProcess smallProcess = new BeginSmallProcess("NmsProcessesBE.conf");
        }

        NotificationBEServer notificationInstance = new NotificationBEServer();

        // start print message
        PrintMessage pmsg = new PrintMessage();
        // Binding happens after every module object above is constructed.
        bindAPIs();
    }

    /**
     * A standby returns without printing; for a primary the banner adds the "Primary" label only
     * when failOver is set.
     */
    private static void printStartupMessage(boolean isPrimaryRole) {
        if (isPrimaryRole == false) {
            return;
        }
        String msg = "";
        if (failOver) {
            msg = NmsUtil.GetString("\"Primary\" ");
            if (isPrimaryRole == false) {
                msg = NmsUtil.GetString("\"Hot Stand By\" ");
            }
        }
        msg = "\n" + NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet") + " " + NmsUtil.GetString("WebNMS") + " " + msg + NmsUtil.GetString("Server") + NmsUtil.GetString(" Modules, please wait ");
        SystemUtil.cout.print(msg);
    } // end of printStartupMessage method

    /**
     * Prints the accepted options and always exits with status 1, so callers never continue after
     * it.
     */
    private static void usage() {
        System.err.println(NmsUtil.GetString("usage:  ") + progName + " [NATIVE_PING true/false]" + " [BE_FE TCP/RMI]" + " [NMS_BE_PORT back_end_port_num] " + " [COUNTRY country_code] " + " [LANGUAGE language_code]" + " [SERVICE true/false]" + " [USERS_DIR userDir]" + " [ROOT_DIR rootDir]");
        System.exit(1);
    }

    /**
     * Each API is bound in its own try block, so a failure exporting one is logged and the others
     * are still bound; a null instance is skipped.
     */
    private static void bindAPIs() {
        try {
            // The SeverityAPI object is looked up by name and must implement Remote; a failed cast
            // is caught and logged like a binding failure.
            Remote obj = (Remote) NmsUtil.getAPI("SeverityAPI");
            if (obj != null) {
                RMIUtil.bindObjectInRegistry(obj, "SeverityAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting SeverityAPI "), e);
        }
        try {
            GenericBEAPI obj_BE = GenericBEAPIImpl.getInstance();
            if (obj_BE != null) {
                RMIUtil.bindObjectInRegistry(obj_BE, "GenericBEAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting GenericBEAPI "), e);
        }
        try {
            ShutDownAPIImpl shutDownApi = ShutDownAPIImpl.getInstance();
            if (shutDownApi != null) {
                RMIUtil.bindObjectInRegistry(shutDownApi, "ShutDownAPI", true);
            }
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting ShutDownAPI "), e);
        }
    }

    /**
     * Polls every 100 ms until webNMSModulesStarted is set. Then it scans runProcessModules, and
     * on the first uninitialised module it sleeps one second and rescans from the start. It
     * returns only after a full pass finds all modules initialized, at once if the map is empty.
     */
    private static void waitTillModulesInitialized() {
        boolean somethingNotReady = false;
        while (true) {
            if (NmsUtil.webNMSModulesStarted == false) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                continue;
            }
            somethingNotReady = false;
            // Each value in runProcessModules must be a RunProcessInterface; another type fails
            // the cast.
            Enumeration keys = NmsUtil.runProcessModules.keys();
            String module = null;
            while (keys.hasMoreElements()) {
                module = (String) keys.nextElement();
                RunProcessInterface moduleInterface = (RunProcessInterface) NmsUtil.runProcessModules.get(module);
                if (!moduleInterface.isInitialized()) {
                    somethingNotReady = true;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                    break;
                }
            }
            if (somethingNotReady == false) {
                return;
            }
        }
    }

    /**
     * Does nothing once wd is set. Otherwise a missing license instance, or a validation that
     * leaves the instance not bare, exits with status 0.
     */
    private static void doLicenseCheck() {

        if (wd == null) {
            wd = Wield.getInstance();

            // without a license instance the server cannot continue
            if (wd == null) {
                SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
                System.exit(0);
            } else {
                wd.setLocale(NmsUtil.language, NmsUtil.country);
                wd.setBundleName("launcher");
                wd.setSearchPath("html");

                // Validation runs against the home directory and the "classes" folder with the
                // locale, bundle and search path set just above.
                wd.validateInvoke(NmsUtil.GetString("Product Name"), PureUtils.rootDir, true, "classes", true);
                if (!wd.isBare()) {
                    System.exit(0);
                } else {
                    // The relative path "classes/AddOn.xml" resolves against the working
                    // directory, not rootDir.
                    File addOnFile = new File("classes" + File.separator + "AddOn.xml");
                    Wield wield = Wield.getInstance();
                    // Add-ons are registered only when the user type is not "F" (any case) and the
                    // named module is absent from the license.
                    if (!wield.getUserType().equalsIgnoreCase("F")) {
                        if (!wield.isModulePresent("MSExchangeMonitoring")) {
                            if (addOnFile.exists()) {
                                System.out.println("Registering Add-On modules.");
                                Validation addOnValidation = Validation.getInstance();
                                addOnValidation.doValidation(".", "AddOn User", addOnFile.toString(), false);
                            }
                        }
                    }
                    // The add-on file is deleted whenever it exists, whether or not it was
                    // registered.
                    if (addOnFile.exists()) {
                        addOnFile.delete();
                    }
                }
            }
        }

    }

    /**
     * Prints the license summary and logs which optional modules the license disables or does not
     * mention. SHOW_LICENSE_DETAILS and LOG_NOTSUPPORTED_MODULES turn the two outputs off only
     * when set to exactly "false".
     */
    private static void showLicenseDetails() {

        boolean showLicenseOption = true;
        boolean isUnSupportedFilePresent = false;
        String corbaSouthBoundModule = null;
        String tl1SouthBoundModule = null;
        String corbaNorthBoundModule = null;
        String jmxAgentModule = null;
        String provisioningModule = null;
        String simpleSouthBoundModule = null;
        String corbaSouthBoundModuleMessage = null;
        String tl1SouthBoundModuleMessage = null;
        String corbaNorthBoundModuleMessage = null;
        String jmxAgentModuleMessage = null;
        String provisioningModuleMessage = null;


        if (wd == null) {
            wd = Wield.getInstance();
        }
        // Only types 0 and 1 get a label; any other type leaves lType null, which suppresses the
        // summary line below.
        int licenseType = wd.getLicenseType();
        String lType = null;
        if (licenseType == 0) {
            lType = "Standard";
        }
        if (licenseType == 1) {
            lType = "Professional";
        }
        String licenseName = wd.getUserName();
        String company = wd.getCompanyName();
        String productName = wd.getProductName();
        String productCat = wd.getProductCategoryString();

        String str = NmsUtil.getParameter("SHOW_LICENSE_DETAILS");
        if (str != null) {
            if (str.equals("false")) {
                showLicenseOption = false;
            }
        }

        // The summary needs every detail to be present and the user type to be neither "RT" nor
        // "T", plus a product category.
        if (lType != null && licenseName != null && company != null && productName != null && !wd.getUserType().equals("RT")) {
            if (showLicenseOption && productCat != null) {
                if (!wd.getUserType().equals("T")) {
                    String licenseDetailsMsg = MessageFormat.format(NmsUtil.GetString("This {0} edition of AdventNet Web NMS is of {1} license type and has been licensed to {2} in {3} for {4}."), new String[]{productCat, lType, licenseName, company, productName});
                    SystemUtil.cout.print("\n" + licenseDetailsMsg + "\n");
                    NmsLogMgr.MISCUSER.log(licenseDetailsMsg, 1);
                }
            }
        }

        boolean logUnsupportedModules = true;

        String strLogUnSupportMods = NmsUtil.getParameter("LOG_NOTSUPPORTED_MODULES");
        if (strLogUnSupportMods != null) {
            if (strLogUnSupportMods.equals("false")) {
                logUnsupportedModules = false;
            }
        }

        //Southbound -- start

        Properties props = wd.getModuleProperties("SouthBound");
        String moduleName = null;
        String moduleState = null;
        // Within a group, a module set to "false" is disabled and raises the flag, a missing
        // module gets a "not available" message, and any other value counts as enabled.
        if (props != null) {
            moduleName = "CORBASouthBound";
            moduleState = props.getProperty(moduleName);
            if (moduleState != null) {
                if (moduleState.equals("false")) {
                    isUnSupportedFilePresent = true;
                    corbaSouthBoundModule = moduleName;
                }
            } else {
                corbaSouthBoundModuleMessage = NmsUtil.GetString("The information about") + " " + moduleName + " " + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }

            moduleName = "TL1SouthBound";
            moduleState = props.getProperty(moduleName);
            if (moduleState != null) {
                if (moduleState.equals("false")) {
                    isUnSupportedFilePresent = true;
                    tl1SouthBoundModule = moduleName;
                }
            } else {

                tl1SouthBoundModuleMessage = NmsUtil.GetString("The information about") + " " + moduleName + " " + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        } else {
            // A group with no properties names all its modules as disabled but does not raise the
            // flag. Example: SouthBound absent and CORBANorthBound "false" log CORBASouthBound,
            // TL1SouthBound and CORBANorthBound; with nothing else false, nothing is logged.
            corbaSouthBoundModule = "CORBASouthBound";
            tl1SouthBoundModule = "TL1SouthBound";
        }

        //Southbound -- end

        props = wd.getModuleProperties("NorthBound");
        if (props != null) {
            moduleName = "CORBANorthBound";
            moduleState = props.getProperty(moduleName);
            if (moduleState != null) {
                if (moduleState.equals("false")) {
                    isUnSupportedFilePresent = true;
                    corbaNorthBoundModule = moduleName;
                }
            } else {

                corbaNorthBoundModuleMessage = NmsUtil.GetString("The information about") + " " + moduleName + " " + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }

            moduleName = "JMXAgent";
            moduleState = props.getProperty(moduleName);
            if (moduleState != null) {
                if (moduleState.equals("false")) {
                    isUnSupportedFilePresent = true;
                    jmxAgentModule = "JMX Agent";
                }
            } else {
                jmxAgentModuleMessage = NmsUtil.GetString("The information about") + " " + "JMX Agent" + " " + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        } else {
            corbaNorthBoundModule = "CORBANorthBound";
            jmxAgentModule = "JMX Agent";
        }
        //Northbound -- end
        props = wd.getModuleProperties("Provisioning");
        if (props != null) {
            moduleName = "Provisioning";
            moduleState = props.getProperty(moduleName);
            if (moduleState != null) {
                if (moduleState.equals("false")) {
                    isUnSupportedFilePresent = true;
                    provisioningModule = "Provisioning";
                }
            } else {
                provisioningModuleMessage = NmsUtil.GetString("The information about") + " " + "Provisioning" + " " + NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        } else {
            provisioningModule = "Provisioning";
        }

        // Disabled modules are logged in a fixed order: CORBA south, TL1 south, provisioning,
        // CORBA north, JMX agent.
        if (logUnsupportedModules && isUnSupportedFilePresent) {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("License File information : - The following modules are disabled,"), 1);
            if (corbaSouthBoundModule != null) {
                NmsLogMgr.MISCUSER.log("               " + corbaSouthBoundModule, 1);
            }
            if (tl1SouthBoundModule != null) {
                NmsLogMgr.MISCUSER.log("               " + tl1SouthBoundModule, 1);
            }
            if (provisioningModule != null) {
                NmsLogMgr.MISCUSER.log("               " + provisioningModule, 1);
            }
            if (corbaNorthBoundModule != null) {
                NmsLogMgr.MISCUSER.log("               " + corbaNorthBoundModule, 1);
            }
            if (jmxAgentModule != null) {
                NmsLogMgr.MISCUSER.log("               " + jmxAgentModule, 1);
            }
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Please contact AdventNet for further details."), 1);
        }

        // "Not available" messages are logged regardless of LOG_NOTSUPPORTED_MODULES.
        if (corbaSouthBoundModuleMessage != null) {
            NmsLogMgr.MISCUSER.log(corbaSouthBoundModuleMessage, 1);
        }
        if (tl1SouthBoundModuleMessage != null) {
            NmsLogMgr.MISCUSER.log(tl1SouthBoundModuleMessage, 1);
        }
        if (corbaNorthBoundModuleMessage != null) {
            NmsLogMgr.MISCUSER.log(corbaNorthBoundModuleMessage, 1);
        }
        if (jmxAgentModuleMessage != null) {
            NmsLogMgr.MISCUSER.log(jmxAgentModuleMessage, 1);
        }
        if (provisioningModuleMessage != null) {
            NmsLogMgr.MISCUSER.log(provisioningModuleMessage, 1);
        }
    }

    private static String getLocalHostName() {
        String hostName = FailOverUtil.getLocalHostName();

        if (LicenseUtil.getInstance().isAddonEnabled("FailOver")) {
            if (hostName.equalsIgnoreCase("localhost") || hostName.equals("127.0.0.1")) {
                JFrame frame = null;
                try {
                    // In a headless JVM, creating a JFrame throws and the frame stays null, so the
                    // warning goes to the console banner instead of a dialog.
                    frame = new JFrame();
                } catch (Exception ex) {
                    //Do Nothing.
                }
                if (frame != null) {
                    // The message dialog is modal and holds startup until it is dismissed; the
                    // frame itself is never shown.
                    JOptionPane.showMessageDialog(null, NmsUtil.GetString("Unable to get the hostname so failover won't happen properly. Please check and update the hostname."), "Information ", JOptionPane.INFORMATION_MESSAGE);
                    frame = null;
                } else {
                    SystemUtil.cout.println(" ******************************************************************** ");
                    SystemUtil.cout.println(NmsUtil.GetString("Unable to get the hostname so failover won't happen properly. Please check and update the hostname."));
                    SystemUtil.cout.println(" ******************************************************************** ");

                }
            }
        }
        return hostName;
    }
} // end of NmsMainBE class
