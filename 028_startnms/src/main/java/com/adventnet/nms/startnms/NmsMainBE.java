/*
 * Boots the back-end server process from command-line arguments through to its running modules.
 * Key/value arguments are stored as internal properties, and each setting is then resolved from
 * those, from the server parameters, or from a default. The code then checks marker files and the
 * license, optionally creates the schema, and asks the failover manager whether this instance is
 * primary or standby. A primary records itself and starts all processes at once. A standby
 * registers with the primary, may start a hot-standby subset, and starts the rest only after a
 * successful failover. The static fields carry state between methods, so main must run before the
 * private helpers.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.admin.BEServerData;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.StandbyShutDownHook;
import com.adventnet.nms.admin.StartUpAction;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.commonbe.NotificationBEServer;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.LicenseExpiryHandler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.tools.prevalent.Wield;
import com.webnms.nms.ha.HAUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import jdbc.CreateSchema;

/**
 * NmsMainBE class bootstraps the WebNMS BackEnd Server.
 *
 */

public class NmsMainBE 
{
	/**
	 * Kept as a string flag. It becomes "true" only when SERVICE resolves to exactly "true"; any
	 * other value leaves the current value, which starts as "false".
	 */
	public static String service="false";
	/**
	 * Transport for the back-end socket, overridable through BE_FE. The port is computed with a
	 * case-insensitive "TCP" test, but the socket is opened with a case-sensitive "RMI" test.
	 */
	private static String proto = "TCP";
	/**
	 * Resolved from NMS_BE_PORT in main. A negative result calls usage, which exits the process.
	 */
	private static int be_port = 0; // Specifying 0 makes the socket to take a
	// free local port i.e., a port which is not used by other applications
	private static final String progName = "NmsMainBE";
	/**
	 * License handle. It is set by the two-argument entry point or by doLicenseCheck, and main
	 * replaces it with Wield.getInstance(). showLicenseDetails and the license scheduler read it.
	 */
	private static Wield wd=null;
	/**
	 * Cleared by the two-argument entry point; main decides on schema creation from the
	 * disable-schema-creation system property.
	 */
	private static boolean runCreateSchema = true;
	/**
	 * Starts true. NMS_BE_FAILOVER or a license BEFailOver value of "false" can clear it. When
	 * false, main skips role handling and always starts as primary.
	 */
	private static boolean failOver = true;
	/**
	 * Built by startHotStandbyProcesses for the hot-standby subset. startNMSProcesses later reuses
	 * it to start the remaining processes instead of building a new set.
	 */
	private static BeginSmallProcess  processes_small = null;
	/**
	 * Holds the "primaryrole" entry written by main. It is handed read-only to the StartUpAction
	 * hook.
	 */
	private static Properties startupProp = new Properties();

	/**
	 * Starts the WebNMS BackEnd server using an already obtained Wield instance.
	 */
	public static void main(String [] args, Wield _wd)
	{
		// Setting wd before delegating makes doLicenseCheck skip its own validation, because that
		// method acts only when wd is null.
		wd=_wd;
		runCreateSchema = false;
		main(args);
	}

