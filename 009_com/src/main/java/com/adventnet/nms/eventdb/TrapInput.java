/*
 * Queues raw trap datagrams from the registered ports and turns each one into an event on its own
 * thread. The socket listener calls receivedData, which appends to a bounded FIFO, and run drains
 * that FIFO in order. For each entry, getSnmpPDU decodes the message, using the inform security
 * provider for the inform port and the shared provider for every other port, and
 * checkForAuthentication may reject it or queue an inform acknowledgement. callback then applies
 * drop rules, validity checks, filters, and either the first matching parser or a default event,
 * and addEvent holds each event back while the event manager's input queue is over its limit. Port
 * registrations are kept as a comma-separated portString and are updated by comparing old and new
 * port sets.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.eventdb.trapstore.TrapPDUDecode;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.sas.ProtocolDataUnit;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Receives trap datagrams, converts them into SnmpPDUs and turns them
 * into events through the configured trap filters and trap parsers.
 */

class TrapInput extends Thread implements SocketListener {
    
    /**
     * When false, cleanUp clears processFurther so run stops at once; when true, run keeps
     * draining queued datagrams after the notifier closes.
     */
    private boolean gracefulShutDown = false;
    /**
     * Loop guard for run; only cleanUp clears it, and only in non-graceful mode.
     */
    private boolean processFurther = true;
    /**
     * Security provider used to decode datagrams arriving on any local port other than informport.
     */
    private static SecurityProvider sp = PureServerUtils.getSnmpTarget().getSecurityProvider();

    /**
     * Applied to every PDU right after message decoding in getSnmpPDU.
     */
    TrapPDUDecode decoder = new TrapPDUDecode();
    private CommonTrapNotifier ctn;
    /**
     * Ordered list of parsers; callback uses the first one whose matchTrap accepts the PDU.
     */
    private Vector trapParsers = new Vector ();
    /**
     * Filters tried in order for every trap before any parser; setTrapFilters replaces the whole
     * list.
     */
    private Vector filterList = new Vector ();
    /**
     * Comma-separated port list such as "162,1162"; an empty string means no trap ports are
     * registered.
     */
    private String portString = "";			// No i18n

    private MoTrapRelMaintainer moTrapRel = null;
    private TrapConfReader treader = null;
    private boolean transientPDU = false;
    private boolean dropTrapWhileUnmanaged = false;

    /**
     * FIFO between receivedData (producer) and run (consumer); it is also the monitor used to wake
     * run.
     */
    private Vector trapVector = new Vector ();
    
    private CommonTrapInput cti = null;
    private static SnmpTarget target;
    /** for snmpv3 **/
    private int informport = 0 ;
    /**
     * When set, v1 and v3 PDUs whose command is -90 are queued for acknowledgement in
     * checkForAuthentication.
     */
    static boolean needInformAck = false;
    /**
     * When set, version 3 PDUs from non-inform ports must pass USM authentication or they are
     * dropped.
     */
    static boolean v3Auth = false;
    private DatagramSocket informSocket = null;
    private DatagramSocket randomInformSocket = null;
    /**
     * Ensures the acknowledgement Runnable r is built only once, on the first inform, and then
     * reused for every later schedule.
     */
    private boolean ifFirstRequest = true;
    /**
     * Inform PDU copies waiting for sendAcknowledgement; filled by the run thread and drained by
     * the scheduled task.
     */
    private Vector informMsg = new Vector();
    /**
     * Every trap PDU that passes filtering is handed to notify, which reaches
     * EventMgr.trapforwarder through the observer registered in initialize.
     */
    private com.adventnet.nms.store.Notifier trapNotifier;
    // Constructor
    TrapInput (String portString, boolean transientPDU, boolean dropTrapWhileUnmanaged, boolean graceShutDown){
    	/*
	 * Calling super to set the threadname as TRAPINPUT.
	*/
    	super("TRAPINPUT");				// No i18n
		this.portString = portString;
		this.transientPDU = transientPDU;
		this.dropTrapWhileUnmanaged = dropTrapWhileUnmanaged;
		this.gracefulShutDown = graceShutDown;
        
		// initialize runs before start because run depends on ctn, which initialize creates; the
		// thread is already running when the constructor returns.
		initialize();
		start();
    }
    
