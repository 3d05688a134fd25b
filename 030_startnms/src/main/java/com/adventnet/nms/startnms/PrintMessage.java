/*
 * Shows a busy cursor while the server's run-process modules start, prints one "Started" line per
 * module as each reports it is initialized, and then checks that the web server can be reached.
 * The constructor starts a BusyCursor thread and then this thread. run polls
 * NmsUtil.runProcessModules until every module is initialized, and the first printed line stops
 * the cursor. It then takes the web server port from system properties or from the server config
 * file, waits for the Tomcat web container port, and tries to connect; if the connection fails,
 * the server is shut down. Last, it registers a JVM shutdown hook unless the ADD_SHUTDOWN_HOOK
 * parameter is false or the server runs as a JBoss service.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.util.BusyCursor;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.util.PortChecker;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.net.ssl.SSLException;

/**
 * Prints a message while the modules are getting initialized
 *
 */
public class PrintMessage extends Thread{

    private static String NL = System.getProperty("line.separator");

    /**
     * Static, so every instance shares it and each new instance replaces it; stopBusyCursor joins
     * this thread so the cursor has stopped drawing before module lines are printed.
     */
    private static BusyCursor bc = null; //gets displayed till the server
                                         //gets initialized

    private boolean hook = true;

    /**
     * The constructor starts the thread itself, so callers must not call start() again, which
     * would throw IllegalThreadStateException; the cursor is started first so it spins until the
     * first module line is printed.
     */
    public PrintMessage() {
        super("PrintMessageThread");
        bc= new BusyCursor();
        bc.start();
        start();
    }
	/**
	 * Static list of module names already printed, shared by all instances; it keeps a module from
	 * being printed twice when run retries after an exception.
	 */
	static Vector startedModulesList = new Vector();

	/**
	 * This method prints the currently started modules message on the screen
	 * It does not print any module whose message has already been printed
	 * @param nameOfModuleStarted
	 */
	private void printStartedModules(String nameOfModuleStarted){
		// Called before every print, but stopBusyCursor only acts on its first call, so the cursor
		// stops just before the first "Started" line.
		stopBusyCursor();
		if(!startedModulesList.contains(nameOfModuleStarted)) {
			startedModulesList.addElement(nameOfModuleStarted);
			SystemUtil.cout.println(getPrintMessage(nameOfModuleStarted));
		}
	}

    private static boolean firstTime = true;

