/*
 * Starts a front-end server process. It reads key/value pairs from the command line and checks
 * over RMI that the back end is reachable and ready, logging in first when the back end runs in
 * secure mode. It then downloads server files, merges each setting (command line first, then
 * server parameters, then a default), sets up logging, database access and the scheduler, opens
 * the client and server sockets, and binds the front-end APIs in the RMI registry. It runs as a
 * standalone process through main, or inside a shared JVM through callMain. callMain waits for the
 * other modules and then skips the back-end checks and environment setup. shutDown and the
 * failover callback rely on state that execute leaves in static and instance fields.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonfe.GenericFEAPIImpl;
import com.adventnet.nms.commonfe.NotificationProcessor;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.ConnectionFetcher;
import com.adventnet.nms.db.util.ConnectionFetcherImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.admin.ShutDownAPIFEImpl;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.fe.common.DownloadConfFiles;
import com.adventnet.nms.fe.common.NmsTreeAPIImpl;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityAPI;
import com.adventnet.nms.severity.SeverityAPIProxyImpl;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.CommonUtilHelper;
import com.adventnet.nms.util.ConfigReader;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.NmsCommonUtilServerImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RemoveStaleSessions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.adventnet.security.crypto.CryptoGraphAPI;
import com.adventnet.tools.sum.client.SUMClient;
import com.adventnet.util.NmsStringTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class starts the Front End of the WebNMS software.
 *
 */
