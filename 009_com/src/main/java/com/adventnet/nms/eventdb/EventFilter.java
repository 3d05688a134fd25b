/*
 * Decides whether an incoming Event matches a set of criteria and, on a match, runs a chain of
 * FilterActions on it. The criteria are a template Event (fEvt) plus string patterns for severity,
 * id and time. Each pattern is expanded against the event's SNMP PDU with '%' substitution and
 * then compared through NmsUtil.checkString. doFilter calls filterEvent and then passes the event
 * through the filter's own actions, or, when FilterList.commonAction is set, through shared
 * notifiers looked up by name. Criteria and actions round-trip through Properties
 * (getProperties/setProperties) and through a binary form (encodeObj/decodeObj) built on those
 * properties.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
*Represents a filtering criteria. Used by event action mechanism to
* filter events
*/
public class EventFilter implements ConfigurableObj,java.io.Serializable {

	/**
	 * The name of this filter.
	 */
	public String name = "new filter";
	/**
	 * When false, doFilter passes every event through untouched; persisted under the "enable" key.
	 */
	private boolean enabled=true;

	/**
	 * The event containing the filter parameters
	 */
	Event fEvt = null;
	/**
	 * Optional second template whose time is the upper bound of the time window, with fEvt's time
	 * as the lower bound; a zero time leaves that side open.
	 */
	Event fEvt2 = null;

    /**
     * Severity criterion held by name, not number; null places no severity restriction.
     */
    String stringseverity;

	/**
	 * The filter list to which this filter belongs
	 */
	public Vector filterList = null;

	/**
	 * Criteria matched against the id of incoming events
	 */
    private String idString;
    /**
     * Time criterion pattern; when set it takes the place of the fEvt/fEvt2 time window in
     * filterEvent.
     */
    private String timeString;

	/**
	 * The list of actions to be performed on matching Events
	 */
	public Vector actions = null;

	/**
	 * The list of actionNames
	 */
	public Vector actionNames = null;

	/**
	 * Starts with empty action lists and an empty criteria event.
	 */
	public EventFilter(){

		actions = new Vector();
		actionNames = new Vector();
		fEvt = new Event();

	}

	/**
	 * Converts the criteria event's numeric severity to its name so filterEvent compares
	 * severities by name; a null evt1 becomes an empty criteria event. The Event constructors
	 * leave actions and actionNames null, so callers set them before init, doFilter or encodeObj.
	 */
	public EventFilter( Event evt1, Event evt2) {
		fEvt = evt1;
		fEvt2 = evt2;
		if (fEvt == null) {
			fEvt = new Event();
		}
		else {
			String temp = SeverityInfo.getInstance().getName(fEvt.getSeverity());
			if(temp != null && !temp.equals(""))
            stringseverity = temp;
		}
	}

	public EventFilter( Event evt1) {
		fEvt = evt1;
		if (fEvt == null) {
			fEvt = new Event();
		}
		else {
			String temp = SeverityInfo.getInstance().getName(fEvt.getSeverity());
			if(temp != null && !temp.equals(""))
            stringseverity = temp;
		}
	}


	/**
	 * Gives each UserFilter among the actions its init call; other action types get none.
	 */
	public void init() {
		FilterAction ef;

		for( Enumeration e=actions.elements() ; e.hasMoreElements() ; ) {
			ef = (FilterAction) e.nextElement();
			if (ef instanceof UserFilter) {  // if it is user filter, user should give the implementation for init, so call it
				((UserFilter)ef).init();
			}
		}

	}

	/**
	 * Returns the event unchanged when the filter is disabled or does not match, so later filters
	 * still see it. On a match each action receives the previous action's output, and a null from
	 * any action stops the chain and is returned.
	 */
	Event doFilter( Event evt ) {
		if (!enabled) return evt;
		if ( evt == null )
			return null;

		if(CommonUtilCarrier.getInstance().getDEBUG())
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Filter:") + name + " Event: " + evt.toLogString() );

		if( filterEvent( evt ) == null )
			return evt;

		if(CommonUtilCarrier.getInstance().getDEBUG())
			CommonUtilCarrier.getInstance().err("Matched Filter.");

		FilterAction act;
        if(FilterList.commonAction == false){
		for( Enumeration e=actions.elements() ; e.hasMoreElements() ; ) {
			act = (FilterAction) e.nextElement();

			evt = act.runAction( evt );

			if( evt == null ) {
				return null;

			}
		  }
       }
       else {
          // In common-action mode the actions vector is ignored; each name is resolved in
          // NotifierList.notifiers, and names with no registered notifier are skipped.
          for(Enumeration e=actionNames.elements();  e.hasMoreElements() ; ){
			String axnName = (String)e.nextElement();
            Object obj = NotifierList.notifiers.get(axnName);
            if(obj == null)continue;
            act = (FilterAction)obj ;
            evt = act.runAction(evt );
            if( evt == null)
                return null;
         }

      }

		return evt;
	}


