/*
 * Forwards one client's custom-view session between the socket layer and a CustomSessionBean.
 * receive decodes each request from a byte array that starts with an int request code, runs the
 * matching view operation, and replies through sendDataToClient to the MainSocketSessionFE. A
 * READY request must come first: it records the user, sets connected, starts a self-rescheduling
 * update task and registers the update handler, and later requests are ignored while no user name
 * is set. Live table changes reach the client in two ways: single events that sendUpdate queues
 * and that are drained every 100 ms, or a full page re-sent when the queue overflows or a bulk
 * update is scheduled. The handler's view id and view data are shared state, read and written
 * under a lock on the handler, and close clears connected so that later sends and the update task
 * stop.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.commonfe.GenericFESession;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DataExport;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.util.Queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the client session object. Implements the SocketSessionConnectionFE.
 * This receives the client requests and redirects it appropriately.
 */

public abstract class CustomSessionForwarder implements SocketSessionConnectionFE,CustomViewUser
{
	/**
	 * Socket session that delivers requests to this forwarder and carries every reply back; close
	 * sets it to null.
	 */
	MainSocketSessionFE mssfe=null;
    protected CustomSessionBean session = null;
    protected String uniqueID = null;
    protected String userName = null;
    /**
     * Static, so one export implementation is shared by every forwarder; initializeDataExportImpl
     * loads it lazily, and it stays null when no class is configured or loading fails.
     */
    static DataExport instance = null;
    /**
     * Taken from the READY message; nothing else in this class reads it.
     */
    protected boolean isMultipleView;
    /**
     * Key under which the handler is registered with the "CVC_UPDATE" client on READY and
     * deregistered in close, so it must keep the same value between the two calls.
     */
    protected String updateModuleId;
    protected String sessionId;
    protected String primaryKey;
    /**
     * Codes that open each message: the client's request codes and the reply codes written back.
     * GET_SO_MANY_MAP_PROPERTY, GET_VIEW_PROP, FREEZE_UPDATES and others serve both directions,
     * while ERROR, BULK_DELETE and SEND_UPDATE_OBJECT are only ever written.
     */
    static final int GET_TEMP_FILTER_OBJECTS = 88;
    static final int BULK_DELETE = 87;
    static final int GET_DATA_FOR_TEMP_CV = 86;
    static final int ERROR = 89;
    /**
     * Holds the display type of the last GET_FILTER_OBJECTS request, after "All" has been mapped
     * to moduleId or the "Add|" prefix has been stripped.
     */
    String displayType = "";

    static final int CONFIRM = 99;
    static final int READY = 100;
    static final int GET_FILTER_OBJECTS = 90;
    static final int GET_SO_MANY_MAP_PROPERTY = 91;
    static final int GET_ALL_COLUMNS_OF_MODULE = 1000;
    static final int SEND_UPDATE_OBJECT = 92;
    static final int GET_VIEW_PROP = 94;
    static final int SEND_REMOVE_FILTER = 95;
    static final int SEND_REMOVE_TABCV_FILTER = 103;
    static final int SEND_SAVE_FILTER = 96;
    static final int RENAME_CUSTOM_VIEW = 97;
    static final int SAVE_STATE = 98;
    static final int FREEZE_UPDATES = 101;
    static final int GET_VIEW_FIELDS_FOR_CV = 102;
    
    
    /**
     * Key this forwarder registered under with mssfe; it is the first argument of every send to
     * the client.
     */
    protected String CUSTOMID="";
    /**
     * View id of the whole-module view. The client calls that view "All", and the code maps
     * between "All" and this value in both directions.
     */
    protected String moduleId="";
    protected String customViewName = " ";
    /**
     * Copied from the session bean once, at construction.
     */
    protected boolean latest;
    
    /**
     * Update handler obtained on READY. It is also the lock that guards the view id and data used
     * for live updates, and close sets it to null.
     */
    protected UpdateHandlerImpl handler;
    protected GenericFESession genericSession = null;
    /**
     * Records the update id of the most recent page sent, written under the handler lock.
     */
    private long uniqueIdToUpdate = 0;
    /**
     * Created by initUpdateProcessor on READY, so sendUpdate must not be called before a READY has
     * been handled.
     */
    private Queue updateQ = null;
    /**
     * sendUpdate enqueues only while the size is at most 25, so the queue can reach 26 entries.
     * For example, at 25 one more event is accepted, making 26; the next event is dropped, and the
     * next run sees 26 > 25 and sends a whole page instead.
     */
    private static final int MAX_UPDATE_QUEUE_SIZE = 25;
    private Scheduler schForUpdateProcessing = null;
    /**
     * Set true only by READY and false only by close. Every send, the page fetches and the update
     * task check it before doing anything.
     */
    protected boolean connected = false;

	/**
	 * getSession runs here, before any subclass constructor body, so an override must not rely on
	 * subclass fields set in its own constructor. Registering under CUSTOMID routes this client's
	 * responses to this object.
	 */
	public CustomSessionForwarder(MainSocketSessionFE mss,String customID)
	{
		mssfe=mss;
        CUSTOMID=customID;
        this.session = getSession();
        latest = session.getLatest();
		mss.registerForResponses(this,CUSTOMID);
        sessionId = new String (mssfe.getSessionId());
        this.genericSession = mss.getGenericSession();
	}

    /**
     * Returns The Session Object for this Session
     */
    protected abstract CustomSessionBean getSession();
    
    /**
     * Called on each READY. The returned handler is registered for updates, used as the lock for
     * the update state and closed in close.
     */
    protected abstract UpdateHandlerImpl getUpdateHandler();

    /**
     * Handles the request types that are not processed by this class.
     */
    protected abstract boolean receiveTheData(String uid,int reqType,DataInputStream inp);

    /**
     * Sink for all diagnostic messages in this class, including the messages for rejected
     * requests.
     */
    protected abstract void log(String message);

    /**
     * Receive Method which receives the Data
     * This method splits the data and sends it to the receiveTheData Method
     * 
     * @param uid The Unique Id in MainSession for this Session
     * @param data 
     * The request bytes, starting with the request type followed by its parameters.
     */
    public boolean receive(String uid,byte[] data)
    {
    	// A null listener id changes nothing, since every sendDataToClient overload ignores that
    	// argument.
    	return receive(uid,data,null);
    }
    
