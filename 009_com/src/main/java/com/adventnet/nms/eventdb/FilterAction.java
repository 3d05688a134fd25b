package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.ConfigurableObj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
   FilterAction Object. Filter Action (Suppress action, Run action) denotes 
   the action tobe taken when the (Filter) criteria are met. Filter actions are part of the 
   Filter Object. When a criteria is satisfied, the associated FilterActions should be taken 
   place based on their associated properties.
   This can be associated with Event or Alert.
*/
public class FilterAction implements ConfigurableObj, Serializable {

	/** Name of the FilterAction. */
	public String name="action";

	/** Suppress action?. */
	boolean suppressAll = true;

	/** Suppress interval. */
	int suppressInt = 0;
	
 /** Suppress interval. */
   private  String supIntervalStr;

	/** Time of the latest passed object. */
	long last=0;

	/** Time of the previous passed object. */
	long old=0;

	/** Run the filter action on the corr alert object. */
	public Alert runAction(Alert alt) {
		if (suppressAll) {
			return null;
		}
		
		try{
                String temp = parseStr(supIntervalStr,alt);   
			suppressInt = Integer.parseInt(temp);
		}catch(NumberFormatException nfe){
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Suppress Action in Alert Adminstration")+ nfe.getMessage());
			suppressInt = 0;
		}
		
		if (suppressInt > 0) {
			if (last > 0) {
				last = (new Date()).getTime();
				if (last < (suppressInt*1000+old)) {
					return null;
				}
			}
			else {
				last = (new Date()).getTime();
				old=last;
			}
		}
		
		old = last;
		return alt;
	}

	/** Run the filter action on corr event object. */
	public Event runAction(Event evt) {
		
		if (CommonUtilCarrier.getInstance().getDEBUG()) {
			System.err.println(CommonUtilCarrier.getInstance().GetString("Run Filter Action:")+name+" Event: "+evt.toLogString());
		}
		
		if (suppressAll) {
			return null;
		}

		try{
			String temp = parseStr(supIntervalStr,evt,true);   
			suppressInt = Integer.parseInt(temp);
		}catch(NumberFormatException nfe){
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Suppress Action in Event Filter")+ nfe.getMessage());
			suppressInt = 0;		
		}
		
		if (suppressInt > 0) {
			
			if (last > 0) {
				last = (new Date()).getTime();
				if (last < (suppressInt*1000+old)) {
					return null;
				}
			}
			else {
				last = (new Date()).getTime();
				old=last;
			}
		}
		old = last;
		return evt;
	}

	/** List of actions. */
	public Vector actionList=null;

	/** Replace any action of the same name in the action list with this one. */
	public void setValues() {
		if (actionList != null) {
			for (int i=0; i<actionList.size(); i++) {
				if (name.equals( ((FilterAction) actionList.elementAt(i)).name )) {
					actionList.removeElementAt(i);
				}
			}
			actionList.addElement(this);
		}
	}

	/** Get the properties as Strings Stringified. */
	public Properties getProperties() {
		Properties p = new Properties();
		if (name != null ) {
			p.put("name",name);
		}
		putBooleanProp(p,"suppressAll",suppressAll);
		if( supIntervalStr != null){
		p.put("suppressInt",supIntervalStr);
		}
		return p;
	}

	/** Set the parameters of the FilterAction Objects. */
	public void setProperties(Properties p) {
		Enumeration e = p.propertyNames();
		while (e.hasMoreElements()) {
			String nam = (String) e.nextElement();
			String val = (String) p.get(nam);
			if ( nam.equals("name") ) {
				name=val;
			}
			else if ( nam.equals("suppressAll") ) {
				suppressAll=getBooleanProp(val);
			}
			else if ( nam.equals("suppressInt") ) {
				try {
                    val = val.trim();
                    char firstChar = val.charAt(0);
                    // Values starting with $, % or @ are resolved later
                    if( (firstChar != '$') && (firstChar != '%') && (firstChar != '@') ) {
                            Integer.parseInt(val);
                    } 
                    supIntervalStr = val;
                }
                    catch(NumberFormatException nume) {
                            System.err.println("Exception in FilterAction.setProperties().  Invalid integer value for Supress Interval. "+nume);
                            supIntervalStr = "0";
                    }
                    catch(NullPointerException nullpe) {
                        supIntervalStr = "0";
                    }
                }
		}
                if (suppressAll) {
                       supIntervalStr = "0";
                }
	}