	/**
	 * Returns evt on a match and null otherwise, and every criterion must pass. Each pattern is
	 * first expanded against the event's SNMP PDU, so a criterion can refer to trap data.
	 */
	public Event filterEvent(Event evt) {
		if( fEvt == null )
			return evt;


		String temp;

        SnmpPDU snmpPDU = evt.getSnmpPDU();
        // An unset severity or 'all' places no severity restriction.
        if((stringseverity != null) && (!stringseverity.equals("")) && (!stringseverity.equalsIgnoreCase("all"))) {
			temp = Parsers.parseTrapDefn(stringseverity,snmpPDU,"%");
			if( checkString( SeverityInfo.getInstance().getName(evt.getSeverity()),  temp ) == false)
				return null;
		}

		if( idString != null ) {
			temp = Parsers.parseTrapDefn(idString,snmpPDU,"%");
			if( checkString( String.valueOf( evt.getId() ), temp ) == false)
				return null;
		}

		if( timeString != null ) {
			temp = Parsers.parseTrapDefn(timeString,snmpPDU,"%");
			if( checkString( String.valueOf( evt.getTime() ), temp ) == false)
				return null;
		}

		Properties criteriaProp = fEvt.getProperties();
		Properties incomingProp = evt.getProperties();

		String name = null;
        String match = null;
		String value = null;

		// These keys are checked through the dedicated fields above or the time window below, so
		// they are left out of the generic comparison.
		criteriaProp.remove( "time" );
		criteriaProp.remove( "stringseverity" );
		criteriaProp.remove( "severity" );
		criteriaProp.remove( "id" );


		Enumeration enumerate = criteriaProp.propertyNames();

		while ( enumerate.hasMoreElements() ) {
			name = ( String ) enumerate.nextElement();
		    match = Parsers.parseTrapDefn(criteriaProp.getProperty( name ),snmpPDU,"%");
			value = incomingProp.getProperty( name );

			// A criterion that expands to nothing is ignored rather than failing the match.
			if (match == null || match.equals("")) continue;

			if( value != null ) {
				if( checkString (value, match ) == false )
					return null;

				continue;
			}
			// Not an event property: resolve the name against the trap PDU; if neither
			// the name nor the criteria got resolved, the match does not count
			String trapProperty = Parsers.parseTrapDefn(name, snmpPDU, "%");
			if (checkString(trapProperty, match) == true) {
				if (trapProperty.equals(name) && match.equals(criteriaProp.getProperty(name))) {
					return null;
				}
			} else {
				return null;
			}

        }
		// The time window applies only without a time pattern. For example, fEvt time 1000 and
		// fEvt2 time 2000 reject events at 500 or 2500 and accept one at 1500; with fEvt2 null
		// only the lower bound of 1000 applies.
		if(timeString == null ) {
			if (fEvt2 != null) {
				if (fEvt.getTime() != 0 && evt.getTime() < fEvt.getTime()) return null;
				if (fEvt2.getTime() != 0 && evt.getTime() > fEvt2.getTime()) return null;
			} else {
				if (fEvt.getTime() != 0 && evt.getTime() < fEvt.getTime()) return null;
			}
		}
		return evt;
	}

	/**
	 * Keeps the matching events in their original order in a new vector; no actions run and the
	 * input vector is not changed.
	 */
	public Vector filterVector(Vector v){
		Vector v1 = new Vector();
		for(Enumeration en=v.elements();en.hasMoreElements();){
			Event evt=(Event)en.nextElement();
			if(filterEvent(evt)!=null){
				v1.addElement(evt);
			}
		}
		return v1;

	}

	private boolean checkString( String objval, String propval ) {
		return NmsUtil.checkString(objval, propval);
	}

