package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The server's shared settings and helpers: the parameters of conf/serverparameters.conf, the
 * translated messages of html/EnglishToNative[_ll_CC].properties, the registry of module APIs,
 * the RMI registry, serialization helpers and the flags the modules share.
 */
public class NmsUtil
{
    /** Language and country of the messages; set from the parameters or the command line. */
    public static String language = "en";
    public static String country = "US";

    /** The program home as the tools set it; ends with a separator like PureUtils.rootDir. */
    public static String AIM_ROOT = PureUtils.rootDir;

    /** The database the server works on; set when the relational store starts. */
    public static RelationalAPI relapi = null;

    /** The server's scheduler, and the one the failover heart beats run on (initializeScheduler). */
    public static Scheduler scheduler = null;
    public static Scheduler schedulerForFailOver = null;

    /** Process modules started from the processes conf, by fully qualified class name. */
    public static Hashtable runProcessModules = new Hashtable();

    /** Set once every process module is launched, and once every one is initialized. */
    public static boolean webNMSModulesStarted = false;
    public static boolean webNMSModulesInitialized = false;
    /** True when this start found the database without the program's tables (CreateSchema made them). */
    private static boolean freshStart = false;

    /** SNMP timeout in seconds for the SNMP probes. */
    public static int SNMP_TIMEOUT = 5;

    public static boolean nativePing = false;
    public static boolean createUserDir = false;
    public static boolean isDBConnectionAlive = true;
    public static int keepalive_window_size = 30000;
    public static String localHostName = getLocalHostName();
    /** Class of a log handler that takes over logging; none by default. */
    public static String LOG_HANDLER_IMPL = null;
    public static SimpleDateFormat NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss:SSS a");

    /** Mail server settings by priority (1 is the primary); filled by loadMailServerSettings. */
    public static Map mailServerDetailsHash = new Hashtable();

    /*
     * Edition flags. Each edition comes with its licence; the licence check finds none, so no
     * edition is set.
     */
    public static boolean isOPM = false;
    public static boolean isOPMPLUS = false;
    public static boolean isOPMStandardEdition = false;
    public static boolean isOPMLiteEdition = false;
    public static boolean isOPMCentral = false;
    public static boolean isMSPEdition = false;
    public static boolean isMSPCentral = false;
    public static boolean isMSPProbe = false;
    public static boolean isRMMEdition = false;
    public static boolean isNetFlow = false;
    public static boolean isNetFlowDE = false;
    public static boolean isFWA = false;
    public static boolean isFWAStdEdition = false;
    public static boolean isFWADistributed = false;
    public static boolean isOpUtils = false;
    public static boolean isNCM = false;
    public static boolean isNCMEE = false;
    public static boolean isNDP = false;
    public static boolean isCIM = false;
    public static boolean isTOPOMAPPER = false;
    public static boolean isRackBuilder = false;
    public static boolean isVMManagerPlus = false;
    public static boolean isRemotePoller = false;
    public static boolean leeEnabled = false;
    public static boolean isLicensePopupTerminated = false;

    private static Properties serverParams = null;
    private static ResourceBundle bundle = null;
    private static final Hashtable apis = new Hashtable();
    private static final Hashtable cacheSizes = new Hashtable();
    private static int rmiLookUpPort = -1;
    private static boolean hotStandbyEnabled = false;
    private static int statusPollPingRetries = 0;
    private static int statusPollSnmpRetries = 0;
    private static int statusPollPingTimeout = 1;
    private static boolean statusPollDHCPCheck = true;
    private static boolean dhcpWithDDNS = false;

    private NmsUtil()
    {
    }

    // ---------------------------------------------------------------- server parameters