public class NmsMainFE
    implements RunProcessInterface, ShutDownObserver, BEFailOverListener
{

    /**
     * TCP_protocol
     *
     */
    public static         String            proto  = "TCP";
    /**
     * TCP_protocol
     *
     */
    public static         String            BE_FE  = "TCP";
    /**
     * single JVM 
     *
     */
    public static         boolean           singleJVM = false;
    /**
     * <code>
     * LOGGING_CONFIG_FILENAME
     * </code>
     *
     */
    static final String LOGGING_CONFIG_FILENAME = "conf" + File.separator + "logging_parameters.conf";
    /**
     * <code>
     * SERVER_CONFIG_SEPARATOR
     * </code>
     *
     */
    static final String SERVER_CONFIG_SEPARATOR = "=";
    /**
     * program Name
     *
     */
    private static final String progName = "NmsMainFE";
    
    /**
     * Set by initializeGenericBEAPI while isBEStarted runs and read by isBESecure, so the
     * readiness check must come before the secure-mode check.
     */
    private GenericBEAPI beAPI = null;
    /**
     * Created only on the separate-process path of execute. downloadClientFilesFromBE and
     * postBEFailOverNotification use it, so both need that path to have run.
     */
    private static DownloadConfFiles dlconf=null;

    /**
     * Created in execute while the APIs are bound. shutDown calls deRegisterForUpdates on it with
     * the same "All" key.
     */
    private NotificationProcessor nfp = null;
	
	/**
	 * Filled from the CRYPTO_CLASS command-line pair. When set, the secure-mode login creates this
	 * class by reflection instead of asking NmsUtil for the crypto implementation.
	 */
	private static String cryptoClass = null;

    
    /** Creates new NmsMainFE */
  public NmsMainFE(){}

    /**
     * <code>
     * callMain
     * </code>
     *
     * @param    args
     *
     */
    public void callMain(String[] args){
         // A fixed five-second pause before polling begins.
         try {
          Thread.sleep(5000);
         } catch (InterruptedException ie) {
             ie.printStackTrace();
         }
        // Repeats until every other registered module reports that it is initialized, then runs
        // execute exactly once and leaves the loop.
        while(true){
           // Polls the global module-start flag every 100 ms.
           while(!NmsUtil.webNMSModulesStarted) {
              try {
                  Thread.sleep(100);
              } catch (Exception e) {}
           }
           boolean notComplete = false;
           // This class is skipped in the scan because its own isInitialized only becomes true
           // inside execute; counting it would make the loop wait forever.
           for (Enumeration e = NmsUtil.runProcessModules.keys() ; e.hasMoreElements() ;) {
               String key = (String) e.nextElement();
               RunProcessInterface rpi = (RunProcessInterface) NmsUtil.runProcessModules.get(key); 
               if (!(rpi instanceof NmsMainFE)) {
                    // At the first module that is not ready, the scan pauses one second and
                    // breaks, so the outer loop starts again from the flag check.
                    if (!rpi.isInitialized()) {
                        notComplete = true;
                        try{
                            Thread.sleep(1000);
                        } catch (Exception ee) {}
                        break;
                    }
                }
           }
           // singleJVM is set before execute so that execute skips the back-end lookup, the config
           // download, logging and database setup, and the SeverityAPI and ShutDownAPI bindings.
           if(!notComplete){
               singleJVM = true;
               execute(args);
               break;
           } 
        }
    }


    /**
     * Static flag behind isInitialized. execute sets it once the sockets are open, before the RMI
     * bindings are made.
     */
    public static boolean isStarted=false;
    /**
     * <code>
     * isStarted
     * </code>
     *
     */
    public boolean isInitialized() {
       return isStarted;
    }

    /**
     * <code>
     * main
     * </code>
     *
     * @param    args
     *
     */
    public static void main(String[] args)
    {
        // Marks the process as a front-end server before any setup runs. This path leaves
        // singleJVM false, so execute does the full standalone setup.
        InternalUtil.setInternalProperty("SERVER_TYPE","FE");
        NmsMainFE main = new NmsMainFE();
        main.execute(args);
    }
	
	private static void initializeRMICodeBaseProperty() {
        Properties systemProps	= System.getProperties();
        String rmiCodebase		= systemProps.getProperty("java.rmi.server.codebase");
        
        if (rmiCodebase != null) {
            rmiCodebase = rmiCodebase.replace('\"' , ' ');
            rmiCodebase = rmiCodebase.replace(',' , ' ');

            if (rmiCodebase.indexOf("file:///") >= 0) {
                try {
						String newCodeBase  = "";
						String token        = null;
						NmsStringTokenizer nsp = new NmsStringTokenizer(rmiCodebase, "file:///");
						while (nsp.hasMoreTokens()) {
								token = (nsp.nextToken()).trim();
								if (token.length() > 0) {
									String appendString = " ";
									File f = new File(token);
									if ( f.isDirectory() ) {
										appendString = "/ ";
									} 
									// Entries are separated by spaces. A directory ends in "/ "
									// and a file ends in " ".
									newCodeBase += "file:///" + f.getCanonicalPath() + appendString;
								}
						}

						/**
						 *	File.getCanonicalPath() returns the path with java.io.File.separatorChar as separator.
						 *  On Windows this is '\\', thus making it incompatible with RMI codeBase requirements.
						 *  Thus replace '\\' with '/', if present.
						 */
						newCodeBase			= newCodeBase.replace('\\', '/');
						// Replacing the system property makes later RMI exports use the normalized
						// codebase.
						systemProps.put("java.rmi.server.codebase", newCodeBase);
                
                } catch (Exception e) {
                    // If resolving any entry throws, the property gets the quote- and
                    // comma-cleaned string instead of the partly built one.
                    System.err.println( NmsUtil.GetString("Error while setting rmi code base") + e.getMessage());
                    /**
                     * on exception, use given value.
                     */
                    systemProps.put("java.rmi.server.codebase",rmiCodebase);
                }
            } else {
                /**
                 * Code has a jar file/URL and not a local path
                 */
                systemProps.put("java.rmi.server.codebase",rmiCodebase);
            }
        }
    }
    /**
	 * This method reads the EnglishToNative properties file from the html directory
	 * of the specified ROOT DIR and initializes the ResourceBundle.
     *
	 */
	private void tempResourceBundle() {
		// Tries the locale-specific bundle first and falls back to the plain one. With a default
		// locale of fr_FR it looks for EnglishToNative_fr_FR.properties, and if that file is
		// absent it uses EnglishToNative.properties.
		Locale sysLocale 			= Locale.getDefault();
		String s					= "EnglishToNative";
		String s1					= s+"_"+sysLocale+".properties";
		String s2					= s+".properties";
		File   file					= null;
		// A ROOT_DIR given on the command line wins over PureUtils.rootDir, so this must run after
		// readCommandLineArgs.
		Object tmpRootDirObj			= commandLineProps.get("ROOT_DIR");
		String path					= null;
		String tmpRootDir			= null;

		if ( tmpRootDirObj == null  ) {
			path = PureUtils.rootDir + "html";
		} else {
			// Separators become '/', so a root of C:\nms gives the folder C:/nms/html.
			tmpRootDir	= tmpRootDirObj.toString().replace(java.io.File.separatorChar , '/');

			/**
			 *	Append a path separator to the given rootDir.
			 */
			tmpRootDir  = tmpRootDir + "/";

			path		= tmpRootDir + "html";
		}

		file = new File(path, s1);
		if (! file.exists() ) {
			file = new File(path, s2);
		}

        InputStream stream = null;
		try{
			// A failure to open or load is logged and startup goes on; the finally block closes
			// the stream either way.
			stream = CommonUtil.openFile(file);
			NmsUtil.initializeResourceBundle(stream);
		}
		catch(Exception e){
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while initializing the resource bundle  "),e);
		}
        finally{
            try{
                if(stream!=null){
                    stream.close();
                }
            }
            catch(Exception e){
                System.err.println("Exception while closing the stream :"+ e);
            }
        }
	}
    /**
     * Default of 300000 ms. execute overrides it with RETRY_PERIOD_FOR_FAILOVER from the server
     * parameters or the command line, and a non-numeric value keeps the current one.
     */
    static long retry_period_for_failover = 300000;

  /**
   * Order matters throughout. Command-line pairs are read first because the resource bundle, the
   * back-end lookups and every getFinalValue call read them. The back end must be confirmed ready
   * before files are downloaded, and the sockets must be open before the APIs are bound.
   */
  private void execute(String[] args){
        
        PureServerUtils.useJDBC=true;
        readCommandLineArgs(args);
		
		if (commandLineProps.getProperty("CRYPTO_CLASS") != null) {
			cryptoClass = commandLineProps.getProperty("CRYPTO_CLASS");
		}
		
		// Read resource bundle from the specified rootDir.
		tempResourceBundle();

        // Only a standalone process needs to find and check a remote back end and set up its own
        // environment.
        if(!singleJVM) {
            // Stops at once if NmsUtil reports that a server is already running.
            if(NmsUtil.isNMSRunning()){
                System.exit(1);
            }
            initializeRMICodeBaseProperty();
            // isBEStarted quits on its own when the lookup fails. A false result means the back
            // end answered but is not ready, and that also ends startup.
            if(!isBEStarted()){
                printErrAndQuit("Back End Server not yet initialized so Front End Server quits.Please start the Front End Server after Back End Server gets initialized.");
            }
            // Must follow isBEStarted, because the secure-mode check reads the back-end API that
            // the readiness check stored.
            authenticateFEForBEInSecureMode();

            // Files are downloaded before serverparameters.conf is read. A read failure only
            // prints an error, and the getParameter-based lookups below carry on.
            NmsMainFE.dlconf=new DownloadConfFiles(args);
            NmsMainFE.dlconf.downloadServerFilesFromBE();
            try{
                NmsUtil.readServerParams();
            }catch(IOException exec){
                System.err.println("Error in reading serverparameters.conf ");
            }

            // ROOT_DIR precedence is command line over server parameter. If neither is set,
            // PureUtils.rootDir keeps its current value.
            String tmp = NmsUtil.getParameter("ROOT_DIR");

            if( commandLineProps.getProperty("ROOT_DIR") != null){
                tmp =  commandLineProps.getProperty("ROOT_DIR");
            }

            if(tmp != null)
            {
                PureUtils.rootDir=tmp;
                // A missing trailing separator is added. On Windows C:\nms becomes C:\nms\ and
                // then C:/nms/; backslashes are converted only when a separator had to be added.
                if(!(PureUtils.rootDir.endsWith(File.separator)))
			{
                    PureUtils.rootDir=PureUtils.rootDir+File.separator;
                    if(PureUtils.rootDir.indexOf("\\") != -1){
					PureUtils.rootDir = PureUtils.rootDir.replace('\\','/');
				}
			}
                // The users directory follows the resolved root.
                PureUtils.usersDir = PureUtils.rootDir;
            }

            // Country and language follow the same precedence, falling back to the current values.
            // The resource bundle is reloaded afterwards so that messages use them.
            NmsUtil.country = getFinalValue("COUNTRY",NmsUtil.country);
            NmsUtil.language = getFinalValue("LANGUAGE",NmsUtil.language);
            FrameworkAPI.initializeResourceBundle();

            //checking if the SP is applied and exiting if applied
            if(new File(PureUtils.rootDir,"conf/SP.txt").exists()){
                // The presence of conf/SP.txt under the root stops startup with exit status 1.
                System.err.println(NmsUtil.GetString("Configuration files are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
                System.exit(1);
            }
            String hostName = commandLineProps.getProperty("BE_HOST", "");
            // The port comes from the command line, then the server parameter, then 1099. The host
            // is the raw command-line value, or "" (this machine) when it is not given.
            int beRmiPort = getFinalValue("BE_RMI_REG_PORT",1099);
            // initializeSUM can end the process with status 0 when the smart update declines or
            // fails, and with status 1 if SP.txt appears after the update.
            initializeSUM(hostName,beRmiPort);
            // This flag is what starts BeginSmallProcess later in execute.
            PureServerUtils.smallNet = true;

            // Back-end host precedence is command line over server parameter, otherwise the
            // current be_host is kept.
            PureServerUtilsFE.be_host = getFinalValue("BE_HOST",PureServerUtilsFE.be_host);

            // BE_PORT precedence is command line over server parameter. A non-numeric value prints
            // the usage text, which exits the process because singleJVM is false here.
            String s = NmsUtil.getParameter("BE_PORT");

            if(commandLineProps.getProperty("BE_PORT") != null) {
                s =  commandLineProps.getProperty("BE_PORT");
            }
            if (s != null) {
                try {
                    int pp = (Integer.parseInt(s));

                    if (!singleJVM) {
                        InternalUtil.setInternalProperty("BE_PORT", s);
                    }
                    PureServerUtilsFE.be_port = pp;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    usage();
                }
            }

            // Uses the same precedence and 1099 fallback as beRmiPort above; a non-numeric value
            // also falls back to 1099.
            PureServerUtilsFE.be_registry_port = getFinalValue("BE_RMI_REG_PORT",1099);
            //checking if the SP is applied and exiting if applied
            if(new File(PureUtils.rootDir,"conf/SP.txt").exists()){
                System.err.println(NmsUtil.GetString("Configuration files are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
                System.exit(1);
            }
            // BE_FE decides whether the client socket to the back end is opened over RMI or the
            // default transport.
            BE_FE = getFinalValue("BE_FE",BE_FE);
        
       }
        
        // These settings apply in both modes. The defaults are a queue of 5000, the TCP client
        // protocol and a keep-alive window of 30000.
        PureServerUtilsFE.max_queue_size = getFinalValue("MAX_QUEUE_SIZE",5000);
        proto = getFinalValue("CLIENT_SERVER",proto);
        NmsUtil.keepalive_window_size = getFinalValue("KEEPALIVE_WINDOW_SIZE",30000);
        // Command line over server parameter, as with the other settings.
        String temp = NmsUtil.getParameter("RETRY_PERIOD_FOR_FAILOVER");
        if(commandLineProps.getProperty("RETRY_PERIOD_FOR_FAILOVER") != null){
            temp = commandLineProps.getProperty("RETRY_PERIOD_FOR_FAILOVER");
        }

        if(temp !=null){
            try{    
                retry_period_for_failover = Long.parseLong(temp);
            }catch(NumberFormatException nfe){
                System.err.println("Invalid value: "+temp+"is given for RETRY_PERIOD_FOR_FAILOVER.Hence default value 300000 is assigned");
            }
        }
        if(!singleJVM) {
            // If webserver.rootdir is not set, it defaults to the root without its trailing
            // separator plus "apache". A root of /opt/nms/ gives /opt/nms/apache.
            if(System.getProperty("webserver.rootdir") == null)
            {
                String dir = PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1))+File.separator+"apache";
                System.getProperties().put("webserver.rootdir",dir);
            }

            // A value of ".", "./" or ".\" becomes the root itself. A value of "./web" with root
            // /opt/nms/ becomes /opt/nms plus "/web", which is /opt/nms/web.
            if((System.getProperty("webserver.rootdir").equals(".")) || (System.getProperty("webserver.rootdir").equals("./")) || (System.getProperty("webserver.rootdir").equals(".\\")) ) {
                String dir = PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1));
                System.getProperties().put("webserver.rootdir",dir);
            }
            else if(System.getProperty("webserver.rootdir").startsWith(".\\") || System.getProperty("webserver.rootdir").startsWith("./")) {
                String dir = System.getProperty("webserver.rootdir");
                dir = dir.substring(1);
                if((PureUtils.rootDir.endsWith("/")) || (PureUtils.rootDir.endsWith("\\")) )
                    dir = PureUtils.rootDir.substring(0,(PureUtils.rootDir.length()-1))+dir;
                else
                    dir = PureUtils.rootDir+dir;
                System.getProperties().put("webserver.rootdir",dir);
            }
            // Collects a logging-configuration failure. It is logged only after FrameworkAPI and
            // the database parameters are set up, so that the log system is usable.
            String errString = new String();
            // The logging config file is loaded only when no log handler implementation is already
            // set; building the ServerConfig is the loading step.
            if(NmsUtil.LOG_HANDLER_IMPL == null)
            {
                try
                {
                    String[] config_filenames = { LOGGING_CONFIG_FILENAME };
                    //Initialize logging system.
                    ServerConfig logging_config = new ServerConfig(config_filenames, SERVER_CONFIG_SEPARATOR);
                }
                catch(Exception ex)
                {
                    errString = " Error while loading " + LOGGING_CONFIG_FILENAME + ", exiting...";
                }
            }
            // Later NmsUtil registry lookups go to the back end's registry port.
            NmsUtil.setRmiLookUpPort(PureServerUtilsFE.be_registry_port);
        
            if(!singleJVM) {
                CommonUtilCarrier.setInstance(new NmsCommonUtilServerImpl());
            }

            // The config reader and the database-parameter parser are pointed at the back-end host
            // before the database parameters are read. An IOException here is logged and startup
            // continues.
            try {
                ConfigReader cr = ConfigReader.getInstance();
                cr.setConfigurationProperties("be_host",PureServerUtilsFE.be_host);

                DBParamsParser dbp = DBParamsParser.getInstance();
                dbp.setHostName(PureServerUtilsFE.be_host);

                PureServerUtils.getDatabaseParams();           
                FrameworkAPI.init();
            }
            catch(IOException ioe) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in parsing the database parameters file "),ioe);
            }
            if( (errString != null) && (!(errString.trim()).equals("")) )
            {
                NmsLogMgr.MISCERR.fail(errString,null);
            }
    
            try{
                // A failure to read DBObjects.conf is logged and not fatal.
                NmsUtil.setDBObjectsCacheSize();
            }catch(IOException exec){
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in reading DBObjects.conf. ")+exec,exec);
            }
            System.out.print(NmsUtil.GetString(" Starting AdventNet Web NMS FE server "));
            // After stdout and stderr are set up, any stream objects left in the system properties
            // under these two keys are removed.
            NmsUtil.setupStdOutErr();

            Properties prop=System.getProperties();
            PrintStream so=(PrintStream)prop.get("sysout.stream");
            if(so !=null){
                prop.remove("sysout.stream");
            }

            PrintStream se=(PrintStream)prop.get("syserr.stream");
            if(se !=null){
                prop.remove("syserr.stream");
            }
            // The scheduler is created only on this path. The stale-session task below uses
            // NmsUtil.scheduler in both modes, so in single-JVM mode it must already exist.
            NmsUtil.initializeScheduler();

            NmsUtil.init();
            RelationalUtil.init(null);
            
            
            //checking if the JSP is applied and printing warning
            if(new File(PureUtils.rootDir,"conf/JSP.txt").exists())
            {
                // Unlike SP.txt, a JSP.txt marker only prints a warning and startup continues.
                System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool"));
            }
            
            try {
                // A failure to read metadata is printed with its stack trace and does not stop
                // startup.
                RelationalUtil.initMetaInfo();
            } catch (Exception e) {
                System.err.println(NmsUtil.GetString("Excepion while reading MetaData info"));
                e.printStackTrace();
            }
            CommonUtilHelper.setLog(NmsLogMgr.MISCUSER);
            CommonUtilHelper.setErrLog(NmsLogMgr.MISCERR);

        }
        
        // The same fetcher instance is later given to DBXmlUtility, so both use one source of
        // connections.
        ConnectionFetcher conFetcher = new ConnectionFetcherImpl();
        DBConnectionUtil.getInstance().setConnectionFetcher(conFetcher);
        
        // The stale-session task is scheduled to run first 10 seconds from now (10 * 1000 ms).
        RemoveStaleSessions stalesessions = new RemoveStaleSessions();
        Date d = new Date();
        d = new Date(d.getTime() + (long)(10* 1000));
        NmsUtil.scheduler.scheduleTask(stalesessions,d);
        
        // Runs in both modes and depends on PureUtils.rootDir already being resolved.
        convertNmsPanelsToXML();

        // A standalone process starts the keep-alive monitor and opens the back-end client socket
        // over RMI or the default transport according to BE_FE. In a shared JVM the boolean
        // variant is used instead.
        if(!singleJVM) {
            KeepAliveMonitor.startMonitor();    
            if(BE_FE.equalsIgnoreCase("RMI")) {
                PureServerUtilsFE.initializeClientSocketFE("RMI");
            } else {
                PureServerUtilsFE.initializeClientSocketFE();
            }
        } else {
            PureServerUtilsFE.initializeClientSocketFE(true);
        }
            
        // Opens the socket that clients connect to, using the protocol resolved from
        // CLIENT_SERVER.
        PureServerUtilsFE.initializeServerSocketFE(proto);
        
        //store the query optimizer name in FE server
        try {
            // The queryOptimizer entry from the interfaces list is copied into the front-end user
            // properties. Any failure here is ignored.
            Properties nmsIfcList = NmsUtil.loadInterfacesList();
            String className = null;
            if (nmsIfcList != null) {
                className = (String) nmsIfcList.get("queryOptimizer");
                NmsFEUtil.setUserProps("queryOptimizer", className);
            }
        } catch (Exception e) {}
     
        // In this method smallNet is set only on the standalone path.
        if (PureServerUtils.smallNet) {
            new BeginSmallProcess("NmsProcessesFE.conf");
        }
        // From here isInitialized reports true, even though the RMI APIs below are not yet bound.
        isStarted=true;
        if(!singleJVM) {
            new PrintMessage();
        }
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("NmsMainFE module Initialized"),1);
        // register the API on the RMI interface.
        try
        {            
            // SeverityAPI and ShutDownAPI are bound only by a standalone process. An exception
            // anywhere in this block is logged, and the remaining bindings and registrations are
            // skipped.
            if(!singleJVM)
            {
                SeverityAPI sevApi = new SeverityAPIProxyImpl();
                RMIUtil.bindObjectInRegistry(sevApi,"SeverityAPI",false);
                ShutDownAPI shutDownAPI = ShutDownAPIFEImpl.getInstance();
                RMIUtil.bindObjectInRegistry(shutDownAPI,"ShutDownAPI",false);
            }
            GenericFEAPIImpl genAPI = GenericFEAPIImpl.getAPI();            
            RMIUtil.bindObjectInRegistry(genAPI,"GenericFEAPI",false);
            LogAPIImpl logAPI = (LogAPIImpl) LogAPIImpl.getAPI();
            RMIUtil.bindObjectInRegistry(logAPI,"LogAPI",false);
            JdbcAPIImpl jdbcAPI = (JdbcAPIImpl) JdbcAPIImpl.getAPI();
            RMIUtil.bindObjectInRegistry(jdbcAPI,"JdbcAPI",false);
            SeverityFEAPIImpl sevAPI = (SeverityFEAPIImpl) SeverityFEAPIImpl.getAPI();
            RMIUtil.bindObjectInRegistry(sevAPI, "SeverityFEAPI", false);
            NmsTreeAPIImpl treeAPI = new NmsTreeAPIImpl();
            RMIUtil.bindObjectInRegistry(treeAPI,"TreeAPI",false);
            // The tree API is also stored with NmsUtil under the same name as its registry
            // binding.
            NmsUtil.setAPI("TreeAPI",treeAPI);
            nfp = new NotificationProcessor("All");

            DBXmlUtility dbxml = DBXmlUtility.getInstance(null);
            dbxml.setConnectionFetcher(conFetcher);
            if(!singleJVM) {            
                // Shutdown and back-end failover callbacks are registered only by a standalone
                // process.
                PureServerUtils.registerForShutDown(this);
                PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
            }
        }
        catch(Exception re)
        {
            NmsLogMgr.MISCERR.fail(re.getMessage(), re);
        }
        // Runs even if the binding block failed, because that block's exceptions are caught and
        // logged above.
        NmsFEUtil.setDatabaseName(PureServerUtils.getDatabaseName());
    }
	
    /**
     * Exits with status 1 only for a standalone process. In single-JVM mode it returns, and the
     * caller goes on with whatever it has.
     */
    private static void usage() {
        System.err.println(" Usage:  NmsMainFE [BE_HOST back_end_host_name] [BE_PORT back_end_port_num]  [BE_RMI_REG_PORT port]  [ ROOT_DIR directory]  [CLIENT_SERVER Protocol]  [BE_FE TCP/RMI]  [KEEPALIVE_WINDOW_SIZE seconds]  [COUNTRY country_code]  [LANGUAGE language_code] [RETRY_PERIOD_FOR_FAILOVER Milliseconds] [BE_IN_SECURE_MODE]");
        if(!singleJVM) {
            System.exit(1);
        }
    }
    /**
     * Splits a dash-separated string into up to three ints; "255-128-0" gives [255,128,0]. Parsing
     * stops at the first non-number, leaving the later slots at 0, so "10-x-5" gives [10,0,0]. A
     * fourth numeric token throws ArrayIndexOutOfBoundsException.
     */
    private static int[] getColorValues(String c)throws ArrayIndexOutOfBoundsException{
        StringTokenizer sb = new StringTokenizer(c,"-");

        int col[] = new int[3];
        int i=0;
        while(sb.hasMoreTokens()){
            try{
                col[i] = Integer.parseInt(sb.nextToken());
                i++;
            }catch(NumberFormatException ne){
                return col;
            }
        }
        return col;
    }
    /**
     * <code>
     * shutDown
     * </code>
     *
     */
    public void shutDown()
    {
        // Each name goes through checkAndUnbind, so names that are not bound are skipped and a
        // failure on one does not stop the others.
        String[] objectToUnbind = {"GenericFEAPI","LogAPI","JdbcAPI","SeverityFEAPI"};
        for(int i=0;i<objectToUnbind.length;i++){
            unbindTheObject(objectToUnbind[i]);
        }
        unbindTheObject("SeverityAPI");
        unbindTheObject("ShutDownAPI");
        unbindTheObject("TreeAPI");
        // nfp must have been created by execute, since it is dereferenced without a check.
        nfp.deRegisterForUpdates("All");
        KeepAliveMonitor.shutDown();
    }
    private void unbindTheObject(String str)
    {
        checkAndUnbind(str);
    }




    /**
     * Converts conf/NmsPanels.conf from the plain list format to XML format.
     *
     */

    private static void convertNmsPanelsToXML()
    {
        // Leading blank lines are skipped. An empty file, or one whose first non-blank line starts
        // with "<?xml", is left as it is.
        String file = PureUtils.rootDir + "conf/NmsPanels.conf";
        File panelFile	= new File(file);
        if ( panelFile.exists() ){
            String str = null;
            BufferedReader din = null;
            try {
                din = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(file))));

                while ( (str = din.readLine()) != null ) {
                    str = str.trim();
                    if ( !(str.equals("")) ) {
                        break;
                    }
                }
                //Nothing to convert or the file is already having Xml data
                if ( str == null || str.startsWith("<?xml") ) {
                    return;
                }

                // Continues from the first non-blank line already in str. Every later line that is
                // neither blank nor starts with "#" is kept, trimmed, as a panel class name.
                Vector nmsPanelList = new Vector(5);
                while ( str != null ) {
                    str = str.trim();
                    if( str.startsWith("#") ) {
                        str = din.readLine();
                        continue;
                    }
                    if ( str.equals("") ) {
                        str = din.readLine();
                        continue;
                    }
                    nmsPanelList.addElement( str.trim() );
                    str = din.readLine();
                }

                //Read completed, nmsPanelList has the panel list
                //write in to the file in XML format
                File f = new File(file);
                // The old file is copied to conf/backup first, and the XML is written only if
                // isEveryThingOk accepts the file.
                PureServerUtils.backupFile(f, new File(PureUtils.rootDir + "conf/backup"));
                if(PureServerUtils.isEveryThingOk(f)){
                    // Builds a root NMS_PANELS_CONF node holding a comment child with the help
                    // text and then one PANEL node per class. A line such as test.TestPanel
                    // becomes a PANEL with className="test.TestPanel".
                    XMLNode root = new XMLNode();
                    root.setNodeName("NMS_PANELS_CONF");
                    root.setNodeType(1);
                    XMLNode comm   = new XMLNode();
                    comm.setNodeType(4);
                    String commentStr = getCommentsForPanels();
                    comm.setNodeValue(commentStr);
                    root.addChildNode(comm);

                    Enumeration en = nmsPanelList.elements();
                    while( en.hasMoreElements() ) {
                        XMLNode panel = new XMLNode();
                        panel.setNodeName("PANEL");
                        panel.setNodeType(1);
                        root.addChildNode(panel);
                        String panelClass = (String)en.nextElement();
                        panel.setAttribute("className", panelClass);
                    }
                    XMLDataWriter writer	= new XMLDataWriter(file, root);
                } else {
                    NmsLogMgr.MISCUSER.log("Error writing in XML format : " + file,1);
                }
                
            } catch (IOException e) {
                // On an IOException the error is printed and the file is left as it was; the
                // reader is closed in finally either way.
                System.err.println("Error writing in XML format: " + file + " " + e);

            } finally {
                if (din != null) {
                    try {
                        din.close();
                    } catch (IOException ce) {
                    }
                }
            }
        }
    }

    /**
     * <code>
     * getCommentsForPanels
     * </code>
     *
     */

    private static String getCommentsForPanels() {
        // Sized for the fixed help text. Lines are joined with the platform line separator.
        StringBuffer buff = new StringBuffer(410);
        String lineSep = System.getProperty("line.separator");

        buff.append(lineSep);
        buff.append("   The list of user defined Panels which has to be instantiated by the client."); buff.append(lineSep);
        buff.append("   The user defined panel should implement the com.adventnet.nms.startclient.NmsPanel"); buff.append(lineSep);
        buff.append("   interface. These panelclass names should reflect the package they are in."); buff.append(lineSep);
        buff.append(lineSep);
        buff.append("   Syntax for an example panel is shown below"); buff.append(lineSep);
        buff.append(lineSep);
        buff.append("      <PANEL className=\"test.TestPanel\" />"); buff.append(lineSep);
        buff.append("      <PANEL className=\"com.adventnet.examples.PanelExample\" />"); buff.append(lineSep);
        buff.append(lineSep);

        return (buff.toString());
    }


    /**
     * <code>
     * downloadClientFilesFromBE
     * </code>
     *
     * @param    userName   
     *
     */

    public static void downloadClientFilesFromBE(String userName)throws Exception{
        // Depends on dlconf, which exists only after execute has run its standalone path.
        System.out.println(NmsUtil.GetString("Downloading files specific to user ")+userName);
        NmsMainFE.dlconf.downloadClientFilesFromBE(userName);
    }
    /**
     * <code>
     * checkAndUnbind
     * </code>
     *
     * @param    name   
     *
     */
    private void checkAndUnbind(String name){
        // The bind status is checked first, so only names currently bound in the registry are
        // unbound. Exceptions are logged and not thrown.
        boolean boundProxy = false;

        try {
            boundProxy = (RMIUtil.getRMIBindStatus(name) == RMIUtil.BOUND_IN_REGISTRY);
            if (boundProxy) {
                NmsUtil.unbindObjectFromRegistry(name);
            }
        } catch ( Exception e ) {
            NmsLogMgr.MISCERR.fail ("Exception in unbinding : " + name + e, null);
        }
    }
     /**
     * <code>
     * preBEFailOverNotification
     * </code>
     *
     * @param    beFailOverEvent
     *
     */
    public void preBEFailOverNotification(BEFailOverEvent beFailOverEvent){    

    }
     /**
     * <code>
     * postBEFailOverNotification
     * </code>
     *
     * @param    beFailOverEvent
     *
     */
    public void postBEFailOverNotification(BEFailOverEvent beFailOverEvent){

        // After failover, downloads are pointed at the new back-end host on the same registry
        // port.
        String newHost = beFailOverEvent.getNewBEHost();
        dlconf.setGenericBEAPI(newHost, PureServerUtilsFE.be_registry_port);
    }

    /**
     * Shared static store filled by readCommandLineArgs. getCommandLineProps exposes it, and the
     * secure-mode login writes back into it.
     */
    private static Properties commandLineProps = new Properties();
    private void readCommandLineArgs(String[] args){

        // Arguments must come as key/value pairs. An odd count or an unknown key prints the usage
        // text, which exits a standalone process. A repeated key keeps its last value, and in
        // single-JVM mode a trailing lone key is ignored by the loop bound.
        int argc = args.length;
           if (argc%2 != 0) {
                System.err.println("Values given as command line arguments are incorrect");
                usage();
            }

            // For example, "BE_HOST bhost BE_PORT 2000" stores BE_HOST=bhost and BE_PORT=2000.
            for (int i = 0; i + 1 < argc; i+=2) {
                String key = args[i];

                if (key.equals("BE_HOST") || key.equals("BE_PORT")
                || key.equals("BE_IN_SECURE_MODE") || key.equals("USERNAME")
                || key.equals("PASSWORD") || key.equals("BE_RMI_REG_PORT")
                || key.equals("CLIENT_SERVER") || key.equals("BE_FE")
                || key.equals("RETRY_PERIOD_FOR_FAILOVER") || key.equals("ROOT_DIR")
                || key.equals("COUNTRY") || key.equals("LANGUAGE")
                || key.equals("KEEPALIVE_WINDOW_SIZE") || key.equals("MAX_QUEUE_SIZE") || key.equals("CRYPTO_CLASS")) {
                    String value = args[i+1];
                    commandLineProps.put(key,value);
                } else {
                    usage();
                }
            }
            
    }
    private void authenticateFEForBEInSecureMode(){
        // Uses beAPI from isBEStarted. BE_IN_SECURE_MODE in the shared properties is always
        // overwritten with what the back end reports, whatever the command line gave.
        if(isBESecure()){
            commandLineProps.setProperty("BE_IN_SECURE_MODE","true");
            String userName = commandLineProps.getProperty("USERNAME");
            String password = commandLineProps.getProperty("PASSWORD");
            try{
                BufferedReader usr = new BufferedReader(new InputStreamReader(System.in));
                // A user name or password missing from the command line is read from standard
                // input, and the typed value is stored back into the shared properties.
                if(userName == null){                
                    System.err.print("REMOTE BE IS SECURE ENTER THE USERNAME: ");
                    userName = usr.readLine();
                    commandLineProps.setProperty("USERNAME",userName);
                } 
                if(password == null){
                    System.err.print("REMOTE BE IS SECURE ENTER YOUR PASSWORD: ");
                    BufferedReader pwd = usr;
                    password = pwd.readLine();
                    commandLineProps.setProperty("PASSWORD",password);
                    pwd.close();
                }
            }catch(IOException ie){
                System.err.println("IOException Occured while reading USERNAME/PASSWORD ");
                // A read failure exits the process with status 0.
                System.exit(0);
            }
        
            String be_host = commandLineProps.getProperty("BE_HOST", "");
            String beRmiReg = commandLineProps.getProperty("BE_RMI_REG_PORT");
            // Falls back to 1099 when the port is absent, because parsing null throws
            // NumberFormatException, or when it is not numeric.
            int beRmiRegPort = 1099;
            try{
             beRmiRegPort = Integer.parseInt(beRmiReg);
            }catch(NumberFormatException nfe){
            }
            AuthTicket ticket = new AuthTicket();
            RMIAccessAPI rmiApi = null; 
            try{
                // Challenge-response login: the back end gives a challenge for the user, and a key
                // is derived from the user, password and challenge. The ticket also carries the
                // encrypted password when a crypto implementation is available.
                rmiApi = (RMIAccessAPI)NmsUtil.lookupObjectInRegistry(be_host,beRmiRegPort,"RMIAccessAPI");
                String challenge = rmiApi.getChallenge(userName);
                String key = AuthUtil.getChallengeKey(userName,password,challenge);
		        CryptoGraphAPI crypto = null;
		        if (cryptoClass != null) {
			        crypto  = (CryptoGraphAPI)(Class.forName(cryptoClass).newInstance());
		        }
		        else {
			        crypto  = NmsUtil.getCryptoGraphAPI();
		        }
		
		        if (crypto != null) {
			        ticket.setPassword(crypto.enCrypt(password));
		        }
                ticket.setKey(key);
            }catch(RemoteException e){
                // Each failure during the lookup or key building ends startup with status 1.
                printErrAndQuit("RemoteException during lookup of RMIACCESSAPI");
            }catch(NotBoundException ne){
                printErrAndQuit("RMIACCESSAPI is not bound ");
            }catch(MalformedURLException me){
                printErrAndQuit("Malformation of URL Exception ");
            }catch(AuthenticationException ae){
                printErrAndQuit("Not an Authenticated USER to start FE");
            }catch(RMIAccessException e){
                printErrAndQuit("Not an Authenticated USER to start FE");
            }catch(Exception e){
		        printErrAndQuit("Not an Authenticated USER to start FE" + e.getMessage());
		    }
            try {
                // Asking for NmsAuthenticationAPI with the ticket is the final check; a rejection
                // or a remote failure ends startup.
                rmiApi.getAPI(userName,ticket,"NmsAuthenticationAPI");
            } catch (RMIAccessException e){
                printErrAndQuit("The USER is not Authenticated to start FE ");
                
            } catch (RemoteException re){
                printErrAndQuit("RemoteException while getting BE's API ");
            }        

        }else{
            commandLineProps.setProperty("BE_IN_SECURE_MODE","false");
        }
    }
    /**
     * Precedence is command line, then server parameter, then the given default. COUNTRY set in
     * neither place returns defaultValue.
     */
    private String getFinalValue(String key,String defaultValue){
        String temp = NmsUtil.getParameter(key);

        if(commandLineProps.getProperty(key) != null){
           temp =  commandLineProps.getProperty(key);
        }

        if(temp== null){
            return defaultValue;
        }else{
            return temp;
        }
    }
    /**
     * Same precedence, and a non-numeric value also returns the default. KEEPALIVE_WINDOW_SIZE
     * given as "abc" gives 30000.
     */
    private int getFinalValue(String key,int defaultValue){

        String temp = NmsUtil.getParameter(key);
        int value=0;
        if(commandLineProps.getProperty(key) != null){
            temp =  commandLineProps.getProperty(key);
        }

        if(temp == null){
            return defaultValue;
        }

        try{
           value = Integer.parseInt(temp);
        }catch(NumberFormatException nfe){
            return defaultValue;
        }
        return value;
    }
    public static Properties getCommandLineProps(){
        // Returns the live shared object, so changes by a caller are seen by this class.
        return commandLineProps;
    }
    /**
     * Both the prefix and the message pass through GetString for localization before the process
     * exits with status 1.
     */
    private static void printErrAndQuit(String errMesg){
        System.err.println(NmsUtil.GetString("Warning Message: ")+NmsUtil.GetString(errMesg));
        System.exit(1);

    }
    /**
     * Looks up "//host:port/GenericBEAPI" through java.rmi.Naming. An empty host gives
     * "//:1099/GenericBEAPI", which Naming resolves to the local host. Each failure type ends
     * startup with its own message.
     */
    private void initializeGenericBEAPI(String host,int beRegPort){
        boolean started=false;
        try{
            beAPI=(GenericBEAPI)Naming.lookup("//"+host+":"+beRegPort+"/GenericBEAPI");
            
        }catch(java.rmi.ConnectException ce){
    		printErrAndQuit(" RMI Connection to the WebNMS Back End Server cannot be established: The WebNMS Back End server is either down or the BE_RMI_REG_PORT value may be wrong. Please analyse the problem in the Back End Server, restart the WebNMS Front End Server and try again");
        }catch(java.rmi.UnknownHostException uhe){
    		printErrAndQuit(" The Back End Server HostName that has been entered may be wrong or there may be a  problem in the Network . Please Check and restart the Front End Server");
        }catch(Exception e){
            printErrAndQuit(" RMI Connection to the WebNMS Back End Server cannot be established: The WebNMS Back End server is either down or there is a problem with the Network. Please analyse the problem in the Back End Server, restart the WebNMS Front End Server and try again ");

        }
    }

    /**
     * A missing BE_HOST becomes an empty string and a missing or bad port becomes 1099. Any
     * exception, including one from the readiness call, ends startup.
     */
    private boolean isBEStarted(){
        boolean started=false;
        try{
            String host = (String) commandLineProps.get("BE_HOST");
            String beRmiReg = commandLineProps.getProperty("BE_RMI_REG_PORT");
            int beRmiRegPort = 1099;
            try{
                beRmiRegPort = Integer.parseInt(beRmiReg);
            }catch(NumberFormatException nfe){
            }
            initializeGenericBEAPI(host == null ? "" : host, beRmiRegPort);
            started = beAPI.isReadyForConnection();
        }catch(Exception e){
            printErrAndQuit("Remote Exception occured while checking whether BE is ready for connection");
        }
        return  started;
    }
    /**
     * new Boolean(String) is true only for "true" in any case, so a missing or other
     * ENABLE_RMI_SECURITY value means not secure.
     */
    private boolean isBESecure(){
        try{
            BEServerContext beServerContext = beAPI.getBEServerContext();
            String beSecModeVal = beServerContext.getProperty("ENABLE_RMI_SECURITY");
            Boolean beSecMode = new Boolean(beSecModeVal);
            return beSecMode.booleanValue();
        }catch(RemoteException e){
            printErrAndQuit("Unable to get the BEServerContext");
            return false;
        }
    }
    /**
     * Looks up WebServerPort in the back end's context and does nothing when it is absent. A
     * non-numeric port reaches the outer catch and exits with status 0.
     */
    private void initializeSUM(String be_host,int rmiPort){
        try{
            GenericBEAPI api = (GenericBEAPI)NmsUtil.lookupObjectInRegistry(be_host,rmiPort,"GenericBEAPI");
            BEServerContext context = api.getBEServerContext();
            String webServerPort = context.getProperty("WebServerPort");
            if(webServerPort!= null){
                int port = Integer.parseInt(webServerPort);
                try{
                    // The client is loaded by reflection so that a missing class or constructor is
                    // quietly skipped and startup goes on without a smart update.
                    Class sumClientClass = Class.forName("com.adventnet.tools.sum.client.SUMClient");
                    // The eight parameter types must match the SUMClient constructor exactly, and
                    // the argument array below must follow the same order.
                    Class[] constructorArgTypes = new Class[] {String.class,int.class,int.class,String.class,String.class,String.class,String.class,String.class};
                    Constructor sumConstructor = sumClientClass.getConstructor(constructorArgTypes);

                    Object[] constructorArgValues = new Object[]{be_host,new Integer(port),new Integer(SUMClient.GUI_MODE),PureUtils.rootDir,"conf",NmsUtil.country,NmsUtil.language,NmsUtil.getProtocolName()};
                    SUMClient sumClient = (SUMClient)sumConstructor.newInstance(constructorArgValues);
                    // A false result from the smart update ends the process with status 0.
                    if(!sumClient.doSmartUpdate()){
                        System.exit(0);
                    }
                    //checking if the SP is applied and exiting if applied
                    else if(new File(PureUtils.rootDir,"conf/SP.txt").exists()){
                        System.err.println(NmsUtil.GetString("Configuration files are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
                        System.exit(1);
                    }
                }catch(ClassNotFoundException cnfe){
                    //no sum 
                }catch(NoSuchMethodException nsme){
                }catch(InstantiationException ie){
                }catch(IllegalAccessException iae){
                }catch(InvocationTargetException iae){
                }  
            }
                
        }catch(Exception e){
            // Any other failure, such as the registry lookup or port parsing, prints its trace and
            // exits with status 0.
            System.err.println(NmsUtil.GetString("Problem while performing SmartUpdate in FE server and hence Quitting"));
            e.printStackTrace();
            System.exit(0);
        }
    }
}
