/*
 * Runs one back-end session for a single front-end server, reached over a TCP socket, an
 * in-process SocketConnectionBE, or RMI. Incoming PDUs are read as length-prefixed frames by run,
 * or taken from dataFromClient by rmirun, and passed to receive. receive sends registered module
 * ids to their BEModuleDispatcher and handles control words such as READY, CLOSE_FE_SESSION, user
 * and client details, licence and port queries inline. Outgoing PDUs go through send into
 * dataToClient, whose payload bytes are counted under syncInt; the SendToClient thread drains that
 * queue through scheduleSend. The connected flag stops both loops, and cleanUp tears down
 * dispatchers, connections, the socket and the UpdateMaintainer registrations.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.sas.NMSSAServer;
import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.KeepAliveObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.StringCompareUtil;
import com.adventnet.tools.prevalent.Wield;
import com.adventnet.util.Queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class represents the Session between the BE Server and a Front End Server.
 * It runs as a thread waiting for data and is responsible for interpreting the data
 * as well as placing the data to be sent to the clients. Communication between the BE server and
 * the Client (FE) session takes place only via PDUs
 */

public class MainSocketSessionBE extends UnicastRemoteObject implements Runnable,MainSessionRemoteInterface
{
    /**
     * Set only by the no-argument RMI constructor; it makes run use rmirun and scheduleSend use
     * rmiSend.
     */
    private boolean RMI_MODE=false;		
    /**
     * True only for the SocketConnectionBE constructor; receive then skips the keep-alive report
     * and scheduleSend hands PDUs straight to clientSocket.
     */
    private boolean singleJVM = false;

    /**
     * Socket sessions create this on READY and RMI sessions create it in the constructor; while it
     * is set, receive reports every incoming PDU to it, and cleanUp deregisters it.
     */
    private FEKeepAliveObject keepAliveObj;
    Socket sock   			= null;
    DataOutputStream outp 	= null;
    String ipadd 			= "";
    String ipname 			= "";
    /**
     * Maps a module id (the PDU id) to its connection. receive looks here before the control
     * words, so a registered id that matches a control word would be routed to its module.
     */
    Hashtable sessionTable 	= new Hashtable();
    SendToClient stc;
    /**
     * Toggled by CLIENTS_UP_TRUE and CLIENTS_UP_FALSE; while false, send drops any PDU whose
     * uniqueID has no '+' after its first character.
     */
    boolean clientsUp 		= false;
    SocketConnectionBE clientSocket 	= null;
    /**
     * Used as a lock and monitor: it guards currentQueueSize, SendToClient waits on it, and send
     * and cleanUp notify it.
     */
    private Integer syncInt 	= new Integer(1);
	/**
	 * Keyed by the same module ids as sessionTable and filled at the same time by
	 * registerForResponses.
	 */
	private Hashtable dispatchers	= new Hashtable();
	/**
	 * Key is sessionCreateId concatenated with the client uniqueID as text, e.g. session 3 and uid
	 * "12" give "312".
	 */
	private Hashtable userNameHash = new Hashtable();
	/**
	 * Taken from MainSocketServerBE.getSequenceId in every constructor; it is part of the
	 * user-name keys, the "id*uid" session keys and the feJVMDetails key.
	 */
	private int sessionCreateId;
	
	public int getSessionId() {
		return sessionCreateId;
	}
	
    /**
     * Records the peer address, registers with UpdateMaintainer and starts the sender thread.
     * Reading starts only when run executes on a thread, and outp is created there, so socket
     * writes in scheduleSend need run to have started.
     */
    public MainSocketSessionBE(Socket s1) throws RemoteException
    {
		sock=s1;
		ipadd = sock.getInetAddress().getHostAddress();
		ipname = sock.getInetAddress().getHostName();
		UpdateMaintainer.registerMssbe(this);
		stc = new SendToClient();
		stc.setName("SendToClient - "+ipname);
		stc.start(); // new ChildThread
		sessionCreateId = MainSocketServerBE.getSequenceId();
		setMaxQueueSize();
    }

    /**
     * No socket is kept, so getPort returns -1 and both addresses are fixed to "localhost".
     */
    public MainSocketSessionBE(SocketConnectionBE clientSocket) throws RemoteException
    {
    	singleJVM = true;
	 this.clientSocket = clientSocket;
	 UpdateMaintainer.registerMssbe(this);
	 ipadd = "localhost";
	 ipname = "localhost";
	 UpdateMaintainer.deRegisterSingleMssbe(this);
	 stc = new SendToClient();
	stc.setName("SendToClient - "+ipname);
	stc.start(); // new ChildThread
	sessionCreateId = MainSocketServerBE.getSequenceId();
	setMaxQueueSize();
    }

    /**
     * Binds a module id to its connection and creates a dispatcher for it; registering the same id
     * again replaces both. Returns the id unchanged.
     */
    public String registerForResponses(SocketSessionConnectionBE sockClient,String id)
    {
        sessionTable.put(id,sockClient);
		dispatchers.put(id,new BEModuleDispatcher(id,sockClient));
        return (id);
    }

    /**
     * Set false while a PDU is being handled and true while the loops poll idle.
     */
    boolean waiting = true;
    /**
     * Loop guard for rmirun and SendToClient; only cleanUp clears it, and scheduleSend refuses to
     * write once it is false outside single-JVM mode.
     */
    boolean connected = true;

