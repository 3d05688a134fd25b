/*
 * Holds a configurable notification action that decides whether an alert or event passes, based on
 * a "suppress all" flag and an optional minimum interval between passes. The interval can be a
 * literal number or a token template that is resolved against the alert or event properties on
 * each run. The action's settings are read and written as Properties through setProperties and
 * getProperties, and as bytes through encodeObj and decodeObj. A set of token-replacement helpers
 * fills message templates with alarm, custom-field, device, interface and monitor values. Another
 * set of helpers records failures in the notification log for the action's profile.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.me.opmanager.server.api.APIDBUtil;
import com.adventnet.me.opmanager.server.util.CustomFieldsDBUtil;
import com.adventnet.me.opmanager.server.util.LogVariables;
import com.adventnet.me.opmanager.server.util.NotificationHandler;
import com.adventnet.me.opmanager.server.util.PersistLogs;
import com.adventnet.me.opmanager.urlmonitor.UrlObject;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configurable and serializable action whose runAction methods return the input to let it pass, or
 * null to suppress it; failures during a run are kept in the protected result fields for
 * getFilterActionResult.
 */
public class FilterAction extends  BaseActionResultListener implements ConfigurableObj, Serializable 
{
    /**
     * Action type; setValues uses it as the identity key, and it is the first value written by
     * encodeObj.
     */
    public  String name = "action";
    		  
    /**
     * Name for the profile.
     */
    public  String profileName = "profileName";

	/**
	 * Parsed with new Long in the addErrorLog methods, so it must hold a numeric string or the log
	 * entry is not written.
	 */
	public String profileID = "-1";
    /**
     * Set only after a notification log entry has been persisted by one of the addErrorLog
     * methods.
     */
    public boolean isErrorLogged = false;

    /**
     * The trigger type for the notification.
     */
    private String triggerType="";

    /**
     * Starts as true, so both runAction methods return null until setProperties reads
     * "suppressAll" as anything other than "true".
     */
    boolean suppressAll = true;
    /**
     * Interval in seconds, parsed again on every run; 0 or less means every alert or event passes.
     */
    int suppressInt = 0;
    private String supIntervalStr;
    /**
     * Time in milliseconds of the current run, kept across calls; 0 until the first run with a
     * positive interval.
     */
    long last = 0;
    /**
     * Time in milliseconds of the last run that passed; the suppression window is measured from
     * this value.
     */
    long old = 0;
    
