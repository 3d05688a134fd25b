/*
 * Sends an e-mail for an incoming Event or Alert. The action's settings (server, addresses, port,
 * subject, message template, credentials, attachment, format and secure flag) are held in fields
 * that are saved and restored through encodeObj/decodeObj and getProperties/setProperties. For an
 * Alert, runAction calls getMessage to expand device, interface and custom field tokens and alert
 * variables in the subject and message. sendMail then delivers the mail through the stored primary
 * mail server, or through the secondary one when the primary connection check fails. When
 * mailformat is not PLAIN, modifyMessage fills the HTML template loaded at construction with
 * escaped alert values and with field tables built from the resolved text.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.util.MailServerHandler;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendEmail extends FilterAction {

    /**
     * These defaults apply until setProperties or decodeObj overwrite them. The port number is
     * kept as text and is passed to SmtpMailer unchanged.
     */
    private String server = "localhost";
    private String userName = "";
    private String password = "";
    private String toAddress = "";
    private String fromAddress = "";
    private String portNumber = "25";
    private String subject = "";
    private String message = "";
    private String attachfileName = "";
    /**
     * Only the exact value PLAIN sends plain text. Any other value makes runAction build an HTML
     * body and pass this value to sendMail as the mail format.
     */
    private String mailformat = "PLAIN";
    private String plainMessage = "";
    private boolean isSecureMode = false;
    /**
     * Both templates are read once per instance while the fields initialize, from conf files under
     * PureUtils.rootDir. A read failure leaves the field null.
     */
    private final String htmlMessage = getHtmlMessage();
    private final String thresHtmlMessage = getThresholdHtmlMessage();
    /**
     * runAction(Alert) assigns this field before it calls getMessage, because the interface lookup
     * in getMessage reads this field and not its own local copy.
     */
    private TopoAPI topoAPI = null;
    private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");
    Vector varbinds = new Vector();

    /**
     * Only the subject, server and message are run through parseStr against the event; from, to
     * and port are used exactly as configured. Every exception is logged and swallowed, and the
     * event is returned unchanged.
     */
    public Event runAction(Event e) {
        try {
            String subject = this.subject, server = this.server, from = fromAddress, to = toAddress;

            subject = parseStr(subject, e, true);
            server = parseStr(server, e, true);
            from = this.fromAddress;
            to = this.toAddress;
            String port = this.portNumber;

            // Recipients are split on commas without trimming: "a@x, b@y" gives "a@x" and " b@y".
            // Empty tokens are skipped, so "a@x,,b@y" still gives two entries, and an empty
            // address list gives a zero-length array.
            StringTokenizer toTokens = new StringTokenizer(to, ",");
            String[] tos = new String[toTokens.countTokens()];

            int index = 0;
            while (toTokens.hasMoreTokens()) {
                tos[index] = toTokens.nextToken();
                index++;
            }
            String attachfile = this.attachfileName;
            SmtpMailer mailer = null;
            // Credentials reach SmtpMailer only when both the user name and the password are
            // non-empty; otherwise both are passed as null.
            if (attachfile.equals("")) {
                if (!userName.equals("") && !password.equals("")) {
                    mailer = new SmtpMailer(server, from, tos, subject, null, userName, password, port, isSecureMode);
                } else {
                    mailer = new SmtpMailer(server, from, tos, subject, null, null, null, port, isSecureMode);
                }
            } else {
                if (!userName.equals("") && !password.equals("")) {
                    mailer = new SmtpMailer(server, from, tos, subject, attachfile, userName, password, port, isSecureMode);
                } else {
                    mailer = new SmtpMailer(server, from, tos, subject, attachfile, null, null, port, isSecureMode);
                }

            }


            // The resolved text serves as the plain body and, in HTML mode, as the ~mailmessage~
            // content. This Event variant passes no custom field tables to modifyMessage.
            String postMessage = parseStr(message, e, true);
            Properties programStatus = null;

            if(mailformat.equals("PLAIN")){
                sendMail(postMessage,null,null,programStatus,subject,tos,from,attachfile);
            }else{
                sendMail(postMessage,modifyMessage(htmlMessage, e.getProperties(), postMessage, subject,null,null),mailformat,programStatus,subject,tos,from,attachfile);
            }

            mailer.close();
        } catch (IOException ie) {
            notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:") + ie, 1);
            ie.printStackTrace();
        } catch (Exception ae) {
            notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:") + ae, 1);
            ae.printStackTrace();
        }
        return e;
    }

    /**
     * The write order here must match the read order in decodeObj exactly; mailformat is written
     * last.
     * Each writeUTF takes at most 65535 bytes of modified UTF-8; a longer string throws an
     * IOException, which is logged, and null is returned.
     */
    public byte[] encodeObj() {
        // The streams are reset and closed in finally. data already holds the copy returned by
        // toByteArray, so the reset does not clear it.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(100);
        DataOutputStream ds = new DataOutputStream(bout);
        byte[] data = null;
        try {
            try {
                ds.writeUTF(name);
                ds.writeUTF(server);
                ds.writeUTF(fromAddress);
                ds.writeUTF(toAddress);
                ds.writeUTF(portNumber);
                ds.writeUTF(subject);
                ds.writeUTF(message);
                ds.writeUTF(userName);
                ds.writeUTF(password);
                ds.writeUTF(attachfileName);
                ds.writeBoolean(isSecureMode);
                ds.writeUTF(mailformat);
                ds.flush();
                data = bout.toByteArray();

            } catch (IOException ie) {
                notificationLogs.log(NmsUtil.GetString("Error encoding Parsers:") + ie, 1);
            }
        } finally {
            try {
                bout.reset();
                bout.close();
                ds.close();
            } catch (IOException ie) {
                notificationLogs.log(NmsUtil.GetString("Error in resetting IO Streams:") + ie, 1);
            }
        }
        return data;
    }

    /**
     * Reads the twelve values in the same order that encodeObj wrote them and overwrites every
     * setting. Data that ends early makes DataInputStream throw EOFException, and the fields read
     * up to that point stay changed.
     */
    public void decodeObj(byte[] data) throws IOException {
        DataInputStream ds = new DataInputStream(new ByteArrayInputStream(data));
        this.name = ds.readUTF();
        this.server = ds.readUTF();
        this.fromAddress = ds.readUTF();
        this.toAddress = ds.readUTF();
        this.portNumber = ds.readUTF();
        this.subject = ds.readUTF();
        this.message = ds.readUTF();
        this.userName = ds.readUTF();
        this.password = ds.readUTF();
        this.attachfileName = ds.readUTF();
        this.isSecureMode = ds.readBoolean();
        this.mailformat = ds.readUTF();
    }

    /**
     * Some keys differ from the field names (username, attachedfileName, MAILFORMAT, securemode).
     * setProperties accepts the same keys, so the two methods round-trip. The secure flag is
     * stored as the text true or false.
     */
    public Properties getProperties() {
        Properties prop = new Properties();
        prop.put("name", name);
        prop.put("server", server);
        prop.put("fromAddress", fromAddress);
        prop.put("portNumber", portNumber);
        prop.put("toAddress", toAddress);
        prop.put("subject", subject);
        prop.put("message", message);
        prop.put("username", userName);
        prop.put("password", password);
        prop.put("attachedfileName", attachfileName);
        prop.put("MAILFORMAT", mailformat);
        prop.put("securemode", isSecureMode + "");
        return prop;
    }

    /**
     * Keys that match none of the known names are ignored, and keys that are absent leave the
     * current value in place. Boolean.valueOf turns a securemode value other than true (ignoring
     * case) into false.
     */
    public void setProperties(Properties p) {
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String pname = (String) e.nextElement();
            String value = (String) p.get(pname);
            try {
                if (pname.equals("name")) {
                    this.name = value;
                } else if (pname.equals("username")) {
                    this.userName = value;
                } else if (pname.equals("password")) {
                    this.password = value;
                } else if (pname.equals("server")) {
                    this.server = value;
                } else if (pname.equals("fromAddress")) {
                    this.fromAddress = value;
                } else if (pname.equals("portNumber")) {
                    this.portNumber = value;
                } else if (pname.equals("toAddress")) {
                    this.toAddress = value;
                } else if (pname.equals("subject")) {
                    this.subject = value;
                } else if (pname.equals("message")) {
                    this.message = value;
                } else if (pname.equals("attachedfileName")) {
                    this.attachfileName = value;
                } else if (pname.equals("MAILFORMAT")) {
                    this.mailformat = value;
                } else if (pname.equals("securemode")) {
                    this.isSecureMode = Boolean.valueOf(value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a Properties with the resolved message and subject. Where custom field tables were
     * found, it also holds them under customField and intfCustomField, and modifyMessage later
     * turns them into HTML. Device lookups use the alert's source name. Failures in the topology
     * lookups are printed, and the affected token kinds are left unreplaced.
     */
    private Properties getMessage(Alert a,String source,String alarmCode) {

        String str = "";

        String s1 = message;

        String s3 = "";

        String subjectstr = subject;
        Properties cfPropsForDevices=null,cfPropsForIf=null;

        Properties mes = new Properties();
        TopoAPI topoapi = null;
        ManagedObject mo = null;
        try {
            topoapi = (TopoAPI)NmsUtil.getAPI( "TopoAPI" );
            mo = topoapi.getByName(a.getProperties().getProperty("source"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A test alarm skips all lookups and returns the raw template and subject unresolved, with
        // getCFProps mapping each custom field name to a placeholder of the form $Name. When both
        // token kinds are present, the interface map replaces the device map under the same
        // customField key.
        if (alarmCode.equalsIgnoreCase("testCode")) {
            if (s1.indexOf("$CustomField(") >= 0) {

                cfPropsForDevices = getCFProps(s1,"CustomField");
                mes.put("customField",cfPropsForDevices);
            }
            if(s1.indexOf("$IntfCustomField(") >= 0){
                cfPropsForIf = getCFProps(s1,"IntfCustomField");
                mes.put("customField",cfPropsForIf);

            }

            mes.setProperty("message", s1);
            mes.setProperty("subject", subjectstr);
            return mes;
        }


        // Device custom field values are fetched when either the message or the subject holds a
        // $CustomField( token. customFieldReplacement gets type 1 here and type 2 for interfaces.
        if(s1.indexOf("$CustomField(") >= 0||subjectstr.indexOf("$CustomField(") >= 0){
            cfPropsForDevices = customFieldReplacement(source,new Integer(1),"CustomFieldsForDevices");
        }
        // $DeviceField tokens in the message are filled from the managed object before custom
        // fields and alert variables are handled. When no managed object was found, the tokens
        // stay in place.
        if (s1.indexOf("$DeviceField(") >= 0) {
            if (mo != null) {
                s3 = replaceDeviceFieldTokens(s1, mo,"DeviceField");
                s1 = s3;
            }
        }
        SnmpInterface snmpif=null;
        String index="";
        // Interface alarm codes carry the ifIndex after the last underscore, so IF-Down_3 yields
        // 3. A code with no underscore yields the whole code, because lastIndexOf returns -1 and
        // the substring then starts at 0.
        if(alarmCode.startsWith("IF-")||alarmCode.startsWith("IF_")){
            index = alarmCode.substring(alarmCode.lastIndexOf("_")+1);
            if(subjectstr.indexOf("$IntfField(") >= 0||s1.indexOf("$IntfField(") >= 0||s1.indexOf("$IntfCustomField(") >= 0||subjectstr.indexOf("$IntfCustomField(") >= 0){
                try {
                    Properties props = new Properties();
                    props.setProperty("parentNode", source);
                    props.setProperty("managed","true");
                    props.put("ifIndex",index);
                    // The query matches managed interfaces whose parentNode is the alert source
                    // and whose ifIndex matches the extracted index, and the first match is used.
                    Vector v = topoAPI.getObjects("SnmpInterface", props);
                    if(!(v==null)&&!v.isEmpty()){
                        snmpif=(SnmpInterface)v.get(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            try{
                if(!(snmpif==null)&&(subjectstr.indexOf("$IntfField(") >= 0)){
                    s3 = replaceDeviceFieldTokens(subjectstr, snmpif,"IntfField");

                    subjectstr=s3;

                }
                if(!(snmpif==null)&&(s1.indexOf("$IntfField(") >= 0)){
                    s3 = replaceDeviceFieldTokens(s1, snmpif,"IntfField");
                    s1 = s3;
                }
                // Interface custom field values are looked up by the name of the interface found
                // above. Any exception in this block is printed, and the remaining interface
                // replacements are skipped.
                if(subject.indexOf("$IntfCustomField(") >= 0||s1.indexOf("$IntfCustomField(") >= 0){
                    cfPropsForIf=customFieldReplacement(snmpif.getName(), new Integer(2), "CustomFieldsForInterfaces");
                }
                if(!(cfPropsForIf==null)&&(s1.indexOf("$IntfCustomField(") >= 0)){
                    try{
                        s3 = replaceCustomFieldTokens(s1, cfPropsForIf,"IntfCustomField");
                        mes.put("intfCustomField",cfPropsForIf);


                        NmsLogMgr.NOTIFICATION.log("cfPropsForIf " + cfPropsForIf,4);
                        NmsLogMgr.NOTIFICATION.log("s = " + str,4);
                        s1 = s3;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                if(!(cfPropsForIf==null)&&(subject.indexOf("$IntfCustomField(") >= 0)){
                    try{
                        s3 = replaceCustomFieldTokens(subjectstr, cfPropsForIf,"IntfCustomField");
                        NmsLogMgr.NOTIFICATION.log("s = " + str,4);
                        subjectstr = s3;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        // Token substitution runs first and parseStr then runs over the result, so alert variables
        // left in the substituted text are expanded as well. Without device custom fields, only
        // parseStr runs.
        if (s1.indexOf("$CustomField(") >= 0 && cfPropsForDevices != null) {
            NmsLogMgr.NOTIFICATION.log("cfProps " + cfPropsForDevices,4);
            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction CF is there in mail-content", 4);
            s3 = replaceCustomFieldTokens(s1,cfPropsForDevices,"CustomField");
            mes.put("customField",cfPropsForDevices);
            s1 = parseStr(s3, a);
        } else {
            s1 = parseStr(s1, a);
        }
        NmsLogMgr.NOTIFICATION.log("s = " + s1,4);
        NmsLogMgr.NOTIFICATION.log("Subject= " + subject,4);
        // These checks test the configured subject field, while the replacements apply to
        // subjectstr, which may already hold interface field values.
        if (subject.indexOf("$CustomField(") >= 0) {
            if (cfPropsForDevices != null) {
                NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction CF is there in subject", 4);
                s3 = replaceCustomFieldTokens(subjectstr,cfPropsForDevices,"CustomField");
                s3 = parseStr(s3, a);
                subjectstr = s3;
            }
        }
        // Both branches end in parseStr, so alert variables in the subject are expanded whether or
        // not device fields were present. Device fields are filled only when a managed object was
        // found.
        if (subject.indexOf("$DeviceField(") >= 0) {
            if (mo != null) {
                subjectstr = replaceDeviceFieldTokens(subjectstr, mo,"DeviceField");
            }
            subjectstr = parseStr(subjectstr, a);
        }else{
            subjectstr = parseStr(subjectstr, a);
        }
        mes.setProperty("message",s1);
        mes.setProperty("subject",subjectstr);

        return mes;
    }
    /**
     * Resolves the text through getMessage, resolves the addresses, server and port through
     * parseStr against the alert, and hands delivery to sendMail. Failures are logged, and for the
     * test alarm code the error text is also written to the alert's notes.
     */
    public Alert runAction(Alert a) {
        try {
            Properties prop = a.getProperties();
            NmsLogMgr.NOTIFICATION.log("alertProps " + prop, 4);
            String alarmCode = (String) prop.get("ALARMCODE");
            String source = prop.getProperty("source");

            NmsLogMgr.NOTIFICATION.log("alertProps "+prop,4);
            topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            // The code is normalised to an empty string so that the startsWith and
            // equalsIgnoreCase checks in getMessage never receive a null code.
            if (alarmCode == null) {
                alarmCode = "";
            }
            Properties mes=getMessage(a,source,alarmCode);
            String s1=mes.getProperty("message");
            String s2=mes.getProperty("subject");
            NmsLogMgr.NOTIFICATION.log("Alarmcode = " + alarmCode, 4);


            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL message is>>" + s1, 4);
            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-runAction the FINAL subject is>>" + s2, 4);

            String server = this.server, from = fromAddress, to = toAddress;

            server = parseStr(server, a);
            from = parseStr(fromAddress, a);
            to = parseStr(toAddress, a);
            String port = parseStr(portNumber, a);

            // Recipients are split on commas as in the Event variant, but after parseStr. A
            // variable that expands to several comma-separated addresses therefore yields several
            // recipients.
            StringTokenizer toTokens = new StringTokenizer(to, ",");

            String[] tos = new String[toTokens.countTokens()];

            int index = 0;
            while (toTokens.hasMoreTokens()) {
                tos[index] = toTokens.nextToken();
                index++;
            }

            String attachfile = this.attachfileName;
            SmtpMailer mailer = null;
            if (attachfile.equals("")) {
                if (!userName.equals("") && !password.equals("")) {
                    mailer = new SmtpMailer(server, from, tos, s2, null, userName, password, port, isSecureMode);
                } else {
                    mailer = new SmtpMailer(server, from, tos, s2, null, null, null, port, isSecureMode);
                }
            } else {
                if (!userName.equals("") && !password.equals("")) {
                    mailer = new SmtpMailer(server, from, tos, s2, attachfile, userName, password, port, isSecureMode);
                } else {
                    mailer = new SmtpMailer(server, from, tos, s2, attachfile, null, null, port, isSecureMode);
                }

            }


            Properties programStatus = null;

            // In HTML mode the whole getMessage result is passed, so the custom field tables reach
            // modifyMessage. The plain s1 is still sent along as the text part.
            if(mailformat.equals("PLAIN")){
                sendMail(s1,null,null,programStatus,s2,tos,from,attachfile);
            }else{
                sendMail(s1,modifyMessage(htmlMessage, a.getProperties(), mes),mailformat,programStatus,s2,tos,from,attachfile);
            }
            // Logged only after sendMail returns without an exception.
            notificationLogs.log(NmsUtil.GetString("Email sent successfully"), 3);
            mailer.close();

        } catch (IOException ex) {
            notificationLogs.log(NmsUtil.GetString("IOException occured while Sending Email:")+ex,3);
            ex.printStackTrace();

            String acode=(String)a.getProperties().get("ALARMCODE");
            if("testCode".equalsIgnoreCase(acode)){
                a.setNotes("IOException occured while Sending Email");
            }
        } catch (Exception ex) {
            notificationLogs.log(NmsUtil.GetString("Exception occured while executing Send Email action. Please verify the settings for the same:")+ex,1);
            ex.printStackTrace();
            String acode=(String)a.getProperties().get("ALARMCODE");
            if("testCode".equalsIgnoreCase(acode)){
                a.setNotes("Exception occured while executing Send Email action. Please verify the settings for the same");
            }
        }
        return a;

    }


    /**
     * Builds a two-column HTML table headed by fielddetail, with one row for each label in
     * custfields that appears in s as label:value<BR>. The value is the shortest text up to the
     * next <BR>, so Type:Router<BR> gives a row Type | Router, and labels with no match add no
     * row. s comes from getHtmlAlertMessage, so the values are already escaped. The table is
     * returned instead of s, and null is returned on any exception.
     */
    private String replaceDeviceFieldTokensForHTMLMessage(String s, String fielddetail, String custfields[]) {
        Matcher m;

        try{
            String lineStart = "";


            lineStart = "<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>"+fielddetail+"</b></font></td></tr>";

            for (int k = 0; k < custfields.length; k++) {
                // each field is expected as "<name>:<value><BR>" in the message
                Pattern pat = Pattern.compile(custfields[k]+":(.*?)<BR>");
                String l1a = lineStart;
                m = pat.matcher(s);
                if (m.find()) {
                    l1a += "<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>" + custfields[k] + "</font></td>";
                    l1a += "<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>" + m.group(1) + "</font></td></tr>";
                }
                lineStart = l1a;
            }
            lineStart += "</table>";
            NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>" + s, 4);
            s = lineStart;
        }catch(Exception ex){
            ex.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Walks each $token(name) occurrence in s, rewriting the first one on each pass so the loop
     * ends. A name with a value in custfields adds an escaped row, and a repeated name adds a row
     * for each occurrence; a name without a value is simply dropped. The method returns the table,
     * not the rewritten s. Blank input gives an empty string, and a token with no closing bracket
     * returns s itself with no table.
     */
    private String replaceCustomFieldTokensForHTMLMessage(String s, Properties custfields, String custfieldheading, String custfieldtokenname) {

        if (s == null || s.trim().equals("")) {
            return "";
        }

        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens message before processing is>>" + s + " Props are>>" + custfields, 4);
        int nextPattern = 0;
        StringBuffer tempBuf;
        String lineStart = "";
        String custFieldString = "$" + custfieldtokenname + "(";
        lineStart = "<table border=0 cellpadding=5 cellspacing=1 width=100%><tr><td colspan=2 bgcolor=#D1DDF5><font face=verdana size=2><b>" + custfieldheading + "</b></font></td></tr>";
        while ((nextPattern = s.indexOf(custFieldString)) >= 0) {
            tempBuf = new StringBuffer(s);
            int tokenStart = 0;
            int rightBracket = 0;
            int leftBracket = 0;
            tokenStart = s.indexOf("$" + custfieldtokenname + "(");
            leftBracket = s.indexOf("(", tokenStart + 1);
            rightBracket = s.indexOf(")", leftBracket + 1);
            if (leftBracket < 0 || rightBracket < 0) {
                //No valid pattern of custom field tokens found
                return s;
            }

            String custField = s.substring(leftBracket + 1, rightBracket);
            String custFieldVal = new String();

            if (custField.trim() != null && custField.trim() != " ") {
                custFieldVal = custfields.getProperty(custField);
                if (custFieldVal != null) {
                    tempBuf.replace(tokenStart, rightBracket + 1, custFieldVal);
                    lineStart += "<tr><td width=120 bgcolor=#EBF4F7><font face=verdana size=2>" + escapeHtml(custField) + "</font></td>";
                    lineStart += "<td width=580 bgcolor=#F9F9F5><font face=verdana size=2>" + escapeHtml(custFieldVal) + "</font></td></tr>";
                } else {
                    tempBuf.replace(tokenStart, rightBracket + 1, "");
                }

            }
            s = tempBuf.toString();

        }
        lineStart += "</table>";

        NmsLogMgr.NOTIFICATION.log("Inside SendEmail-replaceCustomFieldTokens FINAL message after processing is>>" + s, 4);

        return lineStart;


    }

    /**
     * Maps each token name to a $Name placeholder, so $CustomField(Rack) gives Rack=$Rack. Each
     * pass rewrites the first token into its placeholder, which moves indexOf on to the next
     * token. Duplicate names keep a single entry. A token whose closing bracket is missing makes
     * the whole result null.
     */
    private Properties getCFProps(String s, String custfieldtokenname) {
        int nextPattern = 0;
        StringBuffer tempBuf;
        String custFieldString = "$" + custfieldtokenname + "(";
        Properties custFieldValuesAndNames = new Properties();

        while ((nextPattern = s.indexOf(custFieldString)) >= 0) {
            tempBuf = new StringBuffer(s);
            int tokenStart = 0;
            int rightBracket = 0;
            int leftBracket = 0;
            tokenStart = s.indexOf("$" + custfieldtokenname + "(");
            leftBracket = s.indexOf("(", tokenStart + 1);
            rightBracket = s.indexOf(")", leftBracket + 1);
            if (leftBracket < 0 || rightBracket < 0) {
                //No valid pattern of custom field tokens found
                return null;
            }

            String custField = s.substring(leftBracket + 1, rightBracket);
            String custFieldVal = new String();
            custFieldVal = "$" + custField;
            tempBuf.replace(tokenStart, rightBracket + 1, custFieldVal);
            custFieldValuesAndNames.setProperty(custField, custFieldVal);
            s = tempBuf.toString();
        }
        return custFieldValuesAndNames;
    }

    /**
     * Fills the ~host~, ~port~ and ~protocol~ placeholders of conf/mail.html with the local host
     * name, the webserver.port system property and the protocol name from NmsUtil. Any exception
     * is printed and null is returned, which leaves htmlMessage null.
     */
    private String getHtmlMessage() {
        String content = "";
        try {
            String hostname = InetAddress.getLocalHost().getHostName();
            String port = System.getProperty("webserver.port");
            content = getContentsAsString(PureUtils.rootDir + "/conf/mail.html");
            content = findReplace(content, "~host~", hostname);
            content = findReplace(content, "~port~", port);
            content = findReplace(content, "~protocol~", NmsUtil.getProtocolName());
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads conf/thresholdmail.html unchanged; getThresholdMessage fills its ~...~ placeholders
     * later.
     */
    private String getThresholdHtmlMessage() {
        String content = "";
        try {
            content = getContentsAsString(PureUtils.rootDir + "/conf/thresholdmail.html");
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /*	Read the contents of the specified file as a string */
    public String getContentsAsString(String filePath) throws IOException {
        // The whole file is read into one array sized by its length and decoded with the platform
        // default charset. The file is closed in finally, and a failure while closing is ignored.
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(filePath, "r");
            byte[] b = new byte[(int) file.length()];

            file.readFully(b); //Extracting the contents into the byte array from the file
            String contents = new String(b);
            //NOTE that here Spaces between words are taken as is. Hence you have to take care while
            //formatting your message with indentation and other white space.
            return contents;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Unpacks a getMessage result. The message and subject entries become the resolved text and
     * subject, and the customField and intfCustomField entries, when present, become the two
     * custom field tables.
     */
    public String modifyMessage(String Message, Properties prop, Properties s) {
        return modifyMessage(Message, prop, s.getProperty("message"), s.getProperty("subject"),(Properties)s.get("customField"),(Properties)s.get("intfCustomField"));


    }

    /**
     * Splits on CR and LF, and because StringTokenizer merges adjacent delimiters, empty lines are
     * dropped. Each line is escaped, characters above U+00FF become references, and every line
     * ends with <BR>. For example, a<b CRLF CRLF c gives a&lt;b<BR>c<BR>.
     * replaceDeviceFieldTokensForHTMLMessage relies on this <BR> ending.
     */
    private String getHtmlAlertMessage(String message){
        String r = "";

        StringTokenizer st = new StringTokenizer(message,"\n\r");
        while(st.hasMoreTokens()){
            String s = st.nextToken();
            r += getUnicodeString(escapeHtml(s))+"<BR>";
        }
        return r;
    }

    /**
     * Fills the HTML template Message, inserting the alert values from prop in escaped form. The
     * custom field tables are built from the configured message field, which still holds the
     * tokens. The device and interface tables are read from the resolved text s after it has been
     * turned into lines ending in <BR>.
     */
    public String modifyMessage(String Message, Properties prop, String s, String subject , Properties cfPropsForDevices,Properties cfPropsForIf) {
        String mes = s;
        String customfieldinserter = "";
        String devinserter = "";
        String ifinserter = "";
        String interfaceCustomField = "";
        String alarmCode = prop.getProperty("ALARMCODE");
        String entity = prop.getProperty("entity");

        // escapeHtml must run before getUnicodeString; in the other order the '&' of each numeric
        // reference would itself be escaped to "&amp;".
        subject = getUnicodeString(escapeHtml(subject));
        if(entity == null) {
            entity = "";
        }

        String alertMessage = getHtmlAlertMessage(mes);
        if (cfPropsForDevices != null) {
            customfieldinserter = replaceCustomFieldTokensForHTMLMessage(message, cfPropsForDevices, "Custom Fields For Devices", "CustomField");
        }
        if (cfPropsForIf != null) {
            interfaceCustomField = replaceCustomFieldTokensForHTMLMessage(message, cfPropsForIf, "Custom Fields For Interfaces", "IntfCustomField");
        }

        // The device and interface tables are built only when the configured template uses those
        // token kinds; otherwise their div markers are replaced with empty text.
        if (message.indexOf("$DeviceField(") >= 0) {
            System.out.println("msg  ::"+s);
            System.out.println("alertMessage  ::"+alertMessage);

            devinserter = replaceDeviceFieldTokensForHTMLMessage(alertMessage, "Device Details", new String[]{
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.DeviceType"),
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.IpAddress"),
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.SnmpEnabled"),
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.Dependent"),
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.HarddiskSize"),
                        	NmsUtil.GetString("webclient.admin.profiledetails.message.Ramsize"),
                            });
        }
        if (message.indexOf("$IntfField(") >= 0) {
            ifinserter = replaceDeviceFieldTokensForHTMLMessage(alertMessage, "Interface Details", new String[]{"IfDescr", "DisplayName", "IpAddress", "Type", "Index", "CircuitID",});
        }
        // ~message~ receives the alert's own message property, while ~mailmessage~ receives the
        // resolved action text. Every occurrence of each marker is replaced.
        String str = Message;
        str = findReplace(str, "~message~", "<p>" + getUnicodeString(escapeHtml(prop.getProperty("message"))) + "</p>");
        str = findReplace(str, "~entity~", escapeHtml(entity));
        str = findReplace(str, "~displayName~", escapeHtml(prop.getProperty("displayName")));
        str = findReplace(str, "~source~", escapeHtml(prop.getProperty("source")));
        str = findReplace(str, "~category~", escapeHtml(prop.getProperty("category")));
        str = findReplace(str, "~stringseverity~", escapeHtml(prop.getProperty("stringseverity")));

        str = findReplace(str, "~strModTime~", escapeHtml(prop.getProperty("strModTime")));
        str = findReplace(str, "~subject~", subject);
        str = findReplace(str, "~mailmessage~", "<p>" + alertMessage + "</p>");
        // The empty div markers in the template mark where the tables go, so a template without a
        // marker simply gets no table.
        str = findReplace(str, "<div id=customfield></div>", customfieldinserter);
        str = findReplace(str, "<div id=devicefield></div>", devinserter);
        str = findReplace(str, "<div id=interfacefield></div>", ifinserter);
        str = findReplace(str, "<div id=intfcustomfield></div>", interfaceCustomField);
        return str;
    }


    /**
     * Splits s on colons and, for each piece holding Current Value =, Threshold value = or Rearm
     * Value =, takes the text after its first = with spaces kept. For example, Current Value =
     * 90:Threshold value = 80 gives " 90" and " 80". The name is the alarm code after its first
     * underscore, or the whole code if it has none. Pieces that are missing stay empty.
     */
    private String getThresholdMessage(String s, String ac, String severity) {
        String name = "";
        String currentval = "";
        String thresholdval = "";
        String rearmval = "";
        String str = "";
        StringTokenizer st = new StringTokenizer(s, ":");

        while (st.hasMoreTokens()) {
            String s1 = st.nextToken();
            if (s1.indexOf("Current Value =") != -1) {
                currentval = s1.substring(s1.indexOf("=") + 1, s1.length());
            }
            if (s1.indexOf("Threshold value =") != -1) {
                thresholdval = s1.substring(s1.indexOf("=") + 1, s1.length());
            }
            if (s1.indexOf("Rearm Value =") != -1) {
                rearmval = s1.substring(s1.indexOf("=") + 1, s1.length());
            }
        }

        name = ac.substring(ac.indexOf("_") + 1, ac.length());
        str = thresHtmlMessage;
        str = findReplace(str, "~name~", escapeHtml(name));
        str = findReplace(str, "~severity~", escapeHtml(severity));
        str = findReplace(str, "~currentvalue~", escapeHtml(currentval));
        str = findReplace(str, "~thresholdvalue~", escapeHtml(thresholdval));
        str = findReplace(str, "~rearmvalue~", escapeHtml(rearmval));

        return str;
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes, so a<b & 'c'
     * becomes a&lt;b &amp; &#39;c&#39;. null stays null, and every other character, including
     * non-ASCII ones, is copied unchanged.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every occurrence from left to right without rescanning the inserted text, so
     * a~x~b~x~ with ~x~ and 1 gives a1b1. A replacement that contains the search string is not
     * replaced again, and text with no occurrence comes back unchanged.
     */
    public static String findReplace(String FullString, String ToBeReplaced, String Replace) {
        int k = 0;
        String replfrmstr = new String();
        while ((k = FullString.indexOf(ToBeReplaced)) != -1) {
            replfrmstr = replfrmstr + FullString.substring(0, FullString.indexOf(ToBeReplaced));
            replfrmstr = replfrmstr.concat(Replace);
            FullString = FullString.substring(FullString.indexOf(ToBeReplaced) + ToBeReplaced.length());
        }
        replfrmstr = replfrmstr + FullString;
        return replfrmstr;
    }

    /**
     * Characters below U+0100 are copied as is; all others become decimal references, e.g. U+20AC
     * becomes "&#8364;". Each half of a surrogate pair gets its own reference.
     */
    public String getUnicodeString(String paramString) {
        char[] paramSt = paramString.toCharArray();
        int i = paramSt.length;
        String str1 = "";
        for (int j = 0; j < i; j++) {
            char s = paramSt[j];
            if (s < '\u0100') {
                str1 = str1 + paramSt[j];
            } else {
                str1 = str1 + "&#" + (int) s + ";";
            }
        }
        return str1;
    }

    /**
     * Uses the server stored under key 1 of NmsUtil.mailServerDetailsHash. If MailServerHandler
     * reports that server unreachable and a key 2 entry exists, every setting is taken from key 2
     * instead. A null from or tos falls back to the chosen entry's fromemailid, or to its emailid
     * split on commas. The body form is chosen in this order: programStatus, then htmlMessage with
     * mailFormat, then plain text.
     */
    public void sendMail(String message, String htmlMessage, String mailFormat, Properties programStatus, String subject, String tos[], String from, String attachFile) throws Exception {

        SmtpMailer smMailer = null;
        Map hash = NmsUtil.mailServerDetailsHash;
        NmsLogMgr.NOTIFICATION.log("MailServerDetails stored in  Memory is = " + hash.keySet(), 4);
        // The key 1 is an autoboxed Integer, and the primary entry must be present because all
        // settings start from it.
        Properties psprimary = (Properties) hash.get(1);

        String email_host_addr = psprimary.getProperty("mailservername");
        String email_host_port = psprimary.getProperty("mailserverport");
        String email_host_user = psprimary.getProperty("mailusername");
        String email_host_pwd = psprimary.getProperty("mailpassword");
        String fromEmailId = (from == null) ? psprimary.getProperty("fromemailid") : from;
        String[] emailIDs = (tos == null) ? psprimary.getProperty("emailid").split(",") : tos;
        boolean isSecureMode = Boolean.valueOf(psprimary.getProperty("securemode"));

        boolean checkConn = MailServerHandler.getInstance().checkMailServer(email_host_addr, email_host_port, email_host_user, email_host_pwd, isSecureMode);
        NmsLogMgr.NOTIFICATION.log("Checking Primary Mail Server Connection  = " + checkConn, 4);
        if (!checkConn) {

            Properties pssecondary = (Properties) hash.get(2);

            if (pssecondary != null) {
                email_host_addr = pssecondary.getProperty("mailservername");
                email_host_port = pssecondary.getProperty("mailserverport");
                email_host_user = pssecondary.getProperty("mailusername");
                email_host_pwd = pssecondary.getProperty("mailpassword");
                fromEmailId = (from == null) ? pssecondary.getProperty("fromemailid") : from;
                isSecureMode = Boolean.valueOf(pssecondary.getProperty("securemode"));
                emailIDs = (tos == null) ? pssecondary.getProperty("emailid").split(",") : tos;
            }
        }

        // only the first of several configured sender addresses is used
        String exactEmailId = null;
        // For example, a@x,b@x gives a@x. A comma at index 0 fails the check, so the whole string
        // is kept.
        if (fromEmailId.indexOf(",") > 0) {
            exactEmailId = fromEmailId.substring(0, fromEmailId.indexOf(","));
        } else {
            exactEmailId = fromEmailId;
        }

        // Authentication details are passed only when the stored user name and password are both
        // non-null and non-empty.
        if (attachFile == null || attachFile.equals("")) {
            if (email_host_user != null && !email_host_user.equals("") && email_host_pwd != null && !email_host_pwd.equals("")) {
                smMailer = new SmtpMailer(email_host_addr, exactEmailId, emailIDs, subject, null, email_host_user, email_host_pwd, email_host_port, isSecureMode);
            } else {
                smMailer = new SmtpMailer(email_host_addr, exactEmailId, emailIDs, subject, null, null, null, email_host_port, isSecureMode);
            }
        } else {
            if (email_host_user != null && !email_host_user.equals("") && email_host_pwd != null && !email_host_pwd.equals("")) {
                smMailer = new SmtpMailer(email_host_addr, exactEmailId, emailIDs, subject, attachFile, email_host_user, email_host_pwd, email_host_port, isSecureMode);
            } else {
                smMailer = new SmtpMailer(email_host_addr, exactEmailId, emailIDs, subject, attachFile, null, null, email_host_port, isSecureMode);
            }

        }

        if (programStatus != null) {
            smMailer.sendMessage(message, programStatus);
        } else if (htmlMessage != null) {
            smMailer.sendMessage(message, htmlMessage, mailFormat);
        } else {
            smMailer.sendMessage(message);
        }
        smMailer.close();
    }


}
