/*
 * Turns an event or alert into SMS text plus a list of phone numbers, then hands each message
 * either to a database outbox table or to an HTTP servlet. runAction builds the text with
 * parseStr; for alerts it also replaces custom-field, interface-field and device-field tokens. It
 * then splits the comma-separated number list and calls sendsmsNotify once per number.
 * sendsmsNotify uses the HTTP path when the isConsole system property is "true" and otherwise
 * inserts rows into SMS_OUT through a pooled prepared statement. encodeObj/decodeObj and
 * getProperties/setProperties carry the same three values: name, message and toNumber.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.me.opmanager.server.util.ConcurrentHttpClient;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class SendSMS extends FilterAction
{
	/**
	 * Template text whose tokens are resolved against each event or alert at send time.
	 */
	private String message = "";

	/**
	 * Comma-separated recipients; for alerts this string is itself passed through parseStr, so it
	 * may contain tokens.
	 */
	private String toNumber = "";

	private TopoAPI topoAPI = null;
	/**
	 * Filled on first successful lookup by getAPMUrl; stays null when no row is found, so later
	 * calls query again.
	 */
	private String apmUrl = null;

	private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

	/**
	 * Read once at class load to decide whether long outbox messages are split.
	 */
	private static final String CONFIG_FILE = NmsUtil.AIM_ROOT + File.separator + "conf" + File.separator + "SMSServer.conf";
	
	// Whether long messages are split into two SMS
	private static boolean smsSplitStr = OpmCommonUtil.getSMSSplitString(SendSMS.CONFIG_FILE);
	
	Vector varbinds = new Vector();
	
	/**
	 * The eight placeholders match, in order, the eight parameters set in sendsmsNotify.
	 */
	private static String sqlStringForInsertQuerySMS = new String("insert into SMS_OUT (" + "recipient," + "text," + "dispatch_date," + "status_report," + "flash_sms," + "src_port," + "dst_port," + "validity_period" +") values(?,?,?,?,?,?,?,?);");
	/**
	 * Registered once at class load; sendsmsNotify fetches the statement by this ID and returns it
	 * when done.
	 */
	private static int prepareStmtForSendsmsNotifyID = NmsUtil.relapi.getPreparedStatementID(sqlStringForInsertQuerySMS);
	
	@Override
	public  Event runAction(Event obj)
	{
		try {	
			String phoneNo = this.toNumber;
			String msgContent = parseStr(message,obj,true);

			// StringTokenizer skips empty tokens, so "a,,b" sends two messages and an empty list
			// sends none; surrounding spaces are kept.
			StringTokenizer strTokenizer = new StringTokenizer(phoneNo,",");
			while(strTokenizer.hasMoreTokens()){
				String number = strTokenizer.nextToken();
				sendsmsNotify(number,msgContent);
			}
		} catch(Exception e){		
			notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:") + e,1);
			e.printStackTrace();
		}
		// The event is returned unchanged whether or not sending failed.
		return obj;
	}
	
	public boolean sendsmsNotify(String toNumber, String msgContent)
	{
		// Console mode goes straight to the HTTP servlet, so the truncation and splitting below
		// are not applied there.
		if(System.getProperty("isConsole") != null && System.getProperty("isConsole").equals("true")){
			return IT360modemSMSnotify(toNumber, msgContent);
		}
		
		// Fixed column values, parsed back to ints when the statement parameters are bound.
		Properties props = new Properties();
		props.put("msg_flash", "0");
		props.put("msg_status_report", "0");
		props.put("src_port", "-1");
		props.put("dst_port", "-1");
		props.put("msg_validity", "-1");
				
		ArrayList arrayList = new ArrayList();
		int sizeStr = msgContent.length();			
		// Text is capped at 255 characters before any split.
		if(sizeStr > 255){			
			msgContent = msgContent.substring(0, 255);
			sizeStr = 255;
		}
		
		// Splits only above 135 characters with the flag set: 200 characters give rows of 125 and
		// 75, 255 give 125 and 130; 135 or fewer stay one row.
		if(sizeStr > 135 && SendSMS.smsSplitStr) {			
			int firstStr = 125;
						
			arrayList.add(msgContent.substring(0, firstStr));
			arrayList.add(msgContent.substring(firstStr, sizeStr));
		} else {
			arrayList.add(msgContent);		
		}

		// One statement serves every part and is returned to the pool in finally, even on failure.
		PreparedStatementWrapper psWrapper = NmsUtil.relapi.fetchPreparedStatement(prepareStmtForSendsmsNotifyID);
		try {
			for(int eachLine = 0;eachLine < arrayList.size(); eachLine++){
				PreparedStatement ps = psWrapper.getPreparedStatement();
				ps.setString(1,toNumber);
				ps.setString(2,(String)arrayList.get(eachLine));
				// dispatch_date is bound as SQL NULL typed as BIGINT.
				ps.setObject(3,null,java.sql.Types.BIGINT);
				ps.setInt(4,Integer.parseInt(props.getProperty("msg_flash")));
				ps.setInt(5,Integer.parseInt(props.getProperty("msg_status_report")));
				ps.setInt(6,Integer.parseInt(props.getProperty("src_port")));
				ps.setInt(7,Integer.parseInt(props.getProperty("dst_port")));
				ps.setInt(8,Integer.parseInt(props.getProperty("msg_validity")));
				NmsUtil.relapi.executeUpdate(ps);	
			}
		} catch (Exception e) {
			// A failure on the second part returns false, but the first part's row is already
			// inserted.
			e.printStackTrace();
			return false;
		} finally {
			NmsUtil.relapi.returnPreparedStatement(psWrapper);
		}

		return true;
	}
	
	@Override
	public byte[] encodeObj()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
		DataOutputStream dos = new DataOutputStream(baos);

		byte[] encodedBytes = null;

		try {
			// Write order must match decodeObj; a string too long for writeUTF raises an
			// IOException, so null is returned.
			dos.writeUTF(name);
			dos.writeUTF(message);
			dos.writeUTF(toNumber);		

			dos.flush();
			encodedBytes = baos.toByteArray();
		} catch (IOException ioe){
			notificationLogs.log(NmsUtil.GetString("Error encoding Parsers:")+ioe,1);
		} finally {	
			try	{
				// toByteArray already copied the bytes, so resetting the buffer does not affect
				// the result.
				baos.reset();
				baos.close();
				dos.close();
			} catch(IOException ioe1) {
				notificationLogs.log(NmsUtil.GetString("Error in resetting IO Streams:")+ioe1,1);
			}	
		}

		return encodedBytes;
	}

	@Override
	public void decodeObj(byte[] buf) throws IOException
	{
		// Reads the three strings in the order encodeObj wrote them; a short buffer raises
		// EOFException to the caller.
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bais);
		name = dis.readUTF();
		message = dis.readUTF();
		toNumber = dis.readUTF();	
	}
 	
	@Override
	public Properties getProperties()
	{
		Properties p = new Properties();
		p.put("name",name);
		p.put("message",message);
		p.put("toNumber",toNumber);		
		return p;
	}
	
	@Override
	public void setProperties(Properties p)
	{
		// Keys other than name, message and toNumber are ignored.
		Enumeration keys = p.propertyNames();

		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			String val = (String)p.get(key);
			try {
				if(key.equals("name"))
					name = (String)val;
				else if(key.equals("message"))
					message = val;
				else if(key.equals("toNumber"))
					toNumber = val;			
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public Alert runAction(Alert alert)
	{	
		try {	
			String s=new String();
			Properties   alertProps = alert.getProperties();
			NmsLogMgr.NOTIFICATION.log("alertProps "+alertProps,4);
			String alarmCode = (String) alertProps.get("ALARMCODE");
			String entityName = alertProps.getProperty("source");

			NmsLogMgr.NOTIFICATION.log("alertProps "+alertProps,4);
			topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			String phoneNo;
			Vector intfMOs = new Vector();
			// A missing ALARMCODE is treated as empty so the comparisons below cannot hit null.
			if(alarmCode == null){
				alarmCode = "";
			}
			// Test alerts send the raw template with no token replacement.
			if(alarmCode.equalsIgnoreCase("testCode")){
				s = this.message;
			}else {		
				Properties parsedProps = null;
				// Device custom fields are looked up by the alert's source with type 1.
				parsedProps = customFieldReplacement(entityName,new Integer(1),"CustomFieldsForDevices");
				NmsLogMgr.NOTIFICATION.log("cfProps "+parsedProps,4);
				// Custom-field tokens are replaced before parseStr, and only when the template has
				// them and the lookup returned values.
				if((this.message.indexOf("$CustomField(")>=0) && (parsedProps != null)) {
					NmsLogMgr.NOTIFICATION.log("Inside SendSMS-runAction CF is there in mail-content",4);
					s = replaceCustomFieldTokens(this.message,parsedProps,"CustomField");
					s = parseStr(s,alert);
				} else {
					s = parseStr(this.message,alert);
				}
				NmsLogMgr.NOTIFICATION.log("s = "+s,4);
				if(alarmCode == null){
						alarmCode = "";
				}
				NmsLogMgr.NOTIFICATION.log("Alarmcode = "+alarmCode,4);
				// Interface alarms carry the ifIndex after the last underscore, e.g. "IF_12"
				// yields "12"; with no underscore the whole code is used.
				if(alarmCode.startsWith("IF-") || alarmCode.startsWith("IF_"))
				{
					int last_index=0;
					last_index=alarmCode.lastIndexOf("_")+1;
					String ifIndex=alarmCode.substring(last_index);
					SnmpInterface mObj = null;
					if((s.indexOf("$IntfField(") >= 0) || (s.indexOf("$IntfCustomField(") >= 0)) {	
						try {
							Properties props = new Properties();
							props.setProperty("parentNode",entityName);
							props.setProperty("managed","true");
							props.put("ifIndex",ifIndex);
							// Looks up the managed interface by parent node and ifIndex, and the
							// first match is used.
							Vector intfMObjs = topoAPI.getObjects("SnmpInterface",props);
							if(intfMObjs != null && !intfMObjs.isEmpty()){
								mObj = (SnmpInterface) intfMObjs.get(0);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						if( mObj != null && (s.indexOf("$IntfField(") >= 0))
							s=replaceDeviceFieldTokens(s, mObj,"IntfField");
						if(mObj != null && this.message.indexOf("$IntfCustomField(") >= 0) {
							// Interface custom fields are looked up by the interface's name with
							// type 2.
							parsedProps = customFieldReplacement(mObj.getName(),new Integer(2),"CustomFieldsForInterfaces");					
							if((parsedProps != null) && (this.message.indexOf("$IntfCustomField(") >= 0)) {
								try{
									s = replaceCustomFieldTokens(s,parsedProps,"IntfCustomField");
									NmsLogMgr.NOTIFICATION.log("s = "+s,4);
								} catch(Exception exception) {
									exception.printStackTrace();
								}
							}
						}
					}
				}
				// Device-field tokens are replaced last, after the interface tokens, using the
				// alert's source as the device name.
				ManagedObject mObj = null;
				try {
					mObj = topoAPI.getByName(entityName);
					if(mObj != null && (s.indexOf("$DeviceField(") >= 0))
						s=replaceDeviceFieldTokens(s, mObj, "DeviceField");
				} catch(Exception e2) {
					e2.printStackTrace();
				}
			} // End of test code else

			NmsLogMgr.NOTIFICATION.log("Inside SendSMS-runAction the FINAL message is>>"+s,4);
			phoneNo = this.toNumber;
			// The recipient list is token-expanded per alert, so numbers can come from alert
			// fields.
			phoneNo = parseStr(phoneNo,alert);

			StringTokenizer strTokenizer = new StringTokenizer(phoneNo,",");
			while(strTokenizer.hasMoreTokens()){
				String number = strTokenizer.nextToken();
				// The per-number result is not checked; the success log below is written whenever
				// no exception escapes.
				sendsmsNotify(number,s);
			}
			notificationLogs.log(NmsUtil.GetString("SMS Sent successfully"),3);
 		} catch(Exception e) {
			notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:") + e,1);
			e.printStackTrace();
			// Test alerts get a note so the failure is visible to whoever ran the test.
			String alarmCode = (String) alert.getProperties().get("ALARMCODE");
			if("testCode".equalsIgnoreCase(alarmCode)){
				alert.setNotes("Exception occured while executing Send SMS action. Please verify the settings for the same");
			}
		}
		return alert;
	}
	
	//return false if posting the SMS request throws an exception
	private boolean IT360modemSMSnotify(String toNumber, String msgContent){
		boolean sentSMSSuccessfully = false;
		PostMethod postMethod = null;
		
		try{
			// If no URL was found, concat throws, which is caught and reported as false.
			postMethod = new PostMethod(getAPMUrl().concat("/ITMSAPMIntfServlet"));
			postMethod.addParameter("from", "IT360sendSMS");
			postMethod.addParameter("recipient", toNumber);			
			postMethod.addParameter("text", msgContent);

			HttpClient client = ConcurrentHttpClient.getHttpClient();
			int result = client.executeMethod(postMethod); // invoke servlet	
			// Success needs both HTTP 200 and a body that is exactly "smsSent".
			if(result == 200){
				String returnVal = postMethod.getResponseBodyAsString();
				if(returnVal.equals("smsSent")){
					sentSMSSuccessfully = true;
				}
			}
		} catch(Exception e){				
			e.printStackTrace();
			return false;
		}  finally {
			if(postMethod != null){
				// Releasing the connection hands it back to the shared client for reuse.
				postMethod.releaseConnection();
			}
		}
		return sentSMSSuccessfully;		
	}
	
	private String getAPMUrl()
	{
		// A cached non-blank URL skips the database query.
		if(apmUrl != null && !apmUrl.trim().equals("")){
			return apmUrl;
		}
		
		ResultSet rs = null;		
		String query = "select PROTOCOL, HOST, PORT from FEED_LOGIN_PARAMS where PRODUCT_NAME = 'AppManager'";
		try{
			rs = NmsUtil.relapi.executeQuery(NmsUtil.relapi.getPreparedStatement(query));
			if(rs.next()){
				apmUrl = rs.getString(1) + "://" + rs.getString(2) + ":" + rs.getString(3);
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			try{
				if(rs != null){
					rs.close();
				}
			} catch(Exception e1){}
		}
		
		return apmUrl;
	}
}
