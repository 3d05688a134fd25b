/*
 * Decodes configuration requests that arrive as ConfigPDU objects keyed by an integer workID, and
 * writes each reply back through the GenericConfigSession under the PDU's uniqueID. receive sends
 * IDs above 2000 to the user handler and IDs 1001 to 2000 to the NMS handler. Every other ID is
 * read from an ObjectInputStream over the PDU bytes, whose resolveClass admits only String,
 * String[], Properties and Hashtable. Each branch reads its arguments in a fixed order, calls
 * ConfigServer, the persistence API or RelationalAudit, and answers through sendResponse,
 * sendInfo, sendFile or sendError, each of which serializes a fresh payload. Task runs go through
 * executeTask, which expands device lists, registers a ResultNotifier in
 * ConfigServer.taskListeners and starts execution. Data-source tasks first pass through
 * getPopulatedXML, which fills placeholders from the UserInput, NEInput and InventoryInput
 * children of the DataSource.
 */
package com.adventnet.management.config;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.DataSource;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceList;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.InventoryInput;
import com.adventnet.management.config.xml.NEInput;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.config.xml.UserInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles all common requests
 */

class CommonRequestHandler implements RequestHandler {
    
    /**
     * Receives every workID above 2000 untouched; it is fetched once in init, and when it is null
     * those requests are answered with error 267 instead.
     */
    RequestHandler userHandler = null;
    /**
     * Receives workIDs 1001 to 2000; it is only assigned when ConfigServer is not stand-alone, so
     * in stand-alone mode it stays null and those IDs get error 267.
     */
    RequestHandler nmsHandler = null;
    ConfigServer configServer;
    /**
     * Audit store for the 6xx, 7xx and 8xx workIDs; each of those branches checks it for null
     * before use and replies with error 751 when it is absent.
     */
    RelationalAudit relAudit;
    /**
     * Shared session tracker; retainSession and terminateSession are thin wrappers that delegate
     * to it.
     */
    SessionMaintainer sessionMaintainer;
    
    /**
     * All collaborators are looked up once here, so the handler keeps whatever ConfigServer
     * returned at construction time for its whole life.
     */
    public CommonRequestHandler () {
	init();        
    }
    
    /**
     * Fills the five fields from ConfigServer and SessionMaintainer singletons; receive relies on
     * configServer being non-null, while the handler and audit fields may legitimately stay null.
     */
    private void init(){
	configServer = ConfigServer.getInstance();
	
	userHandler = configServer.getUserRequestHandler();
	sessionMaintainer= SessionMaintainer.getInstance();
	// Stand-alone mode has no NMS side, so nmsHandler is left null and the 1001 to 2000 branch
	// reports that no handler is present.
	if (!ConfigServer.isStandAlone) {
	    nmsHandler = ConfigServer.getNmsRequestHandler();
	}
	
	relAudit = ConfigServer.getRelationalAudit();
    }
    
    /**
     * Decodes one request and answers it on genericSession; problems are reported to the client
     * through sendError rather than thrown. Every normal exit returns true, including the branches
     * that end in sendFile, because both sendFile overloads return true on all their paths.
     */
    public boolean receive ( ConfigPDU configPDU, 
			     GenericConfigSession genericSession) {
	
	String uniqueID  = configPDU.uniqueID;
	int workID = configPDU.id;
	
	byte[] dataBytes = configPDU.data;
	// IDs above 2000 are forwarded before any stream is opened, so the user handler gets the raw
	// PDU and defines its own payload format; a false return from it is turned into error 267.
	if (workID > 2000) {
	    if (userHandler == null) {
		ConfigLogger.CONFIGERR.log (I18NUtil.getString("No UserRequestHandler class specified for handling the workID ")+workID,1);// No I18N
		sendError(uniqueID, workID, 267, I18NUtil.getString("No UserRequestHandler class specified for handling the workID ")+workID, genericSession);
	    }
	    
	    else if (!userHandler.receive(configPDU, genericSession)){
		ConfigLogger.CONFIGERR.log (I18NUtil.getString("WorkID: ")+workID + I18NUtil.getString(" not handled in ")+userHandler.getClass().getName(),1);// No I18N
		sendError(uniqueID, workID, 267, I18NUtil.getString("WorkID: ")+workID + I18NUtil.getString(" not handled in ")+userHandler.getClass().getName(), genericSession);
	    }
	    return true;
	}
	
	// Declared outside the try blocks so the closing finally at the end of the method can reach
	// them whichever branch runs.
	ObjectInputStream ois = null;
	ByteArrayInputStream bais = null;
	ByteArrayOutputStream baos = null;
	ObjectOutputStream oos = null;
	String userName = configPDU.userName;
	try {
	    bais = new ByteArrayInputStream(dataBytes);
	    // Building the ObjectInputStream reads the serialization header at once, so a payload that
	    // is not a serialization stream fails here and is answered with error 256 before any
	    // branch runs.
	    ois = new ObjectInputStream(bais) {
		// Called for class descriptors met by readObject; readUTF, readInt and readFully never
		// reach it, so only the branches that call readObject are affected by this filter.
		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    // Any descriptor outside the four names in isRequestClass aborts deserialization with
		    // InvalidClassException, which each branch's own catch turns into an error reply.
		    if (!isRequestClass(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "Class not permitted in request data"); //No I18N
		    }
		    return super.resolveClass(desc);
		}
	    };
	} catch (IOException ioe) {
	    sendError(uniqueID, workID, 256, I18NUtil.getString("Exception in reading ConfigPDU from the stream \n") + ioe.toString(),  genericSession);
	    return true;
	}
	
