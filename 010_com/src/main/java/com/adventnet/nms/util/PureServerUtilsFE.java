/*
 * Sets up the front-end server and its link to the back end. It builds two server sockets: one
 * whose class and arguments come from conf/transportProvider.conf for the requested protocol,
 * falling back to TCP, and one generic TCP server fed by defArgs. It then connects to the back end
 * over a socket thread, an in-process session, or a protocol client. It also checks users by
 * challenge and response against NmsAuthenticationAPI and looks up back-end RMI objects,
 * optionally through RMIAccessAPI. getTransportClass writes the static serverclassname,
 * clientclassname and args fields through readTransPortClassArguments, and callers read them
 * afterwards.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.startnms.MainSocketClientFE;
import com.adventnet.nms.startnms.MainSocketServerFE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
Utility methods for the front-end server: transport sockets,
user authentication and lookup of back-end APIs.
*/

public class PureServerUtilsFE {
  
  /**
   * All members are static, so the class is never instantiated.
   */
  private PureServerUtilsFE() {}
  
  public static MainSocketServerFE serverSocketFE = null;
  public static MainSocketServerFE genericServerSocketFE = null;
  public static MainSocketClientFE clientSocketFE = null;
  /**
   * Each initializeClientSocketFE overload sets this to true. The boolean overload does so only if
   * registering the session does not throw.
   */
  public static boolean initialized = false;

  /**
   * be_host and be_port are used by initializeClientSocketFE(). be_host and be_registry_port drive
   * the RMI lookups in lookupBEAPI, where "localhost" is replaced by the local host name.
   */
  public static String be_host = "localhost";
  public static int be_port = 2000;
  public static int be_registry_port = 1099;
  public static int max_queue_size = 5000;
  private static final String ENC = "ISO8859_1"; 

  public static String nms_fe_secondary_port = "0";
  public static String nms_fe_secondary_port_dir = "html";
  
  // port, timeout, directory, page and flag for the generic secondary port server
  private static String [] defArgs = new String[] {
      nms_fe_secondary_port, 
      "300", 
      nms_fe_secondary_port_dir, 
      "NMS_FE_SecondaryPort.html", 
      "false" };
  public static void initializeServerSocketFE(String protocol)
  {
    String fePort;

    // The same fePort variable is reused for both parameters. A null result keeps the defaults "0"
    // and "html".
    if( (fePort = NmsUtil.getParameter( "NMS_FE_SECONDARY_PORT") )!= null){
      nms_fe_secondary_port = fePort;
      // defArgs copied the field's value when the class was initialised, so the array slot has to
      // be updated on its own, apart from the field.
      defArgs[0] = fePort;
      NmsLogMgr.MISCUSER.log(
        "NMS_FE_SECONDARY_PORT : " + nms_fe_secondary_port, 4);
    }

    if( (fePort = NmsUtil.getParameter("NMS_FE_SECONDARY_PORT_DIR") )
	!= null){
      nms_fe_secondary_port_dir = fePort;
      defArgs[2] = fePort;
      NmsLogMgr.MISCUSER.log(
        "NMS_FE_SECONDARY_PORT_DIR : " + nms_fe_secondary_port_dir, 
	4);
    }
 
    try
    {

	// getTransportClass reads the conf file and fills the static args before it returns. The next
	// line therefore passes the arguments that belong to the protocol actually chosen.
	Class a = getTransportClass(protocol);
	serverSocketFE = new MainSocketServerFE(a, args);
	Class gen = Class.forName("com.adventnet.management.transport.TcpServerTransportImpl");
	// The generic secondary server always uses the TCP server class with defArgs, for example port
	// "0", timeout "300" and directory "html" unless these were overridden above.
	genericServerSocketFE = new MainSocketServerFE(gen, defArgs, true);
    }

    catch(Exception exp)
    {
    	try 
    	{
    		NmsLogMgr.MISCERR.fail(" Exception while trying to instantiate MainSocketServerFE for Protocal "+ protocol ,exp);
    		// When TCP itself failed there is nothing to fall back to. Any other protocol is
    		// retried with TCP. A null protocol throws here, and the inner catch handles it.
    		if (protocol.equals("TCP"))
    		{
    			SystemUtil.cout.println("Warning :Default TCP Transport implimentation also fails. You can not able to connect to client. Better  fix the problem and restart the server again");
    			NmsLogMgr.MISCERR.log("Warning :Default TCP Transport implimentation also fails. You can not able to connect to client. Better  fix the problem and restart the server again" , 1);
    		}
    		else
    		{
    			SystemUtil.cout.println( " Error while trying to instantiate Transport Provider for "+ protocol + " , so defaulting to TCP Transport provider" );
    			NmsLogMgr.MISCUSER.log( " Error while trying to instantiate Transport Provider for "+ protocol + " , so defaulting to TCP Transport provider" , 1);
    			// proto is switched to TCP before the retry, so it stays "TCP" even if the retry
    			// also fails.
    			NmsMainFE.proto="TCP";
    			// Asking for "TCP" rereads the conf entry for TCP, which overwrites args and both
    			// class names before the servers are rebuilt.
    			Class a = getTransportClass("TCP"); 
    			serverSocketFE = new MainSocketServerFE(a, args);
    			Class gen = Class.forName("com.adventnet.management.transport.TcpServerTransportImpl");
    			genericServerSocketFE = new MainSocketServerFE(gen, defArgs, true);
    		}
    	}
    	catch (Exception exp1)
    	{
    		SystemUtil.cout.println("Warning :Default TCP Transport implimentation also fails. You can not able to connect to client. Better fix the problem and restart the server ");
			NmsLogMgr.MISCERR.fail("Warning :Default TCP Transport implimentation also fails. You can not able to connect to client. Better fix the problem and restart the server " ,exp1);

    	}
      
    } // end of catch
  }

/**
  Creates a new instance of MainSocketClientFE
 */
  public static void initializeClientSocketFE()
  {
    // The client runs in its own thread while this thread polls its connected flag every 100 ms.
    // The call blocks until the connection exists, with no time limit. An interrupt is only
    // printed, and the loop keeps waiting.
    clientSocketFE = new MainSocketClientFE(be_host, be_port);
    new Thread(clientSocketFE).start();
    NmsLogMgr.MISCUSER.log("Waiting for FE server to establish " +
    "connection with BE" , 3);
    while(!clientSocketFE.connected)
    {
      try
      {
        Thread.sleep(100);
      }
      catch(InterruptedException ie)
      {
        ie.printStackTrace();
      }
    }
    NmsLogMgr.MISCUSER.log("FE BE connection established" ,
    3);
    initialized = true;
  }

