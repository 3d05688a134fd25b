/*
 * Receives trap datagrams on one UDP port and hands each one, with its source address, source
 * port, a sequence number and the listening port, to a TrapFile shared by all instances. `init`
 * binds the socket through `open`, empties the state/traps directory on the first call since
 * start-up or since `cleanUpResources`, creates the shared TrapFile and TrapReader once, and
 * starts the thread. `run` blocks in `receive` until `close` sets `stopThread` and sends a
 * datagram to itself to wake it. Static fields (`trapfile`, `trapreader`, `count`, `instCount`,
 * `firstTime`, `shutDown`, `syncInt`) are shared by every instance.
 */
package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.me.itom.framework.FrameworkUtil;
import com.adventnet.me.itom.framework.concurrent.ITOMThread;
import com.adventnet.me.itom.framework.fos.ITOMFosUtil;
import com.adventnet.me.opmanager.message.MessageProvider;
import com.adventnet.me.opmanager.server.audit.DataCollectionAudit;
import com.adventnet.nms.eventdb.TrapUtil;
import com.adventnet.nms.startnms.PrintMessage;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SocketUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * TrapStore implements a thread to listen to traps.
 * A new packet is read from the UDP socket into a byte
 * array and then passed on to the TrapFile to be
 * archived along with the source address.
 */
public class TrapStore extends ITOMThread implements TrapStoreIfc 
{

	/**
	 * Cleared by each `init`, set by `shutDown()`, and cleared again by `cleanUpResources`.
	 */
	static boolean shutDown = false;
	/**
	 * Monitor that is notified after every `init`, whether or not the bind worked, and again in
	 * `close`.
	 */
	static Integer	syncInt = new Integer(1);


	static boolean firstTime = true;

	public TrapStore()
	{
		// The static counter gives each thread a distinct name: TRAPSTORE0, TRAPSTORE1, and so on.
		super("TRAPSTORE"+ nameInt++);
        Map<Integer, String> productsMap = FrameworkUtil.getThreadApplicableProducts("TRAPSTORE");
        if(productsMap != null && !productsMap.isEmpty()){
            Map.Entry<Integer, String> pdtConf = null;
            for(Map.Entry<Integer, String> tmpPdtConf : productsMap.entrySet()){
                pdtConf = tmpPdtConf;
                addApplicableProduct(pdtConf.getKey(), pdtConf.getValue());
            }
        }		
	}

	/**
	 * Initialize the trap receiver thread.
	 */
	public boolean init(int port)	
	{

		// A port of 0 lets `open` bind an ephemeral port and store the port it actually got.
		local_port= port;

		boolean opened= open();
		// Reset whether or not the socket opened.
		shutDown = false;
		try              
		{
            // The directory is emptied only once, until `cleanUpResources` sets `firstTime` back
            // to true.
            if(firstTime)
            {
                String dirPath = ITOMFosUtil.getInstance().getSharedPathOrHomeDir()+"state"+File.separator+"traps"+File.separator;
                NmsLogMgr.trapLog.log("TrapStore >> trap packet will be logged in  :: "+dirPath,3);
                File dir = new File(dirPath);
				// `File.list` returns null when the path is not a readable directory, and the loop
				// is then skipped.
				String files[] = dir.list();
			
				if(files != null)
				{
					for(int i=0; i< files.length; i++)
					{
						File f= new File(dir, files[i]);
						f.delete();
						f= null;
					}
				}
				dir= null;

				firstTime= false;
			}

		}

		catch(Exception ex)
		{
			NmsLogMgr.trapLog.fail("Problem with state/traps directory: ",ex);
			NmsLogMgr.trapLog.fail("Either doesn't exist, or cannot be cleared.",null);
			NmsLogMgr.trapLog.fail("Traps turned off until fixed and NMS restarted",null);
			// A failure here returns false before the thread is started.
			return false;
		}




		if(opened) 
		{
			// TrapFile and TrapReader are static, so only the first instance to open creates them
			// and later instances share them.
			if(trapreader==null)
			{
				trapfile = new TrapFile();
				trapreader = new TrapReader(trapfile);
				TrapFile.resetbuf();
			}
			start();
		}

		else
		{
			PrintMessage.stopBusyCursor();
			NmsLogMgr.trapLog.fail("WARNING : Traps cannot be received on port "+port,null);
		}

		synchronized(syncInt)
		{
			syncInt.notifyAll();
		}

		return opened;
	}

