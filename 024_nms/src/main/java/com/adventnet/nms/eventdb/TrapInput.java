/*
 * Receives raw SNMP trap datagrams, queues them and turns each accepted trap into an Event for the
 * event manager. The notifier calls receivedData for each datagram; it appends the packet to the
 * shared trapVector and wakes the run loop. run decodes each packet into an SnmpPDU, optionally
 * authenticates it and queues an acknowledgement, then passes it to callback. callback drops traps
 * from unknown devices, applies the filters in list order, then the first matching parser, and
 * queues the resulting event through addEvent. Construction loads filters and parsers, starts the
 * notifier and registers the port; cleanUp closes the notifier and joins the thread.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.me.itom.framework.FrameworkUtil;
import com.adventnet.me.itom.framework.concurrent.ITOMThread;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.me.opmanager.server.util.SuppressAlarmDBUtil;
import com.adventnet.me.opmanager.server.util.TrapDiscovery;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.netutils.fw.TrapViewer;
import com.adventnet.nms.eventdb.trapstore.TrapPDUDecode;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.sas.ProtocolDataUnit;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.calvodex.opmanager.customization.MOCCustomizationInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TrapInput extends ITOMThread implements SocketListener {

	/**
	 * When true, cleanUp leaves processFurther set, so run keeps draining queued packets after the
	 * notifier has closed.
	 */
	private boolean gracefulShutDown = false;
	private boolean processFurther = true;//this is to set to true for processing the remaining packets in the queue even the trap buffer thread dies.
	/**
	 * Evaluated once at class load and passed into every Snmp3Message that getSnmpPDU builds.
	 */
	private static SecurityProvider sp = PureServerUtils.getSnmpTarget().getSecurityProvider();
	TrapPDUDecode decoder = new TrapPDUDecode();
	private CommonTrapNotifier ctn;
	/**
	 * Order matters: callback uses only the first parser that matches. updateParsers replaces a
	 * parser with the same name in place, so it keeps its position.
	 */
	private Vector trapParsers = new Vector();
	private Vector filterList = new Vector();
	/**
	 * Zero means no port is registered. registerForTraps does nothing while it is zero, and
	 * deRegisterForTraps sets it back to zero.
	 */
	private int port = 0;
	private MoTrapRelMaintainer moTrapRel = null;
	private TrapConfReader trapRead = null;
	/**
	 * Comma-separated port list; only its first valid entry is ever registered.
	 */
	private String portString = "";
	/** The trap parsers file, or null to read the parsers from the database. */
	private String parsersFile = null;
	/**
	 * When true, the decoded PDU is attached to each event that is created.
	 */
	private boolean transientPDU = false;
	private boolean dropTrapWhileUnmanaged = false;
	/**
	 * Queue between receivedData, the producer, and run, the consumer. It is also the monitor both
	 * sides wait and notify on.
	 */
	private Vector trapVector = new Vector();
	public CommonTrapInput cti = null;
	private static SnmpTarget target;
	ScheduledExecutorService trapFloodDetectorService;

	/**
	 * Both flags default to false; needInformAck turns on acknowledgements for queued messages and
	 * v3Auth turns on checking of version 3 messages.
	 */
	static boolean needInformAck = false;
	static boolean v3Auth = false;
	/**
	 * Created when the first acknowledgement is queued and closed in cleanUp.
	 */
	private DatagramSocket informSocket = null;
	private boolean ifFirstRequest = true;
	/**
	 * Copies of PDUs waiting for sendAcknowledgement to answer them.
	 */
	private Vector informMsg = new Vector();
	/**
	 * Each PDU accepted by callback is passed to this notifier's observers; initialize adds the
	 * event manager's trap forwarder as an observer.
	 */
	private Notifier trapNotifier;
	public static boolean trapDiscoveryState = false;
	static {
		// Read once at class load. A missing value or any value other than "true", in any case,
		// leaves discovery off.
		trapDiscoveryState = ("true").equalsIgnoreCase((String) OpManagerServerUtil.systemSettingsProps.get("discoverDeviceThroughTrap")) ? true: false;
	}

	/**
	 * Monitor for the 25 ms back-off in receivedData.
	 */
	private static Integer syncInt = new Integer(1);

	/**
	 * Leaves parsersFile null, so initialize uses the no-argument loaders for filters and parsers.
	 * When the server role is 1 or the edition is lite, the thread is never started and run never
	 * executes.
	 */
	TrapInput(boolean graceShutDown) throws Exception {
		super("TRAPINPUT");
		port = TrapUtil.getInstance().getTrapPort();
		transientPDU = TrapUtil.getInstance().getTransientPDU();
		dropTrapWhileUnmanaged = TrapUtil.getInstance()
				.getDropTrapWhileUnmanaged();
		this.gracefulShutDown = graceShutDown;
		initialize();
		if ((NmsUtil.getServerRole() != 1) && (!NmsUtil.isOPMLiteEdition))	{
			start();
			/**
			 * Aruba Trap Custom Implementation
			 * */
			Thread arubaWLCTrapThread = new Thread(new ArubaWLCTrapHandler(), "ARUBA WLC TRAP PROCESSOR");
			arubaWLCTrapThread.start();
			/**
			 * Aruba Trap Custom Implementation End
			 * */
		}
	}

	/**
	 * The event module's trap input: it listens on the first port of portString and reads
	 * conf/trap.filters and conf/trap.parsers.
	 */
	TrapInput(String portString, boolean transientPDU, boolean dropTrapWhileUnmanaged, boolean graceShutDown) {
		super("TRAPINPUT");
		// A null port string becomes "", so getPortArray returns null and port stays 0.
		this.portString = portString == null ? "" : portString;
		int[] ports = getPortArray();
		// For example, "162, 1620" yields {162, 1620} and the listener uses 162; the other ports
		// are ignored.
		port = ports == null || ports.length == 0 ? 0 : ports[0];
		this.transientPDU = transientPDU;
		this.dropTrapWhileUnmanaged = dropTrapWhileUnmanaged;
		this.gracefulShutDown = graceShutDown;
		// Setting parsersFile makes initialize read both conf/trap.filters and this parsers file.
		this.parsersFile = PureUtils.rootDir + "conf/trap.parsers";
		initialize();
		if ((NmsUtil.getServerRole() != 1) && (!NmsUtil.isOPMLiteEdition))	{
			start();
			Thread arubaWLCTrapThread = new Thread(new ArubaWLCTrapHandler(), "ARUBA WLC TRAP PROCESSOR");
			arubaWLCTrapThread.start();
		}
	}

	/**
	 * Load failures are only logged, so the defaults stay in place: the empty filter vector, or
	 * the existing parser vector. ctn is created only when getApplicableProduct is null or
	 * contains the current product id; otherwise it stays null.
	 */
	private void initialize() {
		this.trapNotifier = new Notifier();
		this.trapNotifier.addObserver(EventMgr.trapforwarder);

		moTrapRel = new MoTrapRelMaintainer();
		trapRead = new TrapConfReader();
		try	{
			// The filter file is chosen by whether parsersFile is set, not by a field of its own.
			filterList = parsersFile == null ? trapRead.getTheTrapFilters() : trapRead.getTheTrapFilters(PureUtils.rootDir + "conf/trap.filters");
		}
		catch (Exception ioExp)	{
			ioExp.printStackTrace();
			NmsLogMgr.trapLog.fail(NmsUtil.GetString("Exception while loading TrapFilters "), ioExp);
		}
		
		cti = new CommonTrapInput();
		try {
			this.setTrapParsers(parsersFile == null ? cti.loadParsers() : cti.loadParsers(parsersFile));
		} catch (Exception ioExpp) {
			NmsLogMgr.trapLog.fail(NmsUtil.GetString("Exception while loading TrapParsers "), ioExpp);
		}
		if (getApplicableProduct() == null || getApplicableProduct().containsKey(FrameworkUtil.getProductId())){
			ctn = new CommonTrapNotifier();
			ctn.setGraceShutDown(gracefulShutDown);
			// The port is registered only if TrapUtil reports traps enabled; otherwise
			// checkAndRegister can register it later.
			if (NmsUtil.getServerRole() != 1) {
				ctn.start();
				if(TrapUtil.getInstance().getTrapEnabled()) {
					registerForTraps();
				}
			}
		}
	}

	/**
	 * Registers this object as the listener for port and starts a single-thread scheduler. The
	 * scheduler resets the TrapUtil cache and the notifier counts immediately and then every hour.
	 * Any exception is only printed.
	 */
	void registerForTraps() {
		try {
			if(port != 0) {
				ctn.registerForTrap(port,this);
				trapFloodDetectorService = Executors.newSingleThreadScheduledExecutor();
				trapFloodDetectorService.scheduleAtFixedRate(new Runnable(){
					public void run(){
						TrapUtil.getInstance().resetCache();
						ctn.resetCount();
					}
				},0,1,TimeUnit.HOURS);
				NmsLogMgr.trapLog.log("TrapInput >> Trap processing started successfully.",1);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears port, so a later registerForTraps does nothing until updatePort or checkAndRegister
	 * sets a port again.
	 */
	void deRegisterForTraps() {
		try {
			ctn.deRegisterForTrap(port, this);
			port = 0;
			trapFloodDetectorService.shutdown();
			NmsLogMgr.trapLog.log("TrapInput >> Trap processing stopped successfully.",1);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deregisters first only when a port is active. It does not register the new port, so the
	 * caller must call registerForTraps. A non-numeric string throws NumberFormatException to the
	 * caller.
	 */
	void updatePort(String port) {
		if(this.port != 0)	deRegisterForTraps();
		this.port = Integer.parseInt(port);
	}

	MoTrapRelMaintainer getMoTrapRelMaintainer() {
		return moTrapRel;
	}

	/**
	 * Consumer loop. It keeps running while the notifier is alive or packets remain, and stops at
	 * once when processFurther is cleared. Because the wait times out after 10 seconds, alive() is
	 * rechecked at least that often even with no notify.
	 */
	public void run() {
		while ((ctn.alive() || trapVector.size() > 0) && processFurther) {
			if (trapVector.size() > 0) {
				// remove(0) keeps arrival order.
				ProtocolDataUnit ppdu = (ProtocolDataUnit) trapVector.remove(0);
				if (ppdu != null)	{
					SnmpPDU pdu = getSnmpPDU(ppdu);
					// A null PDU means decoding or v3 authentication failed, and the packet is
					// discarded.
					if(pdu != null)	callback(pdu);
				}
			}
			else {
				try {
					synchronized (trapVector)	{
						trapVector.wait(10*1000);
					}
				}
				catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Back-pressure: while more than 250 packets are queued, the calling thread sleeps in 25 ms
	 * steps before appending. Once the packet is appended, notifyAll wakes run from its 10-second
	 * wait.
	 */
	public void receivedData(ProtocolDataUnit pdu) {
		NmsLogMgr.trapLog.log("TrapInput >> receivedData : HOSTNAME  = " + pdu.getHostAddress(),4);
		while (trapVector.size() > 250) {
			try{
				synchronized (syncInt)	{
					syncInt.wait(25);
				}
			}
			catch (InterruptedException e) {}
		}
		trapVector.addElement(pdu);
		synchronized (trapVector)	{
			trapVector.notifyAll();
		}
	}

	CommonTrapNotifier getCommonTrapNotifier()	{
		return ctn;
	}

	/**
	 * The order matters. Closing the notifier first stops new data. The notify makes a waiting run
	 * recheck its loop condition immediately. join then waits for run to end, which with graceful
	 * shutdown happens only after the queue is drained.
	 */
	void cleanUp() {
		ctn.close();
		if(!gracefulShutDown)	processFurther = false;
		if (informSocket != null)	{
			informSocket.close();
		}
		synchronized (trapVector) {
			trapVector.notifyAll();
		}
		if (trapFloodDetectorService != null)	trapFloodDetectorService.shutdown();
		try	{
			join();
		} catch (Exception e) {}
		NmsLogMgr.trapLog.log("Trap Receiving Thread has been successfully Shut Down", 1);
	}

	/**
	 * For v2c/v3 PDUs, the varbind at index 1 must be an SnmpOID; any other PDU passes unchecked.
	 */
	private boolean checkForTrapValidity(SnmpPDU pdu) {
		boolean retValue = true;
		if (Parsers.isSnmpV2_V3(pdu)) {
			SnmpVar var = pdu.getVariable(1);
			if (!(var instanceof SnmpOID))	{
				NmsLogMgr.trapLog.fail("Invalid V2c/V3trap PDU received. Dropping trap " + pdu.printVarBinds(), null);
				retValue = false;
			}
		}
		return retValue;
	}

	boolean dropTheTrapPDU(SnmpPDU pdu) {
		boolean dropTrap = true;
		try	{
			if(pdu == null)	return true;
			if(EventMgr.getEventToTopoImpl() == null)	{
				NmsLogMgr.trapLog.fail("Error in drop the trap : EventToTopoImpl is null",null);
				return true;
			}
			else	{
				if (pdu.getAgentAddress() != null)	{
					String ip = pdu.getAgentAddress().getHostAddress();
					if(ip != null && pdu.getRemoteHost() != null)	{
						if(EventMgr.getEventToTopoImpl().checkDevice(ip, pdu.getRemoteHost()))	{
							// if the device of the agent address present, trap received should go through
							dropTrap = false;
							NmsLogMgr.trapLog.log("Trap not dropped",4);
						}
					}
				}
				if(dropTrap)	{
					if(pdu.getRemoteHost() != null)	{
						if(EventMgr.getEventToTopoImpl().checkDevice(pdu.getRemoteHost(), pdu.getRemoteHost()))	{
							dropTrap = false;
							NmsLogMgr.trapLog.log("Trap not dropped",4);
						}
					}
				}
			}
		} catch (Exception e) {
			NmsLogMgr.trapLog.fail("Error in drop the trap : ",e);
			return true;
		}
		return dropTrap;
	}

	/**
	 * Returns false only for a PDU whose command is not one of the three accepted; drops, filtered
	 * traps and exceptions all return true.
	 */
	private boolean callback(SnmpPDU pdu) {

	    boolean status = true;

		NmsLogMgr.trapLog.log("TrapInput >> callback : SrcAddr = " + pdu.getRemoteHost()+ " AgentAddr = " + pdu.getAgentAddress() + "  Enterprise = " + pdu.getEnterprise() + "  TrapOID  =" +pdu.getTrapOID(), 3);

		if (this.dropTheTrapPDU(pdu) == true) {
			NmsLogMgr.trapLog.log("TrapInput >> dropTheTrap : Device not available Trap dropped ", 3);
			return status;
		}

		if(!this.checkForTrapValidity(pdu))	{
			NmsLogMgr.trapLog.log("TrapInput >> callback : HOSTNAME = " + pdu.getRemoteHost()+ " AgentAddr = " + pdu.getAgentAddress() + " Not mointored dropping trap", 4);
			return status;
		}
		/**
		 * Aruba Trap Custom Implementation
		 * */
		if(ArubaWLCTrapHandler.isEndUserMonitoringTrap(pdu))
			return status;
		/**
		 * Aruba Trap Custom Implementation End
		 * */
		try	{
			TrapParser tp = null;
			Object filterObj =null;
			Enumeration enumerate = null;
			TrapFilterHolder filterHolder = null;
			Event tempEvent = null;
			boolean trapFilterMatched = false;
			// Filters run in list order. A match that yields an Event ends processing right here,
			// skipping the parsers, the hourly count and the IP lookup. A match that yields an
			// SnmpPDU replaces pdu for the later filters and parsers. A match that yields null
			// discards the trap.
			for (int j=0;j<filterList.size();j++)	{
				filterHolder = (TrapFilterHolder) filterList.elementAt(j);
				if(filterHolder != null && filterHolder.matchTrap(pdu))	{
					trapFilterMatched = true;
					filterObj = filterHolder.parseTrapPdu(pdu);
					if (filterObj == null)	{
						return status;
					}
					if(filterObj instanceof Event)	{
						tempEvent = (Event)filterObj;
						// A false result means the event's source is unmanaged while
						// dropTrapWhileUnmanaged is set, so the event is discarded.
						if(!checkForDroppingEvent(tempEvent)) return status;
						if(this.trapNotifier != null){
							this.trapNotifier.notify(pdu);
						}
						if(transientPDU == true) tempEvent.setSnmpPDU(pdu);
						addEvent(tempEvent);
						return status;
					}
					else if (filterObj instanceof SnmpPDU) {
						pdu = (SnmpPDU) filterObj;
					}
				}
			}

			if(filterObj == null && trapFilterMatched) {
				return status;
			}
			// Any other command is logged as a non-trap PDU and makes callback return false.
			// Observers are notified before the processor-enabled check, so they still see traps
			// when processing is turned off.
			if(pdu.getCommand() == -89 || pdu.getCommand() == -92 || pdu.getCommand() == -90)	{
			if(this.trapNotifier != null){
				this.trapNotifier.notify(pdu);
			}
			if(!TrapUtil.getInstance().isTrapProcessorEnabled()) {
				return status;
			}
			Event event = new Event();
			event.setTime(System.currentTimeMillis());
			boolean parsed = false;
			Properties p=null;

			NmsLogMgr.trapLog.log("TrapInput >> callback : Before Parser Filter : HOSTNAME = "+pdu.getRemoteHost()+ " AgentAddr = " + pdu.getAgentAddress()+ "  Enterprise = "+ pdu.getEnterprise() +"  TrapOID  =" + pdu.getTrapOID(), 4);
			// The first parser whose matchTrap succeeds decides the outcome. If that parser is
			// disabled, the trap is discarded rather than passed to later parsers.
			for(enumerate = trapParsers.elements();enumerate.hasMoreElements();)	{
				tp = (TrapParser)enumerate.nextElement();
				if(tp.matchTrap(pdu, event))	{
					if (tp.getEnable() == true) {
						event = tp.parseTrap(event,pdu);
						String trapName = tp.getTrapParserName();
						parsed = true;
						p = new Properties();
						StringBuffer ac = new StringBuffer("Trap");
						p.put("EVENTTYPE", ac.toString());
						// For a parser named linkDown, EVENTTYPE is "Trap" and ALARMCODE becomes
						// "Trap-linkDown". EVENTTYPE was already stored as its own String, so
						// append does not change it.
						p.put("ALARMCODE", ac.append("-").append(trapName).toString());
						p.put("trapName",trapName);
						// A null event text throws here; the outer catch logs it through
						// printException.
						String text = NmsUtil.removeUnwantedChars(event.getText().trim()); 	
						p.put("text",text);
						event.setProperties(p);
						NmsLogMgr.trapLog.log("TrapInput >> callback : After Parser Filter : HOSTNAME = "+pdu.getRemoteHost()+ " AgentAddr = " + pdu.getAgentAddress()+ "  Enterprise = "+ pdu.getEnterprise() +"  TrapOID  =" + pdu.getTrapOID()+ " TrapName = " + p.getProperty("ALARMCODE"), 4);
					}
					else {
						return status;
					}
					break;
				}
			}


			if (!parsed) {
				return status;
			}

			// Here a false result does not discard the event. The event survives only if its
			// source matches a CONFIGIPMI row, and doesIPExist then rewrites its source and
			// category.
			if (!checkForDroppingEvent(event))	{
				String source = event.getSource();
				NmsLogMgr.trapLog.log("TrapInput >> callback : Dropping event Check passed for source "+source, 2);
				boolean doesIpObjectExists = doesIPExist(source,event);
				if(!doesIpObjectExists) {
					NmsLogMgr.trapLog.log("TrapInput >> callback : Trap Dropped", 2);
					return status;
				}
			}
			// A true result from the hourly counter discards the event.
			if (TrapUtil.getInstance().updateTrapCollectedPerHour(event)) {
				return status;
			}

			if (transientPDU == true) event.setSnmpPDU(pdu);
			addEvent(event);
			NmsLogMgr.trapLog.log("TrapInput >> callback : Event Created Successfully : " + event.getProperties(), 4);
			}
			else	{
				NmsLogMgr.trapLog.fail("Non trap PDU received.",null);
				status = false;
			}
		}
		catch (Exception ex) {
			// Logs the failure with the PDU's details; status stays true.
			printException(ex, pdu);
		}
		return status;
	}


	/**
	 * When no topology implementation is set, falls back to the numeric address.
	 */
	static String doDNSmod(InetAddress ipaddress) {
		if(EventMgr.getEventToTopoImpl() != null)	{
			return EventMgr.getEventToTopoImpl().doDNSmod(ipaddress);
		}
		else {
			return ipaddress.getHostAddress();
		}
	}

	static String doDNSmod(String ipaddressStr) {
		if(EventMgr.getEventToTopoImpl() != null)	{
			return EventMgr.getEventToTopoImpl().doDNSmod(ipaddressStr);
		}
		else {
			return ipaddressStr;
		}
	}



	Vector getTrapParsers() {
		return trapParsers;
	}

	Vector getTrapFilters()	{
		return filterList;
	}

	/**
	 * A filter with the same name replaces the existing one at the same position; otherwise the
	 * new filter is appended.
	 */
	private void checkForFilterName(TrapFilterHolder fh)	{
		String filterName = fh.getFilterName();
		for (int i=0;i<filterList.size();i++) {
			if (filterName.equals(((TrapFilterHolder)filterList.elementAt(i)).getFilterName())) {
				filterList.setElementAt(fh,i);
				NmsLogMgr.trapLog.log("TrapFilterName already exists replacing Trap Filter "+fh.getFilterName(), 2);
				return;
			}
		}
		filterList.addElement(fh);
	}

	/**
	 * A null argument is ignored and the current list kept. The vector is stored by reference, not
	 * copied.
	 */
	public void setTrapFilters(Vector filters) {
		if (filters!= null) filterList = filters;
	}

	/**
	 * Waits on this object's monitor for up to one second; addEvent uses it as a polling sleep.
	 */
	private synchronized void doWait()	{
		try	{
			this.wait(1000);
		} catch (InterruptedException e) {}
	}

	/**
	 * Stored by reference; updateParsers later modifies this same vector.
	 */
	public void setTrapParsers(Vector parsers) {
		trapParsers = parsers;
	}

	void setParser(TrapParser tp)	{
		updateParsers(tp);
	}

	//if that ParserName exists then replces that or else adds it.
	private void updateParsers(TrapParser parser) {

		String parserName = parser.getTrapParserName();

		if(parserName == null || parserName.trim().equals("")){
			NmsLogMgr.trapLog.fail("Warning : TrapParser added without 'name' field.  Please specify valid Parser name.",null);
			return;
		}
		else {
			if (trapParsers.size() != 0 ) {
				for (int i=0;i<trapParsers.size(); i++) {
					TrapParser tp = (TrapParser) trapParsers.elementAt(i);
					if ((tp!=null) && parserName.equals(tp.getTrapParserName())) {
						trapParsers.setElementAt(parser,i);
						return;
					}
				}
			}
			trapParsers.addElement(parser);
		}
   	}

	/**
	 * Version 0 PDUs get the generic type, specific type and enterprise OID; every other version
	 * gets the trap OID from varbind index 1.
	 */
	Event addUserProperty(Event event, SnmpPDU pdu) {
		if (pdu.getVersion() == 0)	{
			event.setUserProperty("GT",String.valueOf(pdu.getTrapType()));
			event.setUserProperty("ST",String.valueOf(pdu.getSpecificType()));
			event.setUserProperty("enterprise",TrapParser.getOIDString(pdu.getEnterprise()));
		} else	{
			event.setUserProperty("trapOid",TrapParser.getOIDString(pdu.getVariable(1)));
		}
		return event;
	}


	/**
	 * Returns true to keep the event and false to drop it. It returns false for a null event, or
	 * when dropTrapWhileUnmanaged is set and the source node is unmanaged. Without a topology
	 * implementation the event is kept.
	 */
	private boolean checkForDroppingEvent(Event event) {
		if (event == null) {
			return false;
		}
		if (this.dropTrapWhileUnmanaged) {
			String fobj = event.getSource();
			if (EventMgr.getEventToTopoImpl() != null && EventMgr.getEventToTopoImpl().isNodeUnmanaged(fobj))
				return false;
			else {
				return true;
			}
		}	else {
			return true;
		}
	}

	/**
	 * Blocks in one-second steps while the event manager's input queue is over its limit, unless
	 * shutdown has begun. Events whose source device is in suppression are skipped silently. For
	 * each added event, the configured custom class is loaded and instantiated by reflection; its
	 * failures are logged and not propagated.
	 */
	private void addEvent(Event event) {
		while (EventMgr.emgr.shutDownFlag == false && EventMgr.emgr.is_inQ_SizeBeyondLimit()) {
			doWait();
		}
		if(!SuppressAlarmDBUtil.isDeviceInSuppressionState(event.getSource())){
			EventMgr.emgr.addEvent(event);
			if (startCounter) {
				noofTrapsProcessed++;
			}
			try{
				if(NmsUtil.getParameter("MOC_CUSTOMIZATION") != null  && "true".equalsIgnoreCase(NmsUtil.getParameter("MOC_CUSTOMIZATION")) && NmsUtil.getParameter("MOC_CUSTOM_CLASSNAME") != null){
					OpManagerLogger.OpManagerOutLogger.log("MOC_CUSTOMIZATION....Before TrapInput Invocation : ",4);
					Class<?> oc = Class.forName(NmsUtil.getParameter("MOC_CUSTOM_CLASSNAME").toString());
					MOCCustomizationInterface moc = (MOCCustomizationInterface)oc.newInstance();
					moc.addEvent(event);
					OpManagerLogger.OpManagerOutLogger.log("MOC_CUSTOMIZATION....After TrapInput Invocation : ",4);
				}
			}catch(Exception e){
				NmsLogMgr.trapLog.fail("exception in MOC_CUSTOMIZATION", e);
			}
		}
	}


	private String getAgentAddress(InetAddress agentAddress) {
		if (agentAddress != null)
			return agentAddress.getHostAddress();
		return null;
	}


	void setDropTrapWhileUnmanaged(boolean bool) {
		dropTrapWhileUnmanaged = bool;
	}

	/**
	 * When trap discovery is on, an unknown sender starts a discovery, but its packet is still
	 * processed. Remote host and port are copied from the packet, because dropTheTrapPDU and
	 * sendAcknowledgement read them. The trap viewer receives the PDU before authentication, so it
	 * also sees traps that later fail. Any exception gives null.
	 */
	private SnmpPDU getSnmpPDU(ProtocolDataUnit ppdu) {
		SnmpPDU pdu = null;
		try	{
			if (trapDiscoveryState) {
				String ipAddress = ppdu.getHostAddress();
				boolean isExists = OpManagerUtil.getInstance().isDeviceExist(ipAddress, ipAddress);
				if (!isExists) {
					TrapDiscovery.getInstance().initiateTrapBasedDiscovery(ipAddress);
				}
			}
			SnmpMessage msg = new Snmp3Message (ppdu.getData(), sp,ppdu.getHostAddress());
			pdu = msg.getPDU();
			decoder.decode(pdu);
			pdu.setDNSLookup(false);
			pdu.setRemoteHost(ppdu.getHostAddress());
			pdu.setRemotePort(ppdu.getRemotePort());
			if(TrapViewer.getInstance().isListening())	{
				NmsLogMgr.EVENTUSER.log("Packet sent to trp viewer."+TrapViewer.getInstance().isListening(),2);
				TrapViewer.getInstance().processPDU(pdu);
			}
			pdu = checkForAuthentication(pdu,msg);
			return pdu;
		}	catch (Exception e)	{
			NmsLogMgr.trapLog.fail("Exception caught in TrapInput while converting the received trap into SnmpPDU object. ",e);
		}
		return null;
	}

	/**
	 * Returns null when v3 authentication gives a negative status. For version 1 or 3 PDUs with
	 * command -90, and needInformAck set, a copy is queued and the acknowledgement task is
	 * scheduled to run immediately. The socket and the task are created only on the first such
	 * PDU.
	 */
	private SnmpPDU checkForAuthentication(SnmpPDU pdu, SnmpMessage msg) {

		//Code for authentication of PDU
		if (v3Auth && (pdu.getVersion() ==3)) {
			int status;
			USMUserEntry userEntry = (USMUserEntry)((Snmp3Message) msg).getSecurity();
			Snmp3Message snmp3PDU = (Snmp3Message) msg;
			status = userEntry.authenticateReceivedMessage(snmp3PDU,null);
			if (status < 0) {
				NmsLogMgr.trapLog.log("Authentication failed for the received trap",2);
				return null;
			}
		}

		if(needInformAck && ((pdu.getVersion() == 3) || (pdu.getVersion() == 1))) {
			if (pdu.getCommand() == -90) {
				informMsg.addElement(pdu.copy());
				if (ifFirstRequest) {
					try	{
						informSocket = new DatagramSocket();
					} catch (SocketException e) {
						NmsLogMgr.trapLog.fail(NmsUtil.GetString("Socket Exception in sendAcknowledgement"),e);
					}
					r = new Runnable() {
						public void run() {
							sendAcknowledgement();
						}};
					ifFirstRequest = false;
				}
				NmsUtil.scheduler.scheduleTask(r,System.currentTimeMillis() + 0);
			}
		}
		return pdu;
	}


	/**
	 * Logs the PDU's details by version (0, 1, 3 or other), then the exception. Any Exception or
	 * Error raised while logging is caught, so callback never fails from here.
	 */
	private void printException(Exception ex, SnmpPDU pdu) {
		try	{
			int version = pdu.getVersion();
			switch (version) {
				case 0 : {
					String enterpriseString = null;
					if(pdu.getEnterprise() != null) {
						enterpriseString = pdu.getEnterprise().toString();
					}
					NmsLogMgr.trapLog.fail("Trap Processing failed for v1 trap.  Enterprise : " +enterpriseString, null);
					NmsLogMgr.trapLog.fail("GT: " +pdu.getTrapType() +" ST: " + pdu.getSpecificType(), null);
					NmsLogMgr.trapLog.fail("Agent: " +pdu.getAgentAddr(), null);
					NmsLogMgr.trapLog.fail("Varbinds: " +pdu.printVarBinds(), null);
					break;
				} case 1 : {
					NmsLogMgr.trapLog.fail("Trap Processing for v2 / v2c trap failed : " +pdu.getVariable(1), null);
					NmsLogMgr.trapLog.fail("Agent: " +pdu.getRemoteHost(), null);
					NmsLogMgr.trapLog.fail("Varbinds: " +pdu.printVarBinds(), null);
					break;
				} case 3 : {
					NmsLogMgr.trapLog.fail("Trap Processing for v2 / v2c trap failed : " +pdu.getVariable(1), null);
					NmsLogMgr.trapLog.fail("Agent: " +pdu.getRemoteHost(), null);
					NmsLogMgr.trapLog.fail("Varbinds: " +pdu.printVarBinds(), null);
					break;
				} default : {
					NmsLogMgr.trapLog.fail("Trap Processing failed for trap version other than v1, v2, v2c, V3 trap : ", null);
					NmsLogMgr.trapLog.fail("Version: " +version, null);
					NmsLogMgr.trapLog.fail("Agent: " +pdu.getRemoteHost(), null);
					NmsLogMgr.trapLog.fail("Varbinds: " +pdu.printVarBinds(), null);
					break;
				}
			}
			NmsLogMgr.trapLog.fail("", ex);
		} catch (Exception ex1) {
			NmsLogMgr.trapLog.fail(" PDU Processing failed. PDU Version : " + pdu.getVersion() + " : ", ex1);
		} catch (Error ex2) {
			NmsLogMgr.trapLog.fail("", ex2);
		}
	}

	/**
	 * Created once, on the first queued message, and reused for every later schedule.
	 */
	private Runnable r;
	/**
	 * Drains informMsg. Each copied PDU's command is set to -94, its bytes are taken from getData,
	 * and it is sent back to the sender's recorded host and port. An IOException is logged for
	 * that message, and the loop continues with the next.
	 */
	private void sendAcknowledgement() {
		if (informMsg.size() > 0) {
			while (informMsg.size() > 0) {
				try {
					SnmpPDU pdu = (SnmpPDU)informMsg.remove(0);
					InetAddress address = InetAddress.getByName(pdu.getRemoteHost());
					int port = pdu.getRemotePort();

					pdu.setCommand((byte)-94);

					pdu.getEncodedLength(null);
					byte[] array = pdu.getData();

					if (address != null) {
						informSocket.send(new DatagramPacket(array,array.length,address,port));
					}
				}	catch (IOException e) {
					NmsLogMgr.trapLog.fail("Error in sending Acknowledgement to Agent. IOException is occured",e);
				}
			}
		}
	}

	/**
	 * Creates a new target on each call and overwrites the static field, so cleanSnmpTarget
	 * releases only the most recent one.
	 */
	static SnmpTarget getSnmpTarget() {
		target = new SnmpTarget();
		return target;
	}

	void cleanSnmpTarget() {
		if (target != null) {
			target.releaseResources();
			target = null;
		}
	}

	/**
	 * Resolves the node name for the IP, then the parent node of a matching interface, and finally
	 * falls back to the source string itself.
	 */
	public static String getTrapSourceMO(String source) throws Exception {
		TopoAPI topoApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		String trapSourceMO = topoApi.getNodeNameByIP(source);
		if (trapSourceMO == null)	{
			IpAddress intf = topoApi.getInterface(source);
			if (intf != null) {
				trapSourceMO = topoApi.getInterface(source).getParentNode();
			}
		}
		return (trapSourceMO == null)?source:trapSourceMO;
	}

	/**
	 * Returns false and leaves the event untouched when no CONFIGIPMI row matches. Every matching
	 * row overwrites the event's source and category, so with several rows the last one wins.
	 */
	public boolean doesIPExist(String ipAddress, Event event) throws DataAccessException {
		DataObject dObj = DataAccess.get("CONFIGIPMI", new Criteria(new Column("CONFIGIPMI","IPADDRESS"), ipAddress, 0));
		boolean isdObjEmpty = dObj.isEmpty();
		if (isdObjEmpty) {
			return false;
		}
		Iterator it = dObj.getRows("CONFIGIPMI");
		while (it.hasNext()) {
			Row rowValue = (Row)it.next();
			long moID = (Long)rowValue.get("MOID");
			String moName = MODBUtil.getInstance().getMONameForId(moID);
			event.setSource(moName);
			String cateName = MODBUtil.getInstance().getCategoryByMoName(moName);
			event.setCategory(cateName);
		}
		return true;
	}

	String getPortString() {
		return portString;
	}

	/**
	 * Returns null for a blank string. Tokens are trimmed, and invalid ones are logged and
	 * skipped. For example, "162, abc,1620" gives {162, 1620}, and "abc" alone gives an empty
	 * array.
	 */
	int[] getPortArray() {
		if (portString.trim().equals("")) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(portString, ",");
		Vector ports = new Vector();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			try {
				ports.addElement(Integer.valueOf(token));
			} catch (NumberFormatException nume) {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid Integer value, ") + token + NmsUtil.GetString(" for port in TrapInput. "), nume);
			}
		}
		int[] array = new int[ports.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = ((Integer) ports.elementAt(i)).intValue();
		}
		return array;
	}

	/**
	 * Moves the trap listener to the first port of portStr; an empty string stops listening.
	 */
	void checkAndRegister(String portStr) {
		// A null string leaves everything unchanged, unlike "", which stops listening.
		if (portStr == null) {
			return;
		}
		// The old value is kept to detect a change from no ports to some ports.
		String old = portString;
		portString = portStr;
		int[] ports = getPortArray();
		if (ports == null || ports.length == 0) {
			if (this.port != 0) deRegisterForTraps();
			return;
		}
		// Re-registers when the first port differs from the active one, or when the previous
		// string was blank even if the port matches. updatePort deregisters the old port first.
		if (ports[0] != this.port || old.trim().equals("")) {
			updatePort(String.valueOf(ports[0]));
			registerForTraps();
		}
	}

	TrapConfReader getTrapConfReader() {
		return trapRead;
	}

	void saveParsers(String file, String passwd) throws java.io.IOException {
		// Writes the current parser vector through the reader, passing the file and password
		// straight through.
		trapRead.saveParsers(file, passwd, trapParsers);
	}

	void saveTrapPortToFile(String fileName) throws java.io.IOException {
		trapRead.saveTrapPortToFile(fileName, portString);
	}

	void setTransientPduFlag(boolean transientPDU) {
		this.transientPDU = transientPDU;
	}

	void setGracefulShutDown(boolean flag) {
		this.gracefulShutDown = flag;
		// The flag is also passed to the notifier, so both sides follow the same shutdown mode.
		ctn.setGraceShutDown(gracefulShutDown);
	}

	/**
	 * Replaces the vector instead of clearing it, so every packet still queued in the old one is
	 * discarded.
	 */
	void clearTrapVector() {
		synchronized (trapVector) {
			trapVector = new Vector();
		}
	}

	/**
	 * Incremented in addEvent only while startCounter is true. It is static, so the count is
	 * shared by all instances.
	 */
	static long noofTrapsProcessed = 0;
	static boolean startCounter = false;
}
