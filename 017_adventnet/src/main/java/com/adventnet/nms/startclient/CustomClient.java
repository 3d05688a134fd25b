/*
 * Implements the client side of a request and reply protocol for custom views over the shared
 * PureClientUtils.commonSocket, with every message tagged by CUSTOMID. Each request is built with
 * a DataOutputStream as an int request code followed by fields. It is then sent either with send,
 * where the reply comes back later, or with syncSend, which blocks and returns the reply bytes.
 * Replies pass through receive, which dispatches on the leading code, updates the NmsCustomPanel
 * (often on the Swing event thread), and hands codes it does not know to the subclass's
 * receiveTheData. open must run first, because only its READY reply of OK sets connected, which
 * several request methods require. Synchronous callers replay the reply through receive with
 * showErrorDialog turned off and then read errorFlag; failover callbacks mark the link as lost
 * and, when failover succeeds, reopen and refresh the view.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * All the custom client classes which intend to communicate to a customclient
 * server of that name, subclass from this class
 */
public abstract class CustomClient implements SocketConnection, FailOverListener
{

	protected String hostname = null;
	protected int port = 0;
	/**
	 * Panel that replies update and that supplies view state written into requests, such as
	 * viewLength, displayType, removedCvs and the freeze-update flag.
	 */
	protected NmsCustomPanel nmscpanel ;
	/**
	 * Suffix for generated filter names in getFilteredObjects; it advances after each successful
	 * request, so 3 gives a name ending Filter3 and the next generated name ends Filter4.
	 */
	protected int filternumber = 0 ;
    protected boolean firstTime = true ;
	/**
	 * Written into the READY request by open; when it is empty, open fills it from
	 * NmsClientUtil.getUserName and falls back to root on null.
	 */
	public String username = "" ;
	/**
	 * Set true only by receive on a READY reply of OK and cleared by close; the filter,
	 * temporary-view and save-state requests refuse to send while it is false.
	 */
	public boolean connected = false ;
	/**
	 * Channel name passed with every send and syncSend on the shared socket, and used when
	 * registering for responses.
	 */
	protected String CUSTOMID = "" ;
	protected boolean DEBUG = false;
	
	/**
	 * Request codes: each is the first int of a request and of its reply, and receive dispatches
	 * on it; codes receive does not handle itself go to receiveTheData.
	 */
	static int READY = 100;
	static int CONFIRM = 99;
	static int CLOSE = 98;
	static int BULK_DELETE = 87;
	static int GET_TEMP_FILTER_OBJECTS = 88;
	static int ERROR = 89;
	static int GET_FILTER_OBJECTS = 90;
	static int GET_SO_MANY_MAP_PROPERTY = 91;
	static int SEND_UPDATE_OBJECT = 92 ;
	static int GET_TREE_LIST = 93 ;
	static int GET_VIEW_PROP = 94 ;
	static int SEND_REMOVE_FILTER = 95 ;
	static int SEND_REMOVE_TABCV_FILTER = 103 ;
	static int SEND_SAVE_FILTER = 96 ;
	static int RENAME_CUSTOM_VIEW = 97 ;
	static int SAVE_STATE = 98; //save the state of the Custom View
	static int GET_DATA_FOR_TEMP_CV = 86; //get the data for all Temporary Custom Views
        static int FREEZE_UPDATES = 101; // If the user wants to do freeze update on the Custom View
        static int GET_ALL_COLUMNS_OF_MODULE = 1000; //to know the sortable columns
        static final int GET_VIEW_PROP_FOR_CV = 102; 
        
	protected int len;
	protected byte[] data;
    protected String remoteHost;
    
    
    //This boolean will be true when an extended table has detected that its communication with the server 
    // has been lost.
    private boolean communicationLost = false;

    //Show the Error Dialog in receive ?
    protected boolean showErrorDialog = true;

    //used for synchronous calls 
    protected boolean errorFlag = false;


    /**
     * Constructor
     */
    public CustomClient (NmsCustomPanel app , String customid )
    {
	// Registers for responses by default.
	this(app,customid,true);
    }
    
	/**
	 * Constructor with the third parameter as a flag for registering for 
	 * responses 
     */
	public CustomClient (NmsCustomPanel app , String customid, boolean isRegister )
	{
		nmscpanel = app ;
		CUSTOMID = customid;

		// With isRegister true, this object is registered on the shared socket under CUSTOMID to
		// get its responses; with false, no registration happens here.
		if (isRegister)
			PureClientUtils.commonSocket.registerForResponses(this, CUSTOMID);
	}

	/**
	 * Handles any reply code that receive does not dispatch itself; inp is positioned just after
	 * the int code.
	 */
	public abstract void receiveTheData(int req,DataInputStream inp);

	/**
	 * Called by receive for GET_SO_MANY_MAP_PROPERTY with inp positioned after the six header
	 * fields; receive turns a null result or an exception into an empty Vector.
	 */
	public abstract Vector getTheObjectsVector(DataInputStream inp);

	public abstract Object getTheObject(NmsTableModelEvent e);