	/**
	 * Run the thread.
	 */
	public void run()
	{
		setPriority(Thread.NORM_PRIORITY+1);
		NmsLogMgr.trapLog.log("TrapReceiver thread for port " +local_port+ " started and Priority set to " +getPriority()+ "/" +getThreadGroup().getMaxPriority(),3);
		// One buffer is reused for every datagram; a datagram longer than MAX_BUFFER (8000 bytes)
		// is truncated by `receive`.
		byte data[]= new byte[MAX_BUFFER];
		DatagramPacket packet= new DatagramPacket(data, MAX_BUFFER);

		while(! stopThread)
		{
			try 
			{
				sock.receive(packet);
				// This discards the wake-up datagram that `close` sends after setting
				// `stopThread`.
				if(stopThread) break;
				DataCollectionAudit.getInstance().incrementTrapReceivedCount();
				trapCount++;
				// `trapCount` belongs to this instance and is counted before the check. With a
				// limit of 1000, the 1000th packet is not saved. Every later packet also repeats
				// the event, the stop and the mail until `resetCount`.
				if(trapCount>=TrapUtil.getInstance().getInstallationLimit()){
					TrapUtil.getInstance().createEvent(MessageFormat.format(NmsUtil.GetString("webclient.alarm.trap.limit.thisDevice"),TrapUtil.getInstance().getInstallationLimit()),"OpManager","Info Events", "Trap", "Trap-"+NmsUtil.GetString("webclient.trap.msgframework.title1"), "OpManager", "OpManager", 1);
					TrapUtil.getInstance().stopTrapProcessing();
					TrapUtil.getInstance().sendMail();
					NmsLogMgr.trapLog.log("Trap limit "+ TrapUtil.getInstance().getInstallationLimit()+" exceeded stopping traps.",3);
					// `receive` shrinks the packet length to the size of the last datagram, so the
					// length is restored to the full buffer.
					packet.setLength(MAX_BUFFER);

				}
				else
				{
					receivedPacket(packet);
					packet.setAddress(null);
					packet.setData(data);
					packet.setLength(MAX_BUFFER);
				}
			}

			catch(Exception ex)
			{
				NmsLogMgr.trapLog.fail("Trap Receiver error: ", ex);
				NmsLogMgr.trapLog.fail("Traps will no longer be received at port :" +local_port,null);
			}
		}
		data = null;
	}

	/**
	 * When a packet is received, it is saved into TrapFile
	 * along with its source address and port.
	 */
	public void receivedPacket(DatagramPacket packet)
	{
		try
		{
			InetAddress address= packet.getAddress();
			String addr= address.getHostAddress();
			NmsLogMgr.trapLog.log(" TrapStore >> receivedPacket >>  Trap received from  :: " + addr,4);
			int port= packet.getPort();		
			int len= packet.getLength();
			long seq;
			// `count` is static, so sequence numbers run across all TrapStore threads; the class
			// lock keeps them distinct.
			synchronized(TrapStore.class)
			{
				seq = count++;
			}
			// Passes the reused receive buffer together with the valid length `len`.
			trapfile.saveTrap(packet.getData(), len, addr, port, seq, local_port);
		}

		catch(Exception ex)
		{
			NmsLogMgr.trapLog.fail("Save Error: ",ex);
		}
	}

	/**
	 * Close the thread & clean up resources.
	 * - send a junk packet to release the blocked receive
	 * - close the socket
	 * - join the thread
	 */
	public void close()
	{
		// Set before the wake-up datagram, so `run` exits instead of waiting again.
		stopThread = true;
		if(sock != null)
		{
			sendOneJunkDatagramPacket();
			sock.close();

			// Decremented only when a socket existed, which matches the increment in `open`.
			instCount--;
			synchronized(syncInt)
			{
				syncInt.notifyAll();
			}

			try
			{
				// Waits until `run` returns; any exception from the join is ignored.
				join();
			}
			catch(Exception ex){}

			sock= null;
		}
		// Clears the shared static reader for all instances; `trapfile` is left as it is.
		trapreader= null;

		shutDown();
	}