    private void initialize(){
		trapNotifier = new com.adventnet.nms.store.Notifier();
    	// The forwarder is registered before any trap can arrive, so no notified PDU is missed.
    	trapNotifier.addObserver(EventMgr.trapforwarder);
	moTrapRel = new MoTrapRelMaintainer ();
	
	treader = new TrapConfReader ();
	
	try{
	    // If loading throws, filterList keeps its empty initial Vector and every trap goes
	    // straight to the parsers.
	    filterList = treader.getTheTrapFilters(PureUtils.rootDir+"conf/trap.filters");
	}
	catch(Exception ioExp){
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while loading TrapFilters ")+"",ioExp);
	}
	
	cti = new CommonTrapInput();
	try {
	    // If loading throws, trapParsers keeps its empty initial Vector, so every trap gets a
	    // default event.
	    setTrapParsers(cti.loadParsers(PureUtils.rootDir+"conf/trap.parsers"));
	}catch(Exception ioExpp){
	    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while loading TrapParsers ")+"",ioExpp);
	}
	
	this.ctn = new CommonTrapNotifier ();
	// The shutdown mode is passed to the notifier before it starts.
	ctn.setGraceShutDown(gracefulShutDown);
	ctn.start();
	
	// Registration happens last, once filters, parsers and the started notifier are in place.
	registerForTraps ();
	}
	
	SecurityProvider spp = null;
    /**
     * Stores the provider used to decode datagrams on this port and records the port as
     * informport; the notifier receives the daemon class name as the handler for that port.
     */
    public void registerForInforms(int port,SecurityProvider spp1){
    	this.spp = spp1;
                String handler = "com.adventnet.nms.eventdb.SnmpV3InformDaemon";// No I18n
                this.informport = port ;
		ctn.registerForInform(port,this,handler);
	}
    
    // register for traps
    void registerForTraps () {
		// These will register with the socket listener
		if(!portString.trim().equals("")) 
			ctn.registerForTraps(getPortArray(portString),this);
    }
    
    // de-register for traps
    void deRegisterForTraps(){
		// These will deregister with the socket listener
		ctn.deRegisterForTraps(getPortArray(portString),this);
    }
    

    MoTrapRelMaintainer getMoTrapRelMaintainer () {
        return moTrapRel;
    }			
    
    public void run () {
		// The loop continues while the notifier is alive or entries remain, so in graceful mode
		// queued datagrams are still processed after ctn closes; clearing processFurther ends it
		// immediately.
		while ((ctn.alive() || trapVector.size() > 0) && processFurther) {
	    if( trapVector.size() > 0 ){
			// Removing index 0 keeps arrival order.
			ProtocolDataUnit ppdu = (ProtocolDataUnit) trapVector.remove(0) ;
			if( ppdu != null ){
				// Null when decoding or v3 authentication fails; the datagram is then dropped
				// without further processing.
				SnmpPDU pdu = getSnmpPDU(ppdu) ;
				if( pdu != null ){
                            callback(pdu);
                	}
            }
        }else {
	        try {
				synchronized (trapVector){
					// The bounded 10 second wait lets the loop recheck ctn.alive() even when no
					// notifyAll arrives.
					trapVector.wait(10000);
		    	}
	    	} catch (InterruptedException inte){
	    	}
	    }
    }
    }
	/**
	 * Monitor used only for the timed sleep in receivedData; nothing in this class notifies it, so
	 * each wait lasts its full 25 ms unless interrupted.
	 */
	private static Integer syncInt = new Integer (1);


	/**
	 * Acknowledgement task built once in checkForAuthentication and rescheduled for each inform.
	 */
	private Runnable r ;
/**
 * This callback method will be called when there is any new
 * trap coming from the device. The received data is queued
 * and later converted and parsed into events by this thread.
 *
 * @param pdu the received trap datagram
 */
	public void receivedData(ProtocolDataUnit pdu) {
    	// Back-pressure: the listener's calling thread polls every 25 ms until run has drained the
    	// queue to 250 or fewer entries, so a trap burst slows the listener instead of growing the
    	// queue without limit.
    	while(trapVector.size() > 250){// Wait while the queue holds more than 250 entries
    		try {
    			synchronized (syncInt){
    				syncInt.wait(25);
    			}
    		} catch (InterruptedException inte) {
    		}
		}
		trapVector.addElement(pdu);
		// notifyAll must hold the trapVector monitor; it wakes run from its 10 second wait.
		synchronized (trapVector) {
			trapVector.notifyAll(); 
		}
	}