  public static void initializeClientSocketFE(boolean ready)
  {
    try
    {
      // This overload links the front end inside the same process. It wraps the client in a
      // MainSocketSessionBE and registers it with PureServerUtilsBE.serverSocketBE. If that server
      // was never built, the call throws, the error is logged, and initialized stays false.
      clientSocketFE = new MainSocketClientFE(ready);
      PureServerUtilsBE.specialSessionBE = new MainSocketSessionBE(clientSocketFE);
      PureServerUtilsBE.serverSocketBE.createSessions(PureServerUtilsBE.specialSessionBE);
      initialized = true;
      if(ready)
      {
        // The ready signal is sent only after the session is registered and initialized is true.
        clientSocketFE.sendReady();
      }
    }
    catch(Exception pe)
    {
      NmsLogMgr.MISCERR.fail(
        "Exception while instantiating MainSocketSessionBE" + pe, pe);
    }
  }

  public static void initializeClientSocketFE(String protocol)
  {
    // Unlike the no-argument overload, this one marks initialized without waiting for a
    // connection.
    clientSocketFE = new MainSocketClientFE(protocol);
    initialized = true;
  }

  /**
   * Reads PureUtils.rootDir + "conf/transportProvider.conf" and lets TransportXMLReader pick the
   * entry for the protocol. On any exception the fields keep whatever values they had before. The
   * stream is closed in finally whether parsing worked or not.
   */
  private static void readTransPortClassArguments(String protocol)
  {
	  InputStream istream=null;
	  try
	  {
		  final String CONF_DIR="conf/";
		  String propFile=PureUtils.rootDir+CONF_DIR+"transportProvider.conf";
		  istream=CommonUtil.openFile(new File(propFile));
		  //Parsing the transportProvider.conf
		  TransportXMLReader tc = new TransportXMLReader(istream,protocol); 
		  serverclassname = tc.getServerClassName();
		  clientclassname = tc.getClientClassName();
		  args = (String[]) tc.getArguments();
	  }
	  catch (Exception e) {
		  e.printStackTrace();
	  }
	  finally
	  {
		  if (istream != null)
		  {
			  try
			  {
				  istream.close();
			  }
			  catch (Exception ce)
			  {
				  ce.printStackTrace();
			  }
		  }
	  }

  }
  /**
   * Starts from the TCP server class and then replaces it with the class the conf file names for
   * proto. For example, if a class named in the conf cannot be loaded, the error is logged, the
   * TCP class is reloaded, the TCP arguments are reread, and NmsMainFE.proto becomes "TCP". A null
   * or empty server class name keeps TCP, but args may already have been replaced by that read.
   */
  private static Class getTransportClass(String proto)
  {
	  Class transportServerImpl=null;
	  try
	  {
		  transportServerImpl=Class.forName("com.adventnet.management.transport.TcpServerTransportImpl");
	  }
	  catch (Exception e) 
	  {
		  //Loading the default TCP class, in case of any exception.
		  e.printStackTrace();
	  }  
	  readTransPortClassArguments(proto); // Reading the arguments for the corresponding protocol
	  if (serverclassname != null && !serverclassname.equals(""))
	  {
		  try
		  {
			  transportServerImpl=Class.forName(serverclassname);
			  if (transportServerImpl == null)
			  {
				  NmsLogMgr.MISCUSER.log("No such class found: "+ serverclassname, 2) ;
			  }
		  }
		  catch (Exception e)
		  {
			  NmsLogMgr.MISCERR.fail("Exception in loading class "+ serverclassname , e);
			  NmsLogMgr.MISCERR.fail(". Defaulting to TCP communication between client & server", null);
			  try
			  {
				  transportServerImpl = Class.forName("com.adventnet.management.transport.TcpServerTransportImpl");
				  // Rereading for TCP makes args match the fallback class instead of the protocol
				  // whose class failed.
				  readTransPortClassArguments("TCP");
				  NmsMainFE.proto = "TCP";
			  }
			  catch (Exception TCPexp)
			  {
				  NmsLogMgr.MISCERR.fail("Exception in loading class com.adventnet.management.transport.TcpServerTransportImpl", e);
				  TCPexp.printStackTrace();
			  }
		  }
	  }
	  return transportServerImpl;
  }

