/*
 * Implements an email notification action whose settings are filled by setProperties or decodeObj
 * and written out by getProperties or encodeObj in a fixed order. For an alert, runAction resolves
 * the subject and body through getMessage: device, interface, monitor and custom-field tokens are
 * replaced first, then placeholders are parsed. It expands the to and cc lists through
 * getToAddressVec, and for non-plain formats it fills the mail.html template through
 * modifyMessage. Both runAction overloads send through sendMail, which uses the active mail server
 * settings and may recheck the primary server when retryMailConnection is set. sendMail records in
 * isMailServerNotConnected whether it skipped sending, and runAction reads that flag right after
 * the call; the HTML template is loaded once, when the instance is created.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.rebrand.RebrandingUtil;
import com.adventnet.me.opmanager.server.hostresource.HRDetails;
import com.adventnet.me.opmanager.server.hostresource.HostResourceAPI;
import com.adventnet.me.opmanager.server.util.LogVariables;
import com.adventnet.me.opmanager.server.util.MODBUtil;
import com.adventnet.me.opmanager.server.util.MailServerHandler;
import com.adventnet.me.opmanager.server.util.OpManagerDBUtil;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.me.opmanager.server.util.OpmCommonUtil;
import com.adventnet.me.opmanager.server.util.PersistLogs;
import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.extranet.utils.server.WindowsScriptExecuter;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendEmail extends FilterAction
{
	/**
	 * Defaults apply until setProperties or decodeObj overwrite them. server, portNumber,
	 * userName, password and isSecureMode only choose the local SmtpMailer built in
	 * runAction(Event); sendMail takes its server, port and credentials from the active mail
	 * properties instead.
	 */
	private String server="localhost";
	private String userName="";
	private String password="";
	/**
	 * Comma-separated recipient lists; they are split on commas with blank entries dropped, and in
	 * the alert path each entry is first resolved against the alert by getToAddressVec.
	 */
	private String toAddress="";
	private String fromAddress="";
	private String ccAddress="";
	private String portNumber="25";
	private String subject="";
	private String message="";
	private String attachfileName="";
	/**
	 * runAction(Alert) treats PLAIN and EMAIL_SMS specially and sends every other value through
	 * the HTML template; runAction(Event) only treats PLAIN specially, and modifyMessage checks
	 * for HTML to drop the Message row.
	 */
	private String mailformat="PLAIN";
	/**
	 * Format tag handed to SmtpMailer for SMS-style mail; sendMail compares the mailformat field
	 * against it to pick the SMS send.
	 */
	private String emailsms="EMAIL_SMS";
	private String plainMessage="";
	private boolean isSecureMode=false;
	/**
	 * Built during field initialisation from the mail.html template, so each instance reads the
	 * file once; it is null when loading failed.
	 */
	private final String htmlMessage = getHtmlMessage();
	private TopoAPI topoAPI = null;
	private boolean checkMailServer = true;
	private LogUser notificationLogs= LogMgr.getLogUser("NOTIFLOGS");
	/**
	 * When false, sendMail gives up at once if no active mail server is available instead of
	 * rechecking the stored primary server.
	 */
	private boolean retryMailConnection=false;
	/**
	 * Cleared at the start of each sendMail call and set only when it skips sending for lack of a
	 * mail server; runAction(Alert) and isMailServerConnectionFailed read it after the call.
	 */
	private boolean isMailServerNotConnected=false;
	Vector varbinds = new Vector();
	/**
	 * Shared by all instances; getToAddressVec uses it to load the alert's source device when
	 * expanding $loggedOnUser.
	 */
	static OpManagerDBUtil opmDBUtil = OpManagerDBUtil.getInstance();
        /**
         * Holds the last error line printed by the logged-on-user script in getToAddressVec; it is
         * never cleared in this class, so it can outlive the call that set it.
         */
        public String errorMessage = null;


	/**
	 * Event variant: resolves subject, server and body against the event, builds an SmtpMailer
	 * from this action's own fields, and sends through sendMail, which uses the active mail server
	 * settings.
	 */
	@Override
	public Event runAction(Event evt)
	{
			try
			{
				// Subject, server and body may contain event placeholders and are resolved first;
				// from, to, cc and port are used literally.
				String subj=parseStr(subject,evt,true);
				String serv=parseStr(server,evt,true);
				String from=fromAddress;
				String to=toAddress; 
				String portNumb=portNumber;
				// Blank pieces between commas are skipped, so "A,,B" gives the two recipients A
				// and B.
				StringTokenizer toToken = new StringTokenizer(to,",");
				Vector toVec = new Vector();
				while(toToken.hasMoreTokens())
				{
					String toAdd=toToken.nextToken().trim();
					if(!toAdd.equals(""))
					{
					    toVec.add(toAdd);
					}
				}
				String[] arrayTo = (String[])toVec.toArray(new String[toVec.size()]);
				String cc=ccAddress;
				StringTokenizer ccToken = new StringTokenizer(cc,",");
				Vector ccVec = new Vector();
				while(ccToken.hasMoreTokens())
				{
					String ccAdd=ccToken.nextToken().trim();
					if(!ccAdd.equals(""))
					{
						ccVec.add(ccAdd);
					}
				}
				String[] arrayCC = (String[])ccVec.toArray(new String[ccVec.size()]);
				// The constructor variant depends on whether an attachment is set and whether both
				// user name and password are non-empty; a single empty credential means no
				// authentication.
				SmtpMailer mailer=null;
				if (attachfileName.equals(""))
				{
					if (!userName.equals("") && !password.equals(""))
					{
						mailer=new SmtpMailer(serv,from,arrayTo,arrayCC,subj,null,userName,password,portNumb,isSecureMode);
					}
					else
					{
						mailer=new SmtpMailer(serv,from,arrayTo,arrayCC,subj,null,null,null,portNumb,isSecureMode);
					}
				}
				else
				{
					if (!userName.equals("") && !password.equals(""))
					{
						mailer=new SmtpMailer(serv,from,arrayTo,arrayCC,subj,attachfileName,userName,password,portNumb,isSecureMode);
					}
					else
					{
						mailer=new SmtpMailer(serv,from,arrayTo,arrayCC,subj,attachfileName,null,null,portNumb,isSecureMode);
					}
				}	
				String s=parseStr(message,evt,true);
				boolean res = false;
				// Only PLAIN sends text alone; every other format, EMAIL_SMS included, builds the
				// HTML version from the event properties with no custom-field tables, because both
				// property-set arguments are null.
				if(mailformat.equals("PLAIN"))
				{
					sendMail(s, null, (String)null, null, subj, arrayTo, arrayCC, from, attachfileName);
				}
				else
				{
					String htmlMsg = modifyMessage(htmlMessage, evt.getProperties(), s, subj, null, null);
					sendMail(s, htmlMsg, mailformat, null, subj, arrayTo, arrayCC, from, attachfileName);
				}
				mailer.close();
			}
			catch (IOException ie)
			{
				notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:")+ie,1);
				ie.printStackTrace();
			}
			catch (Exception ex)
			{
				notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:")+ex,1);
				ex.printStackTrace();
			}
		return evt;
	}

	/**
	 * Writes the settings in a fixed order that decodeObj reads back field by field, so a new
	 * field must go at the same position in both. writeUTF limits each string to 65535 encoded
	 * bytes; a longer one raises an IOException here, which is logged, and the method returns
	 * null.
	 */
	@Override
	public byte[] encodeObj()
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream(100);
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		byte[] tempArray = null;
		try
		{
			dataOut.writeUTF(name);
			dataOut.writeUTF(server);
			dataOut.writeUTF(fromAddress);
			dataOut.writeUTF(toAddress);
			dataOut.writeUTF(portNumber);
			dataOut.writeUTF(subject);
			dataOut.writeUTF(message);
			dataOut.writeUTF(userName);
			dataOut.writeUTF(password);
			dataOut.writeUTF(attachfileName);
			dataOut.writeBoolean(isSecureMode);
			dataOut.writeUTF(ccAddress);
			dataOut.writeUTF(mailformat);
			dataOut.flush();
			tempArray = byteOut.toByteArray();
		}
		catch (IOException e)
		{
			notificationLogs.log(NmsUtil.GetString("Error encoding Parsers:")+e,1);
		}
		finally
		{
			try
			{
				// reset empties the buffer only after toByteArray has copied its contents, so the
				// returned array is unaffected.
				byteOut.reset();
				byteOut.close();
				dataOut.close();
			}
			catch (IOException ioe)
			{
				notificationLogs.log(NmsUtil.GetString("Error in resetting IO Streams:")+ioe,1);
			}
		}
		return tempArray;
	}

	/**
	 * Reads in exactly the encodeObj order. profileName, profileID and checkMailServer are not in
	 * the stream and keep their current values; a truncated array ends in an EOFException from
	 * readUTF.
	 */
	@Override
	public void decodeObj(byte[] bytes) throws IOException
	{
		DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(bytes));
		name = dataIn.readUTF();
		server = dataIn.readUTF();
		fromAddress = dataIn.readUTF();
		toAddress = dataIn.readUTF();
		portNumber = dataIn.readUTF();
		subject = dataIn.readUTF();
		message = dataIn.readUTF();
		userName = dataIn.readUTF();
		password = dataIn.readUTF();
		attachfileName = dataIn.readUTF();
		isSecureMode = dataIn.readBoolean();
		ccAddress = dataIn.readUTF();
		mailformat = dataIn.readUTF();
	}

	/**
	 * Keys here match those setProperties reads back; "type" carries name while "name" carries
	 * profileName, and securemode is stored as the text "true" or "false".
	 */
	@Override
	public Properties getProperties()
	{
		Properties p = new Properties();
		p.put("name",profileName);
		p.put("type",name);
		p.put("server",server);
		p.put("fromAddress",fromAddress);
		p.put("portNumber",portNumber);
		p.put("toAddress",toAddress);
		p.put("ccAddress",ccAddress);
		p.put("subject",subject);
		p.put("message",message);
		p.put("username",userName);
		p.put("password",password);
		p.put("attachedfileName",attachfileName);
		p.put("MAILFORMAT",mailformat);
		p.put("securemode",isSecureMode+"");
		return p;
	}

	@Override
	public void setProperties(Properties p)
	{
		// Only keys present in p are applied, so absent ones keep their earlier values and unknown
		// keys are ignored; Boolean.valueOf gives true only for "true" in any letter case.
		Enumeration e = p.propertyNames();
		while(e.hasMoreElements())
		{
			String nam = (String)e.nextElement();
			String val = (String)p.get(nam);
			try
			{
				if(nam.equals("type"))
					name=val;
				else if(nam.equals("name"))
					profileName=val;
				else if(nam.equals("username"))
					userName=val;
				else if(nam.equals("password"))
					password=val;
				else if(nam.equals("profileID"))
					profileID=val;
				else if(nam.equals("server"))
					server=val;
				else if(nam.equals("fromAddress"))
					fromAddress=val;
				else if(nam.equals("portNumber"))
					portNumber=val;
				else if(nam.equals("toAddress"))
					toAddress=val;
				else if(nam.equals("ccAddress"))
					ccAddress=val;
				else if(nam.equals("subject"))
					subject=val;
				else if(nam.equals("message"))
					message=val;
				else if(nam.equals("attachedfileName"))
					attachfileName=val;
				else if(nam.equals("MAILFORMAT"))
					mailformat=val;
				else if(nam.equals("securemode"))
					isSecureMode=Boolean.valueOf(val).booleanValue();
				else if(nam.equals("checkMailServer"))
					checkMailServer=Boolean.valueOf(val).booleanValue();
				else if(nam.equals("profileType"))
				{
					// Both this branch and MAILFORMAT assign mailformat, so which one wins depends
					// on the order in which the keys are enumerated.
					if(val.equals("Send SMS"))
					{
						mailformat="EMAIL_SMS";
					}
				}
			}
			catch(Exception ex)
			{
				// A bad value for one key is printed and the loop goes on with the next key.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * This method is used to set the message and subject depending on the alarmcode.If it is "testCode",just sets the message.Else
	 * parses the message and subject.
	 */
	public Properties getMessage(Alert alt, String deviceName, String alarmCode, String subject, String message) {
		// Returns "message" and "subject", plus the custom-field sets under "customField" and
		// "intfCustomField" when they were found; modifyMessage turns these sets into HTML tables.
		String msg = message;
	        String s = "";
	        String subj = subject;
		Properties cfProps  = null;
		Properties cfPropsForIf  = null;
		Properties retProp = new Properties();
		ManagedObject obj = null;
		try
		{
			// On failure obj stays null, and every device-field and probe-name step below is then
			// skipped.
			topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			obj = topoAPI.getByName(alt.getProperties().getProperty("source"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Test alerts only collect custom-field names as "$name" placeholders through getCFProps;
		// their message and subject are returned without placeholder parsing.
		if(alarmCode.equalsIgnoreCase("testCode"))
		{
			if(msg.indexOf("$CustomField(")>=0)
			{
				cfProps=getCFProps(msg,"CustomField");
				retProp.put("customField",cfProps);
			}
			if(msg.indexOf("$IntfCustomField(")>=0)
			{
				cfPropsForIf=getCFProps(msg,"IntfCustomField");
				retProp.put("intfCustomField",cfPropsForIf);
			}
			s = msg;
			subj = subject;
		}
		else
		{
			// The probe name is filled in before the general device-field pass and is also
			// replaced in the subject.
			if(obj != null && (msg.indexOf("$DeviceField(probeName")>=0 || subject.indexOf("$DeviceField(probeName")>=0) ) {
				String probeName=OpManagerUtil.getInstance().getProbeName(obj.getSiteID());
				if(probeName !=null)
				{
						msg=replaceDeviceFieldTokens(msg,probeName,"DeviceField");
						subj = replaceDeviceFieldTokens(subj,probeName,"DeviceField");
				}
			}
			// Device custom fields load with type 1 and interface ones with type 2 below. Every
			// check tests the original subject parameter, not the partly replaced subj.
			if(msg.indexOf("$CustomField(")>=0 || subject.indexOf("$CustomField(")>=0)
			{
				cfProps=customFieldReplacement(deviceName,new Integer(1),"CustomFieldsForDevices");
			}
			if(msg.indexOf("$DeviceField(")>=0  && obj != null ) {
				msg=replaceDeviceFieldTokens(msg,obj,"DeviceField");
			}
			if(msg.indexOf("$MonitorField(")>=0) {
				msg=replaceMonitorFields(msg,alt,"MonitorField");
			}
			SnmpInterface mobj=null;
			// Interface alarm codes end in the ifIndex after the last underscore, so IF-Traffic_7
			// gives 7. IF_BANDWIDTH_EXCEEDED would give EXCEEDED, so its index is read from the
			// alert properties instead.
			if(alarmCode.startsWith("IF-") || alarmCode.startsWith("IF_"))
			{
				String index=alarmCode.substring(alarmCode.lastIndexOf("_")+1);
				if(alarmCode.equals("IF_BANDWIDTH_EXCEEDED")){
					index=OpManagerUtil.getInstance().getIfIndexFromInterfaceAlert(alt.getProperties());
				}
				if(subject.indexOf("$IntfField(")>=0 || msg.indexOf("$IntfField(")>=0 || msg.indexOf("$IntfCustomField(")>=0 || subject.indexOf("$IntfCustomField(")>=0 ) {
					try
					{
						// Only a managed interface of this device with that index matches, and the
						// first match is used.
						Properties matchCriteria=new Properties();
						matchCriteria.setProperty("parentNode",deviceName);
						matchCriteria.setProperty("managed","true");
						matchCriteria.put("ifIndex",index);
						Vector v=topoAPI.getObjects("SnmpInterface",matchCriteria);
						if(v!=null && !v.isEmpty())
						{
							mobj = (SnmpInterface)v.get(0);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				try
				{
					if(mobj!=null && subject.indexOf("$IntfField(")>=0)
					{
						subj=replaceDeviceFieldTokens(subj,mobj,"IntfField");
					}
					if(mobj!=null && msg.indexOf("$IntfField(")>=0) 
					{
						msg=replaceDeviceFieldTokens(msg,mobj,"IntfField");
					}
					// When no interface matched, mobj is null, so getName throws and the outer
					// catch skips the remaining interface custom-field steps.
					if(subject.indexOf("$IntfCustomField(")>=0 || msg.indexOf("$IntfCustomField(")>=0 )
					{
						cfPropsForIf=customFieldReplacement(mobj.getName(),new Integer(2),"CustomFieldsForInterfaces");
					}
					if(cfPropsForIf != null && msg.indexOf("$IntfCustomField(")>=0)
					{
						try
						{
							msg=replaceCustomFieldTokens(msg,cfPropsForIf,"IntfCustomField");
							retProp.put("intfCustomField",cfPropsForIf);
							NmsLogMgr.NOTIFICATION.log("cfPropsForIf "+cfPropsForIf,4);
							NmsLogMgr.NOTIFICATION.log("s = "+s,4);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					if(cfPropsForIf != null && subject.indexOf("$IntfCustomField(")>=0)
					{
						try
						{
							subj=replaceCustomFieldTokens(subj,cfPropsForIf,"IntfCustomField");
							NmsLogMgr.NOTIFICATION.log("s = "+s,4);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// Custom-field tokens are replaced before parseStr runs on the body; without custom
			// fields the body is only parsed.
			if(msg.indexOf("$CustomField(")>=0 && cfProps != null)
			{
					NmsLogMgr.NOTIFICATION.log("cfProps "+cfProps,4);
					NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction CF is there in mail-content",4);
						s=replaceCustomFieldTokens(msg,cfProps,"CustomField");
						retProp.put("customField",cfProps);
						s=parseStr(s,alt);
			}
			else
			{
				s=parseStr(msg,alt);
			}
			NmsLogMgr.NOTIFICATION.log("s = "+s,4);
			NmsLogMgr.NOTIFICATION.log("Subject= "+subject,4);
			if(subject.indexOf("$CustomField(")>=0 && cfProps != null )
			{
					NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction CF is there in subject",4);
					subj=replaceCustomFieldTokens(subj,cfProps,"CustomField");
					subj=parseStr(subj,alt);
			}
			// Every subject path ends in parseStr; device-field tokens are replaced first only
			// when the source object was found.
			if(subject.indexOf("$DeviceField(")>=0)
			{
				if(obj!=null)
					subj=replaceDeviceFieldTokens(subj,obj,"DeviceField");
				subj=parseStr(subj,alt);
			}
			else
			{
				subj=parseStr(subj,alt);
			}
			if(subject.indexOf("$MonitorField(")>=0) {
				subj=replaceMonitorFields(subj,alt,"MonitorField");
			}
		}
		// For IP SLA traps the path is appended after " - " and the $ipslaPath token removed, e.g.
		// "Alert $ipslaPath" with path P becomes "Alert  - P"; the token is only removed when it
		// appears after position 0.
		String ipslaPathStr=getIPSLAMonitorPath(alt,alarmCode,subject);
		if(subject.indexOf("$ipslaPath")>0)
		{
			subj=findReplace(subj,"$ipslaPath","");
		}
		if(!"".equals(ipslaPathStr))
		{
			subj=subj+" - "+ipslaPathStr;
		}
	        retProp.setProperty("message",s);
		retProp.setProperty("subject",subj);
		return retProp;
	}
	/**
	 * This method is used to get toAddress as Vector.While parsing to Address, if it contains "$loggedOnUser"GetLoggedOnUser.vbs script will be initiated to
	 * get logged On user and append domain name to get logged On user mail address.Then it is moved to Vector.Otherwise to Address
	 * will be directly moved to Vector.First parse the toAddress based on the alert. 
	 * @return - Vector
	 */
	public Vector<String> getToAddressVec(Alert alt,String toAddress)
	{
		// Returns recipients in input order. An entry containing $loggedOnUser is replaced by zero
		// or more addresses reported by a script run against the alert's source device.
		String userName = null;
		String pswd = null;
		String loggedUser=null;
		String[] scriptExecute=null;
		String str=null;
		String fileName=null;
		String toAddr=null;
		Process p = null;
		Properties alertProps = alt.getProperties();
		Vector<String> loggedOnUsersVec = new Vector<String>();
	        try
		{
			// Placeholders are resolved against the alert before the list is split on commas.
			String to=parseStr(toAddress,alt);
			StringTokenizer toToken = new StringTokenizer(to,",");
			while(toToken.hasMoreTokens())
			{
				toAddr=toToken.nextToken();
				if(!toAddr.trim().equals(""))
				{
					if(toAddr.contains("$loggedOnUser")){
						try {
						String deviceName = alertProps.getProperty("source");
						// The mail domain is the text between the first @ and any second one; an
						// entry without @ throws here and is dropped by the inner catch.
						String []token = toAddr.split("@");
						String mailDomain = token[1];
						OpManagerObject opmObj = opmDBUtil.getMO(deviceName);
						HRDetails hrd = HostResourceAPI.getInstance().getObject(deviceName,opmObj.getType());
						String vendorName = MODBUtil.getInstance().getVendorName(opmObj.getType());
						// Remote credentials come from host resource details only when the
						// device's vendor name contains microsoft, ignoring case.
						if ((vendorName != null) && (vendorName.toLowerCase().indexOf("microsoft")!=-1) && (hrd != null)) {
							userName = hrd.getUserName();
							pswd = hrd.getPassWord();
						}
						WindowsScriptExecuter scriptExec = new WindowsScriptExecuter();
						fileName = NmsUtil.AIM_ROOT + File.separator +  "conf" +  File.separator + "application" + File.separator + "scripts" + File.separator + "GetLoggedOnUser.vbs" ;
						// A local device runs the script without credentials; otherwise
						// String.valueOf passes the text "null" for credentials that were not
						// found.
						if(scriptExec.isResourceLocalHost(deviceName) )
						{
							scriptExecute = new String[] { "cscript", fileName, deviceName };
						}else
						{
							scriptExecute = new String[] { "cscript", fileName, deviceName, String.valueOf(userName), String.valueOf(pswd) };
						}
						BufferedReader br = null;
						// Only standard output is read; the error stream is closed unread in the
						// finally block.
						p = Runtime.getRuntime().exec(scriptExecute);
						try {
						br = new BufferedReader(new InputStreamReader(p.getInputStream()));
						while((str = br.readLine())!=null)
						{
							if(str.trim().equals(""))
							{
								continue;
							}
							// Any "Error #" line other than the NO INSTANCE case is stored in
							// errorMessage and stops reading; users collected so far are kept.
							if(str.indexOf("Error #") != -1 && str.indexOf("Error #  NO INSTANCE") == -1)
							{
								errorMessage = str;
								break;
							}
							// The prefix is 15 characters, so "LoggedOnUser:  u1" with the entry
							// "$loggedOnUser@d" yields "u1@d"; a repeated user is added only once.
							if(str.startsWith("LoggedOnUser:  ")){
								 loggedUser = str.substring(15)+"@"+mailDomain;
								 if(!loggedOnUsersVec.contains(loggedUser))
								{
									loggedOnUsersVec.add(loggedUser);
								}
								 if((loggedOnUsersVec == null || loggedOnUsersVec.isEmpty()))                           	
								{
									break;
								}
							}
							
						}
						// waitFor runs only after the output is drained. The finally block closes
						// all three streams and destroys the process even when reading fails.
						p.waitFor();
						} finally {
							if(br != null) { try { br.close(); } catch(IOException ioe) { } }
							try { p.getInputStream().close(); p.getOutputStream().close(); p.getErrorStream().close(); } catch(IOException ioe) { }
							p.destroy();
						}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					else{
						// Entries without the placeholder are kept as written, surrounding spaces
						// included.
						loggedOnUsersVec.add(toAddr);
						}
				}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return loggedOnUsersVec;


	}

	@Override
	public Alert runAction(Alert alt) 
	{
		try 
		{
			String s=new String();
			String subj=new String();
			Properties alertProps=alt.getProperties();
			NmsLogMgr.NOTIFICATION.log("alertProps "+alertProps,4);
			// A missing ALARMCODE becomes empty text so that getMessage's string tests on it do
			// not fail.
			String alarmCode = (String)alertProps.get("ALARMCODE");
			String deviceName =  alertProps.getProperty("source");
			NmsLogMgr.NOTIFICATION.log("alertProps "+alertProps,4);
			if(alarmCode==null)
			{
				alarmCode="";
			}
			Properties msgProp = new Properties();
			msgProp=getMessage(alt,deviceName,alarmCode,subject,message);
			s = msgProp.getProperty("message");
			subj = msgProp.getProperty("subject");
			NmsLogMgr.NOTIFICATION.log("Alarmcode = "+alarmCode,4);
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL message is>>"+s,4);
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL subject is>>"+subj,4);
			// The sender may hold alert placeholders. Both the to and cc lists go through
			// getToAddressVec, so $loggedOnUser also works in cc.
			String from=parseStr(fromAddress,alt);
			Vector toAddrVec = new Vector();
			   toAddrVec = getToAddressVec(alt,toAddress);
                        String[] arrayTo = (String[])toAddrVec.toArray(new String[toAddrVec.size()]);

			Vector ccAddrVec = new Vector();
                           ccAddrVec = getToAddressVec(alt,ccAddress);
			String[] arrayCC = (String[])ccAddrVec.toArray(new String[ccAddrVec.size()]);
			// PLAIN sends text only and EMAIL_SMS passes the SMS tag. Any other format adds the
			// HTML version built from the template and getMessage's custom-field sets.
			if(mailformat.equals("PLAIN"))
			{
				
				sendMail(s,null,(String)null, null, subj, arrayTo, arrayCC, from, attachfileName);
			}
			else if(mailformat.equals("EMAIL_SMS"))
			{
				sendMail(s,null,emailsms, null, subj, arrayTo, arrayCC, from, attachfileName);
			}
			else
			{
				String htmlMsg = modifyMessage(htmlMessage,alt.getProperties(), msgProp);
				sendMail(s,htmlMsg,mailformat, null, subj, arrayTo, arrayCC, from, attachfileName);
			}
			// sendMail returns without an exception when no mail server is available, so this flag
			// is the only sign of it. The failure is recorded against the profile, and
			// isErrorLogged is set.
			if ( isMailServerNotConnected ) 
			{
				new PersistLogs().addNotificationLog(deviceName,new Long(profileID),LogVariables.getInstance().error,NmsUtil.GetString("webclient.mailserver.unabletoconnect")+" "+NmsUtil.GetString("webclient.settings.generr")+" "+NmsUtil.GetString("webclient.api.ui.event.entity")+": "+alt.getEntity(),alt.getEntity());
				isErrorLogged = true;
			}
	        }
	        catch (IOException ie)
	        {
		    notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:")+ie,3);
		    ie.printStackTrace();
		    Properties alertProps=alt.getProperties();
		    String alarmCode = (String)alertProps.get("ALARMCODE");
		    // Test alerts get the failure text in their notes; addErrorLog runs for every alert.
		    if("testCode".equalsIgnoreCase(alarmCode)){
					String note="IOException occured while Sending Email";
					alt.setNotes(note);
		    }
				addErrorLog(alt,ie);
	        }
	        catch (Exception ex)
	        {
				notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:")+ex,1);
				ex.printStackTrace();
				Properties alertProps=alt.getProperties();
				String alarmCode = (String)alertProps.get("ALARMCODE");
				if("testCode".equalsIgnoreCase(alarmCode)){
					String note="Exception occured while executing Send Email action. Please verify the settings for the same";
					alt.setNotes(note);
				}
				addErrorLog(alt,ex);
	    }
		return alt;
	}
	/**
	 * Builds a two-column table with one row per label found as "label:value<BR>" in message. The
	 * value is the shortest text up to the next <BR>. Labels are compiled as regular expressions,
	 * and labels not found add no row; any exception yields null.
	 */
	private String replaceDeviceFieldTokensForHTMLMessage(String message,String header,String[ ] moProps) {
		try
		{

			String retString="<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>"+header+"</b></font></td></tr>";
			for(int i=0;i<moProps.length;i++)
			{
				Pattern moPattern=Pattern.compile(moProps[i]+":(.*?)<BR>");
				Matcher matches=moPattern.matcher(message);
				if(matches.find())
				{
					retString+="<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>"+moProps[i]+"</font></td>";
					retString+="<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>"+matches.group(1)+"</font></td></tr>";
				}
			}
			retString+="</table>";
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>"+message,4);
			return retString;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Builds the table the same way: "Device Type: Router<BR>" with the label Device Type gives a
	 * row whose value keeps its leading space. An IP Address row takes the interface or device
	 * address from the database when the header names Interface or Device Details and the lookup
	 * is non-null.
	 */
	private String replaceMOFieldTokensForHTMLMessage(String message,String header,String[ ] moProps,Properties alertProp) {
		try
		{
			
			String retString="<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>"+header+"</b></font></td></tr>";
			for(int i=0;i<moProps.length;i++)
			{
				Pattern moPattern=Pattern.compile(moProps[i]+":(.*?)<BR>");
				Matcher matches=moPattern.matcher(message);
				if(matches.find())
				{
					String moProp = moProps[i].trim();
					String moVal = matches.group(1);
					if((header.indexOf("Interface Details") != -1) && (moProp.equals("IP Address"))){
						String intfIPAddr = getIpAddressForInterface(alertProp);
						moVal = intfIPAddr != null ? intfIPAddr : moVal;
					}
					else if((header.indexOf("Device Details") != -1) && (moProp.equals("IP Address"))){
						String devIPAddr = getIpAddressForDevice(alertProp);
						moVal = devIPAddr != null ? devIPAddr : moVal;
					}
					retString+="<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>"+moProp+"</font></td>";
					retString+="<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>"+moVal+"</font></td></tr>";
				}
			}
			retString+="</table>";
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMOFieldTokensForHTMLMessage : HTML retString >> "+retString,4);
			return retString;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null when the alarm code is not an interface code, when ALARMCODE is missing, or
	 * when any lookup throws.
	 */
	private String getIpAddressForInterface(Properties alertProp){
		String ipAddr = null;
		try{
			String deviceName = alertProp.getProperty("source");
			String alarmCode = alertProp.getProperty("ALARMCODE");
			if(alarmCode.startsWith("IF-") || alarmCode.startsWith("IF_"))
			{
				String ifIndex=alarmCode.substring(alarmCode.lastIndexOf("_")+1);
				if(alarmCode.equals("IF_BANDWIDTH_EXCEEDED")){
					ifIndex = OpManagerUtil.getInstance().getIfIndexFromInterfaceAlert(alertProp);
				}
				ipAddr = OpManagerDBUtil.getInstance().getInterfaceIpAddress(deviceName, ifIndex);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return ipAddr;
	}
	
	/**
	 * Address of the alert's source device, or null when the lookup throws.
	 */
	private String getIpAddressForDevice(Properties alertProp){
		String ipAddr = null;
		try{
			String deviceName = alertProp.getProperty("source");
			ipAddr = OpManagerDBUtil.getInstance().getIPAddress(deviceName);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return ipAddr;
	}
	
	/**
	 * Adds a row for each $reStr(name) token whose name maps to a value in p; a token with no
	 * value is removed without a row. Each pass removes one token from the working copy, so the
	 * loop ends when none remain. An unclosed parenthesis returns the partly processed text
	 * instead of the table, and a null or blank message returns empty text.
	 */
	private String replaceCustomFieldTokensForHTMLMessage(String cmessage,Properties p,String header,String reStr) {
		if(cmessage != null && !cmessage.trim().equals("")){
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens message before processing is>>"+cmessage+" Props are>>"+p,4);
			int cf1 = 0;
			String retString="<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>"+header+"</b></font></td></tr>";
			while((cf1 = cmessage.indexOf("$"+reStr+"("))>=0) {
				
				StringBuffer sb = new StringBuffer(cmessage);
				int cf4 = cmessage.indexOf("$"+reStr+"(");
				//first occurence of '('
				int cf2 = cmessage.indexOf("(",cf4+1);
				//first occurence of ')'
				int cf3 = cmessage.indexOf(")",cf2+1);
				if(cf2 < 0 || cf3 < 0) {
					return cmessage;
				}
				String fieldName = cmessage.substring(cf2 + 1,cf3);
				String fieldValue = new String();
				if(fieldName.trim() == null && fieldName.trim() == " ")
				{
					cmessage = sb.toString();
					continue;
				}
				else
				{
					fieldValue = p.getProperty(fieldName);
					if(fieldValue != null)
					{
						sb.replace(cf4,cf3 + 1,fieldValue);
						retString+="<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>"+fieldName+"</font></td>";
						retString+="<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>"+fieldValue+"</font></td></tr>";
					}
					else
					{
						sb.replace(cf4,cf3 + 1,"");
					}
				}
				cmessage = sb.toString();
			}
			retString+="</table>";
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>"+cmessage,4);
			return retString; 
		}
		else{
			return "";
		}
	}
	/**
	 * Builds rows the same way as the device table, here for monitor labels; both log calls print
	 * the input message rather than the resulting table.
	 */
	private String replaceMonitorFieldTokensForHTMLMessage(String message,String header,String[ ] monitorProps) {
		try
		{
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMonitorFieldTokensForHTMLMessage message before processing is>>"+message,4);
			String retString="<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>"+header+"</b></font></td></tr>";
			for(int i=0;i<monitorProps.length;i++)
			{
				Pattern monitorPattern=Pattern.compile(monitorProps[i]+":(.*?)<BR>");
				Matcher matches=monitorPattern.matcher(message);
				if(matches.find())
				{
					retString+="<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>"+monitorProps[i]+"</font></td>";
					retString+="<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>"+matches.group(1)+"</font></td></tr>";
				}
			}
			retString+="</table>";
			NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceMonitorFieldTokensForHTMLMessage FINAL message after processing is>>"+message,4);
			return retString;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Maps each field name to the placeholder "$name" for test alerts: in "Hi $CustomField(Owner)"
	 * the token becomes "$Owner" and Owner maps to "$Owner". Rewriting removes the "$reStr(" text,
	 * so the loop advances, and an unclosed token makes the whole result null.
	 */
	private Properties getCFProps(String cmessage,String reStr) {
			Properties p = new Properties();
			int cf1 = 0;
			while((cf1 = cmessage.indexOf("$"+reStr+"("))>=0) {
				StringBuffer sb = new StringBuffer(cmessage);
				int cf4 = cmessage.indexOf("$"+reStr+"(");
				//first occurence of '('
				int cf2 = cmessage.indexOf("(",cf4+1);
				//first occurence of ')'
				int cf3 = cmessage.indexOf(")",cf2+1);
				if(cf2 < 0 || cf3 < 0) {
					return null; 
				}
				String fieldName = cmessage.substring(cf2 + 1,cf3);
				String fieldValue = "$"+fieldName;
				sb.replace(cf4,cf3 + 1,fieldValue);
				cmessage = sb.toString();
				p.setProperty(fieldName,fieldValue);
			}
			return p;
	}
	
	public String getHtmlMessage ( ) {
		try {
			String host = InetAddress.getLocalHost().getCanonicalHostName();
			host = host.endsWith(".") ? host.substring(0 , host.length()-1) : host;
			String port = System.getProperty("webserver.port");
			String serverHost = System.getProperty("nms.server.host");
			host = serverHost == null || serverHost.equals("0.0.0.0") ? host : serverHost;
			String msg = getContentsAsString(FileConstants.CONF_DIR+"mail.html");
			msg = findReplace(msg,"~host~",host);
			msg = findReplace(msg,"~port~",port);
			msg = findReplace(msg,"~protocol~",NmsUtil.getProtocolName() );

			Properties rebrandProps = RebrandingUtil.getInstance().getRebrandProps( );
			String prodName = null;
			if(rebrandProps.getProperty("isRebranded")!=null && rebrandProps.getProperty("isRebranded").equals("true"))
			{
				prodName = rebrandProps.getProperty("productName");
			}
			else
			{
				prodName = NmsUtil.GetString("CalvoDex OpManager");
			}
			if(prodName!=null && !prodName.equals(""))
			{
				msg = findReplace(msg,NmsUtil.GetString("CalvoDex OpManager"),prodName);
			}

			return msg;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the whole file into memory and decodes it with the platform default charset. The
	 * length is cast to int, so the file must fit in one array, and it is closed even when reading
	 * fails.
	 */
	public String getContentsAsString(String fileNameArg) throws IOException {
		
		RandomAccessFile rda=null;
		try { 
			rda = new RandomAccessFile(fileNameArg,"r");
			byte [] bt = new byte[ (int) rda.length() ];
			rda.readFully(bt);
			return new String(bt);
		}
		
		finally  {
			if(rda!=null){
				try { rda.close(); } catch(Exception e){ }
			}
		}
	}
	/**
	 * Unpacks getMessage's result into the arguments of the expanded modifyMessage.
	 */
	public String modifyMessage(String htmlMessage, Properties prop,Properties msgProp) {
		String msg = msgProp.getProperty("message");
		String subj = msgProp.getProperty("subject");
		Properties cfProps = (Properties)msgProp.get("customField");
		Properties cfPropsForIf = (Properties)msgProp.get("intfCustomField");
		return modifyMessage(htmlMessage, prop, msg, subj, cfProps, cfPropsForIf);
	}
	
	/**
	 * Splits on CR and LF characters, so blank lines vanish, and ends each line with <BR>:
	 * "a\r\n\r\nb" gives "a<BR>b<BR>". The table builders depend on this <BR> to find where each
	 * label's value ends.
	 */
	private String getHtmlAlertMessage(String alertMessage)
	{
		String msg="";
	        StringTokenizer tok = new StringTokenizer(alertMessage,"\n\r");
	        while(tok.hasMoreTokens()) {
			String s = tok.nextToken();
			msg = msg + OpmCommonUtil.getInstance().getUnicodeString(s) + "<BR>";
		    }
		    return msg;
	}
	/**
	 * prop must hold a category, whose value picks the snapshot link; the ~source~ inside that
	 * link is filled later together with the template's other ~source~ markers.
	 */
	public String modifyMessage(String htmlMessage, Properties prop, String msg, String subj, Properties cfProps, Properties cfPropsForIf ) {
		String alertMessage = msg;
		String cfMessage = "";
		String devMessage = "";
		String monMessage = "";
		String intfMessage = "";
		String intfCfMessage="";

		String alarmCode = prop.getProperty("ALARMCODE");
		String entity = prop.getProperty("entity");
		
		if((prop.getProperty("category")).equalsIgnoreCase("url")){
			htmlMessage = findReplace(htmlMessage,"~snapshoturl~","apiclient/ember/index.jsp#/Inventory/Snapshot/MonitoringURL/~source~");
		}else if((prop.getProperty("category")).equalsIgnoreCase("SelfMonitoring")){
			StringBuilder sb = new StringBuilder("apiclient/ember/index.jsp#/Home/Dashboard/");
			// NFA when either NetFlow flag is set, else FWA when either FWA flag is set, else
			// OPUTILS when isOpUtils, else Overview; isNCM overrides all of these with NCM.
			String str=((!NmsUtil.isNetFlow && !NmsUtil.isNetFlowDE)?((!NmsUtil.isFWA && !NmsUtil.isFWADistributed) ?(NmsUtil.isOpUtils ? "OPUTILS" :"Overview"):"FWA"):"NFA");
			if(NmsUtil.isNCM){
				str="NCM";
			}
			sb.append(str).append("/dashboard.name.systemPerformancedashboard");
			htmlMessage = findReplace(htmlMessage,"~snapshoturl~",sb.toString());
		}
		else{
			htmlMessage = findReplace(htmlMessage,"~snapshoturl~","apiclient/ember/index.jsp#/Inventory/Snapshot/MonitoringDevice/~source~");
		}

		subj = OpmCommonUtil.getInstance().getUnicodeString(subj);
		if(alarmCode==null) {
			alarmCode="";
		}
		if(entity==null) {
			entity="";
		}
		alertMessage= getHtmlAlertMessage(alertMessage);
		
		// The section tables are chosen from the configured message template field rather than
		// from msg.
		if(cfProps != null)
		{
					cfMessage = replaceCustomFieldTokensForHTMLMessage(message,cfProps,"Custom Fields For Devices","CustomField");
		}
		if(cfPropsForIf != null)
		{
					intfCfMessage = replaceCustomFieldTokensForHTMLMessage(message,cfPropsForIf,"Custom Fields For Interfaces","IntfCustomField");
		}
		if( message.indexOf("$DeviceField(")>=0  ) {
					System.out.println("msg  ::"+ msg);
					System.out.println("alertMessage  ::"+alertMessage);
					String[] moPropsForDevices = { 	NmsUtil.GetString("webclient.admin.profiledetails.message.ProbeName"),
													NmsUtil.GetString("webclient.admin.profiledetails.message.DeviceType"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.IpAddress"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.SnmpEnabled"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.Dependent"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.HarddiskSize"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.Ramsize")
														};
														
					devMessage=replaceMOFieldTokensForHTMLMessage(alertMessage,"Device Details",moPropsForDevices,prop);
		}
		if( message.indexOf("$MonitorField(")>=0 ) {
					String[] moPropsForMonitors = { NmsUtil.GetString("webclient.admin.profiledetails.message.MonitorName"),
													NmsUtil.GetString("webclient.admin.profiledetails.message.Instance"),
														NmsUtil.GetString("webclient.admin.profiledetails.message.Protocol")
													};
					monMessage=replaceMonitorFieldTokensForHTMLMessage(alertMessage,"Monitor Details",moPropsForMonitors);
		}

		if ( message.indexOf("$IntfField(")>=0 ) 
		{

					String[] moPropsForInterfaces = { NmsUtil.GetString("webclient.map.actions.ifdescr"),
													NmsUtil.GetString("webclient.map.actions.displayname"),
														NmsUtil.GetString("webclient.devices.details.ifalias"),
														NmsUtil.GetString("webclient.devices.details.ifname"),
														NmsUtil.GetString("webclient.topo.actions.deviceinfo.ipaddress"),
													 	NmsUtil.GetString("webclient.devices.intftypes.type"),
														NmsUtil.GetString("webclient.devices.details.index"),
														NmsUtil.GetString("webclient.devices.details.circuitid"),
														NmsUtil.GetString("webclient.devices.details.inSpeed"),
														NmsUtil.GetString("webclient.devices.intftypes.outSpeed")
														};
					
					intfMessage=replaceMOFieldTokensForHTMLMessage(alertMessage,"Interface Details",moPropsForInterfaces,prop);
		}
		// ~message~ takes the alert's own message property. ~mailmessage~ takes the resolved body
		// only outside HTML format; in HTML format the Message header and body cells are removed
		// by exact text match against the template.
		String htmlMsg=findReplace(htmlMessage,"~message~","<p>"+OpmCommonUtil.getInstance().getUnicodeString( prop.getProperty("message"))+"</p>");
		if ( mailformat.equals("HTML") ) {
			htmlMsg = findReplace(htmlMsg,"<td colspan=2 bgcolor=\"#D1DDF5\"><font face=\"verdana\" size=\"2\"><b>Message</b></font></td>","");
			htmlMsg = findReplace(htmlMsg,"<td colspan=2 bgcolor=\"#F9F9F5\"><p><font face=\"verdana\" size=\"2\">~mailmessage~</font></p></td>","");
		}
		else {
			htmlMsg=findReplace(htmlMsg,"~mailmessage~","<p>"+alertMessage+"</p>");
		}
		htmlMsg=findReplace(htmlMsg,"~entity~",(entity));
		htmlMsg=findReplace(htmlMsg,"~displayName~", prop.getProperty("displayName"));
		htmlMsg=findReplace(htmlMsg,"~source~",prop.getProperty("source"));
		htmlMsg=findReplace(htmlMsg,"~category~",OpmCommonUtil.getInstance().getUnicodeString(NmsUtil.GetString(prop.getProperty("category"))));
		htmlMsg=findReplace(htmlMsg,"~stringseverity~",NmsUtil.GetString(prop.getProperty("stringseverity")));
		// The template colour #F9F9F7 serves as the marker that is swapped for the severity
		// colour.
		htmlMsg=findReplace(htmlMsg,"#F9F9F7",getColorForSeverity(prop.getProperty("stringseverity")));
		htmlMsg=findReplace(htmlMsg,"~strModTime~",prop.getProperty("strModTime"));
		htmlMsg=findReplace(htmlMsg,"~subject~",subj);
		// An empty section string makes the matching placeholder div disappear from the mail.
		htmlMsg=findReplace(htmlMsg,"<div id=customfield></div>", cfMessage);
		htmlMsg=findReplace(htmlMsg,"<div id=devicefield></div>", devMessage);
		htmlMsg=findReplace(htmlMsg,"<div id=monitorfield></div>", monMessage);
		htmlMsg=findReplace(htmlMsg,"<div id=interfacefield></div>", intfMessage);
		htmlMsg=findReplace(htmlMsg,"<div id=intfcustomfield></div>", intfCfMessage);
		return htmlMsg;
	}
	/**
	 * Unknown severities keep the neutral default; a null severity makes the string switch throw
	 * NullPointerException.
	 */
	private String getColorForSeverity(String severity)
	{
		String color="#F9F9F5";
		switch(severity)
		{
			case "Critical": color = "#fa5b5a";
								break;
			case "Clear": color  = "#46bb7d";
							break;
			case  "Trouble" : color = "#faad5a";
									break;
			case "Attention" : color = "#e8de65";
									break;
			case "Service Down" : color = "#ac4cab";
									break;
			default: break;
		}
		
		
		return color;
	}
	/**
	 * Replaces every non-overlapping match from left to right, e.g. ("a~x~b~x~", "~x~", "1") gives
	 * "a1b1"; inserted text is never rescanned because str is cut past each match.
	 */
	public static String findReplace(String str, String find, String replace)
    {
        String des = new String();
        while(str.indexOf(find) != -1)
        {
            des += str.substring(0, str.indexOf(find));
            des = des.concat(replace);
            str = str.substring(str.indexOf(find) + find.length());
        }
        des += str;
        return des;
   }

    /**
     * Enables the primary-server recheck in sendMail when no active server is available.
     */
    public void setRetryMailConnection(boolean flag) {
        retryMailConnection = flag;
    }

		public boolean isMailServerConnectionFailed(){
			return isMailServerNotConnected;
		}
		/**
		 * Same as the full form, with no cc recipients.
		 */
		public void sendMail(String message,String htmlMessage,String mailFormat,Properties headerProps, String subject,String[] toAddr,String fromAddress,String fileAttachment) throws Exception
		{
			 sendMail( message, htmlMessage, mailFormat, headerProps, subject, toAddr, null, fromAddress, fileAttachment);
		}
	/**
	 * Sends through the currently active mail server settings rather than this action's own server
	 * fields.
	 */
	public void sendMail(String message,String htmlMessage,String mailFormat,Properties headerProps, String subject,String[] toAddr,String[] ccAddr,String fromAddress,String fileAttachment) throws Exception
	{
		Properties activeMailProps = OpManagerUtil.getInstance().getActiveMailProps();

                // Cleared on each call so that the flag describes only this send.
                isMailServerNotConnected = false;
                // An empty settings set means no server is active. Without retry or stored primary
                // details under key 1, the method logs, sets the flag and returns normally;
                // otherwise a failed recheck throws with the handler's reason, and a passed one
                // reloads the settings.
                if(activeMailProps != null && activeMailProps.size()==0) {
                    Properties primaryProps = null;
                    if ( !retryMailConnection || (primaryProps = (Properties)NmsUtil.mailServerDetailsHash.get(1)) == null ) {

												isMailServerNotConnected = true;
												notificationLogs.log("Unable to connect Primary Mail server & Secondary Mail server not configured.. Hence skipping sending mail..",3);
                        return;
                    }
                    MailServerHandler mhandler = MailServerHandler.getInstance();
                    if(!retryMailServerConnection(mhandler, primaryProps))
                    {
                        throw new Exception(MailServerHandler.getFailureReason());
                    }
                    activeMailProps = OpManagerUtil.getInstance().getActiveMailProps();
				}
				String server=activeMailProps.getProperty("server");
				String port=activeMailProps.getProperty("portNumber");
				String user=activeMailProps.getProperty("username");
                                // The password is read by removing it from the returned settings
                                // object.
                                String pass = (String) activeMailProps.remove("password");
                                // A null sender or recipient list falls back to the configured
                                // fromemailid or the comma-separated emailid list.
                                String from=fromAddress == null? activeMailProps.getProperty("fromemailid") : fromAddress;
                                String[] arrayTo = toAddr==null? activeMailProps.getProperty("emailid").split(",") : toAddr;
				boolean sslEnabled = Boolean.valueOf(activeMailProps.getProperty("securemode")).booleanValue();
				boolean tlsEnabled = Boolean.valueOf(activeMailProps.getProperty("tlsMode")).booleanValue();
				// Random tag that ties together the log lines of this one send.
				double debugId = Math.random();
                                notificationLogs.log("["+debugId+"] | MailServer Details :[ MailServer="+server+", Port="+port+", SSLMode="+sslEnabled+", TLSMode="+tlsEnabled+", mailFormat = "+mailformat+" ]",3);
				notificationLogs.log("["+debugId+"] | Sending Email Notification....",3);
				notificationLogs.log("["+debugId+"] | Sending Email Notification - "+subject+" through "+activeMailProps.getProperty("server")+" at port "+activeMailProps.getProperty("portNumber"),4);

				// Computing From Addr
				if(from.indexOf(",")>0) {
					from=from.substring(0,from.indexOf(","));
				}

				long startMailConnect=System.currentTimeMillis(); 
				SmtpMailer mailer=null;
				// Authentication is used only when both user and password are non-empty.
				if (fileAttachment!=null && !fileAttachment.equals(""))
				{
					if (user!=null && !user.equals("") && pass!=null && !pass.equals(""))
					{
						mailer=new SmtpMailer(server,from,arrayTo,ccAddr,subject,fileAttachment,user,pass,port,sslEnabled,tlsEnabled);
					}
					else
					{
						mailer=new SmtpMailer(server,from,arrayTo,ccAddr,subject,fileAttachment,null,null,port,sslEnabled,tlsEnabled);
					}
				}
				else
				{
					if (user!=null && !user.equals("") && pass!=null && !pass.equals(""))
					{
						mailer=new SmtpMailer(server,from,arrayTo,ccAddr,subject,null,user,pass,port,sslEnabled,tlsEnabled);
					}
					else
					{
						mailer=new SmtpMailer(server,from,arrayTo,ccAddr,subject,null,null,null,port,sslEnabled,tlsEnabled);
					}
				}
				try {
				// Explicit headers come first, then an HTML part with the given format. The SMS
				// branch checks the mailformat field, not the mailFormat argument, and everything
				// else is sent as plain text.
				if(headerProps != null )
				{
					mailer.sendMessage(message, headerProps);
				}
				else if(htmlMessage != null)
				{
					mailer.sendMessage(message, htmlMessage, mailFormat);
				}
				else if(mailformat.equals(emailsms))
				{
					mailer.sendMessage(message, null, emailsms);
				}
				else
				{
					mailer.sendMessage(message);
				}
				} finally {
				// Closing in finally releases the connection even when sending throws.
				mailer.close();
				}
				// The time covers building the mailer, sending and closing.
				long timeTaken=System.currentTimeMillis()-startMailConnect;
                notificationLogs.log("["+debugId+"] | MailAction Completed. Time taken --> "+timeTaken+ " ms",3);
	}
	/**
	 * Sends a ready-made message through the active server, adding the configured emailid list as
	 * To recipients only when it has none; no recheck is attempted when no server is active.
	 */
	public void sendMail(MimeMessage msg) throws Exception {
		Properties activeMailProps = OpManagerUtil.getInstance().getActiveMailProps();
		notificationLogs.log(" MimeMessage constructed and passed as argument to this method...",4);
		if (activeMailProps!=null && activeMailProps.size()==0) {
                    notificationLogs.log("Unable to connect Primary Mail server & Secondary Mail server not configured.. Hence skipping sending mail..",3);
                    return;
                }
		String server = activeMailProps.getProperty("server");
				String port = activeMailProps.getProperty("portNumber");
				String user = activeMailProps.getProperty("username");
				String pass = (String) activeMailProps.remove("password");
				String from = activeMailProps.getProperty("fromemailid");
				if ( msg.getAllRecipients() == null) {
				String[] toAddr = activeMailProps.getProperty("emailid").split(",");
				InternetAddress[] address = new InternetAddress[toAddr.length];
				for ( int i = 0 ; i < toAddr.length ; i++ ) {
					address[i] = new InternetAddress(toAddr[i]);
				}
				msg.setRecipients(Message.RecipientType.TO, address);
			}
				boolean sslEnabled = Boolean.valueOf(activeMailProps.getProperty("securemode")).booleanValue();
				boolean tlsEnabled = Boolean.valueOf(activeMailProps.getProperty("tlsMode")).booleanValue();
				double debugId = Math.random();
                notificationLogs.log("["+debugId+"] | MailServer Details :[ MailServer="+server+", Port="+port+", SSLMode="+sslEnabled+", TLSMode="+tlsEnabled+", mailFormat = "+mailformat+"]",3);
				notificationLogs.log("["+debugId+"] | Sending Email Notification....",3);
				notificationLogs.log("["+debugId+"] | Sending Email Notification - "+subject+" through "+activeMailProps.getProperty("server")+" at port "+activeMailProps.getProperty("portNumber"),4);
				// Computing From Addr
				if(from.indexOf(",")>0) {
					from=from.substring(0,from.indexOf(","));
				}		
				long startMailConnect=System.currentTimeMillis(); 
				SmtpMailer mailer=null;				
					if (user!=null && !user.equals("") && pass!=null && !pass.equals(""))
					{
						mailer=new SmtpMailer(server,from,null,null,null,user,pass,port,sslEnabled,tlsEnabled);
					}
					else
					{
						mailer=new SmtpMailer(server,from,null,null,null,null,null,port,sslEnabled,tlsEnabled);
					}
				mailer.sendMessage(msg);
				mailer.close();
				long timeTaken=System.currentTimeMillis()-startMailConnect;
                notificationLogs.log("["+debugId+"] | MailAction Completed. Time taken --> "+timeTaken+ " ms",3);
	}
    /**
     * Returns empty text when the subject holds $message after its first character. For IpslaTrap_
     * alarms whose subject holds $ipslaPath past position 0, the alert message is split on " ::::
     * ", and the first part is returned when there are at least two, so "P :::: rest" yields "P".
     */
    public static String getIPSLAMonitorPath(Alert alt,String alarmCode,String subject)
	{
		String iplsaSub="";
		String[] str ;

			if(subject.indexOf("$message")>0)
			{
				return iplsaSub;
			}
			if(alarmCode.startsWith("IpslaTrap_") && subject.indexOf("$ipslaPath")>0)
			{
				str = alt.getMessage().split(" :::: ");
				if(str !=null && str.length >1)
						iplsaSub=str[0];
			}
		return iplsaSub;
	}
/**
 * Reads the stored primary server details, whose keys differ from the active settings
 * (mailservername, mailserverport and so on), and returns the result of a live connection check
 * that uses the stored timeout.
 */
private boolean retryMailServerConnection(MailServerHandler mhandler,Properties priMailServer)
    {
        String server=priMailServer.getProperty("mailservername");
        String port=priMailServer.getProperty("mailserverport");
        String user=priMailServer.getProperty("mailusername");
        String pass=priMailServer.getProperty("mailpassword");
        String time=priMailServer.getProperty("timeout");
        String tlsMode=priMailServer.getProperty("tlsMode");
        boolean isSecureMode=Boolean.valueOf(priMailServer.getProperty("securemode")).booleanValue();
  			boolean isTlsMode=Boolean.valueOf(priMailServer.getProperty("tlsMode")).booleanValue();
        notificationLogs.log("Unable to connect Primary Mail server & Secondary Mail server not configured. So retrying to connect primary mail server..",3);
        return MailServerHandler.checkMailServer(server, port, user, pass, isSecureMode, time, isTlsMode);
    }

}
