/*
 * Decides whether alerts match a filter and runs the filter's notification actions on those that
 * do. The filter keeps a template alert (fAlt), an optional second alert (fAlt2) whose
 * modification time is an upper bound, and pattern strings for severity, id and times. filterAlert
 * does the matching, doFilter runs the actions on a match, and filterVector applies filterAlert to
 * a whole vector. getProperties/setProperties convert the criteria to and from a Properties map.
 * encodeObj writes those properties, then the actions, then the action names; decodeObj must read
 * them back in that same order.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class AlertFilter implements ConfigurableObj,Serializable {
    private boolean enabled = true;        //filter on

	/**
	 * Template alert: its modification time is the lower bound, and its leftover properties are
	 * the patterns an alert must match; fAlt2 only supplies upper time bounds and may be null.
	 */
	Alert fAlt = null;
	Alert fAlt2 = null;
	String stringseverity;
    /**
     * Each pattern string below is null when it sets no constraint; a non-null value is matched
     * with NmsUtil.checkString.
     */
    private String idString;
    private String  modTimeString;
    private String createTimeString;
	private String previousStringSeverity;

    public String   name="new filter";               //name of filter
    /**
     * List that setValues registers this filter into; when it is null, setValues does nothing.
     */
    public Vector filterList=null;

	/**
	 * Actions run by doFilter when FilterList.commonAction is false; when it is true, actionNames
	 * are looked up in NotifierList.notifiers instead.
	 */
	public Vector actions=null;          //the corresponding actions
	public Vector actionNames = null; //The names of the notifiers.
    
    
    
    
    
    /**
     * fAlt2 stays null here, so the filter has no upper modification-time bound.
     */
    public AlertFilter(){
	
		actions=new Vector();
		actionNames = new Vector();
	
		fAlt=new Alert();
    }
    
    public AlertFilter(Alert alert,Alert alert2){
		this.fAlt=alert;
		this.fAlt2 = alert2;
		actions=new Vector();
		actionNames = new Vector();
		// A null template is replaced by an empty Alert, so filterAlert and getProperties can rely
		// on fAlt being non-null.
		if(this.fAlt==null)
			fAlt=new Alert();
		else {
			stringseverity = FaultUtil.severityStr(fAlt.getSeverity()) ;
			if(stringseverity.equalsIgnoreCase("all"))  
				stringseverity = "" ;
		}
    }

	public AlertFilter(Alert alert){
		this.fAlt=alert;
		actions=new Vector();
		actionNames = new Vector();
		if(this.fAlt==null)
			fAlt=new Alert();
		else {
			stringseverity = FaultUtil.severityStr(fAlt.getSeverity()) ;
			if(stringseverity.equalsIgnoreCase("all"))  
				stringseverity = "" ;
		}
    }

    /*
     *	setup all the ==objects== for this filter.
     */
    public void init(){
	// Only actions that are UserFilter instances need init; other actions are left as they are.
	java.util.Enumeration e=actions.elements();
	while (e.hasMoreElements()){
			FilterAction ef=(FilterAction)e.nextElement();
			if(ef instanceof UserFilter)
			  ((UserFilter)ef).init();
    	}
    }
    
    /**
     * runs the actions on an alert that matches this filter; returns null if an action drops it, otherwise the alert.
     */

    Alert doFilter(Alert alt){
	// A disabled filter and a non-matching alert both return the alert unchanged; null is returned
	// only when an action drops the alert.
	if(!this.enabled)
	    return alt;
	if(alt==null) return null;
	Alert tmp = filterAlert(alt); 
	if ( tmp ==  null) 
	    return alt;

	
	if(FilterList.commonAction == false) {
		java.util.Enumeration e=actions.elements();
		while (e.hasMoreElements()){
			FilterAction act=(FilterAction)e.nextElement();
			// Actions form a chain: each receives the alert returned by the previous one, and the
			// chain stops at the first null.
			alt = act.runAction(alt);
			if(alt==null) return null;
		}
	} 
	else {
		java.util.Enumeration e=actionNames.elements();
		while (e.hasMoreElements()){
			String axnName = (String)e.nextElement();
			Object obj = NotifierList.notifiers.get(axnName);
			// Names with no registered notifier are skipped silently.
			if(obj == null)
				continue;
			FilterAction act = (FilterAction)obj;
			alt = act.runAction(alt);
			if(alt==null) return null;
		}
	}
    return alt;
    }

    
    public Alert filterAlert(Alert alert){
	//check if alert is a subset of fAlt;
	
	if(fAlt==null)    return alert;
    
	// Each set criterion can reject the alert; the alert must pass all of them to be returned.
	if ( (stringseverity != null) && (!stringseverity.equalsIgnoreCase("all")) && 
		!this.checkString(FaultUtil.severityStr(alert.getSeverity()) , stringseverity))
	    return null;

        if ( (idString != null) && 
		 !this.checkString(String.valueOf(alert.getId()),idString))
            return null;

        if ( (modTimeString != null) && 
		 !this.checkString(String.valueOf(alert.getModTime()),modTimeString))
            return null;

	// A zero modification time on either template disables that bound, and both bounds are
	// inclusive: with 100 and 200, alerts at 100 and 150 pass, while 250 is rejected.
	if ((fAlt.getModTime() != 0) && (alert.getModTime() < fAlt.getModTime()))
	    return null;

	if ((fAlt2 != null) && (fAlt2.getModTime() != 0) && (alert.getModTime() > fAlt2.getModTime()))
	    return null;

        if ( (createTimeString != null) && 
		!this.checkString(String.valueOf(alert.getCreateTime()),createTimeString))
	    return null;

	if ( (previousStringSeverity != null) && 
			!this.checkString(FaultUtil.severityStr(alert.getPreviousSeverity()) , previousStringSeverity
				) )
	    return null;

	// The filter's own keys are removed so that only the remaining template properties are treated
	// as match patterns.
	Properties prop = fAlt.getProperties();

	// The filter's own settings were checked above; only the remaining properties are matched.
	prop.remove("name"); 
	prop.remove("enable");
	prop.remove("severity");
	prop.remove("id");
	prop.remove("modTime");
	prop.remove("createTime");
	prop.remove("previousSeverity");
	prop.remove("stringseverity");
	prop.remove("stringpreviousseverity");
	prop.remove("priority");
	prop.remove("stage");

	
	// complex filter specified.
	Properties inProperties = alert.getProperties() ;  	
	
	Enumeration enumerate = prop.keys() ;

	while( enumerate.hasMoreElements() ) {

		String propertyName = (String) ( enumerate.nextElement() ) ;
		String match = prop.getProperty(propertyName) ;
		String value = inProperties.getProperty(propertyName) ;
		// Template properties with an empty value impose nothing; otherwise the alert's property,
		// which may be null, must satisfy the pattern.
		if ( (match != null) && (!match.equals("")) )
			if( !checkString( value , match) )
				return null ;
	}

	return alert;
    }
    
    /**
     * returns the alerts of a vector that match the filter parameters.
     *
     */
    public Vector filterVector(Vector v){
	// The result holds only matching alerts, in their original order.
	Vector v1=new Vector();
	Enumeration en=v.elements();
	while(en.hasMoreElements()){
	    Alert alt=(Alert)en.nextElement();
	    Alert ret=filterAlert(alt);
	    if(ret!=null)
		v1.addElement(alt);
	}
	return v1;
    }    

	private boolean checkString (String objval, String propval ) {
		return NmsUtil.checkString( objval , propval ) ;
	}

    // replaces any filter of the same name in filterList with this one.
    public void setValues(){
	// Entries that share this filter's name are removed, then this filter is appended to the end
	// of the list.
	if(filterList != null){
	    for(int i=0;i<filterList.size();i++){
		if(name.equals(((AlertFilter)filterList.elementAt(i)).name))
		    filterList.removeElementAt(i);
	    }
	    filterList.addElement(this);
	}
    }

    //serialization functions.
     public byte[] encodeObj(){
	// Format: a property count, then key/value UTF pairs; an action count, then for each action
	// its class name, byte length and bytes; finally a name count and the names.
	ByteArrayOutputStream byteOut=new ByteArrayOutputStream(100);
	DataOutputStream dataOut=new DataOutputStream(byteOut);
	byte []tempArray = null; 
	try {
	    Properties prop=this.getProperties();
	    dataOut.writeInt(prop.size());
	    Enumeration enumerate=prop.keys();
	    while(enumerate.hasMoreElements()){
		String key=(String)enumerate.nextElement();
		String value=prop.getProperty(key);
		dataOut.writeUTF(key);
		dataOut.writeUTF(value);
	    }
	    dataOut.writeInt(actions.size());
	    java.util.Enumeration e=actions.elements();
	    while (e.hasMoreElements()){
			FilterAction ef=(FilterAction)e.nextElement();
			byte []bytes=ef.encodeObj();
			// The class name and length let decodeObj create the right action type and know how
			// many bytes belong to it.
			dataOut.writeUTF(ef.getClass().getName());
			dataOut.writeInt(bytes.length);
			dataOut.write(bytes);
    	}
		dataOut.writeInt(actionNames.size());
		java.util.Enumeration e1 =actionNames.elements();
		while(e1.hasMoreElements()){
			String actionName = (String)e1.nextElement();
			dataOut.writeUTF(actionName);
		}

	    dataOut.flush();
	    tempArray = byteOut.toByteArray(); 
	} catch(IOException e) {
	    // On an IOException, tempArray stays null, so the caller receives null.
	    CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Actions:")+e);
	} finally { 
    	    try {
            byteOut.reset();
            byteOut.close();
            dataOut.close();
	    } 
        catch(IOException e) {
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+e);
		}
	}
		return tempArray; 
     }
     
    public void decodeObj(byte []bytes)throws java.io.IOException {
	
	DataInputStream dataIn=new DataInputStream(new ByteArrayInputStream(bytes));
	// Reads fields in exactly the order encodeObj writes them.
	int size=dataIn.readInt();
	Properties prop=new Properties();
	for(int i=0;i<size;i++){
	    String key=dataIn.readUTF();
	    String value=dataIn.readUTF();
	    prop.put(key,value);
	}
	
	// setProperties resets fAlt and all criteria; decoded actions and names are then appended to
	// the existing vectors, which are not cleared.
	this.setProperties(prop);
	size=dataIn.readInt();
        for(int i=0;i<size;i++){
		
	    String type=dataIn.readUTF();
	    int len=dataIn.readInt();
	    byte[]efbytes=new byte[len];
	    dataIn.read(efbytes,0,len);
	    FilterAction obj = new FilterAction();
	    
			try {
			// If the class cannot be loaded or instantiated, the error is printed and the action
			// is skipped; its bytes have already been read, so the stream stays aligned for the
			// next entry.
			Class cls=Class.forName(type);
			if(cls==null){
				System.err.println(CommonUtilCarrier.getInstance().GetString("No such class found:")+type);
			} else {
		  		 obj=(FilterAction)cls.newInstance();
		  		 obj.decodeObj(efbytes);
		  		 actions.addElement(obj);
			}
			} catch (Exception e) {
				System.err.println(CommonUtilCarrier.getInstance().GetString("Alert Filter")+e); 
			}
		
	}

	int axnSize = dataIn.readInt();
	for(int i=0;i<axnSize;i++){
		String axnName= dataIn.readUTF();
		actionNames.addElement(axnName);
	}

	dataIn.close();
    } 
    
    public Properties getProperties(){
	// Numeric severity keys are removed and replaced by the filter's string criteria, so the map
	// round-trips through setProperties; for example, idString "5" becomes "id"="5".
	Properties prop=fAlt.getProperties();
	prop.remove("stringpreviousseverity");
	prop.remove("stage");
	prop.remove("id");

	prop.remove("severity");
	prop.remove("priority");
	prop.remove("previousSeverity");
	
	if ( idString != null) 
	    	prop.put("id",idString) ;
	else
               prop.remove("id");

	if ( modTimeString != null) 
		prop.put("modTime",modTimeString);
	else
		prop.remove("modTime");
	
	if (createTimeString != null ) 
		prop.put("createTime",createTimeString);
	else
		prop.remove("createTime");

	if (previousStringSeverity != null ) 
		prop.put("previousSeverity", previousStringSeverity);

		if (stringseverity != null ) 
		prop.put("stringseverity", stringseverity);
	else
		prop.remove("stringseverity");

	prop.put("name", this.name );
	prop.put("enable", String.valueOf(enabled) );
	return prop;
    }
    /**
     * The caller's map is mutated: each recognised key is removed, and whatever remains becomes
     * the template alert's match properties.
     */
    public void setProperties(Properties prop){
		
	fAlt=new Alert();
	idString = null ;
	modTimeString = null; 
	createTimeString = null; 
		previousStringSeverity = null ; 
		stringseverity = null ; 
		
	String value ;

	if((value = (String)prop.remove("name")) != null )
		this.name = value;

	if((value = (String)prop.remove("enable")) != null )
	    	enabled = (Boolean.valueOf(value)).booleanValue() ;
	
	if( ((value =(String)prop.remove("id")) != null ) && ! value.equals("") ) 
		idString = value ;
	// A numeric severity is converted to its string form; a non-numeric value is ignored by the
	// empty catch.
	if( ((value =(String)prop.remove("severity")) != null ) && ! value.equals("") ) {
		try
		{
			int intValue = Integer.parseInt(value);
			value = FaultUtil.severityStr(intValue);
			if ( !value.equals("") ) { 
				stringseverity = value;
			}
		}
		catch ( NumberFormatException nfe ) { }
	}
	// Read after "severity", so a usable stringseverity value overrides the converted numeric one.
	if( ((value =(String)prop.remove("stringseverity")) != null ) && ! value.equals("") && ! value.equalsIgnoreCase("all") ) 
		stringseverity = value ;
	if( ((value =(String)prop.remove("createTime")) != null ) && ! value.equals("") ) 
		createTimeString = value ;
	if( ((value =(String)prop.remove("modTime")) != null ) && ! value.equals("") ) 
		modTimeString = value ;
	if( ((value =(String)prop.remove("previousSeverity")) != null ) && ! value.equals("") ) 
		previousStringSeverity = value ;
	
	    
	// Entity and owner name are set through setters rather than left in the property map.
	if( (value = (String)prop.remove("entity")) != null)
	    fAlt.setEntity(value);
	

	if( (value = (String)prop.remove("ownerName")) != null)
	    fAlt.setOwnerName(value);

	fAlt.setProperties(prop);
	
    }
    
    /**
     * Produces one bracketed block per action, holding its class name followed by its properties
     * in Properties.save text form.
     */
    public String getActionsProps(){
	// collate all the actions.
	StringBuffer s=new StringBuffer();
	java.util.Enumeration e=actions.elements();
	while (e.hasMoreElements()){
		  FilterAction ef=(FilterAction)e.nextElement();
	    Properties p=ef.getProperties();
	    ByteArrayOutputStream bo=new ByteArrayOutputStream();
	    p.save(bo,"");
	    s.append("[\n"+ef.getClass().getName()+"\n"+bo.toString()+"]\n\n");
	}
	return s.toString();
    }
    public Vector getActionProperties(){
	
	// Returns the live actions vector, so changes made by the caller affect this filter.
	return actions;
    }

    public Alert getFilterAlert() {
    	return fAlt ;
    }

	 /**
	  * Null, empty and "all" are ignored and leave the previous severity pattern in place.
	  */
	 public void setStringSeverity(String s){
		 if( (s != null) && ! s.equals("") && ! s.equalsIgnoreCase("all") )
			stringseverity = s ;
	 }


    /**
     * Builds a display form of the criteria from the template alerts rather than from the pattern
     * strings.
     */
    public Properties getFilterProperties(){

	Properties prop = fAlt.getProperties();

	prop.remove( "id"  );
	// The id is listed only when it is non-zero.
	if(fAlt.getId() != 0)
		prop.put("id"  ,  String.valueOf(fAlt.getId()));


	// A severity equal to the special-purpose severity means no severity was chosen, so it is left
	// out.
	if ( fAlt.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity() ) 
	    prop.remove("severity");

	if ( fAlt.getPreviousSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity() ) 
	    prop.remove("previousSeverity");


	prop.remove("createTime"); 
	prop.remove("modTime"); 
	prop.remove("stringseverity"); 
	prop.remove("stringpreviousseverity"); 
	prop.remove("priority");
	prop.remove("stage");	
	
	String time1 = "" ;
	String time2 = "" ;

	if ( (fAlt != null) && ( fAlt.getCreateTime() != 0 ) )
		time1 = String.valueOf ( fAlt.getCreateTime() );
	
	if ( (fAlt2 != null) && ( fAlt2.getCreateTime() != 0 ) )
		time2 = String.valueOf ( fAlt2.getCreateTime() );
	
	// Either bound alone is enough to add the entry; for example, fAlt createTime 100 with no
	// fAlt2 gives "<between> 100 and ".
	if ( ! time1.equals("") || ! time2.equals("") ) 
		prop.put("createTime", "<between> "+time1+" and "+time2 );


	time1 = "" ;
	time2 = "" ;

	if ( (fAlt != null) && ( fAlt.getModTime() != 0 ) )
		time1 = String.valueOf ( fAlt.getModTime() );
	
	if ( (fAlt2 != null) && ( fAlt2.getModTime() != 0 ) )
		time2 = String.valueOf ( fAlt2.getModTime() );
	
	if ( ! time1.equals("") || ! time2.equals("") ) 
		prop.put("modTime", "<between> "+time1+" and "+time2 );

	return prop;
    }

    public void setEnabled (boolean bool) {

	this.enabled = bool ;
    }

    public boolean getEnabled() {
	return this.enabled ;
    }

	/**
	 * Package-private accessor for the filter name that setValues uses to find duplicates.
	 */
	String getFilterName() {
		return name  ;
	}	

}