    public boolean receive(String uid,byte[] data,String listener_id)
    {
		// Stored on each call because sendOneString, sendBytes and the other direct replies send
		// to this id, so a reply goes to the id of the latest request received.
		uniqueID = uid;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		DataInputStream inp = new DataInputStream(byteStream);
		try{
			int req_type = inp.readInt();
			// Handshake: the payload is the user name (UTF) followed by a multiple-view flag
			// (boolean), and the READY "OK" reply is sent before the update machinery starts.
			if(req_type == READY )
			{
				connected = true;
				userName = inp.readUTF();
                isMultipleView = inp.readBoolean();
                mssfe.sendUserNameToBE(userName);
				sendOneString(READY,"OK",listener_id);
                // The update queue and its task are created before the handler is registered, so
                // the queue already exists when updates start arriving for this session.
                initUpdateProcessor();
                handler = getUpdateHandler();
                SessionUpdateClient sessionUpdateClient = (SessionUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient ("CVC_UPDATE");
                sessionUpdateClient.registerHandler (updateModuleId, handler);
                return true;
			}
			else
			{
                // Until a READY has set the user name, every other request is logged and dropped
                // without a reply, and receive still returns true.
                if (userName == null)
                {
                    log("Need to register the userName before saving the Custom View");
                    return true;
                }
				else if(req_type == CONFIRM)
				{
					String whattodo = inp.readUTF ();
					// Only a CONFIRM payload beginning with "Respond" gets an answer; any other
					// payload is read and ignored.
					if(whattodo.startsWith("Respond"))
					{
						sendOneString(CONFIRM,"OK",listener_id);
                    }
				}
                else if ( req_type == GET_ALL_COLUMNS_OF_MODULE )
                {
                    Vector columns = this.getAllColumnsOfModule ();
                    this.sendColumnsOfModule ( columns, listener_id );
                }
                else if(req_type ==SEND_REMOVE_FILTER)
                {
                    String viewId=inp.readUTF();
                    removeCustomView(viewId,listener_id);
                }
				else if(req_type ==SEND_REMOVE_TABCV_FILTER)
                {
                    String viewId=inp.readUTF();
					String isTabView = inp.readUTF();
					removeCustomView(viewId,isTabView,listener_id);
                }
				else if(req_type == SEND_SAVE_FILTER)
				{
                    // the view id is read and not acted upon
                    inp.readUTF();
				}
                else if(req_type==GET_VIEW_PROP)
                {
                    String viewId=inp.readUTF();
                    sendViewProperties(viewId,listener_id);
                }
                else if(req_type == GET_VIEW_FIELDS_FOR_CV)
                {
                	String viewId=inp.readUTF();
					String user = inp.readUTF();
                    sendTableColumns(viewId,user,listener_id);
                }
                else if(req_type ==GET_SO_MANY_MAP_PROPERTY)
				{
					// Payload order: display type, direction, page size, start index, order
					// column, ascending, update-needed flag, selected-row properties text. The
					// direction is read only to keep the stream aligned, because the target
					// overload never uses it.
					String displayType=inp.readUTF();
					String direction=inp.readUTF();
					int noofobjects=inp.readInt();
					int startIndex=inp.readInt();
					String orderByColumn=inp.readUTF();
					boolean isAscending=inp.readBoolean();
					boolean isUpdateNeeded=inp.readBoolean();
					String retainRow=inp.readUTF();
					Properties prop=null;
					// "NoRowSelected" marks the absence of a selected row; any other text is
					// parsed as properties that can carry "rowSelected".
					if(!retainRow.equals("NoRowSelected")){
						prop=getProps(retainRow);
					}
					// Criteria are passed as null here, so this request pages through the view's
					// stored criteria only.
					sendSoManyObjects(uid,displayType,direction,noofobjects, startIndex, orderByColumn, null, false, false, isAscending,listener_id, isUpdateNeeded,prop);
				}
				else if(req_type == GET_TEMP_FILTER_OBJECTS)
				{
					String displayType=inp.readUTF();
					String rootNodeName=inp.readUTF();
					int noofobjects=inp.readInt();
					int startIndex=inp.readInt();
					String orderByColumn=inp.readUTF();
					boolean isAscending = inp.readBoolean();
					boolean isUpdateNeeded = inp.readBoolean();
					String propsString=inp.readUTF();
					boolean performOR=inp.readBoolean();
					boolean appendCriteria=inp.readBoolean();
					Properties p=getProps(propsString);
					// rowSelected is removed before the properties become filter criteria, so it
					// never acts as a filter. A missing id or "-1" means that no row is selected.
					String id = (String)p.remove("rowSelected");
					if(displayType.equalsIgnoreCase("All"))
						displayType=moduleId;
					// Unlike GET_SO_MANY_MAP_PROPERTY, this request passes the client's properties
					// as criteria, together with its OR and append flags.
					ViewCriteria viewCriteria=getViewCriteria(userName,displayType,noofobjects,startIndex,orderByColumn,p,performOR,appendCriteria,isAscending);
					viewCriteria.setTemporaryCustomView(false);
					if(id !=null && !id.equals("-1"))
					{
						Properties addProps = new Properties();
						addProps.setProperty("rowSelected",id);
						viewCriteria.setSpecialProperties(addProps);
					}
					sendSoManyObjects(uid,viewCriteria,listener_id, isUpdateNeeded);
				}
				else if(req_type==GET_FILTER_OBJECTS)
				{
					// Stored in the field rather than a local variable, so the value (after
					// rewriting below) remains after the request completes.
					this.displayType=inp.readUTF();
					String nodeType = inp.readUTF();
					int viewLength = inp.readInt();
					String propsString=inp.readUTF();
					String panel = inp.readUTF();
					String parentleaf=inp.readUTF();
					boolean orderNeeded = inp.readBoolean();
					String orderByColumn=null;
					boolean isAscending=false;
					// The order column and ascending flag are present in the stream only when
					// orderNeeded is true; otherwise sorting is null and descending.
					if(orderNeeded){
						orderByColumn = inp.readUTF();
						isAscending = inp.readBoolean();
					}
					boolean isUpdateNeeded = inp.readBoolean();
					String addTab = inp.readUTF();
					Properties p=new Properties();
					Properties panelProps=new Properties();
					// "SORRY" means that the client sent no criteria, and then both property sets
					// stay empty, with no attempt to parse the panel text.
					if(!propsString.equals("SORRY"))
					{
						p=getProps(propsString);
						panelProps=getProps(panel);
					}
					// Three cases: "All" pages the module view, "Add|" creates a new view and then
					// pages it, and any other id modifies that existing view and then pages it.
					if (this.displayType.equalsIgnoreCase("All"))
					{
						this.displayType = this.moduleId;
						panelProps.setProperty("NODE-TYPE", nodeType);
						sendobjectswithprops(uid,p,panelProps,this.displayType,viewLength,parentleaf,false,orderByColumn, isAscending, listener_id,isUpdateNeeded);
					}
					else if(this.displayType.startsWith("Add|"))
					{
						// For example, "Add|Routers" becomes "Routers", which is the id passed on
						// for the new view.
						int index = this.displayType.indexOf("|");
						this.displayType = this.displayType.substring(index+1);
						panelProps.setProperty("NODE-TYPE",nodeType);
						panelProps.setProperty("isTabView",addTab);
						sendobjectswithprops(uid,p,panelProps,this.displayType,viewLength,parentleaf,true,orderByColumn, isAscending, listener_id,isUpdateNeeded);
					}
					else
					{
						// FieldsWanted and show_first_page are removed first so that
						// modifyCustomView stores them as columns or ignores them rather than
						// saving them as filter criteria.
						String fieldsWanted = (String)p.remove("FieldsWanted");

						String showFirstPage = (String)p.remove("show_first_page");
						TableColumn[] tc = getTableColumns(fieldsWanted);
						try
						{
							// The processing flag brackets the remote modify and the page fetch,
							// and the finally block clears it even when either one throws.
							genericSession.setProcessingRequest(true);//outer processing start
							session.modifyCustomView(userName, this.displayType, tc, panelProps, p);
							// Put back after the modify so that sendobjectswithprops still sees it
							// and can start at index 1.
							if(showFirstPage != null)
							{
								p.setProperty("show_first_page", showFirstPage);
							}
							sendobjectswithprops(uid,p,panelProps,this.displayType,viewLength,parentleaf,false,orderByColumn, isAscending, listener_id,isUpdateNeeded);
						}
						catch(RemoteException rex)
						{
							sendErrorString("Can not modify custom view with the id " + this.displayType);
						}
						catch(CustomViewException cve)
						{
							sendErrorString(cve.getMessage());
						}
						finally{
							genericSession.setProcessingRequest(false);//outer processing end
						}
					}
				}
				else if(req_type == GET_DATA_FOR_TEMP_CV)
				{
					// Payload order differs from the other fetches: the column list comes before
					// the order column, and no append flag is sent, because appending is fixed to
					// true below.
					String displayType=inp.readUTF();
					String rootNodeName=inp.readUTF();
					int noofobjects=inp.readInt();
					int startIndex=inp.readInt();
					String fieldsWanted = inp.readUTF();
					TableColumn[] columns = getTableColumns(fieldsWanted);
					String orderByColumn=inp.readUTF();
					boolean isAscending = inp.readBoolean();
					boolean isUpdateNeeded = inp.readBoolean();
					String propsString=inp.readUTF();
					boolean performOR=inp.readBoolean();
					boolean appendCriteria = true;
					Properties p=getProps(propsString);

					ViewCriteria viewCriteria=getViewCriteria(userName,displayType,noofobjects,startIndex,orderByColumn,p,performOR,appendCriteria,isAscending);
					// Marked temporary and given explicit columns, so the fetch uses the client's
					// ad-hoc column list instead of a saved view definition.
					viewCriteria.setTemporaryCustomView(true);
					viewCriteria.setTableColumns(columns);
					sendSoManyObjects(uid,viewCriteria,listener_id, isUpdateNeeded);
				}
                else if(req_type == FREEZE_UPDATES)
                {
                	// Both branches point the handler at this view. The freeze branch also records
                	// that the session has no custom views and calls the doClean hook, and either
                	// way the client gets "OK".
                	boolean requestedToFreeze = inp.readBoolean();
                	String viewId = inp.readUTF();
					if(viewId.equalsIgnoreCase("All"))
                       viewId = moduleId;
                	if(requestedToFreeze)// means he has no custom views either pile or handled.
                	{
                		handler.setViewIdToUpdate(viewId);
                		handler.setDoesThisSessionHaveCustomViews(false);
                        doClean(viewId);
                	}
                	else// means he has a custom view actually
                	{
                		handler.setViewIdToUpdate(viewId);
                		handler.setDoesThisSessionHaveCustomViews(true);
                	}
                	sendOneString(FREEZE_UPDATES,"OK",listener_id);
                }
                else if(req_type == RENAME_CUSTOM_VIEW)
                {
                    // The node id is the view id to rename, and the reply reports whether the
                    // rename worked.
                    String nodeID= inp.readUTF();
					String newTreeName = inp.readUTF();
					this.renameCustomView(nodeID,newTreeName,listener_id);
                }
				else if(req_type == SAVE_STATE)
				{
					// Columns for saved state come in the strict display=column=width form;
					// getColumns throws if a width is missing.
					String viewId = inp.readUTF();
					int viewlength = inp.readInt();
					String orderByColumn = inp.readUTF();
					boolean isAscending = inp.readBoolean();
					String colStr = inp.readUTF();
					TableColumn[] tableCol = this.getColumns(colStr);
                    this.saveViewState(viewId,viewlength,orderByColumn,isAscending,tableCol,listener_id);
				}
                else
				{
					// Only this path can return false, and only when the subclass says so.
					return receiveTheData(uniqueID,req_type,inp);
                }
			}            
		}
		catch(RemoteException r)
		{
            
		}
		catch(IOException e)
		{
			log("Error in Client Session.Aborting  Session." +e);
            return true;
		}
		finally
		{
			// Closes the in-memory input streams whatever the outcome; errors while closing are
			// ignored.
			try
			{
				byteStream.reset();
				byteStream.close();
				inp.close(); 
			}
			catch(Exception ex)
			{
			}
		}
		return true;
	}
    /**
     * Loads the class named by the "exportData" entry of the interfaces list the first time and
     * caches it statically. If the entry is missing or instantiation fails, null is returned and
     * the next call tries again.
     */
    public DataExport initializeDataExportImpl()
    {
    	if(instance == null)
    	{
    		Properties nmsIfcList = NmsUtil.loadInterfacesList();
    		String classname = null;
    		if(nmsIfcList != null)
    		{
    			classname = (String)nmsIfcList.get("exportData");
    			if(classname != null)
    			{
					try{
						instance = (DataExport)Class.forName(classname).newInstance();
	    			}
	    			catch(Exception ex){
	    				ex.printStackTrace();
	    			}
    			}
    		}
    	}
    	return instance;
    }
    
    /**
     * Gets the shared "UpdateProcessor" scheduler and schedules the first drain 100 ms ahead. Each
     * call replaces the queue and schedules a further task, and each task keeps rescheduling
     * itself while connected.
     */
    private void initUpdateProcessor()
    {
    	this.schForUpdateProcessing = Scheduler.getScheduler("UpdateProcessor");
    	this.updateQ = new Queue();
    	UpdateProcessorRunnable upRunnable = new UpdateProcessorRunnable();
    	this.schForUpdateProcessing.scheduleTask(upRunnable, System.currentTimeMillis() + 100l);
    }
    
    /**
     * Parses entries separated by ';', each of the form first=second[=width], with the width
     * defaulting to 75. For example, "Name=name;Status=status=120" yields two columns: ("name",
     * "Name", 75) and ("status", "Status", 120). Null or blank input returns null, which callers
     * treat as no columns given.
     */
    private TableColumn[] getTableColumns(String spec)
    {
        if(spec == null || spec.trim().length() == 0)
            return null;
            
        StringTokenizer toks = new StringTokenizer(spec, ";");
        int count = toks.countTokens();
        TableColumn[] tc = new TableColumn[count];
        for(int i=0;i<count;i++)
        {
            String columnEntry = toks.nextToken();
            StringTokenizer fields = new StringTokenizer(columnEntry,"=");
            String columnName = fields.nextToken();
            // An entry without '=' has no second token, so this throws NoSuchElementException.
            String columnID = fields.nextToken();
            String width = "75";
            if(fields.hasMoreTokens())
            {
                width = fields.nextToken();
            }
            tc[i] = new TableColumn(columnID, columnName, Integer.parseInt(width));
        }
        return tc;
    }
    
    /**
     * Builds the display=column=width; string (with a trailing ';') in the same order that
     * getTableColumns parses it. The module name is the text before the first '_', so "Topo_v1"
     * queries module "Topo". The result is null when the view is unknown, has no columns, or any
     * exception occurs.
     */
    private String getFieldsForDeviceView(String viewId, String user)
    {
    	String result = null;
    	try{
    		String moduleName = "";
			if(viewId.indexOf('_') != -1)
    		{
    			moduleName = viewId.substring(0,viewId.indexOf('_'));
    		}
    		else
    		{
    			log("Error in getting the module Name for the view " + viewId);
			}
    		
			Hashtable cvHash = this.session.getAllViewIDsAndProps(user, moduleName);
			CustomViewProperties cvProps = (CustomViewProperties)cvHash.get(viewId);
			if(cvProps != null)
			{
				Properties nodeProps = cvProps.getCriteriaProperties();
				TableColumn[] columns = cvProps.getTableColumns();
				StringBuffer sbuffer = new StringBuffer();
				for(int i=0;i<columns.length;i++)
				{
					sbuffer.append(columns[i].getDisplayName()+"="+columns[i].getColumnName()+"="+columns[i].getWidth()+";");
				}
				if(columns.length != 0)
				{
					result = sbuffer.toString();
				}
			}
    	}
    	catch(Exception e){
    		System.err.println(NmsUtil.GetString("Error while getting the table columns for the device custom view:"+viewId));
    	}
    	return result;
    }
    
    /**
     * Replies with GET_VIEW_FIELDS_FOR_CV, then the view id and a properties text that maps each
     * column's display name to its column name; display names that repeat collapse to one entry.
     * An unknown view gets the same frame with "Sorry" in place of the text.
     */
    private void sendTableColumns(String viewId,String user, String listener_id)
    {
        try{
    		String moduleName = "";
        	if(viewId.indexOf('_') != -1)
    		{
    			moduleName = viewId.substring(0,viewId.indexOf('_'));
    		}
    		else
    		{
    			log("Error in getting the module Name for the view " + viewId);
    		}
    		Hashtable cvHash = this.session.getAllViewIDsAndProps(user,moduleName);
			CustomViewProperties cvProps = (CustomViewProperties)cvHash.get(viewId);
			if(cvProps != null)
			{
				Properties nodeProps = cvProps.getCriteriaProperties();
				TableColumn[] columns = cvProps.getTableColumns();
				Properties prop = new Properties();
				for(int i=0;i<columns.length;i++)
				{
					prop.setProperty(columns[i].getDisplayName(),columns[i].getColumnName());
				}
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				try{
					// Properties.store writes a comment line and a timestamp line before the
					// entries, and the client receives those lines too.
					prop.store(bo,"Property Response");
				}
				catch(IOException e){
					System.err.println(NmsUtil.GetString("IOException..."));
					e.printStackTrace();
				}
				String propsText = bo.toString();
				try
				{
					bo.reset();
					bo.close();
				}
				catch(Exception ex)
				{
				}
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				try{
					outp.writeUTF(viewId);
					outp.writeUTF(propsText);
					outp.flush();
					// The frame is copied out before the streams are closed, and sendBytes
					// prepends the request code to it.
					byte[] byteArray = byteStream.toByteArray();
					byteStream.reset();
					byteStream.close();
					outp.close();
					sendBytes(GET_VIEW_FIELDS_FOR_CV,byteArray,listener_id);
				}
				catch(IOException ioe){
					log("IOException occured while sending view properties for the view "+ viewId);
				}
				finally{
			  		if(byteStream != null)
					{	
						try{
							byteStream.close();
						}
						catch(Exception e)
						{
						}
					}
					if(outp != null)
					{
						try{
							outp.close();
						}
						catch(Exception e)
						{
						}
					}
				}
			}
			else{
				log("Unable to get Custom View Properties for view "+ viewId);
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream outp = new DataOutputStream(byteStream);
				try{
					outp.writeUTF(viewId);
					outp.writeUTF("Sorry");
					outp.flush();
					byte[] byteArray = byteStream.toByteArray();
					byteStream.reset();
					byteStream.close();
					outp.close();
					sendBytes(GET_VIEW_FIELDS_FOR_CV,byteArray,listener_id);
				}
				catch(IOException ioe){
					log("IOException occured while sending view properties for the view "+ viewId);
				}
				finally{
			  		if(byteStream != null)
					{	
						try{
							byteStream.close();
						}
						catch(Exception e)
						{
						}
					}
					if(outp != null)
					{
						try{
							outp.close();
						}
						catch(Exception e)
						{
						}
					}
				}
			}
        }
        catch(RemoteException rex)
        {

        }
        catch( CustomViewException cve){
        	cve.printStackTrace();
        }
    }
    
    /**
     * Sends GET_VIEW_PROP followed by the view id and the view's criteria as properties text.
     * "All" is mapped to moduleId first, so the reply carries the module id, not "All". When there
     * are no criteria, the request is only logged and gets no reply.
     */
    private void sendViewProperties(String viewId,String listener_id)
    {
        try
        {
        	if(viewId.equalsIgnoreCase("All"))
        		viewId = this.moduleId;
            CustomViewProperties cvProps = session.getViewProperties(userName,viewId);
            Properties viewProperties = cvProps.getCriteriaProperties();
            if(viewProperties == null)
            {
				log("Unable to get Custom View Properties for view "+ viewId);
            }
            else{
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try
                {
                    viewProperties.store(bo,"Property Response");
                }
                catch(IOException e)
                {
                    System.err.println("IOException...");
                    e.printStackTrace();
                }
                String propsText = bo.toString();
                try
                {
                    bo.reset();
                    bo.close();
                }
                catch(Exception ex)
                {
                }
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream(byteStream);
                try{
                    outp.writeUTF(viewId);
                    outp.writeUTF(propsText);
                    outp.flush();
                    byte[] byteArray = byteStream.toByteArray();
                    byteStream.reset();
                    byteStream.close();
                    outp.close();
                    sendBytes(GET_VIEW_PROP,byteArray,listener_id);
                }
                catch(IOException ioe){
                    log("IOException occured while sending view properties for the view "+ viewId);
                }
                finally{
                  		if(byteStream != null)
						{	
							try{
								byteStream.close();
							}
							catch(Exception e)
							{
							}
						}
						if(outp != null)
						{
							try{
								outp.close();
							}
							catch(Exception e)
							{
							}
						}
                }
            }
        }
		catch(RemoteException rex)
		{

		}
        catch( CustomViewException cve){
        	cve.printStackTrace();
        }
    }

    
    /**
     * Pages a view starting at index 1 when show_first_page is "true" and at 0 otherwise. When
     * createNew is set, it first creates the view through assignProperties, then fetches it in
     * every case through the sendSoManyObjects overload that takes view ids.
     */
    private void sendobjectswithprops(String uniqueUpdateId, Properties p, Properties panelProps, String viewName, int viewLength, String parent, boolean createNew, String orderByColumn, boolean isAscending, String listener_id, boolean isUpdateNeeded)
    throws RemoteException
    {
		int startIndex = 0;
		String showFirstPage = (String)p.remove("show_first_page");
		if(showFirstPage != null && showFirstPage.equals("true"))
		{
			startIndex = 1;
		}
		String viewId = viewName;
		if(createNew)
		{
			try{
				viewId = assignProperties(p,panelProps,viewName,viewLength,parent,createNew);
			}
			catch( CustomViewException cve){
				// A creation error is reported to the client and no page is sent.
				sendErrorString(cve.getMessage());
				return;
			}
			if(viewId == null)
			{
				return;
			}
			// For an "addTabs" view, the columns of the view named by getCriteriaFor (looked up
			// for user "mapCv") are passed on as fieldsWanted, with "sorry" when none are found.
			// In every other created case the properties are dropped before the fetch.
			if(panelProps.getProperty("isTabView").equals("addTabs"))
			{
				String getCriteriaFor = p.getProperty("getCriteriaFor");
				if(getCriteriaFor != null)
				{
					String tempFields = getFieldsForDeviceView(getCriteriaFor, "mapCv");
					if(tempFields == null){
						tempFields = "sorry";
					}                    
		            p.setProperty("fieldsWanted",tempFields);
				}
				else
				{
					p = null;
				}
			}
			else
			{
				p = null;
			}
		}
        
        
		sendSoManyObjects(uniqueUpdateId,viewId,"next",viewLength,startIndex,orderByColumn,p,false,false, isAscending, listener_id, isUpdateNeeded);

	}
	
	/**
	 * Prepares the panel properties (drops NODE-TYPE, sets parent and VIEW-LENGTH) and converts
	 * FieldsWanted into columns. The view's display name comes from TREE-NAME, falling back to
	 * viewName when it is missing or blank.
	 */
	private String assignProperties(Properties p, Properties panelProps, String viewName,int viewLength, String parent, boolean createNew)
	throws CustomViewException
	{
		String viewId = viewName;
		if(p == null)
		{
			p = new Properties();
		}
		if(panelProps == null)
		{
			panelProps = new Properties();
		}
		panelProps.remove("NODE-TYPE");
		panelProps.setProperty("parent",parent);
		panelProps.setProperty("VIEW-LENGTH",String.valueOf(viewLength));

		String fieldsWanted = (String)p.remove("FieldsWanted");
		TableColumn[] tc = getTableColumns(fieldsWanted);
			
		String cvName = (String)panelProps.remove("TREE-NAME");
		if(cvName == null || cvName.trim().equals(""))
		{
			cvName = viewName;
		}
			
        if(createNew)
        {
        	try{
	        	genericSession.setProcessingRequest(true);//outer processing start
	            panelProps.remove("TABLE-COLUMNS");
	            panelProps.remove("VIEW-CRITERIA");
	            // With no explicit columns, the new view copies the parent's columns, or the
	            // module view's columns when parent is empty.
	            if(tc == null)
	            {
	                tc = session.getViewProperties(userName, parent.length() > 0 ? parent : moduleId).getTableColumns();
	            }
	            boolean success = session.createCustomView(userName,viewId,cvName,moduleId,tc,panelProps,p);
	            // A failed create only sends an error; viewId is still returned, so the caller
	            // goes on to fetch the view. Only a RemoteException makes this return null.
	            if(!success)
	            {
	                sendErrorString("Can not add custom view with the id " + viewId);
	            }
        	}
        	catch(RemoteException rex)
        	{
            	sendErrorString("Can not add custom view with the id " + viewId);
            	return null;
        	}
			finally{
				genericSession.setProcessingRequest(false);//outer processing end
    		}
        }
		return viewId;
	}

	public void sendErrorString(String msg)
	{
		// Errors go out as an ERROR frame with the message, addressed to the id of the last
		// request received.
		sendOneString(ERROR,msg);
	}
    
    /**
     * Returns 0 for any properties; subclasses can override it.
     */
    protected long getRefreshPeriod(Properties p)
    {
    	long r = 0;
        return r;
    }
    
    /**
     * Fetches one page for ready-made criteria and sends it in the GET_SO_MANY_MAP_PROPERTY
     * layout: view id ("All" for the module), from index, page length, total, order column ("" if
     * null), ascending flag, then the length-prefixed serialized rows. When no data comes back, it
     * logs and returns without notifying the handler.
     */
    private void sendSoManyObjects(String uniqueUpdateId, ViewCriteria viewCriteria, String listener_id,boolean isUpdateNeeded)
    {
		if(!connected)
		{
			return;
		}
		try{
            String viewIdToUpdate = viewCriteria.getViewId();
            ViewData data = null;
            try
            {
                // Asks the bean to adjust the start index, and the index the bean returns in the
                // data is the one sent to the client.
                viewCriteria.setAdjustFromIndex(true);
                data = session.getData(viewCriteria);
            }
            catch(RemoteException rex)
            {
	            		
            }
            catch(CustomViewException cve){
            	cve.printStackTrace();
            	sendErrorString(cve.getMessage());
            }
            if(data == null)
            {
                log("Unable to retrieve data for the view " + viewIdToUpdate);
                return;
            }
            try{
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream(byteStream);
                outp.writeInt(GET_SO_MANY_MAP_PROPERTY);
                if(viewIdToUpdate.equals(this.moduleId))
                    viewIdToUpdate = "All";
                outp.writeUTF(viewIdToUpdate);
                outp.writeInt(data.getFromIndex());
                outp.writeInt(data.getViewLength());
                outp.writeInt(data.getTotalLength());
                String orderByColumn = viewCriteria.getOrderbyColumn();
                if(orderByColumn == null)
                {
                    orderByColumn = "";
                }
                outp.writeUTF(orderByColumn);
                outp.writeBoolean(viewCriteria.isAscendingOrder());
                Vector vectdata = data.getData();
                byte[] bytedata = NmsUtil.serializeVector(vectdata);
                outp.writeInt(bytedata.length);
                outp.write(bytedata);
                byte[] byteArray = byteStream.toByteArray();
                byteStream.reset();
                byteStream.close();
                outp.close();
                
				if(viewIdToUpdate.equalsIgnoreCase("All"))
		        {
					viewIdToUpdate = this.moduleId;
		        }
				// Holding the handler lock while storing the update view and data and sending the
				// page keeps this sequence atomic with respect to handleQueueFullAction, which
				// reads the same state under the same lock.
				synchronized(handler) 
				{
					if(isUpdateNeeded)
					{
						handler.setViewIdToUpdate(viewIdToUpdate);
						handler.setViewDataForUpdate(data);
					}
					this.uniqueIdToUpdate = data.getUniqueIdForUpdate();
					sendDataToClient(CUSTOMID,uniqueUpdateId, byteArray,listener_id);
				}
			}
            catch(IOException e)
			{
		        System.err.println("IOException...");
		        e.printStackTrace();
			}
        }
        catch(NullPointerException npe)
		{
				if(!connected)
				{
					// client gone
					return;
				}
		}
		handler.notifyViewRefresh();
	}
    	
	private void sendSoManyObjects(String uniqueUpdateId, String viewId, String direction, int viewLength, int startIndex, String orderByColumn, Properties criteria, boolean performOR, boolean appendCriteria, boolean isAscending, String listener_id, boolean isUpdateNeeded)
    {
		// Same fetch with no selected-row properties.
		sendSoManyObjects(uniqueUpdateId,viewId,direction, viewLength, startIndex, orderByColumn, criteria, performOR, appendCriteria, isAscending,listener_id, isUpdateNeeded,null);
	}	
	
    /**
     * Builds criteria from the arguments and sends one page in the same layout as the criteria
     * overload, except that a fieldsWanted string, when present, is written before the view id.
     * The direction argument is never read.
     */
    private void sendSoManyObjects(String uniqueUpdateId, String viewId, String direction, int viewLength, int startIndex, String orderByColumn, Properties criteria, boolean performOR, boolean appendCriteria, boolean isAscending, String listener_id, boolean isUpdateNeeded,Properties prop)
    {
		if(!connected)
		{
			return;
		}
		try{
		String fieldsWanted = null;
        String viewIdToUpdate = handler.getViewIdToUpdate();
        ViewData data = null;
        try
        {
			if(viewId.equals("All"))
			{
				viewId = this.moduleId;
			}
			// Only fieldsWanted is taken from the passed properties; they are then discarded, so
			// the fetch always runs with null criteria and the view's stored filter applies.
			if(criteria != null)
			{
				fieldsWanted = (String)criteria.remove("fieldsWanted");
				criteria = null;
			}
            // "All" was mapped to moduleId just above, so the bean is always queried by the real
            // module view id.
            ViewCriteria viewCriteria = getViewCriteria(userName,viewId,viewLength,startIndex,orderByColumn,criteria,performOR,appendCriteria, isAscending);
			viewCriteria.setAdjustFromIndex(true);
			if(prop!=null){
				String id = prop.getProperty("rowSelected");
				if(id != null && !id.equals("-1"))
				{
					Properties addProps = new Properties();
					addProps.setProperty("rowSelected",id);
					viewCriteria.setSpecialProperties(addProps);
				}
			}
            data = session.getData(viewCriteria);
        }
        catch(RemoteException rex)
        {
	            		
        }
		catch( CustomViewException cve){
        	cve.printStackTrace();
        	sendErrorString(cve.getMessage());
        }
		if(data == null)
        {
			//Skip the update to Client because Data was null
			log("Unable to retrieve data for the view " + viewId);
			return;
        }
        else{
            try{
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream outp = new DataOutputStream(byteStream);
                outp.writeInt(GET_SO_MANY_MAP_PROPERTY);
				if(fieldsWanted != null)
				{
					outp.writeUTF(fieldsWanted);
				}
                // Mapped back to "All" for the client; the handler below still gets the module id.
                if(viewId.equals(this.moduleId))
                {
					viewId = "All";
				}
                outp.writeUTF(viewId);
                outp.writeInt(data.getFromIndex());
                outp.writeInt(data.getViewLength());
                outp.writeInt(data.getTotalLength());
                if(orderByColumn == null)
					orderByColumn = "";
				outp.writeUTF(orderByColumn);
				outp.writeBoolean(isAscending);
                Vector vectdata = data.getData();
                byte[] bytedata = NmsUtil.serializeVector(vectdata);
                outp.writeInt(bytedata.length);
                outp.write(bytedata);
                byte[] byteArray = byteStream.toByteArray();
                byteStream.reset();
                byteStream.close();
                outp.close();
                
                if(viewId.equalsIgnoreCase("All"))
                    viewIdToUpdate = this.moduleId;
                else
                    viewIdToUpdate = viewId;
                // Same handler lock and ordering as in the criteria overload; when isUpdateNeeded
                // is false, only the update id is recorded.
                synchronized (handler) 
                {
                	if(isUpdateNeeded)
                	{
						handler.setViewIdToUpdate(viewIdToUpdate);
						handler.setViewDataForUpdate(data);
                	}
					this.uniqueIdToUpdate = data.getUniqueIdForUpdate();
					sendDataToClient(CUSTOMID,uniqueUpdateId, byteArray,listener_id);
                }
				
			}
            catch(IOException e)
			{
		        System.err.println("IOException...");
		        e.printStackTrace();
			}
        }
        }
        catch(NullPointerException npe)
		{
				if(!connected)
				{
					// client gone
					return;
				}
		}
        handler.notifyViewRefresh();
    }
	
    /**
     * Copies each argument into a new ViewCriteria; subclasses can override it to adjust the
     * criteria used by every page fetch.
     */
    protected ViewCriteria getViewCriteria(String userName, String viewId, int viewLength, int startIndex, String orderByColumn, Properties criteria, boolean performOR, boolean appendCriteria, boolean isAscendingOrder)
    {
		ViewCriteria viewCriteria = new ViewCriteria(userName,viewId);
		viewCriteria.setViewLength(viewLength);
        viewCriteria.setFromIndex(startIndex);
        viewCriteria.setOrderbyColumn(orderByColumn);
        viewCriteria.setCriteria(criteria);
        viewCriteria.setPerformOR(performOR);
        viewCriteria.setAppendCriteria(appendCriteria);
		viewCriteria.setAscendingOrder(isAscendingOrder);
  		return viewCriteria;
	}
   
    /**
     * Replies with RENAME_CUSTOM_VIEW, the view id and a success flag. The flag is false when the
     * bean declines or throws, so the client always gets an answer unless writing the frame fails.
     */
    private void renameCustomView(String viewId,String newTreeName,String listener_id)
    {	
        boolean result= false;
        try
        {
            result = session.renameCustomView(this.userName,viewId,newTreeName);
        }
		catch(RemoteException rex)
		{

		}
        catch( CustomViewException cve){
        	cve.printStackTrace();
        }
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream ();
            DataOutputStream dos = new DataOutputStream (bos);
            dos.writeInt (RENAME_CUSTOM_VIEW);
            dos.writeUTF (viewId);
            dos.writeBoolean (result);
            byte[] byteArray = bos.toByteArray();
            bos.reset ();
            bos.close ();
            dos.close ();
            sendDataToClient(CUSTOMID, uniqueID, byteArray,listener_id);
        }
        catch(IOException ioe){

        }
        if(result == false)
        {
            log("Error renaming the View "+viewId);
        }
    }
      