  /**
   * Starts empty until a conf read replaces it. The getter returns this same array instance.
   */
  private static String[] args = new String[]{};
  public static String[] getTransportServerArgs()
  {
	  return args;
  }
  
  /**
   * These TCP defaults hold until readTransPortClassArguments overwrites them with values read
   * from the file.
   */
  private static String clientclassname="com.adventnet.management.transport.TcpClientTransportImpl";
  private static String serverclassname="com.adventnet.management.transport.TcpServerTransportImpl";
  public static String getClientTransportClassName()
  {  
	  return clientclassname;
  }

  public static boolean isPasswordCorrect(String username,String password) throws AuthenticationException {
    return isPasswordCorrect(username,password,null);
  }

  /**
   * Returns false for a null or blank username or password before any remote call. Otherwise it
   * gets a challenge from NmsAuthenticationAPI and has AuthUtil derive a key from username,
   * password and challenge. It sends that key, with prop, in an AuthTicket to verifyCredentials.
   * The untrimmed username is the one passed on.
   */
  public static boolean isPasswordCorrect(String username,String password,Properties prop) throws AuthenticationException {
    if (username == null) {
      return false;
    }
    String tuser = username.trim();
    if (tuser.length() == 0) {
      return false;
    }
    if(password == null)
      return false;
    if(password.trim().length() == 0)
     return false;

    String authenName = "NmsAuthenticationAPI";
    String challenge = "";
    String key = null;
    boolean valid = false;
    
    AuthenticationAPI apiRef = (AuthenticationAPI)NmsUtil.getAPI(authenName);
    try {
        if (apiRef != null) {
            challenge = apiRef.getChallenge(username);
        }
        else {
          System.err.println("AuthenticationAPI is null!! Cannot validate the password");
          return valid;
        }
    }
    catch(AuthenticationException ae) {
    	// Only a "No such user" message, localised through GetString, ends the check with false.
    	// Any other AuthenticationException or RemoteException is logged, and the check goes on
    	// with an empty challenge.
    	if(ae.getMessage().equals(NmsUtil.GetString("No such user"))){
    		return valid;
    	}else{
        NmsLogMgr.MISCERR.fail("Exception in getting the challenge", ae);
    	}
    }
    catch(RemoteException rex) {
        NmsLogMgr.MISCERR.fail("Exception in getting the challenge", rex);
    }
    try {
        // If key derivation fails, key stays null and the ticket carries null.
        key = AuthUtil.getChallengeKey(username, password, challenge);
    } catch(AuthenticationException ae) {
        NmsLogMgr.MISCERR.fail("Exception in verifying the password", ae);
    }
    AuthTicket ticket = new AuthTicket();    //No I18N
    ticket.setKey(key);
    ticket.setUserProperties(prop);
    try {
        // A RemoteException here leaves valid false.
        valid = apiRef.verifyCredentials(username, ticket);
    }catch(RemoteException rex) {
        NmsLogMgr.MISCERR.fail("Exception in verifying the password", rex);
    }
    return valid;
  }
  public static boolean authenticateUser(String username,String key) throws AuthenticationException 
  {
     return authenticateUser(username,key,null);
  }
  /**
   * Returns null when the API is missing or the remote call fails. An AuthenticationException from
   * getChallenge reaches the caller.
   */
  public static String getChallenge(String userName)throws AuthenticationException{
	String authenName = "NmsAuthenticationAPI";
    String challenge = "";
    AuthenticationAPI apiRef = (AuthenticationAPI)NmsUtil.getAPI(authenName);
    if (apiRef != null) {
      try  {
           return apiRef.getChallenge(userName);
      } 
      catch(RemoteException rex) {
            NmsLogMgr.MISCERR.fail("Exception in getting the challenge", rex);
      }
    }
    else {
          System.err.println("AuthenticationAPI is null!! ");
    }
    return null;
  }
  /**
   * The caller supplies the ready-made key, and it goes into the ticket unchecked, even when null.
   * Only a null or blank username is rejected locally. A missing API or a RemoteException yields
   * false.
   */
  public static boolean authenticateUser(String userName,String key,Properties prop)
  throws AuthenticationException {
    if(userName == null)
      return false;
    String tUser = userName.trim();
    if(tUser.length() == 0)
      return false;
    String authenName = "NmsAuthenticationAPI";
    boolean valid = false;
    AuthenticationAPI apiRef = (AuthenticationAPI)NmsUtil.getAPI(authenName);
    AuthTicket ticket = new AuthTicket();    //No I18N
    ticket.setKey(key);
    ticket.setUserProperties(prop);
    try {
    if(apiRef != null) {
        valid = apiRef.verifyCredentials(userName, ticket);
    }
    else {
        System.err.println("AuthenticationAPI is null!! Cannot validate the password");
    }
    }catch(RemoteException rex) {
      NmsLogMgr.MISCERR.fail("Exception in verifying the password", rex);
    }
    return valid;
  }
  