	public byte[] encodeObj() {
		ByteArrayOutputStream baO = new ByteArrayOutputStream(100);
		DataOutputStream dO = new DataOutputStream(baO);
		byte[] tempArray=null;
		try {
                        if(supIntervalStr == null) {
                          supIntervalStr  = "0";
                        }
			dO.writeUTF(name);
			dO.writeBoolean(suppressAll);
                        dO.writeUTF(supIntervalStr);
			dO.flush();
			tempArray = baO.toByteArray();
		}
		catch(IOException e) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+e);
		}
		finally {
			try {
				baO.reset();
				baO.close();
				dO.close();
			}
			catch(IOException ioe) {
	                        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			}
		}
		return tempArray;
	}

	public void decodeObj(byte[] bytes) throws IOException{
		DataInputStream dI = new DataInputStream(new ByteArrayInputStream(bytes));
		name = dI.readUTF();
		suppressAll = dI.readBoolean();
		supIntervalStr = dI.readUTF();
        
	}

        /**
	If trapFlag is set, the "%" symbols in STR are first resolved against the Event's SNMP PDU.
	Then $<propertyName> will get substituted with the value of that property of the Event.
	*/
        protected String parseStr(String str, Event evt, boolean trapFlag) {
          if(trapFlag) {
          str = Parsers.parseTrapDefn(str, evt.getSnmpPDU(),  "%");
          }
          return replaceTheDollarTokens(str,evt.getProperties());
        }

	/** Substitute $<propertyName> with the Event's property values. */
	public String parseStr(String s, Event evt) {
          return replaceTheDollarTokens(s,evt.getProperties());
        }

	/** Substitute $<propertyName> with the Alert's property values. */
	public String parseStr(String s, Alert alt) {
		return replaceTheDollarTokens(s,alt.getProperties());
	}

	/** To Replace the Dollar Tokens in the String provided. */
	private String replaceTheDollarTokens(String cmessage, Properties p) {
		
		if( cmessage == null ||  cmessage.trim().equals("") ) {
			return "";
		}

		String mess = new String(cmessage);
		
		if( mess.indexOf("$") < 0 ) {
			return mess;
		}
		
		if ( p == null) {
			return mess;
		}
		
		String s = "";
		String s1 = "";
		
		StringBuffer sb = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(mess," \t\n\r\f",true);
		
		while( tok.hasMoreTokens() ) {
			s = tok.nextToken();
			s1 = replaceAllDollarTokens(s,p);
			sb.append(s1);
		}
		return sb.toString();
	}


	/** Replace every dollar token in a single word. */
	private String replaceAllDollarTokens(String s, Properties p) {
		String scopy = new String(s);
		
		while( scopy.indexOf("$") >= 0 ) {
			scopy = replaceOneDollarToken(scopy,p);
		}
		
		return scopy;     
	}

	/** Store a boolean as "true" or "false". */
	public static void putBooleanProp(Properties p, String name, boolean b) {
		if (b) {
			p.put(name,"true");
		}
		else {
			p.put(name,"false");
		}
	}

	/** True only for the value "true". */
	public static boolean getBooleanProp(String value) {
		if ( value == null || !value.equals("true") ) {
			return false;
		}
		else {
			return true;
		}
	}

	/** Replace the first dollar token with its property value. */
	private String replaceOneDollarToken(String s, Properties p) {

		if( s==null ) {
			return s;
		}

		int doll1 = s.indexOf("$");
		int slength = s.length();

		if( doll1 < 0 ) {
			return s;
		}
		
		if( doll1 >= slength-1 ) {
			return s.substring(0,doll1);
		}

		int doll2 = s.indexOf("$", doll1+1);
		
		if( doll2 <= 0 ) {
			doll2 = slength;
		}

		String sprev = s.substring(0,doll1);
		String propname = s.substring(doll1+1,doll2);
		String safter = s.substring(doll2,slength);
		
		String propval = p.getProperty(propname);

		if( propval == null ) {

			propval = "";

			/* use the first property name the token starts with */
			
			Enumeration e = p.propertyNames();
			
			while(e.hasMoreElements()) {
				String nam = (String) e.nextElement();

				if( propname.startsWith(nam) ) {
					propval = p.getProperty(nam);
					doll2 = doll1 + nam.length();
					safter = s.substring(doll2+1,slength);
					break;
				}
			}
		}

		return sprev + propval + safter;

	}

	/** Replace every occurrence of tok in s with value. */
	String replaceTok(String s, String tok, String value) {
		String rs = "";
   		int i = -1; 
		if(tok == null)
			return null;
		if(value == null) 
			value = "";
		while ( (i = s.indexOf(tok)) != -1) { 
			rs = rs + s.substring(0,i) + value;
			s = s.substring(i+tok.length());
		} 
		return rs+s; 
	}

}