    CommonTrapNotifier getCommonTrapNotifier (){
	return this.ctn ;
    }
    /**
     * Returns null when no ports are configured; otherwise the parsed port list.
     */
    int[] getPortArray() {
		//It is the caller's responsibility to instansiate and release portArray.
		if(portString.trim().equals(""))
			return null;
		return getPortArray(portString);
    }
    
    String getPortString () {
		return portString;
    }
    
    /**
     * A null argument is ignored and a blank one deregisters every port. Otherwise only the
     * differences are applied: for old "162,1162" and new "1162,2000", port 162 is deregistered,
     * 2000 is registered, and 1162 is left untouched.
     */
    void checkAndRegister(String portStr){
		if(portStr == null) {
	    	return ;
		}
		if(portStr.trim().equals("")) {	
	    	// Deregister all
	    	ctn.deRegister(this) ;
	    	portString = "";
	    	return ;
		} 
		int [] oldarray = getPortArray(portString);
		int [] newarray = getPortArray(portStr);
		// With no ports registered yet, every new port is registered.
		if(oldarray == null) {
		    ctn.registerForTraps(newarray,this);
	    }
		else{
			Vector toDeRegister = checkForPort(oldarray,newarray);
			Vector toRegister = checkForPort(newarray,oldarray);
			int [] portArr = null;
			if(toDeRegister.size() > 0) {
                portArr = getPortArray(toDeRegister);
	    		ctn.deRegisterForTraps(portArr,this);
			}
			if(toRegister.size() > 0) {
                portArr = getPortArray(toRegister);
	    		ctn.registerForTraps(portArr,this);
			}
		}
		// The input text is stored as given, so later diffs are computed against it.
		portString = portStr;
    }

    /**
     * Only rewrites portString and does not register with the notifier. When registering, new
     * ports are appended: "162" with [162,2000] becomes "162,2000". When removing, only the
     * remaining old ports are kept: "162,2000" with [2000] becomes "162". A null or empty array
     * changes nothing.
     */
    void updatePortString(int [] newPortArray, boolean register) {
		if(newPortArray == null || newPortArray.length == 0) {
		    return;
		}
		int [] oldPortArray = getPortArray(portString);
		if (register) {
	    	Vector toRegister = checkForPort(newPortArray,oldPortArray);
	    	for (int i=0;i<toRegister.size();i++) {
				if(portString.equals("")) {
					// No i18n
			    	portString += (String)toRegister.elementAt(i);
				} else {
					// No i18n
					portString += "," + (String) toRegister.elementAt(i);
				}
	    	}
		} 
		else {
			if (oldPortArray == null) {
				return;
			}
			// Old ports not present in the array are kept, and the string is rebuilt from them.
			Vector tempVector = checkForPort(oldPortArray,newPortArray);
	    	portString = "";	
	    	for (int i=0;i<tempVector.size();i++) {
				if(portString.equals("")) {
					// No i18n
			    	portString += (String)tempVector.elementAt(i);
				} else {
					// No i18n
					portString += "," + (String) tempVector.elementAt(i);
				}
	    	}
		}
    }
    
    /**
     * Returns, as decimal strings, the elements of array1 that are missing from array2, in array1
     * order; duplicates in array1 are kept, and a null array2 returns every element.
     */
    private Vector checkForPort(int[] array1, int[] array2) {
		Vector returnVector = new Vector();
		boolean contains = false;
		for(int i=0;i<array1.length;i++) {
	    	contains = false;
	    	if(array2 != null) {
				for(int j=0;j<array2.length;j++) {
			    	if(array1[i] == array2[j]) {
						contains = true;
						break;
			    	}
				}
	    	}
	    	if(!contains) {
				returnVector.addElement(String.valueOf(array1[i]));
	    	}
		}
		return returnVector;
    }
    
    
    /**
     * Each token is trimmed, and tokens that fail to parse are logged and skipped, so "162,
     * abc,1162" yields [162,1162]. A blank string returns null rather than an empty array.
     */
    int[] getPortArray (String portStr) {
		if(portStr.trim().equals("")) {
	    	return null;
		}
		StringTokenizer st = new StringTokenizer(portStr,",");
		int tokens = st.countTokens();
		Vector tempVector = new Vector();
		int tempInt;
		String tempStr;
		for(int i=0;i<tokens;++i) {
	    	tempStr = (String) st.nextElement();
	    	try {
				tempInt = Integer.parseInt(tempStr.trim());
				tempVector.addElement(new Integer(tempInt));
	    	} catch (NumberFormatException nume) {
				// No i18n
				NmsLogMgr.EVENTERR.fail(CommonUtilCarrier.getInstance().GetString("Invalid Integer value, ")+tempStr+
		    	CommonUtilCarrier.getInstance().GetString(" for port in TrapInput. ") + nume,nume); 
			}
		}
	
		int [] port = new int[tempVector.size()];
		for(int i=0;i<port.length;i++) {
	    	port[i] = ((Integer)tempVector.elementAt(i)).intValue();
		}
		return port;
    }
    
