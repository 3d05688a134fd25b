/*
 * Suppression filter action for alerts and events: runAction returns null to drop an item when
 * suppressAll is set, or when the item arrives within suppressInt seconds of the last item it let
 * through, and otherwise returns the same item. The interval is stored as text that may hold
 * tokens, and parseStr fills it from the item's properties on every call before it is parsed as an
 * integer. Both runAction overloads share the last and old timestamps, so alerts and events passed
 * to one instance count against the same window. Settings travel through
 * getProperties/setProperties and encodeObj/decodeObj, which handle name, suppressAll and the
 * interval in matching order. The class also holds token helpers ($ tokens, $Name(key) tokens,
 * device properties) and a custom-field lookup that subclasses such as FilterCommand call.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.me.opmanager.server.util.CustomFieldsDBUtil;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;
import com.adventnet.nms.util.NmsLogMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterAction extends BaseActionResultListener  implements ConfigurableObj, Serializable{

    /**
     * Key that setValues matches against other actions, and the first field written by encodeObj.
     */
    public String name="action";
    /**
     * Defaults to true, so a new instance drops every item until setProperties or decodeObj sets
     * it to false.
     */
    boolean suppressAll=true;
    /**
     * Overwritten on every runAction from supIntervalStr; a value of zero or less turns the
     * interval check off.
     */
    int suppressInt=0;
    /**
     * Raw interval text: a plain integer, or text starting with $, % or @ that is filled per item
     * at run time. setProperties forces it to "0" whenever suppressAll is true.
     */
    private String supIntervalStr;

    /**
     * Millisecond timestamps: last is the latest arrival seen while an interval was active, old is
     * when the last passed item arrived; last == 0 means no such arrival yet.
     */
    long  last=0;
    long  old=0;

    /**
     * Example with interval "30": the first alert at 1,000,000 ms passes and sets last and old; a
     * second at 1,010,000 is below 1,030,000 and returns null; a third at 1,031,000 passes and
     * moves old forward.
     */
    public Alert runAction (Alert al) {

        if (suppressAll) {
            return null;
        }

        try {
            // Tokens are filled from this alert's properties first, so the interval can differ
            // from one alert to the next.
            suppressInt=Integer.parseInt(parseStr(supIntervalStr,al));
        } catch (NumberFormatException nfe) {
            //Log
        	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception "+
        			"in Suppress Action in Alert Adminstration")+nfe.getMessage());
            // A non-numeric interval disables suppression for this item only, because the string
            // is parsed again on the next call.
            suppressInt = 0;
        }

        if (suppressInt>0) {
            // Suppressed items return before old is updated, so the window always counts from the
            // last item let through, not from the last arrival.
            if (last>0) {
                last=new Date().getTime();

                if (last < (old+(suppressInt*1000))) {
                    return null;
                }

            } else {
                last= new Date().getTime();
                old = last;
            }
        }

        // Reached only when the item passes; with suppressInt at zero last is left as it was, so
        // old takes its previous value.
        old=last;

        return al;
    }

    /**
     * Same window logic as the alert overload; parseStr with isSNMP true runs trap substitution on
     * the event's SNMP PDU before the $ tokens.
     */
    public Event runAction (Event ev) {
        if (CommonUtilCarrier.getInstance().getDEBUG()) {
            System.err.println(CommonUtilCarrier.getInstance().GetString("Run Filter Action:")+name+" Event: "+ev.toLogString());
        }

        if (suppressAll) {
            return null;
        }

        try {
            suppressInt=Integer.parseInt(parseStr(supIntervalStr,ev,true));
        } catch (NumberFormatException nfe) {
            //Log
        	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception "+
        			"in Suppress Action in Event Filter")+nfe.getMessage());
            suppressInt = 0;

        }

        if (suppressInt>0) {
            if (last>0) {
                last=new Date().getTime();

                if (last < (old+(suppressInt*1000)))
                    return null;

            } else {
                last= new Date().getTime();
                old = last;
            }
        }

        old=last;

        return ev;
    }

    /**
     * Status fields copied into the result object by getFilterActionResult.
     */
    protected FilterActionResult far=null;
    protected int result=FilterAction.SUCCESS;
    protected int errMsg=2;
    protected String usrErrMsg=null;
    protected Exception exp=null;

    /**
     * Builds a new FilterActionResult on each call and keeps it in far, replacing the previous
     * one.
     */
    public FilterActionResult getFilterActionResult(){
        far=new FilterActionResult();
        far.setActionName(name);
        far.setActionResult(result);
        far.setErrorMessage(errMsg);
        far.setUserErrorMessage(usrErrMsg);
        far.setException(exp);
        return far;
    }

    public Vector actionList=null;
    /**
     * Removes entries in actionList whose name equals this action's name, then appends this
     * instance; does nothing when actionList is null.
     */
    public void setValues(){
        if(actionList!=null){
            for(int x=0;x<actionList.size();x++){
                FilterAction fa=(FilterAction)actionList.elementAt(x);
                if(name.equals(fa.name)){
                    actionList.removeElementAt(x);
                }
            }
            actionList.addElement(this);
        }
    }

    /**
     * The interval is written under the key "suppressInt" as its raw text, and left out when it is
     * null.
     */
    public  Properties getProperties() {
        Properties props = new Properties();

        if (name != null) {
            props.put("name", name);
        }



        putBooleanProp(props, "suppressAll", suppressAll);

        if (supIntervalStr != null) {
            props.put("suppressInt", supIntervalStr);
        }

        return props;
    }

    /**
     * Keys other than name, suppressAll and suppressInt are ignored.
     */
    public  void setProperties(Properties props) {
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String data = (String) props.get(key);

            if (key.equals("name")) {
                name = (String) data;
            } else  if (key.equals("suppressAll")) {
                suppressAll = getBooleanProp(data);
            } else if (key.equals("suppressInt")) {
                try {
                    // Values starting with $, % or @ are kept unparsed for run-time filling; any
                    // other value must parse as an integer, and the parsed number is discarded
                    // because only the text is stored.
                    data = data.trim();
                    char c = data.charAt(0);
                    if ((c != '$') && (c != '%') && (c != '@')) {
                        int i1 = Integer.parseInt(data);
                    }
                    supIntervalStr = data;
                } catch (NumberFormatException e1) {
                    System.err.println("Exception in FilterAction.setProperties().  Invalid integer value for Supress Interval. " + e1);
                    supIntervalStr = "0";
                } catch (java.lang.NullPointerException e2) {
                    // A null value ends up as "0".
                    supIntervalStr = "0";
                }
            }
        }

	// Checked after the loop so the result does not depend on the order in which keys are
	// enumerated.
	if (suppressAll) {
	    supIntervalStr = "0";
	}
    }

    /**
     * Writes name, suppressAll and the interval with DataOutputStream; decodeObj must read them in
     * this same order. Returns null if writing fails.
     */
    public byte  [ ] encodeObj() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] buf= null;
        try {      

	    // A null interval is stored as "0" here as well as written, so the instance itself
	    // changes.
	    if (supIntervalStr == null) {
		supIntervalStr = "0";

	    }

            dos.writeUTF(name);
            dos.writeBoolean(suppressAll);
            dos.writeUTF(supIntervalStr);

            dos.flush();
            buf = baos.toByteArray();

        } catch(IOException ioe) {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+ioe);
        } finally {
            try {
                baos.reset();
                baos.close();
                dos.close();
            } catch (IOException ioe) {
                // There is nothing we can do at this point, But Let's Log it
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
            }
        }

        return buf;
    }


    /**
     * Reads the three fields in the order encodeObj writes them; a shorter buffer throws an
     * IOException from the reads.
     */
    public  void  decodeObj(byte [ ]buffer) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream  dis = new DataInputStream(bais);

        name      = dis.readUTF();
        suppressAll = dis.readBoolean();
        supIntervalStr = dis.readUTF();
    }

    /**
     * With isSNMP true, % references are filled from the event's SNMP PDU first, then the $ tokens
     * from the event properties.
     */
    protected String parseStr(String msg, Event evt, boolean isSNMP) {
        if (isSNMP) {
            msg = Parsers.parseTrapDefn(msg,evt.getSnmpPDU(),"%");
        }

        return replaceTheDollarTokens(msg, evt.getProperties());
    }

    public String parseStr(String msg, Event evt) {
        return replaceTheDollarTokens(msg, evt.getProperties());
    }

    public String parseStr(String msg, Alert al) {
        return replaceTheDollarTokens(msg, al.getProperties());
    }

    /**
     * Fills six fixed tokens from the properties; a property that is absent makes its token
     * vanish.
     */
    private String replaceTheDollarTokens(String msg, Properties p) {
        String tmp = new String(msg);

        String newmsg    = p.getProperty("message");
        // Values are quoted so any $ or backslash they hold is inserted literally by
        // Matcher.replaceAll instead of being read as a group reference.
        newmsg           = escapeDollarSymbol(newmsg);
        String dispname  = escapeDollarSymbol(p.getProperty("displayName"));
        String category  = escapeDollarSymbol(p.getProperty("category"));
        String severity  = escapeDollarSymbol(p.getProperty("stringseverity"));
        String strModTime = escapeDollarSymbol(p.getProperty("strModTime"));
        String sourceName = escapeDollarSymbol(p.getProperty("source"));

        tmp     = findAndReplaceAll(tmp, "\\$message", newmsg);
        tmp     = findAndReplaceAll(tmp, "\\$displayName", dispname);
        tmp     = findAndReplaceAll(tmp, "\\$category", category);
        tmp     = findAndReplaceAll(tmp, "\\$stringseverity", severity);
        tmp     = findAndReplaceAll(tmp, "\\$strModTime", strModTime);
        tmp     = findAndReplaceAll(tmp, "\\$source", sourceName);
        return  tmp;
    }

    /**
     * Null becomes empty text, which is why missing properties turn their tokens into nothing.
     */
    private String escapeDollarSymbol(String str) {
        if (str == null) {
            return "";
        }
        return Matcher.quoteReplacement(str);
    }

    /**
     * findStr is a regular expression, which is why callers pass the tokens as "\\$name".
     */
    private String findAndReplaceAll( String str, String findStr, String replaceStr ) {
        Pattern p = Pattern.compile(findStr);
        Matcher m = p.matcher(str);
        return m.replaceAll(replaceStr);
    }

    private String replaceAllDollarTokens(String msg, Properties props) {
        String tmp = new String(msg);

        while (tmp.indexOf("$") >=0) {
            tmp = replaceOneDollarToken(tmp, props);
        }

        return tmp;
    }

    public static  void putBooleanProp(Properties p, String key, boolean value) {
        if (value) {
            p.put(key, "true");
        } else {
            p.put(key, "false");
        }
    }

    /**
     * Only the exact lowercase text "true" yields true; null, "TRUE" or "yes" all yield false.
     */
    public static  boolean getBooleanProp(String value) {
        if ((value != null) && (value.equals("true"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The token runs from the first $ to the next $ or the end. An exact property match replaces
     * it whole; otherwise the first property name, in enumeration order, that prefixes the token
     * is used and the rest is kept. Example: "$host is down" with host=r1 gives "r1 is down"; with
     * no match, "$xyz done" becomes "" because the whole token is dropped.
     */
    private String replaceOneDollarToken(String str, Properties props) {
        if (str == null) {
            return str;
        }

        int firstDollar = str.indexOf("$");
        int strLen = str.length();

        if (firstDollar < 0) { // no more dollar signs
            return str;
        }
        // A lone $ at the end is removed.
        if (firstDollar >= (strLen -1)) { // dollar sign at the end of string
            return str.substring(0, firstDollar);
        }

        int nextDollar = str.indexOf("$", firstDollar+1);
        // A search from firstDollar+1 returns either -1 or a positive index, so this test only
        // catches "not found", and the token then runs to the end.
        if (nextDollar <= 0) { // no more dollar signs
            nextDollar = strLen;
        }

        String start = str.substring(0, firstDollar);
        String token = str.substring(firstDollar + 1, nextDollar);
        String end = str.substring(nextDollar, strLen);

        String value = props.getProperty(token);

        if (value == null) {  // token not found in props
            value = "";

            for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
                String prop = (String)e.nextElement();
                if (token.startsWith(prop)) {
                    value = props.getProperty(prop);
                    end = str.substring(firstDollar+1+prop.length(), strLen);
                    break;
                }
            }
        }

        return start + value + end;
    }

    /**
     * Literal, non-regex replace of every occurrence scanned left to right. Example:
     * replaceTok("a$xb$x", "$x", "1") gives "a1b1"; a null pattern returns null and a null
     * replacement deletes the matches.
     */
    String replaceTok(String inString,String pattern,String newPattern){
        int index=-1;
        String next ="";
        String first="";
        if(pattern==null)
            return null;
        if(newPattern==null)
            newPattern = "";

        index = inString.indexOf(pattern);
        while(index!=-1){
            first=first+inString.substring(0,index)+newPattern;
            next=inString.substring(index+pattern.length());
            index=-1;
            inString = next;
            next="";
            index = inString.indexOf(pattern);
        }

        first= (first+inString);
        return first;
    }


    /**
     * Method for replacing the CustomField Token for the interface.
     *
     * @param msg String
     * @param customFieldValueProps Properties
     * @return String
     */
    public String replaceCustomFieldTokens(String msg, Properties customFieldValueProps,String customFieldName){
    	String value=null;
    	int startTagIndex=-1;
    	
    	// Null or blank input returns empty text.
    	if(msg==null || msg.trim().equals("")){
    		msg = "";
    	}else{
    		NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens message before processing is>>"+msg+" Props are>>"+customFieldValueProps,4);

    		// Each pass replaces the first $Name(key) in the current text, so the loop continues
    		// until no such token is left. Example: "$CustomField(Owner) here" with Owner=ops
    		// gives "ops here"; an unknown key removes the token.
    		while((startTagIndex=msg.indexOf("$"+customFieldName+"("))>=0){
    			StringBuffer tmpSb = new StringBuffer(msg);
    			startTagIndex = msg.indexOf("$"+customFieldName+"(");
    			int firstSeperatorIndex = msg.indexOf("(",startTagIndex+1);
    			int secondSeperatorIndex = msg.indexOf(")",firstSeperatorIndex+1);
    			// An unclosed token stops processing and returns the text with the tokens replaced
    			// so far.
    			if(firstSeperatorIndex<0 || secondSeperatorIndex<0){
    				return msg;
    			}
    			String keyName = msg.substring(firstSeperatorIndex+1,secondSeperatorIndex);
    			value = new String();
    			if(keyName.trim()!=null && keyName.trim()!=" "){
    				value = customFieldValueProps.getProperty(keyName);
    				if(value!=null){
    					// The replacement covers from the $ through the closing parenthesis.
    					tmpSb.replace(startTagIndex,secondSeperatorIndex+1,value);
    				}else{
    					tmpSb.replace(startTagIndex,secondSeperatorIndex+1,"");
    				}
    			}
    			msg = tmpSb.toString();
    		}
    		NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>"+msg,4);
    	}
        return msg;
    }

    /**
     * Reads properties from the managed object; for each $Name(key) found, every occurrence of
     * that key's token is replaced with the property value or, when the property is absent,
     * removed. Example: "$DeviceField(ipAddress)" gives the object's ipAddress property.
     */
    public String replaceDeviceFieldTokens(String msg, ManagedObject mo,String customFieldName){
    	Properties props = mo.getProperties();
    	// Group 1 captures the key between the parentheses; the key may not contain "(".
    	Pattern p = Pattern.compile("[$]"+customFieldName+"\\((.[^(]*)\\)");
    	Matcher m = p.matcher(msg);
    	while(m.find()){
    		String keyName = m.group(1);
    		// The key text is placed into the pattern as it stands, so all copies of the same
    		// token are replaced in one pass.
    		Pattern keyPattern = Pattern.compile("[$]"+customFieldName+"\\("+keyName+"\\)");
    		Matcher keyMatcher = keyPattern.matcher(msg);
    		String value = props.getProperty(keyName);
    		msg = keyMatcher.replaceAll(value == null ? "" : Matcher.quoteReplacement(value));
    	}
        return msg;
    }
    
    /**
     * Builds a FIELDNAME-to-value map for one object: in each row from CustomFieldsDBUtil,
     * ALIASNAME names the column that holds the value, and rows without that value map to empty
     * text. FilterCommand passes type 1 for devices and 2 for interfaces.
     */
    public Properties customFieldReplacement(String name, Integer type, String tabelName){
    	Properties nextProps=null;
    	Hashtable cfProps = new Hashtable();
    	Properties customFieldValueProps = new Properties();
    	String aliasNamePropId=null;
    	try{
    		cfProps= CustomFieldsDBUtil.getInstance().getCFsForThisDevice(name, type, tabelName);
    		System.out.println("Inside the SendEmail customFieldValues p "  + cfProps);
    	}catch(Exception exe){
    		// If the lookup fails, cfProps stays the empty Hashtable, so an empty Properties is
    		// returned.
    		exe.printStackTrace();
    	}
    	
    	if(cfProps!=null){
    		for (Enumeration e = cfProps.elements(); e.hasMoreElements();) {
    			nextProps = (Properties) ((Properties) e.nextElement()).clone();
    			NmsLogMgr.NOTIFICATION.log("NextProps "+nextProps,4);
    			aliasNamePropId = nextProps.getProperty("ALIASNAME");
    			if(nextProps.get(aliasNamePropId)!=null){
    				customFieldValueProps.setProperty(nextProps.getProperty("FIELDNAME"),nextProps.getProperty(aliasNamePropId));
    			}else{
    				customFieldValueProps.setProperty(nextProps.getProperty("FIELDNAME"),"");
    			}
    		}
    		NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction customFieldValueProps for the device "+name+" are>>"+customFieldValueProps,4);
    	}
    	return customFieldValueProps;
    }

}