		/**
	 * If <CODE>filterList</CODE> is not <CODE>null</CODE>, this filter is added
	 * to <CODE>filterList</CODE> replacing any existing filter with the same name.
	 * @see FilterList
	 */
	public void setValues() {
		if( filterList!= null ) {
			for( int i=0; i<filterList.size(); i++) {
				if( name.equals(  ( (EventFilter) filterList.elementAt(i)).name) )
					filterList.removeElementAt(i);
			}
			filterList.addElement(this );
		}
	}


	/**
	 * Binary layout: property count, then UTF key/value pairs from getProperties; then action
	 * count, and for each action its class name, byte length and its own encoding; then the count
	 * and UTF text of the action names. If writing fails the error is logged and null is returned.
	 */
	public byte[] encodeObj() {
		ByteArrayOutputStream baO = new ByteArrayOutputStream(100);
		DataOutputStream dO = new DataOutputStream(baO);
		byte[] tempArray = null;
		try {
			Properties prop = getProperties();
			String key;
			String value;
			dO.writeInt( prop.size() );
			for( Enumeration enumerate = prop.propertyNames() ; enumerate.hasMoreElements() ; ) {
				key = (String) enumerate.nextElement();
				value = prop.getProperty( key );
				dO.writeUTF(key);
				dO.writeUTF(value);
			}

			FilterAction ef ;
			dO.writeInt( actions.size() );
			for( Enumeration e=actions.elements() ; e.hasMoreElements() ; ) {
				ef = (FilterAction) e.nextElement();
				byte [] bytes = ef.encodeObj();
				dO.writeUTF(ef.getClass().getName());
				dO.writeInt(bytes.length);
				dO.write(bytes);
			}
			dO.writeInt(actionNames.size());
			for(Enumeration nameEnum = actionNames.elements();nameEnum.hasMoreElements(); ){
				String actionName = (String)nameEnum.nextElement();
				dO.writeUTF(actionName);
			}
			 dO.flush();
			tempArray = baO.toByteArray();
		} catch (IOException e) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Actions:")+e );
		}
		finally{
			try{
				baO.reset();
				baO.close();
				dO.close();
			} catch(IOException ioe){
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return tempArray;
	}

	/**
	 * Reads the layout written by encodeObj in the same order, and properties go through
	 * setProperties, which resets all criteria. Each action is rebuilt by instantiating its class
	 * by name through the no-argument constructor and passing it its bytes. An action that fails
	 * is logged and skipped, and because its bytes were already read, the following entries stay
	 * aligned. Actions and names are appended to the existing vectors.
	 */
	public void decodeObj(byte[] bytes) throws IOException {
		DataInputStream dI = new DataInputStream(new ByteArrayInputStream(bytes));
		String key,value;
		int propCount = dI.readInt();
		Properties eventProp = new Properties();
		for(int i =0; i < propCount; i++) {
			key = dI.readUTF();
			value = dI.readUTF();
			eventProp.put(key,value);
		}
		setProperties(eventProp);
		String type;
		int len;
		byte[] efbytes;
		Class cls;
		int size = dI.readInt();
		FilterAction obj;
		for(int i=0; i<size; i++) {
			type = dI.readUTF();
			len = dI.readInt();
			efbytes = new byte[len];
			dI.read(efbytes, 0, len);
			obj = new FilterAction();
			try {
				cls = Class.forName(type);
				if (cls == null) {
					CommonUtilCarrier.getInstance().err("No such class found: "+type);
							continue;}
				obj = (FilterAction)cls.newInstance();
				obj.decodeObj(efbytes);
				actions.addElement(obj);
			}catch(Exception e) {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("EventFilter Error:") + e);
			}
		}
		int axnSize = dI.readInt();
		for(int i =0; i<axnSize;i++){
			String actionName = dI.readUTF();
			actionNames.addElement(actionName);
		}
		dI.close();
	}

	/**
	 * Builds a display form of the criteria. The time window becomes '<between> t1 and t2' with an
	 * empty side for a zero bound, so times 1000 and 0 give '<between> 1000 and '. A zero id and
	 * the special-purpose severity are dropped, and stringseverity is omitted.
	 */
	public Properties getFilterProperties() {
		Properties prop = fEvt.getProperties();


			String time1 = "";
			String time2 = "";

			if (fEvt != null && fEvt.getTime() != 0)
				time1 = String.valueOf(fEvt.getTime());
			if (fEvt2 != null && fEvt2.getTime() != 0)
				time2 = String.valueOf(fEvt2.getTime());

			if (time1.equals("") && time2.equals(""))
				prop.remove("time");
			else {
				prop.put("time", "<between> "+time1+" and "+time2);
			}

            if (fEvt.getId() == 0)
            prop.remove ("id" );
            else
            prop.put( "id", String.valueOf( fEvt.getId() ) );

        if( fEvt.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity()) {
            prop.remove( "severity" );
        }
        prop.remove("stringseverity");

        return prop;
	}