    /**
     * Parses Java properties text. The string is encoded with the platform charset, while
     * Properties.load reads bytes as ISO-8859-1, so non-ASCII text can change. A parse failure,
     * including null input, prints the error and returns null, which callers then dereference.
     */
    public Properties getProps(String s)
    {
        Properties p=new Properties();
        try{
            ByteArrayInputStream byteStream = new ByteArrayInputStream(s.getBytes());
            p.load(byteStream);
            byteStream.reset();
            byteStream.close();
			return p;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On success the client gets SEND_REMOVE_FILTER with the view id, and doClean runs; a refusal
     * is only logged, and the client gets no reply.
     */
    private void removeCustomView(String viewId, String listener_id)
    {	
    	genericSession.setProcessingRequest(true);//outer processing start
		try{
            boolean isViewRemoved = session.removeCustomView(userName,viewId);
            if(!isViewRemoved)
            {
                log("Unable to remove the Custom View "+viewId);
            }
            else{
                this.sendOneString(SEND_REMOVE_FILTER, viewId,listener_id);
                doClean(viewId);
            }
		}
		catch(RemoteException r)
		{

		}
        catch( CustomViewException cve){
        	cve.printStackTrace();
        }
		finally{
			genericSession.setProcessingRequest(false);//outer processing end
		}
    }
	
	/**
	 * Removes the view from the shared temporary-view pile in NmsFEUtil rather than through the
	 * session bean. The isTabView argument does not affect the outcome, and any exception is
	 * printed and swallowed.
	 */
	private void removeCustomView(String viewId,String isTabView,String listener_id)
    {	
    	genericSession.setProcessingRequest(true);//outer processing start
		try{
            boolean isViewRemoved = NmsFEUtil.nmsTempCvPile.removeTempCV(viewId);
            if(!isViewRemoved)
            {
                log("Unable to remove the Custom View "+viewId);
            }
            else{
                this.sendOneString(SEND_REMOVE_TABCV_FILTER, viewId,listener_id);
                doClean(viewId);                
            }
		}
		catch(Exception cve){
        	cve.printStackTrace();
        }
		finally{
			genericSession.setProcessingRequest(false);//outer processing end
		}
    }

	/**
	 * The form used for errors and other messages not tied to a listener.
	 */
	public void sendOneString(int id,String s)
	{
		sendOneString(id,s,null);
	}
	
    /**
     * Frames an int code followed by one UTF string. writeUTF rejects strings longer than 65535
     * encoded bytes with an IOException, which is caught here and only logged.
     */
    public void sendOneString(int id,String s,String listener_id)
	{
		try{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(byteStream);
			outp.writeInt(id);
			outp.writeUTF(s);
			outp.flush();
			byte[] byteArray = byteStream.toByteArray();
			byteStream.reset();
                byteStream.close();
			outp.close();
			sendDataToClient(CUSTOMID,uniqueID, byteArray,listener_id);
		}
		catch(Exception ee)
		{
			log("Error communicating to "+CUSTOMID + ee);
		}
	}
    
    /**
     * Writes the code followed by the already-encoded bytes with no length prefix, so the client
     * must know the layout for each code.
     */
    private void sendBytes(int id,byte[] bytes,String listener_id)
    {
    	try{
    		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(byteStream);
            outp.writeInt(id);
            outp.write(bytes);
            outp.flush();
            byte[] byteArray = byteStream.toByteArray();
            byteStream.reset();
            byteStream.close();
            outp.close();
            sendDataToClient(CUSTOMID,uniqueID, byteArray,listener_id);
	    }
		catch(Exception ee)
		{
			log("Error communicating to "+CUSTOMID + ee);
		}
	}

    /**
     * Synchronized, and it acts only while connected, so repeated calls are harmless. It
     * deregisters and closes the handler and clears the references; the update task is not
     * cancelled but stops on its next run because connected is false.
     */
    public synchronized void close()
	{
    	if(connected)
    	{
        	connected = false;
        	// The handler is dereferenced here before its null check below, which therefore never
        	// catches a null handler.
        	SessionUpdateClient sessionUpdateClient = (SessionUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient ("CVC_UPDATE");
            sessionUpdateClient.deRegisterHandler(this.updateModuleId,handler);
        	
        if (handler == null)
        {
			System.err.println("CustomSessionForwarder : UpdateHandlerImpl reference is null during close");
            Thread.dumpStack ();
		}
		else
		{
            handler.close();
        }    
        handler = null;
        mssfe=null;
        
        schForUpdateProcessing = null;
    	}
	}
	
	/**
	 * Synchronized on this forwarder, so frames from request threads, the update task and data
	 * fetchers never interleave. Sends after close are dropped silently.
	 */
	protected synchronized void sendDataToClient(String customid,String uniqueid,byte[] barr)
	{
		
		if(!connected)
		{
			return;
		}
		mssfe.send(customid,uniqueid,barr);
	}
	
	/**
	 * listener_id does not affect where the frame goes; it is accepted so that callers can pass it
	 * along.
	 */
	protected synchronized void sendDataToClient(String customid,String uniqueid,byte[] barr,String listener_id)
	{
		
		if(!connected)
		{
			return;
		}
		mssfe.send(customid,uniqueid,barr);
	}
	
	/**
	 * Both listener_id and viewId are ignored; the frame goes to the same place as in the other
	 * overloads.
	 */
	protected synchronized void sendDataToClient(String customid,String uniqueid,byte[] barr,String listener_id,String viewId)
	{
		
		if(!connected)
		{
			return;
		}
		mssfe.send(customid,uniqueid,barr);
	}

	/**
	 * Sends an update with the given properties to the client.
	 * @param objName not used
	 * @param objProps Properties to send
	 * @param actionString action
	 * @param totalString total Objects
	 * @param fromIndexString start index
	 * @param endIndexString end index
	 * @param updateRowIndex updated row in the table
	 */
	public void customizedUpdate(String objName, Properties objProps, String actionString, String totalString, String fromIndexString, String endIndexString, String updateRowIndex){
		// Updates are addressed to id "0". The frame is SEND_UPDATE_OBJECT, five UTF strings in
		// parameter order, then the length-prefixed serialized properties; objName is never
		// written.
		String UID = "0";
        try{
        	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(byteStream);
            outp.writeInt(SEND_UPDATE_OBJECT);                
            outp.writeUTF(actionString);
          	outp.writeUTF(totalString);
          	outp.writeUTF(fromIndexString);
          	outp.writeUTF(endIndexString);
          	outp.writeUTF(updateRowIndex);
			byte[] serialProp = NmsUtil.serializeProperties(objProps);
            outp.writeInt(serialProp.length);
            outp.write(serialProp);
			outp.flush();
            byte[] byteArray = byteStream.toByteArray();
            byteStream.reset();
            byteStream.close();
            outp.close();
            sendDataToClient(CUSTOMID,UID, byteArray);
        }
        catch(Exception e){
           	log(NmsUtil.GetString("Exception while sending update to listclient")+e);
        }
    }

	/**
	 * Periodic drain of updateQ on the update scheduler. It runs every 100 ms while connected and
	 * stops rescheduling once close clears the flag.
	 */
	private class UpdateProcessorRunnable implements Runnable
	{
		public void run()
		{
			if(connected){
				// The size is read once, so events that arrive during this drain wait for the next
				// run; more than 25 switches to resending the whole page instead.
				int qSize = updateQ.size();
				if(qSize > MAX_UPDATE_QUEUE_SIZE)
				{
					//remove from updateQ
					//send the very latest data to client.
					handleQueueFullAction(handler);
				}
				else
				{
					String UID = "0";
					for(int i=0;i<qSize;i++)
					{
						try{
							// Each event goes out in its own frame: SEND_UPDATE_OBJECT, a length,
							// then the serialized event. A failure on one event does not stop the
							// rest.
							NmsTableModelEvent updateEvent = (NmsTableModelEvent)updateQ.deQFirstElement(); 
							ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		                    DataOutputStream outp = new DataOutputStream(byteStream);
		                    byte[] serProps = CommonUtil.serializeObject(updateEvent);
		                    outp.writeInt(SEND_UPDATE_OBJECT);
		                    outp.writeInt(serProps.length);
		                    outp.write(serProps);
		                    outp.flush();
		                    byte[] byteArray = byteStream.toByteArray();
		                    byteStream.reset();
		                    byteStream.close();
		                    outp.close();
		                    sendDataToClient(CUSTOMID,UID, byteArray,null, updateEvent.getViewId());                    
		                }
		                catch(IOException ioex)
		                {
		                    System.err.println("IOException when sending the CV update (in singles) to client.");
		                    ioex.printStackTrace();
		                }
		                catch(NullPointerException npe)
		                {
		                }
		            }
		            
				}
				// Rescheduling happens only inside the connected check, so one run after close
				// ends the loop.
				schForUpdateProcessing.scheduleTask(this,System.currentTimeMillis() + 100l);
			}
		}
	}
	
    /**
     * Renames module-view events to "All" before queueing them. Once the queue holds 26 events,
     * new events are dropped, because the next run resends the whole page anyway.
     */
    public void sendUpdate(NmsTableModelEvent updateEvent)
    {
		if(updateEvent.getViewId().equals(moduleId))
			updateEvent.setViewId("All");
    	if(this.updateQ.size() <=MAX_UPDATE_QUEUE_SIZE)
    		this.updateQ.enQ(updateEvent);
    	
    }

	/**
	 * Ignores the call unless both arguments are set; otherwise each call gets its own
	 * DataFetcher, so overlapping bulk updates each trigger a refetch.
	 */
	public void sendBulkUpdate(String viewIdToUpdate,ViewData viewDataForUpdate)
	{
	   if( viewDataForUpdate == null || viewIdToUpdate == null )
	   {
			return;
	   }
	   DataFetcher dataFetcher = new DataFetcher();
	   dataFetcher.scheduleDataFetching(viewIdToUpdate,viewDataForUpdate);
	}

	/**
	 * Holds one view id and the data of its last page, and refetches that page one second after it
	 * is scheduled on NmsUtil.scheduler.
	 */
	private class DataFetcher implements Runnable
	{
		String viewIdToUpdate = null;
		ViewData data = null;
		
	    public void scheduleDataFetching(String viewIdToUpdate,ViewData viewDataForUpdate)
	    {
	    	if( ( viewDataForUpdate == null ) || ( viewIdToUpdate == null ) )
	    	{
	    		return;
	    	}
			this.viewIdToUpdate = viewIdToUpdate;
			this.data = viewDataForUpdate;
			NmsUtil.scheduler.scheduleTask(this,System.currentTimeMillis() + 1000);
	    }
	    
	    public void run()
	    {
			// Re-queries with the stored page's length, start index, order and flags, addressed to
			// id "0" with isUpdateNeeded true, so the handler's update view and data are replaced
			// by the fresh page.
			sendSoManyObjects("0", viewIdToUpdate, " whatToSend ?  we ignore direction - need to change.", data.getViewLength(), data.getFromIndex(), data.getOrderBy(), data.getAdditionalCriteria(), data.isPerformOR(), data.isAppendCriteria(), data.isAscendingOrder(), null, true );
		}
	}
	
	/**
	 * Tells the client that rows of the view were deleted in bulk: the frame is BULK_DELETE plus
	 * the view id, with the module id sent as "All".
	 */
	public void sendBulkDeleteNotification(String viewIdToUpdate,ViewData viewDataForUpdate){
    	try
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream outp = new DataOutputStream(byteStream);
            outp.writeInt(BULK_DELETE);
            if(viewIdToUpdate.equals(this.moduleId))
			{
				viewIdToUpdate = "All";
        	}
            outp.writeUTF(viewIdToUpdate);
            outp.flush();
            byte[] byteArray = byteStream.toByteArray();
            byteStream.reset();
            byteStream.close();
            outp.close();
            sendDataToClient(CUSTOMID,"0", byteArray,null,viewIdToUpdate);
    	}
        catch(IOException e)
        {
            System.err.println("IOException...");
            e.printStackTrace();
        }
	}

	/**
	 * Replies with SAVE_STATE, the view id, then "OK" or a fixed error text; bean exceptions are
	 * printed and reported through that text.
	 */
	private void saveViewState(String viewId, int viewlength, String orderByColumn, boolean isAscending, TableColumn[] tableCol, String listener_id)
	{
		boolean save = false;
		try
		{
			save = session.saveViewState(userName,viewId,viewlength,orderByColumn,isAscending,tableCol);
		}
		catch(RemoteException rex)
		{
		}
		catch(CustomViewException cve){
			cve.printStackTrace();
		}
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
     		DataOutputStream dos = new DataOutputStream (bos);
     		dos.writeInt (SAVE_STATE);
     		dos.writeUTF (viewId);
			if(save)
			{
				dos.writeUTF ("OK");
			}
			else
			{
				dos.writeUTF ("Exception during saving the state of the CustomView");
     		}			
     		byte[] byteArray = bos.toByteArray();
     		bos.reset ();
     		bos.close ();
     		dos.close ();
     		sendDataToClient(CUSTOMID, uniqueID, byteArray,listener_id);
		}
		catch(IOException ioe){
		ioe.printStackTrace();
		}		
	}
	/**
	 * Parses display=column=width entries separated by ';'. The width is required: "Name=name"
	 * throws NoSuchElementException, and a non-numeric width throws NumberFormatException. Null or
	 * blank input returns null.
	 */
	private TableColumn[] getColumns(String spec)
	{
		if(spec == null || spec.trim().length() == 0)
				return null;
		
		StringTokenizer toks = new StringTokenizer(spec, ";");
		int count = toks.countTokens();
		TableColumn[] tabCol = new TableColumn[count];
		for(int i=0;i<count;i++)
		{
	    	String columnEntry = toks.nextToken();
	    	StringTokenizer fields = new StringTokenizer(columnEntry,"=");
	    	String displayName = fields.nextToken();
	    	String columnName = fields.nextToken();
	    	String width = fields.nextToken();
			int colWidth = Integer.parseInt(width);
	    	tabCol[i] = new TableColumn(columnName, displayName, colWidth);
		}
		return tabCol;
	}
	/**
	 * Caches the module's column list after the first lookup that returns something; a null result
	 * is looked up again next time.
	 */
	private Vector columnsOfModule = null;

    /**
     * Needs the handler, so it works only after READY; the handler's module name selects the
     * relational columns.
     */
    protected Vector getAllColumnsOfModule ( )
    {
        if(columnsOfModule == null)
        {
            columnsOfModule = RelationalUtil.getAllColumnsOfModule(handler.getModuleName());
        }
        return columnsOfModule;
    }

    /**
     * Frame: GET_ALL_COLUMNS_OF_MODULE, a length, then the serialized vector. Unlike the other
     * replies, this method passes its IOException up to receive, where it is logged.
     */
    private void sendColumnsOfModule(Vector columns, String listener_id)
    throws IOException
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outp = new DataOutputStream(byteStream);
        byte[] serProps = NmsUtil.serializeVector(columns);
        outp.writeInt(GET_ALL_COLUMNS_OF_MODULE);
        outp.writeInt(serProps.length);
        outp.write(serProps);
        outp.flush();
        byte[] byteArray = byteStream.toByteArray();
        byteStream.reset();
        byteStream.close();
        outp.close();
        sendDataToClient(CUSTOMID,uniqueID, byteArray, listener_id);
    }
    