	try {
	    // Every ID from here on above 1000 is answered inside this block and returns true; IDs up
	    // to 1000 fall through to the explicit list below.
	    if (workID > 1000) {
		if (workID > 1000 && workID <= 2000) {
		    if (nmsHandler == null) {
			ConfigLogger.CONFIGERR.log (I18NUtil.getString("No RequestHandler class present to handle the workID ")+workID,1); //No I18N
			sendError(uniqueID, workID, 267, I18NUtil.getString("No RequestHandler class present to handle the workID ")+workID, genericSession);
			return true;
		    }
		    // The NMS handler receives the whole ConfigPDU; the ObjectInputStream opened above is
		    // never read on this path and is closed by the finally at the end of receive.
		    if (!nmsHandler.receive(configPDU, genericSession)){
			ConfigLogger.CONFIGERR.log (  I18NUtil.getString("WorkID: ")+workID +I18NUtil.getString(" not handled in ")+nmsHandler.getClass().getName(),1); //No I18N
			sendError(uniqueID, workID, 267, I18NUtil.getString("WorkID: ")+workID +I18NUtil.getString(" not handled in ")+nmsHandler.getClass().getName(),genericSession);
		    }
		} else {
		    ConfigLogger.CONFIGERR.log ( I18NUtil.getString("WorkID: ")+workID+I18NUtil.getString(" not handled by  RequestHandler"),1);// No I18N
		    sendError(uniqueID, workID, 267, I18NUtil.getString("WorkID: ")+workID+I18NUtil.getString(" not handled by  RequestHandler"), genericSession);
		}
		return true;
	    }
	    
	    // EXECUTE: the payload is an int byte count followed by that many bytes of ConfigTask XML;
	    // success produces no direct reply because results flow back through the ResultNotifier
	    // that executeTask registers.
	    if( workID == 1) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 1 + I18NUtil.getString(" - EXECUTE"), 1);
		}
		String taskName = null;
		try {
		    // readFully throws EOFException if fewer than len bytes remain, and a negative len
		    // makes the array allocation throw; both land in the catch below and become error 252.
		    int len = ois.readInt();
		    byte[] xmlData = new byte[len];
		    ois.readFully(xmlData, 0, len);
		    ConfigTask cTask = new ConfigTask ((new String(xmlData))) ;
		    taskName = cTask.getTaskName();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" ")+cTask.toString(), 1);
		    }
		    // registerListener is true, so the client identified by uniqueID receives the device
		    // results of this run.
		    executeTask(userName, cTask, uniqueID, 1, true, genericSession);
		} catch(Exception ex) {
		    // Messages fall back to toString when getMessage is null, so the client never receives
		    // a null text, which writeUTF could not encode.
		    ConfigLogger.CONFIGERR.log( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 252, (ex.getMessage() == null)? ex.toString(): ex.getMessage(),   genericSession);
		}
		return true;
		
		
	    } else if ( workID == 13) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 13 + I18NUtil.getString(" - SAVE_TASK"), 1);
		}
		// SAVE_TASK: same int-length-plus-XML framing as EXECUTE; the task is stored but not run.
		try {
		    int len = ois.readInt();
		    byte[] xmlData = new byte[len];
		    ois.readFully (xmlData, 0, len);
		    String taskXML = new String(xmlData);
		    ConfigTask cTask = new ConfigTask (taskXML);
		    boolean overWrite = false;
		    // Overwrite is only enabled by an isOverwrite attribute equal to "true" in any letter
		    // case; any other value stores with overwrite off.
		    if (cTask.getAttribute("isOverwrite").equalsIgnoreCase("true")) {
			overWrite = true;
		    }
		    String taskName = cTask.getTaskName();
		    // A blank or whitespace-only name is refused before storage, giving error 254 through
		    // the generic catch.
		    if (taskName == null || taskName.trim().length()==0) {
			throw new IllegalArgumentException(I18NUtil.getString("Invalid Task Name specified while saving the ConfigTask"));
		    }
		    
		    // A ConcurrentModificationException from storage gets its own code 263 below, so a
		    // client can tell it apart from other save failures, which get 254.
		    configServer.createTask (userName, cTask, overWrite) ;
		    
		    sendResponse(uniqueID, workID, "SAVE_TASK", genericSession); //No I18N
		    
		} catch (ConcurrentModificationException cme) {
		    ConfigLogger.CONFIGERR.log(cme.toString(), 1);
		    sendError(uniqueID, workID, 263, cme.toString(), genericSession);
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 254, ex.toString(),   genericSession);
		}
		return true;
		
	    } else if ( workID == 3){
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 3 + I18NUtil.getString(" - SAVE"), 1);
		}
		// saveFile reads the file name and content from the same stream and sends its own error
		// reply if reading or writing fails.
		saveFile(uniqueID, workID, ConfigServer.CONFIG_XML_DIR, ois, genericSession);
		sendResponse(uniqueID, workID, "SAVE", genericSession);//No I18N
		return true;
		
	    }  else if ( workID == 17 ){
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 17 + I18NUtil.getString(" - DELETE_TASK"), 1);
		}
		try{
		    // DELETE_TASK: the payload is a single UTF task name; concurrent-modification failures
		    // get 263 and all other failures 261.
		    String taskName = ois.readUTF();
		    configServer.deleteTask(userName, taskName);
		    sendResponse(uniqueID, workID, "DELETE_TASK", genericSession);//No I18N
		} catch (ConcurrentModificationException cme ) {
		    ConfigLogger.CONFIGERR.log(cme.toString(), 1);
		    sendError(uniqueID, workID, 263, cme.toString(), genericSession);
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 261, ex.toString(), genericSession);
		}
		return true;
		
		
	    } else if ( workID == 2) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 2 + I18NUtil.getString(" - READ"), 1);
		}
		try {
		    // READ: the payload is one UTF file name, which is always resolved inside
		    // CONFIG_XML_DIR.
		    String fileName = ois.readUTF();
		    // Names without a leading slash get one inserted, so "a.xml" and "/a.xml" both become
		    // CONFIG_XML_DIR/a.xml.
		    if (!fileName.startsWith("/") && !fileName.startsWith("\\")) {
		        fileName = ConfigServer.CONFIG_XML_DIR + "/" + fileName;
		    } else {
		        fileName = ConfigServer.CONFIG_XML_DIR + fileName;
		    }
		    // Rejects names that resolve outside the XML directory; for example "../x.xml" becomes
		    // CONFIG_XML_DIR/../x.xml, whose canonical form leaves the directory, so error 255 is
		    // sent and no file is read.
		    if (!isUnder(ConfigServer.CONFIG_XML_DIR, fileName)) {
		        sendError (uniqueID, workID, 255, I18NUtil.getString("Invalid file name ")+fileName, genericSession);
		        return true;
		    }
		    // The reply framing is built by sendFile: the resolved path, the content length, then
		    // the raw bytes.
		    return sendFile (uniqueID, workID, fileName, genericSession);
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    sendError (uniqueID, workID, 256, I18NUtil.getString("Exception in reading ConfigPDU \n")+ioe.toString(), genericSession);
		    return true;
		}
		
	    } else if ( workID == 4) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 4+ I18NUtil.getString(" - GET_TASKS"), 1);
		}
		Vector vec = null;
		
		try {
		    // GET_TASKS: no payload is read; the whole Vector from the persistence API is
		    // serialized as the reply, and a TaskNotFoundException is reported with 262 rather
		    // than 259.
		    vec = ConfigUtil.getConfigPersistenceAPI().getTasks(userName);
		    sendInfo (uniqueID, 4, vec, genericSession);
		    return true;
		} catch (TaskNotFoundException ce) {
		    ConfigLogger.CONFIGOUT.log ( (ce.getMessage() == null)? ce.toString(): ce.getMessage(), 1);
		    sendError(uniqueID, workID, 262, ce.toString(),  genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 259, ex.toString(),genericSession);
		    return true;
		}
		
	    } else if ( workID == 22) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 22+I18NUtil.getString(" - GET_COMBINED_TASKS"), 1);
		}
		Vector vec = null;
		
		try {
		    // GET_COMBINED_TASKS mirrors GET_TASKS but asks the persistence API for combined
		    // tasks.
		    vec = ConfigUtil.getConfigPersistenceAPI().getCombinedTasks(userName);
		    sendInfo (uniqueID, 22, vec, genericSession);
		    return true;
		} catch (TaskNotFoundException ce) {
		    ConfigLogger.CONFIGOUT.log((ce.getMessage() == null)? ce.toString(): ce.getMessage(), 1);
		    sendError(uniqueID, workID, 262, ce.toString(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 259, ex.toString(),genericSession);
		    return true;
		} finally {
		    vec = null;
		}
		
	    } else if( workID == 18) {
		// GET_PROTOCOL_SPECIFIC_TASKS: the protocol-filtered getTasks exists only on the two
		// concrete API classes, so the interface is cast to whichever one it is.
		ConfigPersistenceAPI api = ConfigUtil.getConfigPersistenceAPI();
		String protocol =null;
		try {
		    // A read failure is only logged and leaves protocol null, which the next check turns
		    // into a reply.
		    protocol = ois.readUTF();
		    if ( ConfigLogger.DEBUG ) {
		    	ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 18+I18NUtil.getString(" - GET_PROTOCOL_SPECIFIC_TASKS PROTOCOL ")+protocol, 1);
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(ioe.toString(), 1);
		    
		}
		if ( protocol == null) {
		    // With no protocol the client receives a serialized null through sendInfo, not an
		    // error reply.
		    sendInfo(uniqueID, workID, null ,  genericSession);
		    return true;
		}
		
		Vector taskVec = null;
		try {
		    if ( api instanceof ConfigRelationalAPI ) {
			taskVec = ((ConfigRelationalAPI)api).getTasks(userName, protocol);
		    } else {
			// Any API that is not ConfigRelationalAPI is cast to ConfigSerializeAPI; a third
			// implementation would throw ClassCastException, which the catch below reports with
			// 251.
			taskVec = ((ConfigSerializeAPI)api).getTasks(userName, protocol);
		    }
		    if ( taskVec == null) {
			ConfigLogger.CONFIGERR.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No tasks present for ")+ protocol,1);
			sendError (uniqueID, workID, 251, I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No tasks present for ")+ protocol, genericSession);
			return true;
		    }
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError (uniqueID, workID, 251, ex.toString(), genericSession);
		    return true;
		}
		
		sendInfo(uniqueID, workID, taskVec,  genericSession);
		return true;
		
	    } else if( workID == 19) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 19+I18NUtil.getString(" - GET_TASK_LIST"), 1);
		}
		
		// GET_TASK_LIST uses the same two-way cast as GET_PROTOCOL_SPECIFIC_TASKS and replies with
		// the serialized Hashtable.
		ConfigPersistenceAPI api = ConfigUtil.getConfigPersistenceAPI();
		Hashtable taskTable = null;
		
		try {
		    if ( api instanceof ConfigRelationalAPI ) {
			taskTable = ((ConfigRelationalAPI)api).getTaskList(userName);
		    } else {
			taskTable = ((ConfigSerializeAPI)api).getTaskList(userName);
		    }
		    if ( taskTable == null) {
			ConfigLogger.CONFIGERR.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No tasks present "),1);
			sendError (uniqueID, workID, 251, I18NUtil.getString("No tasks present for the user : ")+userName, genericSession);
			return true;
		    }
		} catch (TaskNotFoundException tnoe) {
		    ConfigLogger.CONFIGERR.log ( tnoe.toString(), 1);
		    sendError (uniqueID, workID, 251, (tnoe.getMessage() == null)? tnoe.toString(): tnoe.getMessage(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.logException( ex, 1);
		    sendError (uniqueID, workID, 251, ex.toString(), genericSession);
		    return true;
		}
		sendInfo (uniqueID, workID, taskTable, genericSession);
		return true;
		
		
	    } else if ( workID == 5) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 5+I18NUtil.getString(" - GET_TASK"), 1);
		}
		String fileName = null;
		String fileContent = null;
		try {
		    // GET_TASK: the payload is one UTF task name; the stored task text is returned with
		    // sendFile framing, using the task name in place of a file name.
		    fileName = ois.readUTF ();
		    fileContent = ConfigUtil.getConfigPersistenceAPI().getTaskInfo(userName, fileName);
		} catch (TaskNotFoundException ce)  {
		    ConfigLogger.CONFIGERR.log((ce.getMessage() == null)? ce.toString() : ce.getMessage(), 1);
		    sendError (uniqueID, workID, 262, ce.toString(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log((ex.getMessage() == null)? ex.toString() : ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 260, ex.toString(), genericSession);
		    return true;
		}
		
		return sendFile (uniqueID, 5, fileName, fileContent.getBytes(), genericSession);
		
	    } else if ( workID == 7) {
		String taskName = null;
		try {
		    // GET_ALL_DEVICES_FOR_A_TASK: a read failure only logs and returns, so the client gets
		    // no reply at all on this path.
		    taskName = ois.readUTF ();
		    if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 7+I18NUtil.getString(" - GET_ALL_DEVICES_FOR_A_TASK  ")+ taskName, 1);
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in reading taskName from the stream"),1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// A null Vector means ConfigServer has no running execution of this task for this user.
		Vector devices = configServer.getDevices(userName, taskName);
		if (devices == null) {
		    sendError(uniqueID, workID, 251, I18NUtil.getString("Currently the task  ")+taskName +I18NUtil.getString("  is not being executed"), genericSession);
		    return true;
		}
		try {
		    // Reply framing: the task name as UTF, then the serialized device Vector, so the
		    // client can match the answer to the task it asked about.
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    oos.writeUTF(taskName);
		    oos.writeObject(devices);
		    oos.flush();
		    genericSession.send(uniqueID, workID, baos.toByteArray());
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in writing devices for a task"), 1);
		    ioe.printStackTrace();
		    return true;
		} finally {
		    // Both streams are closed whether or not the send succeeded; closing a
		    // ByteArrayOutputStream has no effect on the bytes already taken with toByteArray.
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		return true;
		
		
	    }  else if ( workID == 9) {
		String taskName = null;
		try {
		    taskName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
		    	ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 9+I18NUtil.getString(" - GET_ALL_DEVICES_WITH_STATUS_FOR_A_TASK  ")+ taskName, 1  );
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading taskName from the stream"), 1);
		    ioe.printStackTrace();
		    return true;
		}
		
		// GET_ALL_DEVICES_WITH_STATUS_FOR_A_TASK: same framing as workID 7 but the object written
		// is a Hashtable of devices and their status.
		Hashtable devicesWithStatus = configServer.getDevicesWithStatus(userName, taskName);
		if (devicesWithStatus == null) {
		    sendError(uniqueID, workID, 251, I18NUtil.getString("Currently the task ")+ taskName + I18NUtil.getString(" is not being executed for the devices "), genericSession);
		    return true;
		}
		try {
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    oos.writeUTF(taskName);
		    oos.writeObject(devicesWithStatus);
		    oos.flush();
		    genericSession.send(uniqueID, workID, baos.toByteArray());
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in writing devices and their status  for a task"), 1);
		    ioe.printStackTrace();
		    return true;
		} finally {
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		
		return true;
		
		
	    } else if (workID == 8) {
		String deviceName = null;
		try {
		    deviceName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 8+I18NUtil.getString(" - GET_ALL_TASKS_FOR_A_DEVICE  ")+ deviceName, 1);
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading deviceName from the stream"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// GET_ALL_TASKS_FOR_A_DEVICE: keyed by device, so the reply starts with the device name
		// rather than a task name.
		Vector tasks = configServer.getAllTasksForADevice(userName, deviceName);
		if (tasks == null) {
		    sendError(uniqueID, workID, 251, I18NUtil.getString("Currently no task is being executed for the device ")+deviceName, genericSession);
		    return true;
		}
		
		try {
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    oos.writeUTF(deviceName);
		    oos.writeObject(tasks);
		    oos.flush();
		    genericSession.send(uniqueID, workID, baos.toByteArray());
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in writing all tasks which configures a given device"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		} finally {
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		
		return true;
		
	    } else if (workID == 11){
		String taskName = null;
		
		try {
		    taskName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 11+I18NUtil.getString(" - PERCENTAGE_COMPLETED  ")+ taskName, 1  );
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading taskName from the stream"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// ConfigServer returns -1 when the task is not running; any other value, 0 included, is
		// sent as the completion figure.
		int percentageCompleted = configServer.getPercentageCompleted(userName, taskName);
		if (percentageCompleted == -1 ) {
		    sendError (uniqueID, workID, 251,I18NUtil.getString("Currently the task ") +taskName  +I18NUtil.getString(" is not under execution"), genericSession) ;
		    return true;
		}
		try {
		    // Reply framing: task name as UTF followed by the percentage as a plain int.
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    oos.writeUTF(taskName);
		    oos.writeInt(percentageCompleted);
		    oos.flush();
		    genericSession.send(uniqueID, workID, baos.toByteArray());
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in writing percentage completion for a task"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		} finally {
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		return true;
		
	    } else if( workID == 12) {
		String taskName = null;
		try {
		    taskName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+  12+I18NUtil.getString(" - GET_PENDING_DEVICES_FOR_A_TASK  ")+ taskName, 1  );
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading taskName from the stream"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// GET_PENDING_DEVICES_FOR_A_TASK: null again means the task is not under execution;
		// otherwise the name and the pending-device Vector are sent.
		Vector pendingDevices = configServer.getPendingDevices (userName, taskName);
		if (pendingDevices == null) {
		    sendError(uniqueID, workID, 251, I18NUtil.getString("Currently the task ")+ taskName+ I18NUtil.getString(" is not under execution"), genericSession);
		    return true;
		}
		try {
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    oos.writeUTF(taskName);
		    oos.writeObject (pendingDevices);
		    oos.flush();
		    genericSession.send( uniqueID, workID, baos.toByteArray());
		} catch ( IOException ioe) {
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in sending pending devices for a task"),1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		} finally {
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		
		return true;
		
	    } else if ( workID == 14) {
		
		String user = null;
		try {
		    // AUTHENTICATE_USER payload order: UTF user name, int length, then that many
		    // credential bytes; a length of zero or less leaves the byte array null.
		    user = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 14 +I18NUtil.getString(" - AUTHENTICATE_USER  ")+ userName, 1  );
		    }
		    int len = ois.readInt();
		    byte [] encryptedBytes = null;
		    if ( len > 0 ) {
			encryptedBytes = new byte[len];
			ois.readFully(encryptedBytes);
		    }
		    baos=  new ByteArrayOutputStream();
		    oos = new ObjectOutputStream(baos);
		    
		    // The check only runs when an auth model is configured and the session's class is not
		    // the one named here; otherwise the request is answered "OK" without calling
		    // authenticate.
		    if(ConfigServer.authModel != null && !genericSession.getClass().getName().equals("com.adventnet.nms.config.NmsGenericSession")) {
		    	// A rejected login gets a reply of "INVALID USER - " plus the name, and the
		    	// session is closed right after sending it.
		    	if(!ConfigServer.authModel.authenticate(user,encryptedBytes)) {
		    		oos.writeUTF("INVALID USER - " + user);
		    		oos.flush();
		    		genericSession.send(uniqueID, workID, baos.toByteArray());
		    		genericSession.close();
				return true;
		    	}
		    }
		    
		    	
		    // The same ObjectOutputStream is reused for the success reply; it is only reached when
		    // the rejection branch above did not return.
		    oos.writeUTF("OK");
		    oos.flush();
		    genericSession.send(uniqueID, workID, baos.toByteArray());
		} catch (IOException ioe) {
		    // Any read or write failure is reported to the client as a failed authentication for
		    // the name read so far, which may be null.
		    sendError( uniqueID, workID, 251, I18NUtil.getString("Authentication Failed "+user), genericSession);
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString(ioe.getMessage() == null ? ioe.toString() : ioe.getMessage()), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ioe, 1);
		    }
		    return true;
		} finally {
		    ConfigUtil.closeStream(baos);
		    ConfigUtil.closeStream(oos);
		}
		
		return true;
		
	    } else if ( workID == 15) {
		String taskName = null;
		String deviceName = null;
		try {
		    // GET_DEVICE_STATUS reads the task name first and the device name second; a client
		    // must write them in that order.
		    taskName = ois.readUTF();
		    deviceName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 15 +I18NUtil.getString(" - GET_DEVICE_STATUS  ")+ taskName+ " " + deviceName, 1  );
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log (I18NUtil.getString("Exception in reading taskName from the stream"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// A null status means the device is not part of a running execution of that task.
		String status = configServer.getStatus (userName, taskName, deviceName);
		if ( status == null ) {
		    sendError( uniqueID, workID, 251, I18NUtil.getString("Currently the task ")+ taskName+ I18NUtil.getString(" is not being executed for the device ")+deviceName,  genericSession);
		    return true;
		}
		
		byte [] data = null;
		try {
		    // getBytes wraps the status as a single UTF string, so the reply is just that string.
		    data = getBytes(new String[]{status});
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in writing to the stream")+ioe.toString(), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		
		try {
		    genericSession.send(uniqueID, workID, data);
		} catch ( IOException ex) {
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in sending the data to the client ")+workID, 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    return true;
		}
		return true;
		
	    } else if ( workID == 16) {
		String taskName = null;
		try {
		    taskName = ois.readUTF();
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Request for WorkID: ")  + 16 + I18NUtil.getString(" - GET_TASK_STATUS  ")+ taskName, 1  );
		    }
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log (I18NUtil.getString("Exception in reading taskName from the stream"), 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		// GET_TASK_STATUS uses the two-argument getStatus for the task as a whole and the same
		// single-string reply.
		String status = configServer.getStatus (userName, taskName);
		if ( status == null) {
		    sendError( uniqueID, workID, 251, I18NUtil.getString("Currently the task ")+ taskName+ I18NUtil.getString(" is not being executed"),  genericSession);
		    return true;
		}
		
		byte [] data = null;
		try {
		    data = getBytes(new String[]{status});
		} catch(IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in writing to the stream") + (ioe.getMessage() == null ? ioe.toString() : ioe.getMessage())	, 1);
		    ConfigLogger.CONFIGERR.logException(ioe, 1);
		    return true;
		}
		
		try {
		    genericSession.send(uniqueID, workID, data);
		} catch ( IOException ex) {
		    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in sending the data to the client ")+workID,1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    return true;
		}
		return true;
		
		
	    } else if (workID == 604) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+604+I18NUtil.getString(" - GET_AUDIT_FOR_TASK"),1  );
		}
		// Each audit branch checks relAudit first, because it is null when no audit store could be
		// obtained at init.
		if (relAudit == null) {
		    sendError(uniqueID,workID, 751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String taskName = ois.readUTF();
		    // GET_AUDIT_FOR_TASK: the payload is a UTF task name; a null result and any exception
		    // are both reported with 751.
		    vec = relAudit.getAuditForTask(userName,taskName);
		    if (vec == null) {
			 sendError(uniqueID,workID , 751 , I18NUtil.getString("Audit information not present for the task : ")+taskName, genericSession  );
			return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID ,751 ,ex.toString(),genericSession  );
		    return true;
		}
		// The literal ID equals workID here, so the reply carries the request's own ID.
		sendInfo(uniqueID,604,vec,genericSession );
		return true;
		
	    } else if (workID == 606) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+ userName+I18NUtil.getString(" Request for WorkID: ")+606+I18NUtil.getString(" - GET_AUDIT_FOR_DEVICE"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID, 751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String deviceName = ois.readUTF();
		    // GET_AUDIT_FOR_DEVICE: same pattern keyed by a UTF device name.
		    vec = relAudit.getAuditForDevice(userName,deviceName);
		    if (vec==null) {
			sendError(uniqueID,workID , 751,I18NUtil.getString("Audit information not present for the device : ")+deviceName, genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID , 751,ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,606,vec,genericSession );
		return true;
		
	    } else if (workID == 607) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+607+I18NUtil.getString(" - GET_ALL_AUDIT_FOR_USER"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID ,751,I18NUtil.getString("Failed in establishing database connection"),genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    // GET_ALL_AUDIT_FOR_USER reads no payload; the user comes from the PDU itself.
		    vec = relAudit.getAllAuditForUser(userName);
		    if (vec == null) {
			sendError(uniqueID, workID,751 , I18NUtil.getString("Audit information not present for the user : ")+userName,genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID ,751,ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,607,vec,genericSession );
		return true;
		
	    } else if (workID == 609) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+ userName+I18NUtil.getString(" Request for WorkID: ")+609+I18NUtil.getString(" - GET_SPECIFIC_AUDIT"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID ,751,I18NUtil.getString("Failed in establishing database connection"),genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String taskName =ois.readUTF();
		    String deviceName = ois.readUTF();
		    // GET_SPECIFIC_AUDIT reads task name then device name, in that order.
		    vec = relAudit.getAudit(userName,taskName,deviceName);
		    if (vec == null) {
			sendError(uniqueID,workID , 751, I18NUtil.getString("Audit information not present for the device ")+deviceName+I18NUtil.getString(" in a task : ")+ taskName, genericSession  );
			return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID,751 ,ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,609,vec,genericSession );
		return true;
		
	    } 	else if (workID == 704) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+704+I18NUtil.getString(" - GET_ATTRIBUTE_AUDIT_FOR_TASK"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID ,751,I18NUtil.getString("Failed in establishing database connection"),genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String taskName =ois.readUTF();
		    // GET_ATTRIBUTE_AUDIT_FOR_TASK: attribute-level audit keyed by task name.
		    vec = relAudit.getAttributeAuditForTask(userName, taskName);
		    if (vec == null) {
			sendError(uniqueID,workID, 751 , I18NUtil.getString("Attribute information not present for the task : ")+taskName,genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID ,751,ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,704,vec,genericSession );
		return true;
		
	    }  else if (workID == 706) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+ userName+I18NUtil.getString(" Request for WorkID: ")+706+I18NUtil.getString(" - GET_ATTRIBUTE_AUDIT_FOR_DEVICE"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID,751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String deviceName = ois.readUTF();
		    // GET_ATTRIBUTE_AUDIT_FOR_DEVICE: attribute-level audit keyed by device name.
		    vec = relAudit.getAttributeAuditForDevice(userName,deviceName);
		    if (vec == null ) {
			sendError(uniqueID,workID , 751, I18NUtil.getString("Attribute information not present for the device : ")+deviceName, genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID , 751, ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,706,vec,genericSession );
		return true;
		
	    }	else if (workID == 707) {
		
		if (ConfigLogger.DEBUG)
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+ userName+I18NUtil.getString(" Request for WorkID: ")+707+I18NUtil.getString(" - GET_ALL_ATTRIBUTE_AUDIT_FOR_USER"),1  );
		
		if (relAudit == null) {
		    sendError(uniqueID, workID,751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    // Unlike the other audit branches there is no null check here, so a null result is
		    // sent to the client as a serialized null.
		    vec = relAudit.getAllAttributeAuditForUser(userName);
		}catch (Exception ex) {
		    sendError(uniqueID,workID , 751, ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,707,vec,genericSession );
		return true;
		
	    } else if (workID == 709) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Request for WorkID: ")+709+I18NUtil.getString(" - GET_SPECIFIC_ATTRIBUTE_AUDIT"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID, workID,751, I18NUtil.getString("Failed in establishing database connection"),genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    String taskName =ois.readUTF();
		    String deviceName = ois.readUTF();
		    // GET_SPECIFIC_ATTRIBUTE_AUDIT reads task name then device name, like
		    // GET_SPECIFIC_AUDIT.
		    vec = relAudit.getAttributeAudit (userName,taskName,deviceName);
		    if (vec == null) {
			sendError(uniqueID,workID ,751, I18NUtil.getString("Attribute information not present for the device ")+deviceName+I18NUtil.getString(" in a task : ")+taskName,genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID ,751,ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,709,vec,genericSession );
		return true;
		
	    }  else if (workID == 800) {
		
		 if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+ userName+I18NUtil.getString(" Request for WorkID: ")+800+I18NUtil.getString(" - GET_ATTRIBUTE_AUDIT_FOR_ID"),1  );
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID ,751, I18NUtil.getString("Failed in establishing database connection"),genericSession  );
		    return true;
		}
		Vector vec = null;	
		try {
		    // GET_ATTRIBUTE_AUDIT_FOR_ID reads a raw int task ID instead of a name.
		    int taskID =ois.readInt();
		    vec = relAudit.getAttributeAudit(taskID);
		    if (vec == null) {
			sendError(uniqueID,workID,751 , I18NUtil.getString("Attribute Information not present for the taskID : ")+taskID,genericSession  );
		 	return true;
		    }
		}catch (Exception ex) {
		    sendError(uniqueID,workID , 751, ex.toString(),genericSession  );
		    return true;
		}
		sendInfo(uniqueID,800,vec,genericSession );
		return true;
		
	    } else if ( workID == 20  ) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 20  +I18NUtil.getString(" - UPLOAD_CONFIGURATION"), 1);
		}
		String deviceName = null;
		try {
		    // UPLOAD_CONFIGURATION: the payload is an int length then task XML; the device name is
		    // kept outside the try so the error message can say which device failed.
		    int length = ois.readInt();
		    byte [] xmlData = new byte[length];
		    ois.readFully(xmlData, 0, length);
		    if (ConfigLogger.DEBUG) {
		    	ConfigLogger.CONFIGOUT.log ( new String(xmlData), 1 );
		    }
		    ConfigTask cTask = new ConfigTask ((new String(xmlData))) ;
		    Device [] devArr = cTask.getDevices();
		    // Only the first device is named in error messages, matching uploadConfiguration,
		    // which queries dev[0] alone.
		    if ( devArr != null && (devArr.length > 0) && devArr[0] != null) {
			deviceName = devArr[0].getDeviceName();
		    }
		    
		    // uploadConfiguration returns the task XML with its attributes replaced by the
		    // device's current values; it is sent with sendFile framing under the task name.
		    String configData = uploadConfiguration ( userName, cTask );
		    sendFile (uniqueID, workID, cTask.getTaskName(), configData.getBytes(), genericSession);
		    return true;
		} catch (Exception ex) {
		    // header stays empty when the failure happened before a device name was found, so the
		    // logged text is then just the exception text.
		    String header = "";
		    if ( deviceName != null) {
			header = I18NUtil.getString(" Device: ")+ deviceName;
		    }
		    ConfigLogger.CONFIGERR.log( header +" "+((ex.getMessage() == null)? ex.toString() : ex.getMessage()), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    sendError (uniqueID, workID, 268, (ex.getMessage() == null)? ex.toString(): ex.getMessage(), genericSession);
		    return true;
		}
		
	    } else if ( workID == 21  ) {
		
		// Logged unconditionally, unlike the other branches, so the request is recorded even when
		// debug output is being turned off.
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 21  +I18NUtil.getString(" - SERVER_DEBUG"), 1);
		
		try {
		    // SERVER_DEBUG sets the static ConfigLogger.DEBUG flag, which changes debug logging
		    // for every session; "true" in any letter case enables it and anything else disables
		    // it. No reply is sent.
		    String debug = ois.readUTF();
		    if ( debug.equalsIgnoreCase("true") ) { //No I18N
			ConfigLogger.DEBUG = true;
		    } else {
			ConfigLogger.DEBUG = false;
		    }
		    return true;
		} catch (Exception e) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in setting the debug mode to server"), 1);
		    ConfigLogger.CONFIGERR.logException(e, 1);
		    return true;
		}
		
	    } else if ( workID == 30  ) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 30  +I18NUtil.getString(" - DEBUG_LEVEL"), 1);
		}
		
		try {
		    // DEBUG_LEVEL: the payload is a single int passed to ConfigServer.setDebugLevel; no
		    // reply is sent, and failures are only logged.
		    ConfigServer.setDebugLevel(ois.readInt());
		    return true;
		} catch (Exception e) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in setting the debug level to server"), 1);
		    ConfigLogger.CONFIGERR.logException(e, 1);
		    return true;
		}
		
	    } else if (workID == 24) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 24  +I18NUtil.getString(" - GET_DEVICELIST"), 1);
		}
		
		String deviceListName = null;
		String deviceListXML = null;
		
		try {
		    // GET_DEVICELIST: a failed name read gets 264, a storage failure 253 and an unknown
		    // name 266, so each stage has its own code.
		    deviceListName = ois.readUTF();
		} catch ( IOException ioe) {
		    ConfigLogger.CONFIGERR.log ( (ioe.getMessage() == null)? ioe.toString(): ioe.getMessage(), 1);
		    sendError (uniqueID, workID, 264, ioe.toString(),   genericSession);
		    return true ;
		}
		
		try {
		    deviceListXML = ConfigUtil.getConfigPersistenceAPI().getDeviceList(userName, deviceListName);
		} catch (Exception cse) {
		    
		    ConfigLogger.CONFIGERR.log ( (cse.getMessage() == null)? cse.toString(): cse.getMessage(), 1);
		    sendError( uniqueID, workID, 253, cse.toString(), genericSession);
		    return true ;
		}
		if (deviceListXML == null) {
		    sendError(uniqueID, workID, 266, I18NUtil.getString("DeviceListName: ") + deviceListName + I18NUtil.getString(" not found"), genericSession);
		    return true;
		}
		// The device-list XML is returned with sendFile framing under the list name.
		return sendFile ( uniqueID, workID, deviceListName, deviceListXML.getBytes(), genericSession);
		
	    } else if (workID == 23) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 23  +I18NUtil.getString(" - SAVE_DEVICELIST"), 1);
		}
		
		try {
		    // SAVE_DEVICELIST: the XML is parsed only to check the list name; the original text,
		    // not a re-serialized form, is what gets stored.
		    int len = ois.readInt();
		    byte[] xmlData = new byte[len];
		    ois.readFully(xmlData, 0, len);
		    DeviceList devList = new DeviceList((new String(xmlData)));
		    String devListName = devList.getDeviceListName();
		    if(devListName == null || devListName.trim().length()==0) {
			 throw new IllegalArgumentException(I18NUtil.getString("Invalid DeviceList Name specified while saving the DeviceList"));
		    }
		    // The persistence API is passed the raw XML string and takes the list name from it
		    // itself.
		    ConfigUtil.getConfigPersistenceAPI().saveDeviceList(userName, new String(xmlData));
		    sendResponse(uniqueID, workID, "SAVE_DEVICELIST", genericSession);//No I18N
		    
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log ( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 254, ex.toString(), genericSession);
		}
		
		return true;
		
	    } else if ( workID == 36 ) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 36  +I18NUtil.getString(" - DELETE_DEVICELIST"), 1);
		}
		
		try {
		    // DELETE_DEVICELIST: a false return from the API means no such list was stored,
		    // answered with 251 rather than a success reply.
		    String deviceListName = ois.readUTF();
		    boolean present = ConfigUtil.getConfigPersistenceAPI().deleteDeviceList( userName, deviceListName );
		    if ( ! present) {
			sendError (uniqueID, workID, 251, "DeviceList: "+deviceListName +" not found in the storage"  , genericSession);
			return true;
		    }
		    sendResponse( uniqueID, workID, "DELETE_DEVICELIST", genericSession);//No I18N
		} catch ( Exception ex) {
		    ConfigLogger.CONFIGERR.log( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    sendError( uniqueID, workID, 261, ex.toString(), genericSession);
		}
		return true;
		
		
	    } else if ( workID == 25) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 25  +I18NUtil.getString(" - GET_DEVICELIST_NAMES"), 1);
		}
		try{
		    // GET_DEVICELIST_NAMES: only ConfigStoreException is caught here, so any other runtime
		    // failure escapes receive after the finally closes the input stream.
		    Vector vec = ConfigUtil.getConfigPersistenceAPI().getDeviceListNames(userName);
		    
		    if ( vec == null) {
			sendError (uniqueID, workID, 265, I18NUtil.getString("No devicelist present for the user : ")+userName, genericSession);
			return true;
		    }
		    sendInfo (uniqueID, workID, vec, genericSession ) ;
		}catch (ConfigStoreException cse){
		    ConfigLogger.CONFIGERR.log ( (cse.getMessage() == null)? cse.toString(): cse.getMessage(), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(cse, 1);
		    }
		    sendError( uniqueID, workID, 265, cse.toString(), genericSession);
		}
		return true;
		
		
	    } else if ( workID == 26) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 26+I18NUtil.getString(" - GET_PROTOCOL_SPECIFIC_DEVICELIST_NAMES"), 1);
		}
		
		String protocol =null;
		try {
		    // GET_PROTOCOL_SPECIFIC_DEVICELIST_NAMES: the payload is one UTF protocol name used to
		    // filter the stored lists.
		    protocol = ois.readUTF();
		} catch (IOException ioe) {
		    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in reading protocol from the stream"), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ioe, 1);
		    }
		    sendError( uniqueID, workID, 265, ioe.toString(), genericSession);
		    return true;
		}
		try {
		    Vector devListVec = ConfigUtil.getConfigPersistenceAPI().getDeviceListNames(userName, protocol);
		    if ( devListVec == null) {
			ConfigLogger.CONFIGERR.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No deviceList present for ")+ protocol,1);
			sendError (uniqueID, workID, 265,I18NUtil.getString("No deviceList present for ")+ protocol, genericSession);
			return true;
		    }
		    sendInfo(uniqueID, workID, devListVec, genericSession);
		} catch (ConfigStoreException cse) {
		    ConfigLogger.CONFIGERR.log ( (cse.getMessage() == null)? cse.toString(): cse.getMessage(), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(cse, 1);
		    }
		    sendError( uniqueID, workID, 265, cse.toString(), genericSession);
		    return true;
		}
		return true;
		
		
	    } else if ( workID == 28 ) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 28 +I18NUtil.getString(" -DELETE_DEVICELISTMAP "), 1);
		}
		
		// The three device-list mapping requests are refused when the persistence API is the
		// serialized one; only the relational store keeps task-to-list mappings.
		if (ConfigUtil.getConfigPersistenceAPI() instanceof ConfigSerializeAPI ) {
		    sendError( uniqueID, workID, 251, I18NUtil.getString("This request is not supported in Serialized mode"), genericSession );
		    return true;
		}
		String taskName = null;
		boolean ispresent = false;
		try {
		    taskName = ois.readUTF();
		    // DELETE_DEVICELISTMAP: a false return means the task had no mapping stored.
		    ispresent = ConfigUtil.getConfigPersistenceAPI().deleteDeviceListMap(userName, taskName);
		    
		    if ( ! ispresent) {
			sendError (uniqueID, workID, 251, I18NUtil.getString("The task ")+taskName+I18NUtil.getString(" is not present in the database")   , genericSession);
			return true;
		    }
		    sendResponse( uniqueID, workID, "DELETE_DEVICELISTMAP",genericSession);//No I18N
		    return true;
		} catch ( Exception ex) {
		    sendError( uniqueID, workID, 265, ex.toString(), genericSession);
		    ConfigLogger.CONFIGERR.log( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    return true;
		}
		
		
	    }else if ( workID == 27 ) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 27+I18NUtil.getString(" -SAVE_DEVICELISTMAP "), 1);
		}
		
		if (ConfigUtil.getConfigPersistenceAPI() instanceof ConfigSerializeAPI ) {
		    sendError(uniqueID, workID, 251, I18NUtil.getString("This request is not supported in Serialized mode"), genericSession);
		    return true;
		}
		
		String taskName = null;
		
		
		try
		{
		    // SAVE_DEVICELISTMAP payload: UTF task name, int count, then that many objects written
		    // with writeObject, each cast to String.
		    taskName = ois.readUTF();
		    int len = ois.readInt();
		    if ( len == 0 ) {
			// A count of zero returns without touching storage and without any reply to the
			// client.
			return true;
		    } else {
			String [] strArr = new String[len];
			for ( int i=0; i < len; i++) {
			    // Strings pass the class filter of the input stream; any other object type is
			    // rejected during readObject or fails this cast, and both end in error 265.
			    strArr[i] = (String)ois.readObject();
			}
			ConfigUtil.getConfigPersistenceAPI().saveDeviceListMap(userName, taskName, strArr);
		    }
		   
		    sendResponse(uniqueID, workID, "SAVE_DEVICELISTMAP" , genericSession);//No I18N
		    return true;
		} catch ( Exception ex) {
		    sendError( uniqueID, workID, 265, ex.toString(), genericSession);
		    ConfigLogger.CONFIGERR.log( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    return true;
		}
		
		
	    } else if ( workID == 29) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 29+I18NUtil.getString(" - GET_DEVICELIST_FOR_TASK"), 1);
		}
		if (ConfigUtil.getConfigPersistenceAPI() instanceof ConfigSerializeAPI ) {
		    sendError( uniqueID, workID, 251, I18NUtil.getString("This request is not supported in Serialized mode"), genericSession );
		    return true;
		}
		
		String taskName =null;
		try {
		    // GET_DEVICELIST_FOR_TASK: the names come back as one String, which sendInfo
		    // serializes as is.
		    taskName = ois.readUTF();
		    
		    String deviceListNames = null;
		    deviceListNames = ConfigUtil.getConfigPersistenceAPI().getDeviceListForTask(userName, taskName);
		    
		    if ( deviceListNames == null) {
			ConfigLogger.CONFIGERR.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" No deviceListName present for ")+ taskName,1);
			sendError (uniqueID, workID, 265, I18NUtil.getString("No deviceListName present for ")+ taskName, genericSession);
			return true;
		    }
		    sendInfo (uniqueID, workID, deviceListNames, genericSession);
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log ( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError (uniqueID, workID, 265, ex.toString(), genericSession);
		}
		return true;
		
	    } else if ( workID == 710 ) { //GET_TASK_AUDIT
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request For workID: ")+ 710 +I18NUtil.getString(" - GET_TASK_AUDIT"), 1);
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID, 751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		String taskName = null;
		try {
		    // GET_TASK_AUDIT: a single TaskAudit object is serialized as the reply.
		    taskName = ois.readUTF();
		    TaskAudit taskAudit = relAudit.getTaskAudit (userName, taskName);
		    if ( taskAudit == null) {
			sendError( uniqueID, workID, 751, I18NUtil.getString("No Task Audit present for ")+taskName, genericSession);
			return true;
		    }
		    sendInfo (uniqueID, workID, taskAudit, genericSession);
		    return true;
		} catch (Exception ex) {
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    // The client sees only the task name in this message; the exception itself is logged
		    // only in debug mode.
		    sendError (uniqueID, workID, 751, I18NUtil.getString("Error in getting  TaskAudit for ")+taskName, genericSession);
		    return true;
		}
		
	    } else if ( workID == 711 ) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request For workID: ")+ 711 +I18NUtil.getString(" - GET_DEVICE_AUDIT_FOR_DEVICELIST"), 1);
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID, 751, I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		String executionID = null;
		String devicelist = null;
		try {
		    // GET_DEVICE_AUDIT_FOR_DEVICELIST: the execution ID arrives as text; if it is not a
		    // number, exeID stays -1 and that value is still passed to the audit lookup.
		    executionID = ois.readUTF();
		    devicelist = ois.readUTF();		
		    int exeID = -1;
		    try{
			exeID = Integer.parseInt(executionID);
		    }   catch(NumberFormatException nfe) {
			if ( ConfigLogger.DEBUG ) {
			    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Invalid ExecutionID ")+executionID, 1);
			}
		    }
		    Vector vec = relAudit.getDeviceAudit ( exeID, devicelist);
		    if ( vec == null) {
			sendError( uniqueID, workID, 751, I18NUtil.getString("No Device Audit present for ExecutionID ")+executionID, genericSession);
			return true;
		    }
		    sendInfo (uniqueID, workID, vec, genericSession);
		    return true;
		    
		} catch (Exception ex) {
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    sendError (uniqueID, workID, 751,I18NUtil.getString("Error in getting  DeviceAudit for ")+executionID, genericSession);
		    return true;
		}
		
	    } else if ( workID == 801 ) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 801+I18NUtil.getString(" - GET_LASTEXECUTED_TIME"), 1);
		}
		if (relAudit == null) {
		    sendError(uniqueID,workID, 751,  I18NUtil.getString("Failed in establishing database connection") ,genericSession  );
		    return true;
		}
		String [] lastExecutedTimes = null;
		try {
		    // GET_LASTEXECUTED_TIME: the task names arrive as one serialized String[], which the
		    // input filter admits by its array class name.
		    String taskNames[] = (String[])ois.readObject();
		    lastExecutedTimes = relAudit.getLastExecutedTime (userName, taskNames);
		    sendInfo (uniqueID, workID, lastExecutedTimes, genericSession);
		    return true;
		} catch ( Exception e ) {
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(e, 1);
		    }
		    sendError (uniqueID, workID, 751, I18NUtil.getString("Error in getting the lastExecutedTimes ")+e.toString(), genericSession);
		    return true;
		}
		
	    } else if( workID == 33 )	{
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 33+I18NUtil.getString(" - GET_DATASOURCE"), 1);
		}
		String fileName = null;
		String fileContent = null;
		
		try	{
		    // GET_DATASOURCE: ".xml" is appended when missing, so "snmpSource" is read as
		    // snmpSource.xml from the user's data-source directory.
		    fileName = ois.readUTF ();
		    if ( ! fileName.endsWith(".xml") ) { //No I18N
			fileName += ".xml"; //No I18N
		    }
		    // Names that resolve outside the user's data-source directory are turned into
		    // FileNotFoundException, which the IOException catch reports as 255, the same code as
		    // a missing file.
		    if (!isUnder(ConfigServer.CONFIG_TASK_DIR + "/" + userName+"/"+ConfigUtil.CONFIG_DATASOURCE_DIR, ConfigServer.CONFIG_TASK_DIR + "/" + userName+"/"+ConfigUtil.CONFIG_DATASOURCE_DIR+"/"+fileName)) {
			throw new FileNotFoundException(fileName);
		    }
		    fileContent = new String(ConfigUtil.getFile(ConfigServer.CONFIG_TASK_DIR + "/" + userName+"/"+ConfigUtil.CONFIG_DATASOURCE_DIR+"/"+fileName)); //No I18N
		} catch (IOException ce)  {
		    ConfigLogger.CONFIGERR.log((ce.getMessage() == null)? ce.toString() : ce.getMessage(), 1);
		    sendError (uniqueID, workID, 255, ce.toString(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log((ex.getMessage() == null)? ex.toString() : ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 253, ex.toString(), genericSession);
		    return true;
		}
		return sendFile (uniqueID, 33, fileName, fileContent.getBytes(), genericSession);
		
	    } else if ( workID == 32) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 32+I18NUtil.getString(" - SAVE_DATASOURCE"), 1);
		}
		
		try	{
		    // SAVE_DATASOURCE: the file name is not sent separately but taken from the DataSource
		    // XML's own name.
		    int len = ois.readInt();
		    byte [] xmlData = new byte[len];
		    ois.readFully (xmlData, 0, len);
		    String dataSourceXML = new String(xmlData);
		    DataSource dataSource = new DataSource (dataSourceXML);
		    String fileName = dataSource.getDataSourceName();
		    if(fileName == null || fileName.trim().length()==0) {
			 throw new IllegalArgumentException(I18NUtil.getString("Invalid DataSource Name Specified while saving the DeviceList"));
		    }
		    if (!fileName.endsWith(".xml")) { //No I18N
			fileName = fileName + ".xml"; //No I18N
		    }
		    // Same containment rule as GET_DATASOURCE, applied after ".xml" is appended; for
		    // example a name of "../x" resolves outside the directory and is refused.
		    if (!isUnder(ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/"+ ConfigUtil.CONFIG_DATASOURCE_DIR, ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/"+ ConfigUtil.CONFIG_DATASOURCE_DIR + "/" + fileName)) {
			throw new IllegalArgumentException(I18NUtil.getString("Invalid DataSource Name Specified while saving the DeviceList"));
		    }
		    // The original XML text is written, so the stored file is byte-for-byte what the
		    // client sent, apart from platform default encoding.
		    ConfigUtil.saveFile (ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/"+ ConfigUtil.CONFIG_DATASOURCE_DIR + "/" + fileName  , dataSourceXML.getBytes());
		    sendResponse(uniqueID, workID, "SAVE_DATASOURCE" , genericSession);//No I18N
		    return true;
		} catch (IOException cme) {
		    ConfigLogger.CONFIGERR.log((cme.getMessage() == null)? cme.toString() : cme.getMessage(), 1);
		    sendError (uniqueID, workID, 254, cme.toString(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log((ex.getMessage() == null)? ex.toString() : ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError (uniqueID, workID, 254, ex.toString(), genericSession);
		    return true;
		}
		
	    } else if (workID == 37 ) {
		
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log ( I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Request for WorkID: ")+ 37 +I18NUtil.getString(" - DELETE_DATASOURCE"), 1);
		}
		try {
		    // DELETE_DATASOURCE: the original name is kept for the error text while dataSourceName
		    // is turned into a full path.
		    String dataSource = ois.readUTF();
		    String dataSourceName = dataSource;
		    if ( ! dataSourceName.endsWith(".xml") ) { // No I18N
			dataSourceName += ".xml";  // No I18N
		    }
		    dataSourceName = ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/"+ ConfigUtil.CONFIG_DATASOURCE_DIR + "/" + dataSourceName;
		    File file = new File (dataSourceName);
		    // The checks short-circuit left to right: a path outside the directory is refused
		    // before existence is tested, and delete is only attempted on an existing file; all
		    // three failures give the same 261 reply.
		    if (!isUnder(ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/"+ ConfigUtil.CONFIG_DATASOURCE_DIR, dataSourceName) || !file.exists() || !file.delete()) {
			sendError (uniqueID, workID, 261, "DataSource: "+dataSource +" not found in the storage"   , genericSession);
			return true;
		    }
		    sendResponse( uniqueID, workID, "DELETE_DATASOURCE", genericSession);// No I18N
		    return true;
		} catch (IOException cme) {
		    ConfigLogger.CONFIGERR.log ( (cme.getMessage() == null)? cme.toString(): cme.getMessage(), 1);
		    sendError (uniqueID, workID, 261, cme.toString(), genericSession);
		    return true;
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log ( (ex.getMessage() == null)? ex.toString(): ex.getMessage(), 1);
		    ConfigLogger.CONFIGERR.logException(ex, 1);
		    sendError(uniqueID, workID, 261, ex.toString(), genericSession);
		    return true;
		}
		
	    } else if ( workID == 38) {
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ workID +I18NUtil.getString(" - GET_ASSOCIATED_DATASOURCES"), 1);
		}
		
		String taskName = null;
		try {
		    // GET_ASSOCIATED_DATASOURCES scans every file in the user's data-source directory for
		    // ones whose associated-task list names this task.
		    taskName = ois.readUTF();
		    
		    String dataSourceDir = ConfigServer.CONFIG_TASK_DIR + "/" + userName +"/"+ ConfigUtil.CONFIG_DATASOURCE_DIR; // No I18N
		    File file = new File( dataSourceDir );
		    // All three conditions must hold; a missing directory satisfies them all (not
		    // existing, not a directory, list null) and gets the "no data sources" reply.
		    if ( !file.exists() && !file.isDirectory() && ( file.list() == null) ) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+" "+I18NUtil.getString("No DataSources associated for this task ")+ taskName, 1);
			sendError(uniqueID, workID, 251,I18NUtil.getString("No DataSources associated for this task ")+ taskName, genericSession);
			return true;
		    }
		    String [] fileList = file.list();
		    // The initial capacity of 5 is only a starting size; the Vector grows as matches are
		    // added.
		    Vector vec = new Vector(5);
		    for ( int i=0; i<fileList.length; i++) {
			try {
			    // Each file is parsed in its own try, so one unreadable or invalid file is logged
			    // and skipped without stopping the scan.
			    DataSource dataSource = new DataSource(new String(ConfigUtil.getFile(file.getPath() +"/"+ fileList[i]) ));
			    String taskNames[] = dataSource.getAssociatedTasks();
			    if (taskNames == null || taskNames.length == 0) {
				continue;
			    }
			    // The inner loop stops at the first matching task name; the contains check keeps a
			    // data-source name from being listed twice when two files declare the same name.
			    for ( int j = 0; j < taskNames.length; j++) {
				if ( taskName.equals(taskNames[j]) ) {
				    if ( vec.contains (dataSource.getDataSourceName() ) ) {
					break;
				    }
				    vec.addElement( dataSource.getDataSourceName() );
				    break;
				}
				
			    }
			} catch ( Exception ex) {
			    ConfigLogger.CONFIGERR.log(ex.toString(), 1);
			    if ( ConfigLogger.DEBUG ) {
				ConfigLogger.CONFIGERR.logException(ex, 1);
			    }
			}
		    } // for end
		    // An empty result is reported as an error rather than as an empty Vector.
		    if(vec == null || vec.size() == 0) {
			sendError(uniqueID, workID, 251,I18NUtil.getString("No DataSources associated for this task ")+ taskName, genericSession);
			return true;
		    } else {
			sendInfo(uniqueID, workID, vec, genericSession);
		    }
		} catch (Exception ex) {
		    ConfigLogger.CONFIGERR.log ( I18NUtil.getString("User: ")+userName+ " "+ex.toString(), 1);
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGERR.logException(ex, 1);
		    }
		    sendError(uniqueID, workID, 251,(ex.getMessage() == null)? ex.toString(): ex.getMessage(), genericSession);
		}
		return true;
		
	    } else if ( workID == 31) {
		
		if ( ConfigLogger.DEBUG ) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 31+I18NUtil.getString(" - EXECUTE_TASK_WITH_DATASOURCE"), 1);
		}
		ResultNotifier resultListener = null;
		String taskName = null;
		
		try {
		    // EXECUTE_TASK_WITH_DATASOURCE payload: int length, that many bytes of task XML, then
		    // a serialized Properties of initial template parameters.
		    int length = ois.readInt();
		    byte [] taskBytes = new byte[length];
		    ois.readFully(taskBytes);
		    ConfigTask dataSourceTask = new ConfigTask((new String(taskBytes)));
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Task: ")+dataSourceTask, 1);
		    }
		    taskName = dataSourceTask.getTaskName();
		    if (taskName == null || taskName.trim().length()==0) {
			throw new ConfigException(I18NUtil.getString("Invalid Task Name Specified in ConfigTask"));
		    }
		    // The request task must carry a dataSourceName attribute naming the DataSource whose
		    // inputs fill the stored task's placeholders.
		    String dataSourceName = dataSourceTask.getAttribute("dataSourceName");
		    
		    if (dataSourceName == null || dataSourceName.trim().length()==0) {
			throw new ConfigException(I18NUtil.getString("DataSource Name not present in ConfigTask")+" - "+dataSourceTask.getTaskName());
		    }
		    
		    // Properties is admitted by the input filter; a null object here is allowed and
		    // getPopulatedXML then starts from an empty Properties.
		    Properties templateParams = (Properties)ois.readObject();
		    if ( ConfigLogger.DEBUG  ) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Initial DataSourceParams: ")+templateParams, 1 );
		    }
		    // Returns the stored task named taskName with placeholders filled from the template
		    // parameters and the DataSource inputs.
		    ConfigTask taskToExecute = getPopulatedXML(userName, taskName, dataSourceName, templateParams);
		    //Replace the devices and deviceLists associated with the
		    //taskToExecute
		    replaceChild(taskToExecute,dataSourceTask.getDevices(),dataSourceTask.getDeviceList() );
		    // executeTask later reads this attribute and passes it on as the "datasource"
		    // execution property.
		    taskToExecute.setAttribute("datasource", dataSourceName); //No I18N
		    
		    if ( ConfigLogger.DEBUG ) {
			ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+taskToExecute, 1 );
		    }
		    // Checked after population, since the attributes to send come from the stored task,
		    // not from the request.
		    if (taskToExecute.getConfigAttributes() == null) {
			throw new InvalidTaskException("No Attributes defined for this ConfigTask - "+taskToExecute.getTaskName());
		    }
		    
		    //Carry the deviceResult and interPacketDelay attributes
		    //over to the task to execute.
		    if (dataSourceTask.hasAttribute("deviceResult")) {
			taskToExecute.setAttribute("deviceResult",dataSourceTask.getAttribute("deviceResult"));
		    }
		    if (dataSourceTask.hasAttribute("interPacketDelay")) {
			taskToExecute.setAttribute("interPacketDelay",dataSourceTask.getAttribute("interPacketDelay"));
		    }
		    
		    
		    // Only the first ProtocolMap of each task is consulted; partialSet is carried over
		    // from the request's map to the executed task's map when both exist.
		    Vector protoMaps = dataSourceTask.getSubTagsByName("ProtocolMap");
		    if ( protoMaps  != null && protoMaps.size() > 0 ) {
			ProtocolMap protoMap = (ProtocolMap)protoMaps.elementAt(0);
			if ( protoMap.hasAttribute("partialSet") ) {
			    Vector protoMapsOfTTE = taskToExecute.getSubTagsByName("ProtocolMap");
			    if ( protoMapsOfTTE != null && protoMapsOfTTE.size() > 0 ) {
				ProtocolMap protoMapOfTTE = (ProtocolMap)protoMapsOfTTE.elementAt(0);
				protoMapOfTTE.setAttribute("partialSet", protoMap.getAttribute("partialSet") );
			    }
			}
		    }
		   
		    // workID 31 makes executeTask run the populated task without storing it, because the
		    // store step there is tied to workID 1.
		    executeTask(userName, taskToExecute, uniqueID, 31, true, genericSession);
		} catch(Exception ce) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+" "+ce.toString(), 1);
		    ConfigLogger.CONFIGERR.logException(ce, 1);
		    sendError(uniqueID, workID, 251, (ce.getMessage() == null)? ce.toString() : ce.getMessage() , genericSession);
		}
		return true;
		
	    } else if (workID == 34) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 34+I18NUtil.getString(" - TERMINATE_SESSION "), 1);
		}	    
		// TERMINATE_SESSION and RETAIN_SESSION read no payload and send no reply; the user name
		// comes from the PDU.
		terminateSession(userName);
		return true;
		
	    } else if (workID == 35) {
		if (ConfigLogger.DEBUG) {
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Request for WorkID: ")+ 35+I18NUtil.getString(" - RETAIN_SESSION "), 1);
		}	    
		retainSession(userName);
		return true;
		
	    } else {
		// Any ID up to 1000 not listed above is answered with 267.
		ConfigLogger.CONFIGOUT.log (I18NUtil.getString("WorkID: ") +workID+ I18NUtil.getString(" not handled in CommonRequestHandler"), 1);
		sendError( uniqueID, workID, 267, I18NUtil.getString("WorkID: ") +workID+ I18NUtil.getString(" not handled in CommonRequestHandler"), genericSession);
		return true;
	    } // end of if
	} finally {
	    // Runs after every branch from the first try on, including the early returns, so the input
	    // streams are closed on all those paths.
	    ConfigUtil.closeStream(ois);
	    ConfigUtil.closeStream(bais);
	}
	
    } // end of method receive
    
    /**
     * Compares full binary names; "[Ljava.lang.String;" is the JVM name of String[]. Properties
     * and Hashtable both appear because a serialized Properties also carries its Hashtable
     * superclass descriptor.
     */
    private static boolean isRequestClass(String className) {
	return "java.lang.String".equals(className)
	    || "[Ljava.lang.String;".equals(className)
	    || "java.util.Properties".equals(className)
	    || "java.util.Hashtable".equals(className);
    }
    
    /**
     * Appending the separator makes the test need a real child path: with dir "/conf",
     * "/conf/a.xml" passes, "/conf2/a.xml" fails because "/conf2/" does not start with "/conf/",
     * and "/conf" itself also fails. Canonical paths remove ".." steps and, where the platform
     * supports them, symbolic links before comparison.
     */
    private static boolean isUnder(String dir, String path) throws IOException {
	String base = new File(dir).getCanonicalPath() + File.separator;
	return new File(path).getCanonicalPath().startsWith(base);
    }
    
    /**
     * Serializes any single object, null included, as the whole reply; a failure is only logged,
     * so the client then receives nothing for this request.
     */
    private void sendInfo(String uniqueID, int workID, Object auditVec, GenericConfigSession genericSession){ 
	ByteArrayOutputStream baos =  new ByteArrayOutputStream();
	ObjectOutputStream oos=null;
	try {
	    oos = new ObjectOutputStream(baos);
	    oos.writeObject(auditVec);
	    oos.flush();
	    genericSession.send( uniqueID, workID, baos.toByteArray() );
	    
	} catch (Exception ex) {
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in sending data to the server ")+workID, 1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	    
	} finally {
	    ConfigUtil.closeStream(baos);
	    ConfigUtil.closeStream(oos);
	}
	
    }
    
    /**
     * Writes each string as UTF in order, turning null entries into "" because writeUTF cannot
     * encode null; a null array returns null instead of bytes.
     */
    private byte[] getBytes( String[] args ) throws IOException {
	if (args == null) return null;
	ByteArrayOutputStream baos = null;
	ObjectOutputStream oos = null;
	try {
	    baos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(baos);
	    for ( int i=0; i < args.length; i++) {
		if ( args[i] == null) {
		    oos.writeUTF("");
		} else {
		    oos.writeUTF(args[i]);
		}
	    }
	    oos.flush();
	    return baos.toByteArray();
	} catch (IOException ioe ) {
	    throw ioe;
	} finally {
	    ConfigUtil.closeStream(baos);
	    ConfigUtil.closeStream(oos);
	    
	}
    }
    
    /**
     * Reads the whole file into memory, then hands off to the byte-array overload; a missing file
     * gives 255 and any other read failure 253, each with its own message.
     */
    private boolean sendFile(String uniqueID, int workID, String fileName, GenericConfigSession genericSession) {
	
	byte[] fileContent = null;
	try {
	    fileContent = ConfigUtil.getFile(fileName);
	} catch ( FileNotFoundException fnfe) {
	    sendError ( uniqueID, workID, 255, fnfe.toString(), genericSession);
	    return true;
	} catch ( Exception ex) {
	    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in reading  file ")+fileName,1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	    sendError ( uniqueID, workID,253, I18NUtil.getString("Exception in reading the file ")+fileName+"\n"+ex.toString(), genericSession);
	    return true;
	}
	return sendFile( uniqueID, workID, fileName, fileContent, genericSession );
	
    }
    
    /**
     * Reply framing: file name as UTF, content length as int, then the raw bytes, so the client
     * can size its buffer before reading the content.
     */
    private boolean sendFile( String uniqueID, int workID, String fileName, byte[] fileContent, GenericConfigSession genericSession ){
	
	ByteArrayOutputStream baos = null;
	ObjectOutputStream oos = null;
	try {
	    baos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(baos);
	    oos.writeUTF(fileName);
	    oos.writeInt(fileContent.length);
	    oos.write(fileContent);
	    oos.flush();
	} catch (Exception ex) {
	    // On a write failure the streams are closed here because the return below skips the later
	    // finally.
	    ConfigUtil.closeStream(oos);
	    ConfigUtil.closeStream(baos);
	    
	    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in writing to the stream"), 1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	    sendError( uniqueID, workID, 257, I18NUtil.getString("Exception in writing to the stream  \n") + ex.toString(), genericSession );
	    return true;
	}
	// A send failure is only logged; there is no error reply because the session itself just
	// failed.
	try {
	    genericSession.send(uniqueID, workID, baos.toByteArray());
	} catch (Exception ex) {
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in sending the file ")+fileName, 1);
	    ConfigLogger.CONFIGERR.logException	(ex, 1);
	    return true;
	} finally {
	    ConfigUtil.closeStream(oos);
	    ConfigUtil.closeStream(baos);
	}
	
	return true;
    } // end of private boolean sendFile
    
    /**
     * Returns a status instead of throwing: 255 when the file does not exist, 0 after a successful
     * delete and 261 when delete returns false, the same numbers used as error codes elsewhere in
     * this class.
     */
    private int deleteFile (String directory, String fileName){
	if (ConfigLogger.DEBUG)
	    ConfigLogger.CONFIGOUT.log (I18NUtil.getString("File Deletion: ") + directory +"/"+ fileName, 1) ;
	
	File file = new File (directory, fileName);
	
	if  (! file.exists ())
	    return 255 ;
	
	boolean delete = file.delete ();
	if (delete) {
	    return 0;
	} else {
	    return 261;
	}
	
    }
    
    /**
     * Reads a UTF name and then an int-length-prefixed body, returning them as a two-element
     * Vector of name and text; the stream is closed in every case, so the caller cannot read
     * further from it.
     */
    private Vector getPDUInfo (ObjectInputStream ois) throws IOException {
	
	
	Vector vec = new Vector (1);
	byte[] xmlBytes = null;
	
	try {
	    String xmlFile = ois.readUTF();
	    vec.addElement (xmlFile);
	    
	    int length = ois.readInt ( );
	    xmlBytes = new byte[length];
	    ois.readFully(xmlBytes, 0, length);
	    vec.addElement (new String(xmlBytes));
	    
	    return vec;
	} finally {
	    xmlBytes = null;
	    ConfigUtil.closeStream(ois);
	}
    }
    
    /**
     * Reads the file name and content from ois, then writes the content under directory; failures
     * in either step are answered with error 254 and do not propagate.
     */
    private void saveFile (String uniqueID, int workID, String directory, ObjectInputStream ois, GenericConfigSession genericSession) {
	
	String xmlFile     = null ;
	byte[] xmlBytes    = null ;
	
	try {
	    xmlFile = ois.readUTF();
	    if (ConfigLogger.DEBUG)
		ConfigLogger.CONFIGOUT.log (I18NUtil.getString("Saving File") +directory+"/"+ xmlFile, 1);
	    
	    int length = ois.readInt ( );
	    xmlBytes = new byte[length];
	    ois.readFully(xmlBytes, 0, length);
	} catch ( Exception ex ) {
	    ConfigLogger.CONFIGERR.log ( I18NUtil.getString("Exception in reading ConfigPDU"),1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	    sendError( uniqueID, workID, 254, I18NUtil.getString("Exception in reading ConfigPDU \n") + ex.toString(),  genericSession ) ;
	    return ;
	} finally {
	    ConfigUtil.closeStream(ois);
	}
	try {
	    // The containment check runs on directory plus "/" plus name; for example "../x.xml" under
	    // "/conf" resolves outside "/conf/" and is refused before anything is written.
	    if (!isUnder(directory, directory + "/" + xmlFile)) {
		throw new IOException(I18NUtil.getString("Invalid file name ")+xmlFile);
	    }
	    // A leading slash or backslash means the name is appended without an extra separator, so
	    // "/a.xml" and "a.xml" both end up as directory/a.xml.
	    if ( !xmlFile.startsWith("/") && !xmlFile.startsWith("\\") ) {
		ConfigUtil.saveFile (directory+"/"+xmlFile, xmlBytes);
	    } else {
		ConfigUtil.saveFile (directory + xmlFile, xmlBytes);
	    }
	    
	} catch (Exception ex)	{
	    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in saving the file ")+xmlFile, 1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	    sendError (uniqueID, workID, 254, I18NUtil.getString("Exception in saving the file ")+ xmlFile+" \n"+ex.toString(),   genericSession) ; //No I18N
	    return ;
	} finally {
	    ConfigUtil.closeStream(ois);
	}
    }
    
    /**
     * Error replies are always sent under id 251, with the failed workID, the error code and the
     * message inside the payload, in that order, so the client can tell which request failed.
     */
    private void sendError(String uniqueID, int workID, int errorCode, String errorMessage,  GenericConfigSession genericSession)  {
	
	int errorID = 251;
	ByteArrayOutputStream baos = null;
	ObjectOutputStream oos = null;
	
	try {
	    baos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(baos);
	    
	    oos.writeInt(workID);
	    oos.writeInt(errorCode);
	    oos.writeUTF(errorMessage);
	    oos.flush();
	    
	    genericSession.send(uniqueID, errorID, baos.toByteArray());
	} catch (IOException ex) {
	    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in sending the error to the client"), 1);
	    ConfigLogger.CONFIGERR.logException(ex, 1);
	} finally {
	    ConfigUtil.closeStream(baos);
	    ConfigUtil.closeStream(oos);
	}
	
    }
    
    /**
     * Loads the DataSource file, checks that it lists taskName among its associated tasks, then
     * fills placeholders child by child and finally substitutes them into the stored task. Every
     * exception, including ConfigException, is rethrown as a ConfigException carrying only the
     * message text.
     */
    private ConfigTask getPopulatedXML(String userName,String taskName,String dataSourceName,Properties placeHoldersProp) throws ConfigException{
	
	InventoryHandler tempInvHandler = null;
	boolean firstTime = true;
	String strTempInvHandler = null;
	Hashtable invHandlerTable = new Hashtable(2);
	byte[] dataSourceBytes;
	
        
	try {
	    String fileName = dataSourceName;
	    if ( ! dataSourceName.endsWith(".xml") ) {  // No I18N
		fileName += ".xml";  // No I18N
	    }
	    // The file is read from the user's data-source directory with ".xml" appended when
	    // missing, the same naming rule as the SAVE_DATASOURCE branch.
	    dataSourceBytes = ConfigUtil.getFile(ConfigServer.CONFIG_TASK_DIR + "/" + userName + "/" + ConfigUtil.CONFIG_DATASOURCE_DIR +"/"+ fileName); // No I18N
	    DataSource dataSource =  new DataSource (new String(dataSourceBytes));
	    // A template-level inventoryHandler class name; blank values are normalised to null so
	    // later code has one test for "none".
	    strTempInvHandler = dataSource.getAttribute ("inventoryHandler");
	    
	    if(strTempInvHandler == null || strTempInvHandler.trim().length()==0) {
		strTempInvHandler = null;
	    }
	    
	    
	    String [] assTaskNames = dataSource.getAssociatedTasks();
	    if (assTaskNames == null || assTaskNames.length == 0) {
		throw new ConfigException(I18NUtil.getString("No tasks associated  for this DataSource ")+dataSourceName);
	    }
	    
	    int i = 0;
	    // Walks the names until one matches; reaching the last index without a match throws. For
	    // example names {"a","b"} and taskName "c": at i=1, i+1 equals 2, so the exception is
	    // raised.
	    for (i = 0; i < assTaskNames.length; i++) {
		if (assTaskNames[i].equals(taskName)) {
		    break;
		}
		if (i+1 == assTaskNames.length) {
		    throw new ConfigException(I18NUtil.getString("Invalid Task ")+taskName+I18NUtil.getString("  associated with DataSource ")+dataSourceName);
		}
	    }
	    /*
	     * We Populate Template(which in this case is the
	     * DataSource xml,the constraint part of it and all other
	     * params that it contains) params passed by the user
	     */
	    if(placeHoldersProp == null) {
		// Guarantees a Properties object so each populatePlaceHolders call below has somewhere to
		// put values.
		placeHoldersProp = new Properties();
	    }
	    // First substitution pass with the caller's parameters only, before any child input is
	    // evaluated.
	    PopulateParams.populateParams(dataSource.getElement(), placeHoldersProp);
	    if (ConfigLogger.DEBUG) {
		ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Data Source after populating data source params \n ")+ dataSource.getElement(), 1 );
	    }
	    
	    Object [] childElements = dataSource.getChildElements();
	    if (childElements == null) {
		throw new ConfigException(I18NUtil.getString("No child elements present"));
	    }
	    /*
	     * Populate the placeholders from the NEInput, InventoryInput
	     * and UserInput children of the DataSource.
	     */
	    
	    int size = childElements.length;
	    Element childNode = null;
	    // Children are handled in document order, and after each one the new placeholders are
	    // substituted into the DataSource element again, so later children are read after the
	    // substitutions made so far.
	    for (i = 0; i < size;i++) {
		childNode = ((BaseElement) childElements[i]).getElement ();
		if (childNode.getNodeName().equals("NEInput")) { // no i18n
		    String id = ((NEInput)childElements[i]).getID();
		    ConfigTask configTask = ((NEInput)childElements[i]).getTask();
		    
		    String taskXML;
		    ConfigTask uploadedTask;
		    Attribute [] uploadedAttr = null;
		    boolean defaultValue = false;
		    try {
			// Runs a real upload against the device named in the NEInput task; the uploaded
			// attribute values become the placeholder values.
			taskXML = uploadConfiguration ( userName, configTask );
			uploadedTask = new ConfigTask(taskXML);
			uploadedAttr =  uploadedTask.getConfigAttributes();
		    } catch (Exception ex ) {
			// When the upload fails, the task's own attributes are used with defaultValue true, so
			// their "default" values are used instead of "value".
			ConfigLogger.CONFIGOUT.log ( I18NUtil.getString("User: ")+(ex.getMessage() == null ? ex.toString() : ex.getMessage())+I18NUtil.getString("  Taking default values for NEInput - ")+id, 1);
			uploadedAttr = configTask.getConfigAttributes();
			defaultValue = true;
		    }
		    populatePlaceHolders(uploadedAttr,placeHoldersProp,id,defaultValue);
		    PopulateParams.populateParams(dataSource.getElement(), placeHoldersProp);
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Data Source after populating NEInput ")+ id+" \n "+dataSource.getElement(), 1);
		    }
		    
		} else if (childNode.getNodeName().equals("InventoryInput")) {
		    // defaultHandler marks the case where neither the input nor the template names a
		    // handler, which falls back to ConfigServer's handler.
		    boolean defaultHandler = false;
		    InventoryHandler invImpl = null;
		    
		    String id = ((InventoryInput)childElements[i]).getID();
		    if (id == null) {
			throw new ConfigException(I18NUtil.getString("ID attribute not present in InventoryInput"));
		    }
		    String localInvHandler = ((InventoryInput)childElements[i]).getInventoryHandler();
		    if (localInvHandler == null) {
			if (ConfigLogger.DEBUG) {
			    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("InventoryHandler class not present in InventoryInput,using template inventory handler ID: ")+id, 1);
			}
			// The template handler is created at most once per call: firstTime is cleared before
			// the attempt, so if instantiation fails tempInvHandler stays null, every later
			// InventoryInput without its own handler gets null, and defaults are taken.
			if (strTempInvHandler != null) {
			    if (firstTime) {
				firstTime = false;
				try {
				    Class invHandlerClass = Class.forName (strTempInvHandler);
				    tempInvHandler =(InventoryHandler) invHandlerClass.newInstance();
				} catch (Exception ex) {
				    ConfigLogger.CONFIGERR.logException(ex, 1);
				}
			    }
			    invImpl = tempInvHandler;
			} else {
			    if (ConfigLogger.DEBUG) {
				ConfigLogger.CONFIGOUT.log(I18NUtil.getString("InventoryHandler class not present in template,using default handler ID ")+id, 1);
			    }
			    defaultHandler = true;
			}
		    } else {
			if (ConfigLogger.DEBUG) {
			    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Using InventoryHandler class in  InventoryInput ID ")+id, 1);
			}
			/*
			 * We create a local InventoryInput handler here itself
			 * so that we can use it for populating params for the
			 * next InventoryInput.
			 */
			try {
			    // Handlers named on individual InventoryInput elements are cached by class name in
			    // invHandlerTable, so two inputs naming the same class share one instance within
			    // this call.
			    invImpl = (InventoryHandler)invHandlerTable.get(localInvHandler);
			    if(invImpl == null) {
				Class invHandlerClass = Class.forName (localInvHandler);
				invImpl = (InventoryHandler) invHandlerClass.newInstance ();
				invHandlerTable.put(localInvHandler,invImpl);
			    }
			} catch (Exception ex) {
			    ConfigLogger.CONFIGERR.logException(ex, 1);
			}
		    }
		    // The server-wide default handler is only used when neither the input nor the template
		    // names a handler; a named class that failed to load leaves invImpl null instead.
		    if (defaultHandler) {
			if (ConfigLogger.DEBUG) {
			    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Using Default Inventory Handler ID ")+id, 1);
			}
			invImpl = ConfigServer.getInventoryHandler();
		    }
		    InventoryInput updatedInventory = null;
		    boolean defaultValue = false;
		    // With no handler, or when getInventory throws, the original element is used with
		    // defaultValue true so its "default" attribute supplies the value.
		    if ( invImpl != null ) {
			try {
			    updatedInventory = invImpl.getInventory( (InventoryInput)childElements[i] );
			} catch(Exception ex) {
			    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+(ex.getMessage() == null ? ex.toString() : ex.getMessage())+I18NUtil.getString(", Taking default values for InventoryInput - ")+id, 1);
			    defaultValue = true;
			    updatedInventory =(InventoryInput) childElements[i];
			}
		    } else {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No Class present to handle InventoryInput tags, taking default value"), 1 );
			defaultValue = true;
			updatedInventory = (InventoryInput)childElements[i];
		    }
		    populatePlaceHolders (updatedInventory, placeHoldersProp,id,defaultValue);
		    PopulateParams.populateParams(dataSource.getElement(), placeHoldersProp);
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Data Source after populating InventoryInput ")  +id+ " \n "+dataSource.getElement(), 1);
		    }
		} else if (childNode.getNodeName().equals("UserInput")) { // end of if for InventoryInput
		    UserInput userInput = (UserInput)childElements[i];
		    String id = userInput.getID();
		    if (id == null || id.trim().length()==0) {
			throw new ConfigException(I18NUtil.getString("ID attribute not present in UserInput"));
		    }
		    populatePlaceHolders((UserInput)childElements[i],placeHoldersProp,id);
		    PopulateParams.populateParams(dataSource.getElement(), placeHoldersProp);
		    if (ConfigLogger.DEBUG) {
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+ I18NUtil.getString(" Data Source after populating UserInput ") +id+ " \n "+dataSource.getElement(),1);
		    }
		}   // end of if for UserInput
	    }  // end of for
	    if (ConfigLogger.DEBUG) {
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+userName+I18NUtil.getString(" PlaceHolders: ")+placeHoldersProp, 1);
	    }
	    ConfigServer configServer = ConfigServer.getInstance();
	    // The task that runs is the stored one, fetched fresh from ConfigServer, with all gathered
	    // placeholders substituted into its element.
	    ConfigTask taskToExecute = configServer.getTask(userName, taskName);
	    PopulateParams.populateParams(taskToExecute.getElement(), placeHoldersProp);
	    return taskToExecute;
	} catch (Exception ex) {
	    // Wrapping keeps only the message text, falling back to toString when there is none, and
	    // drops the original stack trace.
	    if (ex.getMessage() == null ) {
		throw new ConfigException(ex.toString());
	    } else {
		throw new ConfigException(ex.getMessage());
	    }
	}  // end of catch block
	
    } // end of sub
    
    
    /**
     * Puts "$UserInput$" plus id into the properties, preferring the supplied value and then the
     * default; with neither, no key is added and the placeholder is left unfilled.
     */
    private void populatePlaceHolders(UserInput userInput, Properties placeHoldersProp,String id) {
	String value = userInput.getValue();
	if (value == null) {
	    if (ConfigLogger.DEBUG) {
		ConfigLogger.CONFIGOUT.log( I18NUtil.getString("UserInput Attribute  value not present  for ID ")+ userInput.getID(), 1);
	    }
	}
	if (value == null) {
	    value = userInput.getDefaultValue();
	}
	if (value == null) {
	    if (ConfigLogger.DEBUG) {
		ConfigLogger.CONFIGOUT.log( I18NUtil.getString("UserInput Attribute default not present for ID ")+ userInput.getID(), 1);
	    }
	    return;
	}
	placeHoldersProp.put( "$UserInput$" + id,value);
    }
    
    /**
     * Puts "$NEInput$" plus each attribute's label into the properties; defaultValue chooses
     * between the attribute's "value" and its "default". The id argument is only passed down in
     * recursion and is not part of the key.
     */
    private void populatePlaceHolders(Attribute[] uploadedAttributes,Properties placeHoldersProp,String id,boolean defaultValue) {
	int i=0;
	Attribute[] attrList;
	
	for (i = 0; i < uploadedAttributes.length; i++) {
	    int type = uploadedAttributes[i].getAttributeType();
	    
	    // Nested attribute lists are flattened recursively, so a label inside a group produces the
	    // same key form as a top-level one; a type 2 or 3 attribute with an empty list falls
	    // through and is treated as a leaf.
	    if ( type ==  2 || uploadedAttributes[i].getAttributeType() == 3 ) { //Group or Table
		attrList = uploadedAttributes[i].getAttributeList();
		if ( attrList != null && attrList.length != 0 ) {
		    populatePlaceHolders(attrList,placeHoldersProp, id, defaultValue);
		    continue;
		}
	    }
	    
	    
	    String attrValue = null;
	    // Blank values are skipped rather than stored, so an earlier value under the same key is
	    // left in place.
	    if(!defaultValue) {
		if(uploadedAttributes[i].getAttribute("value")== null || uploadedAttributes[i].getAttribute("value").trim().length() == 0){ //no i18n
		    if(ConfigLogger.DEBUG){
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("NEInput Attribute  value not present  for ")+uploadedAttributes[i].getAttribute("label"), 1);
		    }
		    continue;
		}
		attrValue = uploadedAttributes[i].getAttribute("value"); //no i18n
		
	    } else {
		if(uploadedAttributes[i].getAttribute("default")== null || uploadedAttributes[i].getAttribute("default").trim().length() == 0){ //no i18n
		    if(ConfigLogger.DEBUG){
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("NEInput Attribute default  not present  for ")+uploadedAttributes[i].getAttribute("label"), 1);
		    }
		    continue;
		}
		attrValue = uploadedAttributes[i].getAttribute("default"); //no i18n
		if(ConfigLogger.DEBUG){
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("NEInput Default value (")+attrValue+I18NUtil.getString(") taken for ")+uploadedAttributes[i].getAttribute("label"), 1);
		}
		
	    }
	    // Attributes without a label produce no key even when they have a value. For example label
	    // "ifSpeed" with value "100" gives "$NEInput$ifSpeed" = "100".
	    if(uploadedAttributes[i].getAttribute("label") != null && uploadedAttributes[i].getAttribute("label").trim().length()!=0) {
		placeHoldersProp.put("$NEInput$" + uploadedAttributes[i].getAttribute("label"),attrValue);
	    }
	}
    }
    /**
     * Puts "$InventoryInput$" plus id into the properties; in normal mode a blank "value" falls
     * back to "default", and in default mode only "default" is used. With neither, nothing is
     * stored.
     */
    private void populatePlaceHolders(InventoryInput invInput,Properties placeHoldersProp,String id,boolean defaultValue) {
	String invValue=null;
	if( ! defaultValue ) {
	    if(invInput.getAttribute("value")!=null && invInput.getAttribute("value").trim().length() != 0) { //no i18n
		invValue = invInput.getAttribute("value"); //no i18n
	    } else{
		if(ConfigLogger.DEBUG){
		    ConfigLogger.CONFIGOUT.log( I18NUtil.getString("InventoryInput Attribute value not present for ")+invInput.getID()+ I18NUtil.getString(" ,Taking Default Value"), 1);
		}
		invValue = invInput.getAttribute("default"); //no i18n
		if(invValue == null || invValue.trim().length() == 0) {
		    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("InventoryInput Attribute default not present for ")+invInput.getID(), 1);
		    return;
		}
	    }
	} else {
	    if(invInput.getAttribute("default") == null || invInput.getAttribute("default").trim().length() == 0) { //no i18n
		if(ConfigLogger.DEBUG){
		   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("InventoryInput Attribute default not present for ")+invInput.getID(), 1);
		}
		return;
	    }
	    invValue = invInput.getAttribute("default"); //no i18n
	    if(ConfigLogger.DEBUG) {
		ConfigLogger.CONFIGOUT.log(I18NUtil.getString("InventoryInput Default value (") +invValue+ I18NUtil.getString(") taken for ")+invInput.getAttribute("label"), 1);
	    }
	}
	// The key uses the InventoryInput ID, so two inputs with the same ID overwrite each other, the
	// later one winning.
	placeHoldersProp.put("$InventoryInput$" + id,invValue);
    }
    
    /**
     * This method Executes, reExecutes the task.
     *
     * @exception java.lang.Exception If task execution via the configServer
     * is unsuccessful.
     */
    void executeTask ( String userName, ConfigTask cTask, String uniqueID, int workID, boolean registerListener, GenericConfigSession genericSession  ) throws Exception {
	
	// clientSessionID is never assigned; taskName is declared here so the finally block can
	// deregister the listener under the right key.
	String clientSessionID = null;
	String taskName =null;
	ResultNotifier resultListener = null;
	// remove starts true and is cleared only once the listener is registered, so the finally block
	// deregisters a listener whenever execution fails before that point.
	boolean remove = true;
	
	try {
	    // Task-level settings are read from the task's Properties view; a null view aborts before
	    // anything is stored or run.
	    Properties prop = cTask.getProperties();
	    if (prop == null) {
		throw new ConfigException(I18NUtil.getString("Error in getting task properties from ConfigTask") + " - "+cTask.getTaskName());
	    }
	    
	    /*
	     * The optional isNewTask attribute tells whether the task is a
	     * new task or an existing modified task.
	     */
	    
	    boolean newTask = true;
	    boolean overwrite = false;
	    boolean sequential = false;
	    // A task counts as new unless isNewTask is "false" in any letter case.
	    String isNew = prop.getProperty("isNewTask");
	    if (isNew != null && isNew.equalsIgnoreCase("false")) {
		newTask = false;
	    }
	    
	    // A new template task may not be run directly with workID 1; template tasks must go
	    // through the data-source path, workID 31.
	    if (newTask && workID == 1 && cTask.isTemplate()) {
		throw new InvalidTaskException(I18NUtil.getString("Trying to execute template task with out associating data source")+" - "+cTask.getTaskName());
	    }
	    isNew = null;
	    // The name used for storage, listener keys and execution comes from the taskName property.
	    taskName = prop.getProperty ("taskName");
	    if (taskName == null || taskName.trim().length()==0) {
		throw new ConfigException(I18NUtil.getString(" Invalid Task Name Specified in  ConfigTask"));
	    }
	    // isOverwrite and isSequential are both on only for the text "true", any case; absent or
	    // other values leave them false.
	    String val = prop.getProperty("isOverwrite");
	    if (val != null && val.equalsIgnoreCase("true")) {
		overwrite = true;
	    }
	    val = prop.getProperty("isSequential");
	    if ( val != null && val.equalsIgnoreCase("true") ) {
		sequential = true;
	    }
	    
	    val = null;
	    Device[] devices = null;
	    DeviceList[] deviceListArr = null;
	    int devLength =0;
	    Vector deviceListNameVec = new Vector(10);
	    Vector subDeviceSet = null;
	    Vector devices1 = new Vector(10);
	    
	    // Combined tasks are expanded only for workID 1. subDeviceSet holds one Device[] per
	    // subtask, at the same index as that subtask's entry in getSubDeviceList.
	    if (cTask.isCombinedTask() && workID == 1) {
		
		// Getting all the devices.
		subDeviceSet = cTask.getSubDevices ();
		
		Device[] devArray = null;
		for( int i = 0; i < subDeviceSet.size(); i++)  {
		    
		    devArray = (Device[])subDeviceSet.elementAt(i);
		}
		// Flatening the Devices for combined Tasks
		/*
		 * Iterate through all the deviceLists and get all the devices,
		 * add it to subTaskDeviceSet vector for the corresponding Task.
		 */
		Vector subDeviceListVec = null;
		if (subDeviceSet == null) {
		    subDeviceSet =new Vector(1);
		}
		
		// Each element of the sub-device-list Vector is the DeviceList[] of one subtask, at the
		// same index as that subtask's Device[] in subDeviceSet.
		subDeviceListVec = cTask.getSubDeviceList();
		
		if (subDeviceListVec != null) {
		    ConfigPersistenceAPI persisAPI =ConfigUtil.getConfigPersistenceAPI();
		    for (int i = 0; i < subDeviceListVec.size(); i++) {
			//get the set of devices under a deviceList
			//each element of subDeviceListVec contains a list of
			//deviceLists for a subTask
			Vector subDevVec = new Vector(1);
			// A null entry means the subtask names no device lists, and its Device[] in
			// subDeviceSet is left as it was.
			deviceListArr = (DeviceList[])subDeviceListVec.elementAt(i);
			
			
			if (deviceListArr != null) {
			    DeviceList[] dlArray  = deviceListArr;
			    for (int j = 0;j< dlArray.length ;j++) {
				if (dlArray[j] != null) {
				    String deviceListName = dlArray[j].getDeviceListName ();
				    String deviceListXML =
					persisAPI.getDeviceList ( userName, deviceListName );
				    if (deviceListXML == null) {
					throw new ConfigException(I18NUtil.getString(" DeviceListName: ")+deviceListName+I18NUtil.getString(" not found in the storage")+" - "+cTask.getTaskName());
				    }
				    
				    // The reference-only DeviceList in the array is replaced by one parsed from
				    // the stored XML, so the task object now carries the full list.
				    dlArray[j] = new DeviceList (deviceListXML);
				    Device[] subDevices = dlArray[j].getDevices ();
				    if (subDevices != null) {
					if(!deviceListNameVec.contains(deviceListName)) {
					    deviceListNameVec.addElement(deviceListName);
					}
					
					for (int d=0;d<subDevices.length;d++) {
					    // Each device is tagged with the list it came from, so results can be
					    // traced back to that list.
					    subDevices[d].setAttribute("deviceList",deviceListName);
					    subDevVec.addElement(subDevices[d]);
					}
					
				    }
				}
				
			    }
			    //Add to the subDeviceSet for the matching TaskName
			    Device[] subDeviceArray = null;
			    // Explicit devices keep their positions and list devices are appended after them;
			    // for example 2 explicit devices plus a list of 3 give a Device[5] with the list
			    // devices at indices 2 to 4.
			    int devIndex =0;
			    Device[] alreadyExistDev = (Device[])subDeviceSet.elementAt(i);
			    if(alreadyExistDev == null) {
				subDeviceArray = new Device[subDevVec.size()];
			    }else {
				subDeviceArray = new Device[alreadyExistDev.length+subDevVec.size()];
				devIndex = alreadyExistDev.length;
				for (int f = 0; f<devIndex;f++) {
				    subDeviceArray[f] = alreadyExistDev[f];
				}
			    }
			    for (int f = devIndex;f < devIndex+subDevVec.size();f++) {
				subDeviceArray[f] = (Device)subDevVec.elementAt(f-devIndex);
			    }
			    // Replaces the subtask's entry in place, keeping the index link between subtasks
			    // and device arrays.
			    subDeviceSet.setElementAt(subDeviceArray,i);
			}
		    }
		}
		// An empty set means no subtask has any device entry.
		if (subDeviceSet == null || subDeviceSet.size() == 0) {
		    throw new ConfigException(I18NUtil.getString(" No devices assigned for configuration")+" - "+cTask.getTaskName());
		}
		
		//Count the devices of all subtasks
		for (int i = 0; i< subDeviceSet.size(); i++) {
		    // Every subtask must end up with a device array; the error names the first subtask
		    // that has none.
		    if(subDeviceSet.elementAt(i) == null) {
			throw new ConfigException(I18NUtil.getString("No devices assigned for SubTask: ")+cTask.getSubTaskNames()[i]);
		    }
		    
		    // devLength is the total device count over all subtasks, which sizes the
		    // ResultNotifier's result vector.
		    devLength += ((Device[])subDeviceSet.elementAt(i)).length;
		}
		
		// New combined tasks are always stored, unlike plain tasks, which are stored only when
		// marked persistent.
		if ( newTask ) {
		    this.configServer.createTask(userName, cTask, overwrite);
		}
		
		
		
		
	    } else if (!cTask.isCombinedTask()) {
		
		// Only new plain tasks need attributes here; an existing task's attributes come from
		// storage when it runs.
		if (newTask && cTask.getConfigAttributes() == null) {
		    throw new InvalidTaskException("No attributes defined for this ConfigTask - "+cTask.getTaskName());
		}
		
		// Explicit devices and device lists may be combined, but at least one of them must be
		// present.
		devices = cTask.getDevices();
		deviceListArr = cTask.getDeviceList  ();
		if (devices == null && deviceListArr == null) {
		    throw new ConfigException(I18NUtil.getString("No devices assigned for configuration")+" - "+cTask.getTaskName());
		}
		
		//Adding devices specified to devices Vector
		if(devices != null) {
		    // Explicit devices come first in devices1, followed by the members of each device list
		    // in list order.
		    for(int i = 0; i< devices.length; i++) {
			devices1.addElement(devices[i]);
		    }
		}
		
		ConfigPersistenceAPI persisAPI =ConfigUtil.getConfigPersistenceAPI();
		//If deviceListAttr is present
		if (deviceListArr != null) {
		    
		    // Each list is loaded from storage; a missing list aborts the whole run, while a list
		    // with no devices is only logged.
		    for (int i=0; i<deviceListArr.length;i++) {
			if ( deviceListArr[i] != null) {
			    String deviceListName = deviceListArr[i].getDeviceListName();
			    String deviceListXML =
				persisAPI.getDeviceList ( userName, deviceListName );
			    if (deviceListXML == null) {
				throw new ConfigException(I18NUtil.getString("DeviceListName: ")+deviceListName+I18NUtil.getString(" not found in the storage"));
			    }
			    DeviceList deviceList = new DeviceList(deviceListXML);
			    Device[] devicesInListArr = deviceList.getDevices();
			    if ( devicesInListArr == null ) {
				ConfigLogger.CONFIGOUT.log("User: "+userName+ I18NUtil.getString("DeviceListName: ")
							+ deviceListName + I18NUtil.getString(" Devices not present") , 1 ); 
			    } else {
				if (!deviceListNameVec.contains(deviceListName)) {
				    deviceListNameVec.addElement(deviceListName);
				}
				for ( int j=0; j<devicesInListArr.length; j++ ) {
				    // Tags each device with its list name, as in the combined path.
				    devicesInListArr[j].setAttribute("deviceList", deviceListName);
				    devices1.addElement( devicesInListArr[j] );
				}
			    } //end of else
			}
		    }
		} //devicelistarr != null
		// store the task only if task is a persistence task.
		if (cTask.isPersistence() && newTask && workID == 1) {
		    // Plain tasks are stored only when persistent, new and run through workID 1, so workID
		    // 31 runs never store the populated task.
		    this.configServer.createTask (userName, cTask, overwrite) ;
		}
		// For plain tasks the result count is the number of explicit plus listed devices.
		devLength = devices1.size();
	    } else {
		// Reached only for combined tasks with a workID other than 1; nothing is expanded and
		// devLength stays 0.
		ConfigLogger.CONFIGOUT.log( I18NUtil.getString("User: ")+userName+I18NUtil.getString(" Task: ")+ taskName +I18NUtil.getString(" not executed"), 1);
	    }
	    
	    /*
	     * Register a ResultNotifier so that the results of this task
	     * are sent back to the client identified by uniqueID.
	     */
	    if ( registerListener ) {
		// Locking the shared listener table keeps the look-up of an existing notifier and the
		// extension of its result vector together while other requests may register for the same
		// task.
		synchronized(configServer.taskListeners){
		    
		    // Listeners are keyed by "user@task", so the same task name run by two users is
		    // tracked separately.
		    Vector resultNotVec = (Vector)configServer.taskListeners.get(userName +"@"+taskName);
		    boolean registered = false;
		    if (resultNotVec == null || resultNotVec.size() == 0) {
			// With no listener yet, a fresh notifier is sized for devLength device results.
			resultListener = new ResultNotifier( genericSession, uniqueID, devLength );
		    } else {
			for (int i=0;i < resultNotVec.size();i++) {
				ConfigTaskListener listener = (ConfigTaskListener)resultNotVec.elementAt(i);
				if(listener instanceof ResultNotifier) {
				    // A second client of a running task gets a notifier that shares the first
				    // one's document and device-result vector, and the existing vector is extended
				    // by devLength so both runs write into one set of results.
				    resultListener = new ResultNotifier( genericSession, uniqueID, ((ResultNotifier)listener).getDocument());
				    ((ResultNotifier)listener).extendResultVector(devLength);
				    resultListener.deviceResultsVec =((ResultNotifier)listener).deviceResultsVec; 
				    registered = true;
				    break;
				}
			}
			// If listeners exist but none is a ResultNotifier, a fresh notifier is created just as
			// when the table is empty.
			if (!registered) {
			    resultListener = new ResultNotifier( genericSession, uniqueID, devLength );
			}
		    }
		}
		// Device results are switched only when the task states deviceResult explicitly; otherwise
		// the notifier's own setting is kept.
		if (cTask.hasAttribute("deviceResult")) {
		    if (cTask.getAttribute("deviceResult").equalsIgnoreCase("true")) {
			resultListener.enableDeviceResult(true);
		    } else {
			//false is the default
			resultListener.enableDeviceResult(false);
		    }
		}
		// The user and workID let the notifier label its messages to the client, for example to
		// tell a 1 run from a 31 run.
		resultListener.setUserName( userName );
		resultListener.setWorkID( workID );
		
		// Registration happens before execution starts, so no early device result can be missed.
		configServer.registerTaskListener(userName, taskName , resultListener);
		remove = false;
	    }
	    // Execution options passed to ConfigServer: the data-source name, the joined device-list
	    // names, interPacketDelay and, for existing tasks, partialSet.
	    Properties executeTaskProp = new Properties();
	    String dataSourceName = cTask.getAttribute("datasource"); // No I18N
	    if ( dataSourceName != null && dataSourceName.trim().length() != 0 ) {
		executeTaskProp.put("datasource", dataSourceName);
	    }  //No I18N
	    String deviceListName = "";
	    // Joins the list names with commas and no trailing comma; for example {"core","edge"}
	    // becomes "core,edge".
	    for ( int i=0; i<deviceListNameVec.size(); i++) {
		if ( i == deviceListNameVec.size() - 1 ) {
		    deviceListName += deviceListNameVec.elementAt(i);
		} else {
		    deviceListName += deviceListNameVec.elementAt(i)+",";
		}
	    }
	    if ( deviceListName.trim().length() != 0 ) {
		executeTaskProp.put("deviceList", deviceListName);
	    } //No I18N
	    
	    if (cTask.hasAttribute("interPacketDelay")) {
		executeTaskProp.put("interPacketDelay",cTask.getAttribute("interPacketDelay"));
	    } //No I18N
	    
	    // Only workIDs 1 and 31 start execution; for any other ID the task is prepared and a
	    // listener may be registered, but nothing runs.
	    if ( workID == 1 ) {
		
		if (cTask.isCombinedTask ()) {
		    // Combined tasks run by name, with one device array per subtask.
		    this.configServer.executeTask(userName, taskName, subDeviceSet, sequential, executeTaskProp );
		} else {
		    Device[] devicesToBeConfigured = null;
		    if(newTask) {
			devicesToBeConfigured = new Device[devices1.size()];
			devices1.copyInto(devicesToBeConfigured);
			
			// New tasks are passed as the ConfigTask object itself, so they can run even when they
			// were not stored.
			this.configServer.executeTask(userName, cTask, devicesToBeConfigured, sequential, executeTaskProp ); 
		    } else {
			devicesToBeConfigured = new Device[devices1.size()];
			devices1.copyInto(devicesToBeConfigured);
			// An existing task runs by name from storage, so only the execution properties,
			// including partialSet from the first ProtocolMap, carry the request's choices.
			Vector protoMaps = cTask.getSubTagsByName("ProtocolMap");
			if ( protoMaps  != null && protoMaps.size() > 0 ) {
			    ProtocolMap protoMap = (ProtocolMap)protoMaps.elementAt(0);
			    if ( protoMap.hasAttribute("partialSet") ) {
				executeTaskProp.put("partialSet", protoMap.getAttribute("partialSet") );
			    }
			}
			
			// Runs the stored task by name with the devices gathered from this request.
			this.configServer.executeTask(userName, taskName, devicesToBeConfigured, sequential, executeTaskProp );
		    }
		}
	    } else if ( workID == 31 ) {
		// Data-source runs always pass the populated task object, whatever isNewTask says.
		Device[] devicesToBeConfigured = new Device[devices1.size()];
		devices1.copyInto(devicesToBeConfigured);
		
		this.configServer.executeTask( userName, cTask, devicesToBeConfigured, sequential, executeTaskProp);
	    }
	    
	} catch (Exception e) {
	    // The exception is logged at level 4 and rethrown unchanged so the caller can send its own
	    // error code.
	    if ( ConfigLogger.DEBUG ) {
		ConfigLogger.CONFIGERR.logException(e, 4);
	    }
	    throw e;
	} finally {
	    // Undoes a registration that never completed, so a failed run does not leave a notifier
	    // waiting in the table.
	    if ( registerListener && remove ) {
		if ( resultListener != null ) {
		    configServer.deregisterTaskListener( userName, taskName, resultListener );
		}
	    } // end of if
	}
    } // end of method
    
    /*
     * Uploads the current configuration of the first device of the task
     * and returns the task with its attributes replaced by the uploaded ones.
     */
    String uploadConfiguration ( String userName, ConfigTask cTask)  throws Exception {
	
	// Checks the task, loads the protocol's ConfigProvider class, reads the first device's current
	// configuration and writes it into cTask; the returned string is cTask's XML with the uploaded
	// attributes.
	Properties prop = cTask.getProperties();
	if (prop == null || prop.size() == 0) {
	    throw new ConfigException(I18NUtil.getString("No task properties present in ConfigTask  for uploading  configuration"));
	}
	
	if (cTask.getTaskName() == null || cTask.getTaskName().trim().length()==0) {
	    throw new ConfigException(I18NUtil.getString("Invalid Task Name specified in ConfigTask for uploading configuration"));
	}
	boolean newTask = true;
	/*
	 * isNewTask Optional Attribute in <Task>
	 * to indicate whether the Task specified is a new Task
	 * or an existing modified task.
	 */
	String isNew = prop.getProperty("isNewTask");
	// As in executeTask, a task is new unless isNewTask is "false".
	if (isNew != null && isNew.equalsIgnoreCase("false")) {
	    newTask = false;
	}
	
	Device [] dev = cTask.getDevices();
	if (dev == null) {
	    throw new ConfigException(I18NUtil.getString("No devices specified for uploading configuration"));
	}
	// Only the first device is uploaded; any other devices in the task are ignored.
	Device device = dev[0];
	
	if (cTask.getProtocol() == null || cTask.getProtocol().trim().length()==0) {
	    throw new ConfigException(I18NUtil.getString("No protocol specified for uploading configuration"));
	}
	
	// The provider class name is looked up by the task's protocol, loaded by name and checked to
	// extend ConfigProvider before an instance is made.
	ConfigProtocolProvider cpp = ConfigUtil.getConfigProvider();
	if (cpp == null) {
	    throw new ConfigException(I18NUtil.getString("ConfigProtocolProvider is null,unable to upload configuration"));
	}
	String configProviderClass = cpp.getConfigProvider(cTask.getProtocol());
	if (configProviderClass == null) {
	    throw new ConfigException(I18NUtil.getString("No class entry present in configprovider.xml for ")+ cTask.getProtocol() );
	}
	Class providerClass;
	// Loading by name means an unknown class raises ClassNotFoundException, which the callers
	// catch and report.
	providerClass = Class.forName ( configProviderClass );
	if (! ConfigProvider.class.isAssignableFrom( providerClass ) ) {
	    throw new ConfigException (providerClass.getName() +  I18NUtil.getString(" is not a sub class of ConfigProvider"));
	}
	
	if ( ConfigLogger.DEBUG ) {
	   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Uploading Configuration:  protocol: ")
			+ cTask.getProtocol() + I18NUtil.getString(" Device: ") + device.getDeviceName(),
			1); 
	}
	// A new provider instance per call, so the configTask and userName fields set below belong to
	// this upload alone.
	ConfigProvider configProvider = (ConfigProvider)providerClass.newInstance();
	ConfigTask taskToUpload = null;
	// For an existing task the stored definition supplies the attributes to query; for a new task
	// the request's own definition does.
	if (!newTask) {
	    // An existing task is taken from the storage.
	    ConfigServer configServer = ConfigServer.getInstance();
	    taskToUpload = configServer.getTask(userName, cTask.getTaskName());
	} else {
	    taskToUpload = cTask;
	}
	
	if (taskToUpload.getConfigAttributes() == null) {
	    throw new ConfigException(I18NUtil.getString("No attributes specified for uploading configuration"));
	}
	
	// The provider can read the task (and its protocol) and the user.
	configProvider.configTask = taskToUpload;
	configProvider.userName = userName;
	// A null result counts as failure; otherwise the uploaded attributes go into cTask even when
	// taskToUpload was the stored copy.
	Attribute[] configAttr = configProvider.getCurrentConfiguration( device );
	if ( configAttr == null) {
	    throw new ConfigException(I18NUtil.getString("Configuration upload Failed"));
	}
	
	replaceAttributes(cTask, configAttr);
	return cTask.toString();
    }
    
    /**
     * Removes every direct Attribute and GroupAttribute child of the task element, then adds the
     * given attributes at the end; a null task, a null element or a null attribute array ends the
     * work at the matching step.
     */
    private void replaceAttributes ( ConfigTask task, Attribute[] attributes ) {
	if (task == null) {
	    return;
	}
	Element element =  task.getElement(); //get <ConfigTask>
	if (element == null) {
	    return;
	}
	
	NodeList childList = element.getChildNodes(); //get children of <ConfigTask>
	
	if (childList != null) { //if there are children
	    int length = childList.getLength();
	    // The NodeList is live: after a removal the next sibling moves into index i, so i is
	    // decremented to read that index again. The bound stays the original length, and indices
	    // past the shrunken list return null, which the null check skips.
	    for (int i=0; i < length; i++) {
		Node childNode = childList.item(i);
		if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
		    
		    //Remove individual attributes
		    
		    if ( childNode.getNodeName().equals("Attribute") ) {
			element.removeChild(childNode);
			i--;
		    }
		    
		    //Remove group attributes
		    
		    if ( childNode.getNodeName().equals("GroupAttribute") ) {
			element.removeChild(childNode);
			i--;
			
		    }
		}
		
	    }
	    
	}
	// Merges adjacent text nodes left behind after the element children were removed.
	element.normalize();
	
	if (attributes == null) {
	    return;
	}
	
	// New attributes are added in array order after any remaining children.
	for (int i=0; i<attributes.length; i++) {
	    task.addSubTag(attributes[i]);
	}
    }
    
    /**
     * Replaces the devices and deviceLists present in an BaseElement(SubTag)
     *
     * @param orgBaseElement The BaseElement whose children Device and deviceList
     * has to be replaced.
     * @param baseElement The new devices which has to be added.
     * @param deviceList The new deviceList which has to be added.
     */
    private void replaceChild ( BaseElement orgBaseElement , BaseElement[] baseElement, BaseElement[] deviceList ) throws ConfigException {
	if (orgBaseElement == null ) {
	    return;
	}
	Element orgElement =  orgBaseElement.getElement();
	if (orgElement == null ) {
	    return;
	}
	Vector vec = null;
	try {
	    // Devices and device lists live under the first ProtocolMap, so that element must exist; a
	    // missing one raises ConfigException.
	    vec =  orgBaseElement.getSubTagsByName("ProtocolMap");
	} catch ( InvalidTemplateException ite ) {
	    throw new ConfigException(ite.getMessage());
	}
	if (vec == null || vec.size() == 0 || vec.elementAt(0) == null) {
	    ConfigException ie = new ConfigException(I18NUtil.getString("Element ProtocolMap not present in the ConfigTask")+orgBaseElement.getAttribute(I18NUtil.getString("taskName")));
	    throw ie;
	}
	ProtocolMap protocolMap = (ProtocolMap)vec.elementAt(0);
	Element parentElement = protocolMap.getElement();
	NodeList nodeList = parentElement.getChildNodes();
	
	if (nodeList != null) {
	    int length = nodeList.getLength();
	    
	    // Uses the same live-list index adjustment as replaceAttributes to remove every direct
	    // Device and DeviceList child of the ProtocolMap.
	    for (int i = 0; i < length; i++) {
		Node childElement = nodeList.item(i);
		if (childElement != null && childElement.getNodeType() == Node.ELEMENT_NODE) {
		    
		    //Remove individual device & deviceList elements
		    if ((childElement.getNodeName().equals("Device")) || (childElement.getNodeName().equals("DeviceList"))) {
			parentElement.removeChild(childElement);
			i--;
		    }
		}
	    }
	}
	
	// Entries without a DOM element are skipped; the rest are added in order, devices first and
	// then device lists.
	if (baseElement != null) {
	    for (int i = 0; i<baseElement.length;i++) {
		if (baseElement[i].getElement() == null) {
		    continue;
		}
		protocolMap.addSubTag(baseElement[i]);
	    }
	}
	
	if (deviceList == null) {
	    return;
	}
	for (int i = 0; i<deviceList.length;i++) {
	    if (deviceList[i].getElement() == null) {
		continue;
	    }
	    protocolMap.addSubTag(deviceList[i]);
	}
    }
    
    /*
     * Returns the parent of the first element named tagName, descending
     * only into the first child element at each level. Returns null if
     * no such element is found.
     */
    private Element getElement ( Element element, String tagName ) {
	if (element == null || tagName == null) {
	    return null;
	}
	
	// On a match the parent is returned, not the matching element itself.
	if (element.getNodeName().equals(tagName)) {
	    return (Element)element.getParentNode();
	} else {
	    NodeList nodeList = element.getChildNodes();
	    if (nodeList == null) {
		return null;
	    }
	    int length = nodeList.getLength();
	    // Only the first element child is followed at each level; for example in <a><b/><c/></a>
	    // searching for "c" descends into b, finds nothing there and returns null without looking
	    // at c.
	    for (int i = 0; i < length; i++) {
		Node childElement = nodeList.item(i);
		if (childElement != null && childElement.getNodeType() == Node.ELEMENT_NODE) {
		    return getElement( (Element)childElement, tagName );
		}
	    }
	    return null;
	}
    }
    
    /**
     * The success reply is the single UTF string "SUCCESS" under the request's own workID; workStr
     * only labels the log line when sending fails.
     */
    private void sendResponse( String uniqueID, int workID, String workStr, GenericConfigSession genericSession ) {
	
	ByteArrayOutputStream baos = null;
	ObjectOutputStream oos = null;
	try{
	    baos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(baos);
	    oos.writeUTF("SUCCESS");
	    oos.flush();
	    genericSession.send(uniqueID, workID, baos.toByteArray());
	}catch(IOException ioe) {
	    ConfigLogger.CONFIGERR.log ("Error in sending response for  workID " + workStr+" - "+workID, 1);
	    ConfigLogger.CONFIGERR.logException(ioe, 1);
	} finally {
	    ConfigUtil.closeStream(baos);
	    ConfigUtil.closeStream(oos);
	}
    }
    
    /**
     * Delegates to SessionMaintainer to keep the user's session alive.
     */
    public void retainSession(String userName){
	
	sessionMaintainer.maintainSession(userName);
    }
    
    /**
     * Ends the user's config session, then ends every device session whose map key belongs to that
     * user.
     */
    public void terminateSession(String userName) {
	
	sessionMaintainer.terminateSession(userName);
	
	// The device-session map may not exist yet, in which case there are no device sessions to end.
	if (ConfigProvider.deviceSessionMap == null) {
	    return;
	}
	Enumeration enumerate = ConfigProvider.deviceSessionMap.keys();
	
	while(enumerate.hasMoreElements()) {
	    String key = (String)enumerate.nextElement();
	    // Keys have the form "user@rest"; the user part is everything before the first "@", so
	    // "admin@router1" matches userName "admin".
	    String user = key.substring(0,key.indexOf("@"));
	    if(userName.equals(user)) {
		String sessionID = (String)ConfigProvider.deviceSessionMap.get(key);
		// The stored value is the management-server session ID; it is ended there and the key is
		// removed so it is not ended twice.
		ManagementServer.getInstance().terminateSession (sessionID);
		ConfigProvider.deviceSessionMap.remove(key);
	    }
	}
	
    }
    
}