  /**
   * Secure mode applies when the command-line property BE_IN_SECURE_MODE equals "true", ignoring
   * case. The lookup then does a challenge and response with the USERNAME and PASSWORD properties
   * through RMIAccessAPI and asks it for the service. A null answer falls back to a plain registry
   * lookup of the same name. All exceptions reach the caller.
   */
  public static Remote lookupBEAPI(String name) throws NotBoundException,
  RemoteException, MalformedURLException, AuthenticationException,
  RMIAccessException, UnknownHostException{
    Remote api=null;
    Hashtable commandLineProps = NmsMainFE.getCommandLineProps();
    String beInSecureMode = (String)commandLineProps.get("BE_IN_SECURE_MODE");
    String be_hostName = be_host;
    if(be_hostName.equals("localhost")){
      be_hostName = InetAddress.getLocalHost().getHostName();
    }
    if(beInSecureMode != null && beInSecureMode.equalsIgnoreCase("true")) {
      String userName = (String)commandLineProps.get("USERNAME");
      String password = (String)commandLineProps.get("PASSWORD");
      RMIAccessAPI fsbe = (RMIAccessAPI)NmsUtil.
          lookupObjectInRegistry(be_hostName, be_registry_port, "RMIAccessAPI");
      String challenge = fsbe.getChallenge(userName);
      String challengeKey = AuthUtil.getChallengeKey(userName, password, challenge);
      String serviceName = name;
      AuthTicket ticket = new AuthTicket();
      ticket.setKey(challengeKey);
      api = fsbe.getAPI(userName,ticket,serviceName);
      if(api == null) {
        api = (Remote)NmsUtil.lookupObjectInRegistry(be_hostName, be_registry_port, name);
      }
    } else {
      api =  (Remote)NmsUtil.lookupObjectInRegistry(be_hostName, be_registry_port, name);
    }
    return api;
  }
  
  public static BEServerContext getBEServerContext() {
    BEServerContext bec = null;
    GenericBEAPI bean = null;
    try {
      // In a single JVM the in-process instance is used instead of an RMI lookup. Any exception is
      // printed, and null is returned.
      if(NmsMainFE.singleJVM)
        bean = GenericBEAPIImpl.getInstance();
      else
        bean = (GenericBEAPI)lookupBEAPI("GenericBEAPI");      //No I18N
      bec = bean.getBEServerContext();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bec;
  }
}
