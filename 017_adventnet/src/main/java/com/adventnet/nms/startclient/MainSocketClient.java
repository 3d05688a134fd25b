/*
 * Connects a client applet to its management server through a session transport chosen from a
 * configuration file, then reads packets and routes each one by its id. The constructors call
 * establishConnection, which builds the SessionTransportProvider by reflection and then retries
 * open() until the session is up. run() sends the initial license, front-end and client-detail
 * requests on a scheduler thread, then loops on receive(); when a read fails it asks
 * PureClientUtils to reconnect, and closes the client with a dialog if that fails. Asynchronous
 * sends may be cached per module id. Synchronous sends tag the packet with a random id, and
 * processNmsPDU stores the matching reply in responseHash, where the waiting caller polls for it.
 */
package com.adventnet.nms.startclient;

import com.adventnet.management.transport.RMIClientTransportImpl;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.ClientFrameWorkAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.LockOutController;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.nms.util.ServerShutDownInterface;
import com.adventnet.nms.util.TransportXMLReader;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.Socket;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Connection of the client to the main server. The transport is created from
 * the provider configured for the applet's protocol.
 */
public class MainSocketClient implements Runnable {

  private boolean RMI_MODE = false;
  
  /**
   * Keeps the receive loop in run() going; close() and killMeSilently() clear it so the loop ends.
   */
  private boolean tryAgain = true;

  /**
   * Applet reference, used for obtaining information through parameters.
   */
  Applet applet;

  /**
   * The host of the server for TCP communication.
   */
  String hostname = null;

  /**
   * The port of the server.
   */
  int port = 0; // Server port for the first time.

  /**
   * The input stream for TCP based communication.
   */
  DataInputStream inp;

  /**
   * The output stream for TCP based communication.
   */
  DataOutputStream outp;

  /**
   * The Socket connection to the Main Server.
   */
  Socket sock;

  /**
   * When true, send(id, data) stores packets in moduleIdVsCachedRequests instead of writing them;
   * processTheCachedRequests later writes them out.
   */
  boolean cacheTheRequest = false;

  /**
   * Requests cached per module id before they are sent to the server.
   */
  private Hashtable moduleIdVsCachedRequests = new Hashtable(10);

  /**
   * Timeout in milliseconds for the two-argument syncSend; 20000 makes a synchronous request wait
   * up to 20 seconds for its reply.
   */
  private long timeOutCount = 20000;

  /**
   * Indicates that the client is in a state to receive data from the server.
   * Whenever the connection for the client is established and it is ready to
   * receive data this is sent to the server.
   */
  final static int READY = 100;

  /**
   * A flag to indicate that the client has established connection with the
   * Server.
   */
  public boolean connected = false;

  /**
   * Holds the string read from the LICENSE_OKAY reply; checkClientLicense lets the client continue
   * only when it equals "allow".
   */
  public String licenseAllowed = null;
  
  /**
   * All the modules which wish to access information from the server should
   * register with this object. The data received for them is dispatched to
   * them as and when it is available.
   */
  Hashtable clientTable = new Hashtable(6);

  /**
   * The transport handler object. This object does the communication depending
   * on the protocol classes.
   */
  private SessionTransportProvider handler = null;

  /**
   * The default protocol.
   */
  private String protocol = "TCP";

  /**
   * Flag which indicates that initialization has been done.
   */
  private boolean inited = false;
  