    /**
     * Stops the busy cursor
     *
     */
    public static void stopBusyCursor()
    {
        // firstTime makes this a one-shot: the second and later calls return at once, so the two
        // blank lines are printed only once.
        if(!firstTime)
            return;
        // Clearing the shared flag asks the cursor thread to finish, and join then waits for it,
        // so its output cannot mix with the module lines.
        BusyCursor.proceed = false;
        try{
            if(bc != null) {
                bc.join();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        SystemUtil.cout.println(NL+NL);

        firstTime = false;
    }

	/**
	 * Builds a line of the form "Process : <simple class name>", padded with spaces to a fixed
	 * column and followed by the localized "[ Started ]" text.
	 */
	private String getPrintMessage(String ClassName){
		StringBuffer message = new StringBuffer();
        // If the name has no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
        int index = ClassName.lastIndexOf(".");

		FieldPosition fieldPos = new FieldPosition(0);
		int startingOffset = 50;
		// When the print.timestamp property is "true" (in any case), a bracketed date is written
		// first and the padding column moves from 50 to 61.
		String date_format = System.getProperty("print.timestamp");
		if(date_format != null && date_format.equalsIgnoreCase("true")){
			String format = "[dd MMM yyyy hh:mm:ss:SSS]";
			Date date = new Date();
			SimpleDateFormat dFormat = new SimpleDateFormat(format);
			dFormat.format(date, message, fieldPos);
			message.append(" "+NmsUtil.GetString("Process : ")+ClassName.substring(index+1));
			startingOffset = 61;
		}
		else
			message.append(NmsUtil.GetString("Process : ")+ClassName.substring(index+1));
		// Pads only up to the column. For example, if the text so far is 22 characters long, 28
		// spaces are added to reach 50; text that is already longer gets no padding.
		for(int i=message.length(); i<startingOffset; i++){
			message.append(" ");
		}
		message.append(" "+NmsUtil.GetString("[ Started ]")+" ");
		return message.toString();
	}

    /**
     * Waits until all the run process modules are initialized, verifies the
     * connection with the web server and then registers the shutdown hook.
     * The whole initialization check is retried if it fails with an exception.
     *
     */
    public void run(){
	// The outer loop ends only at the return after the shutdown-hook step; an exception in the
	// module wait or the web server check restarts from the module wait.
	while (true){
		try{
			// Each pass checks every module once; a pass that finds any module not initialized is
			// followed by another full pass.
			while (true){
				boolean allInitialized = true;
				Enumeration otherModules = NmsUtil.runProcessModules.keys();
				while(otherModules.hasMoreElements()){
					String runModuleName = (String)otherModules.nextElement();
					if(!((RunProcessInterface)NmsUtil.runProcessModules.get(runModuleName)).isInitialized()){
						// The thread sleeps 500 ms for each module that is not yet initialized, so
						// a pass with three such modules takes at least 1.5 s.
						Thread.sleep(500);
						allInitialized = false;
						continue;
					}
					printStartedModules(runModuleName);
				}
				if(!allInitialized)
					continue;
				else
					break;
			}

                // The flag is set before the web server check, so it stays true even if that check
                // later fails.
                NmsUtil.webNMSModulesInitialized = true;

		String webserverRootDir = System.getProperty("webserver.rootdir");
		File checkPortFile = null;
		boolean isPortSet = true;
		String protocol = NmsUtil.getProtocolName(); //NOI18N
		String porttoconnect = null;

		// For https the port comes from ssl.port; otherwise it comes from webserver.port. A
		// missing or blank property switches to reading the matching config file under
		// webserver.rootdir.
		if (protocol.equalsIgnoreCase("https")){ //NOI18N
			porttoconnect = System.getProperty("ssl.port");//NOI18N
			if(porttoconnect == null || porttoconnect.trim().equals("")){ //NOI18N
				isPortSet = false;
				checkPortFile = new File(webserverRootDir+File.separator+"ssl"+File.separator+"ssl.conf"); //NOI18N
			}
		}
		else {
			porttoconnect = System.getProperty("webserver.port"); //NOI18N
			if(porttoconnect == null || porttoconnect.trim().equals("")){ //NOI18N
				isPortSet = false;
				checkPortFile = new File(webserverRootDir+File.separator+"conf"+File.separator+"httpd.conf");
			}
		}

		if (!isPortSet){
			if(checkPortFile.exists()){
				// The Listen entry is tried first and Port only if Listen gives null; if the file
				// does not exist, porttoconnect keeps the value of the property.
				porttoconnect = PureServerUtils.getValue(checkPortFile, "Listen"); //NOI18N
				if(porttoconnect == null){
					porttoconnect = PureServerUtils.getValue(checkPortFile, "Port");
				}
			}
		}
		SystemUtil.cout.println("");
		// The startup message and STARTTIME are written only on success; when no web server module
		// runs, checkWebSvrConnection prints the startup message itself and returns false.
		if ( checkWebSvrConnection(porttoconnect) ) {
			String message1 = GS("Web NMS Server modules started successfully");
		    String serverConfig=MessageFormat.format(GS("server.startup.message"), new String[]{message1, NmsUtil.NmsFormatter.format(new Date())});		    
			SystemUtil.cout.println(serverConfig);
			InternalUtil.setInternalProperty("STARTTIME", String.valueOf(System.currentTimeMillis()));

			SystemUtil.cout.println("");
			// porttoconnect is null when the property is missing and the config file does not
			// exist or has neither entry.
			if (porttoconnect == null) {
				SystemUtil.cout.println(GS("Please connect your client to the web server. ")+NL);
			}
			else {
				SystemUtil.cout.println(GS("Please connect your client to the web server on port: ")+GS(porttoconnect.toString())+NL);
			}
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"), 3);

		}

            }catch(Exception e){
			// After the stack trace, continue goes back to waiting for modules; modules already
			// printed are skipped thanks to startedModulesList.
			e.printStackTrace();
			continue;
		}

        // Server params are read only after the startup check; if reading fails, hook keeps its
        // default of true.
        try{
            NmsUtil.readServerParams();
            String str = NmsUtil.getParameter("ADD_SHUTDOWN_HOOK");
            if(str != null){
                if(str.trim().equalsIgnoreCase("false")){
                    hook = false;
                }
            }
        }catch(Exception e){
            System.out.println("Error while reading serverparams.conf : "+e.getMessage());
        }

        String runningNow = System.getProperty("jboss.nms.service");
        if(hook)
        {
            // The hook is skipped when jboss.nms.service is "true", compared without regard to
            // case.
            if(runningNow == null || (!runningNow.equalsIgnoreCase("true"))){
                try{
                Runtime.getRuntime().addShutdownHook(new ShutDownHook());
            }catch(Exception e){
                System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c" + e.getMessage()));
            }
            }
        }
        return;
	}
	}
        /**
         * This checks for the connection with Apache Server.
         *
         */

        private boolean checkWebSvrConnection(String porttoconnect) {

		// The web server is taken to be managed here when any module name contains
		// RunApacheExeModule or RunJSPModule.
		boolean isApacheStarted = false;
		boolean isJSPStarted = false;

		Enumeration otherModules = NmsUtil.runProcessModules.keys();
		while(otherModules.hasMoreElements()){
			String runModuleName = (String)otherModules.nextElement();

			if(runModuleName.indexOf("RunApacheExeModule") >= 0){ //NOI18N
				isApacheStarted = true;
			}
			else if(runModuleName.indexOf("RunJSPModule") >= 0){ //NOI18N
				isJSPStarted = true;
			}
		}
        // With neither module present, no connection is tried and the server is not shut down;
        // false only stops run from printing the startup message a second time.
        if (!isApacheStarted && !isJSPStarted) {
            System.err.println(GS("WARNING: WebServer and WebContainer services are not started with Web NMS. Might face problems when connecting client") );
            String message1 = GS("Web NMS Server modules started successfully");
            String serverConfig1=MessageFormat.format(GS("server.startup.message"), new String[]{message1, NmsUtil.NmsFormatter.format(new Date())});                                
            SystemUtil.cout.println(serverConfig1);
            return false;
        }
            CheckWebServerConnection cwsc = new CheckWebServerConnection();
            // The catch clauses below must list the IOException subclasses before IOException
            // itself, or the code would not compile.
            try {

                SystemUtil.cout.print(GS("Verifying connection with web server ..."));
				// Blocks for up to the Tomcat timeout in seconds while the container port is still
				// reported free, before the web server is contacted.
				checkWebContainerPort();
                String host = SocketUtil.getServerHost();
                // The host falls back from SocketUtil's server host to the local IP address, and
                // then to "localhost" if that lookup throws.
                if (host == null) {
                    try {
                        host = InetAddress.getLocalHost().getHostAddress();
                    } catch (Exception ex) {
                        System.err.println(" Exception while getting the localhost IP Address" + ex.getMessage());
                        host = "localhost";
                    }
                }

                // Under a JBoss service, jboss.bind.address overrides any host found above.
                String jbossService = System.getProperty("jboss.nms.service");
                if (jbossService != null && jbossService.equals("true")) {
                   host = System.getProperty("jboss.bind.address");
                }

                cwsc.checkWebServerConnection(host, porttoconnect);

                SystemUtil.cout.println(GS(" verified for V3##### ")+NL);
                return true;
            } catch (MalformedURLException e) {
                SystemUtil.cout.println(GS("Apache.Failure.MalFormedException")+NL+e.getMessage()+NL);
		e.printStackTrace();
            } catch (ConnectException e) {
                SystemUtil.cout.println(GS("Apache.Failure.ConnectException")+NL+e.getMessage()+NL);
		e.printStackTrace();
            } catch (UnknownHostException e) {
                SystemUtil.cout.println(GS("Apache.Failure.UnknownHostException")+NL+e.getMessage()+NL);
		e.printStackTrace();
            } catch (SSLException e) {
                SystemUtil.cout.println(GS("Apache.Failure.SSLException")+NL+e.getMessage()+NL);
		e.printStackTrace();
            } catch (IOException e) {
                SystemUtil.cout.println(GS("Apache.Failure.IOException")+NL+e.getMessage()+NL);
		e.printStackTrace();
            } catch (Exception e) {
                SystemUtil.cout.println(GS("Apache.Failure.Exception")+NL+e.getMessage()+NL);
		e.printStackTrace();
            }

            SystemUtil.cout.println(NL);
            // An extra localized message is shown when another component has stored an
            // ApacheErrorMessage key.
            String code = InternalUtil.getInternalValue("ApacheErrorMessage");
            if(code != null) {
                SystemUtil.cout.println(GS(code)+NL);
                System.err.println(GS(code)+NL);
            }

            SystemUtil.cout.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"));
            System.err.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS")+NL);
            // Any failure of the connection check leads to a graceful shutdown; if the shutdown
            // itself throws, the JVM exits with status 0.
            try {
                ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
            } catch (Exception ex) {
                System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown:"+ex.getMessage()));
                System.exit(0);
            }
            return false;



        }

        /**
         * For getting the internationalized String
         */
        private String GS(String string)
        {
                return NmsUtil.GetString(string);
        }

	/**
	 * Finds the web container port, stores it as WEBCONTAINER_PORT, and then waits for Tomcat to
	 * start listening on it, unless the port is -1 or the server runs under JBoss.
	 */
	private void checkWebContainerPort() {
		int webContainerPort = -1;
		String catalinaPath = null;
		String configFilePath = null;
		boolean useCatalina = true;

		String webContainerPort_str = System.getProperty("webcontainer.port");
		if(webContainerPort_str != null && (!webContainerPort_str.trim().equals(""))){

			try{

				// A non-numeric webcontainer.port jumps straight to 8009, so setTomcatShutdownPort
				// is not called and TOMCAT_SHUTDOWNPORT is left unset here.
				webContainerPort = Integer.parseInt(webContainerPort_str);

				catalinaPath = System.getProperty("catalina.home");
				if (catalinaPath == null || catalinaPath.trim().equals("")) { //NOI18N
					catalinaPath = System.getProperty("tomcat.home");
				}
				configFilePath = catalinaPath + File.separator + "conf" + File.separator + "server.xml";
				setTomcatShutdownPort(configFilePath);
			}
			catch(NumberFormatException nfe){
				webContainerPort = 8009;
			}
		}
		else {
			catalinaPath = System.getProperty("catalina.home");
			if (catalinaPath != null && !catalinaPath.trim().equals("")) { //NOI18N
				configFilePath = System.getProperty("catalina.home")+File.separator+"conf"+File.separator+"server.xml";
			}
			else {
				useCatalina = false;
				// When catalina.home is blank, useCatalina is false and getWebContainerPort
				// returns -1 without reading server.xml, so there is no wait.
				configFilePath = System.getProperty("tomcat.home")+File.separator+"conf"+File.separator+"server.xml";
			}
			webContainerPort = getWebContainerPort(configFilePath, useCatalina);
		}
		InternalUtil.setInternalProperty("WEBCONTAINER_PORT", String.valueOf(webContainerPort));
		if( webContainerPort != -1 ) {
			PortChecker pck = new PortChecker();
			int timer = 0;
			int _TIME_OUT;
			String jbossService = System.getProperty("jboss.nms.service");
			if(jbossService == null || !jbossService.equalsIgnoreCase("true")){
				_TIME_OUT = getTimeOut();
				// Polls once a second and stops as soon as the port is no longer reported free.
				// The count allows at most _TIME_OUT sleeps, for example 100 with the default, and
				// startup continues even if the port never opens.
				while( pck.isPortFree("localhost",webContainerPort) && (timer++ < _TIME_OUT) ) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						System.err.println("Exception while waiting for tomcat start.");
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Reads TOMCAT_TIMEOUT_VALUE in seconds. A missing or empty value gives 100, and a non-numeric
	 * one prints a warning and also gives 100. A value of zero or below means no waiting.
	 */
	private int getTimeOut(){
		String tomcatTimeOut = NmsUtil.getParameter("TOMCAT_TIMEOUT_VALUE");
		int retValue = 100;
		try{
			if(tomcatTimeOut != null && (!tomcatTimeOut.equals("")) ){
				retValue = Integer.parseInt(tomcatTimeOut);
			}
			return retValue;
		}catch(Exception e){
			System.err.println(GS("Invalid integer value for TOMCAT_TIMEOUT_VALUE : "+tomcatTimeOut+" exception thrown :"+e));
			System.err.println(GS("Hence setting default TOMCAT_TIMEOUT_VALUE to 100 secs "));
			return 100;
		}
	}

	/**
	 * Stores the port attribute of server.xml's root element as TOMCAT_SHUTDOWNPORT. A root
	 * without that attribute gives "-1", and any read or parse error gives "8005".
	 */
	private void setTomcatShutdownPort(String configFilePath){
		String defaultVal = "8005";
		try{
			String shutDownPort = null;
			XMLDataReader reader = new XMLDataReader(configFilePath, false);
			XMLNode parentNode = reader.getRootNode();

			shutDownPort = (String)parentNode.getAttribute("port");
			if(shutDownPort == null){
				shutDownPort = "-1";
			}
			InternalUtil.setInternalProperty("TOMCAT_SHUTDOWNPORT",shutDownPort);
		}catch(Exception e){
			InternalUtil.setInternalProperty("TOMCAT_SHUTDOWNPORT",defaultVal);
			e.printStackTrace();
		}
	}


	/**
	 * Also records the Tomcat shutdown port, then scans every Connector inside every Service
	 * element of server.xml.
	 */
	private int getWebContainerPort(String configFilePath, boolean useCatalina){
		int port = -1;
		XMLDataReader reader = null;
		if(useCatalina){

			try{
				reader = new XMLDataReader(configFilePath, false);
				XMLNode parentNode = reader.getRootNode();

				String shutDownPort = null;
				shutDownPort = (String)parentNode.getAttribute("port");
				if(shutDownPort == null){
					shutDownPort = "-1";
				}
				InternalUtil.setInternalProperty("TOMCAT_SHUTDOWNPORT",shutDownPort);

				Vector nodeList = reader.getRootChildNodes();
				for(Enumeration communicator = nodeList.elements(); communicator.hasMoreElements();){
								XMLNode serviceNode = (XMLNode)communicator.nextElement();
								// node type 4 is a comment node
								if(serviceNode.getNodeType() == 4) {
										continue;
								}
								if (serviceNode.getNodeName().equalsIgnoreCase("Service")){
										Vector connectors = serviceNode.getChildNodes();
										for(Enumeration counnector = connectors.elements(); counnector.hasMoreElements();){
														XMLNode connectorNode = (XMLNode)counnector.nextElement();
														if(connectorNode.getNodeType() == 4) {
																	continue;
														}
														if (connectorNode.getNodeName().equalsIgnoreCase("Connector")){
																String className = (String) connectorNode.getAttribute("className");
																// A connector with no className attribute is
																// counted, and one whose className is the Ajp13
																// connector is counted; any other className is
																// ignored. When several connectors match, the last
																// one wins.
																if (className != null) {
																		if( className.equals("org.apache.ajp.tomcat4.Ajp13Connector")) {
																				port = Integer.parseInt((String)connectorNode.getAttribute("port"));
																		}
																}
																else{
																		port = Integer.parseInt((String)connectorNode.getAttribute("port"));
																}
														}
										}
								}
				}

			}
			catch(Exception e){
				System.err.println("Error while reading server.xml."); //No I18N
				e.printStackTrace();
			}
		}
		// Gives -1 when useCatalina is false or no connector matched. If a port attribute fails to
		// parse, the value from an earlier match, or -1, is kept.
		return port;
	}

}