	/**
	 * Sends READY, the user name and false. connected stays false until the server's OK reply
	 * reaches receive, so requests that check connected must wait for it.
	 */
	public void open()
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try
		{
			DataOutputStream o = new DataOutputStream(b);
			// An empty name is looked up, and a null lookup becomes root, so the name written
			// below is never null.
			if (username.equals(""))
			{
				username = NmsClientUtil.getUserName();
			}
			if ( username == null )
				username = "root" ;
			o.writeInt(READY);
			o.writeUTF(username);
			o.writeBoolean(false);
			o.flush();
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}
		catch (IOException ie)
		{
			// A failure is only printed, and connected stays false.
			System.err.println(NmsClientUtil.GetString("Could not open") +  " " + CUSTOMID+ie);
		}
	}

	/**
	 * Returns the shared socket's result, or false if it throws.
	 */
	protected boolean send(byte[] data)
	{
		try
		{
			//If Communication is lost, It will be restored in the first try without being detected. Hence this hack.
			if(communicationLost)
			{					
				// After a failover notification, the first send is taken as successful: the flag
				// is cleared, the busy cursor is reset and true is returned whatever the socket
				// reports.
				PureClientUtils.commonSocket.send(CUSTOMID,data);
				communicationLost = false;
				NmsClientUtil.normalCursor(nmscpanel);

				return true;
			}

			return PureClientUtils.commonSocket.send(CUSTOMID,data);
		}

		catch (Exception ee)
		{
			System.err.println(NmsClientUtil.GetString("Could not send request") + " " + CUSTOMID+ee);
		}
		return false;
	}

	// Sends only one String. Eg. User or Key
	public boolean sendOneString (int id , String s)
	{
		// A null string sends nothing and returns false.
		if (s == null) return false;
		boolean retVal = false;
		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			// Layout is the int id, then the string in modified UTF-8; writeUTF throws
			// UTFDataFormatException above 65535 encoded bytes, and the catch below reports it in
			// a dialog.
			o.writeInt(id);
			o.writeUTF(s);
			o.flush();
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			retVal = send(data);
		}
		catch(IOException e)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("Communication error with Map Server: ") + e);
		}
		return retVal;
	}

	/**
	 * Uses the same layout as sendOneString but waits for the reply and returns its bytes; it
	 * returns null on a null string or on any failure.
	 */
	public byte[] syncSendOneString(int id, String s) {
            ByteArrayOutputStream b = null;
            DataOutputStream o = null;
            byte[] returnArray = null;

	  if(s == null) return returnArray;
	 
	  try {
            b = new ByteArrayOutputStream();
            o = new DataOutputStream(b);
            o.writeInt(id);
            o.writeUTF(s);
            o.flush();
            byte[] data = b.toByteArray();
            b.reset();
            b.close();
            o.close();
	    returnArray = syncSend(data);
	  }
	  catch(Exception e){
            NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("Communication error with Map Server: ") + e);
	  }
	  return returnArray;
	}

	/**
	 * Frames the payload as id, length and bytes so the receiver knows where it ends; a null data
	 * array fails inside the try and is reported in a dialog.
	 */
	public void sendBytes(int id, byte[] data)
	{
		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(id);
	                int len = data.length ;
	                o.writeInt(len);
	                o.write(data,0,len);
			o.flush();
			byte[] newdata = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(newdata);
		}

		catch (Exception ee)
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("Error communicating to ") + CUSTOMID + ee);
		}
	}

	protected void getTreeList(String user)
	{
		sendOneString(GET_TREE_LIST, user);
	}

    
	/**
	 * In sync mode the reply is replayed through receive, which removes the view on
	 * SEND_REMOVE_FILTER or sets errorFlag on ERROR, so true means a reply came and it was not an
	 * error. In async mode the result only says whether the request was sent.
	 */
	public boolean sendRemoveFilter(String s , boolean sync )
	{
	    byte[] replyArray = null;
	    boolean retVal = false;
	    if (sync)
	    {
		replyArray = syncSendOneString(SEND_REMOVE_FILTER, s);
		if (replyArray != null)
		{
		    //in case of an error wait at least until we handle the incoming data.after which errorFlag will be set
		    showErrorDialog = false;
		    receive(replyArray);
			//Cos at this point errorFlag could be really true or false maybe(Since receive wont handle it unlike in other cases) 
		    showErrorDialog = true;
			
		    // errorFlag is cleared after reading, so it does not carry into the next synchronous
		    // call.
		    if ( ! errorFlag )
			retVal = true;
		    errorFlag = false;
		}
	    }
	    else
		retVal = sendOneString(SEND_REMOVE_FILTER , s);
	    return retVal;

	}

	public boolean sendSaveFilter (String s , boolean sync )
    	{
	    return true;
    	}
	
	
	//added for tab view
	public boolean sendRemoveFilter (String s, boolean isTabView, boolean sync )
	{
	    // Tab-view variant using SEND_REMOVE_TABCV_FILTER, with the tab flag sent as the string
	    // true or false. Asynchronously it returns true once send is called, whatever send
	    // returns; synchronously it uses the same receive and errorFlag check as the two-argument
	    // form.
	    byte[] replyArray = null;
	    boolean retVal = false;
	    
        ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		try {
            //sending the request to remove the tab custom view to the server
            o.writeInt(SEND_REMOVE_TABCV_FILTER);
            o.writeUTF(s);
            if (isTabView)
                o.writeUTF("true");
            else
                o.writeUTF("false");
       

            o.flush();
            byte[] data = b.toByteArray();
           
            if (!sync) {
                send(data);
                retVal = true;
            }
            else
            {
    	    	replyArray = syncSend(data);
                b.reset();
                o.close();
                b.close();

                if (replyArray != null)
                {
    		    //in case of an error wait at least until we handle the incoming data.after which errorFlag will be set
    		    this.showErrorDialog = false;
    		    receive(replyArray);
    			//Cos at this point errorFlag could be really true or false maybe(Since receive wont handle it unlike in other cases) 
    		    this.showErrorDialog = true;
    			
    		    if ( ! errorFlag )
    			retVal = true;
    		    errorFlag = false;
                }
            }
		}
		catch ( IOException io )
		{
			NmsClientUtil.err ( NmsClientUtil.getFrame( nmscpanel) , NmsClientUtil.GetString("IO Error sending request to server. ") + io );
		}
		finally
		{
		    // Closing again here releases the streams on the exception path as well; closing these
		    // in-memory streams twice has no effect.
		    if ( o != null )
				try{o.close();}catch(Exception e){}
		    if ( b != null )
				try{b.close();}catch(Exception e){}
		}
		
		return retVal;
	}