    /**
     * Replaces the queued events with one full page. Under the handler lock it empties the queue
     * and reads the current update view and data, so no page send can change them in between; it
     * then writes the same layout as sendSoManyObjects, with the order and sort flag taken from
     * the data.
     */
    protected void handleQueueFullAction(UpdateHandlerImpl handler)
    {
    	ByteArrayOutputStream boStream = null;
    	DataOutputStream doStream = null;
    	try{
	    	String viewIdToUpdate = null;
			ViewData data = null;
	    	synchronized(handler)
			{
	    		log("MAX_UPDATE_QUEUE_SIZE [ "+ MAX_UPDATE_QUEUE_SIZE + " ] size exceeded. Cleaning up the Queue and fetching the data from UpdateHandler");
	    		updateQ.removeAllElements();
	    		viewIdToUpdate = handler.getViewIdToUpdate();
	    		// Throws NullPointerException when no update view has been set yet; the catch
	    		// below then swallows it, and the queue is already empty.
	    		if(viewIdToUpdate.equals(this.moduleId))
						viewIdToUpdate = "All";
	    		
				data = handler.getViewDataForUpdate();
	    		this.uniqueIdToUpdate = data.getUniqueIdForUpdate();
	    	}
	    	
	    	boStream = new ByteArrayOutputStream();
            doStream = new DataOutputStream(boStream);
            doStream.writeInt(GET_SO_MANY_MAP_PROPERTY);                
            doStream.writeUTF(viewIdToUpdate);
            doStream.writeInt(data.getFromIndex());
            doStream.writeInt(data.getViewLength());
            doStream.writeInt(data.getTotalLength());
            String orderByColumn = data.getOrderBy();
            if(orderByColumn == null)
				orderByColumn = "";
            doStream.writeUTF(orderByColumn);
            doStream.writeBoolean(data.isAscendingOrder());
           	Vector vectdata = data.getData();
            byte [] bytedata = NmsUtil.serializeVector(vectdata);
            doStream.writeInt(bytedata.length);
			doStream.write(bytedata);
			byte[] byteArray = boStream.toByteArray();
                boStream.reset();
                boStream.close ();
			doStream.close();
			sendDataToClient(CUSTOMID,"0", byteArray,null,viewIdToUpdate);
		}
		catch(IOException ioex)
	    {
	    	System.err.println("IOException when sending the CV update (in bulk) to client.");
	        ioex.printStackTrace();
	    }
	    catch(NullPointerException npe)
	    {		
	    }
	    finally{
			// The streams are closed again even on success; closing these in-memory streams twice
			// has no effect.
			try{
				if(boStream != null)
					boStream.close();
				if(doStream != null)
					doStream.close();
	        }
	        catch(IOException ioe)
	        {
	        	ioe.printStackTrace();
	        }
	    }
	}
    /**
     * Hook called after a view is removed and when a session reports that it has no custom views;
     * it does nothing here, and subclasses can override it to release per-view state.
     */
    protected void doClean ( String viewId )
    {
    }
}