	boolean open()	
	{
		try
		{
			// Reopening closes any earlier socket first.
			if(sock != null) 
			{
				sock.close();
			}
			if(local_port == 0) 
			{
				sock= SocketUtil.createDatagramSocket();
				local_port= sock.getLocalPort();
			}
			else 
			{
				sock= SocketUtil.createDatagramSocket(local_port);
			}		
			sock.setReceiveBufferSize(65535);
		}

		catch(SocketException e)
		{
			NmsLogMgr.trapLog.fail("Open Socket Error in TrapStore while binding at port no :" + local_port, e);
			// A bind failure shows the TRAP_PORT_ACTION message and saves trapEnabled=false; a
			// successful bind hides the message again.
			MessageProvider.getInstance().unhideMessageForAction("TRAP_PORT_ACTION");
			try{
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("trapEnabled","false");
				TrapUtil.getInstance().saveTrapSettings(map);
			}catch(Exception ex){
				NmsLogMgr.trapLog.fail("error in updating trap settings",ex);
			}
			return false;
		}

		catch(Exception e)
		{
			NmsLogMgr.trapLog.fail("Exception in TrapStore while binding at port no :" + local_port+". ", e);
			MessageProvider.getInstance().unhideMessageForAction("TRAP_PORT_ACTION");
			try{
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("trapEnabled","false");
				TrapUtil.getInstance().saveTrapSettings(map);
			}catch(Exception ex){
				NmsLogMgr.trapLog.fail("error in updating trap settings",ex);
			}
			return false;
		}

		// Counts sockets opened by this class.
		instCount++;
		MessageProvider.getInstance().hideMessageForAction("TRAP_PORT_ACTION");
		return true;
	}

	static TrapReader trapreader = null;
	static TrapFile trapfile = null;
	private DatagramSocket sock;
	private String[] local_addrs;

	String[] getLocalAddresses()
	{
		return local_addrs;
	}

	void setLocalAddresses(String[] local_addrs)
	{
		this.local_addrs= local_addrs;
	}

	/**
	 * Defaults to 162 until `setLocalPort` or `init` changes it.
	 */
	private int      local_port= 162;

	int getLocalPort()
	{
		return local_port;
	}

	void setLocalPort(int local_port)
	{
		this.local_port= local_port;
	}

	TrapReader getTrapReader()
	{
		return trapreader;
	}

	public Object getTheTrapPDU()
	{
		// Throws NullPointerException if `trapreader` is still null, that is, before the first
		// successful init or after `close`.
		return trapreader.getTrapPDU();
	}


	private static int MAX_BUFFER = 8000;

	static long count;

	/**
	 * Per-instance count compared with the installation limit in `run`; only `resetCount` clears
	 * it.
	 */
	public int trapCount=0;

	static int instCount= 0;
	private static int nameInt=0;

	private boolean stopThread = false;
	/**
	 * Send one junk udp packet to stop the thread.
	 */
	private void sendOneJunkDatagramPacket()
	{
		int tempBuffer = 1000;
		try
		{

			// Addressed to the local host on the listening port, so the blocked `receive` on this
			// socket returns.
			DatagramPacket dp = new DatagramPacket(new byte[tempBuffer],tempBuffer);	
			dp.setPort(local_port);
			dp.setAddress(InetAddress.getLocalHost());
			// The payload becomes the raw local address bytes (4 for IPv4, 16 for IPv6).
			dp.setData( dp.getAddress().getAddress());
			if(sock != null)
			{
				sock.send(dp);
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.trapLog.fail("Exception caught while sending Datagram packet when shut down is initiated. ",e);
		}
	}

	/**
	 * shutDown on close.
	 * - marks the store as shut down
	 */
	public void shutDown(){

		shutDown = true;	  
	}
	public static void cleanUpResources()
	{
		// Makes the next `init` clear the state/traps directory again.
		firstTime = true;
		shutDown = false;
	}
	public void resetCount(){
		trapCount = 0;
		NmsLogMgr.trapLog.log("Trap count reset",3);
	}
}
