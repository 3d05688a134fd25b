/*
 * Serves one client connection of the event module over a shared main socket session. Each
 * incoming frame is unwrapped to a request type and dispatched in receiveTheData. A branch first
 * checks the user's permission for the operation, then either sends back current configuration
 * (event filters, notifiers, event and trap parsers, trap filters), replaces and saves that
 * configuration, or writes client event data to files under dir. Replies are built with
 * DataOutputStream and leave in one of two ways: through mainSessionSend, which wraps them with
 * the listener id, or straight through the generic session for type-1000 runtime requests. The
 * per-session fields dir, eventcmd and the isAuthorised flags are shared by the request branches
 * and the reply builders, and the constructor's registration under EVENTID has to happen before
 * anything else.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One instance is bound to one MainSocketSessionBE, the one passed to the constructor, and every
 * reply this class builds goes out through that session.
 */
class EventSessionBE implements SocketSessionConnectionBE, EventConstants {
	/**
	 * Copied into each EventCommand that a print request starts.
	 */
	boolean DEBUG=false;
	static String password="public";
	boolean authorized=true;
    /**
     * Static, so all sessions share it. When it is null, print requests (type 22) are refused with
     * an error. Otherwise it is the command that EventCommand runs.
     */
    static String printCommand=null;
    EventFilter filter=null;
    /**
     * Directory below PureUtils.rootDir where saved, appended and printed data is written. Null
     * disables saving and printing. An empty string makes saveFile, appendFile and
     * checkIfFileExists use the filename exactly as given.
     */
    public String dir=null;
    /**
     * The print command thread for this session. A new one is refused while this one isAlive.
     * Types 12, 4, unknown types and I/O failures stop it, and only type 12 clears the reference.
     */
    EventCommand eventcmd=null;
	/**
	 * Used both to register with the main session and as the id on every send this class makes.
	 */
	static String EVENTID="EVENT_CLIENT";
	/**
	 * Leading int that error() writes before the message text.
	 */
	static int ERROR=89;
        /**
         * These three flags are set true only after the matching "Get" authorization passes, and
         * nothing in this class resets them. sendFilters, sendNotifiers, sendParsers and sendTI
         * write them into their replies.
         */
        private boolean isAuthorised_EAS_FIL=false;
        private boolean isAuthorised_EAS_PAR=false;
        private boolean isAuthorised_TI=false;
	private MainSocketSessionBE mainSession; 
	/**
	 * Registers this instance with the main session under EVENTID.
	 */
	public EventSessionBE (MainSocketSessionBE mss){
		mainSession = mss;
		mainSession.registerForResponses(this, EVENTID);
	}
	/**
	 * Reads a leading int. The value 1000 marks a runtime request, and the rest of the stream goes
	 * straight to receiveTheData with no listener id. Any other value is the byte length of a
	 * serialized Hashtable, and its "listener_id" and "data" entries go to the three-argument
	 * receive. For example, a frame that starts with the int 200 carries 200 bytes of serialized
	 * table. Any exception is logged and the frame is dropped.
	 */
	public void receive(String uid,byte[] data){
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream inp = new DataInputStream (byteStream);
		try{
			int length = inp.readInt();
			
			if(length == 1000) {
				receiveTheData(uid,1000,inp,null);
				return;
			} else {
				byte [] result = new byte[length];
				inp.readFully(result);
				// The table's shape matches what mainSessionSend builds, so both directions use
				// the same wrapping.
				Hashtable table = (Hashtable)NmsUtil.deSerializeObject(result);
				String listener_id = (String)table.get("listener_id");
				byte [] resultData = (byte [])table.get("data");
				receive(uid,resultData,listener_id);
			}
		}catch(Exception e){
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while receiving data from client ")+e, e);
		}finally{
			try{
				if(byteStream!=null){
					byteStream.close();
				}
				if(inp!=null){
					inp.close();
				}
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
	}
	/**
	 * Reads the request type int from the unwrapped payload and hands the stream on.
	 * receiveTheData catches its own IOExceptions, so the catch here mainly sees a payload too
	 * short to hold the type int. Non-IO exceptions pass through to the caller.
	 */
	public void receive(String uid,byte[] data,String listener_id){
		DataInputStream inp = null;
		try{    
			inp =  new DataInputStream (new ByteArrayInputStream(data));
			int req_type = inp.readInt();
			receiveTheData(uid,req_type,inp,listener_id);
		}catch(IOException e){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error in Fe session in EventSessionBE. Aborting Session.")+e, 1);
			NmsLogMgr.EVENTUSER.log(e.toString(), 1);
		}finally{
			try{
				if(inp!=null){
					inp.close();
				}
			}catch(IOException ioe){
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:")+ioe);
			}
		}        
	}

	/**
	 * Builds the outgoing frame: the payload and the listener id go into a Hashtable, which is
	 * serialized and prefixed with its length. A 350-byte serialized table gives a 354-byte frame.
	 * scheduleSend picks mainSession.scheduleSend over send, and every caller in this class passes
	 * false.
	 */
	public void mainSessionSend(String id, String uniqueid, byte[] data, boolean scheduleSend, String listener_id) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			Hashtable table = new Hashtable();
			// Hashtable.put throws NullPointerException for a null value, and only IOException is
			// caught here, so listener_id and data must be non-null.
			table.put("listener_id",listener_id);
			table.put("data",data);
			byte [] ser_data = NmsUtil.serializeObject(table);
			int length = ser_data.length;
			if(length > 0) { 
				dos.writeInt(length);
				dos.write(ser_data);
			}
			dos.flush();
			byte [] retData = baos.toByteArray();
			if(scheduleSend) {
				mainSession.scheduleSend(id,uniqueid,retData);
			}else {
				mainSession.send(id,uniqueid,retData);
			}
			
		}catch(IOException ioe){
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while sending data to client ")+ioe,ioe);
		}finally{
			try{
				if(baos != null){
					baos.close();
				}
				if(dos != null ){
					dos.close();
				}
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
	}
	/**
	 * Dispatches on req_type. Each branch reads its fields in the exact order the client wrote
	 * them, so a reading order cannot change without changing the client too. In every branch that
	 * checks authorization, the check comes before the payload is read and a failed check returns
	 * at once. Any IOException, including one thrown back by stdout or confirm, stops the running
	 * command and calls close().
	 */
	private void receiveTheData(String uid,int req_type, DataInputStream inp,String listener_id) {
		String dnn="";

		try {
			// Type 15 reads one string and ignores it.
			if(req_type == 15) {
				inp.readUTF();
			} else if(req_type == 24) {
				// The request id 28 in the failure reply is the same leading int that sendFilters
				// uses on success.
				if(!checkAuthorization(uid,"Get Event Filters")){
					sendAuthFailure(uid,28,"Access Denied: User is not Authorized to Get Event Filters",listener_id);
					return;			
				}
				// Set before sendFilters runs so that its reply carries true.
				isAuthorised_EAS_FIL = true;
				sendFilters(uid,listener_id);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte tempArray[] = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
				}catch(IOException ee){
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}
			} else if(req_type == 34) {
				if(!checkAuthorization(uid,"Get Event Filters")){
					sendAuthFailure(uid,28,"Access Denied: User is not Authorized to Get Event Filters",listener_id);
					return;			
				}
				isAuthorised_EAS_FIL = true;
				sendNotifiers(uid,listener_id);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte tempArray[] = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
				}catch(IOException ee){
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}
			} else if(req_type == 1000 ) {
				// A runtime request carries a module name, then an int that selects the target,
				// then an operation int. Only target 607 is handled, and all of its operations are
				// trap-filter ones by their authorization names. Replies go through
				// sendConfirmMessage, sendRuntimeAuthFailure or sendTrapFilters, so no listener id
				// is needed.
				String moduleName = inp.readUTF();
				int fileName = inp.readInt();
				if(fileName == 607) {
					int operation = inp.readInt();
					// Reload. The length-prefixed payload is read and deserialized, and the reload
					// itself goes through the trap configuration reader. Any exception, including
					// one from deserializing, goes back to the client as a runtime failure for
					// operation 503.
					if ( operation == 503 ) {
						if(!checkAuthorization(uid,"Reload Trap Filters")){
							String errString = NmsUtil.GetString("Access Denied: User is not Authorized to Reload Trap Filters");
							sendRuntimeAuthFailure(fileName,503,errString,uid);
							return;			
						}
						try {
							int len = inp.readInt();
							byte[] localdata = new byte[len];
							inp.readFully(localdata,0,len);
							NmsUtil.deSerializeVector(localdata);
							TrapInput ti = EAServerBE.emgr.getTrapInput();
							ti.getTrapConfReader().reloadTrapFilters();
							sendConfirmMessage(1000,moduleName,fileName,operation,uid);	
						} catch (Exception ee) {
							CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in reloading TrapFilter:")+ee);
							sendRuntimeAuthFailure(fileName,503,NmsUtil.GetString("Error in reloading TrapFilter:")+ee,uid);
						}
					} else if( operation == 505 ) {
						if(!checkAuthorization(uid,"Set Trap Filters" )){
							String errString = NmsUtil.GetString("Access Denied: User is not Authorized to Set Trap Filters");
							sendRuntimeAuthFailure(fileName,505,errString,uid);
							return;			
						}
						int len = inp.readInt();
						byte[] localdata = new byte[len];
						inp.readFully(localdata,0,len);
						XMLNode node = (XMLNode)CommonUtil.deSerializeObject(localdata);
						TrapInput ti = EAServerBE.emgr.getTrapInput();
						Vector tempVector = ti.getTrapConfReader().getFiltersFromNode(node);	
						if(tempVector != null) {
							ti.setTrapFilters(tempVector);
						}	
						ti.getTrapConfReader().saveFiltersToFile(PureUtils.rootDir+"conf/trap.filters",tempVector);
						sendConfirmMessage(1000,moduleName,fileName,operation,uid);	
					} else if ( operation == 504 ) {
						if(!checkAuthorization(uid,"Get Trap Filters" )){
							String errString = NmsUtil.GetString("Access Denied: User is not Authorized to Get Trap Filters");
							sendRuntimeAuthFailure(fileName,504,errString,uid);
							return;			
						}
						sendTrapFilters(uid);						
					}
				}
			} else if(req_type == 23) {
				// Failure id 27 matches the leading int that sendParsers writes on success.
				if(!checkAuthorization(uid,"Get Event Parsers")){
					sendAuthFailure(uid,27,"Access Denied: User is not Authorized to get Event Parsers",listener_id);
					return;			
				}
				isAuthorised_EAS_PAR = true;
				sendParsers(uid,listener_id);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte tempArray[] = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
				}catch(IOException ee){
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}
			}else if(req_type == 18) {
				// Failure id 19 matches the leading int that sendTI writes on success.
				if(!checkAuthorization(uid,"Get Trap Parsers")){
					sendAuthFailure(uid,19,"Access Denied: User is not Authorized to Get Trap Parsers",listener_id);
					return;			
				}
				isAuthorised_TI = true;
				sendTI(uid,listener_id);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte tempArray[] = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
				}catch(IOException ee){
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}
			}
			else if(req_type == 26) {
				// The failure here goes through error() as plain text rather than through
				// sendAuthFailure.
				if(!checkAuthorization(uid,"Set Event Filters")){
					error("Access Denied: User is not Authorized to Set Event Filters",uid,listener_id);
					return;			
				}
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);