    /**
     * Polls dataFromClient every 100 ms and sends each queued byte array, once deserialized, to
     * receive. Each PDU is handled in its own try, so one bad PDU is logged and the loop goes on.
     */
    private void rmirun()
    {
	while(connected)
	{
	    while(dataFromClient.size() > 0)
	    {
		waiting = false;
		try
		{
		    byte barr[] = (byte [])dataFromClient.deQFirstElement();
		    NmsPDU object = NmsPDU.deSerializeNmsPDU(barr);
		    String uniqueID = object.uniqueID;
		    String req_type = object.id ;
		    receive(req_type,uniqueID,object.data);
		}
		catch(Exception anye)
		{
		    NmsLogMgr.MISCERR.fail(
					   NmsUtil.GetString("Exception in MainSocketSessionBE while processing client requests.")+anye,anye) ;
		}
	    }
	    try
	    {
		Thread.sleep(100);
	    }
	    catch(Exception e){}
	    waiting = true;
	}
    }

    /**
     * Socket mode reads frames made of a 4-byte length followed by that many bytes of a serialized
     * NmsPDU, which is the format scheduleSend writes.
     */
    public void run()
    {
	try
	{
	    if(RMI_MODE)
	    {
		rmirun();
		return;
	    }
	    DataInputStream inp = new DataInputStream(sock.getInputStream());
	    outp = new DataOutputStream(sock.getOutputStream());
	    // Default limit is 60000000 bytes; MAX_PACKET_SIZE overrides it, and a non-numeric value
	    // keeps the default.
	    int packetlength = 60000000;
	    String maxPacketSize = NmsUtil.getParameter("MAX_PACKET_SIZE");
	    if(maxPacketSize != null && !maxPacketSize.equals(""))
	    {
		String packetsize = new String(maxPacketSize);
		try
		{
		    packetlength = Integer.parseInt(packetsize);
		}
		catch(NumberFormatException nfe)
		{
		    System.out.println("Improper value for MAX_PACKET_SIZE - Setting default values");
		}
	    }
	    // cleanUp sets sock to null, which ends this loop.
	    while(sock!=null)
	    {

		try
		{
		    waiting = true;
		    // readInt is called only when bytes are already buffered; otherwise the thread sleeps
		    // 100 ms and checks again.
		    int avail = inp.available();
		    if(avail > 0)
		    {
			int length = inp.readInt();
			// A length of zero or less falls through both branches and reads nothing more. A frame
			// at or over the limit is skipped in full so the next read starts on a length prefix,
			// e.g. with a limit of 1000 a 5000-byte frame is skipped in 5000 bytes.
			if(length > 0 && length < packetlength)
			{
			    byte barr[] = new byte[length];
			    inp.readFully(barr);
			    NmsPDU pdu = NmsPDU.deSerializeNmsPDU(barr);
			    String req_type	=pdu.id;
			    String uniqueID = pdu.uniqueID;
			    byte[] data=pdu.data;
			    receive(req_type,uniqueID,data);
			}
			else if(length > 0)
			{
			    int skipped = 0;
			    while(skipped < length)
			    {
				// skipBytes may skip fewer bytes than asked, so the loop repeats; a return of zero
				// or less is treated as end of stream.
				int n = inp.skipBytes(length - skipped);
				if(n <= 0)
				{
				    throw new java.io.EOFException();
				}
				skipped += n;
			    }
			}
		    }
		    else
		    {
			Thread.sleep(100);
		    }
		}
		catch(java.io.StreamCorruptedException sce)
		{
		    // A corrupted stream makes the session ask the FE to reconnect and then clean up.
		    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + sce, null);
		    sendReconnectRequestToFE();
		}
		catch(java.io.EOFException eof)
		{
		    // End of stream is logged as a user message, not an error, and cleanUp nulls sock so
		    // the loop exits.
		    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error in MainSocketSessionBE ") + eof, 1);
		    cleanUp("EXCEPTION_FE:"+eof.getMessage());
		}
		catch(java.io.IOException ie)
		{
		    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ie, null);
		    cleanUp("EXCEPTION_FE:"+ie.getMessage());
		}
		catch(Exception ge)
		{
		    // Any other exception is logged and the read loop carries on.
		    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception occured ")+ge, ge);
		}

	    }
	}
	catch(java.io.StreamCorruptedException sce)
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + sce, null);
	    sendReconnectRequestToFE();
	}
	catch (Exception ie)
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ie, null);
	    // Failures outside the loop, such as opening the streams, clean up with no message.
	    cleanUp();
	}
    }

    /**
     * Dispatches one PDU. Each PDU counts as a keep-alive except in single-JVM mode; a registered
     * module id is queued on its dispatcher with the uniqueID, and any other id is handled as a
     * control word below.
     */
    public void receive(String req_type,String uniqueID,byte[] data)
    {
	if ( !singleJVM ) {
	    if(keepAliveObj!=null)
	    {
		keepAliveObj.receivedKeepAlive();
	    }
	}
	SocketSessionConnectionBE sockClient = (SocketSessionConnectionBE) sessionTable.get(req_type);
        if(sockClient!=null)
        {
	    PureServerUtils.backUpInProcess_Session();
            waiting = false;
			BEModuleDispatcher disp = (BEModuleDispatcher) dispatchers.get(req_type);
			// The dispatcher was put in at the same time as the sessionTable entry, so it exists
			// whenever sockClient does.
			disp.addRequest(uniqueID,data);
        }
        else
        {
            waiting =false;
            // READY opens the FE handshake: it starts keep-alive monitoring with 30000 and 6 as
            // time and retries, logs the TCP peer when there is a socket, and records the FE
            // properties.
            if(req_type.equals("READY"))
            {		
		String identity = "FEKeepAliveObject - "+ipadd;
		int keepAliveTime = 30000;
		int retries = 6;
		keepAliveObj=new FEKeepAliveObject(identity,keepAliveTime,retries);
		KeepAliveMonitor.register(keepAliveObj);
		if ( sock != null ) {
		    int port = sock.getPort();
		    if ( ipadd.equals("127.0.0.1") ) {
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected through TCP from the localhost from the port ")+port,1);
		    } 
		    else {
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected through TCP from the RemoteHost ")+ipname+" "+NmsUtil.GetString("From Remote Port ")+port,1);
		    }
		}
                if(data.length>0)
                {
		    Properties feInfo = null;
		    try
		    {
			// Only Properties, Hashtable and String may appear in the stream; any other class
			// makes readObject throw, feInfo stays null and the FE is not listed.
			feInfo = (Properties)readObject(data, new String[]{"java.util.Properties", "java.util.Hashtable", "java.lang.String"});
		    }
		    catch(Exception ex)
		    {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ex, null);
		    }
		    if(feInfo != null)
		    {
			// The FE list is keyed by this.toString() and the JVM details by sessionCreateId; the
			// new list then goes out with uid "0".
			UpdateMaintainer.addToFEList(this.toString(),feInfo);
			UpdateMaintainer.feJVMDetails.put(new Integer(sessionCreateId),feInfo);
			updateFEListToClients("0");
		    }
                }
                else
                {
                    NmsLogMgr.MISCERR.log(NmsUtil.GetString("[MAINSOCKETSESSIONBE]:  No information from FE server "+ipadd+" for FAILOVER support"),1);
                }
                PureServerUtilsBE.serverSocketBE.createSessions(this);
            }
            else if(req_type.equals("FE_LIST"))
            {
				updateFEListToClients(uniqueID);
            }
            else if(req_type.equals("CLOSE_FE_SESSION"))
            {
				// Tears this FE down first, then removes each client session whose key contains
				// "toString()*sessionCreateId*". Keys are gathered before removal so the Hashtable
				// is not changed while it is enumerated.
				cleanUp("FE_CLOSE_SESSION");
				UpdateMaintainer.feJVMDetails.remove(new Integer(sessionCreateId));
				Hashtable clientSessionDetails = UpdateMaintainer.getSessionDetails();
				Vector clientSessionKeys= new Vector();
				if(clientSessionDetails!=null)
				{
					Enumeration keys = clientSessionDetails.keys();
					while(keys.hasMoreElements())
					{
						Object value = keys.nextElement();
						if(value.toString().indexOf((this.toString()+"*"+sessionCreateId+"*").toString())!=-1)
						{
							clientSessionKeys.add(value);
						}
					}
					for(int i=0; i< clientSessionKeys.size();i++)
					{
						Object sessionKey = clientSessionKeys.elementAt(i);
						if(UpdateMaintainer.getSessionDetails().containsKey(sessionKey))
						UpdateMaintainer.getSessionDetails().remove(sessionKey);
					}
				}
				// The remaining FEs get the updated list.
				updateFEListToClients("0");				
            }
            else if(req_type.equals("GENERIC_ID"))
            {
				// The new GenericSessionBE is not stored here, and genericSession is used on the
				// next line, so it must be set through setGenericSession by the time the
				// constructor returns.
				if(genericSession == null)
				{  
					new GenericSessionBE(this);
				}
				genericSession.receive(uniqueID,data);										
            }
	    else if(req_type.equals("KEEP_ALIVE")) {
		//No Need to do anything. Keep Alive detected above
	    }
            else if(req_type.equals("CLIENTS_UP_TRUE"))
            {
                clientsUp = true;
                UpdateMaintainer.addToListOfFEsWithClients(this);
            }
            else if(req_type.equals("CLIENTS_UP_FALSE"))
            {
                clientsUp =false;
                UpdateMaintainer.removeFromListOfFEsWithClients(this);
            }
            else if(req_type.equals("BROADCAST_FROM_CLIENT"))
            {
                broadcastToAllClients(req_type,uniqueID,data);
            }
			else if(req_type.equals("USER_NAME"))
			{
				// Decoded with the platform default charset and stored under the same key that
				// getUserNameForSession builds.
				String str = new String(data);	
				userNameHash.put(sessionCreateId+uniqueID,str);
			}
            else if(req_type.equals("REMOVE_USER"))
            {

				// The optional reason must be a serialized String; if data is empty or holds
				// anything else, null is passed on.
				String message = null;
				if(data.length > 0)
				{
					try
					{
						message = (String)readObject(data, new String[]{"java.lang.String"});
					}
					catch(Exception ex)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ex, null);
					}
				}
				userNameHash.remove(sessionCreateId+uniqueID);
				UpdateMaintainer.removeClientDetails(this.toString(),(sessionCreateId+uniqueID),message);
				// Session entries use the key form "sessionCreateId*uid", e.g. "3*12", while
				// client details use "312".
				UpdateMaintainer.removeSession(this.toString(),sessionCreateId+"*"+uniqueID);
            }
            else if(req_type.equals("SAS_PORT") || req_type.equals("TAS_PORT") || req_type.equals("GENERIC_SOCKET_PORT"))
            {
                sendPortInfoToFE(req_type,uniqueID);
            }
            else if(req_type.equals("REFRESH_QUEUE"))
            {
                // Reply to the REFRESH_QUEUE request that send issues on overflow: it lets the
                // waiting watcher thread return and makes send accept PDUs again.
                refreshResponse = true;
                queuePiledUp =false;
			}
			else if(req_type.equals("LICENSE_OKAY"))
			{
                 sendLicenseResultToFE(uniqueID);
			}
			else if(req_type.equals("LICENSE_DETAILS"))
			{
				sendLicenseDetails(uniqueID);
			}
			else if(req_type.equals("CLIENT_DETAILS"))
			{
				// Registers the same client under both key forms, "3*12" for sessions and "312"
				// for details, matching REMOVE_USER.
				UpdateMaintainer.addSession(this.toString(),sessionCreateId+"*"+uniqueID,data);
				UpdateMaintainer.addClientDetails(this.toString(),(sessionCreateId+uniqueID),data);
			}
			else if(req_type.equals("REFRESH_CLIENTCOUNT"))
			{
				updateClientCount(data);
			}
			else if(req_type.equals("DECREMENT_CLIENTCOUNT"))
			{
				decrementClientCount();
			}
			else if(req_type.equals("SEND_CLIENT_DETAILS")){
				sendClientJVMDetailsToFE(uniqueID,data);
			}
			else
			{
			  NmsLogMgr.MISCERR.fail(NmsUtil.GetString("unknown type received ")+req_type,null);
			}
        }
    }
    /**
     * Collects evaluation days, user name, user type and expiry date from the Wield singleton into
     * Properties and queues them through send.
     */
    private void sendLicenseDetails(String uid)
    {
    Wield wld= Wield.getInstance();    
    Properties licenseProperties = new Properties();
	long evalDays = wld.getEvaluationDays();
	Long eval = new Long(evalDays);
	String expDate = wld.getEvaluationExpiryDate();
	String userType = wld.getUserType();
	String userName = wld.getUserName();
	licenseProperties.setProperty("evalDays",eval.toString());
	licenseProperties.setProperty("userName",userName);
	licenseProperties.setProperty("userType",userType);
	licenseProperties.setProperty("expDate",expDate);
	send("LICENSE_DETAILS",uid,CommonUtil.serializeObject(licenseProperties));
    }

	/**
	 * data holds an FE session key as text; the client list is sent through UpdateMaintainer.send,
	 * not through this session's own queue.
	 */
	private void sendClientJVMDetailsToFE(String uid, byte[] data)
	{
		try
		{
			String feSessionKey = new String (data);	
		UpdateMaintainer.send("CLIENT_JVM_LIST",uid,CommonUtil.serializeObject(UpdateMaintainer.getClientList(feSessionKey)));
		}
		catch(Exception e)
		{
			System.err.println(" Exception while deserializing client count result" +e.getMessage());
			e.printStackTrace();
		}
	}

    private void updateFEListToClients(String uid)
    {
        Vector feList = UpdateMaintainer.getFEList();
        UpdateMaintainer.send("FE_LIST",uid,CommonUtil.serializeObject(feList));
    }

	/**
	 * Shared licence reader; cleanUp removes this session from it.
	 */
	private ClientLicenseReader clr=ClientLicenseReader.getSingletonInstance();

	private void sendLicenseResultToFE(String uid)
	{
        String licenseResult = clr.checkClientConnection(this);
		send("LICENSE_OKAY",uid,CommonUtil.serializeObject(licenseResult));
	}
    
    /**
     * When data is not a serialized String, the count "-1" is passed to the licence reader.
     */
    private void updateClientCount(byte [] data){

		String count = "-1"; 
		try {
			count = (String)readObject(data, new String[]{"java.lang.String"});	
		}
		catch(Exception e)	{
		    System.err.println(" Exception while deserializing client count result" +e.getMessage());
			e.printStackTrace();
		}

        clr.updateFEClientCount(this,count);	
    }
    
    private void decrementClientCount(){
        clr.decrementClientCount(this);	
    }

    /**
     * resolveClass is overridden so each class descriptor in the stream must match an entry in
     * allowedClasses exactly; any other name raises InvalidClassException before the class is
     * resolved. The stream is closed whether or not reading succeeds.
     */
    private static Object readObject(byte[] data, final String[] allowedClasses) throws IOException, ClassNotFoundException
    {
	ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))
	{
	    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
	    {
		String name = desc.getName();
		for(int i = 0; i < allowedClasses.length; i++)
		{
		    if(allowedClasses[i].equals(name))
		    {
			return super.resolveClass(desc);
		    }
		}
		throw new InvalidClassException(name, "Unexpected class in stream");
	    }
	};
	try
	{
	    return ois.readObject();
	}
	finally
	{
	    ois.close();
	}
    }

    public void broadcastToAllClients(String id,String uniqueID,byte[] data)
    {
        UpdateMaintainer.send(id,uniqueID,data);
    }

    /**
     * dataToClient holds outgoing NmsPDU objects for SendToClient; dataFromClient holds raw PDU
     * bytes from RMI for rmirun.
     */
    Queue dataToClient 	= new Queue();
    Queue dataFromClient	= new Queue();
    /**
     * Flow control: queuePiledUp blocks send after an overflow until the FE answers REFRESH_QUEUE,
     * which sets refreshResponse.
     */
    boolean refreshResponse = false;
    boolean queuePiledUp = false;
    /**
     * Total payload bytes waiting in dataToClient; send adds, SendToClient subtracts, both under
     * syncInt.
     */
    int currentQueueSize =0;
    /**
     * Default 5000000 bytes; setMaxQueueSize replaces it from a megabyte setting.
     */
    int maxQueueSize = 5000000;


    // BE - FE refresh queue mechanism 
    // used when the queue for the FE piles up
	
    public boolean send(String id,String uniqueID,byte[] data)
    {
        if(!clientsUp && uniqueID.indexOf("+") <= 0)
        {
            return false;
        }
	// While piled up, every send is refused until REFRESH_QUEUE arrives.
	if(queuePiledUp)
	{
	    return false;
	}
	NmsPDU clientObj = new NmsPDU(id,uniqueID,data);
	dataToClient.enQ(clientObj);
	synchronized(syncInt)
	{
	    // The notify wakes SendToClient if it is waiting on an empty queue.
	    currentQueueSize += data.length;
	    syncInt.notifyAll();
	}
	try
	{
	    // e.g. with a 5000000 limit and 4900000 bytes queued, a 200000-byte PDU brings the total
	    // to 5100000 and starts overflow handling.
	    if(currentQueueSize > maxQueueSize)
	    {
		queuePiledUp = true;
		refreshResponse = false;
		NmsLogMgr.MISCERR.log("Queue for sending data to FE Server - "+ipadd+" Exceeds the Maximum of Size " + ((maxQueueSize/1000000.0))+" Mega Bytes - Caused by Module "+id,1);
		try { // Incase of 1.5 , write thread dump .
		// A thread dump is attempted through reflection only when StringCompareUtil ranks
		// java.version at or above "1.5"; any failure is ignored.
		String jdkVer = System.getProperty("java.version");
		if(StringCompareUtil.compare("1.5",jdkVer)<=0){  //No I18N
		   Class mFactory = Class.forName("java.lang.management.ManagementFactory");  

		   Class threadFactory = Class.forName("java.lang.management.ThreadMXBean");  
		   Method threadMethod = mFactory.getMethod("getThreadMXBean");//No I18N
		   Object threadBean = threadMethod.invoke(null);


		   Class genDump = Class.forName("com.adventnet.nms.management.GenerateThreadDump");  
		   Method dumpMethod = genDump.getMethod("dumpThreadInfo",threadFactory);  

		   dumpMethod.invoke(genDump,threadBean);
		}
		}catch(Exception e){}

		// Queued module ids go to stderr, then the whole queue is discarded and the counter reset,
		// so those PDUs are never sent.
		Vector queueVec = dataToClient.getAllElements();
		Enumeration enu = queueVec.elements();
		while(enu.hasMoreElements())
		{
		    NmsPDU pdu = (NmsPDU)enu.nextElement();
		    System.err.println("[MAINSOCKETSESSIONBE:] Printing the data queue for the FE server -"+ipadd+" ModuleId:" + pdu.id +" UNIQUE ID: " +pdu.uniqueID);
		}
		dataToClient.removeAllElements();
		currentQueueSize =0;
		// Send the refresh queue command
		// if no response within 5 minutes. close this connection and remove all the associated sessions.
		new Thread(
		    new Runnable()
			{
			    public void run()
			    {
				// The watcher adds REFRESH_QUEUE straight to the queue, since send refuses while
				// piled up, then checks refreshResponse once a second.
				NmsPDU refObj = new NmsPDU("REFRESH_QUEUE","0",new byte[0]);
				dataToClient.enQ(refObj);
				synchronized(syncInt)
				{
				    syncInt.notifyAll();
				}
				currentQueueSize =1;
				int ct=0; // every second . 5 minutes 
				do
				{
				    ct++;
				    try
				    {
					Thread.sleep(1000);
				    }catch(Exception e){}
				    if(refreshResponse)
				    {
					return ;
				    }
				    // After 301 one-second sleeps with no reply the loop ends, and the socket is
				    // closed and the session cleaned up.
				    if(refreshResponse || ct > 300)
				    {
					break;
				    }
				}
				while(true);
				try
				{
				    NmsLogMgr.MISCUSER.log("[MAINSOCKETSESSIONBE]: Session refresh failed for FE Server["+
							   ipadd+"].Cleaning up",3);
				    if(sock!=null)
				    {
					sock.close();
				    }
				    cleanUp("FE_COMMUNICATION_FAILURE");
				}
				catch(Exception e)
				{
				    NmsLogMgr.MISCERR.fail("[MAINSOCKETSESSIONBE]: Error closing socket for FE Server["+
							   ipadd+"].",e);
				    cleanUp("EXCEPTION_FE:"+e.getMessage());
				}
			    }
			}, "RefreshFEQueue"
		    ).start();
		// The PDU that caused the overflow was queued and then discarded, so the caller gets
		// false.
		return false;
	    }
	    return(true);
	}
	catch(Exception e)
	{
	    NmsLogMgr.MISCERR.fail("[MAINSOCKETSESSIONBE]: Exception while refresing Queue for FE Server["+ipadd+"].",e);
	}
	// An exception during overflow handling is logged, and the PDU counts as sent.
	return (true);
    }

    /**
     * Synchronized on this, like cleanUp and rmiSend, so frames from SendToClient and
     * sendReconnectRequestToFE never interleave on outp. In single-JVM mode connected is not
     * checked and the PDU goes straight to clientSocket.receive.
     */
    public synchronized boolean scheduleSend(String id,String uniqueID,byte[] data)
    {
    		if(!singleJVM){
		if(!connected)
			{
			return false;
			}
			if(RMI_MODE)
	    	{
	    		return(rmiSend(id,uniqueID,data));
	    	}
			try
			{
			    NmsPDU pdu  = new NmsPDU(id,uniqueID,data);
				byte[] barr = NmsPDU.serializeNmsPDU(pdu);
				int len = barr.length;
				// The int length prefix lets the FE side read the exact frame, as run does here.
				outp.writeInt(len);
				outp.write(barr,0,len);
		    	outp.flush();
				return(true);
			}
			catch(Exception e)
			{
			    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Exception in send request to FE Server["+
						   ipadd+"+"+sessionCreateId+"].Cleaning up "),e);
			    // A write failure ends the session.
			    cleanUp("FE_COMMUNICATION_FAILURE");
			}
		}
		else
		{
			// Spins until the in-process connection reports it is initialized.
			while(!clientSocket.isInitialized())
			{
			}
			clientSocket.receive(id,uniqueID,data);
			return(true);	
		}
    	return(false);
    }

    /**
     * RMI callbacks from addRMICallback; rmiSend delivers each outgoing PDU to every one of them.
     */
    Vector rmiClients = new Vector(10); // for RMI 

    /**
     * getClientHost yields the caller's host only inside an RMI call; otherwise the exception is
     * logged and ipname keeps "". Keep-alive starts here, not on READY, and ipadd stays "".
     */
    public MainSocketSessionBE() throws RemoteException
    {
	RMI_MODE = true;
	try
	{
	    ipname = getClientHost();
	}catch(ServerNotActiveException sx)
	{
	    System.out.println(NmsUtil.GetString("Not able to get the client host name in RMI mode ")+sx);
	}
	UpdateMaintainer.registerMssbe(this);
	String identity = "FEKeepAliveObject - "+ipname;
	int keepAliveTime = 30000;
	int retries = 6;
	keepAliveObj=new FEKeepAliveObject(identity,keepAliveTime,retries);
	KeepAliveMonitor.register(keepAliveObj);
	stc = new SendToClient();
	stc.start(); // new ChildThread
	sessionCreateId = MainSocketServerBE.getSequenceId();
	setMaxQueueSize();
    }

    /**
     * Remote entry point for FE data in RMI mode.
     */
    public boolean sendData(byte[] barr) throws RemoteException
    {
	return(receiveData(barr));
    }

    public void addRMICallback(RMICallbackInterface rmiCallback) throws RemoteException
    {
	rmiClients.addElement(rmiCallback);
    }

    /**
     * A few control ids are handled at once on the RMI call thread; every other PDU is queued as
     * raw bytes for rmirun, and receive reports the keep-alive again when it handles them.
     */
    private boolean receiveData(byte[] object)  // Received from RMI - Crude . redundant. but for reusability of code
    {
		keepAliveObj.receivedKeepAlive();
		NmsPDU pdu = null;
		try
		{
			pdu = NmsPDU.deSerializeNmsPDU(object);
		}catch(Exception e){}
		String req_type = pdu.id;
		String uid = pdu.uniqueID;
		byte data[] = pdu.data;
		if(req_type.equals("KEEP_ALIVE"))
		{
			//No Need to do anything. Keep Alive detected above
		}
		else if(req_type.equals("CLIENTS_UP_TRUE"))
		{
			clientsUp = true;
			UpdateMaintainer.addToListOfFEsWithClients(this);
		}
		else if(req_type.equals("CLIENTS_UP_FALSE"))
		{
            		clientsUp =false;
			UpdateMaintainer.removeFromListOfFEsWithClients(this);
		}
		else if(req_type.equals("USER_NAME"))
		{
			String str = new String(data);	
			userNameHash.put(sessionCreateId+uid,str);
		}
		else if(req_type.equals("BROADCAST_FROM_CLIENT"))
		{
			broadcastToAllClients(req_type,uid,data);
		}
		else
		{
			dataFromClient.enQ(object);
		}
		return(true);
    }

    /**
     * The PDU is serialized once and offered to callbacks in the order they were added; the first
     * RemoteException returns false and the later callbacks are skipped.
     */
    private synchronized boolean rmiSend(String id,String uniqueID,byte[] data)
    {
	NmsPDU pdu = new NmsPDU(id,uniqueID,data);
	byte[] object = null;
		try
		{
			object = NmsPDU.serializeNmsPDU(pdu);
		}
		catch(Exception e){}
	Enumeration e = rmiClients.elements();
	while(e.hasMoreElements())
	{
	    RMICallbackInterface rmiCallback = (RMICallbackInterface)e.nextElement();
	    try
	    {
		rmiCallback.receiveServerData(object);
	    }
	    catch(java.rmi.RemoteException re)
	    {
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("MainSocketSessionBE Exception while calling client callback ")+re,null);
		return(false);
	    }
	}
	return(true);
    }

    public void removeRMICallback(RMICallbackInterface obj)
    {
	// Not required
    }

    /**
     * Cleans up with no message for removeFromClientList.
     */
    private synchronized void cleanUp()
    {
	cleanUp(null);
    }

    /**
     * A full teardown runs only when module sessions are registered; otherwise only the socket is
     * closed and the session deregistered. Afterwards sessionTable is empty and sock null, so a
     * later call only removes the session from the licence reader again.
     */
    private synchronized void cleanUp(String cleanup_message)
    {
		clr.removeFESessionFromHash(this);
        if((sessionTable!=null) && (sessionTable.size()>0))
        {
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Closing All sessions  to client  ")+ipadd,null);
	    // Clearing connected and notifying syncInt first lets SendToClient wake and leave its
	    // loop.
	    connected = false;
	    synchronized(syncInt)
	    {
		syncInt.notifyAll();
	    }
	    try
	    {
						// Dispatchers are shut down before their connections are closed.
						Enumeration e = dispatchers.elements();
						while(e.hasMoreElements())
						{
							BEModuleDispatcher disp = (BEModuleDispatcher)e.nextElement();
							if ( disp != null)
							{
							    disp.shutDown();
							}
						}
	        Enumeration e1 = sessionTable.elements();
	        while(e1.hasMoreElements())
	        {
                SocketSessionConnectionBE sockClient = (SocketSessionConnectionBE) e1.nextElement();
				if(sockClient!=null)
				{
				  try
				  {
				      sockClient.close();
				  }
				  catch(Exception anye)
				  {
				      NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Exception  while cleaning resources occupied by Sessions for FE Server[")+
							 ipadd+"] "+anye,anye ) ; 
				  }
			}
        }
		if(sock!=null) {
		    sock.close();
		}
		UpdateMaintainer.deRegisterMssbe(this);
		UpdateMaintainer.removeFromFEList(this.toString());	
		// cleanup_message is passed on here.
		UpdateMaintainer.removeFromClientList(this.toString(),cleanup_message);
		if(clientsUp) {
		    UpdateMaintainer.removeFromListOfFEsWithClients(this);
		}
	    }
	    catch(Exception ee)
	    {
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Error closing socket  for FE Server["+ipadd+"] ")+ee,null);
	    }
	    ipadd = null;
	    ipname = null;
	    stc = null;
	    sessionTable = null;
	    // A fresh empty table leaves getSession usable after cleanup, and it returns null.
	    sessionTable = new Hashtable();
	    sock = null;
	    outp = null;
	    dataToClient.removeAllElements();
	    currentQueueSize =0;
	    dataFromClient.removeAllElements();
	    connected = false;
	    synchronized(syncInt)
	    {
			syncInt.notifyAll();
	    }
	    KeepAliveMonitor.deRegister(keepAliveObj);
	    genericSession = null;
	    try
	    {
		// The true flag unexports even while remote calls are in progress.
		UnicastRemoteObject.unexportObject(this,true);
	    }catch(java.rmi.NoSuchObjectException nsoe)
	    {
		NmsLogMgr.MISCERR.log("[MAINSOCKETSESSIONBE]: Error While unexporting MainSocketSessionBE during cleanup for FE Server["+ipadd+"] "+nsoe.getMessage(),3);
	    }
        }
        else if(sock!=null)
        {
	    // No module sessions are registered, so only the socket and the registration are released.
	    connected = false;
	    synchronized(syncInt)
	    {
		syncInt.notifyAll();
	    }
	    try
	    {
		sock.close();
	    }
	    catch(IOException ioe)
	    {
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Error closing socket  for FE Server["+ipadd+"] ")+ioe,null);
	    }
	    sock = null;
	    UpdateMaintainer.deRegisterMssbe(this);
        }
    }

    /**
     * Drains dataToClient in queue order, subtracting each payload size before the write, and
     * waits on syncInt while the queue is empty; it stops once connected is false.
     */
    class SendToClient extends Thread 
    {
    	public void run()
		{
	    while(connected)
		    {
		while(dataToClient.size() > 0)
		    {
			try
			    {
				NmsPDU cd = (NmsPDU) dataToClient.deQFirstElement();
				synchronized(syncInt)
				{
				    currentQueueSize = currentQueueSize - cd.data.length;
				}
				scheduleSend(cd.id,cd.uniqueID,cd.data);		
			    }
			catch(Exception ex)
			    {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception thrown in MainSocketSessionBE$SendToClient run method for FE Server["+ipadd+"]"),ex);	
			    }
		    }
		synchronized(syncInt)
		    {
			try
			    {
				// The emptiness check runs inside the lock that send takes to notify, so a PDU
				// queued just before the wait still wakes the thread.
				if(dataToClient.size() == 0 && connected)
				{
				    syncInt.wait();
				}
			    }
			catch(Exception e)
			    {
				NmsLogMgr.MISCERR.fail("Exception while waiting in SendToClient Thread"+
						   " for FE Server["+ipadd+"]",e);
			    }
		    }
		    }
		}
    }
    
	SocketSessionConnectionBE genericSession = null;
	
	public void setGenericSession(SocketSessionConnectionBE session)
	{
		genericSession = session;
	}
	
	public SocketSessionConnectionBE getGenericSession()
	{
		return genericSession;
	}
			
	public SocketSessionConnectionBE getSession(String moduleId)
	{
		return (SocketSessionConnectionBE)sessionTable.get(moduleId);
	}

	public String getHostName()
	{
		return ipname;
	}
	
	public String getHostAddress()
	{
		return ipadd;
	}

	/**
	 * -1 when there is no socket: in-process and RMI sessions, or after cleanUp.
	 */
	public int getPort()
	{
		if(sock==null)
		{
			return -1;
		}
		return sock.getPort();
	}
    
    /**
     * Replies with the port as a 4-byte int; TAS_PORT writes nothing, so its reply is empty. The
     * reply goes through send, so the clientsUp rule applies.
     */
    private void sendPortInfoToFE(String req_type,String uniqueID)
    {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream(byteStream);
		try
		{
			if(req_type.equals("GENERIC_SOCKET_PORT"))
		{
				outp.writeInt(PureServerUtilsBE.genericServerSocketBE.getLocalPort());
			}
			else if(req_type.equals("SAS_PORT"))
		{
				outp.writeInt(NMSSAServer.getNmsSasPort());
			}
			else if(req_type.equals("TAS_PORT"))
			{
			} 
			outp.flush();
		}
		catch(IOException ioe)
		{
		    //Should nt happen 
		}
		send(req_type,uniqueID,byteStream.toByteArray());
	}
	private void sendReconnectRequestToFE()
	{
	    // RECONNECT is written directly, ahead of any queued PDUs, because cleanUp right after
	    // closes the socket.
	    scheduleSend("RECONNECT","0",new byte[0]);
	    cleanUp("FE_COMMUNICATION_FAILURE");
	}

	public boolean checkAuthorization(String uniqueId, String operation)
	{
	    return checkAuthorization(uniqueId,operation,null);
	}

	/**
	 * uniqueIds containing "NOAUTH" pass without a check; otherwise the user is looked up from the
	 * session, and may be null.
	 */
	public boolean checkAuthorization(String uniqueId, String operation,Properties prop)
	{
	    if(uniqueId.indexOf("NOAUTH") != -1)        //No I18N
	    {
		return true; //No Need to check for client authorization : the call is originating from the fe core
	    }
	    String userName = getUserNameForSession(uniqueId);
	    return NmsUtil.checkAuthorization(userName,operation,prop);
	}

	/**
	 * Same as above, with audit properties passed through.
	 */
	public boolean checkAuthorization(String uniqueId, String operation,Properties prop,Properties auditProp)
	{
	    if(uniqueId.indexOf("NOAUTH") != -1)        //No I18N
	    {
		return true; //No Need to check for client authorization : the call is originating from the fe core
	    }
	    String userName = getUserNameForSession(uniqueId);
	    return NmsUtil.checkAuthorization(userName,operation,prop,auditProp);
	}

	/**
	 * The part after the first '+' is the client uid; e.g. session 3 and "7+12" look up "312", the
	 * key USER_NAME stores for uid "12". Null or no '+' yields null.
	 */
	public String getUserNameForSession(String uniqueID)
	{
	    if(uniqueID != null)
	    {
		int uidIdx = uniqueID.indexOf("+");
		if(uidIdx != -1)
		{
		    return (String)userNameHash.get(sessionCreateId+uniqueID.substring(uidIdx+1));
		}
	    }
	    return null;
	}    

	/**
	 * Keep-alive watcher for this FE whose run logs the missed keep-alive and cleans up with
	 * FE_KEEPALIVE_FAILURE.
	 */
	private class FEKeepAliveObject extends KeepAliveObject
	{
		public FEKeepAliveObject(String identity, int keepAliveTime, int retries)
		{
			super(identity, keepAliveTime, retries);
		}
		
		public void run()
		{
		    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No keep alive from FE ")+keepAliveObj+" "+NmsUtil.GetString("cleaning Up"),1);
		    cleanUp("FE_KEEPALIVE_FAILURE");
		}
	}
	/**
	 * BE_FE_MAX_QUEUE_SIZE is read in megabytes, e.g. "20" gives 20000000 bytes; a value that is
	 * not an integer is logged and the current limit stays.
	 */
	void setMaxQueueSize(){
	    String strValue = NmsUtil.getParameter("BE_FE_MAX_QUEUE_SIZE");
	    if( strValue!=null) {
		try {
		    Integer value =new Integer(strValue);
		    maxQueueSize = value.intValue();
		    maxQueueSize = maxQueueSize *1000000;
		}catch(Exception e){
		    NmsLogMgr.MISCERR.fail("Exception while reading BE_FE_MAX_QUEUE_SIZE ",e);
		}
	    }
	}
}
