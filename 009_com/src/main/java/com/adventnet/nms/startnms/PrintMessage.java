/*
 * Runs as a thread that starts as soon as it is constructed. While a busy cursor spins, it polls
 * NmsUtil.runProcessModules until every module reports initialized, printing one "Started" line
 * per module. It then resolves the web server port from system properties or the Apache config
 * file, waits for the web container port and probes the web server, and starts a shutdown of the
 * server if the probe fails. Last, it registers a JVM shutdown hook unless ADD_SHUTDOWN_HOOK is
 * false or the server runs as a JBoss service. Old-style Tomcat config is parsed by an inner SAX
 * handler that fills the outer instance's prop array.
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
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class PrintMessage extends Thread{
    private static  String NL = System.getProperty("line.separator");
    /**
     * Static and shared by every instance, so each constructor call replaces the cursor that
     * stopBusyCursor will stop.
     */
    private static BusyCursor bc  = null;
    /**
     * Defaults to true and is cleared only when the ADD_SHUTDOWN_HOOK server parameter is "false".
     */
    private boolean hook = true;

    /**
     * The cursor is assigned before start() on purpose, because run() reaches stopBusyCursor,
     * which needs bc to be set.
     */
    public PrintMessage(){
        super("PrintMessageThread");
        bc = new BusyCursor();
        bc.start();
        start();
    }

    /**
     * Records modules already announced, so a module seen again on a later polling pass is not
     * printed twice.
     */
    static Vector startedModulesList  = new Vector();

    private void printStartedModules(String moduleName) {
        // The cursor is stopped before any module line is printed, so its output does not mix with
        // the list.
        stopBusyCursor();
        if(!startedModulesList.contains(moduleName)){
            startedModulesList.addElement(moduleName);
            SystemUtil.cout.println(getPrintMessage(moduleName));
        }
    }

    private static boolean firstTime  =  true;
    /**
     * Only the first call joins the cursor thread and prints two blank lines; later calls return
     * at once because firstTime is then false.
     */
    public static void stopBusyCursor(){
        if(!firstTime)
            return;
        bc.proceed = false;
        try{
            if (bc != null) {
                bc.join();
            }
        }
        catch(Exception e){
            e.printStackTrace(); 
        }

        SystemUtil.cout.println(NL+NL);
         
        firstTime = false;
    }

    /**
     * Keeps only the text after the last dot and pads it to column 50. For example,
     * "a.b.RunJSPModule" gives "Process : RunJSPModule" (22 characters if GetString returns it
     * unchanged), then 28 spaces, then " [ Started ] ". A name with no dot is used whole, since
     * lastIndexOf gives -1 and substring(0) returns the full string.
     */
    private String getPrintMessage(String moduleName){
        StringBuffer sb  =  new StringBuffer();
        int indexOfDot = moduleName.lastIndexOf(".");
        sb.append(NmsUtil.GetString("Process : ")+moduleName.substring(indexOfDot+1));
        for(int i=sb.length(); i < 50; i++)
            sb.append(" ");
        sb.append(" "+NmsUtil.GetString("[ Started ]")+" ");
        return sb.toString();
    }

    public void run(){
		String websvrport = null;
		String strProtocol = null;
		while (true) {
			try{
				// Reset on each pass, and cleared by any module that is not yet ready, so the
				// outer loop repeats until one full pass finds every module initialized.
				boolean processStarted = true;
				Enumeration e = NmsUtil.runProcessModules.keys();
				while(e.hasMoreElements()){
					String key = (String)e.nextElement();
					
					RunProcessInterface rpi = (RunProcessInterface)NmsUtil.runProcessModules.get(key);
					if(!rpi.isInitialized()){
						// A module that is not ready costs a 500 ms wait, but the scan still goes
						// on so that modules that are ready are announced on this pass.
						Thread.sleep(500);
						processStarted = false;
						continue;
					}
					printStartedModules(key);
				}
				if(processStarted){
					NmsUtil.webNMSModulesInitialized = true;
					String webServerRoot = System.getProperty("webserver.rootdir");
					File f = null;
					strProtocol = NmsUtil.getProtocolName();
					boolean isSyspropPort = true;
					// Under https the port comes from ssl.port, otherwise from webserver.port.
					// Only when that property is blank is a config file under webserver.rootdir
					// chosen instead.
					if (strProtocol.equalsIgnoreCase("https")){
						//check for system property first
						websvrport = System.getProperty("ssl.port");
						if ((websvrport == null) || (websvrport.trim().equals(""))){
							isSyspropPort = false;
							f = new File(webServerRoot+File.separator+"ssl"+File.separator+"ssl.conf");
						}
					}
					else{
						websvrport = System.getProperty("webserver.port");
						if ((websvrport == null) || (websvrport.trim().equals("")) ){
							isSyspropPort = false;
							f = new File(webServerRoot+File.separator+"conf"+File.separator+"httpd.conf");
						}
					}
					if (!isSyspropPort){
						// If the config file is missing, websvrport stays null and the "connect on
						// port" message is printed without a port.
						if (f.exists()){
							websvrport = PureServerUtils.getValue(f,"Listen");
							if (websvrport == null){
								//Fall back to the Port directive
								websvrport = PureServerUtils.getValue(f,"Port");
							}
						}
					}
					SystemUtil.cout.println("");
				// The success banner and STARTTIME are set only when the check passes, but the
				// loop ends either way.
				if(checkWebSvrConnection(websvrport)) {
                    String message = GS("Web NMS Server modules started successfully");
                    SystemUtil.cout.println(MessageFormat.format(GS("server.startup.message"), new String[]{message, NmsUtil.NmsFormatter.format(new Date())}));
					InternalUtil.setInternalProperty("STARTTIME", String.valueOf(System.currentTimeMillis()));
					SystemUtil.cout.println("");
					if(websvrport==null) {
						SystemUtil.cout.println(GS("Please connect your client to the web server. ")+NL);
					}
					else {
						SystemUtil.cout.println(GS("Please connect your client to the web server on port: ")+GS(websvrport.toString())+NL);
					}
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"),3);
					}
                    
					// Leaves the polling loop once every module is initialized, whether the web
					// server check passed or not.
					break;
				}
			}catch(Exception e){
				// An exception during a pass is printed and the whole pass is retried.
				e.printStackTrace();
			}
		}
		try {
			NmsUtil.readServerParams();
			String shook = NmsUtil.getParameter ("ADD_SHUTDOWN_HOOK");
			if (shook != null && (shook.trim().equalsIgnoreCase("false"))) {
				hook = false;
			}
                }
		catch (Exception e) {
			System.out.println ("Error while reading serverparams.conf : " + e.getMessage ());
		}
		String jboss = System.getProperty ("jboss.nms.service");
		// The hook is added only when it is enabled and the server is not running as a JBoss
		// service.
		if (hook && (jboss == null || !jboss.equalsIgnoreCase ("true"))) {
		try {
			Runtime rt = Runtime.getRuntime();
			rt.addShutdownHook(new ShutDownHook());
		}
		catch (Exception e) {
			System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c"
                            +e.getMessage()));
		}
		}
    }

	/**
	 * Returns false without probing when the module keys contain neither RunApacheExeModule nor
	 * RunJSPModule. In that case it prints the startup banner itself, because the caller prints it
	 * only on true.
	 */
	private boolean checkWebSvrConnection(String port){
		boolean apacheModulePresent=false;
		boolean jspModulePresent=false;
		Enumeration e = NmsUtil.runProcessModules.keys();
		while(e.hasMoreElements()){
			String modules = (String)e.nextElement();
			if(modules.indexOf("RunApacheExeModule")>=0) {
				apacheModulePresent=true;
			}
			else if(modules.indexOf("RunJSPModule")>=0) {
				jspModulePresent=true;
			}
		}
		if(!apacheModulePresent && !jspModulePresent) {
			System.err.println(GS("WARNING: WebServer and WebContainer services are not started with Web NMS. Might face problems when connecting client"));
            String message = GS("Web NMS Server modules started successfully");
            SystemUtil.cout.println(MessageFormat.format(GS("server.startup.message"), new String[]{message, NmsUtil.NmsFormatter.format(new Date())}));
			return false;
		}
		CheckWebServerConnection connection = new CheckWebServerConnection();
		try{
			SystemUtil.cout.print(GS("Verifying connection with web server ..."));
			// Waits for the web container first, so the web server is probed only after Tomcat has
			// had time to bind its port.
			checkWebContainerPort();
			String serverHostName = SocketUtil.getServerHost();
			// If the configured host is absent, the local IP address is used, and "localhost" if
			// that lookup fails.
			if(serverHostName == null){
				try {
					serverHostName = InetAddress.getLocalHost().getHostAddress();
				}
				catch (Exception e1) {
					System.err.println(" Exception while getting the localhost IP Address"+e1.getMessage());
					serverHostName = "localhost";
				}
			}
			String bossNmsService = System.getProperty("jboss.nms.service");
            // Under JBoss the host always comes from jboss.bind.address, which overrides the steps
            // above.
            if ((bossNmsService != null) && (bossNmsService.equals("true"))) {
                serverHostName = System.getProperty("jboss.bind.address");
            }
			connection.checkWebServerConnection(serverHostName,port);
			SystemUtil.cout.println(GS(" verified ")+NL);
		}
		catch(Exception e1){
			// Any failure of the probe prints the Apache error message if one is stored, then asks
			// the server to shut down. If that request itself throws, the JVM exits.
			try{
				SystemUtil.cout.println(NL);
				String apacheError = InternalUtil.getInternalValue("ApacheErrorMessage");
				if(apacheError!=null ){
					SystemUtil.cout.println(GS(apacheError)+NL);
					System.err.println(GS(apacheError)+NL);
				}
				SystemUtil.cout.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"));
				System.err.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS")+NL);
				ShutDownAPIImpl api = ShutDownAPIImpl.getInstance();
				api.shutDownNMSServer(true);
				return false;
			}
			catch(Exception e11){
				System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown:"+e11.getMessage()));
				System.exit(0);
				return false;
			}
		}
		return true;
	}

	private String GS(String str){
		return (NmsUtil.GetString(str));
	}
	
	/**
	 * Takes the port from webcontainer.port (8009 if it is not numeric), or else from server.xml
	 * under catalina.home or tomcat.home. The result, -1 if unknown, is stored as
	 * WEBCONTAINER_PORT. Outside JBoss it then waits while that localhost port is still free.
	 */
	private void checkWebContainerPort() {
		int tomcatPort = -1;
		boolean isNewTomcat=true;
		String webcontainerPort = System.getProperty("webcontainer.port");
		if((webcontainerPort!=null) && (!(webcontainerPort.trim().equals("")))) {
			//This parameter points to AJP port. If it is not a valid number, default AJP port 8009 is assumed
			try{
				tomcatPort = Integer.parseInt(webcontainerPort);
				}catch(NumberFormatException nfex){ tomcatPort = 8009; }
		} else {
			String tomcatHome = null;
		  	String catalinaHome=System.getProperty("catalina.home");
		  	if((catalinaHome!=null) && (!(catalinaHome.trim().equals("")))) {
				// New Tomcat
		  		tomcatHome=System.getProperty("catalina.home")+File.separator+"conf"+File.separator+"server.xml";
		  	} else {
				isNewTomcat=false;
		  		// Old one. Use tomcat.home instead of catalina.home
		  		tomcatHome=System.getProperty("tomcat.home")+File.separator+"conf"+File.separator+"server.xml";
		  	}
			tomcatPort=getWebContainerPort(tomcatHome,isNewTomcat); 
		}
		InternalUtil.setInternalProperty("WEBCONTAINER_PORT",String.valueOf(tomcatPort));
		if (tomcatPort != -1){
			PortChecker pc = new PortChecker();
			int retries = 0;
			String jboss = System.getProperty ("jboss.nms.service");
			if (jboss == null || !jboss.equalsIgnoreCase ("true")) {
				int tomcatTimeOut = getTimeOut();
				// isPortFree is tested first, so the wait ends as soon as Tomcat binds the port.
				// With a timeout of 100, retries runs from 0 to 99, giving at most 100 one-second
				// sleeps.
				while(pc.isPortFree("localhost",tomcatPort) && retries++<tomcatTimeOut) {
					try { Thread.sleep(1000); }catch(InterruptedException iex){ System.err.println("Exception while waiting for tomcat start.");iex.printStackTrace(); }
				} 
			}
		}
	}
	/**
	 * Returns TOMCAT_TIMEOUT_VALUE in seconds, and 100 when it is absent, empty or not an integer.
	 */
	private int getTimeOut(){
		String timeout = NmsUtil.getParameter("TOMCAT_TIMEOUT_VALUE");
		int timeFrame = 100;
		try{
			if((timeout!=null) && (!(timeout.equals("")))) 
				timeFrame=Integer.parseInt(timeout);
		}catch(Exception e){ 
			System.err.println(GS("Invalid integer value for TOMCAT_TIMEOUT_VALUE : "+timeout+" exception thrown :"+e));
			System.err.println(GS("Hence setting default TOMCAT_TIMEOUT_VALUE to 100 secs "));
			return 100; 
		}
		return timeFrame;
			
	}

	/**
	 * In the new format, the root port attribute is saved as TOMCAT_SHUTDOWNPORT ("-1" if absent).
	 * Each Connector inside a Service whose className is Ajp13Connector, or which has no
	 * className, sets port, so the last such connector wins. A read error leaves whatever port was
	 * found before it.
	 */
	private int getWebContainerPort(String filePath,boolean isNewTomcat){
		int port    = -1;
		if(isNewTomcat) {
			try{
		  		XMLDataReader xmlreader = new XMLDataReader(filePath,false);
		  		XMLNode root  = xmlreader.getRootNode();
		  		String shutdown_port = (String)root.getAttribute("port");
		  		if(shutdown_port==null) shutdown_port="-1";
		  		InternalUtil.setInternalProperty("TOMCAT_SHUTDOWNPORT",shutdown_port);
		
		  		Vector childnodes = xmlreader.getRootChildNodes();
				for(Enumeration en = childnodes.elements(); en.hasMoreElements();) {
					XMLNode node = (XMLNode) en.nextElement();
					if(node.getNodeType() == 4) continue;
					String nodeName = node.getNodeName();
					if(nodeName.equalsIgnoreCase("Service")) {
						for(Enumeration chEn = node.getChildNodes().elements(); chEn.hasMoreElements();) {
							XMLNode subNode = (XMLNode) chEn.nextElement();
							if(subNode.getNodeType() == 4) continue;
							String subNodeName = subNode.getNodeName();
							if(subNodeName.equalsIgnoreCase("Connector")) {
								String handleName = (String)subNode.getAttribute("className");
								if(handleName!=null) {
									if(handleName.equals("org.apache.ajp.tomcat4.Ajp13Connector")) {
										port = Integer.parseInt((String)subNode.getAttribute("port"));
									}
								}
								else {
									port = Integer.parseInt((String)subNode.getAttribute("port"));
								}
							}
						}
					}
				}
			}catch(Exception e){ 
				System.err.println("Error while reading server.xml.");
				e.printStackTrace(); 
			}
		} else { //Old one
			SaxParserForOldTomcat oldParser = new SaxParserForOldTomcat();
			port=oldParser.getOldTomcatWebContainerPort(filePath);
		}
		return port;
	} 

	/**
	 * State shared with SaxParserForOldTomcat. connectorCount starts at -1 so the first Connector
	 * goes into slot 0, and prop holds at most ten connectors. An eleventh makes startElement
	 * throw, and getOldTomcatWebContainerPort catches this and returns -1.
	 */
	private int connectorCount = -1;
	private boolean flag = false;                
	private Properties prop[] = new Properties[10];


	class SaxParserForOldTomcat extends HandlerBase {
       public int  getOldTomcatWebContainerPort(String filePath) {
          try {
             SAXParser parser   = null;
             SAXParserFactory factory = SAXParserFactory.newInstance();
             factory.setNamespaceAware(false);
             factory.setValidating(false);
             parser = factory.newSAXParser();
             File xmlFile = new File(filePath);
             parser.parse(xmlFile, this);
			 // Scans slots in document order up to the first empty one, and returns the port of
			 // the first connector whose handler is Ajp13ConnectionHandler.
			 for(int i=0;i<prop.length && prop[i]!=null;i++) {
			 	String handler = (String) prop[i].get("handler");
				if((handler!=null) && (handler.equals("org.apache.tomcat.service.connector.Ajp13ConnectionHandler"))) {
					return Integer.parseInt((String) prop[i].get("port"));
				}
			 }
          }
          catch(Exception e){ 
	     System.err.println("Error in parsing Old Tomcat server.xml.");
			 e.printStackTrace();
          }
          return -1;
        }

       /**
        * A Connector opens a new Properties slot, and each Parameter element seen while flag is
        * set adds name to value. For example, Parameter name="port" value="8007" inside the first
        * Connector puts port=8007 into prop[0]. A Parameter missing name or value makes
        * Properties.put throw, so the port becomes -1.
        */
       public void startElement(String name, AttributeList attrs) 
       {
          if(name.equalsIgnoreCase("Connector")){
              flag = true;
              connectorCount++;
              prop[connectorCount] = new Properties();
          }
          if(flag == false)
             return;

          if(attrs != null) {
             if(name.equalsIgnoreCase("Parameter")) {
                prop[connectorCount].put(attrs.getValue("name"),attrs.getValue("value"));
             }
          }
       }

       public void endElement(String name) throws SAXException
       {
            // Clearing flag here means Parameter elements outside any Connector are ignored.
            if(name.equalsIgnoreCase("Connector")) {
                 flag = false;
            }
       }
   }
}