  /**
   * Cache for getLicenseDetails: once built, later calls return the same buffer without asking the
   * server again.
   */
  private StringBuffer infoStrBuff = null;
  /**
   * Creates the client for the given applet. The transport client class is
   * taken from the applet parameter CLIENT_CLASS_NAME.
   */
  public MainSocketClient(Applet app) {

    // When the applet has no CLIENT_CLASS_NAME parameter, className is null and
    // establishConnection uses the client class named in the transport configuration.
    this(app,app.getParameter("CLIENT_CLASS_NAME"));
  }
  /**
   * Connects at once; the caller must start run() to begin receiving.
   */
  public MainSocketClient(Applet app,String className) {

    // establishConnection returns true only when a transport was created and open() succeeded.
    if (establishConnection(app,className) == true) {
      int keepalive_window_size = 30000;
      try {
        // A missing or non-numeric parameter falls back to 30000 ms. Only a window of 60000 ms or
        // more starts the keep-alive thread, so 45000 starts none.
        keepalive_window_size = Integer.parseInt(applet.getParameter("KEEPALIVE_WINDOW_SIZE"));
      } catch (Exception e) {
        keepalive_window_size = 30000;
      }
      if (keepalive_window_size >= 60000) {
        // start keep alive thread
        LockOutController.startNewThread(true);
      }
    } else {
      System.err.println(PureClientUtils.GetString(
                              "Exception while loading the class ")
                              + className
                              + PureClientUtils.GetString(" quitting..."));
    }

  }
  /**
   * Only the first establishConnection call shows its error dialog and stack trace; later
   * reconnect attempts fail without a dialog.
   */
  boolean firstTime = true;
  /**
   * Returns true only when a handler was created and opened. The protocol comes from the
   * CLIENT_SERVER parameter, and the transport configuration is read from the conf directory next
   * to the code base directory. Any handler from an earlier call is closed first.
   */
  public boolean establishConnection(Applet app,String className) {
    inited = false;
    applet = app;
    hostname = applet.getCodeBase().getHost();
    // A code base with no host part gives an empty string here, and localhost is used instead.
    if (hostname.equals("")) {
      hostname = "localhost";
    }

    try {
      protocol = applet.getParameter("CLIENT_SERVER");
      if (protocol == null) {
        PureClientUtils.err(NmsClientUtil.getParentFrame(),
                            PureClientUtils.GetString("Protocol undefined quitting"));
        inited = false;
        return inited;
      }
      URL url = new URL(applet.getCodeBase()+"../conf/transportProvider.conf");
      InputStream is = url.openStream();
      TransportXMLReader reader = new TransportXMLReader(is,protocol.trim());
      // A class name passed by the caller takes precedence over the one configured for this
      // protocol.
      if(className == null)
          className = reader.getClientClassName();
      Object[] args = reader.getArguments();


      // On a reconnect, the previous session is closed before a new one replaces it, so it is not
      // left open.
      if( handler != null)
      {
        handler.close();
        handler = null;
      }
      handler = createClientTransportProvider(className.trim(),args);
      // A null handler leaves inited false, so initializeConnection returns at once without trying
      // to open.
      inited = (handler==null)?false:true;
      inited = initializeConnection(inited);
     }catch(Exception e)
     {
       if(e instanceof TransportException){
	   // A missing truststore ends the process right after the dialog. Any other exception returns
	   // false, because inited was cleared at the start and is set only after the handler is
	   // created.
	   if(e.getMessage().endsWith("TRUSTOREUNAVAILABLE")){
	       JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("Truststore file not available"), NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);
	       System.exit(0);
	   }
       }
       if(NmsClientUtil.DEBUG && firstTime)	
	       	e.printStackTrace();
       if(firstTime)
		JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("javaui.errormessage.transportException"), NmsClientUtil.GetString("javaui.errormessage.transportException.errorTitle"), JOptionPane.ERROR_MESSAGE);
     }

     // Cleared after the first attempt, whatever its outcome.
     firstTime = false;
    return inited;
}

    /**
     * Returns false when there is no handler, and true when the session is already connected.
     * Otherwise it calls open() once a second. A null timeSch marks the very first call: only then
     * are errors shown and the retries limited. connectCount starts at 0, and after the 11th
     * failure it exceeds 10 and the method gives up. On later calls the loop has no limit and ends
     * only when open() succeeds or throws.
     */
    private boolean initializeConnection(boolean inited)
    {
        if (inited == false) {
            return false;
        }
        if (connected){
            return connected;
        }

        boolean showErrorMessage = false;

        try {
            // timeSch is created once, so every later call skips the error messages and the retry
            // limit.
            if(timeSch == null) {
                showErrorMessage = true;
                timeSch = new TimeoutScheduler(this);

            }
            while( connected == false) {
                connected = open();
                if(connected == true){
                    return connected;
                }
                try {
                    Thread.sleep(1000); // To avoid busywaiting
		} catch (InterruptedException ie) {
		}
                // connectCount is a field that is not reset here. Failures from earlier calls add
                // to it until processNmsPDU clears it.
                connectCount++;
                if ( showErrorMessage && (connectCount > 10)) {
                    PureClientUtils.err(NmsClientUtil.getParentFrame(),
                                        PureClientUtils.GetString(
                                            "Connection to the Server cannot be reestablished: The server is either down or " +
                                            "there is a problem with the Network: Please restart the client and try again"));
                    return false;
                }
            }
        } catch (Exception e) {
            if(showErrorMessage)
            {
                PureClientUtils.err(NmsClientUtil.getParentFrame(),e.toString());
                e.printStackTrace();
            }
            return false;
        }

        return false;
    }

    /**
     * Loads className by reflection and requires it to implement TransportProvider. It initialises
     * the provider with the applet followed by the configured arguments, and stores the session
     * returned by open() in handler. If the class is not a TransportProvider, the current handler
     * is returned unchanged; that is null when called from establishConnection.
     */
    private SessionTransportProvider createClientTransportProvider(String className,Object[] args) throws Exception
    {

      Class clz = Class.forName(className);

      if( TransportProvider.class.isAssignableFrom(clz)){

        TransportProvider serverTP = (TransportProvider)clz.newInstance();
        // For example, configured arguments {a, b} give initArgs {applet, a, b} for other
        // protocols, and {applet, "../html/", "NMSSocketPort.html"} for TCP.
        int arrayLength = args.length+1;
        Object[] initArgs = new Object[arrayLength];
        initArgs[0] = applet;
        // For TCP the array length still comes from the configured arguments, so the configuration
        // must supply at least two of them for slots 1 and 2 to exist.
        if(protocol.equals("TCP"))
        {
          initArgs[1] = "../html/";
          initArgs[2] = "NMSSocketPort.html";

        }
        else
        {
          for(int i=1;i<arrayLength;i++)
          {
            initArgs[i] = args[i-1];
          }
        }

        serverTP.init(initArgs);
        handler = serverTP.open(new String[0]);
      }else{
        System.err.println(PureClientUtils.GetString(
                                "Class ")
                                + className
                                + " doesn't implement  com.adventnet.management.transport.TransportProvider "
                                + PureClientUtils.GetString("quitting.."));
        inited = false;
      }//End of if TransportProvider is assignable from the class

      return handler;
    }

  /**
   * Counts failed open attempts in initializeConnection. It is reset to 0 only after processNmsPDU
   * routes a packet to a module or logs it as unknown.
   */
  int connectCount = 0;
  /**
   * This is the usual thread method. Once this gets called, it tries to
   * connect to the server. Once connected it sends the initial requests to the
   * server. It then waits for data from the server and hands every received
   * packet over for processing.
   */
  public void run() {
	  try {
      // Returns at once when already connected, which the RMI constructor arranges before it
      // starts this thread.
      if (initializeConnection(inited) == false) {
        return;
      }
      this.sendInitialFERequests(false);
      // The license listener is registered only after the initial requests have been scheduled.
      LicenseFailOverListener licenseFOListener = new LicenseFailOverListener();
      PureClientUtils.addFailOverListener(licenseFOListener,2);
      
      while (tryAgain) {
        if (connected) {
          try {
            receive();
          } catch (Exception e) {
            // If the connection was already marked down elsewhere, the exception is ignored and
            // the loop continues.
            if (connected) {
              connected = false;
              if (PureClientUtils.reEstablishConnection(0)) {
                continue;
              } else {
                System.err.println(
                        PureClientUtils.GetString(
                                "Error communicating with Nms Main Server. Hence closing the connection ")
                        +  e);
                close();
                showCloseDialog();
                break;
              }
            }
          }
        }
      }
      return;
    } catch (Exception e) {
        PureClientUtils.err(NmsClientUtil.getParentFrame(),e.toString());
        e.printStackTrace();
	}
  }

  /**
   * The work runs on PureClientUtils.scheduler with no delay, so the caller is not blocked by the
   * synchronous license check. With false, the license is checked and FE_LIST requested. With
   * true, LICENSE_OKAY is only sent asynchronously. Client details are sent in both cases.
   */
  public void sendInitialFERequests(final boolean f){
        boolean fail = f;
        //Sending the request to the main server to send the FE_LIST
        Runnable run = new Runnable()
        {
            public void run()
            {
                if(! fail){
                    checkClientLicense();
                    send("FE_LIST", new byte[0]);
                }
                else
                    send("LICENSE_OKAY", new byte[0]);
                sendClientDetails();
            }
        };

        PureClientUtils.scheduler.scheduleTask(run,0);
  }
  

  /**
   * Fetches the license properties with a synchronous LICENSE_DETAILS request and returns null if
   * no reply arrives within the timeout. If reading fails after the buffer has been created, the
   * partly filled buffer is cached and returned.
   */
  public StringBuffer getLicenseDetails(){

      if(infoStrBuff != null)
          return infoStrBuff;

      byte[] licenseData = syncSend("LICENSE_DETAILS",new byte[0]);

      if (licenseData != null){
          ObjectInputStream ois = null;
          ByteArrayInputStream bis = null;
          try {
              bis = new ByteArrayInputStream(licenseData);
              ois = createLicenseInputStream(bis);
              Properties result = (Properties)ois.readObject();
              infoStrBuff = new StringBuffer();
              String evalDays = result.getProperty("evalDays");
              String userName = result.getProperty("userName");
              String expDate  = result.getProperty("expDate");
              String userType = result.getProperty("userType");

              // For example, expDate "never", userType "R" and userName "a@b" produce a username
              // line showing "a b" and a registered-user line. Any other registered user gets an
              // expiry line with evalDays, and other types get a remaining-evaluation line.
              if(expDate.equals("never") && userType.equals("R")) {
                  userName = userName.replace('@', ' ');
                  infoStrBuff.append(NmsClientUtil.GetString("javaui.license.username")  + " : " + userName + "\n");
                  infoStrBuff.append(NmsClientUtil.GetString("javaui.license.registereduser") + "\n"); 
              } else {
                  infoStrBuff.append(NmsClientUtil.GetString("javaui.license.username") + ":" + userName + "\n");
                  if(userType.equals("R")) 
                      infoStrBuff.append(NmsClientUtil.GetString("javaui.license.expire.in" )+ " : " + evalDays  + " " + NmsClientUtil.GetString("javaui.license.days") + "\n");
                  else
                      infoStrBuff.append(NmsClientUtil.GetString("javaui.license.evaluation.remaining")+ " : " + evalDays  + " " + NmsClientUtil.GetString("javaui.license.days") + "\n");
              }
          }catch(Exception e){
              e.printStackTrace();
          } finally {
              try {
                  if (ois != null) {
                      ois.close();
                  }
              } catch (Exception e) {
              }
              try {
                  if (bis != null) {
                      bis.close();
                  }
              } catch (Exception e) {
              }
          }
          return infoStrBuff;
      } else {
          return null;
      }
  }

  /**
   * Only Properties, Hashtable and String may be read from the stream. Hashtable must be allowed
   * because resolving Properties also resolves its superclass descriptor. Any other class raises
   * InvalidClassException before an instance of it is created.
   */
  private static ObjectInputStream createLicenseInputStream(InputStream in) throws IOException {
      return new ObjectInputStream(in) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
              String name = desc.getName();
              if (!name.equals("java.util.Properties") && !name.equals("java.util.Hashtable")
                      && !name.equals("java.lang.String")) {
                  throw new InvalidClassException(name, "Unexpected class in license data");
              }
              return super.resolveClass(desc);
          }
      };
  }

  /**
   * Collects host, JVM, operating system and memory details into Properties and sends them,
   * serialized, as CLIENT_DETAILS without waiting for a reply. If a local host lookup fails, that
   * key is left out and sending goes on.
   */
  private void sendClientDetails(){

    Properties clientProps = new Properties();
    String clientType = NmsClientUtil.getClientType();
    // A null or empty client type is reported as UNKNOWN.
    if (clientType == null || clientType.equals("")) {
       clientType = "UNKNOWN";
    }
    try {
      clientProps.setProperty("HOSTNAME",java.net.InetAddress.getLocalHost().getHostName());
    }
    catch(java.net.UnknownHostException e1) {
      e1.printStackTrace();
    }
    //for ApplicationClient send the JVM_JMX_PORT and JVM_SNMP_PORT settings
    //in order to connect to Client_JVM from WebNMS.
    if (clientType.equals("APPLICATIONCLIENT")) {
      String jmxRemotePort = System.getProperty("com.sun.management.jmxremote.port");
      if (jmxRemotePort != null && !jmxRemotePort.equals("")) {
        clientProps.setProperty("CLIENT_JVM_JMX_PORT",jmxRemotePort);
      }
      String jvmSNMPPort = System.getProperty("com.sun.management.snmp.port");
      if (jvmSNMPPort != null && !jvmSNMPPort.equals("")) {
        clientProps.setProperty("CLIENT_JVM_SNMP_PORT",jvmSNMPPort);
      }
    }
    clientProps.setProperty("CLIENT_TYPE", clientType);
    clientProps.setProperty("USER_NAME",NmsClientUtil.getUserName());
    OperatingSystemMXBean osMXBean = ManagementFactory.getOperatingSystemMXBean();
    clientProps.setProperty("OSArch",osMXBean.getArch());
    clientProps.setProperty("Processor",new Integer(osMXBean.getAvailableProcessors()).toString());
    clientProps.setProperty("OSName",osMXBean.getName());
    clientProps.setProperty("OSVersion",osMXBean.getVersion());
    java.lang.management.RuntimeMXBean rtMXBean = java.lang.management.ManagementFactory.getRuntimeMXBean();
    clientProps.setProperty("VMName",rtMXBean.getVmName());
    clientProps.setProperty("VMVendor",rtMXBean.getVmVendor());
    clientProps.setProperty("VMVersion",rtMXBean.getVmVersion());
    try{
      clientProps.setProperty("CLIENT_TIME",new java.util.Date(System.currentTimeMillis()).toString());
    }
    catch(Exception Ex){
      clientProps.setProperty("CLIENT_TIME","");
    }
    try{
      clientProps.setProperty("HOSTADDRESS",java.net.InetAddress.getLocalHost().getHostAddress());
    }
    catch(Exception e1){
      e1.printStackTrace();
    }
    clientProps.setProperty("TotalMemory",new Long((java.lang.Runtime.getRuntime()).totalMemory()).toString());
    send("CLIENT_DETAILS", CommonUtil.serializeObject(clientProps));
  }
  
  /**
   * Sends LICENSE_OKAY synchronously with the current timeout. Three outcomes stop the client: no
   * reply, a reply that cannot be read as a String, and a reply other than "allow". Each one
   * closes the client, marks it disconnected and shows a modal error. When the client type
   * parameter is ApplicationClient, it then exits the JVM.
   */
  private void checkClientLicense(){
      byte[] licenseData = syncSend("LICENSE_OKAY",new byte[0]);
      if (licenseData == null){
          System.err.println(NmsClientUtil.GetString("nmsclient.license.timeout"));
          closeClient();
          connected = false;
          String line1 = NmsClientUtil.GetString("nmsclient.license.timeout");
          String[] option = {NmsClientUtil.GetString("OK")};
          String frameTitle = NmsClientUtil.GetString("License Error");
          JOptionPane.showOptionDialog(null,line1,frameTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,option,null);
          String param = applet.getParameter("WebNMSClient");
          if((param != null) && (param.equals("ApplicationClient")))  {
              System.exit(0);
          }
          return;
      }
      String result = null;
      try{
          ObjectInputStream ois = createLicenseInputStream(new ByteArrayInputStream(licenseData));
          result = (String)ois.readObject(); 
          this.licenseAllowed = result;
          ois.close();
      } catch(Exception e){
          e.printStackTrace();
          closeClient();
          connected = false;
          String line1 = MessageFormat.format(NmsClientUtil.GetString("{0} while processing License Check result. Hence closing the client"),new String[]{e.getMessage()});
          String[] option = {NmsClientUtil.GetString("OK")};
          String frameTitle = NmsClientUtil.GetString("License Error");
          JOptionPane.showOptionDialog(null,line1,frameTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,option,null);
          String param = applet.getParameter("WebNMSClient");
          if((param != null) && (param.equals("ApplicationClient")))  {
              System.exit(0);
          }
          return;

      }
      // Reached only after a successful read, so result is not null here.
      if(! result.equals("allow")){
          closeClient();
          connected = false;
          String line1 = NmsClientUtil.GetString("The maximum number of clients supported for this license type has exceeded.");
          String line2 = NmsClientUtil.GetString("Please contact AdventNet for more details.");
          String[] option = {NmsClientUtil.GetString("OK")};
          String message = line1 + "\n" + line2;
          String frameTitle = NmsClientUtil.GetString("License Error");
          JOptionPane.showOptionDialog(null,message,frameTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,null,option,null);
          String param = applet.getParameter("WebNMSClient");
          if((param != null) && (param.equals("ApplicationClient")))  {
              System.exit(0);
          }
          return;
      }
  }

  /**
   * True when the session handler's open returns a non-negative value; without a handler it
   * returns false without trying.
   */
  boolean open() throws Exception {
      if(handler == null)
          return false;

      boolean retVal =(handler.open(new String[0]) >= 0);
      if (retVal == false) {
        return false;
      }

      return retVal;
  }

  /**
   * Sends each registered module id a 4-byte packet holding the int READY (100), written
   * big-endian by DataOutputStream. An IOException stops the loop, so the remaining ids get
   * nothing.
   */
  void sendReadyForNewSessions() throws Exception {
    Enumeration e = clientTable.keys();
    while (e.hasMoreElements()) {
      String id = (String) e.nextElement();
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      try {
        DataOutputStream localoutp = new DataOutputStream(byteStream);
        localoutp.writeInt(READY);
        localoutp.flush();
      }
      catch (IOException ie) {
        System.err.println(PureClientUtils.GetString("Could not send READY") + ie);
        return;
      }
      send(id, byteStream.toByteArray());
    }
  }

  /**
   * Closes every registered SocketConnection and logs failures. The entries stay in clientTable.
   */
  private void deRegisterAllConnections() {
    Enumeration e = clientTable.keys();
    while (e.hasMoreElements()) {
      SocketConnection sockClient = (SocketConnection) clientTable.get(e.
          nextElement());
      if (sockClient == null) {
        continue;
      }
      try {
        sockClient.close();
      }
      catch (Exception er) {
        er.printStackTrace();
      }

    }
  }

  /**
   * tryAgain, connected and handler are always cleared, even if closing failed, so run() ends and
   * later sends go to the close-dialog path. Modules are closed only when a handler existed.
   */
  void close() {
    try {
    	if (handler != null) {
	    handler.close();
	    deRegisterAllConnections(); 
	}
    }
    catch (Exception ie) {
      PureClientUtils.err(NmsClientUtil.getParentFrame(),PureClientUtils.GetString("Error closing socket.") + ie);
    }
    tryAgain = false;
    connected = false;
    handler = null;
  }

  /**
   * Reads one packet and processes it. Exceptions reach run(), which treats them as a lost
   * connection.
   */
  void receive() throws Exception {
    if ((handler != null) && connected) {
	byte[] receiveData = handler.read();
	processNmsPDU(receiveData);
    }
  } //  end of RECEIVE

  /**
   * Once set, showCloseDialog does nothing. This class never clears it, so the lost-connection
   * dialog appears at most once per instance. killMeSilently and session termination set it to
   * suppress the dialog.
   */
  public boolean isDialogShowing = false;
  public void showCloseDialog() {
    if (!isDialogShowing) {
      String info = "";
      if (applet != null) {
        // URL.getPort gives -1 when the code base has no explicit port, so the text then ends in
        // ":-1".
        URL cp = applet.getCodeBase();
        info = cp.getHost() + ":" + cp.getPort();
      }
      isDialogShowing = true;
      String strInfo = info;
      Runnable rbInterface = new Runnable()
      {
        public void run() {
          //Invoking a modal JOptionPane may block the thread,
          //so the dialog is shown later in the AWT event thread
          invokeCloseDialog(strInfo);
        }
      };
      // connected is cleared right away, while the dialog is still pending on the event thread.
      EventQueue.invokeLater(rbInterface);
      // to make sure next time connection is tried
      connected = false;
    }
  }
    /**
     * Picks the parent: the framework's registered component, else the lock-out frame when the
     * client is locked, else the parent frame. The choice is kept in a field. The custom pane is
     * shown if one was set, otherwise a standard dialog. Yes or OK shuts down, either by closing
     * the client or by notifying each registered ServerShutDownInterface in order. Any other
     * answer only sets the error status text, and only when no framework API is set.
     */
    private void invokeCloseDialog(String InfoString) {
    if (cfwrkAPI != null) {
       parentComponent = cfwrkAPI.getRegisteredParentComponent();
    }
    if (parentComponent == null) {
       if (LockOutController.getInstance().isLocked())
          parentComponent = NmsClientUtil.getMainPanel().getLockOutFrame();
        else parentComponent = NmsClientUtil.getParentFrame();
    }

    int n = -1;
    Object objTempPaneValue = null;

    if (optdisPane == null) {
       if (LockOutController.getInstance().isLocked()) {
          JOptionPane.showMessageDialog(parentComponent, PureClientUtils.GetString(
               "Connection lost to the WebNMS server at")+" "+InfoString, PureClientUtils.GetString("Shutdown Dialog"), JOptionPane.INFORMATION_MESSAGE);
          // While locked the user only gets an information message, and it counts as OK, so
          // shutdown follows.
          n = JOptionPane.OK_OPTION;
        } else {
            n = JOptionPane.showConfirmDialog(parentComponent,
               PureClientUtils.GetString("Connection lost to the WebNMS server at")+
               " "+ InfoString +" ."+" "+PureClientUtils.GetString("Do you want to shutdown the client ?"),
               PureClientUtils.GetString("Confirmation Dialog"), JOptionPane.YES_NO_OPTION);
        }
    } else {
      Dialog dlgPaneDialog = optdisPane.createDialog(parentComponent, PureClientUtils.GetString(stroptionPaneTitle));
      dlgPaneDialog.show();
      // Closing the custom pane without choosing leaves its value null, which is treated as NO.
      // The cast assumes the pane's options give Integer values.
      objTempPaneValue = optdisPane.getValue();
      if (objTempPaneValue != null) {
          n = ((Integer)objTempPaneValue).intValue();
      } else {
          n = JOptionPane.NO_OPTION;
      }
    }

    if (n != JOptionPane.YES_OPTION && n != JOptionPane.OK_OPTION) {
       if (cfwrkAPI == null){
          NmsClientUtil.getMainPanel().setTheStatusText(NmsClientUtil.GetString("javaui.errormessage.connectionLost"),NmsClientUtil.getColorFromRGBValue(NmsClientUtil.applet.getParameter("ERROR_COLOR")));
       }
    } else{
      if (cfwrkAPI == null)
        NmsClientUtil.closeTheClient();
      else{
          Vector vecShutdownInterfaces = cfwrkAPI.getShutdownInterfaces();
          ServerShutDownInterface shutInterface = null;
          for(int nIndex=0;nIndex<vecShutdownInterfaces.size();nIndex++){
            shutInterface = (ServerShutDownInterface)vecShutdownInterfaces.elementAt(nIndex);
            if(shutInterface != null){
	      shutInterface.serverShutdownResponse();
            }
          }
        }
    }
  }

  /**
   * Once the data is received from the socket this method processes the packet and sends it to
   * the client.
   */
  public void processNmsPDU(byte[] pduData) {
    // A null read sleeps 50 ms so the receive loop does not spin.
    if (pduData == null) {
      try {
        Thread.sleep(50);
      }
      catch (InterruptedException e) {
      }

      return;
    }
    // This compares references: only the exact CLOSE_SESSION array object matches, not a different
    // array with the same content.
    if (pduData == NmsPDU.CLOSE_SESSION) {
      
        connected = false;
        if (PureClientUtils.reEstablishConnection(0)) {
          return;
        }
        close();
        showCloseDialog();
        return;
    }
    try {
      NmsPDU pdu = NmsPDU.deSerializeNmsPDU(pduData);    
      if (pdu == null) {
        //dont do anything
        return;
      }
      String req = pdu.id;
      String uniqueReq = pdu.uniqueID;
      byte[] data = pdu.data;
      // A unique id other than "0" marks the reply to a syncSend. enQ keeps it only while that
      // request is still waiting.
      if (!uniqueReq.equals("0")) {
        enQ(uniqueReq, data);
        return;
      }
      if (req.equals("TERMINATE_CLIENT_SESSION")) {
        System.out.println(NmsClientUtil.GetString("Remote Client Termination request received from Backend server"));
        connected = false;
        NmsClientUtil.closeTheClient(NmsClientUtil.GetString("Your session has been terminated by the Web NMS Administrator. Contact your Administrator for further details."));
        // Setting the flag keeps the later lost-connection dialog from appearing after the
        // termination message.
        isDialogShowing = true;
        return;
      } else if (req.equals("CLOSE_SESSION")) {
        connected = false;

        if (PureClientUtils.reEstablishConnection(0)) {
          return;
        }
        close();
        showCloseDialog();
        return;
      } else if(req.equals("USER_DISABLED")) {
          // Callers can read the flag through isUserStatusModified to tell an account change from
          // a plain disconnect.
          userStatusModified = true;
          connected = false;
          NmsClientUtil.closeTheClient(NmsClientUtil.GetString("User Disabled. Contact Administrator for further details "));
          isDialogShowing = true;
          return;
      } else if(req.equals("USER_EXPIRED")) {
          userStatusModified = true;
          connected = false;
          NmsClientUtil.closeTheClient(NmsClientUtil.GetString("User Session Expired. Contact Administrator for further details"));
          return;
      } else if(req.equals("USER_REMOVED")) {
          userStatusModified = true;
          connected = false;
          NmsClientUtil.closeTheClient(NmsClientUtil.GetString("User account has been deleted. Contact Administrator for further details"));
          return;
      } else if (req.equals("FE_LIST")) {
          Vector feList = NmsClientUtil.deSerializeVector(data);
          //Natting changes..
          String clientip = NmsClientUtil.applet.getCodeBase().getHost();
          String clientport = String.valueOf(NmsClientUtil.applet.getCodeBase().getPort());

          // The search stops at the first entry that matches the code base host and port. Within
          // one entry the NAT name and port are checked before the internal address, so a NAT
          // match wins.
          boolean nat = false;
          int i=0;
          for(i=0;i<feList.size();i++){

              Properties prop = (Properties) feList.elementAt(i);
              String intip = prop.getProperty("HOSTADDRESS");
              String extip = prop.getProperty("NAT_NAME");
              String intport = prop.getProperty("WEBSERVER_PORT");
              String extport = prop.getProperty("NAT_PORT");

              if(clientip.equals(extip) && clientport.equals(extport)) {
                  nat = true;
                  break;
              }else if(clientip.equals(intip) || (clientip.equals(prop.getProperty("HOSTNAME")) && clientport.equals(intport))) {
                  nat = false;
                  break;
              }
          }//for natlist
          if(nat) {
              // Example: the code base is host A port 80, and one entry has NAT_NAME A and
              // NAT_PORT 80. Then every front end gets HOSTNAME set to its NAT_NAME and
              // WEBSERVER_PORT to its NAT_PORT, where those are configured.
              for (int j=0;j<feList.size();j++){
                  Properties prop = (Properties) feList.elementAt(j);
                  String extip = prop.getProperty("NAT_NAME");
                  String extport = prop.getProperty("NAT_PORT");
                  //Use the NAT host and port for every front end that has them
                  if (extip != null) prop.setProperty("HOSTNAME",extip);
                  if (extport != null) prop.setProperty("WEBSERVER_PORT",extport);
              }//for
          }//if nat..
          // The list, possibly rewritten, is published to PureClientUtils.feList for the rest of
          // the client.
          PureClientUtils.feList = feList;
          return;
      }//if FE
      // Any other id goes through DispatchManager to the module that registered it. POLICY_CLIENT
      // packets with no registered module are ignored without a message.
      SocketConnection sockClient = (SocketConnection) clientTable.get(req);
      if (sockClient != null) {
          DispatchManager.receiveTheData(sockClient,data,req);
      }
      else {
          if(req.equals("POLICY_CLIENT")) {
             //responses for the policy client need no registered module
          }else
              System.err.println(PureClientUtils.GetString("unknown type received ")
                             + req);
      }
      connectCount = 0;
    }
    catch (StreamCorruptedException sce) {
    	// A packet that cannot be deserialized is dropped silently.
    	return;
    }catch (Exception ie) {
      ie.printStackTrace();
    }
  }
  private boolean userStatusModified = false;
  TimeoutScheduler timeSch;
  public boolean isUserStatusModified()
  {
      return userStatusModified;
  }
  /**
   * @param sockClient  Caller Object , this is responsible for Request registered with the module type returned as string
   */
  public String registerForResponses(SocketConnection sockClient,
                                     String id) {
    System.out.println(PureClientUtils.GetString("Registering for responses ") +" "+PureClientUtils.GetString(id));
    clientTable.put(id, sockClient);
    if(sockClient instanceof FailOverListener)
        PureClientUtils.addFailOverListener((FailOverListener)sockClient,0);
    return id;

  }

  public void deRegisterForResponses(String id){
    if (id != null){
      // The removed value, which is null when id was not registered, is still passed to
      // DispatchManager.
      SocketConnection conn =  (SocketConnection)clientTable.remove(id);
      DispatchManager.removeModuleDispatcher(conn);
    }
  }

  /**
   * Method to send already created network packets to the server. This
   * identifies the module it is coming from.
   * <p>
   * Sends data to the server
   * @param id The identification of the module it originates from.
   * @param data The byte type packet.
   */

  public synchronized boolean send(String id, byte[] data) {
    // Always returns true, whether the packet was cached, written, or dropped by the private send
    // because the client is disconnected.
    if (cacheTheRequest) {
      Vector requestVect = (Vector) moduleIdVsCachedRequests.get(id);
      if (requestVect == null) {
        requestVect = new Vector();
        requestVect.addElement(data);
        moduleIdVsCachedRequests.put(id, requestVect);
      }
      else {
        requestVect.addElement(data);
      }
    } else {
      send(id, "0", data);
    }
    return true;
    }

    /**
     * Wraps the data in an NmsPDU tagged with the module id and uniqueID ("0" for asynchronous
     * packets) and writes it. On a TransportException the packet is cached under its id and a new
     * thread tries to reconnect, so the caller is not blocked. Other exceptions show an error and
     * drop the packet. When there is no connection, the packet is dropped and the close dialog is
     * requested.
     */
    private synchronized void send(String id, String uniqueID, byte[] data) {
        if (connected && (handler != null)) {
            try {
                NmsPDU pdu = new NmsPDU(id, uniqueID, data);
                byte[] bytes = NmsPDU.serializeNmsPDU(pdu);
                int length = bytes.length;
                handler.write(bytes, length);
            }catch (TransportException e) {
              
                connected = false;
                // The cached packet is resent by processTheCachedRequests once the connection is
                // back.
                Vector dataVector = (Vector) moduleIdVsCachedRequests.get(id);
                if (dataVector == null) {
                    dataVector = new Vector();
                    dataVector.addElement(data);
                    moduleIdVsCachedRequests.put(id, dataVector);
                } else {
                    dataVector.addElement(data);
                }
                Thread reconnectThread = new Thread(){
                    public void run()
                    {
                        if (PureClientUtils.reEstablishConnection(0)) {
                            return ;
                        }
                        close();
                        showCloseDialog();
                    }
                };
                reconnectThread.start();
            } catch (Exception e) {
                PureClientUtils.err(NmsClientUtil.getParentFrame(), 
                    PureClientUtils.GetString("Error while Sending.")+" "+e);
                return;
            }
        } else {
            showCloseDialog();
        }
    }

  public byte[] syncSend(String id, byte[] data) {
   // Uses the timeout in force at the time of the call.
   return syncSend(id,data,timeOutCount);	  
  }
  /**
   * This method will be used for all synchronous communication with the server. Unlike the
   * send method this will wait till the response is received or the timeout has passed.
   *
   * @param id The id of the module !!!
   * @param data The data which will be sent to the server.
   * @return the response data, or null if no response came within the timeout
   *
   */
  public byte[] syncSend(String id,byte[] data,long timeOutCount) {
    // The request time goes into requestHash before sending, so enQ accepts even a reply that
    // arrives at once. Removing it afterwards makes enQ drop late replies. With a 20000 ms timeout
    // and 10 ms polls, up to about 2000 checks are made.
    String uniqueID = genReqID();
    long requestTime = System.currentTimeMillis();
    requestHash.put(uniqueID,new Long(requestTime));
    send(id,uniqueID,data);
    byte[] result = null;
    result = checkSyncResponse(uniqueID,timeOutCount);
    requestHash.remove(uniqueID); // don't keep it around forever
    if(result == null && NmsClientUtil.debugMode) {
      System.err.println("[MAINSOCKETCLIENT]: syncSend for RequestID : ["+id+"] is getting timedout , so response for this request will be dropped.");
    }
    return result;
  }

    /**
     * Polls every 10 ms. remove() takes the reply out, so each reply is returned once. Returns
     * null when checkTimeout reports the limit passed.
     */
    byte[] checkSyncResponse(String reqid, long timeOutCount) {
	while(true) {
	    byte[] data = (byte[]) responseHash.remove(reqid);
	    if(data != null) {
			return data;
		}
	    if(checkTimeout(reqid, timeOutCount)) { //give up once the timeout has passed
		return null;
	    }
	    try {
		Thread.sleep(10);
	    } catch (InterruptedException ioe) {
	    }
		}
  } // method checkSyncResponse
  
  /**
    * this method checks whether response time has exceeded the timeout value
    * @param reqid RequestID
    * @param timeOutCount Timeout Value
    * @return Return true if response time has exceeded the timeout value , otherwise return false
    */
   public boolean checkTimeout(String reqid, long timeOutCount){
     // The requestHash entry must exist, which syncSend ensures until it returns. For example, a
     // request at 1000 with a timeout of 20000 times out from 21000 on.
     long currentTime = System.currentTimeMillis();
     long reqTime = ((Long) requestHash.get(reqid)).longValue();
     if(currentTime >= reqTime + timeOutCount) {
       return true;
     }
     return false;
   }
   
	/**
	 * responseHash is filled by the receive thread through enQ and emptied by the thread waiting
	 * in syncSend; requestHash maps unique ids of pending requests to their send times.
	 */
	Hashtable responseHash = new java.util.Hashtable();
	Hashtable requestHash = new java.util.Hashtable();

	/**
	 * Replies whose request is no longer pending are discarded.
	 */
	void enQ(String uniqueID, byte[] data) {
	    if(requestHash.containsKey(uniqueID)){
	    responseHash.put(uniqueID, data);
	}
	}

  /* Methods to generate ReqIds */

  Random rand = new Random();
  int ReqID = 0;

  /**
   * Folds a random int into a smaller range. For example, -5 becomes 5, and 1500000000 becomes
   * 1500000000 - 1073741823 = 426258177.
   */
  public String genReqID() {
    ReqID = rand.nextInt();
    if (ReqID < 0) {
      ReqID = -ReqID;
    }
    if (ReqID > 1073741823) ReqID = ReqID - 1073741823;
    return Integer.toString(ReqID);
  }

  /**
   * Runs this object's run() on a new thread named CLIENTAPI.
   */
  private void startClientAPIThread() {
    Thread clientAPIThread  =  new Thread(this,"CLIENTAPI");
    clientAPIThread.start();
  }

    /**
    * Creates a client connected over RMI to the given host.
    */
   public MainSocketClient(String hostname,String rmi)throws Exception {
     RMI_MODE = true;  
     RMIClientTransportImpl impl = new RMIClientTransportImpl();
     impl.setHostName(hostname);
     handler = impl.open(new String[0]);
     inited = true;
     connected = true;
     startClientAPIThread();   
   }
  
   /**
    * The order matters: the dialog is suppressed first, the CLOSE_SESSION packet is sent while the
    * session is still marked connected, and only then is the connection closed.
    */
   public void killMeSilently(){
       tryAgain = false;
       isDialogShowing = true;
       sendCleanClientSession();
       connected = false;
       close();
   }

   private void sendCleanClientSession(){
       // The payload is a single zero byte.
       byte[] data = new byte[1];
       data[0] = (byte) 0;
       send("CLOSE_SESSION",data); 
   }
   
   public void setTimeOutCount(long milliSeconds){
       // Affects only syncSend calls made after this point.
       timeOutCount = milliSeconds;
   }
   public long getTimeOutCount(){
       return timeOutCount;
   }
   
   public boolean isConnected(){
       return connected;
   }
   /**
    * While true, asynchronous sends are held until processTheCachedRequests runs.
    */
   public void setCachingState(boolean state) {
    cacheTheRequest = state;
  }
  /**
   * Removes each module's queue and writes its packets in order through the private send, which
   * does not cache by itself. A TransportException puts a packet back under its id, and packets
   * cached meanwhile add entries, so the final check repeats the pass while anything remains.
   */
  public void processTheCachedRequests() {
    Enumeration keys = moduleIdVsCachedRequests.keys();
    Vector requestCacheVec = null;
    byte[] data = null;
    String id = null;
    while ( keys.hasMoreElements() ) {
      id = (String) keys.nextElement();
      requestCacheVec = (Vector) moduleIdVsCachedRequests.remove(id);
      if(requestCacheVec != null) {
        while( requestCacheVec.size() > 0 ) {
          data = (byte[])requestCacheVec.remove(0);
          send(id,"0",data);
        } // end of while
      }
    }
    if ( moduleIdVsCachedRequests.size() > 0 ) {
      processTheCachedRequests();
    }
  }
  /**
   * Returns the stored Vector itself, so changes made by the caller affect what is sent later.
   */
  public Vector getCachedRequests(String id) {
    if(id == null) {
      return null;
    } else {
      return (Vector) moduleIdVsCachedRequests.get(id);
    }
  }
  /**
   * The removed packets are returned and never sent.
   */
  public Vector removeCachedRequests(String id) {
    if(id == null) {
      return null;
    }
    return (Vector) moduleIdVsCachedRequests.remove(id);
  }
  /**
   * For the application client, hides and disposes the log window and, when a common socket
   * exists, cleans up so the applet can be reloaded. Otherwise it stops the applet. The cast
   * requires the applet to be an NmsMainApplet.
   */
  private void closeClient() {
    String param = applet.getParameter("WebNMSClient");
    if ((param != null) && (param.equals("ApplicationClient"))) {
      //hide and dispose the log window
      if (((NmsMainApplet)applet).logStream != null) {
        JFrame frame = ((NmsMainApplet)applet).logStream.frame;
        if(frame != null){
          frame.setVisible(false);
          frame.dispose();
        }

      }

      //clean up so that the applet can be reloaded
      if (PureClientUtils.commonSocket != null) {
        NmsClientUtil.cleanUpForAppletReload();
      }
      return;
    } else {
      applet.stop();
    }
  }
  
  /**
   * When set, the lost-connection dialog uses its registered parent component and shutdown
   * interfaces instead of closing the client itself.
   */
  ClientFrameWorkAPI  cfwrkAPI = null;

  /**
   * When set, invokeCloseDialog shows this pane under stroptionPaneTitle instead of the standard
   * confirmation.
   */
  JOptionPane optdisPane = null;
  String stroptionPaneTitle = "";
  Component parentComponent = null;

  /**
   * This method will be called while registering the ServerShutDownInterface
   */
  public void setClientFrameWorkAPI(ClientFrameWorkAPI cfwrkAPI_){
      cfwrkAPI = cfwrkAPI_;
  }

  /**
   * Only stores the pane and its title; they are shown the next time the connection is lost.
   */
  public void showCustomizedServerClosedDialog(JOptionPane optionPane,String strOptionPaneTitle){
      optdisPane = optionPane;
      stroptionPaneTitle = strOptionPaneTitle;
  }
}