////////////////////////////////////////////////////////////
/////  Support for saving state of the Custom Views ///////
//////////////////////////////////////////////////////////

    public boolean sendSaveFilterState(String viewName, int viewLength, String orderByColumn, boolean isAscending, String tableColumns, boolean sync)
    {
	// Saving state needs an open connection; without one, nothing is sent.
	if ( ! connected )
	{
	    System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
	    return false;
	}

	boolean retVal = false;
	try
	{
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    DataOutputStream o = new DataOutputStream(b);
	    // Layout is SAVE_STATE, view name, view length, order column, ascending flag, then table
	    // columns.
	    o.writeInt( SAVE_STATE );
	    o.writeUTF(viewName);

	    o.writeInt(viewLength);
	    o.writeUTF(orderByColumn);
	    o.writeBoolean(isAscending);
            o.writeUTF(tableColumns);
	    o.flush();
	    byte[] data = b.toByteArray();
	    b.reset();
	    b.close();
	    o.close();
	    // In sync mode, success means only that a reply arrived, and its content is not examined;
	    // in async mode the reply later goes through receive's SAVE_STATE branch, which reports
	    // the outcome.
	    if (sync )
	    {
		byte[] temp = syncSend( data );
		if (temp != null)
		    retVal = true;
	    }
	    else
		retVal = send( data );
	}
	catch ( Exception er )
	{
	    NmsClientUtil.err ( NmsClientUtil.getFrame( nmscpanel) , NmsClientUtil.GetString("IO Error sending request to server. ") + er );
	}
        return retVal;
    }