				// Each decoded filter runs init() before the list replaces
				// EAServerBE.emgr.filters, so the manager never holds filters that have not been
				// initialized. The list is then saved to conf/event.filters and a reply with int
				// 17 is sent.
				FilterList p = new FilterList();
				p.decodeObj(localdata);

	
				Enumeration en2 = p.filters.elements();
				while(en2.hasMoreElements() == true){
					EventFilter nf = (EventFilter)en2.nextElement();
					nf.init();
				}

				EAServerBE.emgr.filters = p.filters;
				p.saveFilters(PureUtils.rootDir+"conf/event.filters","root");

				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte[] tempArray=null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
					mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
				}catch(IOException ee){
					throw ee;
				}finally{
					try{ 
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}

			}else if(req_type == 36) {
				if(!checkAuthorization(uid,"Set Event Filters")){
					error("Access Denied: User is not Authorized to Set Notifiers",uid,listener_id);
					return;			
				}
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);

				// Resets the static NotifierList.notifiers to an empty table before decoding. The
				// loop below walks whatever that static table holds after decodeObj and calls
				// init() only on values that are UserFilter instances.
				NotifierList.notifiers = new Hashtable();
				NotifierList p = new NotifierList();
				p.decodeObj(localdata);

				NotifierList.notifiers = NotifierList.notifiers;
				if(NotifierList.notifiers != null) {
					Enumeration enumerate = NotifierList.notifiers.keys();
					while(enumerate.hasMoreElements()) {
						String key = (String)enumerate.nextElement();
						Object obj = NotifierList.notifiers.get(key);
						if(obj != null && obj instanceof UserFilter) {
							UserFilter action = (UserFilter)obj;
							action.init();
						}
					}
				}
				p.saveNotifiers(PureUtils.rootDir+"conf/notifications.conf","root");

				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte[] tempArray=null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
					mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
				}catch(IOException ee){
					throw ee;
				}finally{
					try{ 
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}

			}else if(req_type == 25) {
				if(!checkAuthorization(uid,"Set Event Parsers")){
					error("Access Denied:User is not Authorized to Set Event Parsers",uid,listener_id);
					return;			
				}
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);

				// Unlike event filters, decoded parsers go into EAServerBE.emgr.parsers without
				// any init step and are then saved to conf/event.parsers.
				ParserList p = new ParserList();
				p.decodeObj(localdata);

				EAServerBE.emgr.parsers = p.parsers;
				p.saveParsers(PureUtils.rootDir+"conf/event.parsers","root");

				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte[] tempArray = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
					mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
				}catch(IOException ee){
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}

			} else if(req_type == 20) {
				if(!checkAuthorization(uid,"Set Trap Parsers")){
					error("Access Denied: User is not Authorized to Set Trap Parsers",uid,listener_id);
					return;			
				}
				// The payload is the trap port string, then a length-prefixed serialized Vector of
				// trap parsers. The parsers are always replaced and saved.
				String trapPorts = inp.readUTF();
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);
				Vector trapParser=NmsUtil.deSerializeVector(localdata);	
				TrapInput ti = EAServerBE.emgr.getTrapInput();
				ti.setTrapParsers(trapParser);
				ti.saveParsers(PureUtils.rootDir+"conf/trap.parsers","root");
				// The port steps run only when the port string changes: the manager is updated,
				// the ports are re-registered and trapport.conf is rewritten. If the incoming
				// string equals getPortString(), all three are skipped.
				if(!ti.getPortString().equals(trapPorts)){
					EAServerBE.emgr.setPortString(trapPorts);
					ti.checkAndRegister(trapPorts);
					ti.saveTrapPortToFile(PureUtils.rootDir+"conf/trapport.conf");
				}
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				byte[] tempArray = null;
				try{
					outp.writeInt(17);
					outp.flush();
					tempArray = byteStream.toByteArray();
					mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
				}catch(IOException ee){ 
					throw ee;
				}finally{
					try{
						byteStream.reset();
						byteStream.close();
						outp.close();
					} catch(IOException ioe) {
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
					}
				}

			}else if(req_type == 21) {
				// Type 21 is accepted and does nothing.
				return;
			} else if(req_type == 11) {
				// The command string is read. If a command is still running, an error names it;
				// otherwise nothing further happens.
				String command=inp.readUTF();
				if((eventcmd!=null) && (eventcmd.isAlive())){
					error("Previous command has not completed execution.Cannot execute another:"+command,uid,listener_id);
					return;
				}else{
					return;
				}
			} else if(req_type == 12) {
				// Stops the thread and its runc, then clears eventcmd so that a later print can
				// start a new command.
				if(eventcmd!=null) {
					eventcmd.stop();
					if(eventcmd.runc != null) {
						eventcmd.runc.stopCommand();
					}
					eventcmd=null;
				}
				return;
			} else if(req_type == 4) {
				// Stops the command but keeps the reference, so the next print decides by
				// eventcmd.isAlive().
				if(eventcmd!=null)
					eventcmd.stop();
				return;
			} else if(req_type == 22) {
				if(!checkAuthorization(uid,"Print Event View")){
					error("Access Denied: User is not Authorized to Print Event view",uid,listener_id);
					return;			
				}
				// Needs printCommand and dir to be set. The data is written raw (isXML false) to
				// printfile.tmp before the running-command check, so a refused print has still
				// overwritten that file.
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);
				if (localdata==null)
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);
				if(printCommand==null){
					error(NmsUtil.GetString("Server printing not configured."),uid,listener_id);
					return;
				}
				if(dir == null){
					error(NmsUtil.GetString("Cannot print events. File saving disabled on server."),uid,listener_id);
					return;
				}
				boolean worked=saveFile("printfile.tmp",localdata,false);
				if(worked){
					if((eventcmd!=null) && (eventcmd.isAlive())){
						error("Cannot execute another:"+printCommand,uid,listener_id);
						return;
					}
					// The command gets this session and the listener id. The uid is copied into a
					// new String before it is handed over.
					eventcmd = new EventCommand(printCommand,this,60,listener_id);
					eventcmd.DEBUG=DEBUG;
					eventcmd.setUID(new String(uid));
					eventcmd.start();
				}else{
					error("Error Printing Events.", uid,listener_id);
				}
			} else if((req_type == 5) || (req_type == 43)) {
				if(!checkAuthorization(uid,"Save Events To File")){
					error("Access Denied: User is not Authorized for Saving", uid,listener_id);
					return;			
				}
				// Field order: file name, a password string, an isXML flag, then the
				// length-prefixed data.
				String filename = inp.readUTF();
				String pass = inp.readUTF();
				boolean isXML = inp.readBoolean();
				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);
				if (localdata==null)
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);

				password = "root";

				// Unlike most refusals, this notice goes out through stdout rather than error().
				if(dir == null){
					stdout(NmsUtil.GetString("Cannot save event. File saving disabled on server."),uid,listener_id);
					return;
				}

				// The canonical target must lie strictly inside the canonical save directory. With
				// dir "events", the name "a.txt" resolves under rootDir/events/ and passes, while
				// "../a.txt" resolves to rootDir/a.txt and is refused.
				String p1 = new File(PureUtils.rootDir+dir).getCanonicalPath();
				String p2 = new File(PureUtils.rootDir+dir+"/"+filename).getCanonicalPath();
				if(p2.startsWith(p1+File.separator)==false){
					error("Cannot save event.Filename not valid:"+filename,uid,listener_id);
					return;
				}
				
				// Type 43 does not overwrite an existing file. It sends the name, password and
				// data back through confirm and returns without writing.
				if(req_type == 43) {
					boolean fileExist = checkIfFileExists(filename);
					if(fileExist) {
						confirm(uid,listener_id,filename,pass,localdata);
						return;
					}
				}
				boolean worked=saveFile(filename,localdata,isXML);
				if(worked){
					// For XML saves, the name in the message drops everything up to and including
					// the first "../". For example, "x/../b.xml" is reported as "b.xml". Non-XML
					// saves report dir, a separator and the name.
					if(isXML == true) {
						int index =  filename.indexOf("../");
						if ( index != -1 ) {
							filename=filename.substring(index+3);
						}						
						stdout(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaved"), new String[]{filename}), uid,listener_id);
					} else {
						stdout(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaved"), new String[]{dir+File.separator+filename}), uid,listener_id);
					}
				}else{
					if(isXML == true) {
						int index =  filename.indexOf("../");
						if ( index != -1 ) {
							filename=filename.substring(index+3);
						}
						error(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaveerr"), new String[]{filename}),uid,listener_id);
					} else {
						error(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaveerr"), new String[]{dir+File.separator+filename}),uid,listener_id);
					}
				}
			} else if(req_type == 7) {
				// The second string is read and ignored. Only the last path element of the name is
				// kept, so "sub/log.txt" becomes "log.txt" before the prefix check and the append.
				String filename = inp.readUTF();
				inp.readUTF();

				int len = inp.readInt();
				byte[] localdata = new byte[len];
				inp.readFully(localdata,0,len);
				if (localdata==null)
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);

				password = "root";

				filename = new File(PureUtils.rootDir+filename).getName();
				if(dir == null){
					stdout(NmsUtil.GetString("Cannot save event.File saving disabled on server."),uid,listener_id);
					return;
				}
				String p1 = new File(PureUtils.rootDir+dir).getAbsolutePath();
				String p2 = new File(PureUtils.rootDir+dir+"/"+filename).getAbsolutePath();
				if(p2.startsWith(p1)==false){
					error("Cannot save event.Filename not valid:"+filename,uid,listener_id);
					return;
				}
				boolean worked=appendFile(filename,localdata);
				if(worked){
					stdout("File data appended: "+dir+"/"+filename,uid,listener_id);
				}else{
					error("File data append Failed:"+dir+"/"+filename,uid,listener_id);
				}
			} else {
				// An unknown type stops any running command and is logged. No reply is sent.
				if(eventcmd!=null) {
					eventcmd.stop();
				}
				NmsLogMgr.EVENTUSER.log(MessageFormat.format(NmsUtil.GetString("In EventSessionBE - unknown type {0} received."), new String[]{req_type+""}), 1);
			}
		} catch(IOException e) {
			// close() has an empty body in this class, so all that happens here is stopping the
			// command.
			if(eventcmd != null){
				eventcmd.stop();
			}
			close();
			return;

		}
	}
	/**
	 * Reply layout: 1000, EVENTID, target, operation, 701, reason. It goes through the generic
	 * session, so it has no length prefix and no listener id, unlike mainSessionSend frames.
	 */
	private void sendRuntimeAuthFailure(int fileName,int operation,String reason,String uid) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			outp.writeInt(1000);
			outp.writeUTF(EVENTID);
			outp.writeInt(fileName);
			outp.writeInt(operation);
			outp.writeInt(701);
			outp.writeUTF(reason);
			tempArray = byteStream.toByteArray();
			((GenericSessionBE)mainSession.getGenericSession()).send(EVENTID,uid,tempArray);
		}catch(IOException e) {
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.")+e,2);
		}finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
	}
	
	/**
	 * Reply layout: id, module name, target, operation, 700, then 17. It is sent through the
	 * generic session like sendRuntimeAuthFailure.
	 */
	private void sendConfirmMessage(int id,String moduleName,int fileName,int operation,String uid) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			outp.writeInt(id);
			outp.writeUTF(moduleName);
			outp.writeInt(fileName);
			outp.writeInt(operation);
			outp.writeInt(700);
			outp.writeInt(17);
			outp.flush();
			tempArray = byteStream.toByteArray();
			((GenericSessionBE)mainSession.getGenericSession()).send(EVENTID,uid,tempArray);
		}catch(IOException e) {
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.")+e,2);
		}finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return;
	}
	/**
	 * Turns the current trap filters into an XMLNode tree through the configuration reader. It
	 * then sends the header 1000/EVENTID/607/504/700 followed by the length-prefixed serialized
	 * node. Like the other reply builders it is synchronized on this session.
	 */
	synchronized void sendTrapFilters(String uid) {
		TrapInput ti = EAServerBE.emgr.getTrapInput();
		XMLNode node = ti.getTrapConfReader().addToXMLTree(ti.getTrapFilters());
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);

		byte tempArray[] = null;
		try{
			outp.writeInt(1000);
			outp.writeUTF(EVENTID);
			outp.writeInt(607);
			outp.writeInt(504);
			outp.writeInt(700);
			byte[] arr = CommonUtil.serializeObject(node);
			outp.writeInt(arr.length);
			outp.write(arr,0,arr.length);
			outp.flush();
			tempArray = byteStream.toByteArray();
			((GenericSessionBE)mainSession.getGenericSession()).send(EVENTID,uid,tempArray);
		}catch(IOException e) {
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Trap Filter List to applet.")+e,2);
		}finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return;
	}

	/**
	 * Writes into the caller's stream: -100 when no event has the name, otherwise the length and
	 * the encoded event. Any exception is ignored, so a failure can leave a partly written record
	 * in outp.
	 */
	public void sendOneObjectProp(String objname,DataOutputStream outp){
		try{
			if(outp == null){ return;
			}
			Event evt = EAServerBE.emgr.getEvent(objname);
			if(evt == null){
				outp.writeInt(-100);
				return;
			}
			byte[] b = evt.encodeObj();
			int len = b.length;
			outp.writeInt(len);
			outp.write(b,0,len);
		}catch(Exception ioe){ }
	}

		
	/**
	 * Names with no event are skipped. The count is written first, then one length-prefixed record
	 * per event, each flushed in turn. For example, with three names and one unknown, it writes 2
	 * and two records. If no name matches, it writes -100 alone.
	 */
	public void sendTheseManyObjectProps(Vector objnames,DataOutputStream outp){
		try{
			if(outp == null){ return;
			}
			Vector v = new Vector();
			for(int i=0;i<objnames.size();i++){
				String objname = (String)objnames.elementAt(i);
				Event evt = EAServerBE.emgr.getEvent(objname);
				if(evt == null){ continue; }
				v.addElement(evt);
			}
			int num = v.size();
			if(num <= 0){
				outp.writeInt(-100);
				return;
			}
			outp.writeInt(num);

			for(Enumeration e = v.elements();e.hasMoreElements();){
				Event evt = (Event)e.nextElement();
				byte[] b = evt.encodeObj();
				int len = b.length;
				outp.writeInt(len);
				outp.write(b,0,len);
				outp.flush();
			}
		} catch(Exception ioe){ }

	}

    /**
     * Reply layout: requestId, 45, then the localized message. It is wrapped and sent with
     * mainSessionSend.
     */
    private void sendAuthFailure(String uid,int requestId,String errorString,String listener_id){
             byte[] array = null;
             ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
             DataOutputStream outp = new DataOutputStream (byteStream);
             try {
                 outp.writeInt(requestId);
                 outp.writeInt(45);
                 outp.writeUTF(NmsUtil.GetString(errorString));
                 outp.flush();
                 array = byteStream.toByteArray();
                 mainSessionSend(EVENTID,uid,array,false,listener_id);
             }catch(IOException e){
                 NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Auth Failure to applet.")+e,2);
             }finally{
                 try{
                    byteStream.reset();
                    byteStream.close();
                    outp.close();
                 } catch(IOException ioe) {
                     CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams in sendAuthFailure:  ")+ioe);
                 }
             }
    }

	/**
	 * When EAServerBE.emgr is null, the FilterList is sent with whatever filters it holds after
	 * construction. Layout: 28, 44, the filter flag, length, encoded list.
	 */
	synchronized void sendFilters(String uid,String listener_id){
		FilterList p = new FilterList();
		if(EAServerBE.emgr!=null){ 
			p.filters = EAServerBE.emgr.filters;
		}

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			outp.writeInt(28);
			outp.writeInt(44);
                        outp.writeBoolean(isAuthorised_EAS_FIL);
			byte[] b=p.encodeObj();
			int len=b.length;
			outp.writeInt(len);
			outp.write(b);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		} catch (IOException e){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Filter List to applet.")+e,2);
		} finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return;
	}

	synchronized void sendNotifiers(String uid,String listener_id){
		NotifierList p = new NotifierList();
		p.notifiers = NotifierList.notifiers;

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			// Layout: 38, 44, then the same isAuthorised_EAS_FIL flag used for filters, then the
			// length and the encoded list.
			outp.writeInt(38);
			outp.writeInt(44);
			outp.writeBoolean(isAuthorised_EAS_FIL);
			byte[] b=p.encodeObj();
			int len=b.length;
			outp.writeInt(len);
			outp.write(b);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		} catch (IOException e){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Filter List to applet.")+e,2);
		} finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return;
	}

	synchronized void sendParsers(String uid,String listener_id){
		ParserList p = new ParserList();
		if(EAServerBE.emgr!=null)
			p.parsers = EAServerBE.emgr.parsers;

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			// Layout: 27, 44, flag, length, encoded list. encodeObj runs before the flag is
			// written, but the flag still comes before the length on the wire.
			outp.writeInt(27);
			outp.writeInt(44);
			byte[] b=p.encodeObj();
                        outp.writeBoolean(isAuthorised_EAS_PAR);
			int len=b.length;
			outp.writeInt(len);
			outp.write(b);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		} catch (IOException e){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Parser List to applet.")+e,2);
		} finally {
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return;
	}
	synchronized void sendTI(String uid,String listener_id) {
		TrapInput ti = EAServerBE.emgr.getTrapInput();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte tempArray[] = null;
		try{
			// Layout: 19, 44, flag, the current port string, then the length and the serialized
			// parser Vector.
			outp.writeInt(19);
			outp.writeInt(44);
                        outp.writeBoolean(isAuthorised_TI);
			outp.writeUTF(ti.getPortString());
			byte[] b=NmsUtil.serializeVector(ti.getTrapParsers());
			int len=b.length;
			outp.writeInt(len);
			outp.write(b);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		} catch (IOException e){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Trap Input to applet.")+e,2);
		} finally {
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}

		return;
	}

    /**
     * dir must be non-null, which callers check first; a null dir fails at the equals call. An
     * existing file that cannot be written is only logged, and the later write then fails and
     * returns false. XML data is deserialized to an XMLNode and written by XMLDataWriter, while
     * raw data replaces the file's contents.
     */
    public boolean saveFile(String filename,byte[] data,boolean isXML) {
        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("from EventSessionBE: save file"), 1);
	    if(!dir.equals("")) {
		    filename = new String(PureUtils.rootDir+dir+"/"+filename);
	    }
        File f=new File(filename);
        if(f.exists()) {
            if (f.canWrite()==false) {
                NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Cannot open file for writing:")+filename, 2);
            }
        }
        File parent = f.getParentFile();
        // A missing parent is created only when its name equals dir, and only one level deep
        // through mkdir. For example, with dir "events", "a.txt" gets rootDir/events created if
        // needed, while "sub/a.txt" returns false because the parent is "sub".
        if(parent!=null && !parent.exists()) {
			if(!(parent.getName()).equals(dir)) {
				NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Non existing directory is given :")+filename, 2);
				return false;
			}
        	try{
				parent.mkdir();
	    	}catch(Exception se) {
				NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("cannot create the directory: ")+dir+": "+se, 2);
				return false;
	    	}
        }
        if(isXML == true) {
        	try {
        		XMLNode node = (XMLNode)CommonUtil.deSerializeObject(data);
        		new XMLDataWriter(filename,node);
        		return true;
        	}catch(Exception io) {
        		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:")+filename+":"+io, 2);
        		return false;
        	}
        } else {
	        FileOutputStream fs=null;
	        try{
	            fs=new FileOutputStream(f);
	            fs.write(data);
	            return true;
	        }catch(IOException ie){
	            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:")+filename+":"+ie, 2);
	            return false;
	        }finally{
	            try{
	                if(fs != null) fs.close();
	            } catch(IOException ioe) {
	                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:")+ioe);
	            }
	        }
        }
    }
    
    /**
	 * It doesn't check whether any data is already there or not.
	 * It will simply append the data after the last character of the file.
	 */
	public boolean appendFile(String filename, byte[] data) {
		// Resolves the name the same way as saveFile but never creates directories.
		// RandomAccessFile in "rw" mode creates the file when it is absent, as long as its
		// directory exists.
		NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("from EventSessionBE: append file"), 1);
		
        if(!dir.equals("")) {
		    filename = new String(PureUtils.rootDir+dir+"/"+filename);
	    }
        File f=new File(filename);
        if(f.exists()) {
            if (f.canWrite()==false) {
                NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Cannot open file for writing:")+filename, 2);
            }
        }
        
        RandomAccessFile fs = null;
        try {
        	fs = new RandomAccessFile(f, "rw");
        	// Move the pointer to the end of the file
        	// so that the new data will be appended after the last character of the file.
        	fs.seek(fs.length());
        	fs.write(data);
        	return true;
        } catch(IOException ie) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:")+filename+":"+ie, 2);
            return false;
        } finally {
            try{
                if(fs != null) {
                	fs.close();
                }
            } catch(IOException ioe) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:")+ioe);
            }
        }
	}

    public static String netbToString(byte[] b) {
		int[] addr = new int[b.length];
		for(int i=0; i<b.length; i++) {
			addr[i] = byteToInt(b[i]);
		}
		return new String( addr[0] + "." + addr[1] + "." + addr[2] + "." + addr[3]);
    }
    /**
     * Maps a signed byte to the range 0 to 255. For example, -1 gives 256 + (-1) = 255, and 100
     * stays 100.
     */
    public static int byteToInt(byte b) {
		if(b < 0) {
			return 256 + b;
		}
		return b;
    }
	/**
	 * Reply layout: 13 followed by the text. The IOException is rethrown so that receiveTheData's
	 * handler stops the command.
	 */
	synchronized void stdout(String s,String uid,String listener_id) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte[] tempArray = null;
		try{
			outp.writeInt(13);
			outp.writeUTF(s);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		}catch(IOException ee){
			throw ee;
		}finally{
			try{
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
	}

	/**
	 * Sends the text under the leading int ERROR. Send failures are logged by sendOneString and
	 * not thrown.
	 */
	public void error(String data,String uid,String listener_id) {
		sendOneString(ERROR,data,uid,listener_id);
	}
	/**
	 * When the security flag is off, every operation is allowed. Otherwise the main session
	 * decides. Any exception, including a missing manager, is logged and counts as denied.
	 */
	boolean checkAuthorization(String uniqueId, String operationName) {
		try{ 
			if(EAServerBE.emgr.getSecurityFlag() == false) {
				return true;
			}
			return mainSession.checkAuthorization(uniqueId, operationName);
		} catch(Exception ee) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization "+operationName)+ee);
			return false;
		}
	}
	/**
	 * Same rule as the two-argument form, with extra properties passed on to the main session's
	 * check.
	 */
	boolean checkAuthorization(String uniqueId, String operationName,Properties prop) {
		try{ 
			if(EAServerBE.emgr.getSecurityFlag() == false) {
				return true;
			}
			return mainSession.checkAuthorization(uniqueId, operationName,prop);
		} catch(Exception ee) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization "+operationName)+ee);
			return false;
		}
	}

	/**
	 * writeUTF throws UTFDataFormatException when the encoded string is longer than 65535 bytes.
	 * That exception is caught here with everything else and only logged, so the client gets no
	 * reply.
	 */
	public void sendOneString(int workid,String s,String uid,String listener_id){
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte[] tempArray = null; 
		try{
			outp.writeInt(workid);
			outp.writeUTF(s);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		}catch(Exception ee){
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error communicating to ")+EVENTID+ee, 2);
		}finally{
			try{  
				byteStream.reset();
				byteStream.close();
				outp.close();
			} catch(IOException ioe) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}    
	}
	/**
	 * Empty body. receiveTheData calls it after an IOException.
	 */
	public void close(){
	}
	
	/**
	 * Resolves the name like saveFile, but joins with File.separator instead of "/". dir must be
	 * non-null, which the type-43 branch checks before calling.
	 */
	private boolean checkIfFileExists(String filename) {
			
	    if(!dir.equals("")) {
			filename = new String(PureUtils.rootDir+dir+File.separator+filename);
	    }
	    File f=new File(filename);
	    if(f.exists()) {
	    	return true;
	    }
	    return false;	
	}
 
	/**
	 * Reply layout: 44, filename, password, then the length-prefixed data, returned to the client
	 * unchanged. The password parameter hides the static field, so the value sent is the one the
	 * client supplied.
	 */
	synchronized void confirm(String uid,String listener_id,String filename,String password,byte[] data) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream outp = new DataOutputStream (byteStream);
		byte[] tempArray = null;
		try{       
			outp.writeInt(44);
			outp.writeUTF(filename);
			outp.writeUTF(password);
			int len=data.length;
			outp.writeInt(len);
			outp.write(data,0,len);
			outp.flush();
			tempArray = byteStream.toByteArray();
			mainSessionSend(EVENTID,uid,tempArray,false,listener_id);
		}catch(IOException ee){
			throw ee;
		}finally{
			try{
				if(byteStream != null){
					try{    
						byteStream.reset();
						byteStream.close();
					} catch(IOException ioe){
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO byte Streams:")+ioe);
					}
				}    
				if(outp != null) {
					outp.close();
				}
			} catch(IOException ioe) {    
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO data Streams:")+ioe);
			}
		}
	}

}