    /**
     * Reads conf/serverparameters.conf under the home: one parameter a line, its name, white
     * space and its value; lines starting with '#' are comments.
     */
    public static void readServerParams() throws IOException
    {
        Properties params = new Properties();
        BufferedReader reader = new BufferedReader(new FileReader(PureUtils.rootDir + "conf/serverparameters.conf"));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line);
                String name = st.nextToken();
                params.setProperty(name, line.substring(name.length()).trim());
            }
        }
        finally
        {
            reader.close();
        }
        serverParams = params;
    }

    /** The parameter's value from conf/serverparameters.conf, read on first use; null when absent. */
    public static String getParameter(String name)
    {
        if (serverParams == null)
        {
            try
            {
                readServerParams();
            }
            catch (IOException e)
            {
                serverParams = new Properties();
            }
        }
        return serverParams.getProperty(name);
    }

    /**
     * The interfaces list, conf/nmsInterfaces.conf: which class serves each plug-in interface
     * (key=class lines). Empty when the file is absent.
     */
    public static Properties loadInterfacesList()
    {
        Properties list = new Properties();
        File file = new File(PureUtils.rootDir + "conf/nmsInterfaces.conf");
        if (file.exists())
        {
            try
            {
                InputStream in = new FileInputStream(file);
                try
                {
                    list.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                System.err.println(GetString("Error in reading ") + file + " " + e);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- messages

    /** Loads the translations (a properties stream) that GetString uses from now on. */
    public static void initializeResourceBundle(InputStream stream) throws IOException
    {
        bundle = new PropertyResourceBundle(stream);
    }

    /** The translation of the key, or the key itself when there is none. */
    public static String GetString(String key)
    {
        if (bundle == null || key == null)
        {
            return key;
        }
        try
        {
            return bundle.getString(key);
        }
        catch (java.util.MissingResourceException e)
        {
            return key;
        }
    }

    // ---------------------------------------------------------------- module APIs and RMI

    public static CommonModuleAPI getAPI(String name)
    {
        return (CommonModuleAPI) apis.get(name);
    }

    public static void setAPI(String name, CommonModuleAPI api)
    {
        if (api == null)
        {
            apis.remove(name);
        }
        else
        {
            apis.put(name, api);
        }
    }

    /**
     * Whether the user may run the operation (on objects with the given properties, when not
     * null), as the authorization engine "NmsAuthEngineAPI" answers; false without the engine or
     * when it fails. The audit properties are the caller's record of the request.
     */
    public static boolean checkAuthorization(String userName, String operation, Properties prop)
    {
        AuthorizationEngine engine = (AuthorizationEngine) getAPI("NmsAuthEngineAPI");
        try
        {
            return engine != null && (prop == null ? engine.isAuthorized(userName, operation) : engine.isAuthorized(userName, operation, prop));
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(GetString("Exception while authorizing ") + userName, e);
            return false;
        }
    }

    public static boolean checkAuthorization(String userName, String operation, Properties prop, Properties auditProp)
    {
        return checkAuthorization(userName, operation, prop);
    }

    /**
     * The encryption the server's clients put their password in their ticket with, when they name
     * no CRYPTO_CLASS of their own: none, so the ticket carries the challenge key alone.
     */
    public static CryptoGraphAPI getCryptoGraphAPI()
    {
        return null;
    }

    /** The port of the RMI registry: the one set by setRmiLookUpPort, else 1099. */
    public static int getRegistryPort()
    {
        return rmiLookUpPort > 0 ? rmiLookUpPort : 1099;
    }

    public static void setRmiLookUpPort(int port)
    {
        rmiLookUpPort = port;
    }

    public static Remote lookupObjectInRegistry(String host, int port, String name) throws java.rmi.NotBoundException, java.net.MalformedURLException, java.rmi.RemoteException
    {
        return Naming.lookup("//" + host + ":" + port + "/" + name);
    }

    /** Looks the name up in the registry of the host, at the registry port. */
    public static Remote lookupObjectInRegistry(String host, String name) throws java.rmi.NotBoundException, java.net.MalformedURLException, java.rmi.RemoteException
    {
        return lookupObjectInRegistry(host, getRegistryPort(), name);
    }

    public static boolean isFreshStart()
    {
        return freshStart;
    }

    public static void setFreshStart(boolean fresh)
    {
        freshStart = fresh;
    }

    /** Removes the name from the module APIs and from the registry on this machine. */
    public static void unbindObjectFromRegistry(String name) throws Exception
    {
        apis.remove(name);
        Naming.unbind("//localhost:" + getRegistryPort() + "/" + name);
    }

    // ---------------------------------------------------------------- serialization

    public static byte[] serializeObject(Object object)
    {
        return CommonUtil.serializeObject(object);
    }

    public static Object deSerializeObject(byte[] data) throws IOException
    {
        return CommonUtil.deSerializeObject(data);
    }

    public static byte[] serializeProperties(Properties p) throws IOException
    {
        return serializeObject(p);
    }

    public static Properties deSerializeProperties(byte[] data) throws IOException
    {
        return (Properties) deSerializeObject(data);
    }

    public static byte[] serializeVector(Vector v) throws IOException
    {
        return serializeObject(v);
    }

    public static Vector deSerializeVector(byte[] data) throws IOException
    {
        return (Vector) deSerializeObject(data);
    }

    public static String[] deSerializeStringArray(byte[] data) throws IOException
    {
        return (String[]) deSerializeObject(data);
    }

    /**
     * Runs a class on the server as a program, for a client's menu: its public static main with
     * these arguments; the result is what it printed.
     */
    public static synchronized String invokeClass(String className, String[] args) throws Exception
    {
        Class cls = Class.forName(className.trim());
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream previous = System.out;
        System.setOut(new PrintStream(output, true));
        try
        {
            cls.getMethod("main", String[].class).invoke(null, (Object) (args == null ? new String[0] : args));
        }
        finally
        {
            System.setOut(previous);
        }
        return output.toString();
    }

    // ---------------------------------------------------------------- files and strings

    public static InputStream openFile(File file) throws IOException
    {
        return CommonUtil.openFile(file);
    }

    public static void setAIM_ROOT(String root)
    {
        AIM_ROOT = root;
    }

    /** Drops the control characters (such as the NULs of SNMP strings) and trims the rest. */
    public static String removeUnwantedChars(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (!Character.isISOControl(c))
            {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /** The custom views' matching rules (CustomViewUtility), which the filters share. */
    private static final com.adventnet.nms.fe.utils.CustomViewUtility MATCHER = new com.adventnet.nms.fe.utils.CustomViewUtility(null, null)
    {
    };

    /** Whether a value meets a criterion, as CustomViewUtility.checkString decides. */
    public static boolean checkString(String value, String criterion)
    {
        return checkString(value, criterion, false);
    }

    public static boolean checkString(String value, String criterion, boolean exactmatch)
    {
        synchronized (MATCHER)
        {
            return MATCHER.checkString(value, criterion, exactmatch);
        }
    }

    /** Whether a value meets one alternative of a criterion, as CustomViewUtility.checkOneString decides. */
    public static boolean checkOneString(String criterion, String value)
    {
        synchronized (MATCHER)
        {
            return MATCHER.checkOneString(criterion, value);
        }
    }

    /** The key of an entity within its owner; an entity without owner is its own key. */
    public static String getKey(String entity, String ownerName)
    {
        if (ownerName == null || ownerName.length() == 0)
        {
            return entity;
        }
        return entity + "\t" + ownerName;
    }

    // ---------------------------------------------------------------- start-up and database

    /** Reads the server parameters and starts the schedulers. */
    public static void init()
    {
        try
        {
            readServerParams();
        }
        catch (IOException e)
        {
            System.err.println(GetString("Error in reading serverparameters.conf ") + e);
        }
        initializeScheduler();
    }

    /** Starts the "main" scheduler and the failover one, once (thread counts from conf/threads.conf). */
    public static synchronized void initializeScheduler()
    {
        if (scheduler == null)
        {
            scheduler = Scheduler.createScheduler("main");
            scheduler.start();
        }
        if (schedulerForFailOver == null)
        {
            schedulerForFailOver = Scheduler.createScheduler("FailOver", 1);
            schedulerForFailOver.start();
        }
    }

    /** True while the calling thread works within a database transaction. */
    public static boolean isTransactionEnabled()
    {
        return relapi != null && relapi.isInTransaction();
    }

    /** Whether the database takes sub-queries in IN (...) conditions. */
    public static boolean isSubQuerySupported()
    {
        try
        {
            return relapi != null && relapi.getMetaData().supportsSubqueriesInIns();
        }
        catch (java.sql.SQLException e)
        {
            return false;
        }
    }

    /** Whether the database's driver takes batched updates. */
    public static boolean isBatchUpdateSupported()
    {
        try
        {
            return relapi != null && relapi.getMetaData().supportsBatchUpdates();
        }
        catch (java.sql.SQLException e)
        {
            return false;
        }
    }

    // ---------------------------------------------------------------- server state

    /**
     * True when another server already holds this machine's back-end port (NMS_BE_PORT, 2000 by
     * default); it says so on the console.
     */
    public static boolean isNMSRunning()
    {
        String value = InternalUtil.getInternalValue("NMS_BE_PORT");
        if (value == null)
        {
            value = getParameter("NMS_BE_PORT");
        }
        int port = 2000;
        try
        {
            if (value != null)
            {
                port = Integer.parseInt(value.trim());
            }
        }
        catch (NumberFormatException e)
        {
            // the default port
        }
        if (port <= 0)
        {
            return false;
        }
        try
        {
            new ServerSocket(port).close();
            return false;
        }
        catch (IOException e)
        {
            SystemUtil.cerr.println(GetString("Another instance of the server is running on port ") + port);
            return true;
        }
    }

    /**
     * The server's role, from the "serverRole" class of the interfaces list: 1 for a probe, 2 for
     * a central server, 0 for a server that stands alone.
     */
    public static int getServerRole()
    {
        String role = loadInterfacesList().getProperty("serverRole", "");
        if (role.indexOf("InitializeProbe") != -1)
        {
            return 1;
        }
        if (role.indexOf("InitializeCentral") != -1)
        {
            return 2;
        }
        return 0;
    }

    /** Whether secured values (such as SNMP communities) are stored encoded (STORE_ENCRYPTED_FORMAT). */
    public static boolean isStoreEncryptedFormat()
    {
        return "true".equalsIgnoreCase(getParameter("STORE_ENCRYPTED_FORMAT"));
    }

    /** True for a loopback address. */
    public static boolean isLocalHost(String address)
    {
        try
        {
            return InetAddress.getByName(address).isLoopbackAddress();
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /** True when the address is one of this machine's own. */
    public static boolean isResourceLocalHost(String address)
    {
        try
        {
            return java.net.NetworkInterface.getByInetAddress(InetAddress.getByName(address)) != null;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /*
     * Licence answers. The licence check finds no licence, so none of these grants anything.
     */

    public static boolean isValidLicense(String licenseType, String productVersion)
    {
        return false;
    }

    public static boolean isCompatibleLicense(String licenseType, String productType)
    {
        return false;
    }

    public static boolean isStandardLicenseAllowed(String productType, String licenseType)
    {
        return false;
    }

    public static boolean isOPMPlusLicenseAllowed(String productType, String licenseType)
    {
        return false;
    }

    public static boolean isOPMLiteLicenseAllowed(String productType, String licenseType)
    {
        return false;
    }

    public static boolean isUnlimitedEdition()
    {
        return false;
    }

    public static boolean IsFreeEdition()
    {
        return false;
    }

    public static boolean isHotStandbyEnabled()
    {
        return hotStandbyEnabled;
    }

    public static void setHotStandbyEnabled(boolean enabled)
    {
        hotStandbyEnabled = enabled;
    }

    public static int getStatusPollPingRetries()
    {
        return statusPollPingRetries;
    }

    public static void setStatusPollPingRetries(int retries)
    {
        statusPollPingRetries = retries;
    }

    public static int getStatusPollSnmpRetries()
    {
        return statusPollSnmpRetries;
    }

    public static void setStatusPollSnmpRetries(int retries)
    {
        statusPollSnmpRetries = retries;
    }

    public static int getStatusPollPingTimeout()
    {
        return statusPollPingTimeout;
    }

    public static void setStatusPollPingTimeout(int timeout)
    {
        statusPollPingTimeout = timeout;
    }

    public static boolean getStatusPollDHCPCheck()
    {
        return statusPollDHCPCheck;
    }

    public static void setStatusPollDHCPCheck(boolean check)
    {
        statusPollDHCPCheck = check;
    }

    public static boolean isDHCPWithDDNS()
    {
        return dhcpWithDDNS;
    }

    public static void setDHCPWithDDNS(boolean ddns)
    {
        dhcpWithDDNS = ddns;
    }

    /** "https" when the web server runs over SSL (the ssl.port property is set), else "http". */
    public static String getProtocolName()
    {
        return System.getProperty("ssl.port") != null ? "https" : "http";
    }

    /** The web server's port: the webserver.port property, else 9090. */
    public static String getWebServerPort()
    {
        return System.getProperty("webserver.port", "9090");
    }

    /** Reads conf/DBObjects.conf: the cache size of each store class, "name size" lines. */
    public static void setDBObjectsCacheSize() throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(PureUtils.rootDir + "conf/DBObjects.conf"));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line);
                if (line.trim().startsWith("#") || st.countTokens() < 2)
                {
                    continue;
                }
                String name = st.nextToken();
                cacheSizes.put(name, Integer.valueOf(st.nextToken()));
            }
        }
        finally
        {
            reader.close();
        }
    }

    /** The cache size set for the store class, -1 (no limit) when none is set. */
    public static int getCacheSize(String name)
    {
        Integer size = (Integer) cacheSizes.get(name);
        return size == null ? -1 : size.intValue();
    }

    /** Sends this JVM's output and errors to logs/stdout.txt and logs/stderr.txt under the home. */
    public static void setupStdOutErr()
    {
        File logs = new File(PureUtils.rootDir + "logs");
        logs.mkdirs();
        SystemUtil.cout.flush();
        try
        {
            System.setOut(new PrintStream(new FileOutputStream(new File(logs, "stdout.txt"), true), true));
            System.setErr(new PrintStream(new FileOutputStream(new File(logs, "stderr.txt"), true), true));
        }
        catch (IOException e)
        {
            System.err.println("Unable to write the logs under " + logs + " : " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- licence files

    /**
     * Copies the applied licence files of lib/ to keybkp/, from where CheckLicense restores them
     * when the licence file is found empty.
     */
    public static void doLicenseKeybkp()
    {
        String[] names = {"petinfo.dat", "product.dat", "AdventNetLicense.xml"};
        for (int i = 0; i < names.length; i++)
        {
            File file = new File(FileConstants.LIB_DIR + names[i]);
            try
            {
                if (file.exists())
                {
                    new File(FileConstants.LIC_KEYBKP_DIR).mkdirs();
                    java.nio.file.Files.copy(file.toPath(), new File(FileConstants.LIC_KEYBKP_DIR + names[i]).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            catch (IOException e)
            {
                System.err.println("Unable to back up the license file " + file + " : " + e.getMessage());
            }
        }
    }

    /**
     * Fills mailServerDetailsHash from the MailServer table: settings 1 (the primary), 2, … while
     * they are there.
     */
    public static void loadMailServerSettings()
    {
        mailServerDetailsHash.clear();
        Properties settings;
        for (int id = 1; (settings = com.adventnet.me.opmanager.server.util.RelationalMailServer.getInstance().getMailServerSettings(id)) != null; id++)
        {
            mailServerDetailsHash.put(id, settings);
        }
    }

    /** Once a registered licence is in, the evaluation licence goes. */
    public static void removeTrialUser()
    {
        new File(FileConstants.STANDARDEVALUATION_XML).delete();
    }

    /** A probe's key: the MOID of its Region object. */
    public static String getProbeKey()
    {
        try
        {
            java.sql.ResultSet rs = relapi.query("select MOID from ManagedObject where TYPE='Region'", true).getResultSet();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static String getLocalHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            return "localhost";
        }
    }
}