///////////////////////////////////////////////////////////////
/////   End of Support for saving state of the Custom Views //
/////////////////////////////////////////////////////////////

	public boolean getViewProp(String s , boolean sync)
	{
	    byte[] replyArray = null;
	    boolean retVal = false;
	    // In sync mode the reply passes through receive, whose GET_VIEW_PROP branch stores the
	    // properties on the panel or sets errorFlag when they parse empty; unlike
	    // sendRemoveFilter, an ERROR reply here still shows its dialog.
	    if (sync)
	    {
		replyArray = syncSendOneString(GET_VIEW_PROP, s);
		if ( replyArray != null )
		{
		    receive(replyArray);
		    if ( ! errorFlag )
			retVal = true;
		    errorFlag = false;
		}
	    }
	    else
		retVal = sendOneString(GET_VIEW_PROP , s);

	    return retVal;
	}
	/**
	 * Only the synchronous path does anything: with sync false, nothing is sent and null is
	 * returned.
	 */
	public Properties getViewTableFields(String s , boolean sync,String username)
	{
	    Properties prop = null;
	    if (sync)
	    {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		try {
            //requesting the view properties of the custom view from the server
            o.writeInt(GET_VIEW_PROP_FOR_CV);
            // The request is the code, view name and user name; the reply is decoded here directly
            // and does not pass through receive.
            o.writeUTF(s);
            o.writeUTF(username);

            o.flush();
            byte[] data = b.toByteArray();
            byte[] replyArray = syncSend(data);
            b.reset();
            o.close();
            b.close();
            if ( replyArray != null )
                {
		    DataInputStream inp = new DataInputStream(new ByteArrayInputStream(replyArray));
		    // skip the request type and the view name
		    inp.readInt();
                    inp.readUTF();
                    // The reply is the code, the view name, then properties text; the literal
                    // Sorry means there is nothing to return, and prop stays null.
                    String str = inp.readUTF();
                    if (!str.equals("Sorry"))
                    {
                	prop = getProps(str);
                    }
                }
                }
            catch ( IOException io )
            {
                NmsClientUtil.err ( NmsClientUtil.getFrame( nmscpanel) , NmsClientUtil.GetString("IO Error sending request to server. ") + io );
            }
	    finally
	    {
		if ( o != null )
		    try{o.close();}catch(Exception e){}
		if ( b != null )
		    try{b.close();}catch(Exception e){}
	    }        
	    }
	    return prop; 
	}
    
	/**
	 * Passes an empty parent leaf, so the view is added at the top level of the tree.
	 */
	public void getFilteredObjects(Properties p,String nameoffilter ,boolean sync, boolean orderNeeded, String sortedColumn, boolean sortedOrder)
    	{
		getFilteredObjects(p,nameoffilter,"",sync,orderNeeded, sortedColumn, sortedOrder);
    	}

   	/**
   	 * Requests one page of objects for a temporary filter; the reply arrives later through
   	 * receive. p may carry AnyOrAll (MatchAll or MatchAny) to mark the request as coming from a
   	 * search, and its other entries are sent as properties text.
   	 */
   	public void getTemporaryFilteredObjects(String type, String direction,int viewLength,int startIndex, String orderByColumn,boolean isAscending,Properties p)
   	{
		if(NmsClientUtil.debugMode) System.out.println("CustomClient.getTemporaryFilteredObjects  : type="+type+", direction="+direction+", viewLength="+viewLength+",startIndex="+startIndex+", orderByColumn="+orderByColumn+",isAscending"+isAscending+",p="+p);
		if ( ! connected )
		{
			System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
			return;
		}

		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(GET_TEMP_FILTER_OBJECTS);
			o.writeUTF(type);
                        o.writeUTF(direction);
			o.writeInt(viewLength);
			o.writeInt(startIndex);
			o.writeUTF(orderByColumn);
			o.writeBoolean(isAscending);
                        o.writeBoolean(nmscpanel.isUpdateNeeded());
			String s = "SORRY";
			boolean matchAny = false;
			boolean fromSearch = false; // For validating the Mattch Any or Match All 
			// Without AnyOrAll, fromSearch stays false; a value other than MatchAll or MatchAny
			// still sets fromSearch but leaves matchAny false.
			String anyOrAll = p.getProperty("AnyOrAll");
			
			if(anyOrAll != null)
			{				
				fromSearch = true;
				if(anyOrAll.equals("MatchAll"))
					matchAny=false;
				else if (anyOrAll.equals("MatchAny"))
					matchAny = true;
			}
			
			// The clone leaves the caller's Properties untouched while AnyOrAll is dropped from
			// what is serialised; if nothing else remains, the text SORRY is sent.
			Properties pp = (Properties)p.clone();
			pp.remove("AnyOrAll");

			if ( pp != null && pp.size() > 0 )
			{
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				pp.save(bo,"Property Set Request");
				s = bo.toString();
			}

			o.writeUTF(s);
			o.writeBoolean(matchAny);
			o.writeBoolean(fromSearch);
			o.flush();
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			// Unless RETAIN_ROW_SELECTION is set to something other than false, the table is reset
			// to zero objects before sending, so old rows are gone before the reply fills it.
			String row = (String)NmsClientUtil.applet.getParameter("RETAIN_ROW_SELECTION");
			if(row == null || row.equalsIgnoreCase("false"))
			{
				nmscpanel.setTheParameters(type,0,viewLength,startIndex,orderByColumn,isAscending);
				nmscpanel.addObjects(new Vector());
			}
			send(data);
		}

		catch ( Exception ee )
		{
			NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("IO Error sending request to server. ") + ee);
		}
   	}
   	
   	/**
   	 * Works like getTemporaryFilteredObjects but is keyed by view id. FieldsWanted is sent as its
   	 * own field and the remaining entries as properties text, and the match-any flag sent is
   	 * false.
   	 */
   	public void getTemporaryCustomViewObjects(String viewId, String direction,int viewLength,int startIndex, String orderByColumn,boolean isAscending,Properties p)
   	{
                if(NmsClientUtil.debugMode) System.out.println("CustomClient.getTemporaryFilteredObjects  : viewId="+viewId+", direction="+direction+", viewLength="+viewLength+", startIndex="+startIndex+", orderByColumn="+orderByColumn+", isAscending="+isAscending+", p="+p);
		if ( ! connected )
		{
			System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
			return;
		}

		try
		{
			// Cloning lets FieldsWanted be removed from the serialised set without changing the
			// caller's Properties; with no other entries, an empty string is sent.
			Properties prop = (Properties)p.clone();
			String fieldsWanted = (String)prop.remove("FieldsWanted");
			boolean performOR = false;

			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(GET_DATA_FOR_TEMP_CV);
			o.writeUTF(viewId);
			o.writeUTF(direction);
			o.writeInt(viewLength);
			o.writeInt(startIndex);
			// No FieldsWanted or no other property is sent as an empty string, which the
			// server reads as no columns and no criteria.
			o.writeUTF(fieldsWanted == null ? "" : fieldsWanted);
			o.writeUTF(orderByColumn);
			o.writeBoolean(isAscending);
			o.writeBoolean(nmscpanel.isUpdateNeeded());
			
			String s = "";

			if ( prop != null && prop.size() > 0 )
			{
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				prop.save(bo, "Property Set Request");
				s = bo.toString();
			}
			o.writeUTF(s);
			o.writeBoolean(performOR); // Match Any / Match All flag
			o.flush();
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}

		catch ( Exception ee )
		{
			// Failures here are only printed, with no dialog shown.
			ee.printStackTrace();
		}
   	}

    
	/**
	 * Forwards with isTabView false.
	 */
	public boolean getFilteredObjects(Properties p,String nameoffilter,String parentleaf , boolean sync, boolean orderNeeded, String sortedColumn, boolean sortedOrder)
    	{
		return getFilteredObjects(p,nameoffilter,parentleaf,sync,orderNeeded,sortedColumn,sortedOrder,false);
    	}
    /**
     * Creates or reloads a custom view from filter properties and adds it to the tree on success.
     * A name starting with Add| marks a new view, and an empty or null name generates one. In
     * multiple-custom-view mode a new view is always requested synchronously, because its reply
     * bytes go into the event fired to the panel.
     */
    public boolean getFilteredObjects(Properties p,String nameoffilter,String parentleaf , boolean sync, boolean orderNeeded, String sortedColumn, boolean sortedOrder, boolean isTabView)
   	{
		if(NmsClientUtil.debugMode) System.out.println("CustomClient.getFilteredObjects : nameoffilter="+nameoffilter+",parentleaf="+parentleaf+",sync"+sync+",orderNeeded="+orderNeeded+",orderNeeded="+orderNeeded+",sortedColumn="+sortedColumn+",sortedOrder="+sortedOrder+",p="+p);
		boolean retVal = false;
		if ( ! connected )
		{
			System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
			return retVal ;
		}

		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			byte[] replyArray = null;
			o.writeInt(GET_FILTER_OBJECTS);
			// Example of a generated name: parent Network and filternumber 3 give
			// Add|NetworkFilter3.
			if ( nameoffilter == null || nameoffilter.equals("") )
			nameoffilter = ("") + "Add|"+nmscpanel.parentNameInTreeView + "Filter" +  filternumber  ;
			
			String s = "SORRY";
			String fieldsWanted=null;
			String nodeType="";
			String treeString = "";
			boolean isUpdateNeeded = nmscpanel.isUpdateNeeded();
			// With null or empty p, the request carries an empty node type, properties text SORRY
			// and empty tree text.
			if ( p != null && p.size() > 0 )
			{
				
				// NODE-TYPE and attributeList are removed from the caller's own Properties. They
				// are left out of the property text and stay absent from p, including the p later
				// stored on the panel or put in the event.
				nodeType = (String)p.remove("NODE-TYPE");
				if(nodeType==null) nodeType ="";
                                
                                //Adding the Tree Properties
                                Properties treeProperties = null;
                                treeProperties = (Properties)p.remove("attributeList");
                                if(treeProperties == null)
                                {
                                    treeProperties = new Properties();
                                }
                                
                                //Table Columns Property for the CV
                                String tableColumns =  (String)treeProperties.remove("TABLE-COLUMNS"); 
                                // A new view in multiple-view mode gets the name without Add| as
                                // its panel key, FREEZE_UPDATE_OPTION true, and an update flag
                                // forced to true; any other request uses the current panel's key.
                                if( (nameoffilter.startsWith("Add|")) && nmscpanel.isMultipleCustomView().equals("true"))
                                {
                            		treeProperties.put("PANEL-KEY",nameoffilter.substring(4));
                            		treeProperties.put("FREEZE_UPDATE_OPTION","true"); // first time freeze updates(default option1)
                            		isUpdateNeeded = true;
                            	}
                            	else
                            	{
                            		treeProperties.put("PANEL-KEY",nmscpanel.key());
                            	}
                                
				
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				try
				{
				// FieldsWanted is read but left in p, so it is also part of the property text;
				// below, it decides the columns shown.
				fieldsWanted = (String)p.get("FieldsWanted");
				p.save(bo,"Property Set Request");
				s = bo.toString();
				// bo is reset between the two saves, so treeString holds only the tree properties.
				bo.reset();
                                treeProperties.save(bo,"Tree Properties");
		    	        treeString = bo.toString();
				}
				catch(Exception e)
				{
					System.out.println("Error in reading from IO stream");
				}
				finally
				{
					try
					{
						bo.close();
						
					}
					catch(Exception io)
					{
						System.out.println ("Error in closing IO streams : " + io.getMessage() );
					}
						
				}
                                
                                                //restore the table columns property
                                                if(tableColumns != null)
                                                {
                                                    // TABLE-COLUMNS was taken out before treeProperties
                                                    // was saved, so treeString never contains it; here
                                                    // it is put back into the map.
                                                    treeProperties.put ("TABLE-COLUMNS", tableColumns);
                                                }                                              
                                
			}
			// Wire layout: name (still with any Add| prefix), node type, panel view length,
			// property text, tree text, parent leaf, order flag, sort column, sort order, update
			// flag, then addTabs or NoTabs.
			o.writeUTF(nameoffilter);
			o.writeUTF(nodeType);
                        o.writeInt(nmscpanel.viewLength);
			o.writeUTF(s);
                        o.writeUTF(treeString);
			o.writeUTF(parentleaf);
			o.writeBoolean(orderNeeded);
			o.writeUTF(sortedColumn);
			o.writeBoolean(sortedOrder);
			// Freeze Update Flag for each view
			
			o.writeBoolean(isUpdateNeeded);

			// Indicates whether a Tab view needs to be added or not
			if(isTabView)
				o.writeUTF("addTabs");
			else
				o.writeUTF("NoTabs");

			o.flush();
			
			boolean isAdd = false;
			// The Add| prefix is stripped only after the request is encoded, so the server sees it
			// while the tree and panel use the bare name. Columns change at once for a new view
			// outside multiple-view mode, or when reloading the currently selected node.
			if ( nameoffilter.startsWith("Add|") )
			{
				isAdd = true;
				nameoffilter = nameoffilter.substring(4);
				if(!nmscpanel.isMultipleCustomView().equals("true"))
				{
					nmscpanel.changeColumnsOfTable(nameoffilter,fieldsWanted);
				}
			}
			else if ( nameoffilter.equals((String)(String)nmscpanel.getCurrentNodeProperties().get("ID")) )
			{
				nmscpanel.changeColumnsOfTable(nameoffilter,fieldsWanted);
			}
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			// Sends asynchronously only when sync is false and this is not a new view in
			// multiple-view mode; otherwise syncSend is used, and success means a reply arrived.
			if ( !sync && (!isAdd || !nmscpanel.isMultipleCustomView().equals("true"))) retVal = send(data);
			else
			{
				replyArray = syncSend(data);
				if (replyArray != null )
					retVal = true;
			}
			if ( retVal  )
			{
				// The counter advances on every success, named views included, so later generated
				// names stay distinct.
				filternumber++;
				if (parentleaf.equals(""))
					nmscpanel.addToTreeView(nameoffilter);
				else
					nmscpanel.addToTreeView(nameoffilter,parentleaf);
					String popupmenu=null;
					
					// A new view in multiple-view mode is handed to the panel as an event carrying
					// its key, the reply bytes, the filter properties, the wanted fields and the
					// current panel's key.
					if(isAdd && nmscpanel.isMultipleCustomView().equals("true"))
                	{
                		Hashtable table = new Hashtable();
                		table.put("panelkey",nameoffilter);
						// For a tab view with getCriteriaFor, the reply is read as code, wanted
						// fields, popup menu, then the rest. Fields and menu are taken out, with
						// sorry meaning use p's FieldsWanted or no menu. The rest is prefixed
						// again with the code, so result still starts like a normal reply.
						if(isTabView && p.getProperty("getCriteriaFor")!=null)
						{
							byte[] arrVal=null;
							ByteArrayInputStream bais = new ByteArrayInputStream(replyArray);
							DataInputStream dis = new DataInputStream(bais);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
							try
							{
								int reqType=dis.readInt();
                            	fieldsWanted=dis.readUTF();
								if(fieldsWanted.equalsIgnoreCase("sorry"))
								{
									fieldsWanted=p.getProperty("FieldsWanted");
								}
								popupmenu = dis.readUTF();

								if(popupmenu != null){
									if(popupmenu.equals("sorry"))
										popupmenu=null;
									else
										table.put("POPUPMENU",popupmenu);
								}
                            	// available on a byte-array stream counts the unread bytes, so
                            	// this copies the whole remainder of the reply.
                            	arrVal= new byte[dis.available()];
                            	dis.readFully(arrVal);
								dos.writeInt(reqType); dos.write(arrVal,0,arrVal.length);
								byte[] newResultArr = baos.toByteArray();	
						    	table.put("result",newResultArr);

								dos.flush();
								dos.close();
								baos.close();
								dis.close();
								bais.close();
							}
							catch(Exception e)
							{
								e.printStackTrace();
								dos.close();
								baos.close();
								dis.close();
								bais.close();
							}
							finally
							{
								if ( dos != null )
									try{dos.close();}catch(Exception e){}
								if ( baos != null )
									try{baos.close();}catch(Exception e){}
								if ( dis != null )
									try{dis.close();}catch(Exception e){}
								if ( bais != null )
									try{bais.close();}catch(Exception e){}
							}
						}
						else
							table.put("result",replyArray);
                		table.put("filterprop",p);
                		table.put("fieldswanted",fieldsWanted);
                		table.put("currentpanel",nmscpanel.key());
                		Event event = new Event(nmscpanel,594,table);
                		NmsPanelEvent nmsevt = new NmsPanelEvent(event);
                    		nmscpanel.fireNmsPanelEvent(nmsevt);
                    		nmscpanel.normalCursor();
                	}
					else
					{
						// Outside multiple-view mode, a tab request only prints a localized
						// notice, and the view is stored as an ordinary filter.
						if(isTabView)
							System.out.println(MessageFormat.format(NmsClientUtil.GetString("javaui.tabview.nomultiple"), new String[]{nameoffilter}));
						nmscpanel.putFilterProp(p,nameoffilter);
						// In sync mode the reply goes through receive only now, after the tree
						// node exists; an ERROR reply makes the result false without showing a
						// dialog.
						if ( sync )
						{
							this.showErrorDialog = false;
							receive(replyArray);
							this.showErrorDialog = true;
							if ( errorFlag )
							{
								retVal = false;
								errorFlag = false;
							}
						}
					}
			}
		}

		catch ( Exception e )
		{

			// Any failure, including a null reply array reached when decoding tab criteria, ends
			// up here as a dialog, and the result keeps its last value.
			NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("IO Error sending request to server. ") + e);
		}
		return retVal;
	}

	//Request added for sorting
	public void getValidSortColumns(){
		try{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			// The request is the code alone; receive decodes the reply, which carries the sortable
			// columns as a serialized Vector.
			o.writeInt(GET_ALL_COLUMNS_OF_MODULE);            
			o.flush();
			byte[] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}
		catch(IOException e)
		{
			System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);	
		}
	}

	//Sending the request to server for freeze update
	
	public void sendReqForFreezeUpdates(boolean freezeUpdate,String prefix)
	{
		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			// Layout is code, freeze flag, then prefix; receive's FREEZE_UPDATES branch reports a
			// reply of ok, in any case, to the panel as success.
			o.writeInt(FREEZE_UPDATES);
			o.writeBoolean(freezeUpdate);
			o.writeUTF(prefix);
			o.flush();
			byte []data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}
		catch(IOException e)
		{
			System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);	
		}
	}

	/**
	 * Sends no row properties, so the request carries the NoRowSelected marker.
	 */
	public void sendReqForSoManyMaps(String type,String direction,int noofmaps,int startIndex, String orderByColumn, boolean isAscending)
	{
		sendReqForSoManyMaps(type,direction,noofmaps,startIndex,orderByColumn,isAscending,null);
	}

	public void sendReqForSoManyMaps(String type,String direction,int noofmaps,int startIndex, String orderByColumn, boolean isAscending,Properties prop)
	{
		try
		{
			// Views the panel has marked as removed are skipped, so no page is requested for them.
			if( nmscpanel.removedCvs != null && nmscpanel.removedCvs.contains(type)) 
			{
				if (NmsClientUtil.debugMode)
					System.out.println(NmsClientUtil.GetString("DEBUG: Update ignored for view :")+ type );
				return;
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(GET_SO_MANY_MAP_PROPERTY );
			o.writeUTF(type);
			o.writeUTF(direction);
			o.writeInt(noofmaps);
			o.writeInt(startIndex);
                        o.writeUTF(orderByColumn);
			o.writeBoolean(isAscending);
                        o.writeBoolean(nmscpanel.isUpdateNeeded());
			// Row properties, when given, are sent as properties text in place of the
			// NoRowSelected marker.
			String isRow="NoRowSelected";
			if (prop != null && prop.size() > 0)
			{
			    ByteArrayOutputStream bo = new ByteArrayOutputStream();
			    prop.save(bo,"Property Set Request");
			    isRow = bo.toString();
			}
			o.writeUTF(isRow); //writes the row-properties(if there)
		    o.flush();
			byte []data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}
		catch(IOException e)
		{
			System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);	
		}
	}

	/**
	 * Uses the same request code with a shorter layout: type, arg, direction and count, with no
	 * sort or update fields.
	 */
	public void sendReqForSoManyMaps(String type,String arg,String direction,int noofmaps)
	{
		try
		{
			if( nmscpanel.removedCvs != null && nmscpanel.removedCvs.contains(type)) 
			{
				if (NmsClientUtil.debugMode)
					System.out.println("DEBUG: Update ignored for view :"+ type );
				return;
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(GET_SO_MANY_MAP_PROPERTY );
			o.writeUTF(type);
			o.writeUTF(arg);	
			o.writeUTF(direction);
			o.writeInt(noofmaps);
			o.flush();	
			byte []data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
		}
		catch(IOException e)
		{
			System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ") + e);	
		}
	}

	/**
	 * Returns true once the request has been encoded and passed to send, without checking send's
	 * result or waiting for the reply, whose fields receive reads and discards.
	 */
	public boolean renameTreeNode(String nodeID, String newTreeName)
	{
		try
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeInt(RENAME_CUSTOM_VIEW);

			o.writeUTF(nodeID);
			o.writeUTF(newTreeName);	
			o.flush();	
			byte [] data = b.toByteArray();
			b.reset();
			b.close();
			o.close();
			send(data);
                        return true;
		}
		catch(IOException e)
		{	
			System.err.println(NmsClientUtil.GetString("IO Error in sending request to server ") + e);	
                        return false;
		}
	}


	/**
	 * Decodes one reply: reads the code, handles known codes here and passes the others to
	 * receiveTheData. synchronized keeps two replies from being decoded at once on this object,
	 * and errorFlag is cleared first, so afterwards it reflects only this reply.
	 */
	public synchronized void receive(byte[] data)
	{

		DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
		errorFlag = false;
		try
		{
			int req = inp.readInt();
			if (req == READY)
			{
				String s = inp.readUTF();
				// Only OK, in any case, marks the client connected; any other text leaves
				// connected as it was.
				if (s.equalsIgnoreCase("OK") )
				{
					inp.close();
					connected = true;
					return;
				}
			}

			else if ( req == GET_VIEW_PROP)
			{
				String vname = inp.readUTF();
				String s = inp.readUTF();
				// A property set that parses empty sets errorFlag, which the sync path of
				// getViewProp turns into false.
				Properties p = getProps(s);
				if (p != null && p.size() != 0)
					nmscpanel.putFilterProp(p,vname);
				else
				    errorFlag = true;
			}

			else if(req == BULK_DELETE)
			{
                           /*Some rows have been removed from the server which are present in this client
                           * So refresh this table */
                          
                           if(nmscpanel.treelist.contains(nmscpanel.displayType))
                           {
                        	   	// The refresh runs only when the displayed view is one of the
                        	   	// tree's views and has not been marked removed.
                        	   	if(nmscpanel.removedCvs != null && nmscpanel.removedCvs.contains(nmscpanel.displayType))
        	                 	{
        	                 		return;
        	                 	}
                        	   ActionEvent actionEvent = new ActionEvent(nmscpanel,ActionEvent.ACTION_PERFORMED,"Refresh");                               
		                   nmscpanel.actionPerformed(actionEvent);
         	           }         
			}

                        else if(req == GET_SO_MANY_MAP_PROPERTY)
                        { 
                            // Reply header: view, start index, view length, total count, order
                            // column and ascending flag, followed by the objects.
                            String dType=inp.readUTF();
                            int startIndex=inp.readInt();
                            int vLength=inp.readInt(); 
                            int tLength=inp.readInt();
                            String orderByColumn=inp.readUTF();
                            boolean isAscending=inp.readBoolean();

                            // Pages for views marked as removed are dropped without touching the
                            // panel.
                            if(nmscpanel.removedCvs != null && nmscpanel.removedCvs.contains(dType))
                            {
                            	try
                            	{
                            		inp.close();
                            	}
                            	catch(Exception e)
                            	{
                            		
                            	}
                            
                            	if (NmsClientUtil.debugMode)
                            		System.out.println(NmsClientUtil.GetString("DEBUG: Update ignored for view :")+ dType );
                            	return;
                            }
                            
                            Vector objects = new Vector();
                        	
                            // Objects are read only when the start index does not exceed the
                            // total; for example, total 5 with start 10 gives an empty page while
                            // the panel is still told the total is 5.
                            if(tLength>=startIndex)
                            {
                               try
                               {
                                   objects = getTheObjectsVector(inp); 
                               }
                               catch (Exception ee)
                               {
                                   System.err.println(NmsClientUtil.GetString(" Error while getting objects vector in ")  + CUSTOMID + " " + ee );
                        	   ee.printStackTrace();
                               }
                            }
                            
                            if(objects == null)
                            {
                                objects = new Vector();
                            }
                            // Final copies let the Runnable capture these values; the panel is
                            // changed on the Swing event thread, not on the thread that called
                            // receive.
                            final Vector objectsvect = objects;

              		    final String dataType = dType;
			    final int totalobjs = tLength;
			    final int iStartIndex=startIndex;
			    final int iViewLength=vLength;
			    final String iOrderByColumn=orderByColumn;
			    final boolean iIsAscending=isAscending;
          	            Runnable updateThread = new Runnable(){
            		        public void run(){
				   nmscpanel.setTheParameters(dataType,totalobjs,iViewLength,iStartIndex,iOrderByColumn,iIsAscending);
				   nmscpanel.startThreadToAddObjects(objectsvect,dataType);
				}		
			    };
			    SwingUtilities.invokeLater(updateThread);
			}
			else if(req == SEND_REMOVE_FILTER)
			{
                            String dtype = inp.readUTF();
                            nmscpanel.removeFilterView(dtype); 
			}		
			else if(req == SEND_REMOVE_TABCV_FILTER)
			{
                            String dtype = inp.readUTF();
                            nmscpanel.removeFilterView(dtype); 
			}		
			else if(req == SEND_UPDATE_OBJECT)
			{
				/*
				 * To update only a single object.
				 */
			   int length = inp.readInt();
			   // The event is framed as a length and Java-serialized bytes. readObject returns
			   // null on any failure, and such events are dropped, as are events for a view other
			   // than the displayed one.
			   byte[] b = new byte[length];
			   inp.read(b, 0, length);
			   final NmsTableModelEvent e = (NmsTableModelEvent)readObject( b );
				if(e == null || !e.getViewId().equals(nmscpanel.displayType))
				{
					return;
				}
                                e.getType();
				final String totalObjects = e.getTotalRowCount()+""; 
                                Runnable updateUIThread = new Runnable()
				{
					public void run() 
					{					
						if ( ! totalObjects.equals("SORRY"))
							nmscpanel.correctTotalNumbers(e);
						nmscpanel.doTheUpdate(e);
					}
				};
                                // As with pages, the change is applied on the Swing event thread.
                                SwingUtilities.invokeLater(updateUIThread);
			}

			else if ( req == RENAME_CUSTOM_VIEW) 
			{
                            // node id and rename status are read but not used
                            inp.readUTF();
			    inp.readBoolean();
			}

			else if ( req == SAVE_STATE) 
			{
                            String s = inp.readUTF();
			    String errorMessage = inp.readUTF();
                            // Any message other than OK, after trimming, is shown as an error
                            // prefixed with the view name; in both cases the busy cursor is
                            // restored.
                            if (errorMessage != null && !errorMessage.trim().equals("OK"))
                            {
                        	NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel),s+" : "+errorMessage );
                            }
                            else
                        	NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Custom View state has been saved successfully"));
			    nmscpanel.normalCursor();
			}

			else if ( req == ERROR ) 
			{
			    String s = inp.readUTF();
			    // The dialog is skipped when a synchronous caller has turned showErrorDialog off,
			    // but errorFlag is set in every case so that caller can detect the failure.
			    if ( s != null && !s.trim().equals("") && showErrorDialog )
				NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel),s);
			    nmscpanel.normalCursor();
			    errorFlag = true;

			}
                        else if(req == FREEZE_UPDATES)
			{
                            String result = inp.readUTF();
                            
				if(result.equalsIgnoreCase("ok"))
				{
						nmscpanel.setTheResultsOfFreezeUpdates(true);
				}
			
				else
				{
						nmscpanel.setTheResultsOfFreezeUpdates(false);
				}
		
			}
            else if(req == GET_ALL_COLUMNS_OF_MODULE){
				// The column list is framed as a length and Java-serialized Vector bytes;
				// readFully throws an IOException if fewer bytes remain.
				int size = inp.readInt();
				byte[] bytes = new byte[size];
				inp.readFully(bytes);
				Vector validSortColumns = NmsClientUtil.deSerializeVector(bytes);
				nmscpanel.setValidSortColumns(validSortColumns);
			}
			else 
			{
		      receiveTheData(req,inp);
		  		 
		     } 
			 
			 inp.close();
		}

		catch (IOException ie)
		{

			System.err.println(NmsClientUtil.GetString("Receive error: ") + ie);
		}
	}

	/**
	 * Tells the server only when connected, then always clears connected, so request methods stop
	 * sending until the next OK.
	 */
	public void close()
	{
		if ( connected )
			sendOneString(CLOSE,"OK");
		connected = false;
	}

	/**
	 * Parses properties text such as Properties.save writes. Properties.load is tried first and
	 * its result returned; the line parser below runs only when load throws, for example on a
	 * malformed backslash-u escape.
	 */
	public Properties getProps (String s)
	{
	    Properties p = new Properties();
            try {
                p.load(new ByteArrayInputStream(s.getBytes()));
    	        return p;
            }catch (Exception e) {
                 //error while loading properties, from the vector string
                 e.printStackTrace();
            }
    
	    // The fallback splits lines with readTok; the added newline lets the last line be found,
	    // since readTok returns null when no delimiter follows. Example: a=1, #c and b=2 on three
	    // lines give a=1 and b=2, and the comment line is skipped.
	    s = s + "\n";
	    String s1 = "#";
	    String s2;
	    while ( s1 != null)
	    {
		s1 = readTok('\n',s);
		if ( s1 == null ) return p;
		s = s.substring(s1.length()+1);
		if ( ! s1.startsWith("#") && ! s1.trim().equals(""))
		{
		    // The key is the text before the first =; a line without = gives a null key and is
		    // dropped.
		    s2 = readTok('=',s1);
		    if ( s2 != null)
			s1 = s1.substring(s2.length()+1);
		    if ( s2 != null && ! s2.trim().equals("") && s1 != null)
			p.put(s2,s1);
		}
		if ( s.equals("") )
		    return p;
	    }
	    return p;
	}

	/**
	 * Returns the characters before the first delim in s: an empty string when s starts with
	 * delim, or null when no delim is found. Example: with =, ab=c gives ab and abc gives null.
	 */
	public String readTok(char delim, String s)
	{
	    char c;
	    StringBuffer word = new StringBuffer();
	    int i = 0;
	    while ((c = s.charAt(i) )!= delim )
	    {
		word.append(c);
                i++;
		if ( i >= s.length())
		    return null;
	    }
	    return word.toString();
	}

	/**
	 * Parses the key|value} format that convertToCustomizedString writes: entries are split on },
	 * and each is split at its first |. Example: a|1}b|}c gives a=1 and b empty, and c is skipped
	 * for lacking a bar; a value may contain further bars but no }.
	 */
	public Properties convertFromCustomString (String objPropString)
	{
	    Properties prop = new Properties();
	    StringTokenizer st = new StringTokenizer(objPropString,"}");
	    String pairs;
	    int index;
	    while (st.hasMoreTokens())
	    {
		pairs = st.nextToken();
		index = pairs.indexOf("|");
		if(index != -1)
		{
		    String key = pairs.substring(0,index);
		    String element = null;
		    if((index+1) < pairs.length())
			element = pairs.substring(index+1,pairs.length());
		    else
			element = "";
		    prop.put(key,element);
		}
	    }
	    return prop;
	}

	/**
	 * Writes each property as key|value}, the reverse of convertFromCustomString; keys must not
	 * contain |, and neither keys nor values may contain }, for the text to parse back the same.
	 */
	public String convertToCustomizedString (Properties prop)
	{
	    StringBuffer sb = new StringBuffer();
	    for (Enumeration e = prop.propertyNames(); e.hasMoreElements() ; )
	    {
		String key = (String) e.nextElement();
		String element = (String) prop.get(key);
		sb.append(key+"|"+element+"}");
	    }
	    return sb.toString();
	}

	/**
	 * Implemented methods from the FailOverListener interface
	 */
	public void preFailOverNotification(FailOverEvent failoverevent)
	{
	    // Only marks the loss; the next send clears the flag and restores the cursor.
	    communicationLost = true;
	}
	public void postFailOverNotification(FailOverEvent failoverevent)
	{

            // After a successful failover the READY handshake is repeated, and its send clears
            // communicationLost; the displayed view is refreshed if it is one of the tree's views.
            // On failure nothing is done and the flag stays set.
            boolean result = failoverevent.getResult();
            if(result)
            {
        	open();

        	/* connection is regained 
        	 * Refresh the custom views.
        	 */
        	if(nmscpanel.treelist.contains(nmscpanel.displayType))
        	{
        		ActionEvent actionEvent = new ActionEvent(nmscpanel,ActionEvent.ACTION_PERFORMED,"Refresh");                               
        		nmscpanel.actionPerformed(actionEvent);
        	}         
            }
	}
        
        
        /**
         * Java-deserializes one object from the bytes, printing the error and returning null on
         * any failure.
         */
        private Object readObject(byte[] tdata)
        {
        	try
    		{
    			ObjectInputStream dI = new ObjectInputStream( new ByteArrayInputStream( tdata ) ) ;
    			Object ob = dI.readObject();
    			dI.close();
    			return ob;
    		}
    		catch( Exception e )
    		{					
    			e.printStackTrace();
    			return null;
    		}
            
        }
	/**
	 * Blocking send on the shared socket under CUSTOMID; callers treat a null result as no reply.
	 */
	protected byte[] syncSend(byte[] arg)
	{
	    return PureClientUtils.commonSocket.syncSend(CUSTOMID,arg); 
	}
        
       /**
        * The view id is the panel's displayType, the same value that SEND_UPDATE_OBJECT events are
        * matched against.
        */
       public String getViewId()
        {
            return nmscpanel.displayType;
        }
}
