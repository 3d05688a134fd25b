/*
 * Backs the alarm pages of the web client: adding notes to an alarm, acknowledging or
 * unacknowledging one or more alarms, and showing an alarm's properties, with an optional clear,
 * delete, ack or unack step first. Each public handler reads request parameters and the session's
 * "userName". It delegates to OpManagerFaultUtil and AlarmOperationsUtility, stores the data and
 * localized status messages as request attributes, and returns a named forward. handleNotes both
 * saves a submitted note and loads the existing notes, so addNote and alarmProperties share it.
 * alarmProperties runs performOperation before it reads the alarm, so the page shows the state
 * after the operation.
 */
package com.adventnet.me.opmanager.webclient.fault.alarm;

import com.adventnet.me.opmanager.webclient.fault.util.OpManagerFaultUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.fault.alarm.AlarmOperationsUtility;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class OpManagerAlarmAction extends DispatchAction
{
	public OpManagerAlarmAction() 
	{
		super();
	}
	/**
	 * Forwards to "error" when no entity is given. Otherwise the "forward" parameter chooses the
	 * target: a missing or empty value falls back to "addNote", and any other value is also
	 * exposed as a request attribute.
	 */
	public ActionForward addNote(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		// Get the entity
		String entity = request.getParameter("entity");
		if(entity == null)
			return mapping.findForward("error");
		handleNotes(request);
		String forward = request.getParameter("forward");
		if((forward==null) || (forward.equals("")))
			forward = "addNote";
		else
			request.setAttribute("forward",forward);
		return mapping.findForward(forward);
	}

	/**
	 * "selectedEntity" may hold several alarm ids separated by commas. An "action" of "true"
	 * acknowledges them and any other value unacknowledges them. The success and the failure text
	 * are both stored under the "success" attribute, and the handler always returns "viewAlarm".
	 */
	public ActionForward ackUnAckAlarm(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{		 
		String entity = request.getParameter("selectedEntity");
		if(entity == null)
			return mapping.findForward("error");
		request.setAttribute("viewId",request.getParameter("viewId"));
		
		String action = request.getParameter("action");
		Object[] ids = null;
		if(!(handleAckUnAck(entity, action)))
		{
			String value = "";
			if(action.equals("true"))
			{
				value = NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.failure.alreadyacknowledged");
			}
			else
			{
				value = NmsUtil.GetString("webclient.fault.alarm.unacknowledge.status.failure.alreadyunacknowledged");
			}
			request.setAttribute("success",value);
		}
		else 
		{
			String message = "";
			if(action.equals("true"))
				message = NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.success");
			else 
				message = NmsUtil.GetString("webclient.fault.alarm.unacknowledge.status.success");
			request.setAttribute("success",message);		 
		}	
		return mapping.findForward("viewAlarm");
	}

	/**
	 * This takes care of the Alarm Properties
	 */
	public ActionForward alarmProperties(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		String entity = request.getParameter("entity");
		if(entity == null)
			return mapping.findForward("error");
		handleNotes(request);
		Properties prop = null;
		String userName = (String) request.getSession().getAttribute("userName"); 
       
		// The operation runs before the properties are fetched, so a cleared or acknowledged alarm
		// is shown in its new state.
		if((request.getParameter("operation")) != null)
		    performOperation(request);

		Properties temp = AlarmOperationsUtility.getInstance().getAlertProperties(userName,entity);
		StringBuffer buf = new StringBuffer();
		// A null or empty property set still forwards to "viewProp", but without the "prop",
		// "Level" or event attributes.
		if((temp == null) || (temp.size() == 0))
			return mapping.findForward("viewProp");
		else
		{
			prop = temp;
			prop = AlarmOperationsUtility.getInstance().customizeTheProperties(userName,temp);
			request.setAttribute("rightPanelKey","AlarmDetails");
			request.setAttribute("prop",prop);
			// Overwrites the "source" attribute that handleNotes copied from the request parameter
			// with the alarm's own source.
			request.setAttribute("source",prop.getProperty("source"));
			request.setAttribute("eventHeaderList",OpManagerFaultUtil.getInstance().getHeaderList("Events",userName));
			request.setAttribute("eventViewData",OpManagerFaultUtil.getInstance().getData("Events",userName,entity));
			// "Level" is a comma list: "2" when owner is "Acknowledge", else "3", then ",1" unless
			// severity is Clear and ",4" unless category is Desktop. For example, an
			// unacknowledged Critical alarm outside Desktop gives "3,1,4".
			String ack = prop.getProperty("owner");
			if((ack != null) && (ack.equals("Acknowledge")))
			    buf.append("2");
			else
			{
				buf.append("3");
			}
			if(!(prop.getProperty("stringseverity").equals("Clear")))
			{
				buf.append(",1");
			}

			if(!(prop.getProperty("category").equals("Desktop")))
			{
				buf.append(",4");
			}
			
			request.setAttribute("Level",buf.toString());
		}
		return mapping.findForward("viewProp");
	}

	/**
	 * Publishes the entity and loads its notes. When the "addNote" parameter is present and
	 * "notes" is non-null, it first saves the note and sets either "success" or "failure".
	 */
	private void handleNotes(HttpServletRequest request)
	{
		String entity = request.getParameter("entity");
		request.setAttribute("entity",entity);
		String userName = (String) request.getSession().getAttribute("userName"); 
		// update
		boolean result;
		String notes = request.getParameter("notes");
		if((request.getParameter("addNote")) != null) 
		{
			if(notes != null)
			{
				result = OpManagerFaultUtil.getInstance().updateNotes(userName,entity,notes);
				if(result)
				    request.setAttribute("success",NmsUtil.GetString("webclient.fault.alarm.notes.success"));
				else
				{
				    request.setAttribute("failure",NmsUtil.GetString("webclient.fault.alarm.notes.failure"));
				}
			}
		}
// show the notes if it is present
		Properties noteTable = new Properties();
		// Loading comes after the update so a note just added is included in the list.
		Vector result1 = OpManagerFaultUtil.getInstance().getAnnotation(userName,entity);
		if((result1 != null) && (result1.size() > 0))
		{
		    noteTable.setProperty("title",NmsUtil.GetString("webclient.fault.alarm.notes.title.view"));
		    noteTable.put("collection",result1);
		}
		// The "noteProp" attribute is always set. It holds "title" and "collection" only when at
		// least one note exists, and is empty otherwise.
		request.setAttribute("noteProp",noteTable);
		request.setAttribute("methodCall",request.getParameter("methodCall"));	
		request.setAttribute("source",request.getParameter("source"));
		request.setAttribute("severity",request.getParameter("severity"));
	}

	/**
	 * Recognizes "Clear", "Delete", "Ack" and "UnAck". Any other value leaves the message null, so
	 * no "success" attribute is set.
	 */
	private void performOperation(HttpServletRequest request)
	{
		String operation = request.getParameter("operation");
		String userName = (String) request.getSession().getAttribute("userName");
		String entity = request.getParameter("entity");
		String message = null;		
		if(operation.equals("Clear"))
		{
			String result = AlarmOperationsUtility.getInstance().clearTheAlert(userName,entity);
			// The clear and delete calls report their outcome as the string "true".
			if(result.equals("true"))
				message = NmsUtil.GetString("webclient.fault.alarm.clear.status.success");
			else
				message = NmsUtil.GetString("webclient.fault.alarm.clear.status.failure");		
		}
		else if(operation.equals("Delete"))
		{
			String result = AlarmOperationsUtility.getInstance().deleteTheAlert(userName,entity);
			if(result.equals("true"))
				message = NmsUtil.GetString("webclient.fault.alarm.delete.status.success");
			else
				message = NmsUtil.GetString("webclient.fault.alarm.delete.status.failure");		
		}
		else if(operation.equals("Ack"))
		{
		    if((handleAckUnAck(entity, "true")))
				message = NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.success");
			else
				message = NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.failure");
		}
		else if(operation.equals("UnAck"))
		{
			if(handleAckUnAck(entity, "false"))
				message = NmsUtil.GetString("webclient.fault.alarm.unacknowledge.status.success");
			else 
				message = NmsUtil.GetString("webclient.fault.alarm.unacknowledge.status.failure");
		}
		if(message != null)	    
			request.setAttribute("success",message);
	}
	/**
	 * Splits the entity list on commas and builds one Properties per id with "entity" and
	 * "Acknowledge" set to the value. For example, "a1,a2" with "true" gives two entries. All
	 * entries go to the server in one batch, whose boolean result is returned.
	 */
	private boolean handleAckUnAck( String entity, String value)
	{
		StringTokenizer tokens = new StringTokenizer(entity,",");
		Vector updates = new Vector();
		while(tokens.hasMoreTokens())
		{
			Properties temp = new Properties();
			temp.put("entity",tokens.nextToken());
			temp.put("Acknowledge",value);
			updates.addElement(temp);
		}
		boolean check = OpManagerFaultUtil.getInstance().updateAlerts(updates);
		return check;
	}
}