	/**
	 * Main method to start the WebNMS BackEnd server.
	 */
	public static void main(String[] args)
	{
		System.err.println("#W##################### ");
		System.err.println("NEW DEBUG FOR OOM CALLED ");
		System.err.println("#W##################### ");
		// Boolean.getBoolean reads a system property and is true only for "true", ignoring case.
		// Any other value or an absent property disables the timestamp lines.
		boolean printTimestamp = Boolean.getBoolean("print.timestamp") ;

		if(printTimestamp)
		{
			// The formatter stored here is reused for the timestamp printed after the database
			// connection is made.
			NmsUtil.NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss:SSS a"); 
			SystemUtil.cout.println("["+NmsUtil.NmsFormatter.format(new Date())+"]   "+"NmsMainBE main method called");
		}

		InternalUtil.setInternalProperty("SERVER_TYPE", "BE");

		// 1 unless the system property disable-schema-creation is "true". This decides whether
		// CreateSchema is created below.
		int createSchema = (Boolean.getBoolean("disable-schema-creation"))?0:1;
		// Only default-named threads such as "Thread-0" are renamed; a caller-chosen name is kept.
		if(Thread.currentThread().getName().startsWith("Thread"))
			Thread.currentThread().setName("NmsMainBE");

		PureServerUtils.smallNet = true;
		// Must run before any getFinalValue call, because command-line values are stored as
		// internal properties and take precedence there.
		readCommandLineArgs(args);

		// For input "C:\nms", getAbsolutePath gives "C:\nms". A separator is appended, giving
		// "C:\nms\", and the backslashes become "C:/nms/". The backslash replacement happens only
		// when a separator had to be appended. The trailing separator matters because later paths
		// such as "conf/SP.txt" are concatenated directly.
		String rootDir = InternalUtil.getInternalValue("ROOT_DIR");
        if(rootDir != null) {
            PureUtils.rootDir = new File(rootDir).getAbsolutePath();

            if(PureUtils.rootDir.endsWith(File.separator)==false)
            {
                PureUtils.rootDir += File.separator;
				if(PureUtils.rootDir.indexOf("\\")!=-1)
				{
					PureUtils.rootDir = PureUtils.rootDir.replace('\\','/');
				}
            }

        }
		// USERS_DIR is looked up only among internal properties (isdb is false) and otherwise
		// falls back to the root directory.
		PureUtils.usersDir= getFinalValue("USERS_DIR", false, PureUtils.rootDir);

		try
		{
			// Server parameters have to be loaded before the getParameter lookups below. A read
			// failure is only printed, and startup carries on.
			NmsUtil.readServerParams();
		}
		catch(IOException e)
		{
			System.err.println(NmsUtil.GetString("Error in reading serverparameters.conf " + e.getMessage()));
		}
		String country = "";
		String language = "";
		PureServerUtils.useJDBC = true;

		if((country = NmsUtil.getParameter("COUNTRY")) != null)
			NmsUtil.country = country;

		if((language = NmsUtil.getParameter("LANGUAGE")) != null)
			NmsUtil.language = language;

		// Precedence is command line, then server parameters, then 0. A non-numeric value such as
		// "abc", or no value at all (parseInt(null) also throws NumberFormatException), yields 0,
		// which means any free port.
		be_port = getFinalValue("NMS_BE_PORT", true, be_port);
		if (be_port < 0)
		{
			System.err.println(NmsUtil.GetString("Invalid NMS_BE_PORT value."));
			usage();
		}

		NmsUtil.country = getFinalValue("COUNTRY", false,NmsUtil.country);
		NmsUtil.language = getFinalValue("LANGUAGE", false ,NmsUtil.language);
		// Any string is accepted here; only the "TCP" and "RMI" comparisons later give it meaning.
		proto = getFinalValue("BE_FE", true, proto);
		// parseBoolean turns any value other than "true" (ignoring case) into false. An absent
		// setting becomes the default "false".
		NmsUtil.nativePing = Boolean.parseBoolean(getFinalValue("NATIVE_PING", true, "false"));
		// SERVICE is read from the command line only, since isdb is false.
		service = (getFinalValue("SERVICE", false, "false").equals("true"))?"true":service;
		
		// Defaults to true. The internal property is rewritten so that it always holds exactly
		// "true" or "false", whatever spelling was passed.
		failOver = Boolean.parseBoolean(getFinalValue("NMS_BE_FAILOVER",false,"true"));
		if (failOver)
		{
			InternalUtil.setInternalProperty("NMS_BE_FAILOVER","true");
		}
		else
		{
			InternalUtil.setInternalProperty("NMS_BE_FAILOVER","false");
		}
		FrameworkAPI.initializeResourceBundle();
		
		// Exits with status 1 when another instance is already running, before any license or
		// database work.
		if (NmsUtil.isNMSRunning())
		{
			System.exit(1);
		}
        // The presence of the SP.txt marker alone stops startup with status 1; its contents are
        // not read.
        if(new File(PureUtils.rootDir+"conf/SP.txt").exists())
        {
			System.err.println(NmsUtil.GetString("Configuration files  are not up-to-date with the applied service pack. Please update the files using the ConfigurationUpdater tool and then start the server"));
            System.exit(1);
        }

		// May end the process with status 0 when license validation fails or no instance is
		// available.
		doLicenseCheck();
		CreateSchema createschema = null;
		if(createSchema != 0)
		{
			createschema = new CreateSchema();
			// The root directory is passed as an NMS_HOME key/value pair, in the same style as the
			// command line.
			createschema.init(new String[]{"NMS_HOME",PureUtils.rootDir});

			if(printTimestamp)
				SystemUtil.cout.println("["+NmsUtil.NmsFormatter.format(new Date())+"]   "+NmsUtil.GetString("Database connection established"));

		}

		// Ordered before showLicenseDetails, which reads wd and server parameters. wd is
		// guaranteed non-null by this point because doLicenseCheck exits otherwise.
		FrameworkAPI.init();          
		InitializeServer.setServerParams();
		showLicenseDetails();


		try
		{
			// A metadata failure is printed with its stack trace and startup continues; it is not
			// fatal.
			RelationalUtil.initMetaInfo();
		}
		catch(Exception e)
		{
			System.err.println(NmsUtil.GetString("Excepion in meta "));
			e.printStackTrace();
		}

		// Release the connections acquired while creating the schema
		if(createschema != null)
			createschema.closeAllConnections();

		// Default derived from the root directory. For rootDir "/opt/nms/", the trailing character
		// is dropped and "/apache" appended, giving "/opt/nms/apache".
		if(System.getProperty("webserver.rootdir")==null)
		{
			String tmp=PureUtils.rootDir.substring(0,PureUtils.rootDir.length() -1)+File.separator+"apache";
			System.getProperties().put("webserver.rootdir",tmp);
		}	
		// A bare "." form maps to the root directory itself. For rootDir "/opt/nms/" this yields
		// "/opt/nms".
		if((System.getProperty("webserver.rootdir").equals("."))  ||
				(System.getProperty("webserver.rootdir").equals("./")) ||
				(System.getProperty("webserver.rootdir").equals(".\\"))
		)
		{
			String se=PureUtils.rootDir.substring(0,PureUtils.rootDir.length() -1);
			System.getProperties().put("webserver.rootdir",se);
		}
		else if(System.getProperty("webserver.rootdir").startsWith(".\\") ||
				System.getProperty("webserver.rootdir").startsWith("./"))
		{
			// Relative form: "./web" loses its leading dot to become "/web". The root minus its
			// trailing separator is prefixed, giving "/opt/nms/web".
			String se= System.getProperty("webserver.rootdir").substring(1);
			if((PureUtils.rootDir.endsWith("/")) || (PureUtils.rootDir.endsWith("\\")))
				se=PureUtils.rootDir.substring(0,PureUtils.rootDir.length() -1) + se;
			else
				se=PureUtils.rootDir+ se;

			System.getProperties().put("webserver.rootdir",se);

		}

		// Converts forward slashes to the platform separator. On Windows "C:/nms/apache" becomes
		// "C:\nms\apache".
		String ma=System.getProperty("webserver.rootdir");
		ma=ma.replace('/',File.separator.charAt(0));
		System.getProperties().put("webserver.rootdir",ma);		

		
		// A JSP.txt with MANDATORY=true (ignoring case) stops startup with status 1. Any other
		// value only prints a warning.
		File fp=new File(PureUtils.rootDir+"conf/JSP.txt");
		if(fp.exists())
        {
			String sp = PureServerUtils.getValue(fp,"MANDATORY");
			if ((sp != null) && sp.equalsIgnoreCase("true"))
			{
				System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
				SystemUtil.cerr.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool and then start the server."));
                System.exit(1);
			}
			System.err.println(NmsUtil.GetString("JSP files are not up-to-date with the applied service pack. Please compile the JSP files using compileJSP tool."));
		}
		Properties p = new Properties();
		try
		{
			// Refreshes wd from Wield.getInstance(), even when a handle was passed to the
			// two-argument entry point. A license BEFailOver of "false" overrides the failover
			// setting resolved earlier.
			wd = Wield.getInstance();
			p = wd.getModuleProperties("ServerFramework");
			if(p != null)
			{
				String be = (String)p.get("BEFailOver");
				if(be != null && be.equalsIgnoreCase("false"))
				{
					failOver = false;
					InternalUtil.setInternalProperty("NMS_BE_FAILOVER","false");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Carries host and ports. It is filled before makeDBEntryForPrimary on a primary, and
		// before doFailOver and makePrimary on a standby.
		BEServerData sd = new BEServerData();

		// The role is decided by the failover manager before HAUtil is initialized. It is later
		// exposed to the StartUpAction hook as the string "true" or "false".
		boolean primary = BEFailOverManager.getInstance().isPrimaryRole();

		HAUtil.initialize();						
		
		startupProp.put("primaryrole",primary+"");
		// Starts empty so the equalsIgnoreCase test below is safe on a primary, which never
		// queries a remote host.
		String value = "";
		if(!primary)
		{
		    try
		    {
				// A standby asks the primary for its failover setting. Any exception leaves value
				// as "", which does not force shutdown.
				value = BEFailOverManager.getInstance().getGenericAPIFromPrimayHost().getBEServerContext().getProperty("NMS_BE_FAILOVER");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Exits with status 0 when this is a standby without failover, or when the primary reports
		// failover disabled. The printed message depends on the license BEFailOver value.
		if((!primary && !failOver) || value.equalsIgnoreCase("false"))
		{
			if("false".equalsIgnoreCase((String)p.get("BEFailOver")))
			{
				SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down."));
				NmsLogMgr.MISCERR.log(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server. Moreover this copy of AdventNet Web NMS cannot act as Standby Server as it is not licensed to support Failover. Hence shutting down."),1);	
				System.exit(0);
			}
			else
			{
				SystemUtil.cout.println(NmsUtil.GetString("Database configured for this Server is accessed by some other instance of Web NMS Server and hence shutting down."));
				System.exit(0);
			}
		}
      
		// Port rule: TCP uses be_port and any other protocol gives -1. A TCP port of 0 is replaced
		// by the port PureServerUtilsBE.serverSocketBE is bound to, so be_port 0 might become,
		// say, 2000.
		int port = 0;
		int rmiregport = 0;

		if(primary)
		{
			port = (proto.equalsIgnoreCase("TCP")) ? be_port : -1;
			port = (port == 0) ? PureServerUtilsBE.serverSocketBE.getLocalPort() : port;
			rmiregport = NmsUtil.getRegistryPort();
			// The configured server host is preferred; otherwise the local address is used. A
			// lookup failure leaves host null.
			String host = SocketUtil.getServerHost();
			try
			{
				if(host == null)
					host = InetAddress.getLocalHost().getHostAddress();
			}
			catch(UnknownHostException e)
			{
				e.printStackTrace();
			}
			sd.setHostAddress(host);
			sd.setBePort(port);
			sd.setRmiRegPort(rmiregport);

			// Records this primary's host, back-end port and registry port in the database.
			BEFailOverManager.getInstance().makeDBEntryForPrimary(sd);
		}
        // Started for both roles and in both failover modes, before any process is launched.
        KeepAliveMonitor.startMonitor();
		if(failOver)
		{
			// Recomputed with the same rule because a standby did not pass through the primary
			// branch above.
			port = (proto.equalsIgnoreCase("TCP")) ? be_port : -1;
			port = (port == 0) ? PureServerUtilsBE.serverSocketBE.getLocalPort() : port;
			rmiregport = NmsUtil.getRegistryPort();

			// The registration record sent to the primary contains the hostname, ports, optional
			// SNMP/JMX/NAT values, OS and JVM details, host address and current heap size.
			if(!primary)
			{
				// As it's already Standby server, need to register with primary.
				Properties prop = new Properties();                                 
				String hname = null;
				try
				{
				    hname = InetAddress.getLocalHost().getHostName();                                                 
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
				prop.setProperty("HOSTNAME",hname);
				String webserverport = System.getProperty("webserver.port");
				if(webserverport != null)
					prop.setProperty("WEBSERVER_PORT",webserverport);
				prop.setProperty("NMSBEPORT", Integer.toString(port));
				prop.setProperty("RMI_REG_PORT", Integer.toString(rmiregport));
				// The JVM SNMP and JMX ports are added only when set to a non-empty value.
				String be_snmp_port = System.getProperty("com.sun.management.snmp.port");
				if(be_snmp_port!= null && (!be_snmp_port.equals("")))
				{
					prop.setProperty("BE_JVM_SNMP_PORT", be_snmp_port);
				}

        		String be_jmx_port = System.getProperty("com.sun.management.jmxremote.port");
                		if(be_jmx_port!= null && (!be_jmx_port.equals("")))
                {
                prop.setProperty("BE_JVM_JMX_PORT", be_jmx_port);
				}
				// NAT values are copied only when the system properties exist; empty strings are
				// kept.
				String natname = System.getProperty("NAT_NAME");
                String natport = System.getProperty("NAT_PORT");
                if(natname!= null )
                {
						prop.setProperty("NAT_NAME", natname);
				}
                if(natport != null)
                {
						prop.setProperty("NAT_PORT", natport);
                }

				// The same OS and JVM fields are gathered again in collectJVMDetails for the
				// running server.
				java.lang.management.OperatingSystemMXBean osMBean = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
				prop.setProperty("OSArch",osMBean.getArch());
				prop.setProperty("OSName",osMBean.getName());
				prop.setProperty("OSVersion",osMBean.getVersion());
				prop.put("Processor",String.valueOf(osMBean.getAvailableProcessors()));
				java.lang.management.RuntimeMXBean runtimeMBean = java.lang.management.ManagementFactory.getRuntimeMXBean();
				prop.put("VMName",runtimeMBean.getVmName());
				prop.put("VMVendor",runtimeMBean.getVmVendor());
				prop.put("VMVersion",runtimeMBean.getVmVersion());
				prop.setProperty("WebNMSVersion",NmsUtil.GetString("WebNMS Version x.x"));
				String host = System.getProperty("nms.server.host");
				if(host==null)
				{
				    try
					{
						host = InetAddress.getLocalHost().getHostAddress();
					}
					catch(UnknownHostException e)
					{
						e.printStackTrace();
					}
				}
				prop.setProperty("HOSTADDRESS",host);
				prop.setProperty("TotalMemory",new Long(Runtime.getRuntime().totalMemory()).toString());
				BEFailOverManager.getInstance().registerToPrimaryServer(prop);
			}

			// System.getProperties returns the live system properties, so these removals affect
			// the whole JVM.
			Properties prop =  System.getProperties();
			prop.remove("sysout.stream");
			prop.remove("syserr.stream");


			// Prints only for a primary; a standby's message comes from startHotStandbyProcesses.
			printStartupMessage(primary);

			if (primary)
			{
				// Order on a primary: failover-manager primary tasks, then the HA service in
				// primary mode, then the processes.
				BEFailOverManager.getInstance().doPrimaryTasks(sd);     
				HAUtil.startService(true);
				startNMSProcesses();
			}
			else
			{
				SystemUtil.cout.println("");
				sd.setBePort(port);
				sd.setRmiRegPort(rmiregport);
				// The HA service starts in standby mode. The hot-standby subset starts only when
				// enabled, before the failover wait.
				HAUtil.startService(false);
				if(NmsUtil.isHotStandbyEnabled())
				{
					startHotStandbyProcesses();
				}

				// Only a true result lets the standby take over. A false result prints support
				// text and exits with status 5.
				if(BEFailOverManager.getInstance().doFailOver(sd))
				{ // Failover procedure went fine
					try
					{
						// Removed before the process becomes primary. A failure is printed and the
						// takeover continues.
						Runtime.getRuntime().removeShutdownHook(StandbyShutDownHook.getInstance());
					}
					catch(Exception e)
					{
						System.err.println(NmsUtil.GetString("Exception while removing standby shutdown hook.") + e.getMessage());
					}

					sd.setBePort(port);
					sd.setRmiRegPort(rmiregport);

					// The standby ports were set twice above; makePrimary receives them together
					// with whatever host sd holds.
					BEFailOverManager.getInstance().makePrimary(sd);	

					HAUtil.initiateFailoverService();
					startNMSProcesses();
				}
				else
				{
			      	SystemUtil.cerr.println(NmsUtil.GetString("Problem in doing failover from StandBy mode."));
					SystemUtil.cerr.println(MessageFormat.format(NmsUtil.GetString("Please report to {0} for more details"),NmsUtil.GetString("nms-support")));
					System.exit(5);	
				}
                // Blocks until every module reports initialized. Then it waits one more second and
                // prints the new primary's address to both output streams.
                waitTillModulesInitialized();
                try
				{
					Thread.sleep(1000L);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
                System.out.println(NmsUtil.GetString("The new primary server is ")+sd.getHostAddress());
                SystemUtil.cout.println(NmsUtil.GetString("The new primary server is ")+sd.getHostAddress());
			}
		}
		else
		{
			// With failover disabled the instance always starts as primary, without role checks or
			// registration.
			printStartupMessage(true);
			HAUtil.startService(true);
			startNMSProcesses();
		}
	}

	private static void startNMSProcesses()
	{
		// Runs the optional startup hook first; it can end the process with status 5. On a fresh
		// start, or when no hot-standby set exists, the socket is opened and the full process list
		// begun. Otherwise the socket is already open and only the remaining processes start.
		callStartUpAction();
		if(! NmsUtil.isHotStandbyEnabled() || processes_small == null)
		{
			// The match is exact and case-sensitive: any other value, including "rmi", opens a TCP
			// socket on be_port.
			if(proto.equals("RMI"))
			{
				PureServerUtilsBE.initializeServerSocketBE("RMI");
			}
			else
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ") + proto, 3);
				PureServerUtilsBE.initializeServerSocketBE(be_port);
			}
			// The process set is built only in small-net mode, which main always enables.
			if(PureServerUtils.smallNet)
				processes_small = new BeginSmallProcess("NmsProcessesBE.conf");

		}
		else
		{
			processes_small.startRemainingProcesses();
		}


		// The servers are constructed before bindAPIs publishes the remote APIs in the registry.
		new GenericServerBE();		
		new NotificationBEServer();
		new PrintMessage();		

		bindAPIs();

		// Start License scheduler.

		String licenseSchedulerName = "License Scheduler";
		Scheduler scheduler = null;

		try
		{
			// No scheduler is created when wd or the expiry date is null. A user of type "R" whose
			// expiry is "never" also gets none; every other case schedules an expiry check.
			if(wd != null)
			{
				String evalExpDate = wd.getEvaluationExpiryDate();
				String userType = wd.getUserType();

				if(evalExpDate != null)
				{
					if(!(evalExpDate.equals("never") && userType.equals("R")))
					{
						scheduler = Scheduler.createScheduler(licenseSchedulerName,1);
						scheduler.start();

						LicenseExpiryHandler expiryHandler = new LicenseExpiryHandler();
						long evalDays = wd.getEvaluationDays();

						// one day more than the evaluation period, in milliseconds
						long delay = (evalDays + 1L) * 24L * 60L * 60L * 1000L;
						// Takes an absolute time, so the delay is added to the current clock.
						scheduler.scheduleTask(expiryHandler,System.currentTimeMillis()+delay);
						System.out.println(NmsUtil.GetString("LICENSE SCHEDULER STARTED"));
					}
					else
					{
						System.out.println(NmsUtil.GetString("Registered User - License Scheduler Not Started"));
					}
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("Error while creating the license scheduler");
			e.printStackTrace();
		}	

		// Collecting JVM Details
		collectJVMDetails();
	}

	/**
         * Collects the JVM details of the BE and caches them in UpdateMaintainer.beJVMProps.
         */
	public static void collectJVMDetails()
	{
		// A fresh Properties is built and assigned only at the end. Readers of beJVMProps
		// therefore see the previous set or the complete new one.
		Properties jvmProps = new Properties();
		java.lang.management.OperatingSystemMXBean osMBean = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
                jvmProps.setProperty("OSArch",osMBean.getArch());
                jvmProps.setProperty("Processor",new Integer(osMBean.getAvailableProcessors()).toString());
                jvmProps.setProperty("OSName",osMBean.getName());
                jvmProps.setProperty("OSVersion",osMBean.getVersion());
                java.lang.management.RuntimeMXBean runtimeMBean = java.lang.management.ManagementFactory.getRuntimeMXBean();
                jvmProps.setProperty("VMName",runtimeMBean.getVmName());
                jvmProps.setProperty("VMVendor",runtimeMBean.getVmVendor());
                jvmProps.setProperty("VMVersion",runtimeMBean.getVmVersion());

                String jmxPort = System.getProperty("com.sun.management.jmxremote.port");
                String snmpPort = System.getProperty("com.sun.management.snmp.port");

                // Ports are recorded only when set to a non-empty value.
                if(jmxPort!= null && (!jmxPort.equals("")))
                {
					jvmProps.setProperty("JMX_Port", jmxPort);
                }
                if(snmpPort!= null && (!snmpPort.equals("")))
                {
					jvmProps.setProperty("SNMP_Port", snmpPort);
                }

                try
                {
					// If hostname lookup fails, the HOSTNAME key is left out and the rest is still
					// collected.
					jvmProps.setProperty("HOSTNAME",InetAddress.getLocalHost().getHostName());
                }
                catch(Exception e)
                {
					e.printStackTrace();
                }
                jvmProps.setProperty("WebNMSVersion",NmsUtil.GetString("WebNMS Version x.x"));
                // The nms.server.host system property takes precedence over the local address
                // lookup.
                String host = System.getProperty("nms.server.host");
                if(host==null)
                {
					try
					{
						host = InetAddress.getLocalHost().getHostAddress();
					}
					catch(UnknownHostException e)
					{
						e.printStackTrace();
					}
                }
                jvmProps.setProperty("HOSTADDRESS",host);
				jvmProps.setProperty("TotalMemory",new Long(Runtime.getRuntime().totalMemory()).toString());
		UpdateMaintainer.beJVMProps = jvmProps;
	}

	private static void printStartupMessage(boolean primary)
	{
		// A standby returns without printing, so the label below is "Primary" with failover on and
		// empty without it.
		if(!primary)
			return;
		String serverName = "";
		if(failOver)
		{
			serverName = NmsUtil.GetString("\"Primary\" ");

			if(!primary)
			{
				serverName = NmsUtil.GetString("\"Hot Stand By\" ");
			}
		}

		// Built from localized pieces and printed without a trailing newline.
		String startMsg =  "\n"+ NmsUtil.GetString("Starting") + " " + NmsUtil.GetString("AdventNet") + " " + NmsUtil.GetString("WebNMS") +" "+serverName+ NmsUtil.GetString("Server")+ NmsUtil.GetString(" Modules, please wait ");
		SystemUtil.cout.print(startMsg);
	}

	/**
	 * Prints the usage of this startup program.
	 */	
	private static void usage()
	{
		// Always ends the process with status 1, so no caller continues after an invalid argument.
		System.err.println(NmsUtil.GetString("usage:  ") + progName + " [NATIVE_PING true/false] [BE_FE TCP/RMI] [NMS_BE_PORT back_end_port_num] "+
		" [COUNTRY country_code]  [LANGUAGE language_code]"+
		" [SERVICE true/false]"+
		" [USERS_DIR userDir]"+" [ROOT_DIR rootDir]"); 
		System.exit(1);
	}
	private static void bindAPIs()
	{
		// Each API is bound in its own try block, so one failure is logged and the other bindings
		// still run. A null instance is skipped.
		try
		{	
			// Obtained through NmsUtil.getAPI and cast to Remote before binding.
			Remote remote = (Remote)NmsUtil.getAPI("SeverityAPI");
			if(remote!=null)
				RMIUtil.bindObjectInRegistry(remote,"SeverityAPI",true);
		}
		catch(Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting SeverityAPI "),ex);
		}

		// Bind generic API at Server.
		try
		{
			GenericBEAPI remote = GenericBEAPIImpl.getInstance();

			if(remote!=null)
			{
				RMIUtil.bindObjectInRegistry(remote,"GenericBEAPI",true);
			}
		}                                                                                                                             
		catch(Exception e)                                                                                                            
		{                                                                                                                             
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting GenericBEAPI "),e);
		}

		// Binding ShutDownAPIImpl object to the registry.
		try
		{
			ShutDownAPIImpl shutdownapiimpl = ShutDownAPIImpl.getInstance();
			if(shutdownapiimpl!=null)
			{
				RMIUtil.bindObjectInRegistry(shutdownapiimpl,"ShutDownAPI",true);
			}
		}                                                                                                                             
		catch(Exception e)                                                                                                            
		{                                                                                                                             
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while exporting ShutDownAPI "),e);
		}
	}

	private static void waitTillModulesInitialized()
	{
		// Polls every 100 ms until the module-start flag is set. It then scans the registered
		// processes; the first uninitialized one causes a 1 s sleep and a full rescan. It returns
		// only when all are initialized, with no timeout. An empty map returns as soon as the flag
		// is set.
		while(true)
		{
			if(!NmsUtil.webNMSModulesStarted)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch(Exception ex)
				{
				}
				continue;
			}
			else
			{
				boolean initializationPending = false;
				for(Enumeration enum1 = NmsUtil.runProcessModules.keys(); enum1.hasMoreElements(); )
				{
					String procName = (String)enum1.nextElement();
					RunProcessInterface rpi = (RunProcessInterface)NmsUtil.runProcessModules.get(procName);
					if(!rpi.isInitialized())
					{
						initializationPending = true;
						try
						{
							Thread.sleep(1000L);
						}
						catch(Exception ex)
						{
						}

						break;
					}
				}
				if(initializationPending)
					continue;
				break;
			}
		}
	}

	private static void doLicenseCheck()
	{
		// Acts only when no license handle was supplied.
		if(wd == null)
		{
			wd = Wield.getInstance();

			if (wd == null)	
			{
				// Exits with status 0 when no license instance is available.
				SystemUtil.cout.print(NmsUtil.GetString("Exception in License Check--quitting."));
				System.exit(0);
			}

			// Locale, bundle and search path are set before validateInvoke uses them.
			wd.setLocale(NmsUtil.language,NmsUtil.country);
			wd.setBundleName("launcher");
			wd.setSearchPath("html");
			wd.validateInvoke(NmsUtil.GetString("Product Name"),PureUtils.rootDir,true);
			// Startup continues only when isBare() is true; otherwise the process exits with
			// status 0.
			if (wd.isBare()==true)
			{
			}
			else 
			{
				System.exit(0);
			}
		}
	}

    private static void showLicenseDetails()
    {
        boolean log = true;
        boolean isObscure = false;
        String corbaSouthBoundName = null;
        String tl1SouthBoundName = null;
        String corbaNorthBoundName = null;
        String jmxAgentName = null;
        String ProvisioningName = null;
        String corbaSouthBoundMissing = null;
        String tl1SouthBoundMissing = null;
        String corbaNorthBoundMissing = null;
        String jmxAgentMissing = null;
        String provisioningMissing = null;

        // The banner uses license type, user, company, product and category. The evaluation days,
        // user, type, expiry and client limit go into bInfo, which is published as
        // InternalUtil.licenseDetails.
        String licType = wd.getLicenseTypeString();
        String userName = wd.getUserName();
        String company = wd.getCompanyName();
        String productName = wd.getProductName();
        String prdCategory = wd.getProductCategoryString();
        long evalDays = wd.getEvaluationDays();
        String expirationDate = wd.getEvaluationExpiryDate();
        String userType = wd.getUserType();
		Properties bInfo = new Properties();
		bInfo.setProperty("evalDays",String.valueOf(evalDays));
		if(userName != null)
        {
			bInfo.setProperty("userName",userName);
        }
		if(userType != null)
        {
			bInfo.setProperty("userType",userType);
        }
		if(expirationDate != null)
        {
			bInfo.setProperty("expDate",expirationDate);
        }
    	// SHOW_LICENSE_DETAILS set to exactly "false" suppresses the banner; any other value or
    	// absence keeps it.
    	String str = NmsUtil.getParameter("SHOW_LICENSE_DETAILS");
        if(str != null && str.equals("false"))
        {
            log = false;
        }
        // The banner needs all five fields non-null, a user type other than "RT" or "T", and
        // logging enabled.
        if(((licType != null && userName != null && company != null && productName != null ) && (!wd.getUserType().equals("RT"))) && (prdCategory != null)  && (log) && (!wd.getUserType().equals("T")))
        {
            String message = MessageFormat.format(NmsUtil.GetString("This {0} edition of AdventNet Web NMS is of {1} license type and has been licensed to {2} in {3} for {4}."),new String[] {prdCategory, licType, userName, company, productName});
            SystemUtil.cout.print("\n"+message+"\n" );
            NmsLogMgr.MISCUSER.log(message,1);
        }
        boolean isLicenseMessageNeeded = true;
        String showLicenseMessage = NmsUtil.getParameter("LOG_NOTSUPPORTED_MODULES");
        if(showLicenseMessage != null && showLicenseMessage.equals("false"))
            isLicenseMessageNeeded = false;
        // A property of exactly "false" marks the module disabled and sets isObscure. An absent
        // property produces a "not available" message.
        Properties prop = wd.getModuleProperties("SouthBound");
        if(prop != null)
        {
            String loggers;
            if((loggers = prop.getProperty("CORBASouthBound")) != null)
            {
                if(loggers.equals("false"))
                {
                    isObscure = true;
                    corbaSouthBoundName = "CORBASouthBound";
                }
            }
            else
            {
                corbaSouthBoundMissing = NmsUtil.GetString("The information about")+" CORBASouthBound "+NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
            if((loggers = prop.getProperty("TL1SouthBound")) != null)
            {
                if(loggers.equals("false"))
                {
                    isObscure = true;
                    tl1SouthBoundName = "TL1SouthBound";
                }
            }
            else
            {
                tl1SouthBoundMissing = NmsUtil.GetString("The information about")+" TL1SouthBound "+NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        }
        else
        {
            // When the whole group is missing, its modules are named as disabled but isObscure
            // stays false. They are printed only if another module was explicitly disabled.
            corbaSouthBoundName = "CORBASouthBound";
            tl1SouthBoundName = "TL1SouthBound";
        }

        prop = wd.getModuleProperties("NorthBound");
        if(prop != null)
        {
            String loggers;
            if((loggers = prop.getProperty("CORBANorthBound")) != null)
            {
                if(loggers.equals("false"))
                {
                    isObscure = true;
                    corbaNorthBoundName = "CORBANorthBound";
                }
            }
            else
            {
                corbaNorthBoundMissing = NmsUtil.GetString("The information about")+" CORBANorthBound "+NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }

            if((loggers = prop.getProperty("JMXAgent")) != null)
            {
                if(loggers.equals("false"))
                {
                    isObscure = true;
                    jmxAgentName = "JMX Agent";
                }
            }
            else 
            {
                jmxAgentMissing = NmsUtil.GetString("The information about")+" JMX Agent "+NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
        }
        else
        {
            corbaNorthBoundName = "CORBANorthBound";
            jmxAgentName = "JMX Agent";
        }
        prop = wd.getModuleProperties("Provisioning");
        if(prop != null)
        {
            String loggers;
            if((loggers = prop.getProperty("Provisioning")) != null)
            {
                if(loggers.equals("false"))
                {
                    isObscure = true;
                    ProvisioningName = "Provisioning";
                }
            }
            else 
            {
                provisioningMissing = NmsUtil.GetString("The information about")+" Provisioning "+NmsUtil.GetString("is not available in the AdventNetLicense.xml file.");
            }
		}

        else
        {
            ProvisioningName = "Provisioning";
        }
        // The limit comes from NumberOfClients, is "unlimited" when the ServerFramework group is
        // missing, and is null when only the key is missing.
        prop = wd.getModuleProperties("ServerFramework");
        String clientLimit = null;
        if(prop != null)
        {
        	clientLimit = prop.getProperty("NumberOfClients");
        }
        else
        {
        	clientLimit = "unlimited";
        }
        // The client reader is initialized even with a null limit; only the bInfo entry is
        // guarded.
        ClientLicenseReader.getSingletonInstance().initializeClientLimit(clientLimit);
        if(clientLimit != null)
        {
			bInfo.setProperty("clientLimit",clientLimit);
        }

		InternalUtil.licenseDetails = bInfo;
        
        // The disabled list needs LOG_NOTSUPPORTED_MODULES not "false" and at least one explicitly
        // disabled module.
        if(isLicenseMessageNeeded && isObscure)
        {
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("License File information : - The following modules are disabled,"),1);
            if(corbaSouthBoundName != null)
            {
				NmsLogMgr.MISCUSER.log("               "+corbaSouthBoundName,1);
            }
            if(tl1SouthBoundName != null)
            {
				NmsLogMgr.MISCUSER.log("               "+tl1SouthBoundName,1);
            }
            if(ProvisioningName != null)
            {
				NmsLogMgr.MISCUSER.log("               "+ProvisioningName,1);
            }
            if(corbaNorthBoundName != null)
            {
				NmsLogMgr.MISCUSER.log("               "+corbaNorthBoundName,1);
            }
            if(jmxAgentName != null)
            {
				NmsLogMgr.MISCUSER.log("               "+jmxAgentName,1);
            }
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Please contact AdventNet for further details."),1);
        }
        // Missing-information messages are logged regardless of LOG_NOTSUPPORTED_MODULES.
        if(corbaSouthBoundMissing != null)
        {
			NmsLogMgr.MISCUSER.log(corbaSouthBoundMissing,1);
        }
        if(tl1SouthBoundMissing != null)
        {
			NmsLogMgr.MISCUSER.log(tl1SouthBoundMissing,1);
        }
        if(corbaNorthBoundMissing != null)
        {
			NmsLogMgr.MISCUSER.log(corbaNorthBoundMissing,1);
        }
        if(jmxAgentMissing != null)
        {
			NmsLogMgr.MISCUSER.log(jmxAgentMissing,1);
        }
        if(provisioningMissing != null)
        {
			NmsLogMgr.MISCUSER.log(provisioningMissing,1);
        }
    }

	private static void callStartUpAction()
	{
		StartUpAction start = null;
		// The hook class name comes from the interfaces list under the key "StartUpAction".
		// Without an entry no hook runs.
		String iface = getClassName("StartUpAction");

		if(iface != null)
		{
			try
			{
				// Reflection requires an accessible no-argument constructor. Any loading failure
				// is printed and startup continues without the hook.
				start = (StartUpAction)Class.forName(iface).newInstance();
			}
			catch(ClassNotFoundException e)
			{
				System.err.println(NmsUtil.GetString("Error in loading StartUpAction")+ e.getMessage());
				return;
			}
			catch(InstantiationException e)
			{
				System.err.println(NmsUtil.GetString("Error in loading StartUpAction")+ e.getMessage());
				return;
			}
			catch(IllegalAccessException e)
			{
				System.err.println(NmsUtil.GetString("Error in loading StartUpAction"+e.getMessage()));
				return;
			}
			catch(Exception e)
			{
				System.err.println(NmsUtil.GetString("Error in loading StartUpAction"+e.getMessage())+e);
				e.printStackTrace();
				return;
			}
			if(start != null)
			{
				// 102 asks the server to quit the startup
				if(start.handleStartUp(Collections.unmodifiableMap(startupProp)) == 102)
				{
					System.out.println("StartUp process quits");
					System.exit(5);
				}
			}
		}
	}

	private static String getClassName(String className)
	{
		// Returns null when the interfaces list is null or has no entry for the key.
		Properties prop = NmsUtil.loadInterfacesList();
		String iface = null;
		if(prop!=null)
		{
			iface = (String)prop.get(className);
		}	

		return iface;
	}

	private static void startHotStandbyProcesses()
	{

		// Opens the back-end socket here so that startNMSProcesses can skip it later on a hot
		// standby.
		if(proto.equals("RMI"))
		{
			PureServerUtilsBE.initializeServerSocketBE("RMI");
		}
		else
		{
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Initializing WebNMS BackEnd server socket = ") + proto, 3);
			PureServerUtilsBE.initializeServerSocketBE(be_port);
		}
		String serverName = NmsUtil.GetString("\"Hot Stand By\" ");
                                                                                                                                             
		String startMsg = NmsUtil.GetString("Starting") + " " +
			NmsUtil.GetString("AdventNet") +
			" " + NmsUtil.GetString("WebNMS") + " " + serverName +
			NmsUtil.GetString("Server") +
			NmsUtil.GetString(" Modules, please wait \n\n");  
                                                                                                                                             
		SystemUtil.cout.print(startMsg);
		// Starts only the processes the failover manager lists for hot standby.
		if(PureServerUtils.smallNet)
			processes_small = new BeginSmallProcess("NmsProcessesBE.conf",BEFailOverManager.getInstance().getHotStandbyProcesses());

		// Polls every 500 ms. Each process is announced once, the first time it reports
		// initialized; PrintMessage.startedModulesList records what has been printed.
		while(true)
		{
		    boolean startCompleted = true;
			for(Enumeration enum1 = NmsUtil.runProcessModules.keys(); enum1.hasMoreElements(); )
			{
				String procName = (String)enum1.nextElement();
				RunProcessInterface rpi = (RunProcessInterface)NmsUtil.runProcessModules.get(procName);
				if(!rpi.isInitialized())
				{
                    startCompleted = false;
				}
				else if(!PrintMessage.startedModulesList.contains(procName))
				{
					PrintMessage.startedModulesList.addElement(procName);
					StringBuffer strBuf = new StringBuffer();

					// "com.x.EventMgr" yields "EventMgr", and a name without a dot is used whole.
					// With the prefix "Process : ", the 18-character text gets 22 spaces to reach
					// column 40.
					int indx = procName.lastIndexOf(".");
					strBuf.append(NmsUtil.GetString("Process : ") + procName.substring(indx+1));

					for (int i = strBuf.length(); i < 40; i++)
						strBuf.append(" ");  

					strBuf.append(" "+NmsUtil.GetString("[ Started ]")+" "); 

					SystemUtil.cout.println(strBuf.toString());

				}					
			}
			// Stops only when every registered process is initialized and their count equals the
			// hot-standby list size. A smaller registered set keeps the loop waiting.
			if(startCompleted && NmsUtil.runProcessModules.size() == BEFailOverManager.getInstance().getHotStandbyProcesses().size())
            {
				String msg = "\n"+ NmsUtil.GetString("The non "+serverName+"Modules will be started once Standby Server takes over as the Primary Server.");
				SystemUtil.cout.println(msg);
			    break;
            }
			else
            {
				try
                {
					Thread.sleep(500);
                }
				catch(Exception e)
                {
                }
            }
		}

	}


	private static void readCommandLineArgs(String[] args)
	{
		String  key;

		// Arguments come as key/value pairs, such as NMS_BE_PORT 9090 BE_FE RMI.
		int lenargs = args.length;

		// An odd count exits through usage, which guarantees args[i+1] exists inside the loop.
		if ((lenargs % 2) != 0) 
			usage();

		// Get hold of the command line paramaters to be used
		for(int i = 0; i < lenargs; i=i+2)
		{
			key = args[i];
			// Only these nine keys are accepted. Any other key, including a misspelling, ends the
			// process through usage.
			if(key.equals("ROOT_DIR") || key.equals("USERS_DIR") || key.equals("NMS_BE_PORT") || key.equals("SERVICE") || 
					key.equals("COUNTRY") || key.equals("LANGUAGE") || key.equals("NATIVE_PING") || key.equals("BE_FE") || key.equals("NMS_BE_FAILOVER"))
			{
				InternalUtil.setInternalProperty(key,args[i+1]);
			}
			else
			{
				usage();
			}
		}
	}

	private static String getFinalValue(String key,boolean isdb,String def)
	{
		String value = null;
		// Precedence is internal property, then the server parameter when isdb is true, then def.
		// For example, NATIVE_PING absent from the command line with the server parameter "true"
		// returns "true".
		if((value = InternalUtil.getInternalValue(key)) != null)
		{
			return value;
		}
		else if(isdb)
		{
			if((value = NmsUtil.getParameter(key)) != null)
			{
				return value;
			}
		}
		if(value == null)
			value = def;

		return value;
	}

	private static int getFinalValue(String key,boolean isdb, int def)
	{
		String value = null;
		int port = 0;
		// An internal value wins even when it is not numeric. NMS_BE_PORT "x" on the command line
		// gives def without consulting the server parameters.
		if((value = InternalUtil.getInternalValue(key)) != null)
		{
		}
		else if(isdb)
		{
			value = NmsUtil.getParameter(key);
		}
		try
		{
			// A null value (no internal property and isdb false, or no parameter) makes parseInt
			// throw NumberFormatException, so def is returned.
			port = Integer.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			port = def;
		}

		return port;
	}
}