    /**
     * Expects decimal strings such as those produced by checkForPort; any other element makes
     * parseInt throw.
     */
    private int [] getPortArray(Vector vector) {
        int [] portArr = new int[vector.size()];
		for(int i=0;i<portArr.length;i++) {
	    	portArr[i] = Integer.parseInt((String)vector.elementAt(i));
		}
	return portArr;
    }
    
    void cleanUp(){
		// Closing the notifier makes ctn.alive() false, which lets run exit once the queue is
		// empty.
		ctn.close();
		if ( SnmpV3InformDaemon.api != null ){
			SnmpV3InformDaemon.api.close();
		}
		if(!gracefulShutDown){
	    	processFurther = false;
		}
		if(randomInformSocket != null){
			randomInformSocket.close();
		}
		
		// Wakes run from its timed wait so it rechecks the loop condition now instead of after up
		// to 10 seconds.
		synchronized (trapVector){
			trapVector.notifyAll();
		}
		try{
		    // Waits for run to finish before logging that the receiving thread has stopped.
		    join();
		} catch(Exception ex){
		}
        NmsLogMgr.EVENTUSER.log(CommonUtilCarrier.getInstance().GetString("Trap Receiving Thread has been successfully Shut Down"), 1);
    }
    
    /**
     * For v2c/v3 PDUs, variable 1 must be an OID; otherwise the trap is logged and rejected. v1
     * PDUs always pass.
     */
    private boolean checkForTrapValidity(SnmpPDU pdu) {
        if (Parsers.isSnmpV2_V3(pdu)) {
            SnmpVar var = pdu.getVariable(1);
            if (!(var instanceof SnmpOID)){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid V2c/V3trap PDU received. Dropping trap ")+pdu.printVarBinds());
                return false;
            }
	    }
	    return true;
	}

    /**
     * Returns false only for a PDU whose command is not one of the three trap or inform values;
     * dropped, filtered and failed traps all return true. Filters run first: a null result drops
     * the trap, an Event is delivered directly without any parser, and an SnmpPDU replaces pdu for
     * later filters and for the parsers.
     */
    private boolean callback(SnmpPDU pdu) {
		if(moTrapRel.dropTheTrapPDU (pdu))
		    	return true;
		if (checkForTrapValidity(pdu)==false) return true;
		
		try { 
			Object filterObj = null;
		    boolean trapFilterMatched = false;
			for(int j=0; j<filterList.size() ; j++) {
		        TrapFilterHolder filterHolder = (TrapFilterHolder) filterList.elementAt(j);
		        if(filterHolder != null && filterHolder.matchTrap(pdu)) {
		            trapFilterMatched = true;
		    		filterObj =filterHolder.parseTrapPdu(pdu);
		    		if(filterObj == null)return true;
			    	else if (filterObj instanceof Event) {
						Event tempEvent = (Event)filterObj;
						if(!checkForDroppingEvent(tempEvent))
		    				return true;
						// noofTrapsProcessed is counted only while startCounter is set; both are
						// static and shared.
						if(startCounter) {
		    				noofTrapsProcessed++;
						}
		    		    if(trapNotifier != null)
		    		    {
	 			    	   trapNotifier.notify(pdu);
	 			        }	 
				    	if (transientPDU) {
							tempEvent.setSnmpPDU(pdu);
				    	}
						addEvent(tempEvent);
						return true;
			        }
			    	else if (filterObj instanceof SnmpPDU){
			    		pdu = (SnmpPDU) filterObj;
		            }
		       }
		    }
		    if(filterObj == null && trapFilterMatched) {
				return true;
		    }
			// trap and inform PDU types
			if(pdu.getCommand() == -89 ||
					pdu.getCommand() == -92 ||
					pdu.getCommand() == -90) {
			    if(startCounter) {
					noofTrapsProcessed++;
			    }
			    if(trapNotifier != null)
			    {
	 			    trapNotifier.notify(pdu);
	 		   } 
				Event event = new Event();
				// The timestamp records when the event was built; a parser may return a different
				// Event object.
				event.setTime(System.currentTimeMillis());    // No i18n        		
				//Convert SnmpPDU object to Event
				boolean parsed = false;
				// The first parser in vector order whose matchTrap accepts the PDU wins, so
				// earlier entries take priority.
				for ( Enumeration e=trapParsers.elements(); e.hasMoreElements();){
					TrapParser tp = (TrapParser)e.nextElement();
					if( tp.matchTrap(pdu)){
						event = tp.parseTrap(event, pdu);
						parsed = true;
						break;
					}
				}
				if(!parsed){
					event = createDefaultEvent(event, pdu);
				}
				// A null event from parseTrap, or an unmanaged source when dropping is enabled,
				// discards the trap here.
				if(!checkForDroppingEvent(event))
					return true;
				// The PDU is attached to the event only in transient-PDU mode.
				if(transientPDU) {
					event.setSnmpPDU(pdu);
				}
				addEvent(event);
			} else {
				// No i18n
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Non trap PDU received."));
				return false;
			}
		} catch(Exception ex) {
	    	// Any exception in filtering or parsing is logged with the PDU's details, and the trap
	    	// is dropped.
	    	printException(ex,pdu);
	    	return true;
		}
        return true;
    }

