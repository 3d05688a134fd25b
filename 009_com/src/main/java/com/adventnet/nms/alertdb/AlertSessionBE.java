/*
 * Serves one client's alert requests after login. Raw bytes arrive in receive and are unwrapped
 * from a length-prefixed serialized Hashtable that carries a listener id and a payload. The
 * payload's leading int then selects a branch in receiveTheData. Branches check permissions
 * through checkAuthorization and then act on the shared manager ALServerBE.fmgr for filters,
 * notifiers, details, notes, annotation, history, clear, delete and pick up, or they write files
 * under PureUtils.rootDir plus dir, or they start and stop an AlertCommand. Each reply is a
 * DataOutputStream frame that starts with an int code and is wrapped by mainSessionSend in the
 * same envelope the client sent. uniqueID, set by every request, is where most replies go.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.EncodedObj;
import com.adventnet.nms.util.LockableObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
*
* This is the core of the interaction between the client and the 
* Alert Server. Everything after the authentication phase is handled from here.
*
* 
*/
class AlertSessionBE implements SocketSessionConnectionBE, AlertConstants
{
    /**
     * Copied into every AlertCommand this session starts, so the command runs with the session's
     * debug setting.
     */
    boolean DEBUG = false;
    /**
     * Static, so all sessions share one value; the save and append branches overwrite it with a
     * fixed string.
     */
    public static String password = "public";
    boolean authorized = false;
    /**
     * Written into filter and notifier replies; set true only after a "Get Alert Filters" check
     * passes for request 24 or 50, and never reset afterwards.
     */
    private boolean isAuthorised = false;
    /** commamd used for printing */
	static String printCommand = null;
    
    /** Filter currently being used by this session */
    AlertFilter filter = null;
    
    /**
     * Per-session helper whose FM is pointed at the shared alert manager in the constructor;
     * request 29 uses it to look up alert details and notes.
     */
    AlertServer aserver = null;
    
    /** Directory to store the saved views */
    public String dir = null;
    
    /**
     * Overwritten by each request, so replies sent to uniqueID go to whichever client uid called
     * last.
     */
    String uniqueID=null;

    /** Command currently running for this session */
    AlertCommand alertcmd = null;
	
	/**
	 * The socket session that routes ALERTID traffic here and carries every reply; it also
	 * resolves user names and permission checks when security is on.
	 */
	private MainSocketSessionBE mainSession;
	
	/**
	 * Key this session registers under and the first argument of every mainSessionSend call, which
	 * routes replies back to the matching client component.
	 */
	static String ALERTID = "ALERT_CLIENT";
	/**
	 * First int of every error frame that error() sends.
	 */
	static int ERROR = 89;
    /**
     * Constructor of AlertSessionBE.
     *
     * @param mss main socket session this session registers with for responses
     */
    public AlertSessionBE (MainSocketSessionBE mss) {
        mainSession=mss;
        // Registers before aserver exists, so incoming ALERTID data is routed to this object's
        // receive methods from construction onward.
        mainSession.registerForResponses(this,ALERTID);
        aserver = new AlertServer();
		// Gives this session's AlertServer the same static manager that every other branch uses
		// through ALServerBE.fmgr.
		aserver.FM = ALServerBE.fmgr;
    }
    
    public void receive(String uid,byte[] data) {
        // Entry point for raw client bytes. The frame is a 4-byte length followed by that many
        // bytes of a serialized Hashtable, which mirrors what mainSessionSend writes.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream inp = new DataInputStream(byteStream);
        try {
	    // readFully fails with an EOFException if the buffer holds fewer bytes than the declared
	    // length; the catch below logs it and drops the request.
	    int length = inp.readInt();
            byte[] result = new byte[length];
            inp.readFully(result);
            // Only Hashtable, String and byte[] may be deserialized here; any other class makes
            // readEnvelope throw, and the catch logs the failure without replying.
            Hashtable table = (Hashtable)readEnvelope(result);   
	    // The listener id travels with the request and is passed to every reply, so the client can
	    // hand the answer to the component that asked.
	    String listener_id = ( String )table.get("listener_id");
	    byte[] resultData = (byte [] )table.get("data");
            receive(uid, resultData,listener_id);       
        } catch(Exception e){NmsLogMgr.ALERTERR.fail("Error while receiving data from client"+e,e);
        } finally{
                // Closing a ByteArrayInputStream has no effect, but both streams are closed so the
                // pattern stays the same as the other methods.
                try
                {
				  if(byteStream!=null)
				    byteStream.close();
				  if(inp!=null)
					inp.close();
                }catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
       }
    }

