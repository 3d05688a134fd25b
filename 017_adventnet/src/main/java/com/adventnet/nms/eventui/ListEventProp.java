/*
 * Shows a read-only details view for the event selected in the event browser. showDetails copies
 * the selected row of the browser's event list into devt and then takes one of two paths. If the
 * node's EVENT-DETAILS-FORM property names a customizer class, it passes that class a vector of
 * FormObject entries; otherwise it builds a PropForm of label/value GUIElement pairs and shows it
 * in a FormView. getStr maps a field key to the event's text, so both builders need devt to be set
 * first. A wait cursor is set on the enclosing frame for the duration of showDetails.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.util.ButtonPanel;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

public class ListEventProp implements PropComponent,PropertyChangeListener{
	int width=0,height=0,hht=22,spacing=18,htoff=5,vtoff=5,soff=50,doff=150,moff=380;
	EventBrowser app; 
	/**
	 * Event being shown, set by showDetails and read by getPropForm, getSelectedPropertyVector and
	 * getStr.
	 */
	DEvent devt = null;
	JFrame parentFrame;
	/**
	 * Default details window from the latest showDetails call, kept so the next call can hide it.
	 */
	FormView vf;
	/**
	 * Frame whose cursor openWD and closeWD change, looked up lazily and then cached.
	 */
	JFrame f = null;
	/**
	 * Form built by the latest getPropForm call; PropAction clears it.
	 */
	PropForm pf = null;
	
	public ListEventProp(EventBrowser a) {
		app = a;
	}
	
	void showDetails() {
                JFrame parentFrame = NmsClientUtil.getFrame(app);
		
		if(parentFrame==null)
			parentFrame = NmsClientUtil.getFrame(app);
		
		// A negative selectedRow means no row is selected, so only the error is shown.
		if(app.selectedRow >= 0){
			openWD();

			try {
				// An out-of-range row or a non-DEvent element lands in the catch, which restores
				// the cursor before reporting.
				devt = (DEvent)app.eventsVector.elementAt(app.selectedRow);
			} catch(Exception e){
				closeWD();
				NmsClientUtil.showError(parentFrame, NmsClientUtil.GetString("No event selected."));
				return;
			}
			
			String moduleId = "Events";
			String customizerClassName = null;
			
			customizerClassName = (String)app.getCurrentNodeProperties().get("EVENT-DETAILS-FORM");
			
			// The customizer is used only when the property is set, is not blank and is not
			// "default" in any letter case.
			if((customizerClassName != null) && !(customizerClassName.equalsIgnoreCase("default") || customizerClassName.trim().equals(""))){
				try {
					Vector propertyVector = getSelectedPropertyVector();
					boolean viewOnly = true;
					// The form is view-only, and this object is passed as the listener whose
					// propertyChange later detaches itself.
					NmsClientUtil.invokeDataFormCustomizer ("EVENT-DETAILS-FORM",customizerClassName,app,propertyVector,this,viewOnly);
				} catch(Exception e) {
					e.printStackTrace();
					NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up event details form.") + " \n" + NmsClientUtil.GetString("Please refer the logs for more details."));
				}
			}else{
				// Hiding the previous window first keeps at most one default details window open
				// from this object.
				if (vf != null) {
					vf.setVisible(false);
					vf = null;
				}

				String buttons[] = {NmsClientUtil.GetString("Close"),NmsClientUtil.GetString("Help")};
				ButtonPanel bp = new ButtonPanel(buttons);

				vf = new FormView(getPropForm(), parentFrame, bp);

				NmsClientUtil.centerWindow(vf);
				vf.setVisible(true);
			}
			// Restores the cursor after either branch, including when the customizer call failed
			// and was caught.
			closeWD();
		}else{
			NmsClientUtil.showError(parentFrame, NmsClientUtil.GetString("No event selected."));
			return;
		}
	}
	void openWD()
	{
		// If app is not inside a JFrame, f stays null, the lookup repeats on the next call and no
		// cursor is set.
		if (f == null) {
			f = getFrame(app);
		}

		if (f != null) 
		{
			f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
	}
	
	
	void closeWD()
	{
		if (f != null) 
		{
                    f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}
	}
	/**
	 * Returns a itself when it is a JFrame, else the nearest JFrame ancestor, or null if there is
	 * none; a must not be null.
	 */
	JFrame getFrame(Component a) {
		if (a instanceof JFrame) return (JFrame)a;
		Container p;
		p = a.getParent();
		while (p != null) {
			if (p instanceof JFrame) return (JFrame)p;
			p = p.getParent();
		}
		return null;
	}

	public PropForm getPropForm () {
		int userPropLen = 0;
		if(devt.userProperties != null)
		{
			// Removes the key from the event's own table, so it is missing from this form and from
			// any later getSelectedPropertyVector call on the same event.
			devt.userProperties.remove("stringseverity");
			userPropLen = devt.userProperties.size();
		}
		int propLen = 24; //12 default properties, each as label and value
		// Two slots per user property follow the 24 fixed ones; with 3 user properties the array
		// holds 30 elements.
		GUIElement userprops[] = new GUIElement[propLen + userPropLen * 2];
		userprops[0] = new GUIElement( "label", NmsClientUtil.GetString("Index"));
		userprops[1] = new GUIElement( "severity", "textfield", String.valueOf(devt.id), false, "false");
		userprops[2] = new GUIElement( "label", NmsClientUtil.GetString("Severity"));
		userprops[3] = new GUIElement( "severity", "textfield", getStr("severity"), false, "false");
		userprops[4] = new GUIElement( "label", NmsClientUtil.GetString("Message"));
		userprops[5] = new GUIElement( "text", true, "textarea", getStr("text"), false, "false");
		userprops[6] = new GUIElement( "label", NmsClientUtil.GetString("Category"));
		userprops[7] = new GUIElement( "category", "textfield", getStr("category"), false, "false");
		userprops[8] = new GUIElement( "label", NmsClientUtil.GetString("Domain"));
        userprops[9] = new GUIElement( "domain", "textfield", getStr("domain"), false, "false");
        userprops[10] = new GUIElement( "label", NmsClientUtil.GetString("Network"));
        userprops[11] = new GUIElement( "network", "textfield", getStr("network"), false, "false");
        userprops[12] = new GUIElement( "label", NmsClientUtil.GetString("Node"));
        userprops[13] = new GUIElement( "node", "textfield", getStr("node"), false, "false");
        userprops[14] = new GUIElement( "label", NmsClientUtil.GetString("Failure Object"));
        userprops[15] = new GUIElement( "entity", "textfield", getStr("entity"), false, "false");
        userprops[16] = new GUIElement( "label", NmsClientUtil.GetString("Source"));
        userprops[17] = new GUIElement( "source", "textfield", getStr("source"), false, "false");
		userprops[18] = new GUIElement( "label", NmsClientUtil.GetString("Help URL"));
		userprops[19] = new GUIElement( "source", "textfield", getStr("helpURL"), false, "false");
        userprops[20] = new GUIElement( "label", NmsClientUtil.GetString("Date/Time"));
        userprops[21] = new GUIElement( "time", "textfield", getStr("time"), false, "false");
		userprops[22] = new GUIElement( "label", NmsClientUtil.GetString("GroupName"));
        userprops[23] = new GUIElement( "groupName", "textfield", getStr("groupName"), false, "false");
        if(userPropLen > 0){
            Enumeration enumeration = devt.userProperties.keys();
            // i advances by two and each pass takes one key, so the key count equals userPropLen
            // and the enumeration ends exactly at the array's end.
            for(int i = propLen; i < userprops.length; i++,i++){
                String localName = (String)enumeration.nextElement();
				// Values are cast to String, so every user property value must be a String.
				String localValue = (String)devt.userProperties.get(localName);
				// Capitalizes only the first letter, so "port" becomes "Port"; an empty key would
				// make substring(0,1) throw.
				String firstLetter = localName.substring(0,1);
				localName = firstLetter.toUpperCase() + localName.substring(1,localName.length());
				userprops[i] = new GUIElement( "label", NmsClientUtil.GetString(localName));
				GUIElement tempObj = new GUIElement( localName, "textfield", localValue, false, "false");
                userprops[i+1] = tempObj;
            }
        }
		pf = new PropForm(NmsClientUtil.GetString("Event"), userprops, this);
		pf.okLabel = NmsClientUtil.GetString("OK");
		pf.helptext = NmsClientUtil.GetString("Event Details");
		String customizedURLString = getStr("helpURL");
		// A blank or missing event help URL falls back to the default event-details help page.
		if((customizedURLString == null)||(customizedURLString.trim().equals("")))
		{
			customizedURLString = NmsClientUtil.getHelpURL("Events_Details");
		}
		// Either URL is prefixed with AIM_ROOT.
		pf.helpURL = NmsClientUtil.AIM_ROOT + customizedURLString;
		pf.layout = "GRIDBAG";
		pf.applet = app.applet;
		return pf;
	}

	/**
	 * Unknown keys, including "text", fall through to devt.text; a null result becomes "", so
	 * callers never get null.
	 */
	String getStr(String s) {
		if(devt == null)
            return "";
		String ret;
		ret = devt.text;
		// Zero severity and a zero date both show as an empty string rather than a formatted
		// value.
		if(s.equals("category"))
			ret = devt.category;
		else if(s.equals("domain"))
			ret = devt.domain;
		else if(s.equals("network"))
			ret = devt.network;
		else if(s.equals("node"))
			ret = devt.node;
		else if(s.equals("entity"))
			ret = devt.entity;
		else if(s.equals("source"))
			ret = devt.source;
		else if(s.equals("helpURL"))
			ret = devt.helpURL;
		else if(s.equals("groupName"))
			ret = devt.groupName;
		else if(s.equals("severity"))
			if(devt.severity == 0)
				ret = "";
			else
				ret = DEvent.severityStr(devt.severity);
		else if(s.equals("time"))
		{
			if(devt.date != 0)
				ret = devt.dateString();
			else
				ret = "";
			Date dt = new Date(devt.date);
		}
		
		if (ret == null) ret = "";
		return ret;
	}

	/**
	 * Entries are the fixed fields, then the user properties in hashtable order, then Severity
	 * last. Only Severity gets a list of possible values, and every entry is non-editable.
	 */
	private Vector getSelectedPropertyVector(){
		Vector propertyVector = new Vector(10,5);
		FormObject formObject = null;
		boolean isEditable = false;
		Vector possibleValues = null;

		//these are the default values:
		formObject = new FormObject ("Index",possibleValues,isEditable,String.valueOf(devt.id));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Message",possibleValues,isEditable,getStr("text"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Category",possibleValues,isEditable,getStr("category"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Domain",possibleValues,isEditable,getStr("domain"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Network",possibleValues,isEditable,getStr("network"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Node",possibleValues,isEditable,getStr("node"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Failure Object",possibleValues,isEditable,getStr("entity"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Source",possibleValues,isEditable,getStr("source"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Help URL",possibleValues,isEditable,getStr("helpURL"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("Date/Time",possibleValues,isEditable,getStr("time"));
		propertyVector.addElement(formObject);
		formObject = new FormObject ("GroupName",possibleValues,isEditable,getStr("groupName"));
		propertyVector.addElement(formObject);
		//User defined properties
		if(devt.userProperties != null)
		{
			// Keys are capitalized the same way as in getPropForm, so they must be non-empty
			// Strings.
			Enumeration localNames = devt.userProperties.keys();
			while(localNames.hasMoreElements())
			{
				String localName = (String)localNames.nextElement();
				String localValue = (String)devt.userProperties.get(localName);
				String firstLetter = localName.substring(0,1);
				localName = firstLetter.toUpperCase() + localName.substring(1,localName.length());
				formObject = new FormObject(localName,possibleValues,isEditable,localValue);
				propertyVector.addElement(formObject);
			}
		}
		// Severity choices are gathered after the other entries are built, so possibleValues is
		// still null for all of them.
		String temp[] = getSeverityNames();
		possibleValues = new Vector();
		for(int i = 0 ; i < temp.length ; i ++)
		{
			possibleValues.addElement(temp[i]);
		}
		formObject = new FormObject ("Severity",possibleValues,isEditable,getStr("severity"));
		propertyVector.addElement(formObject);
		return propertyVector;
	}
	
	//PropertyChangeListener interface;
	public void propertyChange (PropertyChangeEvent propertyChangeEvent){
		// Detaches from the customizer on its first property change, so later events from it are
		// not received.
		if((propertyChangeEvent.getSource() instanceof DataFormCustomizer)){
			if (propertyChangeEvent.getSource() instanceof DataFormCustomizer){
				DataFormCustomizer dfc = (DataFormCustomizer)propertyChangeEvent.getSource ();
				dfc.removePropertyChangeListener(this);
				return;
			}
		}
	}
	
	
	//PropComponent Methods :
	public boolean PropAction(Event e, Object arg) {
		// Any action on the form, whatever the event, drops the stored form and reports it
		// handled.
		pf = null;
		return true;
	}

	public void setValues() {
	}

	/**
	 * The form is read-only, so there are no properties to hand back.
	 */
	public Properties getProperties() {
		return null;
	}

	public void setProperties(Properties p) {
	}
        
        /**
         * Builds the severity choices with "All" first and the unknown severity's name left out;
         * if getNames returns five names including the unknown one, the result has five entries.
         * The removal is made on the vector that getNames returns.
         */
        private String[] getSeverityNames() {
            Vector severities = NmsClientUtil.severityInfo.getNames();
            String unknownStr = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());

            if (unknownStr != null && severities.contains(unknownStr)) {
                severities.removeElement(unknownStr);
            }

            String severityType[] = new String[severities.size() + 1];
            severityType[0] = "All";
            for (int i = 0; i < severities.size(); i++) {
                severityType[i+1] = (String)severities.elementAt(i);
            }
            return severityType;
        }

}