    /**
     * Uses the topology implementation's name handling when one is set; otherwise the dotted
     * address.
     */
    static String doDNSmod(InetAddress ipaddress) {
		if(EventMgr.getEventToTopoImpl() != null) {
			return EventMgr.getEventToTopoImpl().doDNSmod(ipaddress);
		}
        return ipaddress.getHostAddress();
    }
    
    static String doDNSmod(String ipaddressStr) {
		if(EventMgr.getEventToTopoImpl() != null) {
	    	return EventMgr.getEventToTopoImpl().doDNSmod(ipaddressStr);
		}
	    return ipaddressStr;
    }

    Vector getTrapParsers() {
        return trapParsers;
    }
    
    Vector getTrapFilters() {
        return filterList;
    }
    
    /**
     * A filter whose name matches an existing entry replaces it at the same position, keeping its
     * place in the filter order; otherwise it is appended.
     */
    private void checkForFilterName(TrapFilterHolder holder) {
        String filterName = holder.getFilterName();
        for (int i=0;i<filterList.size();i++) {
            if(filterName.equals(((TrapFilterHolder)filterList.elementAt(i)).getFilterName())) {
                filterList.setElementAt(holder,i);
                NmsLogMgr.EVENTUSER.log(CommonUtilCarrier.getInstance().GetString("TrapFilterName already exists replacing Trap Filter ")+holder.getFilterName(), 2);
                return;
            }
        }
        filterList.addElement(holder);
    }

    void addTrapFilter(TrapFilterHolder holder) {
        // An unnamed filter gets a generated default name and is appended without a duplicate
        // check.
        if(holder.getFilterName() == null) {
        	holder.setFilterName(treader.getDefaultTrapFilterName());
            filterList.addElement(holder);
            NmsLogMgr.EVENTUSER.log(CommonUtilCarrier.getInstance().GetString("TrapFilterName is not specified.  Generating Default Name  ")+holder.getFilterName(), 2);
        } else {
            checkForFilterName(holder);
        }
    }

    void setTrapFilters(Vector filters) {
        if (filters != null)
            filterList = filters;
    }
    
    private synchronized void doWait() {
		try {
		    wait(1000);
		} catch(InterruptedException ex) {
		}
    }
    
    void setTrapParsers(Vector parsers) {
		trapParsers = parsers;
	}

	void setParser(TrapParser tp) {
		updateParsers(tp);
	}

