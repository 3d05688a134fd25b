/*
 * Serves the web client's alarm detail screens. It reads an alert's properties and reshapes them
 * for display, lists the other alerts in the same group, picks up, unpicks, clears and deletes an
 * alert, and reads or writes its notes, history and annotations. One shared instance holds three
 * things: an alert session used for reads and note updates, an AlertAPI handle used for the
 * state-changing operations, and a severity-to-icon table. Each state-changing method checks the
 * API handle, checks the alert out, acts on it and unlocks it in a finally block, returning "true"
 * or a localized failure message instead of throwing.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class AlarmOperationsUtility
{

	/**
	 * Used by every read method and by setAlertAnnotation; getInstance treats a null value here as
	 * a failed build and constructs again.
	 */
	private AlertSessionBean alertSession = null;
	/**
	 * Cached instance returned by getInstance; only assigned inside that synchronized method.
	 */
	private static AlarmOperationsUtility handle = null;
	/**
	 * Maps a severity value, as a string, to an icon name; customizeTheProperties reads it for
	 * both the current and the previous severity image.
	 */
	private Properties statusVsIcon = null;
    /**
     * Used only by pick, unpick, clear and delete; it may be null until checkApiInitialized
     * manages to look it up.
     */
    private AlertAPI apiHandle = null;
	
	/**
	 * Failures here are only logged, so a field can stay null. apiHandle is looked up again later
	 * by checkApiInitialized, and getInstance builds a new instance while alertSession is null.
	 */
	private AlarmOperationsUtility()
	{
		// Once a step inside this block throws ModuleNotInitializedException, the steps after it
		// do not run, so the icon table and API handle can be left null as well.
		try
		{
			alertSession = AlertFE.getAlertSession();

			// The returned object is not kept; only the static configuration read on the next line
			// is stored.
			StatusIconConfigurationPopulator.getInstance();
			statusVsIcon = StatusIconConfigurationPopulator.getStatusVsIconConfiguration();
            apiHandle = (AlertAPI)NmsUtil.getAPI("AlertAPI");
            if( apiHandle == null )
            {
                NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("Unable to Get the AlertAPI handle from the AlarmOperationsUtility"), null );
            }
		}
		catch(ModuleNotInitializedException mne)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsession"), mne);
		}
	}

	/**
	 * The first call builds the instance, and later calls return the same object unless its alert
	 * session is still null, in which case it is built again.
	 */
	public static synchronized AlarmOperationsUtility getInstance()
	{
		if(handle == null || handle.alertSession == null)
			handle = new AlarmOperationsUtility();
		return handle;
	}
	
    /**
     * Returns true at once when a handle is cached; otherwise it retries the lookup, caches the
     * handle on success, or logs and returns false so the caller can report "API_NOT_INITIALIZED".
     */
    private boolean checkApiInitialized()
    {
        if (apiHandle != null)
        {
            return true;
        }
        apiHandle = (AlertAPI)NmsUtil.getAPI("AlertAPI");
        if( apiHandle == null )
        {
            NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("Unable to Get the AlertAPI handle from the AlarmOperationsUtility"), null );
            return false;
        }
        return true;
    }

	/**
	 * Returns the raw properties of the alert named by entity as seen by userName, or null after a
	 * RemoteException, which is logged rather than thrown.
	 */
	public Properties getAlertProperties(String userName, String entity)
	{
		Properties rawData = null;
		try
		{
			rawData = alertSession.getPropertiesOfObject(userName, entity);
		}
		catch(RemoteException re)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingalertproperties"), re);
		}
		return rawData;
	}

	/**
	 * Rewrites custProp in place and returns the same object, renaming who to owner,
	 * previousSeverity to prestatusImg and severity to currentstatusImg, and dropping id, notes
	 * and stage.
	 */
	public Properties customizeTheProperties(String userName, Properties custProp)
	{
		// createTime and modTime must be present as decimal millisecond strings, because
		// Long.parseLong of a missing or non-numeric value throws NumberFormatException; removing
		// and then setting replaces each raw value with a date formatted for userName.
		custProp.setProperty("createTime", WebClientUtil.formatDate(userName,Long.parseLong((String)custProp.remove("createTime"))));
		custProp.setProperty("modTime", WebClientUtil.formatDate(userName,Long.parseLong((String)custProp.remove("modTime"))));
		
		// A missing or empty previous severity string is shown as "-".
		String previousSeverity = custProp.getProperty("stringpreviousseverity");
		if(previousSeverity == null || previousSeverity.equals(""))
			custProp.setProperty("stringpreviousseverity","-");

		// Only a missing groupName becomes "-"; an empty string is kept, unlike the previous
		// severity check above.
		String groupName = custProp.getProperty("groupName");
		if(groupName == null)
			custProp.setProperty("groupName","-");

		// who is removed and written back under the key owner, with "-" when it is absent.
		String who = (String)custProp.remove("who");
		if(who == null)
			custProp.setProperty("owner","-");
		else
			custProp.setProperty("owner",who);

		// A previous severity of "-1" is treated like a missing one and gives "-"; any other value
		// must have an entry in the icon table, because Properties.setProperty rejects a null
		// value.
		String previousSeverityImg = (String)custProp.remove("previousSeverity");
		if((previousSeverityImg != null) && (!previousSeverityImg.equals("-1")))
			custProp.setProperty("prestatusImg", statusVsIcon.getProperty(previousSeverityImg));
		else
			custProp.setProperty("prestatusImg", "-");

		custProp.remove("id");
		custProp.remove("notes");
		custProp.remove("stage");
		// The severity key must be present and mapped to an icon, for the same null-value reason
		// as the previous severity image.
		custProp.setProperty("currentstatusImg", statusVsIcon.getProperty((String)custProp.remove("severity")));
		return custProp;
	}

	/**
	 * Returns a map from each other alert name in groupName to a Properties holding only its
	 * severity and message; a RemoteException part way through returns the entries gathered so
	 * far.
	 */
	public Properties getOtherFailures(String userName, String entity, String groupName )
	{
		Properties failures = new Properties();
		Properties resultProp = null;
		Properties toGet = new Properties();
		// groupName must not be null, since Properties, being a Hashtable, rejects null values.
		toGet.put("groupName",groupName);
		try
		{
			Vector resultVector =  alertSession.getObjectNamesWithProps(userName, toGet);
			// Removing the alert itself before taking the size keeps the loop bound equal to the
			// number of other alerts; Vector.remove drops only the first matching name.
			resultVector.remove(entity);
			int size = resultVector.size();
			for(int i  = 0; i < size; i++)
			{
				// One extra remote call per group member, so cost grows with group size.
				resultProp = alertSession.getPropertiesOfObject(userName, (String)resultVector.elementAt(i));
				Properties otherFailures = new Properties();
				// Each alert must carry stringseverity and message, because setProperty rejects
				// the null that remove returns for a missing key.
				otherFailures.setProperty("severity", (String)resultProp.remove("stringseverity"));
				otherFailures.setProperty("message", (String)resultProp.remove("message"));
				failures.put(resultVector.elementAt(i), otherFailures);
			}
		}
		catch(RemoteException re)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingotherfailures"), re);
		}
		return failures;
	}

	/**
	 * Returns "API_NOT_INITIALIZED", "true", or the localized failure prefix followed by the
	 * exception message. A null from checkOutIfAvailable skips the pick-up and still returns
	 * "true".
	 */
	public String pickTheAlert(String userName, String entity)
	{
        if( !checkApiInitialized() ) 
        {
           return "API_NOT_INITIALIZED";
        } 
        Alert alertToPick = null;
		String pickUpStatus = "true";
		try
		{
             // The alert is checked out before it is changed, and the finally block below unlocks
             // it whatever the outcome.
             alertToPick = apiHandle.checkOutIfAvailable(entity);
             if( alertToPick != null )
             {
                 apiHandle.pickUpAlert(alertToPick, userName, true);
             } 
		}
		catch (AccessDeniedException ade){
			  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"), ade);
			  pickUpStatus = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ade.getMessage();
        }catch (UserTransactionException ute){
			  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"), ute);
			  pickUpStatus = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ute.getMessage();
        }catch (TimeoutException toe){
			  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"), toe);
			  pickUpStatus = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+toe.getMessage();
        }catch (RemoteException re){
			  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"), re);
			  pickUpStatus = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+re.getMessage();
        }catch (FaultException fe)   
        {
			  NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.pickingalarm"), fe);
			  pickUpStatus = NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+fe.getMessage();
        }
        finally
        {
            // alertToPick is passed to unlock as it stands, which is null when the checkout
            // returned nothing or threw; exceptions from unlock are swallowed so they cannot
            // replace the status already computed.
            try{
                apiHandle.unlock( alertToPick );
            }catch( RemoteException re)
            {
            }catch( FaultException fe )
            { 
            }
        } 
		return pickUpStatus;
	}

	/**
	 * Follows the same check, checkout, act and unlock sequence as pickTheAlert, with the same
	 * return values, but calls unPickAlert.
	 */
	public String unPickTheAlert(String userName, String entity)
	{
        if( !checkApiInitialized() )
        {
            return "API_NOT_INITIALIZED";
        }
        Alert alertToUnpick = null;
        String unPickStatus = "true";
		try
		{
            alertToUnpick = apiHandle.checkOutIfAvailable(entity);
            if( alertToUnpick != null )
            {
                apiHandle.unPickAlert(alertToUnpick, userName, true);
            } 
		}
		catch( AccessDeniedException ade) {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"), ade);
			unPickStatus=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ade.getMessage();
		}
        catch( UserTransactionException ute )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"), ute);
			unPickStatus=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ute.getMessage();

        }
        catch( FaultException fe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"), fe);
			unPickStatus=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+fe.getMessage();
        }
        catch( TimeoutException toe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"), toe );
			unPickStatus=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+toe.getMessage();
        }
        catch( RemoteException re )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.unpickingalarm"), re);
			unPickStatus=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+re.getMessage();
        }
        finally
        {
            try
            {
                // Runs on every path after the checkout attempt, with alertToUnpick possibly null;
                // unlock failures are ignored.
                apiHandle.unlock( alertToUnpick );
            }catch( RemoteException re )
            {
            }catch( FaultException fe )
            {
            }
        }
		return unPickStatus;
	}

	/**
	 * Unlike the other operations, this method checks the alert out with checkOut and a second
	 * argument of 5, not checkOutIfAvailable; it then clears the alert and records a note naming
	 * the user.
	 */
	public String clearTheAlert(String userName, String entity)
	{
        if( !checkApiInitialized() )
        {
            return "API_NOT_INITIALIZED";
        }
        Alert alertToClear = null;
        String status = "true";
		try
		{
            alertToClear = apiHandle.checkOut(entity, 5);
            if( alertToClear != null )
            {
                apiHandle.clearAlert(alertToClear, true);
                // Runs only after clearAlert returns normally, so a failed clear leaves no note.
                // For user admin the note reads "Alarm manually cleared by user: admin".
                apiHandle.updateNotes(alertToClear, userName, "Alarm manually cleared by user: "+userName, true);
            } 
		} catch( RemoteException re )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"), re);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+re.getMessage();
        }
        catch( FaultException fe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"), fe);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+fe.getMessage();
        }
        catch( TimeoutException toe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"), toe );
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+toe.getMessage();
        }
        catch( AccessDeniedException ade )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"), ade);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ade.getMessage();
        }
        catch( UserTransactionException ute )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.clearingalarm"), ute);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ute.getMessage();
        }
        finally
        {
            try
            {
                // Unlocks after both the clear and the note update, or after whichever step threw;
                // unlock errors are dropped.
                apiHandle.unlock( alertToClear );
            }catch( RemoteException re )
            {
            }catch( FaultException fe )
            {
            }
        }        
		return status;
	}

	/**
	 * Same pattern and return values as pickTheAlert, with deleteAlert as the action; a null
	 * checkout result still yields "true".
	 */
	public String deleteTheAlert(String userName, String entity)
	{
        if( !checkApiInitialized() )
        {
            return "API_NOT_INITIALIZED";
        }
        String status = "true";
        Alert alertToDelete = null;
		try
		{
            alertToDelete = apiHandle.checkOutIfAvailable(entity);
            if( alertToDelete != null )
            {
                apiHandle.deleteAlert(alertToDelete, true);
            } 
		}catch ( RemoteException re ){
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"), re);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+re.getMessage();
        }
        catch( FaultException fe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"), fe);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+fe.getMessage();
        }
        catch( TimeoutException toe )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"), toe );
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+toe.getMessage();
        }
        catch( AccessDeniedException ade )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"), ade);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ade.getMessage();
        }
        catch( UserTransactionException ute )
        {
			NmsLogMgr.ALERTERR.fail( NmsUtil.GetString("webclient.fault.alarmdetails.exception.deletingalarm"), ute);
			status=NmsUtil.GetString("webclient.fault.alarm.operations.failuremessage")+ute.getMessage();
        }
        finally
        {
            try
            {
                // The alert is unlocked even after a successful delete, with any exception from
                // unlock ignored.
                apiHandle.unlock( alertToDelete );
            }catch( RemoteException re )
            {
            }catch( FaultException fe )
            { 
            }        
        }
		return status;
	}

	/**
	 * Returns the session's own result, or false when the remote call throws; the exception is
	 * logged.
	 */
	public boolean setAlertAnnotation(String userName, String entity, String notes)
	{
		boolean alertAnnotated = false;
		try
		{
			alertAnnotated =  alertSession.updateNotes(userName, entity, notes);
		}catch(RemoteException re){
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.updatingnotes"), re);
		}
		return alertAnnotated;
	}

	/**
	 * Walks the session's annotations from last to first, so the result is in reverse of the
	 * session's order. Each note is HTML-escaped and its newlines turned into <br>, and its
	 * modTime is formatted for userName.
	 */
	public Vector getAlertAnnotationNotes(String userName, String entity)
	{
		Vector annotationVector = null;
		Vector retVect = new Vector();
		try
		{
			annotationVector = alertSession.getAnnotation(userName, entity);
		}catch(RemoteException re)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingannotation"), re);
		}
		// A failed or empty fetch gives an empty vector, never null.
		if(annotationVector == null)
			return retVect;

		int size = annotationVector.size();
		for(int i=size-1;i>=0;i--)
		{
			AlertAnnotation altan = (AlertAnnotation)annotationVector.elementAt(i);
			Properties annProp = altan.getProperties();
			String annotation = "";
			// Escaping happens before the <br> tags are inserted, so the tags added below survive
			// as markup while characters in the note text are escaped.
			String notes = escapeHtml(annProp.getProperty("notes"));
			if(notes.indexOf("\n") != -1)
			{
				// Each pass moves the text before the first newline into annotation with <br>
				// appended. For "a\nb\nc": "a<br>" with "b\nc" left, then "a<br>b<br>" with "c"
				// left; the tail is then appended, giving "a<br>b<br>c".
				do
				{
					int newlineIndex = notes.indexOf("\n");
					String modStr = notes.substring(0,newlineIndex);
					annotation = annotation + modStr+"<br>";
					notes = notes.substring(newlineIndex+1,notes.length());
				}
				while(notes.indexOf("\n")!=-1);
				annotation = annotation+notes;
			}
			else
				annotation = notes;
			annProp.setProperty("notes",annotation);
			// modTime must be a millisecond string, since Long.parseLong rejects anything else.
			annProp.setProperty("modTime",WebClientUtil.formatDate(userName,Long.parseLong(annProp.getProperty("modTime"))));			
			retVect.addElement(annProp);
		}
		return retVect;
	}

	/**
	 * Returns history entries from last to first with modTime formatted for userName; unlike the
	 * annotation methods, no escaping or line-break conversion is applied.
	 */
	public Vector getAlertHistory(String userName, String entity)
	{
		Vector historyVec = null;
		Vector returnHis = new Vector();
		try
		{
			historyVec = alertSession.getHistory(userName, entity);
		}catch(RemoteException re)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettinghistory"), re);
		}
		if(historyVec == null)
			return returnHis;

		int size = historyVec.size();
		for(int i=size-1;i>=0;i--)
		{
			AlertHistory altHistory = (AlertHistory)historyVec.elementAt(i);
			Properties hisProp = altHistory.getProperties();
			hisProp.setProperty("modTime",WebClientUtil.formatDate(userName,Long.parseLong(hisProp.getProperty("modTime"))));
			returnHis.addElement(hisProp);				
		}
		return returnHis;
	}
	
	/**
	 * Merges history and annotations into one list ordered by modification time, then returns it
	 * reversed with each entry's time formatted and its notes escaped and broken into <br> lines.
	 */
	public Vector getAlertMergedNotes(String userName, String entity)	
	{
		Vector historyVector = null;
		Vector annotationVector = null;
		try
		{
			// Both fetches share one try block, so if getHistory throws, annotations are never
			// fetched; if only getAnnotation throws, the history already fetched is still merged.
			historyVector = alertSession.getHistory(userName, entity);
			annotationVector = alertSession.getAnnotation(userName, entity);
		}catch(RemoteException re)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmdetails.exception.gettingannotationandhistory"), re);
		}
		Vector returnVector = new Vector();	
		long[] historyTimeModified = new long[0];
		String[] historyWho = new String[0];
		String[] historyNotes = new String[0];
		long[] annotationTimeModified = new long[0];
		String[] annotationWho = new String[0];
		String[] annotationNotes= new String[0];
		int noOfHistoryElements=0,noOfAnnotationElements=0;
	
		// Copies each source into parallel arrays of time, author and notes so the merge can index
		// them; a missing source stays at zero length.
		if( (historyVector != null) && (historyVector.size()>0) )
		{
			noOfHistoryElements = historyVector.size();	
			historyTimeModified = new long[noOfHistoryElements]; 
			historyWho = new String[noOfHistoryElements];
			historyNotes = new String[noOfHistoryElements];

			for(int i =0; i<noOfHistoryElements; i++)
			{
				AlertHistory altHistory  = (AlertHistory)historyVector.elementAt(i);
				historyTimeModified[i] = altHistory.getModTime();
				altHistory.getOwnerName();
				// Every history entry is shown with "-" as its author.
				historyWho[i] ="-";
				historyNotes[i] = altHistory.getNotes();
			}
		}		

		if( (annotationVector != null) && (annotationVector.size()>0) )
		{
			noOfAnnotationElements = annotationVector.size();	
			annotationTimeModified = new long[noOfAnnotationElements]; 
			annotationWho = new String[noOfAnnotationElements];
			annotationNotes = new String[noOfAnnotationElements];
			for(int i =0; i<noOfAnnotationElements; i++)
			{
				AlertAnnotation altan = (AlertAnnotation)annotationVector.elementAt(i);
				annotationTimeModified[i] = altan.getModTime();
				annotationWho[i] = altan.getWho();
				annotationNotes[i] = altan.getNotes();
			}
		}

		// A two-pointer merge that yields a time-ordered list only when each source is already in
		// ascending modTime order. On equal times the history entry goes first, because only a
		// strictly greater history time picks the annotation. History times 10 and 30 with
		// annotation time 20 give 10, 20, 30.
		int total =noOfHistoryElements+noOfAnnotationElements;
		long[] timeMerged = new long[total];
		String[] whoMerged = new String[total];
		String[] notesMerged = new String[total];

		int mergeCount =0, i=0, j=0, k=0;
		while ( mergeCount < total)
		{
			if( (i<noOfHistoryElements) && (j<noOfAnnotationElements) )
			{
				if( historyTimeModified[i] > annotationTimeModified[j] )
				{
					timeMerged[mergeCount] = annotationTimeModified[j];
					whoMerged[mergeCount] = annotationWho[j];
					notesMerged[mergeCount++] = annotationNotes[j++];
				}
				else
				{
					timeMerged[mergeCount] = historyTimeModified[i];
					whoMerged[mergeCount] = historyWho[i];
					notesMerged[mergeCount++] = historyNotes[i++];
				}
			}
			else if (i >= noOfHistoryElements)
			{
				if( j >= noOfAnnotationElements )
				{	}
				else
				{	
					timeMerged[mergeCount] = annotationTimeModified[j];
					whoMerged[mergeCount] = annotationWho[j];
					notesMerged[mergeCount++] = annotationNotes[j++];
				}	
			}
			else if(( j >= noOfAnnotationElements) && (i < noOfHistoryElements))
			{
				timeMerged[mergeCount] = historyTimeModified[i];
				whoMerged[mergeCount] = historyWho[i];
				notesMerged[mergeCount++] = historyNotes[i++];
			}
		}
		
		// Walks the merged arrays backward, so with ascending inputs the latest entry comes first
		// in the returned vector.
		for(int count=total-1; count>=0; count--)
		{	
			Properties mergedNotes = new Properties();
			long modTime = timeMerged[count];
			mergedNotes.setProperty("modTime",WebClientUtil.formatDate(userName, modTime));
			mergedNotes.setProperty("who",whoMerged[count]);			
			// As in getAlertAnnotationNotes, escaping comes before newline conversion so that only
			// the inserted <br> tags remain as markup.
			String notes = escapeHtml(notesMerged[count]);
			String modStr =""; 

			// Same newline-to-<br> conversion as in getAlertAnnotationNotes: "x\ny" becomes
			// "x<br>y".
			if(notes.indexOf("\n") != -1)
			{
				do
				{
					int newlineIndex = notes.indexOf("\n");
					String line =notes.substring(0, newlineIndex);
					modStr = modStr+line+"<br>";
					notes = notes.substring(newlineIndex+1, notes.length());
				}
				while(notes.indexOf("\n")!=-1);
				modStr = modStr+notes;	
			}
			else
				modStr = notes;

			mergedNotes.setProperty("notes", modStr);
			returnVector.addElement(mergedNotes);
		}
		return returnVector;
	}

	/**
	 * Returns null for null input. Each character is handled once, so an existing "&amp;" becomes
	 * "&amp;amp;" rather than being left as is. For example, a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String text)
	{
		if(text == null)
			return null;
		StringBuffer buf = new StringBuffer(text.length());
		for(int idx = 0; idx < text.length(); idx++)
		{
			char c = text.charAt(idx);
			switch(c)
			{
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
