/*
 * Wraps the fault module's alert and event sessions for the alarm pages: reading an alert's
 * annotations, history and related event rows, saving notes, and sending batched acknowledge
 * updates to the server. The two sessions are static and fetched only in the private constructor,
 * so the static readers rely on getInstance having run first. Most failures are caught and printed
 * or logged, and turn into null or false return values instead of exceptions.
 */
package com.adventnet.me.opmanager.webclient.fault.util;

import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.event.EventSessionBean;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.fault.event.EventViewUtil;

import java.util.Properties;
import java.util.Vector;

public class OpManagerFaultUtil
{
	/**
	 * Shared by all callers. Each stays null if its module was not initialized when the single
	 * instance was built.
	 */
	private static AlertSessionBean alertSession = null;
	private static EventSessionBean eventSession = null;
	private static OpManagerFaultUtil handle = null;

	/**
	 * A session that fails to load is logged and left null. The instance is still created, and
	 * getInstance never builds another, so the lookup is not retried.
	 */
	private OpManagerFaultUtil() 
	{
		if(alertSession==null) 
		{
			try
			{
			    alertSession = AlertFE.getAlertSession();
			}
			catch(ModuleNotInitializedException me)
			{
			    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsessio"), me);
			}
		}
		if(eventSession==null) 
		{
			try
			{
			    eventSession = EventFE.getEventSession();
			}
			catch(ModuleNotInitializedException me)
			{
			    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingeventsession"), me);
			}
		}
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static OpManagerFaultUtil getInstance()
	{
		if(handle==null)
			handle  = new OpManagerFaultUtil();
		return handle;
	}

	/**
	 * If the session call throws, annotations stay null and null is returned. Otherwise the
	 * annotations are converted to Properties rows.
	 */
	public static Vector getAnnotation(String userName, String entity)
	{
		// get the annotations of the alert
		Vector annotations=null;
		try
		{
			annotations = alertSession.getAnnotation(userName,entity);
		}
		catch(Exception e){e.printStackTrace();}
		return customizeAlertAnnotations(userName,annotations);
	}

	/**
	 * Method to get the History
	 * @param userName  - User
	 * @param entity    - Entity of the alert
	 * @return Collection
	 */

	public static Vector getHistory(String userName, String entity)
	{
		// A failing call is printed and yields null.
		Vector history=null;
		try
		{
			history = alertSession.getHistory(userName, entity);
		}
		catch(Exception e){e.printStackTrace();}
		return history;
	}

	/**
	 * Builds an annotation recording the entity, the note text and the user as author, then
	 * submits it through the FaultMgr. Returns true unless any step throws.
	 */
	public static boolean updateNotes(String userName, String entity,String notes)
	{
		try
		{
			AlertAnnotation alertAnno = new AlertAnnotation();
			alertAnno.setEntity(entity);
			alertAnno.setNotes(notes);
			alertAnno.setWho(userName);
			FaultMgr faultMgr = EventMgr.getFaultMgr();
			faultMgr.addAnnotation(alertAnno,"rmiuser",false);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This method returns the Header List
	 */
	public TableColumn[] getHeaderList(String viewId,String userName)
	{
		// Removes the "source" and "category" columns, matched without regard to case. The result
		// is sized two less than the input, which matches when each name occurs once; for example,
		// 7 columns give 5.
		TableColumn[] columns = EventViewUtil.getInstance().getHeaderList( viewId,userName);
		TableColumn[] newColumns = new TableColumn[columns.length-2];
		int j=0;
		for(int i=0; i<columns.length;i++)
		{
			String temp = columns[i].getColumnName();
			if((!temp.equalsIgnoreCase("source")) && (!temp.equalsIgnoreCase("category")))
			    newColumns[j++] = columns[i];
		}
		return newColumns;
	}

	/**
	 * Fetches event rows filtered by the entity through a custom criterion, then rewrites each row
	 * in place for display. Any exception from the fetch is printed and yields null.
	 */
	public static Vector getData(String viewId, String userName,String entity)
	{
		Vector data = null;
		ViewData viewData = null;
		try
		{
			Properties customCriteria= new Properties();
			customCriteria.setProperty("entity",entity);
			viewData =(EventViewUtil.getInstance().fetchEventViewData(viewId,"1000","0",null,"false",userName, customCriteria,false));
			data = viewData.getData();
			if(data!=null)
				customizeViewProperties(userName,data);
		}
		catch(Exception e){e.printStackTrace();}
		return data;
	}

	///////////// HELPER ///////////////////////

	private static Vector customizeAlertAnnotations(String userName,Vector v)
	{
		// A null list passes through. Entries are copied in reverse input order into Properties
		// holding notes, formatted modTime and who.
		if(v==null) return v;
		Vector ret = new Vector();
		for(int i=v.size()-1;i>=0;i--)
		{
			AlertAnnotation ann = (AlertAnnotation) v.get(i);
			Properties p = new Properties();
			p.setProperty("notes",ann.getNotes());
			p.setProperty("modTime",WebClientUtil.formatDate(userName,ann.getModTime()));
			p.setProperty("who",ann.getWho());
			ret.add(p);
		}
		return ret;
	}
	
	/**
	 * The image is looked up from the raw severity before severity is replaced by its string form,
	 * so this order must be kept. A failing row is logged and the loop moves to the next one.
	 */
	private static void customizeViewProperties(String userName,Vector viewCollection)
	{
		for(int i=0;i<viewCollection.size();i++)
		{
			try
			{
				Properties eventProps=(Properties)viewCollection.elementAt(i);
				eventProps.setProperty("imgsrc",getStatusImage(eventProps.getProperty("severity")));
                // Replace the severity with its string form
                eventProps.setProperty("severity",WebClientUtil.getStringStatus(eventProps.getProperty("severity")));

				String time=eventProps.getProperty("time");
				// The time value is parsed as a long before formatting, and rows without one are
				// left unchanged.
				if(time!=null)
					eventProps.setProperty("time",WebClientUtil.formatDate(userName,Long.parseLong(time)));
			}
			catch(Exception e) 
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.propertycustomization"), e);
			}
		}
	}
	
	/**
	 * A null severity yields a null image without calling the icon lookup.
	 */
	private static String getStatusImage(String severity)
	{
		String img=null;
		if(severity!=null)
		    img = StatusIconConfigurationPopulator.getInstance().getStatusImage(severity);
		return img;
	}

	/**
	 * Sends the batch to the server under the "alarms" key. An exception is printed and reported
	 * as false.
	 */
	public boolean updateAlerts(Vector v)
	{
		boolean result = true;
		Properties p = new Properties();
		p.put("alarms",v);
		try
		{
			result  = OpManagerServerUtil.updateAlertsDB(p);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