	/**
	 * A parser with a null or blank name is rejected with a log entry. A parser whose name matches
	 * an existing one replaces it in place, keeping its priority; otherwise it is appended last
	 * and is tried after every existing parser.
	 */
	private void updateParsers(TrapParser parser) {
		String parserName = parser.getTrapParserName();
		if (parserName == null || parserName.trim().equals("")) { //  for empty string
			NmsLogMgr.EVENTERR.fail("Warning : TrapParser added without 'name' field.  Please specify valid Parser name.",null);
			return;
		}
		if (trapParsers.size() != 0) {
			for(int i=0;i<trapParsers.size();i++) {
				TrapParser tp = (TrapParser) trapParsers.elementAt(i);
				if( tp!= null ) {
					if(parserName.equals(tp.getTrapParserName())) {
						trapParsers.setElementAt(parser,i);
						return;
					}
				}
			}
    	}
		trapParsers.addElement(parser);
	}
        
    Event addUserProperty(Event event, SnmpPDU pdu) {
        // Version 0 (v1) events get the generic type, specific type and enterprise OID; any other
        // version gets the OID held in variable 1.
        if(pdu.getVersion()==0){
            event.setUserProperty("GT", String.valueOf(pdu.getTrapType()));  //No i18n
            event.setUserProperty("ST", String.valueOf(pdu.getSpecificType()));  //No i18n
            event.setUserProperty("enterprise", TrapParser.getOIDString(pdu.getEnterprise()) ); //No i18n
        }else{
            event.setUserProperty("trapOid", TrapParser.getOIDString(pdu.getVariable(1)));
        }
        return event;
    }
    
    /**
     * Returns false, meaning drop, for a null event or, when dropTrapWhileUnmanaged is set, for a
     * source the topology reports as unmanaged; returns true when the event should be kept.
     */
    private boolean checkForDroppingEvent(Event event) {
		if(event == null) {
			return false;
		}
		if(dropTrapWhileUnmanaged) {
		    String fobj  =  event.getSource();
		    if(EventMgr.getEventToTopoImpl() != null && EventMgr.getEventToTopoImpl().isNodeUnmanaged(fobj)) {
		    	return false;
			} else {
			    return true;
			}
		}
		return true;
    }
    
    private void addEvent(Event event){
	// Blocks this thread, polling once a second, while the event manager's input queue is over its
	// limit, unless shutdown has begun; this back-pressure propagates to receivedData.
	while(!EventMgr.emgr.shutDownFlag && EventMgr.emgr.is_inQ_SizeBeyondLimit()) {
	    try {
		synchronized (EventMgr.emgr.addWaitObject) {
		    EventMgr.emgr.addWaitObject.wait(1000);
		}
	    } catch (InterruptedException inte) {
	    }
	}
	EventMgr.emgr.addEvent(event);
    }
    private Event createDefaultEvent (Event event,SnmpPDU pdu){
    	// Relies on getSnmpPDU having set UDP options with the sender's address.
    	UDPProtocolOptions opt  =  (UDPProtocolOptions)pdu.getProtocolOptions();
		String remoteHost = opt.getRemoteHost();
		event.setCategory("Info Events");
		StringBuffer s = new StringBuffer();
		// Renders every variable binding into s for the event text.
		Parsers.allVarBinds(pdu.getVariableBindings(),s,true,true);
		if( pdu.getVersion() == 0 ){
		    String agentAddress = pdu.getAgentAddr();
		    event.setSource( doDNSmod(agentAddress));
		    // When the v1 agent address equals the UDP sender, node and source are the same name;
		    // otherwise the node is the sender, so relayed traps keep both addresses.
		    if(agentAddress.equals(remoteHost)){
				event.setNode(event.getSource());
		    }else{
				event.setNode(doDNSmod(remoteHost));
			}
			// No i18n
		    event.setText(NmsUtil.GetString("No Trap Parser defined for received trap:")+" Enterprise: "+
		    TrapParser.getOIDString(pdu.getEnterprise())+" Generic Type: "+
		    pdu.getTrapType()+" Specific Type: "+
		    pdu.getSpecificType()+" Variable Bindings: "+s.toString());
		}else{
		    event.setText(NmsUtil.GetString("No Trap Parser defined for received trap:")+" TrapOid : "+
		    TrapParser.getOIDString(pdu.getVariable(1))+" Variable Bindings: "+s.toString());
		    String agentAddress = pdu.getAgentAddr();
		    // Without an agent address, both source and node come from the UDP sender.
		    if(agentAddress != null){
				event.setSource(doDNSmod(agentAddress));
				if(agentAddress.equals(remoteHost)){
			    	event.setNode(event.getSource());
				}else{
			    	event.setNode(doDNSmod(remoteHost));
				}
		    }else{
				event.setSource(doDNSmod(remoteHost));
				event.setNode(event.getSource());
		    }
		}
		// Entity mirrors the source, and severity is always the Info level.
		event.setEntity(event.getSource());
		event.setSeverity(SeverityInfo.getInstance().getInfo());
		return event;
    }
    