    /**
     * Worked example with an interval of 60: a first alert at t=0 passes and sets old=0, a second
     * at t=30s gives last=30000 < 60000 and returns null without moving old, and a third at t=70s
     * passes and sets old=70000.
     */
    public Alert runAction(Alert alt) {
    	if (suppressAll) {
    		return null;
    	}
    	try {
    		// The interval string may hold $ tokens, and they are resolved from this alert's
    		// properties before parsing; a null string reaches parseInt unchanged and takes the
    		// catch branch.
    		String temp = parseStr(supIntervalStr, alt);
    		suppressInt = Integer.parseInt(temp);
    	} catch (NumberFormatException nfe) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Suppress Action in Alert Adminstration")+nfe.getMessage());
    		// On a bad number the interval becomes 0, so the alert still passes, but the failure
    		// is recorded for getFilterActionResult.
    		suppressInt = 0;
			result = FilterAction.FAILURE;
			errMsg = 3;
			usrErrMsg = "Invalid Integer value for the SuppressInt";
			exp=nfe;
    	}
       	if (suppressInt > 0) {
       		if (last > 0) {
       			last = (new Date()).getTime();
    			if (last < suppressInt*1000 +old) {
       				return null;
       			}
       		} else {
       			last = (new Date()).getTime();
       			old = last;
       		}
       	}
       	// Only reached when the alert passes, so old tracks the last passed run and suppressed
       	// runs never extend the window.
       	old = last;
    	return alt;
    }

    /**
     * Same suppression window as the Alert version, but the interval template is first expanded
     * with trap-definition "%" tokens from the event's SNMP PDU and then with $ tokens.
     */
    public Event runAction(Event evt) 
	{
		if (CommonUtilCarrier.getInstance().getDEBUG()) {
			System.err.println(CommonUtilCarrier.getInstance().GetString("Run Filter Action:")+name+" Event: "+evt.toLogString());
		}
    	if (suppressAll) {
    		return null;
    	}
    	try {
    		String temp = parseStr(supIntervalStr, evt, true);
    		suppressInt = Integer.parseInt(temp);
    	} catch (NumberFormatException nfe) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Suppress Action in Event Filter")+nfe.getMessage());
    		suppressInt = 0;
			result = FilterAction.FAILURE;
			errMsg = 3;
			usrErrMsg = "Invalid Integer value for the SuppressInt";
			exp=nfe;
    	}

       	if (suppressInt > 0) {
       		if (last > 0) {
       			last = (new Date()).getTime();
    			if (last < suppressInt*1000 +old) {
       				return null;
       			}
       		} else {
       			last = (new Date()).getTime();
       			old = last;
       		}
       	}
       	old = last;
    	return evt;
    }

	/*
	 * Additional attributes required for logging
	 */

	protected FilterActionResult far=null;
	/**
	 * Set to FAILURE only by a failed interval parse; a later successful run does not reset it or
	 * the error fields below.
	 */
	protected int result = FilterAction.SUCCESS;
	protected int errMsg = 2;
	protected String usrErrMsg = null;
	protected Exception exp =null;

    /**
     * Each call builds a new result from the current name and error fields, so it reflects the
     * most recent failure seen, not only the most recent run.
     */
    public FilterActionResult getFilterActionResult () {
		
		/*
		 * Build the action result, fill in the data 
		 * and return it to the FilterAction Object
		 */

		far = new FilterActionResult();
		far.setActionName(name);
		far.setActionResult(result);
		far.setErrorMessage(errMsg);
		far.setUserErrorMessage(usrErrMsg);
		far.setException(exp);

		/*
		 * Return the result to the FilterAction Object
		 * from which this action is triggered.
		 */
		return far;
	}
	/*
	 * End Additional methods 
	 */

	public Vector actionList = null;

	/**
	 * Replaces any entry in actionList that has the same name with this object, which is appended
	 * at the end; nothing happens when actionList is null.
	 */
	public void setValues() {
		if (actionList != null) {
			for (int i = 0; i < actionList.size(); i++) {
				if (name.equals(((FilterAction)actionList.elementAt(i)).name))
					actionList.removeElementAt(i);
			}
			actionList.addElement(this);
		}
	}
    /**
     * Set the trigger type for the notification
     * @param trigType The trigger type.
     */
    public void setTriggerType(String trigType)
    {
        triggerType = trigType;
    }

    /**
     * Returns the trigger type.
     * @return The trigger type.
     */
    public String getTriggerType()
    {
        return triggerType;
    }

    /**
     * All the properties that are of interest for this operator are returned
     * as a Properties Object
     * @return properties containing the value pairs of attributes
     */
    public Properties getProperties() {
	// Return the properties for this operator as a Properties Object
	    Properties p = new Properties();
	    // Maps the stored fields back to the key names that setProperties reads: profileName is
	    // written as "name" and name as "type".
	    p.put("name",profileName);
	    p.put("type", name);
	    putBooleanProp(p, "suppressAll", suppressAll);
	    if (supIntervalStr != null) {
	    	p.put("suppressInt", supIntervalStr);
	    }
	    return p;
    }

    /**
     * All the properties that are relevant to this object are set using this
     * method.
     * @parameter properties containing the value pairs of attributes
     */
    public void setProperties(Properties p) {
	// Set the properties for this operator as a Properties Object

    	Enumeration e = p.propertyNames();
		// Unknown keys are ignored, and keys are handled in the order the enumeration returns
		// them.
		while (e.hasMoreElements()) {
		    String nam = (String)e.nextElement();
		    String val = (String)p.get(nam);
	    
		    if (nam.equals("name")) 
				profileName = val;
		    else if (nam.equals("type"))
				name = val;
	    	else if (nam.equals("suppressAll")) {
	    		suppressAll = FilterAction.getBooleanProp(val);
	    	} else if (nam.equals("suppressInt")) {
	    		try {
	    			val=  val.trim();
	    			// A value starting with $, % or @ is kept as a template for runAction to
	    			// resolve later; any other value must parse as an integer now.
	    			char firstChar  =val.charAt(0);
	    			if(firstChar !='$' &&  firstChar !='%' && firstChar !='@'){
	    				Integer.parseInt(val);
	    			}    		    		
	    			supIntervalStr = val;
	    		}catch (NumberFormatException nume) {
	    			System.err.println("Exception in FilterAction.setProperties().  Invalid integer value for Supress Interval. "+nume);
	    		    // An unparsable number, a null value and an empty string (charAt(0) throws)
	    		    // all fall back to "0".
	    		    supIntervalStr = "0";
	    		} catch (NullPointerException nullpe) {
	    		    supIntervalStr = "0";
	    		} catch (StringIndexOutOfBoundsException sioobe) {
	    		    supIntervalStr = "0";
	    		}	
	    	} 
	}
	/*
	 * When everything is suppressed the interval is not used
	 */
	if (suppressAll) {
		supIntervalStr = "0";
	}
	return;
    }
    /**
     * Writes name, suppressAll and the interval string in that order; profileName, profileID and
     * the trigger type are not part of the bytes.
     */
    public byte[] encodeObj()
    {
	ByteArrayOutputStream byteOut = new ByteArrayOutputStream(100);
	DataOutputStream dataOut = new DataOutputStream(byteOut);

	byte[] tempArray = null;

	try{
	    // writeUTF cannot write null, so a missing interval is stored as "0"; this also changes
	    // the field itself.
	    if(supIntervalStr == null){
	    	supIntervalStr = "0";
	    }
	    dataOut.writeUTF(name);
	    dataOut.writeBoolean(suppressAll);
	    dataOut.writeUTF(supIntervalStr);
	
	    dataOut.flush();
	    tempArray = byteOut.toByteArray();
    
	}
	catch(IOException e){
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+e);
	}
	finally{
	    try{
		byteOut.reset();
		byteOut.close();
		dataOut.close();

	    }
	    catch(IOException ioe){
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
	    }
	}
	// Null when writing failed, because tempArray is only assigned after a successful flush.
	return tempArray;
    }

    /**
     * Reads the three values in the same order encodeObj writes them; a short or foreign array
     * makes readUTF or readBoolean throw IOException.
     */
    public void decodeObj(byte[] bytes)  throws IOException
    {
	DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bytes));

	name = dataIn.readUTF();
	suppressAll = dataIn.readBoolean();
	supIntervalStr = dataIn.readUTF();
    }

    protected String parseStr (String str, Event evt, boolean trapFlag) {
	if (trapFlag) {
	    str = Parsers.parseTrapDefn(str, evt.getSnmpPDU(), "%");
	}
	return replaceTheDollarTokens(str, evt.getProperties());
    }
    
    public String parseStr (String s, Event evt) {
	return replaceTheDollarTokens(s, evt.getProperties());
	}
    
    /**
     * Returns the string unchanged when it has no $, which also lets a null interval reach
     * Integer.parseInt as null.
     */
    public String parseStr (String s, Alert alt) {
		if(s == null || !s.contains("$")) {
			return s;
		}
    	return replaceTheDollarTokens(s, alt.getProperties());
    }
    
    /**
     * Each property key becomes a literal token "$key", except "id", which is matched as
     * "$alarmid", and "EVENTTYPE", which is matched as "$eventType"; for example, with
     * source=router1 the text "Down on $source" becomes "Down on router1".
     */
    private String replaceTheDollarTokens(String cmessage, Properties p) {
	String message = null;
	try {
	message = new String(cmessage);
	Iterator itr = p.keySet().iterator();
	while(itr.hasNext()){
		String key = (String)itr.next();
		String match = "";
		if(key.equals("id")){
			match = "$alarmid";
		}else if(key.equals("EVENTTYPE")) {
			match = "$eventType";
		}
		else{
			match = "$"+key;
		}
		
		if(message.contains(match)) {
			// Category and severity values are passed through NmsUtil.GetString before insertion,
			// so they appear as display text rather than raw keys.
			String val = (key.equals("category") || key.equals("stringseverity"))? NmsUtil.GetString(p.getProperty(key)) : p.getProperty(key);
			message = message.replace(match, val);
		}
	}
	// The last polled value is fetched only when the token is present, because it needs a
	// NotificationHandler lookup keyed by alarm code, event type, poll id, entity and source.
	if (message.indexOf("$lastPolledValue")!=-1) {
		String sLastPolledVal = NotificationHandler.getInstance().getLastPolledValue(p.getProperty("ALARMCODE"),p.getProperty("EVENTTYPE"),p.getProperty("pollid"),p.getProperty("entity"),p.getProperty("source"));
		// When no value is found, the localized label followed by ":" is removed before the token
		// is replaced with the empty string.
		if("".equals(sLastPolledVal)) {
			message = message.replaceAll(NmsUtil.GetString("webclient.admin.alarmescalation.lastPolledValue")+":","");
		}
		message = message.replaceAll("[$]lastPolledValue" , sLastPolledVal);
	}
	return message;
	} catch (Exception x) {
		// Any failure is logged and the caller gets the untouched input string.
		NmsLogMgr.NOTIFICATION.log("Exception occured when replaceTheDollarTokens for :: "+cmessage+" properties :: "+p+" cause :: "+x.toString(), 3);
	}
	return cmessage;
}
    /**
     * Puts a backslash before each $ so the text can be used as a replaceAll replacement without
     * being read as a group reference.
     */
    private String escapeDollarSymbol(String source){
    	if(source.indexOf("$") != -1)
    		source = source.replaceAll("\\$", "\\\\\\$");
    	return source;
    }
    /**
     * find is a regular expression, not literal text.
     */
    private String findAndReplaceAll(String source, String find, String replacement) {
        return Pattern.compile(find).matcher(source).replaceAll(replacement);
    }
    /**
     * Repeats single-token replacement until no $ remains, so it only ends if each substituted
     * value adds no new $.
     */
    private String replaceAllDollarTokens(String s, Properties p) {
	String copy = new String(s);
	while (copy.indexOf("$") >= 0) {
	    copy = replaceOneDollarToken (copy, p);
	}
	
	return copy;
    }

    public static void putBooleanProp(Properties p, String name, boolean b) {
	if (b) {
	    p.put(name, "true");
	} else {
	    p.put(name, "false");
	}
    }

    public static boolean getBooleanProp(String value) {
	if (value != null) {
	    if (value.equals("true")) {
		return true;
	    }
	}

	return false;
    }
    /**
     * Replaces the first $name token; the name runs to the next $ or to the end of the string, and
     * a trailing lone $ is dropped, so "cost$" becomes "cost".
     */
    private String replaceOneDollarToken (String s, Properties p) {
	
	if (s == null) {
	    return s;
	}
	int startDollar = s.indexOf("$");
	int strLength = s.length();

	if (startDollar < 0) {
	    return s;
	}
	if (startDollar >= strLength - 1) {
	    return s.substring(0, startDollar);
	}
	int endDollar = s.indexOf("$", startDollar + 1);
	if (endDollar <= 0) {
	    endDollar = strLength;
	}
	String prefix = s.substring(0, startDollar);
	String propname = s.substring(startDollar + 1, endDollar);
	String suffix = s.substring(endDollar, strLength);
	
	String propValue = p.getProperty(propname);
	// With no exact match, the first property whose name is a prefix of the token is used; for
	// "x$hostABC" with key "host", endDollar becomes 1+4=5, the suffix is "ABC" and the result is
	// "x"+host value+"ABC".
	if (propValue == null) {
	    // A token that matches no property at all is replaced by the empty string.
	    propValue = "";
	    Enumeration e = p.propertyNames();
	    while (e.hasMoreElements()) {
		String nam = (String)e.nextElement();
		if (propname.startsWith(nam)) {
		    propValue = p.getProperty(nam);
		    endDollar = startDollar+nam.length();
		    suffix = s.substring(endDollar + 1, strLength); 
		    break;
		}
	    }
	}
	return prefix + propValue + suffix;
    }

    /**
     * Replaces every literal occurrence of tok, scanning left to right, so
     * replaceTok("a-b-c","-","+") gives "a+b+c"; a null value counts as empty and a null tok
     * returns null.
     */
    String replaceTok(String s, String tok, String value) {
    	String rs="";
    	if(tok==null) {
    		return null;
    	}
    	if(value==null)
    		value="";
    	int i=-1;
    	while ((i = s.indexOf(tok))!=-1) {
    		rs = rs+s.substring(0, i)+value;
    		s = s.substring(i+tok.length());
    	}
    	rs = rs+s;
    	return (rs);
    }
    
    /*
     * This method is used to get the custom field value for the respective custom field
     */
    public String replaceCustomFieldTokens(String cmessage, Properties p, String reStr) {
    	// Replaces each "$"+reStr+"(field)" token with the field's value from p, or with "" when
    	// the field is absent; with reStr "CustomField", "Rack: $CustomField(rack)" and rack=R7
    	// gives "Rack: R7".
    	if(cmessage==null || cmessage.trim().equals(""))
    		return "";
    	NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens message before processing is>>"+cmessage+" Props are>>"+p,4);
    	StringBuffer sb;
    	int tokenIdx = 0, tokenStart, openIdx, closeIdx;
    	while ( (tokenIdx = cmessage.indexOf("$"+reStr+"("))>=0 ) {
    		sb = new StringBuffer(cmessage);
    		tokenStart = cmessage.indexOf("$"+reStr+"(");
    		openIdx=cmessage.indexOf("(",tokenStart+1);
    		closeIdx=cmessage.indexOf(")",openIdx+1);
    		// A token without a following "(" and ")" stops processing, and the message is
    		// returned with that token and any later ones left as they are.
    		if(openIdx<0||closeIdx<0)
    			return cmessage;
    		String fieldName = cmessage.substring(openIdx+1, closeIdx);
    		String fieldValue = new String();
    		if(fieldName.trim()!=null && fieldName.trim()!=" " ) {
    			fieldValue = p.getProperty(fieldName);
    			if(fieldValue != null)
    				sb.replace(tokenStart, closeIdx+1, fieldValue);
    			else		
    				sb.replace(tokenStart, closeIdx+1, "");
    		}
    		cmessage=sb.toString();
    	}
    	NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>"+cmessage,4);
    	return cmessage;
	}
    
    /*
     * This method is used to replace the device field tokens with the values of the managed object
     */
    public String replaceDeviceFieldTokens(String cmessage, ManagedObject obj, String fieldName) {
    	// URL monitors are returned unchanged, and no managed-object properties are read for them.
    	if ((Object) obj instanceof UrlObject) {    		
    		return cmessage;
    	}
    	Properties moProps = obj.getProperties();
    	Pattern testPattern = Pattern.compile("[$]"+fieldName+"\\((.[^(]*)\\)");    	
    	Matcher matcher=testPattern.matcher(cmessage);
		// The matcher walks the original text while cmessage is rebuilt, so each token in the
		// original is visited once; each lookup replaces all copies of that token.
		while (matcher.find())
 		{
			String devField = matcher.group(1); 
 			String value = moProps.getProperty(devField);
 			// Names the object does not have are left in the text, and quoteReplacement keeps any
 			// $ or \ in the value literal.
 			if (value != null) {
 				cmessage = Pattern.compile("[$]"+fieldName+"\\("+devField+"\\)").matcher(cmessage).replaceAll(Matcher.quoteReplacement(value));
 			}
 		}
        return cmessage;
	}
    
    /*
     * This method is used to get the probe name value for the respective cluster device
     */
    public String replaceDeviceFieldTokens(String message, String probeName, String fieldName) {
    	// Only the fixed token "$DeviceField(probeName)" is replaced, with the probe name inserted
    	// literally.
    	return message.replace("$DeviceField(probeName)", probeName);
	}
    /**
     * Builds FIELDNAME to value pairs for a device: each row names in ALIASNAME the column that
     * holds the value, and the pair gets "" when that column has no value.
     */
    public Properties customFieldReplacement(String deviceName, Integer objectType, String tableName) {
    	Map customFieldValues = new Hashtable();
    	Properties customFieldValueProps = new Properties();
		try {
			customFieldValues = CustomFieldsDBUtil.getInstance().getCFsForThisDevice(deviceName, objectType, tableName);
			System.out.println("Inside the SendEmail customFieldValues p "+customFieldValues);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		if(customFieldValues!=null) {
			Iterator it = customFieldValues.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				Properties nextProps = (Properties)e.getValue();
				NmsLogMgr.NOTIFICATION.log("NextProps "+nextProps,4);
				String aliasName = nextProps.getProperty("ALIASNAME");						
				if(nextProps.get(aliasName)!=null) {
					customFieldValueProps.setProperty(nextProps.getProperty("FIELDNAME"), nextProps.getProperty(aliasName));
				}
				else {
					customFieldValueProps.setProperty(nextProps.getProperty("FIELDNAME"), "");
				}
			}
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction customFieldValueProps for the device "+deviceName+ " are>>"+customFieldValueProps,4);			
		}
		return customFieldValueProps;
    }
    
    public Properties getIntfProperties(String deviceName, String alarmCode){
    	SnmpInterface intfObj = null;
    	TopoAPI topoAPI = null;
    	Properties intfProps = new Properties();
    	// The interface index is the text after the last "_" in the alarm code, so "IfUtil_12"
    	// yields "12".
    	String index = alarmCode.substring(alarmCode.lastIndexOf("_")+1);
    	try {
    		topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");					
    		Properties matchCriteria = new Properties();
    		matchCriteria.setProperty("parentNode", deviceName);
    		matchCriteria.setProperty("managed", "true");
    		matchCriteria.put("ifIndex", index);
    		
    		Vector v = topoAPI.getObjects("SnmpInterface",matchCriteria);
    		if (v != null && !v.isEmpty() ){
    			intfObj = (SnmpInterface)v.get(0);
    		}
    		// When no managed interface matches, intfObj is null and this call throws; the catch
    		// prints it and the empty Properties is returned.
    		intfProps = intfObj.getProperties();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return intfProps;
    }
    
    /**
     * Returns the token kind between $ and "(", so "Name $DeviceField(ipAddress)" gives
     * "DeviceField"; text without "(" gives "AlarmField".
     */
    public String getFieldType(String field){
    	int dIdx = field.indexOf("$");
		field = dIdx!=-1?field.substring(dIdx+1):field;
		int endIdx = field.indexOf("(");
		field = endIdx!=-1?field.substring(0,endIdx):"AlarmField";
		
		return field.trim();
    }
    
    /**
     * Returns the text inside the parentheses, dropping the last character as the closing one, so
     * "$DeviceField(ipAddress)" gives "ipAddress"; without "(" it returns the text after $.
     */
    public String getFieldName(String field){
    	int dIdx = field.indexOf("$");
        field = dIdx!=-1?field.substring(dIdx+1):field;
        int stIdx = field.indexOf("(");
        int fLen = field.length();
        field = stIdx!=-1?field.substring(stIdx+1,fLen-1):field;
        
        return field.trim();
    }
    
    /**
     * Returns the label before the first $, such as "Name " from "Name $DeviceField(x)", and null
     * when there is no $ or the string starts with $.
     */
    public String getDispString(String field){
    	int dIdx = field.indexOf("$");
    	return (dIdx!=-1 && dIdx!=0)?field.substring(0,dIdx):null;
    }
    
    public void addErrorLog(Alert alert, Exception ex){
    	try{
	    	String exMessage="";
			if(ex!=null && ex.getMessage()!=null){
				// The hint is added only when the exception has a message, and the cause is
				// appended only when one exists.
				exMessage = " "+NmsUtil.GetString("webclient.general.hint")+": " + ex.getMessage();
				exMessage = ex.getCause()!=null?exMessage+" , "+NmsUtil.GetString("webclient.general.cause")+": " + ex.getCause() : exMessage;
			}
			addErrorLog(alert, exMessage);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void addErrorLog(Alert alert, String exMessage)
    {
        try{                        
                // The entry names the action type and trigger type as localized text and a failure
                // severity, then appends the hint.
                String message = NmsUtil.GetString("webclient.admin.qcw.notif.type") +": " + NmsUtil.GetString(this.name) + "-" + NmsUtil.GetString(this.getTriggerType()) + " ," + NmsUtil.GetString("webclient.fault.alarm.severity") + ": "+NmsUtil.GetString("widget.status.failure") + exMessage;
                // The log entry is keyed by the alert's source, the numeric profile id and the
                // alert's entity; any exception, including a non-numeric profileID, is printed and
                // isErrorLogged stays unchanged.
                new PersistLogs().addNotificationLog(alert.getSource(), new Long(this.profileID), LogVariables.getInstance().error, message+" " + NmsUtil.GetString("webclient.api.ui.event.entity") +":" + alert.getEntity(), alert.getEntity());
                this.isErrorLogged = true;
        }
        catch(Exception ex){
                ex.printStackTrace();
        }
    }
    
    /**
     * Builds the same log entry as the Alert overload, but takes the source and entity directly
     * and adds the hint itself.
     */
    public void addErrorLog(String source, String entity, Exception ex)
    {
        try
        {                
                String message = NmsUtil.GetString("webclient.admin.qcw.notif.type") +": " + NmsUtil.GetString(this.name) + "-" + NmsUtil.GetString(this.getTriggerType()) + " ," + NmsUtil.GetString("webclient.fault.alarm.severity") + ": "+NmsUtil.GetString("widget.status.failure");
                if(ex!=null && ex.getMessage()!=null){
                    message += " "+NmsUtil.GetString("webclient.general.hint")+": " + ex.getMessage();
                    message = ex.getCause()!=null?message+" , "+NmsUtil.GetString("webclient.general.cause")+": " + ex.getCause() : message;
                }
                new PersistLogs().addNotificationLog(source, new Long(this.profileID), LogVariables.getInstance().error, message+" " + NmsUtil.GetString("webclient.api.ui.event.entity") +":" + entity, entity);
                this.isErrorLogged = true;
        }
        catch(Exception e){
                e.printStackTrace();
        }
    }
    /**
     * Replaces each $fieldName(key) token with the monitor property key of the alert's poll id,
     * using "" for unknown keys, unlike replaceDeviceFieldTokens, which leaves them.
     */
    public String replaceMonitorFields(String cmessage, Alert alt, String fieldName) {
    	try {
        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMonitorFields message before processing is>>"+cmessage+" Props are>>"+alt.getProperties(),4);
    	String pollID = alt.getProperties().getProperty("pollid");
        Map<String, Properties> pollMap= APIDBUtil.getInstance().getGraphandPolleddataDetailsForPollID(pollID);
        Properties monitorProperties = new Properties();
        // A poll id without details leaves monitorProperties empty, so every token is replaced by
        // "".
        if(pollMap.containsKey(pollID)) {
        	monitorProperties = pollMap.get(pollID);
        }
        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMonitorFields monitorProperties of pollID >>"+pollID+" -->" +monitorProperties,4);
        Pattern testPattern = Pattern.compile("[$]"+fieldName+"\\((.[^(]*)\\)");
        String polldata = monitorProperties.getProperty("graphTypeName","");
        // For multiple-instance graphs whose entity has "_" after its first character, the alert's
        // instance is copied in so that an instance token resolves.
        if("multiple".equals(polldata) && alt.getProperties().getProperty("entity","").indexOf("_")>0){
        	monitorProperties.setProperty("instance",alt.getProperties().getProperty("instance",""));
        }
    	Matcher matcher=testPattern.matcher(cmessage);
		while (matcher.find())
 		{
			String monitorField = matcher.group(1); 
			cmessage = Pattern.compile("[$]"+fieldName+"\\("+monitorField+"\\)").matcher(cmessage).replaceAll(Matcher.quoteReplacement(monitorProperties.getProperty(monitorField,"")));
 		}
    	NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMonitorFields FINAL message after processing is>>"+cmessage,4);
    	}
    	catch(Exception e){
    		// On failure, the message is returned with whatever replacements were done before the
    		// exception.
    		e.printStackTrace();
    		}
        return cmessage;
	}
    }