    /**
     * Builds the form that encodeObj persists and setProperties reads back. It adds name and
     * enable, replaces the numeric severity with stringseverity, and stores the id and time
     * patterns rather than the template event's values.
     */
    public Properties getProperties() {
        Properties prop = fEvt.getProperties();

        prop.put ("name", name);
        prop.put("enable",String.valueOf(enabled));
        prop.remove( "severity" );
        if (idString != null)
            prop.put( "id",idString);
        else
            prop.remove ("id" );

        if (timeString != null) {
            prop.put( "time", timeString );
        }
	    else prop.remove("time");
		if(stringseverity != null) {
            prop.put( "stringseverity", stringseverity);
        }
		else {
		  prop.remove( "stringseverity");
		}

        return prop;
    }



	/**
	 * Rebuilds all criteria from prop and removes each recognised key from the caller's
	 * Properties, so only the remaining keys become template event properties. A numeric
	 * 'severity' is turned into its name, and a non-empty 'stringseverity' other than 'all' then
	 * overrides it. For example, severity '1' with stringseverity 'Major' leaves 'Major'. Empty id
	 * or time values leave those criteria unset.
	 */
	public void setProperties(Properties prop) {
	 	String value = null;
		stringseverity = null;
	 	idString  = null;
        timeString  = null;
		fEvt = new Event();

        if( ( value = (String) prop.remove( "name" ) ) != null ) {
            name = value;
        }
		if ((value = (String)prop.remove("enable")) != null) {
			// Boolean.valueOf treats anything other than 'true', in any case, as false.
			enabled = Boolean.valueOf(value).booleanValue();
		}
        if (( value = (String) prop.remove("severity")) != null) {
            try {
              int temp = Integer.parseInt( value );
              value = SeverityInfo.getInstance().getName(temp);
              if(value!=null)
              stringseverity = value;
            } catch ( NumberFormatException ne ) {
		CommonUtilCarrier.getInstance().showError(CommonUtilCarrier.getInstance().GetString("Invalid value for event Filter Severity Criteria:")+ne );
            }
        }

		if(((value = (String)prop.remove("stringseverity")) != null) && (!value.equals("")) && (!value.equalsIgnoreCase("all"))){
            stringseverity = value;
		}
        if (( value = (String) prop.remove("id") ) != null) {
           if(!value.equals(""))
           idString = value;
        }


	    if (( value = (String) prop.remove("time") ) != null) {
            if(!value.equals(""))
			timeString = value;
		}

		fEvt.setProperties(prop);
	}

	public Vector getActionProperties() {
		return this.actions;
	}

	/**
	 * Renders each action as a bracketed block: its class name, a '#' line holding the current
	 * date, then one key=value line per property.
	 */
	public String getActionsProps() {
		StringBuffer  s   = new   StringBuffer();
		for( Enumeration e=actions.elements() ; e.hasMoreElements() ; ) {
			FilterAction ef = (FilterAction)e.nextElement();
			Properties p = ef.getProperties();
			StringBuffer propStr = new StringBuffer();
			propStr.append("#\n");
			propStr.append("#"+new Date()+"\n");
			Enumeration en = p.keys();
			while( en.hasMoreElements() ) {
				String key = (String)en.nextElement();
				String val = p.getProperty( key );
				propStr.append(key+"="+val+"\n");
			}
			s.append("[\n"+ef.getClass().getName()+"\n"+propStr.toString()+"]\n\n");
		}
		return s.toString();
	}



	public Event getFilterEvent() {
		return fEvt;
	}

	/**
	 * Null, empty or 'all' are ignored and keep the current severity instead of clearing it.
	 */
	public void setStringSeverity(String s) {
		if(s != null && !s.equalsIgnoreCase("all") && !s.equals("")) stringseverity = s;
	}
	public void setEnabled(boolean bool){
		enabled=bool;
	}

	public boolean getEnabled(){
		return enabled;
	}

	public String getFilterName() {
		return name;
	}



}