    void saveTrapPortToFile(String fileName) {
    	treader.saveTrapPortToFile (fileName,portString);
    }
    
    void saveParsers(String file,String passwd) throws IOException {
		treader.saveParsers(file,passwd,trapParsers);
    }
    TrapConfReader getTrapConfReader() {
		return treader;
    }
    
    void setDropTrapWhileUnmanaged(boolean bool) {
		dropTrapWhileUnmanaged = bool;
    }
    
    /**
     * Decodes the datagram with the provider chosen by local port, then attaches the sender's
     * address, sender port and local port as UDP options for later steps. Authentication and
     * inform handling are skipped for the inform port. Any exception is logged and null is
     * returned, so the caller drops the datagram.
     */
    private SnmpPDU getSnmpPDU(ProtocolDataUnit ppdu){
    	
    	SnmpPDU pdu = null;
    	SnmpMessage msg = null ;
    	try {
    		
    		if( ppdu.getLocalPort() == informport ){
    			msg = new Snmp3Message(ppdu.getData(),spp);
    		}else{
    			msg = new Snmp3Message(ppdu.getData(),sp);
    		}
    		
			pdu = msg.getPDU();
			decoder.decode(pdu);
			UDPProtocolOptions opt = new UDPProtocolOptions ();
			opt.setRemoteHost(ppdu.getHostAddress());
			opt.setRemotePort(ppdu.getRemotePort()) ;
			opt.setLocalPort(ppdu.getLocalPort()) ;
			pdu.setProtocolOptions(opt);
			if(ppdu.getLocalPort() !=  informport){
				pdu = checkForAuthentication(pdu,msg);
			}
			return pdu;
		} catch(Exception e){
			NmsLogMgr.EVENTERR.fail(CommonUtilCarrier.getInstance().GetString("Exception caught in TrapInput " +
					          "while converting the received trap into SnmpPDU object. ")+e,null);
		} 
		return null;
    }
    
