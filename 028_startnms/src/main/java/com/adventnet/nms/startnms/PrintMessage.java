/*
 * Prints one console line per startup module as each finishes initializing, then verifies the web
 * server and registers a shutdown hook. The constructor starts a busy-cursor thread and then this
 * thread. run polls NmsUtil.runProcessModules and stops the cursor at the first module it reports.
 * Each reported class name goes into the shared static startedModulesList, so no module is printed
 * twice. Once all modules are reported, it either warns that no web server or container module is
 * present, or waits for the web port and shuts the server down if the connection fails. A nested
 * SAX handler reads connector parameters from an older Tomcat server.xml.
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
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.util.PortChecker;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class PrintMessage extends Thread {
        private static String NL = System.getProperty("line.separator");
        /**
         * Static and replaced by each constructor call, so stopBusyCursor acts on the cursor
         * started most recently.
         */
        private static BusyCursor bc = null;
        private boolean hook = true;
        /**
         * Set in run to whether the Apache executable module is registered; it is read only after
         * all modules are reported.
         */
        public static boolean checkApacheModule=false;


    private SimpleDateFormat dateFormater = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss:S");
    private boolean printTimeStamp = false;

    /**
     * Attempt budget shared by checkWebSvrConnection and checkWebContainerPort; run replaces it
     * with TOMCAT_CONNECTION_RETRIES when that parses as an int.
     */
    private int retries = 300;
        public PrintMessage() {
                super("PrintMessageThread");
                // The cursor is started before this thread, so it animates until the first module
                // line is printed.
                bc = new BusyCursor();
                bc.start();
                start();
        }

        /**
         * Static and shared by all instances; run compares its size with runProcessModules to
         * decide when startup is complete.
         */
        static Vector startedModulesList = new Vector();

        private void printStartedModules(String moduleClassName) {
                stopBusyCursor();

                // A module already printed is skipped, because run may rescan every module more
                // than once.
                if(!startedModulesList.contains(moduleClassName)) {
                        startedModulesList.addElement(moduleClassName);
                        SystemUtil.cout.println(getPrintMessage(moduleClassName));

                }


        }

        private static boolean firstTime=true;
        /**
         * Only the first call has an effect, because firstTime is cleared at the end and later
         * calls return at once.
         */
        public static void stopBusyCursor() {
            if (!firstTime){
                return;
                }

                bc.proceed=false;
                try {
                        if (bc != null) {
                                // Joining waits for the cursor thread to finish, so its output
                                // cannot interleave with the module lines that follow.
                                bc.join();
                        }
                } catch (Exception ex) {
                        ex.printStackTrace();
                }

                SystemUtil.cout.println(NL+NL);
                firstTime=false;
        }

    /**
     * Property name "print.timestamp" decides whether the timestamp has to be
     * printed or not. If set, both the timestamp and the remaining portion of
     * the log are printed, otherwise only the remaining portion is printed.
     */
    private String getPrintMessage(String moduleClassName) {
        // Only the simple class name after the last dot is printed; a name with no dot gives -1,
        // and the whole string is used.
        int lastIndex = moduleClassName.lastIndexOf(".");
        StringBuilder sbr = new StringBuilder();
        // Pads the line to a fixed column so the started marker lines up; for example, a
        // 20-character prefix gets 30 spaces before the marker.
        int spaceCount = 50;
        if (printTimeStamp) {
            sbr.append("[" + NmsUtil.NmsFormatter.format(new Date())
                    + "] " + processMsg
                    + moduleClassName.substring(lastIndex + 1));
            // A wider column is used because the bracketed timestamp lengthens the prefix.
            spaceCount = 75;
        } else {
            sbr.append(processMsg + moduleClassName.substring(lastIndex + 1));
        }
        int len = sbr.length();
        // No padding is added when the text already reaches spaceCount.
        for (; len < spaceCount; len++) {
            sbr.append(" ");
        }
        sbr.append(startMsg);
        return sbr.toString();
    }

    /**
     * These fields are filled at the top of run, before any module line is built.
     */
    private String processMsg;
    private String startMsg;
    private boolean jboss;
    String webPort ;
        public void run() {

            // Cached in the webPort field, so later getWebPort calls return this value.
            webPort = getWebPort();

            printTimeStamp = Boolean.getBoolean("print.timestamp");
            processMsg = NmsUtil.GetString("Process : ");
            startMsg = NmsUtil.GetString("[ Started ]");
            jboss = Boolean.getBoolean("jboss.nms.service");

            // If the parameter is missing or not numeric, parseInt throws NumberFormatException
            // and the default of 300 stays.
            try {
                retries = Integer.parseInt(NmsUtil
                        .getParameter("TOMCAT_CONNECTION_RETRIES"));
            } catch (NumberFormatException ex) {
            }
            // Holds the class names found uninitialized in the last scan, so later passes recheck
            // only those names.
            ArrayList lastNonStartedModules = new ArrayList();
            // Poll interval in milliseconds while some modules are still initializing.
            long sleeptime = 100;
                for (;;) {
                    if (lastNonStartedModules.isEmpty()) {
                        // A full scan prints every module that is already initialized and queues
                        // the rest into lastNonStartedModules.
                        checkIntialization(NmsUtil.runProcessModules.keys(),
                                lastNonStartedModules);
                    } else {
                        checkInitialization(lastNonStartedModules);
                    }
                        // While any module is still pending, sleep and poll again without reaching
                        // the completion step.
                        if(lastNonStartedModules.isEmpty() == false) {
                          try {
                                Thread.sleep(sleeptime);
                        } catch (Exception ex) {};
                        continue;
                        }
                        // If more modules are registered than have been reported, loop again at
                        // once; the empty list forces a fresh full scan.
                        if(startedModulesList.size() != NmsUtil.runProcessModules.size()) {
                                sleeptime = 50;
                                continue;
                        }
                        try {

                                // Set before the web server is checked, so other code sees the
                                // modules as initialized even if verification later fails.
                                NmsUtil.webNMSModulesInitialized = true;

                                SystemUtil.cout.println("");
                                String str1 = GS("Web NMS Server modules started successfully");

                                boolean NmsChktomcat = false;
                                boolean JSPStarted = false;

                                NmsChktomcat = NmsUtil.runProcessModules.get("com.adventnet.nms.util.RunApacheExeModule") != null ? true : false;
                                JSPStarted = NmsUtil.runProcessModules.get("com.adventnet.nms.util.RunJSPModule") != null ? true : false;

                                checkApacheModule=NmsUtil.runProcessModules.get("com.adventnet.nms.util.RunApacheExeModule") != null ;

                        // With neither a web server module nor a JSP module, startup is announced
                        // without any connection check.
                        if((!NmsChktomcat)&&(!JSPStarted)){
                                System.err.println(GS("WARNING: WebServer and WebContainer services are not started with Web NMS. Might face problems when connecting client"));
                                SystemUtil.cout.println(MessageFormat.format(GS("server.startup.message"),new String [] {str1, NmsUtil.NmsFormatter.format(new Date())}));
                                InternalUtil.setInternalProperty("STARTTIME",String.valueOf(System.currentTimeMillis()));
                                }
                           else{

                                  // Records the cached web port as an internal property before
                                  // verification starts.
                                  InternalUtil.setInternalProperty("WEBCONTAINER_PORT", webPort);

                          SystemUtil.cout.print(GS("Verifying connection with web server ..."));

                                 boolean port = Boolean.getBoolean("tomcat.portcheck");
                                 // Under JBoss, or when tomcat.portcheck is not true, an actual
                                 // connection is tried; otherwise the container port is only
                                 // polled.
                                 if (jboss || !port) {
                              // A failed connection has already started shutdown, so the loop ends
                              // without the success messages and without adding the shutdown hook.
                              if (!checkWebSvrConnection ()) {
                                 break;
                                 }
                          } else {
                                 checkWebContainerPort();
                                 }
                          SystemUtil.cout.println(GS(" verified for NORTEL OOM -Feb-12-2018 ########## ")
                          + NL);
                        SystemUtil.cout.println(MessageFormat.format(GS("server.startup.message"),new String [] {str1, NmsUtil.NmsFormatter.format(new Date())}));

                          InternalUtil.setInternalProperty("STARTTIME",String.valueOf(System.currentTimeMillis()));
                          SystemUtil.cout.println("");
                          if (webPort == null) {
                                  SystemUtil.cout.println(GS("Please connect your client to the web server. ")+NL);
                          } else {
                                  SystemUtil.cout.println(GS("Please connect your client to the web server on port: ")+ GS(webPort.toString())+NL);
                                       }
                                 NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"), 3);

                                }
                        }
                        catch(Exception ex) {
                          // Any exception in the completion step reruns the loop; the module
                          // counts still match, so this step is tried again.
                          ex.printStackTrace();
                           continue;
                          }
                        // Reached only after the completion step finishes, so the loop ends once
                        // startup has been announced.
                        break;
                }

        try {
            // The hook is added unless ADD_SHUTDOWN_HOOK is set to false, ignoring case and
            // surrounding spaces.
            String addHook = NmsUtil.getParameter("ADD_SHUTDOWN_HOOK");
            if (addHook != null && addHook.trim().equalsIgnoreCase("false")) {
                this.hook = false;
            }
        } catch (Exception ex) {
            System.out.println("Error while reading serverparams.conf : "
                    + ex.getMessage());
        }

        // Under JBoss no hook is registered here.
        if (hook && !jboss) {
                try {
                        Runtime.getRuntime().addShutdownHook(new ShutDownHook());
                }
                catch(Exception ex) {
                        System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c"+ex.getMessage()));
                }
        }
        }
	
	/** Establishes a connection with the web server; on failure the server
	 * is shut down gracefully.
	 * @return boolean <ul>
	 *     <li> true - if the connection is established
	 *     <li> false - if the connection is not established
	 */
        private boolean checkWebSvrConnection (){
	      CheckWebServerConnection con = new CheckWebServerConnection();
	  	try{
	        	
             		// Uses the shared retry count; any exception from this call is caught below,
             		// and control falls through to the shutdown path.
             		con.checkWebServerConnection(getHostName(),getWebPort(),retries);
             		return true;
	      	}
	    	catch (MalformedURLException me){
	        	SystemUtil.cout.println(GS("Apache.Failure.MalFormedException")+NL+me.getMessage()+NL);
	        	me.printStackTrace();
	       	}
	    	catch (java.net.ConnectException ce){
	        	SystemUtil.cout.println(GS("Apache.Failure.ConnectException")+NL+ce.getMessage()+NL);
                        ce.printStackTrace();
            	}
             	catch (java.net.UnknownHostException ue){
	        	SystemUtil.cout.println(GS("Apache.Failure.UnknownHostException")+NL+ue.getMessage()+NL);
	        	ue.printStackTrace();
             	}
            	catch(javax.net.ssl.SSLException se){
	        	SystemUtil.cout.println(GS("Apache.Failure.SSLException")+NL+se.getMessage()+NL);
	        	se.printStackTrace();
	    	}
	    	catch (java.io.IOException ie) {
	        	SystemUtil.cout.println(GS("Apache.Failure.IOException")+NL+ie.getMessage()+NL);
	        	ie.printStackTrace();
	    	}
	   	catch (Exception e) 
  	      	{
			SystemUtil.cout.println(GS("Apache.Failure.Exception")+NL+e.getMessage()+NL);
			e.printStackTrace();
                }

 	
      	SystemUtil.cout.println(NL);	

	// An extra error message stored as an internal value is shown on both the console and standard
	// error, when one exists.
	String str3 = InternalUtil.getInternalValue("ApacheErrorMessage");
	
	if(str3!=null){
 
		SystemUtil.cout.println(GS(str3)+NL);
		System.err.println(GS(str3)+NL);
		}
      
        // The success path has already returned true, so this shutdown runs for every caught
        // failure.
        String str4 = GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"); 
	        SystemUtil.cout.println(str4);
		System.err.println(str4+NL);
		try {
			  ShutDownAPIImpl shutdown = ShutDownAPIImpl.getInstance();
	                  shutdown.shutDownNMSServer(true);
		} catch(Exception ex) {
		   System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown:"+ex.getMessage()));
		   // If the graceful shutdown itself throws, the process exits directly with status 1.
		   System.exit(1);
		}
     // Returned after a graceful shutdown request, and run reacts by leaving its loop.
     return false;
    	}

    private String GS(String stringToBeLocalized) {
            return NmsUtil.GetString(stringToBeLocalized);
    }

    /**
     * Polls until something is listening on the web port, or until the retry budget is used up; it
     * never fails or reports.
     */
    private void checkWebContainerPort() {
        //tomcat port number
        int tomcatport = 9090;
        try {
            // A null or non-numeric port makes parseInt throw, and the default of 9090 is used.
            tomcatport = Integer.parseInt(getWebPort());
        } catch (NumberFormatException ex) {
            // do nothing
        }

        PortChecker ch = new PortChecker();
        int tried = 0;
        // Each attempt sleeps 200 ms; with the default of 300 retries the wait is about 60 seconds
        // at most before giving up.
        while (ch.isPortFree("localhost", tomcatport)) {
            if (tried++ >= retries) {
                break;
            }
            try {
                Thread.sleep(200);

            } catch (InterruptedException ie) {
                //do nothing
            }
        }

    }

    /**
     * Computed once and cached in webPort; if the chosen system property is unset, null is cached
     * and recomputed on the next call.
     */
    private String getWebPort() {
            if (webPort != null) {
                    return webPort;
            }
            String webportString = null;
            // For HTTPS the port is read from ssl.port; otherwise it is read from webserver.port.
            if(NmsUtil.getProtocolName().equalsIgnoreCase("https")){
		  webportString = System.getProperty("ssl.port");
            }
            else{
        	webportString = System.getProperty("webserver.port");
    	    }
            webPort = webportString;
            return webPort;
    }

    private String getHostName() {
            if (jboss) {
                    // under JBoss the host is taken from the jboss.bind.address option
                    return System.getProperty("jboss.bind.address");
            }

            // The configured server host takes precedence over the local host address.
            String hostip =SocketUtil.getServerHost();
            if (hostip != null) {
                    return hostip;
            }

        try {
            hostip = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception ex) {
            System.err.println(" Exception while getting the localhost IP Address"+ ex.getMessage());
            // Used when the local address cannot be resolved, so callers always get a non-null
            // host.
            hostip = "localhost";
        }
        return hostip;
    }

    /**
     * Full scan over an enumeration of module class names; it appends to lastNonStartedModules,
     * which run passes in empty.
     */
    private void checkIntialization(Enumeration enum1,
            ArrayList lastNonStartedModules) {
        while (enum1.hasMoreElements()) {
            String str = (String)enum1.nextElement();
            // Modules already reported are skipped, so a rescan does not requeue or reprint them.
            if(startedModulesList.contains(str))
        continue;
            Object obj = NmsUtil.runProcessModules.get(str);
                // Each value in runProcessModules is assumed to implement RunProcessInterface.
                if (!((RunProcessInterface)obj).isInitialized()) {
                        lastNonStartedModules.add(str);
                }
                else {
                        printStartedModules(str);
                }
        }

    }

    /**
     * Rechecks only the queued modules, printing and removing each one that has now initialized.
     */
    private void checkInitialization(ArrayList lastNonStartedModules) {
        int size = lastNonStartedModules.size();
        for(int counter = 0; counter < size; counter++) {
            String moduleClassName = (String)lastNonStartedModules.get(counter);
            Object obj = NmsUtil.runProcessModules.get(moduleClassName);
             if (((RunProcessInterface)obj).isInitialized()) {
                    printStartedModules(moduleClassName);
                        lastNonStartedModules.remove(moduleClassName);
                    // After a removal the next element shifts into the current slot. For example,
                    // removing index 1 of [A,B,C] puts C at index 1, and decrementing counter
                    // revisits it; the loop then ends at the reduced size.
                    counter--;size--;
                    }
        }
    }


    /**
     * SAX parse state shared with the inner handler: the index of the current connector, whether
     * parsing is inside a Connector element, and up to ten connectors' parameters.
     */
    private int connectorCount = -1;
    private boolean flag = false;
    private Properties[] prop = new Properties[10];
    /**
     * Uses the older SAX1 callbacks: each Connector element gets a Properties entry, and its
     * Parameter children fill it with name-value pairs.
     */
    class SaxParserForOldTomcat extends HandlerBase {

        public int getOldTomcatWebContainerPort(String filePath) {

            try {
                Object filereader = null;

                // Namespace handling and validation are turned off, and the features below disable
                // external entity resolution before parsing.
                javax.xml.parsers.SAXParserFactory fact = javax.xml.parsers.SAXParserFactory.newInstance();
                fact.setNamespaceAware(false);
                fact.setValidating(false);
                // do not resolve external entities
                fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
                fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                javax.xml.parsers.SAXParser xmlparser = fact.newSAXParser();

                xmlparser.parse(new File(filePath), this);

                // Connector slots that were never filled stay null and are skipped.
                for (int i = 0; i < PrintMessage.this.prop.length; i++) {
                    if (PrintMessage.this.prop[i] == null) {
                        continue;
                    }
                    String handlerName = (String) PrintMessage.this.prop[i].get("handler");
                    if (handlerName != null) {

                        // The first connector whose handler parameter names the AJP13 handler
                        // supplies the port.
                        if (handlerName.equals("org.apache.tomcat.service.connector.Ajp13ConnectionHandler")) {
                            // Integer.parseInt throws an error when the port is given as ${portnumber} or compound variables

                            String portStr = (String) PrintMessage.this.prop[i].get("port");
                            return Integer.parseInt(portStr);

                        }

                    }
                }
            } catch (Exception e) {
                System.err.println("Error in parsing Old Tomcat server.xml.");
                e.printStackTrace();
            }

            // Returned when no AJP13 connector is found, or when parsing or port conversion
            // throws.
            return -1;
        }

        public void startElement(String name, AttributeList attrs) {

            // Each Connector opens a new Properties slot and marks later Parameter elements as
            // belonging to it.
            if (name.equalsIgnoreCase("Connector")) {
                flag = true;
                connectorCount++;
                prop[connectorCount] = new Properties();
            }

            if (flag == false) {
                return;
            }

            // Parameters outside a Connector are ignored because flag is false there.
            if ((attrs != null) && name.equalsIgnoreCase("Parameter")) {
                prop[connectorCount].put(attrs.getValue("name"), attrs.getValue("value"));
            }
        }

        /**
         * Closing a Connector clears flag, so Parameter elements after it are no longer recorded.
         */
        public void endElement(String name) throws org.xml.sax.SAXException {
            if (name.equalsIgnoreCase("Connector")) {
                flag = false;
            }
        }
    }

}
