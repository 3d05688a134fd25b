/*
 * Receives SNMP trap datagrams on one UDP port per instance and passes each one to a shared
 * TrapFile to be saved, while counting traps per sending address and trap OID. init binds the
 * socket through open, empties the state/traps directory on the first start since
 * cleanUpResources, builds the shared TrapFile and TrapReader once, then starts the thread. The
 * thread's run loop blocks in receive and calls receivedPacket for each datagram. Once trapCount
 * reaches the installation limit from TrapUtil, packets are no longer saved until resetCount.
 * close stops the loop by setting a flag, sending itself one datagram to unblock receive, closing
 * the socket and joining the thread.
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
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.SocketUtil;
import com.adventnet.snmp.sas.ProtocolDataUnit;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrapStore extends ITOMThread implements TrapStoreIfc{
		
	
	/**
	 * Static, so every instance shares it: shutDown sets it, and init and cleanUpResources clear
	 * it.
	 */
	static boolean shutDown =false;
	/**
	 * Monitor on which init and close call notifyAll, waking any thread waiting for a receiver to
	 * open or close.
	 */
	static Integer syncInt =new Integer(1);
	/**
	 * Fetched once when the class loads and used to decode every packet in updateDeviceOidMap.
	 */
	private static SecurityProvider sp = PureServerUtils.getSnmpTarget().getSecurityProvider();

	/**
	 * Static, so only the first init across all instances clears the traps directory;
	 * cleanUpResources sets it back to true.
	 */
	static boolean firstTime = true;
	/**
	 * Gives each thread a distinct name: the first instance is TRAPSTORE0, the next TRAPSTORE1.
	 */
	private static int nameInt = 0;
    /**
     * Maps a sender's host address to a map of trap OID to Integer count; it is filled by
     * updateDeviceOidMap, logged when the limit is hit and emptied by resetCount.
     */
    private HashMap deviceOidMap ;


    public TrapStore()
	{
		super("TRAPSTORE" + nameInt++);
        deviceOidMap = new HashMap();
		// Registers each product id and name the framework lists for TRAPSTORE threads; a null or
		// empty map registers none.
		Map<Integer, String> productsMap = FrameworkUtil.getThreadApplicableProducts("TRAPSTORE");
		if (productsMap != null && !productsMap.isEmpty()) {
			for (Map.Entry<Integer, String> pdtConf : productsMap.entrySet()) {
				addApplicableProduct(pdtConf.getKey(), pdtConf.getValue());
			}
		}
	}

	public boolean init(int port)
	{
		// local_port must be set before open, because open binds to it; a value of 0 lets open
		// take any free port and store the one it bound.
		local_port = port;		
		boolean opened=open();
		shutDown=false;
		try
		{

			//clear the traps directory on first start
			if (firstTime)
			{
				
				// Only files directly inside state/traps/ under the shared path or home directory
				// are deleted; if the directory is missing, list returns null and nothing is
				// deleted.
				String dirPath = ITOMFosUtil.getInstance().getSharedPathOrHomeDir() + "state" + File.separator + "traps" + File.separator;
				NmsLogMgr.trapLog.log("TrapStore >> trap packet will be logged in  :: "+dirPath,3);
				File dir = new File(dirPath);
				String[] files = dir.list();
				if (files != null)
				{
					
					for (int i = 0; i < files.length; i++)
					{
						File f = new File(dir, files[i]);
						f.delete();
						f = null;
					}
				}
				dir = null;

				firstTime = false;
			}
		}
		catch (Exception ex)
		{
			// Any exception while clearing returns false here, before the shared reader is built
			// or the thread is started.
			NmsLogMgr.trapLog.fail("Problem with state/traps directory: ", ex);
			NmsLogMgr.trapLog.fail("Either doesn't exist, or cannot be cleared.", null);
			NmsLogMgr.trapLog.fail("Traps turned off until fixed and NMS restarted", null);
			return false;
		}

		if (opened)
		{
			// TrapFile and TrapReader are static, so a second instance reuses those of the first;
			// close sets trapreader to null so the next init builds fresh ones.
			if (trapreader==null){
			trapfile=new TrapFile();
			trapreader=new TrapReader(trapfile);		
			TrapFile.resetbuf();
			}

			//begin the trap receiver
			start();
		}
		else
		{
			PrintMessage.stopBusyCursor();
			NmsLogMgr.trapLog.fail("WARNING : Traps cannot be received on port "+ port, null );
		}

		// Waiters are notified whether or not the port opened, so they wake in both cases.
		synchronized(syncInt)
		{
			syncInt.notifyAll();
		}
		return opened;
	}


	

	public void run() 
	{
		// Priority 6 is one step above Thread.NORM_PRIORITY.
		setPriority(6);
		NmsLogMgr.trapLog.log("TrapReceiver thread for port "+local_port+" started and Priority set to "+getPriority()+"/"+getThreadGroup().getMaxPriority(),3);
		// One buffer is reused for every packet; receive cuts any datagram longer than MAX_BUFFER
		// down to 8000 bytes.
		byte data[]=new byte[MAX_BUFFER];		
		DatagramPacket packet  = new DatagramPacket(data,MAX_BUFFER);

		while( !stopThread) {
			try {
				//receive blocks
				sock.receive(packet);
				// close sends one datagram to wake receive, and this check keeps that datagram
				// from being counted or saved.
				if (stopThread) break;
					DataCollectionAudit.getInstance().incrementTrapReceivedCount();
                trapCount++;
                // trapCount is per instance. With a limit of 1000, the 1000th packet raises
                // trapCount to 1000, so packets 1 to 999 are saved and none after. Every packet at
                // or past the limit repeats the event, stop, mail and log steps until resetCount
                // sets trapCount back to 0.
                if(trapCount>=TrapUtil.getInstance().getInstallationLimit()){
                  
                    TrapUtil.getInstance().createEvent(MessageFormat.format(NmsUtil.GetString("webclient.alarm.trap.limit.thisDevice"), Long.valueOf(TrapUtil.getInstance().getInstallationLimit())),"OpManager", "Info Events","Trap", "Trap-" + NmsUtil.GetString("webclient.trap.msgframework.title1"),"OpManager", "OpManager", 1);
                    TrapUtil.getInstance().stopTrapProcessing();
                    TrapUtil.getInstance().sendMail();
                    NmsLogMgr.trapLog.log("Trap limit "+TrapUtil.getInstance().getInstallationLimit()+" exceeded stopping traps.",3);
                    // Logs each sender, OID and count gathered so far.
                    Iterator itr = deviceOidMap.keySet().iterator();
                    while(itr.hasNext()){
                        String key = (String) itr.next();
                        Map tempMap = (Map) deviceOidMap.get(key);
                        Iterator itr1 = tempMap.keySet().iterator();
                        while(itr1.hasNext()){
                           String oid = (String) itr1.next();
                           NmsLogMgr.trapLog.log(key + " " + oid + " " + tempMap.get(oid),3);
                        }
                    }
                    // Skips saving.
                    packet.setLength(MAX_BUFFER);
                    continue;
                }
                receivedPacket(packet);				

				// receive sets the packet length to the size of each datagram it fills, so
				// restoring MAX_BUFFER keeps the next datagram from being cut to the previous
				// size.
				packet.setAddress(null);
				packet.setData(data);
				packet.setLength(MAX_BUFFER);
			} catch( Exception ex) {				
				// The loop goes on after an error unless stopThread is set; after close, receive
				// on the closed socket throws and the flag ends the loop.
				NmsLogMgr.trapLog.fail("Trap Receiver error: ",ex);
                    NmsLogMgr.trapLog.fail("Traps will no longer be received at port :" + local_port, null);
			}			
		}
		data=null;		
	}
	
	/**
	 * Shared by every packet this instance decodes in updateDeviceOidMap.
	 */
	TrapPDUDecode decoder = new TrapPDUDecode();
	public void receivedPacket( DatagramPacket packet)
	{
		try
		{

			InetAddress address = packet.getAddress();
			String addr = address.getHostAddress();
                        NmsLogMgr.trapLog.log(" TrapStore >> receivedPacket >>  Trap received from  :: "+addr,4);
			int port = packet.getPort();
			int len = packet.getLength();
			byte b[] = packet.getData();
			// Counting comes before saving; updateDeviceOidMap catches its own exceptions, so a
			// packet that fails to decode is still saved.
			updateDeviceOidMap(b, len, addr, port);
			lastTrapTime = System.currentTimeMillis();
			long seq;
			// count is static, so sequence numbers run across all ports, and the class lock keeps
			// two receivers from taking the same number. Example: count 41 gives this packet 41
			// and leaves 42.
			synchronized (TrapStore.class) { seq = count++; }
			trapfile.saveTrap(b, len, addr, port, seq, local_port);
		} catch( Exception ex)
		{
			
			NmsLogMgr.trapLog.fail("Save Error: ",ex);
		}
	}

    public void updateDeviceOidMap(byte[] b, int len, String addr, int port) {
        try {
            // Copies only the first len bytes so the decoder never sees leftover bytes from a
            // longer earlier datagram in the shared buffer.
            byte[] b1 = new byte[ len ];
            String str = "";
            System.arraycopy( b, 0, b1, 0, len );
            ProtocolDataUnit ppdu = new ProtocolDataUnit();
            ppdu.setData( b1 );
            ppdu.setHostAddress( addr );
            ppdu.setRemotePort( port );
            ppdu.setLocalPort( local_port );
            SnmpMessage msg = new Snmp3Message( ppdu.getData(), sp, ppdu.getHostAddress() );
            SnmpPDU pdu = msg.getPDU();
            decoder.decode(pdu);
            HashMap tempMap = (HashMap)deviceOidMap.get(addr);
            String oid;
            // Version 0 is keyed by enterprise OID, versions 1 and 2 by trap OID, and any other
            // version by the sender address. Example: two traps from one host with the same trap
            // OID leave that host's entry at oid=2.
            if( pdu.getVersion() == 0) {
                oid = pdu.getEnterprise().toString();
            } else if( pdu.getVersion() == 1 || pdu.getVersion() == 2) {
                oid = pdu.getTrapOID().toString();
            } else {
                oid = addr;
            }
            if(tempMap == null){
                tempMap = new HashMap();
                tempMap.put(oid, 1);
            }else{
                Integer i = (Integer) tempMap.get(oid);
                if(i==null){
                    tempMap.put(oid, 1);
                }else{
                    tempMap.put(oid, i.intValue()+1);
                }
            }
            deviceOidMap.put(addr, tempMap);
        } catch (Exception ex) {
            NmsLogMgr.trapLog.fail("Exception while updating deviceOidMap",ex);
        }
    }

	public void close()
	{
		// Order matters: stopThread is set before the wake-up datagram so run breaks instead of
		// saving it, and join waits for run to end before the socket field is cleared.
		stopThread=true;
		if( sock!=null) {
			//send a datagram packet to get out from receive() block
			sendOneJunkDatagramPacket();
			sock.close();			
			// instCount counts open receivers across instances: open increments it and close
			// decrements it.
			instCount--;
			synchronized(syncInt)
			{
			   syncInt.notifyAll();	
			}
			try{
				join();
			}catch(Exception e)
			{}
			sock=null;
		}
		trapreader=null;	
        deviceOidMap = null;
        shutDown();
	}

	/**
	 * Closes any earlier socket first so that a repeated open rebinds. On any failure it shows the
	 * trap port message, saves trapEnabled=false through TrapUtil and returns false; on success it
	 * hides that message.
	 */
	boolean open()
	{		
		try
                {
			if(sock!=null) 
                        {
				sock.close();
		}
			if (local_port==0)
			{
				sock=SocketUtil.createDatagramSocket();				
				local_port=sock.getLocalPort();
			}
			else
			{
				sock=SocketUtil.createDatagramSocket(local_port);
			}
			// Asks for a 65535-byte receive buffer; the operating system may grant a different
			// size.
			sock.setReceiveBufferSize(65535);
		}
		catch(SocketException e) 
                {
			NmsLogMgr.trapLog.fail("Open Socket Error in TrapStore while binding at port no :"+local_port, e);			
			MessageProvider.getInstance().unhideMessageForAction("TRAP_PORT_ACTION");
                        try{
                        HashMap<String,String> map = new HashMap();
                        map.put("trapEnabled","false");
                        TrapUtil.getInstance().saveTrapSettings(map);
                        }catch(Exception ex){
                            NmsLogMgr.trapLog.fail("error in updating trap settings", ex);
                        }
                          return false;
		}
                catch(Exception e)
                {
			NmsLogMgr.trapLog.fail("Exception in TrapStore while binding at port no :" + local_port + ". ", e);
                        MessageProvider.getInstance().unhideMessageForAction("TRAP_PORT_ACTION");
                        try{
                        HashMap<String,String> map = new HashMap();
                        map.put("trapEnabled","false");
                        TrapUtil.getInstance().saveTrapSettings(map);
                        }catch(Exception ex){
                            NmsLogMgr.trapLog.fail("error in updating trap settings", ex);
                        }
                        return false;
		}
                instCount++;
				MessageProvider.getInstance().hideMessageForAction("TRAP_PORT_ACTION");
		return true;
	}	

	
	

	static TrapReader trapreader=null;
	static TrapFile trapfile=null;	
	private DatagramSocket sock;
	private String []local_addrs;//the network interfaces to bind to

	String[] getLocalAddresses()
	{
		return local_addrs;
	}

	void setLocalAddresses(String addrs[])
	{
		local_addrs=addrs;
	}

	private int local_port=162;
	int getLocalPort()
	{
		return local_port;
	}

	void setLocalPort(int local_port)
	{
		this.local_port=local_port;
	}

	TrapReader getTrapReader()
	{
		return trapreader;
	}
	public Object getTheTrapPDU()
	{
		return trapreader.getTrapPDU();

	}

	private static int MAX_BUFFER=8000;
	/**
	 * Static and shared by all instances: the next sequence number, and so the total count handed
	 * to saving.
	 */
	static long count=0;
	static long lastTrapTime=0;

	/** When the last trap was taken in to be saved (ms), 0 before the first. */
	public static long getLastTrapTime()
	{
		return lastTrapTime;
	}

	/** The traps taken in to be saved on all ports since the start. */
	public static long getTrapCount()
	{
		return count;
	}
    /**
     * Per instance, compared against the installation limit in run and set back to 0 by
     * resetCount.
     */
    public int trapCount = 0;
	static int instCount = 0;
	private boolean stopThread=false;
	/**
	 * Sends from this receiver's own socket to the local host on its own port, so a blocked
	 * receive returns. The payload is the local host's address bytes, and any failure is only
	 * logged.
	 */
	private void sendOneJunkDatagramPacket() 
		{
			int tempBuffer=1000; 
			try
			{
			DatagramPacket dp;
			dp = new DatagramPacket(new byte[tempBuffer], tempBuffer);
					dp.setPort(local_port);
					dp.setAddress(InetAddress.getLocalHost());
					dp.setData(dp.getAddress().getAddress());
		if(sock!=null)
		{
			sock.send(dp);
		}
		}
		catch(Exception e)
		{
				NmsLogMgr.trapLog.fail("Exception caught while sending Datagram packet when shut down is initiated. ", e);
		}
	}

	public void shutDown()
	{		
		shutDown=true;
	}
	
	public static void cleanUpResources(){
		// Lets a later init clear the traps directory again.
		firstTime = true;
		shutDown=false;
	}

    /**
     * Setting trapCount to 0 lets run resume saving after the limit was reached.
     */
    public void resetCount() {
        deviceOidMap.clear();
        trapCount=0;
        NmsLogMgr.trapLog.log("Trap count reset",3);
        
    }
	
}