    /**
     * Deserializes one object from the bytes while restricting which classes may be resolved.
     * Nested values pass through resolveClass as well, so a Hashtable holding any type other than
     * String or byte[] also fails with InvalidClassException.
     */
    private static Object readEnvelope(byte[] bytes) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // "[B" is the JVM name for byte[], the type of the "data" entry.
                if (!name.equals("java.util.Hashtable") && !name.equals("java.lang.String") && !name.equals("[B")) {
                    throw new InvalidClassException(name, "Unexpected class in client data");
                }
                return super.resolveClass(desc);
            }
        };
        // Closes the stream in finally so it is released whether readObject returns or throws.
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * Reads the request type from the unwrapped client data and handles the request.
     *
     * @param uid unique id of the client session
     * @param data request data
     * @param listener_id id of the client listener to respond to
     */
     
    public void receive (String uid, byte[] data,String listener_id) {  
		 // Saved before dispatch, because reply helpers such as sendFilters, stdout and
		 // sendAuthFailure address uniqueID rather than taking a uid argument.
		 uniqueID=uid;
		DataInputStream inp = null;
            try {
				inp = new DataInputStream(new ByteArrayInputStream(data));
				// The first int of the payload selects the request; receiveTheData reads the rest
				// of the stream in the order that request's branch expects.
				int req_type = inp.readInt();
				receiveTheData(uid,req_type,inp,listener_id);                    
			} 
			catch(IOException e) {
				// Reached when the payload is shorter than 4 bytes or when receiveTheData lets an
				// IOException escape; the session only logs, no reply is sent.
				NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error in Fe session in AlertSessionBE. Aborting  Session.") + e,2);
			} finally {
				try 
				{
					if(inp != null)
					{
						inp.close();
					}
				}catch(IOException ioe)
				{ 
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + ioe);
				}
			}
    }
    
    /**
     * Wraps data and listener_id into a Hashtable, serializes it, and writes a 4-byte length plus
     * the bytes, the same envelope receive parses. Hashtable rejects null keys and values, so
     * listener_id and data must be non-null.
     */
    public void mainSessionSend(String id,String uniqueid, byte[] data, boolean scheduleSend,String listener_id)
    {
    	ByteArrayOutputStream baos = null;
    	DataOutputStream dos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
	    	Hashtable table = new Hashtable();
    		table.put("listener_id",listener_id);
    		table.put("data",data);
	    	byte[] ser_data = NmsUtil.serializeObject(table);
            int length = ser_data.length;
            // A zero-length serialization writes neither length nor bytes, so an empty frame would
            // be sent.
            if (length > 0) 
            {
                dos.writeInt(length);
                dos.write(ser_data);
            }
            dos.flush();
            byte[] retData = baos.toByteArray();
			// Callers pass true for auth failures, annotations and the request-29 reply, which go
			// through mainSession.scheduleSend; all other replies use the direct send.
			if(scheduleSend)
			{	
				mainSession.scheduleSend(id,uniqueid,retData);
			}
			else
			{
				mainSession.send(id,uniqueid,retData);
			}
		}
		catch (IOException ioe)
		{
			NmsLogMgr.ALERTERR.fail(" Exception while sending data to client."+ ioe,ioe);
		}
		finally{
                try
                {
				  if(baos!=null)
				    baos.close();
				  if(dos!=null)
					dos.close();
                }catch(IOException ioe)
                {
                    ioe.printStackTrace();
                }
		}
	}

    /**
     * Handles one client request of the given type.
     *
     * @param uid unique id of the client session
     * @param req_type type of the request
     * @param inp stream holding the rest of the request
     * @param listener_id id of the client listener to respond to
     */
     
    public void receiveTheData (String uid,int req_type,DataInputStream inp,String listener_id) {  
            // Each branch reads the stream fields in the exact order the client writes them;
            // reading one field too many or too few shifts every later value.
            try {
				// Request 15 carries one UTF string, which is consumed and discarded without any
				// reply.
				if (req_type == 15)
				{
					inp.readUTF();
					return;
				}
				else if (req_type == 24)
				{
					// A denied request gets a frame with code 28 and the reason, so the client
					// sees the failure under the same code a filter list would use.
					if(!checkAuthorization(uid,"Get Alert Filters"))
					{
						String errorString = NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert Filters");
						sendAuthFailure(28, errorString,listener_id);
						return;
					}
					// Set before sendFilters because that method writes isAuthorised into the
					// reply.
					isAuthorised = true;
					sendFilters(listener_id);
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					DataOutputStream outp= new DataOutputStream(byteStream);
					byte[] tempArray = null;
					 try 
					 {
						outp.writeInt(17);	//no more filters to come
						outp.flush();
						tempArray = byteStream.toByteArray();
					} catch(IOException ee){
						throw ee;
                    }
					finally
				  {
					  try
					  {
						if(byteStream!=null)
						{
							byteStream.reset();
							byteStream.close();
						}
						if(outp!=null)
							outp.close();
					  }catch(IOException ioe)
					  {
						  CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
					  }
				  }
				}
				else if (req_type == 50)
				{
					// Notifier reads are allowed by the same "Get Alert Filters" permission; the
					// reply goes out from sendNotifiers with code 52.
					if(!checkAuthorization(uid,"Get Alert Filters"))
					{
						sendAuthFailure(28, "Access Denied: User is not Authorized to Get Event Filters",listener_id);
						return;
					}
					isAuthorised = true;
					sendNotifiers(uid,listener_id);
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  					DataOutputStream outp= new DataOutputStream(byteStream);
  					byte[] tempArray = null;
  					 try 
  					 {
  						outp.writeInt(17);	//no more filters to come
  						outp.flush();
  						tempArray = byteStream.toByteArray();
  					} catch(IOException ee){
  						throw ee;
                      }
  					finally
  				  {
  					  try
  					  {
  						if(byteStream!=null)
  						{
  							byteStream.reset();
  							byteStream.close();
  						}
  						if(outp!=null)
  							outp.close();
  					  }catch(IOException ioe)
  					  {
  						  CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
  					  }
  				  }
				}

				else if (req_type == 26)
				{
					// Replacing filters needs "Set Alert Filters"; a denial is reported as a plain
					// error frame, not an auth-failure frame.
					if(!checkAuthorization(uid,"Set Alert Filters"))
					{
						error(NmsUtil.GetString("Access Denied: User is not Authorized to Set Alert Filters"),uid,listener_id);
						return;
					}
					// Payload is a 4-byte length followed by the encoded FilterList; a negative
					// length makes new byte[] throw NegativeArraySizeException, which is not an
					// IOException and is not caught here.
					int len=inp.readInt();
					byte[ ] localdata=new byte[len];       		
					inp.readFully(localdata, 0, len);
									
					FilterList p = new FilterList();
					p.decodeObj(localdata);
			
					// Each decoded filter is initialised before the list is published as the
					// master list, so the manager never holds uninitialised filters.
					Enumeration e = p.filters.elements();
					while (e.hasMoreElements()) {
						((AlertFilter)e.nextElement()).init();
					}
			
					
					// Server must first add the new/updated filters to the
					// Master list of Filters
					ALServerBE.fmgr.filters = p.filters;
   					// The new list is written to conf/alert.filters under the root dir with the
   					// owner name "root"; the client then gets 17 to mark the operation complete.
   					p.saveFilters(PureUtils.rootDir+"conf/alert.filters", "root");
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					DataOutputStream outp= new DataOutputStream(byteStream);
					byte[] tempArray = null;
						 try 
						 {
							outp.writeInt(17);	//operation completed
							outp.flush();
							tempArray = byteStream.toByteArray();
							mainSessionSend(ALERTID,uniqueID,tempArray,false,listener_id);
						} catch(IOException ee){
							throw ee;
					}
					finally
					  {
						  try
						  {
							if(byteStream!=null)
							{
								byteStream.reset();
								byteStream.close();
							}
							if(outp!=null)
								outp.close();
						  }catch(IOException ioe)
						  {
							  CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
						  }
					  }
				}
				else if (req_type == 51)
				{
					if(!checkAuthorization(uid,"Set Alert Filters"))
					{
						error("Access Denied: User is not Authorized to put Notifiers",uid,listener_id);
						return;
					}	
					// Same length-prefixed layout as request 26, but the bytes are decoded into a
					// NotifierList.
					int len=inp.readInt();
					byte[ ] localdata=new byte[len];       		
					inp.readFully(localdata, 0, len);
									
					NotifierList p = new NotifierList();
            			p.decodeObj(localdata);
			
					NotifierList.notifiers = NotifierList.notifiers;
					// Walks the static notifiers table and initialises every entry that is a
					// UserFilter; null entries and other types are skipped.
					if (NotifierList.notifiers != null)
					{
						Enumeration enumerate = NotifierList.notifiers.keys();
						while (enumerate.hasMoreElements()) 
						{
							String key = (String)enumerate.nextElement();
							Object obj= NotifierList.notifiers.get(key);
							if(obj==null) 
								continue;
							if(obj instanceof UserFilter) 
							{
								UserFilter action = (UserFilter)obj;
								action.init();
							}
						}
					}
					// Persists the notifiers to conf/notifications.conf before confirming with 17;
					// this reply is addressed to uid directly rather than uniqueID.
					p.saveNotifiers(PureUtils.rootDir+"conf/notifications.conf", "root");
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
  					DataOutputStream outp= new DataOutputStream(byteStream);
  					byte[] tempArray = null;
  					 try 
  					 {
  						outp.writeInt(17);	//operation completed
  						outp.flush();
  						tempArray = byteStream.toByteArray();
  						mainSessionSend(ALERTID,uid,tempArray,false,listener_id);
  					} catch(IOException ee){
  						throw ee;
                      }
  					finally
  					  {
  						  try
  						  {
  							if(byteStream!=null)
  							{
  								byteStream.reset();
  								byteStream.close();
  							}
  							if(outp!=null)
  								outp.close();
  						  }catch(IOException ioe)
  						  {
  							  CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
  						  }
  					  }
				}
				else if (req_type == 29)
				{
					// Request 29 reads a type name, then a length-prefixed serialized Properties
					// that identifies the alert and, for notes, carries the note fields.
					String type = inp.readUTF();
					int len = inp.readInt();
					byte[] localdata = new byte[len];
					inp.readFully(localdata, 0, len);
					Properties prop = NmsUtil.deSerializeProperties(localdata);
					EncodedObj obj = null;
					Properties permissionProps = new Properties();
					// "Alert Details" needs the alert to exist and a "Get Alert Details" check
					// against that alert's properties; audit properties record the entity under
					// category "Fault".
					if(type.equals("Alert Details"))
					{
						AlertDetails details = aserver.actionForDetails(prop);
						if(details == null)
						{
							sendAuthFailure(30,NmsUtil.GetString("Alert Details Unavailable in Server"),listener_id);
							return;
						}
						Properties auditProp = new Properties();
						auditProp.setProperty("auditedObj",details.alert.getEntity());
						auditProp.setProperty("category","Fault");
						if(!checkAuthorization(uid,"Get Alert Details",details.alert.getProperties(), auditProp))
						{
							sendAuthFailure(30,NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert Details"),listener_id);
							return;
						}
						obj = new EncodedObj(details);
						// Four more checks are answered as "true"/"false" strings so the client
						// can enable annotation, history, annotate and pickup controls for this
						// alert.
						String permissionVal = Boolean.toString(checkAuthorization(uid,"Get Alert Annotation"));
						permissionProps.setProperty("getAnnotation",permissionVal);
						permissionVal = Boolean.toString(checkAuthorization(uid,"Get Alert History"));
						permissionProps.setProperty("getHistory",permissionVal);
					  	permissionVal = Boolean.toString(checkAuthorization(uid,"Set Alert Annotation"));
						permissionProps.setProperty("setAnnotation",permissionVal);
						permissionVal = Boolean.toString(checkAuthorization(uid,"Alert Pickup"));
						permissionProps.setProperty("pickUp",permissionVal);
					}
					else if(type.equals("Update Notes"))
					{
						// "Update Notes" locks the alert for writing with timeout 5 and stores the
						// note; each failure type maps to its own auth-failure message and ends
						// the request.
						AlertDetails details = aserver.actionForNotes(prop);
						if(details == null)
						{
							sendAuthFailure(30,NmsUtil.GetString("Alert Details Unavailable in Server/Access Denied for Locking"),listener_id);
							return;
						}
						Properties auditProp = new Properties();
						auditProp.setProperty("auditedObj",details.alert.getEntity());
						auditProp.setProperty("category","Fault");
						if(!checkAuthorization(uid,"Set Alert Annotation",details.alert.getProperties(), auditProp))
						{
						sendAuthFailure(30,NmsUtil.GetString("Access Denied: User is not Authorized to Set Alert Annotation"),listener_id);
							return;
						}
						String entity = prop.getProperty("entity");
						String owner = prop.getProperty("ownerName");
						String who = prop.getProperty("who");
						String message = prop.getProperty("message");
						try
						{
						// The locked copy replaces details.alert, so updateNotes and the encoded
						// reply both use the object returned by lock.
						details.alert = ALServerBE.fmgr.lock(details.alert,LockableObject.WRITE_LOCK,5);
						ALServerBE.fmgr.updateNotes(details.alert,who,message,true,true);
						}catch(UserTransactionException usrExp)
						{
							sendAuthFailure(30,NmsUtil.GetString("UserTransactionException. Try after some time"),listener_id);
							return;
						}catch(TimeoutException tmExp)
						{
							sendAuthFailure(30,NmsUtil.GetString("Alert is Locked. Try after some time"),listener_id);
							return;
						}
						catch(NmsStorageException nmse)
						{
							sendAuthFailure(30,NmsUtil.GetString("NmsStorageException.  Problem in Annotating."),listener_id);
						     return;
						}
						catch(AccessDeniedException ee)
						{
								sendAuthFailure(30,NmsUtil.GetString("Alert is Locked. Try after some time"),listener_id);
								return;
						}
						obj = new EncodedObj(details);
					}
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
 	 				DataOutputStream outp= new DataOutputStream(byteStream);
 		 			byte[] tempArray = null;
					 try
					 {
						// obj stays null when type is neither known value, so the client then
						// receives only the closing 17.
						if (obj != null)
						{
							try
							{
								// Success frame: 30, 44, the EncodedObj type name, then the length
								// and bytes; for details a second length-prefixed block holds the
								// serialized permission Properties.
								outp.writeInt(30);
								outp.writeInt(44);
				  		 		outp.writeUTF(obj.type);
							    len = obj.bytes.length;
							    outp.writeInt(len);
			        			outp.write(obj.bytes,0,len); 
					  			if(type.equals("Alert Details"))	
					  			{
					  			    byte[] propBytes = NmsUtil.serializeProperties(permissionProps);
					  			    len = propBytes.length;
					  			    outp.writeInt(len);
					  			    outp.write(propBytes,0,len);
					  			}
							}
							catch(IOException e)
							{
								throw e;
							}
				 		 }
				 		 // 17 is written even when no object was encoded; the whole frame goes out
				 		 // through scheduleSend.
				 		 outp.writeInt(17);		//one operation per session
  		 		 		outp.flush();
						tempArray = byteStream.toByteArray();
						mainSessionSend(ALERTID,uniqueID,tempArray,true,listener_id);
  					} catch(IOException ee){
  						throw ee;
                       }
  					finally
  				   {
  					  try
  					  {
  						if(byteStream!=null)
  						{
  							byteStream.reset();
  							byteStream.close();
  						}
  						if(outp!=null)
  							outp.close();
  					  }catch(IOException ioe)
  					  {
  						  CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
  					  }
  				    }
				}
				else if (req_type == 21)
				{
				}
				else if (req_type == 11) {                    
					// The command string is read only for the error text; the command actually run
					// is the static printCommand.
					String command = inp.readUTF();
					// Only one command may be alive per session; a second request while one runs
					// gets an error frame instead.
					if (alertcmd != null && alertcmd.isAlive()) 
					{

						error(NmsUtil.GetString("Previous command has not completed execution. Cannot execute another:")+command, uid,listener_id);
						return;
					}
					// 60 and listener_id are handed to AlertCommand, which replies to the client
					// through this session.
					alertcmd = new AlertCommand(printCommand, this, 60,listener_id);
					alertcmd.DEBUG = DEBUG;
					alertcmd.start();                   
				} 
				else if (req_type == 12) {                       
					// Request 12 stops the thread and its running command and then clears
					// alertcmd, so a later request 11 or 22 can start a new one.
					if (alertcmd != null) 
					{                                                            
						alertcmd.stop();
						if(alertcmd.runc != null)
						alertcmd.runc.stopCommand();
						alertcmd = null;
					}               
				} 
				else if (req_type == 4) {
					// Request 4 stops the thread but keeps the reference; the isAlive check in
					// requests 11 and 22 then decides whether a new command may start.
					if (alertcmd != null) 
					{
						alertcmd.stop();
					}
				} 
				else if ( req_type == 22 ) {    
					// Printing needs "Print Alert View"; the payload is length-prefixed data that
					// is written to printfile.tmp and then passed to printCommand.
					if(!checkAuthorization(uid,"Print Alert View"))
					{
						error(NmsUtil.GetString("Access Denied: User is not Authorized to Print Alert View"),uid,listener_id);
						return;
					}
					
					int len=inp.readInt();
					byte[ ] localdata=new byte[len];       		
					inp.readFully(localdata, 0, len);
					
					if ( localdata == null ) {
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error reading data from client"), null);
					}
					
					// With no printCommand configured the data is not written and the client gets
					// an error frame.
					if (printCommand == null) 
					{
						error(NmsUtil.GetString("Server printing not configured."), uid,listener_id);
						return;
					}
					
					// This is the whole problem. Who knows what to assume?
					// We could do this, and also check whether all the files are
					// actually there and give them a message that it didn't work.                   
									
					boolean worked = saveFile("printfile.tmp", localdata, false);
					// printfile.tmp goes under rootDir plus dir when dir is set, otherwise
					// relative to the working directory; the command starts only if the write
					// succeeded.
					if (worked) 
					{
						if (alertcmd != null && alertcmd.isAlive()) 
						{
							error( MessageFormat.format( NmsUtil.GetString("Cannot execute another: {0}"),new String[] { printCommand } ), uid,listener_id);
							return;
						}
						alertcmd = new AlertCommand(printCommand, this, 60,listener_id);
						alertcmd.DEBUG = DEBUG;
						
						// The uid is copied into a new String and passed to the command before it
						// starts.
						alertcmd.setUID( new String( uid ) );
						
						alertcmd.start();
					}                
					else
					{
						error(NmsUtil.GetString("Error Printing Alerts."),uid,listener_id);
					}
				} 
				else if ( req_type == 5 || req_type == 53) { 
					
					// Requests 5 and 53 differ only in overwrite handling: 53 asks the client to
					// confirm when the file already exists.
					if(!checkAuthorization(uid,"Save Alerts To File"))
					{
						error(NmsUtil.GetString("Access Denied: User is not Authorized for Saving"),uid,listener_id);
						return;
					}
					
					// Field order is filename, pass, an XML flag, then the length-prefixed data.
					String filename = inp.readUTF(); 
					String pass = inp.readUTF();
					boolean isXML = inp.readBoolean();
					
					int len=inp.readInt();
					byte[ ] localdata=new byte[len];        		
					inp.readFully(localdata, 0, len);
					
					if ( localdata == null ) 
					{
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error reading data from client"), null);
					}
					
					password = "root";
					
					//Check if this should be allowed.
					
					if (dir != null) 
					{
						// Canonical paths resolve ".." and symbolic links. With dir "saved", the
						// name "../x.txt" gives p2 = rootDir/x.txt, which does not start with
						// rootDir/saved plus a separator, so the save is refused.
						String p1 = new File(PureUtils.rootDir+dir).getCanonicalPath( );
						String p2 = new File(PureUtils.rootDir+dir+"/"+filename).getCanonicalPath( );                                        
						if (!p2.startsWith(p1 + File.separator)) 
                        {
							error(MessageFormat.format(NmsUtil.GetString("Cannot save alert. Filename not valid: {0}"), new String[]{ filename } ), uid,listener_id);
							return;
						}

						// When the file exists, the original name, pass and data go back to the
						// client in a code 54 frame, and nothing is written yet.
						if(req_type == 53) 
						{
							boolean fileExist = checkIfFileExists(filename);
							if(fileExist)
							{
								confirm(uid,listener_id,filename,pass,localdata);
								return;
							}
						}
						// now proceed                                                                              
						boolean worked = saveFile(filename, localdata, isXML);
																			
						// For XML saves the reply drops everything up to the first "../":
						// "a/../b.xml" has index 2, so substring(5) gives "b.xml".
						if (worked) 
						{
							if(isXML)
							{
								int index = filename.indexOf("../");
								if(index != -1)
								{
									filename = filename.substring(index+3);
								}
								stdout(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaved"),new String[]{filename}), listener_id);
							}
							else
							{
								stdout( MessageFormat.format( NmsUtil.GetString("nms.fault.filesaved"), new String[] { dir+File.separator+filename }), listener_id);
							}
						}
						else
						{
							if(isXML)
							{
								int index = filename.indexOf("../");
								if(index != -1)
								{
									filename = filename.substring(index+3);
								}
								error( MessageFormat.format( NmsUtil.GetString("nms.fault.filesaveerr"), new String[] { filename }), uid,listener_id );
							}
							else
							{
								error( MessageFormat.format( NmsUtil.GetString("nms.fault.filesaveerr"), new String[] { dir+File.separator+filename }), uid,listener_id );
							}
						}
					}
					else
					{
						// A null dir turns file saving off for this session; the client gets a
						// plain text frame rather than an error frame.
						stdout("Cannot save alert.File saving disabled on server.",listener_id);
					}
				} 
				else if ( req_type == 7) 
				{               
					// Request 7 reads filename and pass before the permission check, then the
					// length-prefixed data.
					String filename = inp.readUTF(); 
					String pass = inp.readUTF();
					if(!checkAuthorization(uid,"Save Alerts To File"))
					{
						error(NmsUtil.GetString("Access Denied: User is not Authorized for Saving"),uid,listener_id);
						return;
					}
					int len=inp.readInt();
					byte[ ] localdata=new byte[len];        		
					inp.readFully(localdata, 0, len);
					
					if ( localdata == null ) 
					{
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error reading data from client"), null);
					}
					
					password = "root";
					
					//Check if this should be allowed.
					filename = new File( PureUtils.rootDir + filename ).getName( );
					// filename has already been reduced to its last path element, so "x/../y.log"
					// becomes "y.log" before the prefix test on absolute paths.
					if (dir != null) 
					{
						String p1 = new File(PureUtils.rootDir+dir).getAbsolutePath( );
						String p2 = new File(PureUtils.rootDir+dir+"/"+filename).getAbsolutePath( );                                        
						if (!p2.startsWith(p1)) 
						{
							error( MessageFormat.format(NmsUtil.GetString("Cannot save alert. Filename not valid : {0}"),new String[] { filename }), uid,listener_id);
							return;
						}
       
						// now proceed
						boolean worked = appendFile(filename, localdata);                    
						if (worked) {
							stdout("File data appended:"+dir+"/"+filename,listener_id);
						}
						else
							error( MessageFormat.format(NmsUtil.GetString("File data append Failed: {0}"),new String[] { dir+"/"+filename }), uid,listener_id);
					} else {
						stdout("Cannot save alert.File saving disabled on server.",listener_id);
					}
				} 
				else if (req_type == 31) 
				{
					boolean needAnnotation = false;
					// Request 31 reads the instruction, a count, and that many entity keys; only
					// "pick up" is followed by an annotation flag and a new owner.
					String instruction = inp.readUTF();
					Vector entityv = new Vector();
					int number = inp.readInt();
					for(int j = 0; j < number; j++) 
					{
						entityv.addElement(inp.readUTF());
					}
					String newowner = "";
					if(instruction.equalsIgnoreCase("pick up"))
					{
						needAnnotation = inp.readBoolean();
						newowner = inp.readUTF();
					}
					// Dispatches on the instruction; an empty entity list makes
					// resolveAndPerformAction return without a reply.
					resolveAndPerformAction(instruction,entityv,newowner,uid,needAnnotation,listener_id);
				}
				else if (req_type == 33) 
				{
					String name = inp.readUTF();
					String entity = inp.readUTF();
					Vector vector = null;
					boolean alertAvailable = true;
													
					// Read without locking. When the alert exists, the permission check also sees
					// its properties; when it is missing, a plain check on the operation name is
					// used.
					Alert alt = getAlert(entity,false);
					if(alt == null)
					{
						alertAvailable = false;
					}
					if(alertAvailable)
					{
						Properties auditProp = new Properties();
						auditProp.setProperty("auditedObj",alt.getEntity());
						auditProp.setProperty("category","Fault");
						if(!checkAuthorization(uid,"Get Alert Annotation",alt.getProperties(), auditProp))
                        {
                            sendAuthFailure(33,NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert Annotation"),listener_id);
                            return;
                        }
					}
					else if(!checkAuthorization(uid,"Get Alert Annotation"))
					{
						sendAuthFailure(33,NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert Annotation"),listener_id);
						return;
					}
					// A storage or transaction failure sends an error frame naming the entity and
					// ends the request.
					try
					{
						vector = ALServerBE.fmgr.comapi.getAnnotation(entity);
					}catch(NmsStorageException nmse)
					{
						error(MessageFormat.format(NmsUtil.GetString("Storage exception while fetching Annotation for {0}"),new String[]{entity}),uid,listener_id);
						return;
					}
					catch(UserTransactionException userTran)
					{
						error(MessageFormat.format(NmsUtil.GetString("Transaction exception while fetching Annotation for {0}"),new String[]{entity}),uid,listener_id);
						return;
					}
					ByteArrayOutputStream bout = new ByteArrayOutputStream(100);
					DataOutputStream dout = new DataOutputStream(bout);
					byte[] tempArray = null;
					try 
					{
						// Reply: request type, 44, then a count followed by each annotation as
						// length plus bytes.
						dout.writeInt(req_type);
						dout.writeInt(44);
						//encoded data as an bype[] array
						if (vector == null)
						{
							// A null result is sent as 0 items when the alert exists and as -100
							// when it does not.
							if(alertAvailable)
							{
								dout.writeInt(0);
							}
							else
							{
								dout.writeInt(-100); //OBJ_NOTFOUND
							}
	
						}
						else
						{
							// Every AlertAnnotation is encoded separately so the client can read
							// each one by its length prefix.
							dout.writeInt(vector.size());
							for(int i = 0; i < vector.size(); i++) 
							{
								AlertAnnotation altan = (AlertAnnotation)vector.elementAt(i);
								byte[] arr = altan.encodeObj();
								dout.writeInt(arr.length);
								dout.write(arr,0,arr.length);
								dout.flush();
	
							}
				    	}
				    	dout.flush();
				    	tempArray = bout.toByteArray();
						mainSessionSend(ALERTID,uniqueID,tempArray,false,listener_id);                    
				    } catch(IOException ee){
				        throw ee;
                    }
				    finally
				    {
				      try
				      {
				        if(bout!=null)
				        {
				          bout.reset();
				          bout.close();
				        }
				        if(dout!=null)
				          dout.close();
				      }catch(IOException ioe)
				      {
				        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
				      }
					}
				} 
				else if (req_type == 34) 
				{
					// Request 34 follows the same steps as 33 but uses "Get Alert History" and
					// comapi.getHistory.
					String name = inp.readUTF();
					String entity = inp.readUTF();
					Vector vector = null;
					boolean alertAvailable = true;
					Alert alt = getAlert(entity,false);
					if(alt == null)
					{
						alertAvailable = false;
					}
					if(alertAvailable)
					{
						Properties auditProp = new Properties();
						auditProp.setProperty("auditedObj",alt.getEntity());
						auditProp.setProperty("category","Fault");
						if(!checkAuthorization(uid,"Get Alert History",alt.getProperties(), auditProp))
                        {
                            sendAuthFailure(34,NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert History"),listener_id);
                            return;
                        }
					}
					else if(!checkAuthorization(uid,"Get Alert History"))
					{
						sendAuthFailure(34,NmsUtil.GetString("Access Denied: User is not Authorized to Get Alert History"),listener_id);
						return;
					}
					try
					{
						vector = ALServerBE.fmgr.comapi.getHistory(entity);
					}catch(NmsStorageException nmse)
					{
						error(MessageFormat.format(NmsUtil.GetString("Storage exception while fetching History for {0}"),new String[]{entity}),uid,listener_id);
						return;
					}
					catch(UserTransactionException nmse)
					{
						error(MessageFormat.format(NmsUtil.GetString("Transaction exception while fetching History for {0}"),new String[]{entity}),uid,listener_id);
						return;
					}
					ByteArrayOutputStream bout = new ByteArrayOutputStream(100);
					DataOutputStream dout = new DataOutputStream(bout);
					byte[] tempArray = null;
					try 
					{
						dout.writeInt(req_type);
						dout.writeInt(44);
					    //encoded data as a byte array
					    
						if (vector == null)
						{
							if(alertAvailable)
							{
								dout.writeInt(0);
							}
							else
							{
								dout.writeInt(-100); //OBJ_NOTFOUND
							}
						}
						else
						{
							// Each AlertHistory record is sent as its own length-prefixed
							// encoding.
							dout.writeInt(vector.size());
						   	for(int i = 0; i < vector.size(); i++) 
						   	{
								AlertHistory altan = (AlertHistory)vector.elementAt(i);
								byte[] arr = altan.encodeObj();
								dout.writeInt(arr.length);
								dout.write(arr,0,arr.length);
								dout.flush();
							}
						}
				    	dout.flush();
				    	tempArray = bout.toByteArray();
				    		mainSessionSend(ALERTID,uniqueID,tempArray,false,listener_id);
				    } catch(IOException ee){
				         throw ee;
                    }
				    finally
				    {
				      try
				      {
				        if(bout!=null)
				        {
				          bout.reset();
				          bout.close();
				        }
				        if(dout!=null)
				          dout.close();
				      }catch(IOException ioe)
				      {
				        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO streams:") + ioe);
				      }
				  }

				} 
                else if ( req_type == 35 ) 
                {
					try 
					{
						// Clearing needs "Clear Alerts"; the user name from the main session is
						// passed to the manager with every clear.
						if(!checkAuthorization(uid,"Clear Alerts"))
						{
							error(NmsUtil.GetString("Access Denied: User is not Authorized to Clear Alert"),uid,listener_id);
							return;
						}
						String userName = mainSession.getUserNameForSession(uid);
												
						int vectorSize = inp.readInt();
						Vector v=new Vector();
						for(int i = 0; i < vectorSize; i++)
						{	
							String tempString = inp.readUTF();
							//Separate the Entity and owner from this tempstring
							int index = tempString.indexOf("\t");
							Properties p = new Properties( );
							if(index == -1)
							{
								//Can't separate the Entity and owner.
								p.put( "source", tempString );
							}
							else
							{
								String alert_source_str	=	tempString.substring(0,index);
								p.put( "source", alert_source_str );
								String owner_name_str	=	tempString.substring(index+1);
								p.put( "ownerName", owner_name_str);
							}
							// Alerts are cleared one at a time; a storage or transaction exception
							// ends the loop, so entries before it stay cleared and later ones are
							// not processed.
							ALServerBE.fmgr.clearAlert(p,userName);
						}
					}catch(UserTransactionException usrExp)
					{
						error(NmsUtil.GetString("Storage Exception in clearing Alert"),uid,listener_id);
						return;
					}catch(NmsStorageException nmse)
					{
						error(NmsUtil.GetString("Storage Exception in clearing Alerts"),uid,listener_id);
						return;
					}
                }
                //Multiple delete from Client/Applet
                else if( req_type == 36)
                {
                	try
                	{
						// Request 36 parses entries the same way as request 35 and deletes each
						// through the manager, with the same stop on the first exception.
						if(!checkAuthorization(uid,"Delete Alerts"))
						{
							error(NmsUtil.GetString("Access Denied: User is not Authorized to Delete Alert"),uid,listener_id);
							return;	
						}
						String userName = mainSession.getUserNameForSession(uid);
                		int vectorSize = inp.readInt();
                		Vector v=new Vector();
                		for(int i = 0; i < vectorSize; i++)
                		{	
                			String tempString = inp.readUTF();
                			Properties p = new Properties( );
                			int index = tempString.indexOf("\t");
                			if(index == -1)
							{
								//Can't separate the Entity and owner.
								p.put( "source", tempString );
							}
							else
							{
								String alert_source_str	=	tempString.substring(0,index);
								p.put( "source", alert_source_str );
								String owner_name_str	=	tempString.substring(index+1);
								p.put( "ownerName", owner_name_str);
							}
                  			ALServerBE.fmgr.deleteAlert(p,userName);
                  		}
					}
					catch(UserTransactionException usrExp)
                	{
                		error(NmsUtil.GetString("Storage Exception in Delete Alert"),uid,listener_id);
                		return;
                	}catch(NmsStorageException nmse)
					{
						error(NmsUtil.GetString("Storage Exception in deleting Alert."),uid,listener_id);
						return;
					}
                 }
                else {
					// Any unrecognised type also stops a running command before the type is
					// logged.
					if (alertcmd != null) 
					{
						alertcmd.stop();
					}
					NmsLogMgr.ALERTUSER.log(MessageFormat.format(NmsUtil.GetString("In AlertSessionBE - unknown type {0} received."),new String[]{req_type+""}),1);
				} 
			
			} catch(IOException e) {
				// An IOException from any branch's reads or replies stops the running command and
				// ends the request without telling the client.
				NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error in Client Session. Aborting  Session.") + e,2);
				if (alertcmd != null) 
				{
					alertcmd.stop();
				}
				return;
			}
    }

    /**
     * Sends annotation Properties after a pickup: action id, 44, then the serialized Properties as
     * length plus bytes, through scheduleSend.
     */
    private void sendAnnotationString(int actionID,Properties annotationProp,String listener_id){
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(byteStream);
        byte[] tempArray = null;
	try{
            outStream.writeInt(actionID);
	    outStream.writeInt(44);
            byte [] arr = CommonUtil.serializeObject(annotationProp);
	    outStream.writeInt(arr.length);
	    outStream.write(arr,0,arr.length);
            outStream.flush();
            tempArray = byteStream.toByteArray();
            mainSessionSend(ALERTID,uniqueID,tempArray,true,listener_id);
        }catch(IOException ee){
        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in sending annotation string:") + ee);
        }
        finally{
          try{
            byteStream.reset();
            byteStream.close();
            outStream.close();
          }catch(IOException ioe){
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
          }
        }    
    }
    
    /**
     * Auth-failure frame: the caller's action id, 45, then the reason as a UTF string. writeUTF
     * throws for text whose encoding exceeds 65535 bytes, and that failure is only logged.
     */
    private void sendAuthFailure(int failActionID,String reason,String listener_id){
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(byteStream);
        byte[] tempArray = null;
        try{
            outStream.writeInt(failActionID);
	    outStream.writeInt(45);
            outStream.writeUTF(reason);
            outStream.flush();
            tempArray = byteStream.toByteArray();
			mainSessionSend(ALERTID,uniqueID,tempArray,true,listener_id);
        }catch(IOException ee){
        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in sending Auth Failure:") + ee);
        }
        finally{
          try{
            byteStream.reset();
            byteStream.close();
            outStream.close();
          }catch(IOException ioe){
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
          }
        }    
    }
    
    /**
     * Returns null when the alert is absent or any lookup throws, so callers treat null as "not
     * available". The calls shown pass false, so no lock is taken.
     */
    private Alert getAlert(String key,boolean withLock){
        Alert a = null;
        if(withLock){
            try{
				a = ALServerBE.fmgr.checkOut(key,ALServerBE.fmgr.getAlertLockTimeout());
            }catch(Exception ee){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object is session"),ee);
            }            
        }
        else{
            try{
                a = (Alert)ALServerBE.fmgr.comapi.getObject(key);
            }catch(NmsStorageException nse){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while accessing Alert object is session"), nse);                    
                nse.printStackTrace();
            }catch(Exception ex){
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in session"), ex);                    
            }
        }
        return a;
    }
    
    /**
     * Clears each key in turn and collects one message per failure, separated by newlines, then
     * reports them all in a single error frame; keys that succeed produce no text.
     */
    private void performClearOperation(Vector entities,String userName,String uid,String listener_id){
		String errorString = "";
    	for(int i=0;i< entities.size(); i++){
			String key = (String)entities.elementAt(i);
    		Alert alt = null;
    		try{
                // checkOut takes the lock; each branch below that received an alert calls unlock,
                // whether the clear succeeded, failed or was refused.
                alt = ALServerBE.fmgr.checkOut(key,ALServerBE.fmgr.getAlertLockTimeout());
    		}catch(Exception ee){
    			errorString +=  MessageFormat.format(NmsUtil.GetString("Cannot get Details for Alert {0}"), new String[]{key}) + '\n';
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while fetching Alert object in session"),ee);
                continue;
            }
            if(alt==null){
				errorString +=  MessageFormat.format(NmsUtil.GetString("Alert Details Unavailable in Server for {0}"), new String[]{key}) + '\n';
            }
            else{
				Properties auditProp = new Properties();
				auditProp.setProperty("auditedObj",alt.getEntity());
				auditProp.setProperty("category","Fault");
				// Permission is checked per alert against its own properties, so a user may clear
				// some selected alerts and be refused others.
				if(!checkAuthorization(uid,"Clear Alerts",alt.getProperties(),auditProp)){
					errorString +=  MessageFormat.format(NmsUtil.GetString("Access Denied: User is not Authorized to Clear Alert {0}"),new String[]{alt.getKey()}) + '\n';
					ALServerBE.fmgr.unlock(alt);
				}
				else{
					try{
						ALServerBE.fmgr.clearAlert(alt,true,userName);
						ALServerBE.fmgr.unlock(alt);	
					}catch(UserTransactionException usrExp){
						errorString +=  MessageFormat.format(NmsUtil.GetString("Cannot get Lock for Alert {0}"),new String[]{key}) + '\n';
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while clearing Alert object in session"),usrExp);
						ALServerBE.fmgr.unlock(alt);
					}catch(NmsStorageException nmse){
						errorString +=  MessageFormat.format(NmsUtil.GetString("Problem while clearing Alert {0}"),new String[]{key}) + '\n';
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while clearing Alert object in session"),nmse);
						ALServerBE.fmgr.unlock(alt);
					}catch(Exception ee){
						errorString +=  MessageFormat.format(NmsUtil.GetString("Cannot get Lock for Alert {0}"),new String[]{key}) + '\n';
						NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while clearing Alert object in session"),ee);
						ALServerBE.fmgr.unlock(alt);
					}
				}
			}
    	}
		// Nothing is sent when every clear succeeded.
		if(!errorString.equals(""))
    		error(errorString,uid,listener_id);
    }  
    
    /**
     * Mirrors performClearOperation for deletes, using the "Delete Alerts" permission and
     * fmgr.deleteAlert.
     */
    private void performDeleteOperation(Vector entities,String userName,String uid,String listener_id){
		String errorString = "";
    	for(int i=0;i< entities.size(); i++)
		{
			String key = (String)entities.elementAt(i);
			Alert alt = null;
			try
			{
                alt = ALServerBE.fmgr.checkOut(key,ALServerBE.fmgr.getAlertLockTimeout());
			}catch(Exception ee){
				errorString += MessageFormat.format(NmsUtil.GetString("Cannot get Details for Alert {0}"), new String[]{key}) + '\n';
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while fetching Alert object in session"),ee);
                continue;
			}
			if(alt==null)
			{
				errorString += MessageFormat.format(NmsUtil.GetString("Alert Details Unavailable in Server for {0}"), new String[]{key}) + '\n';
			}
			else
			{
				Properties auditProp = new Properties();
				auditProp.setProperty("auditedObj",alt.getEntity());
				auditProp.setProperty("category","Fault");
				if(!checkAuthorization(uid,"Delete Alerts",alt.getProperties(),auditProp))
				{
					errorString += MessageFormat.format(NmsUtil.GetString("Access Denied: User is not Authorized to Delete Alert {0}"),new String[]{alt.getKey()}) + '\n';
					ALServerBE.fmgr.unlock(alt);
				}
				else
				{
					try
					{
						ALServerBE.fmgr.deleteAlert(alt,userName, true);
						ALServerBE.fmgr.unlock(alt);	
					}catch(Exception ee){
						NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in deleting Alert from Session  ")+ ee,ee);
						errorString += MessageFormat.format(NmsUtil.GetString("Cannot get Lock for Alert {0}"),new String[]{key}) + '\n';
						ALServerBE.fmgr.unlock(alt);
					}
				}
			}
		}
		if(!errorString.equals(""))
    	{
    		// If any key was missing, the whole accumulated text is replaced by one message, so
    		// other failures in the same batch are not reported separately.
    		if(errorString.indexOf(NmsUtil.GetString("Alert Details Unavailable in Server")) != -1)
    		{
    			errorString = NmsUtil.GetString(" Deleted Alert(s) are not available in Server");
    		}
    		error(errorString,uid,listener_id);
    	}
    }  
    
    /**
     * With needAnnotation only the first entity is handled and the client gets its annotation
     * Properties; without it every entity is picked up or unpicked and failures are gathered into
     * one error.
     */
    private void performPickupOperation(Vector entities,String userName,String uid,boolean needAnnotation,String special,String listener_id){
		if(needAnnotation)
    	{
			// Needs a non-empty vector; resolveAndPerformAction returns early on an empty one.
			String key = (String)entities.elementAt(0);
			Alert alert = null;
			try
			{
                alert = ALServerBE.fmgr.checkOut(key,ALServerBE.fmgr.getAlertLockTimeout());
			}catch(Exception ee)
			{
				sendAuthFailure(31,MessageFormat.format(NmsUtil.GetString("Cannot get Details for Alert {0}"), new String[]{key}),listener_id);
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while fetching Alert object in session"),ee);
			}
			if(alert==null)
			{
				sendAuthFailure(31,MessageFormat.format(NmsUtil.GetString("Alert Details unavailable in Server for {0}"), new String[]{key}),listener_id);
				return;
			}
			Properties auditProp = new Properties();
			auditProp.setProperty("auditedObj",alert.getEntity());
			auditProp.setProperty("category","Fault");
			if(!checkAuthorization(uid,"Alert Pickup",alert.getProperties(),auditProp))
			{
				sendAuthFailure(31,MessageFormat.format(NmsUtil.GetString("Access Denied: User is not Authorized to Pickup/Unpick Alert {0}"),new String[]{alert.getKey()}),listener_id);
				ALServerBE.fmgr.unlock(alert);
				return;
			}
			Properties annotationProp = null;
			try
			{
				// special carries the new owner read in request 31; the lock is released right
				// after, on success and on failure.
				annotationProp = ALServerBE.fmgr.getAnnotationAfterPickup(alert,special);
				ALServerBE.fmgr.unlock(alert);
			}catch(Exception ee){
    			NmsLogMgr.ALERTERR.fail(MessageFormat.format(NmsUtil.GetString("Error pickup/unpick operation in AlertSession Key is {0}"), new String[]{key}),ee);
				ALServerBE.fmgr.unlock(alert);
    		}
			// A null result, from an exception or from the manager itself, is reported as a code
			// 31 failure.
			if(annotationProp != null)
				sendAnnotationString(31,annotationProp,listener_id);
			else
				sendAuthFailure(31,NmsUtil.GetString("Alert Details unavailable in Server/Access Denied for Locking Alert Object"),listener_id);
    	}
    	else
    	{
    		// Batch path: each alert is checked out, checked for "Alert Pickup", updated and
    		// unlocked, and the messages are collected as in clear and delete.
    		String errorString = "";
    		for(int i=0;i< entities.size(); i++)
    		{
    			String key = (String)entities.elementAt(i);
    			Alert alt = null;
    			try
				{
                    alt = ALServerBE.fmgr.checkOut(key,ALServerBE.fmgr.getAlertLockTimeout());
				}catch(Exception ee)
				{
					errorString += MessageFormat.format(NmsUtil.GetString("Cannot get Details for Alert {0}"), new String[]{key}) + '\n';
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while fetching Alert object in session"),ee);
                    continue;
				}
				if(alt==null)
				{
					errorString += MessageFormat.format(NmsUtil.GetString("Alert Details Unavailable in Server for {0}"), new String[]{key}) + '\n';
				}
				else
				{
					Properties auditProp = new Properties();
					auditProp.setProperty("auditedObj",alt.getEntity());
					auditProp.setProperty("category","Fault");
					if(!checkAuthorization(uid,"Alert Pickup",alt.getProperties(),auditProp))
					{
						errorString += MessageFormat.format(NmsUtil.GetString("Access Denied: User is not Authorized to Pickup/Unpick Alert {0}"),new String[]{alt.getKey()}) + '\n';
						ALServerBE.fmgr.unlock(alt);
					}
					else
					{
						try
						{
							ALServerBE.fmgr.getAnnotationAfterPickup(alt,special);
							ALServerBE.fmgr.unlock(alt);
						}catch(Exception me)
						{
							NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error pickup/unpick operation in AlertSession Key is ") + key,me);
							errorString += MessageFormat.format(NmsUtil.GetString("Cannot get Lock for Alert {0}"),new String[]{key}) + '\n';
							ALServerBE.fmgr.unlock(alt);
						}
					}
				}
    		}
			if(!errorString.equals(""))
    			error(errorString,uid,listener_id);
    	}
    }
    
    /**
     * Matches the instruction case-insensitively against "delete", "pick up" and "clear"; any
     * other instruction is ignored without a reply.
     */
    private void resolveAndPerformAction(String instruction,Vector entities, String special,String uid,boolean needAnnotation,String listener_id){
		String err_str="User does not have the permission to do the requested operation";
		String userName = mainSession.getUserNameForSession(uid);// Session's UserName
		String dn = "";
		if(entities.size() == 0)
			return;
        
    	if(instruction.equalsIgnoreCase("delete")){
    		performDeleteOperation(entities,userName,uid,listener_id);
		}
    	else if(instruction.equalsIgnoreCase("pick up")){
			performPickupOperation(entities,userName,uid,needAnnotation,special,listener_id);
    	}else if(instruction.equalsIgnoreCase("clear")){
			//Use Clear Alert function here.
			performClearOperation(entities,userName,uid,listener_id);
    	}
         
    }
    
    /**
     * Writes one alert into a caller's stream: its client encoding as length plus bytes, or -100
     * followed by the name when it is not stored. Exceptions are logged and leave the stream
     * partly written.
     */
    public void sendOneObjectProp( String objname, DataOutputStream outp )
    {
		try
		{
			if(outp == null)
			{
				return;
			}
			Alert alt = (Alert)ALServerBE.fmgr.comapi.getObject(objname);
			if (alt == null)
			{
				outp.writeInt(-100); //OBJ_NOTFOUND
				outp.writeUTF(objname);
                return;
			}
	 	 	byte[] b = alt.clientEncodeObj();
			int len = b.length;
		 		outp.writeInt(len);
            	outp.write(b,0,len); 
        	} catch(Exception ioe) {
        		NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while writing alert to client stream"), ioe);
        	}
    }
    
  	  // Writes the client encoding of each named alert that exists.
	public void sendTheseManyObjectProps( String filter, Vector objnames, DataOutputStream outp )
	{
		try
		{
			if(outp == null)
			{
				return;
			}
			int num;
			Vector v = new Vector( );
			
			// Missing names are dropped, so the count written below may be smaller than
			// objnames.size().
			for( int i = 0; i < objnames.size( ); i++ ) {
				Alert alt = (Alert)ALServerBE.fmgr.comapi.getObject( (String)objnames.elementAt( i ) );
				if ( alt != null ) {
					v.addElement( alt );
				}
			}
			
			num = v.size();
			
			// With no alerts found only -100 is written and no count follows.
			if(num <= 0)
			{
				outp.writeInt(-100); //OBJ_NOTFOUND
					return;
			}
			// Layout: count, then each encoding as length plus bytes, in the order the names were
			// given.
			outp.writeInt(num);
			Enumeration en = v.elements();
			while (en.hasMoreElements())
			{
				Alert alt = (Alert)en.nextElement();
				byte[] b = alt.clientEncodeObj();
				int len = b.length;
		 		outp.writeInt(len);
            	outp.write(b,0,len); 
            outp.flush();
			}
		} catch(Exception ioe) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while writing alerts to client stream"), ioe);
		}
	}
    
    /**
     * Sends the master filter list under code 28 with 44 and isAuthorised; when the manager is
     * absent, the new FilterList's own filters are sent.
     */
    synchronized void sendFilters(String listener_id) {
        //Sending the filters to client
        FilterList p = new FilterList();
        if ( ALServerBE.fmgr != null ) {
			p.filters = ALServerBE.fmgr.filters;
		}
        
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outp= new DataOutputStream(byteStream);
	    byte[] tempArray = null;
            try 
            {
                    outp.writeInt(28);
		    outp.writeInt(44);
            // The client receives the permission flag ahead of the encoded list.
            outp.writeBoolean(isAuthorised);
            byte[] b = p.encodeObj();
            int len = b.length;
            outp.writeInt(len);
            outp.write(b, 0, len); 
            outp.flush();
            tempArray = byteStream.toByteArray();
			mainSessionSend(ALERTID,uniqueID,tempArray,false,listener_id);
    		} catch(IOException e) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("IO Error sending Filter List to applet.") + e,null);
    		}
    		finally 
    		  {
    		  		try
    		  		{
    		  			if (byteStream != null)
    		  			{
    		  				byteStream.reset();
    		  				byteStream.close();
    		  			}
    		  			if(outp !=null)
    		  				outp.close();
    		  		}catch(IOException ioe)
    		  		{
    		  			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
    		  		}
    		  }
	}

	/**
	 * Sends code 52, 44, isAuthorised and the encoding of a freshly created NotifierList,
	 * addressed to the uid passed in.
	 */
	synchronized void sendNotifiers(String uid,String listener_id) 
	{
		NotifierList p = new NotifierList();

        NotifierList.notifiers = NotifierList.notifiers;
        
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
       	DataOutputStream outp= new DataOutputStream(byteStream);
		byte[] tempArray = null;
 		try 
  	 	{
			outp.writeInt(52);
			outp.writeInt(44);
			outp.writeBoolean(isAuthorised);
			byte[] b = p.encodeObj();
			int len = b.length;
			outp.writeInt(len);
			outp.write(b);
			outp.flush();
	  		tempArray = byteStream.toByteArray();
			mainSessionSend(ALERTID,uid,tempArray,false,listener_id);
      	} 
		catch(IOException e) 
		{
			NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Filter List to applet.") + e,2);
		}
    	finally 
		  {
				try
				{
					if (byteStream != null)
					{
						byteStream.reset();
						byteStream.close();
					}
					if(outp !=null)
						outp.close();
				}catch(IOException ioe)
				{
					CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
				}
        }
 	}

    /** Save the specified output log into a particular file. 
     * @param filename file name, taken relative to dir when dir is set
     * @param data byte array of the file contents
     * @param isXML whether data is a serialized XMLNode to be written as XML
     */
    public boolean saveFile(String filename, byte[] data, boolean isXML) {
        // A set, non-empty dir makes the name relative to rootDir plus dir; otherwise the name is
        // used as given.
        if (dir != null && !dir.equals("")) 
        {
			//Has directory been specified?
 			filename = new String(PureUtils.rootDir+dir+"/"+filename);
        }
        
        File f = new File(filename);
        
        // An existing read-only file is only logged; the write below then fails and returns false.
        if (f.exists() && !f.canWrite()) 
        {
			NmsLogMgr.ALERTERR.fail("Cannot open file for writing:"  + filename,null);
        }
        // A missing parent is created only when its last name equals dir. With dir "saved",
        // "saved/x.txt" creates saved, but "saved/sub/x.txt" returns false, and a dir such as
        // "a/b" never matches its parent name "b".
        File parent = f.getParentFile( );
        if ( parent != null && ! parent.exists( ) ) 
        {
			//yes we skip File.separator chars
			if ( ! parent.getName().equals( dir ) ) 
			{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Non existing directory is given :")+filename,null);
				return false;
		    }
			else 
			{
				try 
				{
					parent.mkdir();
				}
				catch ( Exception se ) 
				{
					NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("cannot create the directory: ")+dir+":"+se,2);
					return false;
				}
			}
		}
        // XML data arrives as a serialized XMLNode; success means only that deserializing it and
        // constructing XMLDataWriter threw nothing.
        if(isXML) 
        {
            try 
            {
            	XMLNode node = (XMLNode)CommonUtil.deSerializeObject(data);
	            XMLDataWriter wr = new XMLDataWriter( filename, node );
			}
			catch (Exception io) 
			{
				NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error writing to:") + filename + ":" + io,2);
				return false;
			}
			return true;
		}
        // Non-XML data replaces any existing file content.
        FileOutputStream fs = null;
		try
		{
			fs = new FileOutputStream(f);
			fs.write(data);
		}
		catch(IOException ie) 
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error writing to:") + filename + ":" + ie,null);
			return false;
        }   
        
		finally
		{
			try
			{
				if (fs != null)
				{
					fs.close();
				}
			}catch(IOException ioe)
			{
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + ioe);
			}
		}
		
		return true;    
    }
    
    /** Append the specified output log into a particular file. 
     * @param filename file name, taken relative to dir when dir is set
     * @param data byte array of the file contents
     */	
    public boolean appendFile(String filename, byte[] data) 
    {
    
    	// dir must not be null here; the request-7 branch checks it before calling.
    	if(!dir.equals("")) 
    	{
			//Has directory been specified?
			filename = new String(PureUtils.rootDir+"/"+dir+"/"+filename);
		}
		
		File f = new File(filename);
		
		if (f.exists() && !f.canWrite()) 
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Cannot open file for writing:") + filename,null);
		}
				
		RandomAccessFile fs = null;
		try
		{
			// Mode "rw" creates the file when it does not exist; the seek to its length makes the
			// write an append.
			fs = new RandomAccessFile(f,"rw");
			fs.seek(fs.length());
			fs.write(data);
		}
		catch(IOException ie) 
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error writing to:") + filename + ":" + ie,null);
			return false;
        }  
        
		finally
		{
            try
			{
				if (fs != null)
				{
					fs.close();
				}
			}catch(IOException ioe)
			{
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + ioe);
			} 
		} 
		return true;    
    }
    
    public static String netbToString(byte[] b) {
        int[] addr = new int[b.length];
        for(int i = 0; i < b.length; i++)
            addr[i] = byteToInt(b[i]);
        return new String(addr[0]+"."+addr[1]+"."+addr[2]+"."+addr[3]);
    }
    
    /**
     * Maps a signed byte to 0..255: -1 becomes 256 + -1 = 255, and non-negative values are
     * returned unchanged.
     */
    public static int byteToInt(byte b) {
        if(b<0)
            return (256+b);
        else
            return b;
    }

    /**
     * Plain message frame: 13 then the text, sent to uniqueID; unlike error(), a failed write is
     * rethrown to the caller.
     */
    synchronized void stdout(String s,String listener_id) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outp= new DataOutputStream(byteStream);
        byte[] tempArray = null;
        try {
            outp.writeInt(13);
		outp.writeUTF(s);
            outp.flush();
            tempArray = byteStream.toByteArray();
            mainSessionSend(ALERTID,uniqueID,tempArray,false,listener_id);
        } catch(IOException ee) {
            throw ee;
        }
        finally
        {
            try{
              if(byteStream!=null)
                byteStream.reset();
                byteStream.close();
              if(outp!=null)
                outp.close();      
            }catch(IOException ioe)
            {
              CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
            } 
        }
    }	
	
	/**
	 * With the manager's security flag off every operation is allowed; with it on, the main
	 * session decides. Any exception counts as a denial.
	 */
	boolean checkAuthorization(String uniqueId,String operationName)
	{
		try{
			if((ALServerBE.fmgr.getSecurityFlag()))
			{
				return mainSession.checkAuthorization(uniqueId,operationName);
			}
			return true;
		}catch(Exception ee){
 			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization "+operationName)+ ee);
		}
 		return false;
 	}
 	/**
 	 * Same rule as the two-argument form, passing the alert's properties so the permission can
 	 * depend on the object.
 	 */
 	boolean checkAuthorization(String uniqueId,String operationName, Properties prop)
 	{
 		try {
			if(ALServerBE.fmgr.getSecurityFlag())
			{
				return mainSession.checkAuthorization(uniqueId,operationName,prop);
			}	
			return true;
		}catch(Exception ee){
 			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization for "+operationName)+ ee);
		}
		return false;
	}
	/**
	 * Adds audit properties, the entity and category "Fault" in every caller shown, to the
	 * object-level check.
	 */
	boolean checkAuthorization(String uniqueId,String operationName, Properties prop, Properties auditProp)
    {
        try {
            if(ALServerBE.fmgr.getSecurityFlag())
            {
                return mainSession.checkAuthorization(uniqueId,operationName,prop,auditProp);
            }    
            return true;
        }catch(Exception ee){
             CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization for "+operationName)+ ee);
        }
        return false;
     }
     
    /**
     * Error frame: ERROR (89) followed by the message, sent to the uid given rather than to
     * uniqueID.
     */
    public void error(String data,String uid,String listener_id) {
        sendOneString(ERROR, data,uid,listener_id);
    }
    
        /**
         * Generic one-string frame; any failure, including writeUTF rejecting text over 65535
         * encoded bytes, is logged and no reply is sent.
         */
        public void sendOneString(int workid, String s, String uid,String listener_id) 
        {
    	ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    	DataOutputStream outp= new DataOutputStream(byteStream);
	byte[] tempArray = null; 
		try
		{
			outp.writeInt(workid);
			outp.writeUTF(s);
			outp.flush();
			tempArray = byteStream.toByteArray();
			
			mainSessionSend(ALERTID,uid,tempArray,false,listener_id);
		}
		catch (Exception ee)
		{
			NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error communicating to ") + ALERTID + ee,2);
		}
		finally
		{
            try{
              if(byteStream!=null)
                byteStream.reset();
                byteStream.close();
              if(outp!=null)
                outp.close();      
            }catch(IOException ioe)
            {
              CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ioe);
            } 
        }
	}
        
         public void close()
         {
         }
     

	/**
	 * Builds the same rootDir plus dir path as saveFile, but with File.separator; dir must not be
	 * null, and request 53 checks it before calling.
	 */
	private boolean checkIfFileExists(String filename)
	{
		if(!dir.equals("")) {
		//Has directory been specified?
				filename = new String(PureUtils.rootDir+dir+File.separator+filename);
		}
		
		File f = new File(filename);
		
		if(f.exists()){
			return true;
		}
		else{
			return false;		
		}
	}

	/**
	 * Code 54 frame echoing filename, password and data, so the client can confirm an overwrite
	 * and send the file again.
	 */
	synchronized void confirm(String uid,String listener_id,String filename, String password, byte[] data) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream outp= new DataOutputStream(byteStream);
        byte[] tempArray = null;
        try {
            outp.writeInt(54);
		outp.writeUTF(filename);
		outp.writeUTF(password);
				
		int len=data.length;
		outp.writeInt(len);
		outp.write(data,0,len);
		outp.flush();
            tempArray = byteStream.toByteArray();
            
            mainSessionSend(ALERTID,uid,tempArray,false,listener_id);
            }
        catch(IOException ee) {
	            throw ee;
	        }
        finally
        {
            try
            {
				if(byteStream!=null)
				{
					try
					{
						byteStream.reset();
						byteStream.close();
					}catch(IOException ioe)
					{
						CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO byte Streams:") + ioe);
					}
				}
				if(outp!=null)
					outp.close();      
			}catch(IOException ioe)
			{
              CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO data Streams:") + ioe);
			} 
		}
	}
}
