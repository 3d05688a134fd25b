/*
 * Sends SMS text for events and alerts to one or more comma-separated numbers. runAction(Event)
 * fills the message template and sends it through the default gateway. runAction(Alert) builds the
 * body in stages: custom-field tokens, general tokens via parseStr, interface tokens for interface
 * alarm codes, then device, probe and monitor field tokens. Test alerts skip all of these stages.
 * sendsmsNotify routes each message to an HTTP servlet in console mode, to SMSManagerRunnable for
 * supported, Custom or SMPP gateways, or to OPMSMSManager for a serial modem. Settings live in
 * fields and are exchanged through getProperties and setProperties, while encodeObj and decodeObj
 * carry only name, message and toNumber.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.OPMSMSManager;
import com.adventnet.me.opmanager.server.sms.SMSManagerRunnable;
import com.adventnet.me.opmanager.server.sms.SMSUtility;
import com.adventnet.me.opmanager.server.util.ConcurrentHttpClient;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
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
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.httpclient.methods.PostMethod;

public class SendSMS extends FilterAction {

    /**
     * Message template; may hold $...( ) tokens that runAction fills in per alert.
     */
    private String message = "";

    /**
     * Comma-separated recipient numbers, which may themselves hold tokens that are resolved
     * against the alert.
     */
    private String toNumber = "";

	/**
	 * Kept as the strings "true" or "false" and passed unchanged to the SMS manager with each
	 * send.
	 */
	private String isWorkFlowSMS="false";
	private String isAlarmEscalationSMS="false";
    private TopoAPI topoAPI = null;
    private String apmUrl = null;
	/**
	 * Kept as a string and only read and written through getProperties and setProperties in this
	 * class.
	 */
	private String gatewayTypeId="5";

	private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

    
	Vector varbinds = new Vector();
	
	/**
	 * Each comma-separated number is sent through the default gateway; an exception stops the
	 * loop, so later numbers are skipped.
	 */
	public Event runAction(Event evt) {

       try {
            String to = toNumber;

            String s = parseStr(message, evt,true);

			StringTokenizer toToken = new StringTokenizer(to, ",");

			while ( toToken.hasMoreTokens() ) {
				String toNumb = toToken.nextToken();
     			sendsmsNotify(toNumb, s);
			}
		} catch (Exception ex)	{
		notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:") + ex,  1);
        ex.printStackTrace();
		}
		return evt;
	}
	/**
     * This method is used to trigger message to the User through SMS
     */
	public boolean sendsmsNotify(String recipient,String text) {
		String gateway = OPMSMSManager.getInstance().getDefaultGateway();
		return sendsmsNotify(recipient,text,gateway,null);
	}
	/**
	 * Returns false when the gateway type matches none of the branches; in console mode the
	 * gateway type and profile are ignored.
	 */
	public boolean sendsmsNotify(String recipient,String text,String gatewayType,String profileID){
		 boolean isSmssent = false;
		 if(System.getProperty("isConsole") != null && System.getProperty("isConsole").equals("true") ){
			  return IT360modemSMSnotify(recipient,text);
		 }
		 // A null profileID is sent as an empty profileId property.
		 if (SMSUtility.getInstance().isGatewaySupported(gatewayType) || "Custom".equalsIgnoreCase(gatewayType)|| "SMPP".equalsIgnoreCase(gatewayType)) {
			  Properties smsProps = new Properties();
			  smsProps.setProperty("recipient",recipient);
			  smsProps.setProperty("message",text);
			  smsProps.setProperty("profileId",profileID==null?"":profileID);
			  smsProps.setProperty("gatewayType",gatewayType);
			  smsProps.setProperty("isWorkFlowSMS",isWorkFlowSMS);
			  smsProps.setProperty("isAlarmEscalationSMS",isAlarmEscalationSMS);
		      isSmssent = SMSManagerRunnable.getInstance().notify(smsProps);
		 }else if("SerialModem".equalsIgnoreCase(gatewayType)){
			 isSmssent = OPMSMSManager.getInstance().sendSMSNotification(recipient,text);
		 }
		 return isSmssent;
	}
	/**
	 * Return a byte array encoded from this object.
	 */

	public byte[] encodeObj() {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(100);
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		byte[] tempArray = null;

		try {
			dataOut.writeUTF(name);
			dataOut.writeUTF(message);
			dataOut.writeUTF(toNumber);

			dataOut.flush();
			tempArray = byteOut.toByteArray();
			}
			catch (IOException e) {
				notificationLogs.log(NmsUtil.GetString("Error encoding Parsers:") + e , 1);
			}
			finally {
				try {
				byteOut.reset();
				byteOut.close();
				dataOut.close();
				} catch (IOException ioe) {
					notificationLogs.log(NmsUtil.GetString("Error in resetting IO Streams:") + ioe , 1);
				}
			}
			return tempArray;
	}

	/**
	 * Reads the three strings in encodeObj's order; every other field keeps its current value.
	 */
	public void decodeObj(byte[] bytes) throws IOException {
		DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bytes));

		name = dataIn.readUTF();
		message = dataIn.readUTF();
		toNumber = dataIn.readUTF();
	}

	/**
     * This method is used to get the various properties of sending SMS
     * and the respective values.
     */	
    public Properties getProperties() {
        // The key "name" carries profileName while "type" carries name, matching how setProperties
        // reads them back.
        Properties props = new Properties();
        props.put("name", profileName);
        props.put("type", name);
        props.put("message", message);
        props.put("toNumber", toNumber);
		props.put("isWorkFlowSMS",isWorkFlowSMS);
		props.put("isAlarmEscalationSMS",isAlarmEscalationSMS);
		props.put("gatewayTypeId", gatewayTypeId);
        return props;
    }

	public void setProperties(Properties p) {
  	 
        // Only keys present in p overwrite fields, and unknown keys are ignored; setProperties
        // reads a "profileID" key that getProperties does not write.
        Enumeration keys = p.propertyNames();
        while(keys.hasMoreElements()) {
           String nam = (String)keys.nextElement(); 
          String val = (String)p.get(nam);
            try {
                if(nam.equals("type"))
                    name = val;
                else if(nam.equals("name"))
                    profileName = val;
                else if(nam.equals("message"))
                    message = val;
                else if(nam.equals("profileID"))
                    profileID = val;
				else if(nam.equals("toNumber"))
                    toNumber = val;
				else if("isAlarmEscalationSMS".equals(nam))
                    isAlarmEscalationSMS = val;
				else if("isWorkFlowSMS".equals(nam))
                    isWorkFlowSMS = val;
				else if("gatewayTypeId".equals(nam))
                    gatewayTypeId = val;
			}catch(Exception ex)
                {
		ex.printStackTrace();
				}
           }
	}

	/**
	 * Uses the default gateway and no profile id.
	 */
	public Alert runAction(Alert alt) {
		String gateway = OPMSMSManager.getInstance().getDefaultGateway();
		return runAction(alt,gateway,null);
	}
	public Alert runAction(Alert alt,String gatewayType,String profileID) {
		try {
			String body = "";
			String s = "";
			Properties alertProps = alt.getProperties();
			NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps, 4);
				String alarmCode = (String)alertProps.get("ALARMCODE");
			    String deviceName = alertProps.getProperty("source");
			NmsLogMgr.NOTIFICATION.log("alertProps " + alertProps, 4);
            topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
            Vector v = new Vector();
			if (alarmCode == null)
       		   alarmCode = "";
			Properties cfProps = null;
			if(alarmCode.equalsIgnoreCase("testCode")){
				body = message; // In test mode the message is sent without any token replacement.
			}else{
				// Device custom fields are looked up by device name, and their tokens are replaced
				// before parseStr handles the general tokens.
				cfProps = customFieldReplacement(deviceName,new Integer(1),"CustomFieldsForDevices");
				NmsLogMgr.NOTIFICATION.log("cfProps "+cfProps, 4);
				if(message.indexOf("$CustomField(") >=0 && cfProps !=null){
					NmsLogMgr.NOTIFICATION.log("Inside SendSMS-runAction CF is there in mail-content", 4);
					s = replaceCustomFieldTokens(message, cfProps,"CustomField");
					body = parseStr(s, alt);
		
				}else{
        			body = parseStr(message, alt);
				}
				NmsLogMgr.NOTIFICATION.log("s = "+body, 4 );
				if (alarmCode == null)
       		    	alarmCode = "";
				NmsLogMgr.NOTIFICATION.log("Alarmcode = " + alarmCode , 4  );
			    // For interface alarms the ifIndex is the text after the last underscore, so
			    // "IF-router_12" gives "12".
			    if(alarmCode.startsWith("IF-") || alarmCode.startsWith("IF_")) {
                	String index = alarmCode.substring(alarmCode.lastIndexOf("_")+1);
					if(body.indexOf("$IntfField(") >=0 || body.indexOf("$IntfCustomField(") >=0){
						SnmpInterface mobj = null;
						try{
							Properties matchCriteria = new Properties();
            				matchCriteria.setProperty("parentNode",deviceName);
 							matchCriteria.setProperty("managed", "true");
                    		matchCriteria.put("ifIndex",index);
                    		// Only the first managed interface under this device with that ifIndex
                    		// is used.
                    		v = topoAPI.getObjects("SnmpInterface", matchCriteria);
							if (v != null && !v.isEmpty()) {
               		 			mobj= (SnmpInterface) v.get(0);
                			}
						}catch(Exception e){
							e.printStackTrace();
						}
						if(mobj !=null && (body.indexOf("$IntfField(") >=0)){
                			body = replaceDeviceFieldTokens(body, mobj,"IntfField");
						}
						// Checks the original message rather than the body for interface
						// custom-field tokens.
						if(mobj !=null && (message.indexOf("$IntfCustomField(") >=0)){
							Properties cfPropsForIf = customFieldReplacement(mobj.getName(),new Integer(2),"CustomFieldsForInterfaces");
							if(cfPropsForIf !=null &&  message.indexOf("$IntfCustomField(") >=0 ){
								try{
									s = replaceCustomFieldTokens(body, cfPropsForIf,"IntfCustomField");
									body = s;
									NmsLogMgr.NOTIFICATION.log("s = "+body, 4 );
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
				}

				ManagedObject obj = null; 
				try{
					obj = (ManagedObject)topoAPI.getByName(deviceName);
					// The probe name for the device's site is replaced before the other
					// DeviceField tokens are filled from the device object.
					if(obj !=null && (body.indexOf("$DeviceField(probeName")>=0)){
						OpManagerUtil instance = OpManagerUtil.getInstance();
						String probeName = instance.getProbeName(obj.getSiteID());
						if(probeName!=null){
							body = replaceDeviceFieldTokens(body, probeName, "DeviceField");
						}
					}
					if(obj !=null && (body.indexOf("$DeviceField(") >=0)){
                		body = replaceDeviceFieldTokens(body, obj, "DeviceField");
					}
					if(body.indexOf("$MonitorField(") >=0){
                		body = replaceMonitorFields(body, alt, "MonitorField");
					}
				}catch( Exception e){
					e.printStackTrace();
				}
			}
        	NmsLogMgr.NOTIFICATION.log("Inside SendSMS-runAction the FINAL message is>>" + body, 4 );
			// Numbers are resolved against the alert and split on commas; any gateway starting
			// with "Serial" is sent as SerialModem, and other unmatched gateways send nothing.
			String to = parseStr(toNumber, alt);
			StringTokenizer toToken = new StringTokenizer(to, ",");
			while ( toToken.hasMoreTokens() ) {
				String toNumb = toToken.nextToken();

				if (SMSUtility.getInstance().isGatewaySupported(gatewayType) || "Custom".equalsIgnoreCase(gatewayType)|| "SMPP".equalsIgnoreCase(gatewayType)) {
					sendsmsNotify(toNumb, body,gatewayType,profileID);
				}else if (gatewayType.startsWith("Serial")) {
						  sendsmsNotify(toNumb, body,"SerialModem",profileID);
				 }
			}
			// Written once the loop ends, without checking what sendsmsNotify returned.
			notificationLogs.log(NmsUtil.GetString("SMS Sent successfully"),
				3);
		} catch (Exception ex) {
				notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send SMS action. Please verify the settings for the same:") + ex,   1);
				ex.printStackTrace();
			Properties alertProps = alt.getProperties();
			String alarmCode = (String)alertProps.get("ALARMCODE");
			// Only test alerts get a note, but every failure goes to the error log.
			if ("testCode".equalsIgnoreCase(alarmCode))
			{
				String note = "Exception occured while executing Send SMS action. Please verify the settings for the same";
				alt.setNotes(note);
			}
				addErrorLog(alt, ex);
		}
		return alt;
	}
	/**
     * This method is used to trigger SMS via APM through IT360modem.
     */
	private boolean IT360modemSMSnotify(String recipient, String text) {
        boolean isSmssent = false;
        PostMethod method = null;
        try {
            // If getAPMUrl returns null, concat throws and the catch returns false.
            method = new PostMethod(getAPMUrl().concat("/ITMSAPMIntfServlet"));
            method.addParameter("from", "IT360sendSMS");
            method.addParameter("recipient", recipient);
			String encodedString = URLEncoder.encode(text, "UTF-8");
            method.addParameter("text", encodedString);
            int respCode = ConcurrentHttpClient.getHttpClient().executeMethod(method);
            if (respCode == 200) {
                if (method.getResponseBodyAsString().equals("smsSent")) {
                    isSmssent = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (method != null) {
                method.releaseConnection();
            }
        }
        return isSmssent;
    }
    /**
     * This method is used to get the Apm url.
     */
    private String getAPMUrl() {
        if (apmUrl != null && !apmUrl.trim().equals("")) {
            return apmUrl;
        } else {
            String query = "select PROTOCOL, HOST, PORT from FEED_LOGIN_PARAMS where PRODUCT_NAME = 'AppManager'";
            ResultSet rs = null;
            try {
                rs = NmsUtil.relapi.executeQuery(NmsUtil.relapi.getPreparedStatement(query));
                if (rs.next()) {
                    apmUrl = rs.getString(1) + "://" + rs.getString(2) + ":" + rs.getString(3);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception e1) {
                }
            }
        }
        return apmUrl;
    }	
}