		private SnmpPDU checkForAuthentication(SnmpPDU pdu, SnmpMessage msg){
			//Checking for authentication
			if( v3Auth ){
				// Only version 3 PDUs are authenticated; a negative status from the USM entry
				// drops the trap by returning null.
				if (pdu.getVersion() == 3) {
					USMUserEntry user_entry =
			    	(USMUserEntry)((Snmp3Message) msg).getSecurity();
			    	int status = user_entry.authenticateReceivedMessage
				    	((Snmp3Message)msg, null);
		    		if (status < 0){	
						NmsLogMgr.EVENTUSER.log(CommonUtilCarrier.getInstance().GetString("Authentication failed for the received trap"),2);
			    		return null;
			    	}		
				}
			}
			// Sending acknowldgement to inform if necessary
			if(needInformAck) {
				// Informs of version 3 or 1 with command -90 are queued; each one schedules r
				// immediately, and one run of r drains the whole queue, so later runs may find it
				// empty.
				if((pdu.getVersion() == 3 || pdu.getVersion() == 1) 
			    		&& (pdu.getCommand() == -90)) {
				    informMsg.addElement(pdu.copy());
				    if(ifFirstRequest) {
		    		r = new Runnable () {
							public void run () {
			    			sendAcknowledgement();
							}
		    			};
			    		ifFirstRequest = false;
					}
					//Schedule into Fault scheduler with no time delay
		    		EventMgr.faultScheduler.scheduleTask(r, System.currentTimeMillis()+0);
				}
			}
			return pdu ;
		}
		private void printException(Exception ex ,SnmpPDU pdu) {
			UDPProtocolOptions opt  =  (UDPProtocolOptions)pdu.getProtocolOptions();
			String remoteHost = opt.getRemoteHost();
			try {
				int version = pdu.getVersion();
				if(version == 0) {// version1
					String enterpriseString = null;
			    	if(pdu.getEnterprise() != null) {
			    		enterpriseString = pdu.getEnterprise().toString();
					}
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Trap Processing failed for v1 trap.  Enterprise : ")+enterpriseString);
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("GT: ")+pdu.getTrapType()+CommonUtilCarrier.getInstance().GetString(" ST: ")+pdu.getSpecificType());
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Agent: ")+pdu.getAgentAddr());
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Varbinds: ")+pdu.printVarBinds());
	   	 		} else if((version == 1) || (version == 3)) {
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Trap Processing for v2 / v2c trap failed : ")+pdu.getVariable(1));
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Agent: ")+remoteHost);
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Varbinds: ")+pdu.printVarBinds());
				} else {
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Trap Processing failed for trap version other than v1, v2, v2c, V3 trap : "));
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Version: ")+version);
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Agent: ")+remoteHost);
			    	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Varbinds: ")+pdu.printVarBinds());
				}
				ex.printStackTrace();
			} catch (Exception ex2) {
	    		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString(" PDU Processing failed. PDU Version : "+pdu.getVersion()+" : ")+ex2);
	    		ex2.printStackTrace();
			} catch (Error ex3) {
	    		ex3.printStackTrace();
			}
		}	
		
		/**
		 * Drains informMsg. Each PDU's command is changed to the response value, the PDU is
		 * encoded, and it is sent to the sender's address and port. The reply uses the trap store
		 * socket bound to the inform's local port when one exists; otherwise it uses one
		 * random-port socket, created on first need and closed in cleanUp. An IOException for one
		 * PDU, including an unresolvable host, is logged and the loop moves on to the next.
		 */
		private void sendAcknowledgement() {
			if(informMsg.size() > 0) {
		    	while(informMsg.size() > 0) {
					try{
				     	SnmpPDU pdu = (SnmpPDU)informMsg.remove(0);
					 	UDPProtocolOptions opt = (UDPProtocolOptions)pdu.getProtocolOptions();
					 	InetAddress address = InetAddress.getByName(opt.getRemoteHost());
					 	int port = opt.getRemotePort();
					 	int localPort = opt.getLocalPort();
					 	// response PDU type
					 	pdu.setCommand((byte)-94);
					 	pdu.getEncodedLength(null);
					 	byte[] array = pdu.getData();
					 	try{
							informSocket = ctn.getTrapStoreSocket(localPort);
							if( (informSocket == null) && (randomInformSocket == null ) ){
								randomInformSocket = new DatagramSocket();
							}
					 	} catch (SocketException e){
							// No i18n
					    	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Socket Exception in sendAcknowledgement")+e,null);
						}
					 	
					 	if(address != null ){
					 		if( informSocket != null ){
					 			informSocket.send(new DatagramPacket(array,array.length,address,port));
					 		}else if ( randomInformSocket != null ){
					 			randomInformSocket.send(new DatagramPacket(array,array.length,address,port));
					 		}
					 	}
					} catch (java.io.IOException e) {
			    		NmsLogMgr.EVENTERR.fail(CommonUtilCarrier.getInstance().GetString("Error in sending Acknowledgement to Agent. IOException is occured"),null);
					}
				}
			}
		}
	/**
	 * Each call creates a new SnmpTarget and replaces the static reference, so cleanSnmpTarget
	 * releases only the most recent one.
	 */
	static SnmpTarget getSnmpTarget(){
		target = new SnmpTarget();
		return target;
	}
	
  	void cleanSnmpTarget(){
	    	if ( target != null ){
				target.releaseResources();
				target = null;
			}
		}
	
	void setTransientPduFlag(boolean transientPDU){
	    this.transientPDU = transientPDU;
	}
	boolean getTransientPduFlag(){
	    return this.transientPDU;
	    }
	
	boolean getDropTrapWhileUnmanaged(){
	    return dropTrapWhileUnmanaged;
	}
	
	/**
	 * Also pushes the flag to the notifier so both follow the same shutdown mode.
	 */
	void setGracefulShutDown(boolean flag){
	    this.gracefulShutDown = flag;
	    ctn.setGraceShutDown(gracefulShutDown);
	}

	boolean getGracefulShutDown(){
		return this.gracefulShutDown;
	}

	/**
	 * Replaces the queue with a new empty Vector, discarding any datagrams that were waiting.
	 */
	void clearTrapVector(){
	    synchronized(trapVector){
		trapVector = new Vector();
	    }
	}
	/**
	 * Static counter shared by all instances; callback increments it only while startCounter is
	 * true.
	 */
	static long noofTrapsProcessed = 0;
	static boolean startCounter = false;
}
