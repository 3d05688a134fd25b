/*
 * Runs an operating-system command as a notification or event filter action, with alert or event
 * values put into it. runAction splits the stored command into words and replaces the tokens in
 * each word. It stores the words in parsed_args and their space-joined form in parsed_cmd, then
 * parses the timeout. If output or error is to be appended, run executes in the caller's thread
 * and writes into the shared evt or alt; otherwise a copy made by copyFor runs on a new thread.
 * encodeObj/decodeObj and getProperties/setProperties carry the configured fields command, append,
 * errappend and time.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.la.util.nf.FwaAlertUtil;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.me.opmanager.server.util.OpManagerUtil;
import com.adventnet.netflow.flow.util.NetFlowExtendedUtil;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This RunCommand is to execute an OS System command. Variable substitions are
 * provided in the Command string. Example: $Event(text) /usr/bin/wall
 * OpsAlert: $Event(text) $Event(raisedtime) Test substitutions are done at
 * runtime when the action is performed.
 */
public class FilterCommand extends FilterAction implements Runnable  {
    /**
     * Command template with tokens; it is set by setProperties or decodeObj and split again on
     * each runAction.
     */
    String command = "";

    /**
     * The substituted words joined by single spaces, used only for logging, the empty-command
     * check and appended messages; parsed_args is what is executed.
     */
    String parsed_cmd = "";

    /** The words of the command with the fields put in, one argument each. */
    String[] parsed_args = {};

    /**
     * When true, standard output is appended to the alert message or event text, and runAction
     * runs the command in its own thread so the text is ready on return.
     */
    boolean append = false;

    /**
     * When true, standard error is appended and also passed to addErrorLog, and the command runs
     * in the calling thread as for append.
     */
    boolean errappend = false;

    /**
     * Limit in milliseconds, parsed from time on each runAction; run stops the command once
     * elapsed time passes it.
     */
    int timeout;

    /**
     * Timeout as text in milliseconds; the default 60000 is 60 seconds. It goes through parseStr,
     * so it may hold tokens.
     */
    String time = "60000";

    /**
     * Event that run reports into; on the empty-command and timeout paths it takes precedence over
     * alt when both are set.
     */
    Event evt = null;

    Alert alt = null;

    private LogUser notificationLogs = LogMgr.getLogUser("NOTIFLOGS");

    /**
     * Retrieves the Command string, substitutes variable values and runs the
     * command. If 'append' or 'errappend' is true, the command runs in the
     * calling thread and its output or error is appended to the alert's
     * message, else the command runs in a separate thread.
     *
     * @param alert
     *            The Alert object which is the input for the action
     * @return the same alert
     */
    @Override
    public Alert runAction(Alert alert) {
    	// Stored in the field so that a synchronous run below appends to this same alert.
    	alt = alert;
        String source = alt.getSource();
        String alarmCode = (alt.getProperties()).getProperty("ALARMCODE");
        TopoAPI api = null;
        ManagedObject obj = null;
        // The command is split into its words first, as Runtime.exec(String) splits it, and the
        // fields are put into each word, so that a value stays one argument and no shell reads it.
        String[] words = command.trim().split("[ \t\n\r\f]+");
        // Each word is substituted on its own, so a token that contains whitespace is already
        // split across two words here.
        for (int w = 0; w < words.length; w++) {
            String commandStr = words[w];
            if(commandStr!=null && source!=null && commandStr.indexOf("$CustomField(")>=0){
        	    Integer type = new Integer(1);
        	    // Type 1 asks for the source device's custom fields; the interface branch below
        	    // uses type 2 for interface custom fields.
        	    Properties p = customFieldReplacement(source,type,"CustomFieldsForDevices");    	
        	    commandStr = replaceCustomFieldTokens(commandStr,p,"CustomField");
            }
        
            if(commandStr!=null && source!=null && commandStr.indexOf("$DeviceField(")>=0){
			    try {
				    api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
				    // The device is looked up by the alert's source property; obj is kept so the
				    // probe-name step below can reuse it. On any exception the word keeps its
				    // tokens.
				    obj = api.getByName(alt.getProperties().getProperty("source"));
				    if(obj!=null) {
					    commandStr = replaceDeviceFieldTokens(commandStr,obj,"DeviceField");					
				    }
			    }catch (Exception e) {
				    e.printStackTrace();
			    }
            }
		
		    // Runs only if a $DeviceField(probeName token is still in the word after the step
		    // above; the probe name is found from the device's site ID.
		    if(commandStr.indexOf("$DeviceField(probeName") >= 0) {
			    try {
				    if(obj == null) {
					    api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
					    obj = api.getByName(alt.getProperties().getProperty("source"));
				    }
				    if(obj != null) {
					    String probeName = OpManagerUtil.getInstance().getProbeName(obj.getSiteID());
					    if(probeName != null) {
						    commandStr = replaceDeviceFieldTokens(commandStr,probeName,"DeviceField");
					    }
				    }
			    } catch (Exception e) {
				    e.printStackTrace();
			    }
		    }
            // Monitor tokens are filled from the alert itself, with no topology lookup.
            if(commandStr!=null && commandStr.indexOf("$MonitorField(")>=0){
        	    commandStr = replaceMonitorFields(commandStr,alt,"MonitorField");
            }
            // NetFlow and firewall tokens are both filled from the alert's properties by their own
            // utilities.
            if(commandStr.indexOf("$NetFlowField(")!=-1){
			    commandStr = NetFlowExtendedUtil.getInstance().replaceMessageWithNFAVariables(commandStr, alt.getProperties());
    	    }
            if(commandStr.indexOf("$FwaField(")>=0){
        	    commandStr = FwaAlertUtil.getInstance().replaceMessage(commandStr, alt.getProperties());
            }      

            // Interface tokens are handled only for alarm codes starting with IF- or IF_. The
            // index is the text after the last underscore: IF_Down_12 gives 12. With no
            // underscore, the whole code is used.
            if (commandStr != null && alarmCode != null && (alarmCode.startsWith("IF-") || alarmCode.startsWith("IF_")) && (commandStr.indexOf("$IntfField(")>=0 || commandStr.indexOf("$IntfCustomField(")>=0)) {
				    try{
                        String index = alarmCode.substring(alarmCode.lastIndexOf("_")+1);
                        Properties matchCriteria = new Properties();
                        matchCriteria.setProperty("parentNode",source);
                        matchCriteria.setProperty("managed","true");
                        // The index is matched against managed SnmpInterface objects whose
                        // parentNode is the alert's source.
                        matchCriteria.put("ifIndex",index);
                        api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                        Vector v = api.getObjects("SnmpInterface", matchCriteria);
                        SnmpInterface mobj = null;
                        if(v!=null && !v.isEmpty()){
                            // When several interfaces match, only the first is used.
                            mobj = (SnmpInterface)v.get(0);
                        }
                        if(mobj!=null){
                    	    if (commandStr.indexOf("$IntfField(")>=0){
                                commandStr = replaceDeviceFieldTokens(commandStr, mobj, "IntfField");
                    	    }
                            if(commandStr.indexOf("$IntfCustomField(")>=0){
                        	    // Interface custom fields are looked up by the interface's name
                        	    // with type 2.
                        	    Properties cfPropsForIf = customFieldReplacement(mobj.getName(),new Integer(2),"CustomFieldsForInterfaces");                   	
                        	    commandStr = replaceCustomFieldTokens(commandStr,cfPropsForIf,"IntfCustomField");
                            }
                        }                    
                    }catch(Exception e){
                	    e.printStackTrace();
                    }
            }

            // parseStr is applied to each word last, after every field-specific step.
            words[w] = parseStr(commandStr, alt);
        }
        // parsed_args is the argument array RunCommand receives, so each substituted value stays
        // one argument.
        parsed_args = words;
        parsed_cmd = String.join(" ", words);
        try {
            // For example, a time of 30000 gives a 30-second limit. A non-number logs an error and
            // returns before anything runs.
            String temp = parseStr(time, alt);
            timeout = Integer.parseInt(temp);
        } catch (NumberFormatException nfe) {
            CommonUtilCarrier.getInstance().err(
                    CommonUtilCarrier.getInstance().GetString(
                        "Number Format Exception in Run Command - Alert Administration")
                    + nfe.getMessage());
            return alert;
        }

        if (append || errappend) {
            run();
        }
        else {
            // The copy gets its own fields, so a later runAction that reassigns this instance's
            // fields does not change what the thread runs.
            Thread thread = new Thread(copyFor(null, alt));
            thread.start();
        }

        return alert;
    }
    
    /**
     * The event form of runAction: the command with the event's $ (and the trap's %) tokens
     * replaced, run as for an alert; its output or error is appended to the event's text.
     */
    @Override
    public Event runAction(Event event) {
        evt = event;
        String[] words = command.trim().split("[ \t\n\r\f]+");
        for (int w = 0; w < words.length; w++) {
            // The event form does no field lookups; only parseStr, in its event form, replaces the
            // tokens of each word.
            words[w] = parseStr(words[w], evt, true);
        }
        parsed_args = words;
        parsed_cmd = String.join(" ", words);
        try {
            timeout = Integer.parseInt(parseStr(time, evt, true));
        } catch (NumberFormatException nfe) {
            CommonUtilCarrier.getInstance().err(
                    CommonUtilCarrier.getInstance().GetString(
                        "Number Format Exception in Run Command - Event Filter Action")
                    + nfe.getMessage());
            return event;
        }
        if (append || errappend) {
            run();
        }
        else {
            // The copy holds only the event, so its run reports only into that event.
            new Thread(copyFor(evt, null)).start();
        }
        return event;
    }

    /** Snapshot of the values the background thread needs. */
    private FilterCommand copyFor(Event e, Alert a) {
        // A fresh instance has append and errappend false. The background run therefore reports
        // only an empty command or a timeout, never output.
        FilterCommand fc = new FilterCommand();
        fc.parsed_cmd = parsed_cmd;
        fc.parsed_args = parsed_args;
        fc.timeout = timeout;
        fc.evt = e;
        fc.alt = a;
        return fc;
    }

    @Override
    public void run() {
    	// Reset on each run; this class only reads the inherited flag through addErrorLog below.
    	isErrorLogged = false;
        Date startTime = new Date();        
        RunCommand runc = null;
        // Blank when the template is blank or every word became empty after substitution; nothing
        // is started in that case.
        if (parsed_cmd==null || parsed_cmd.trim().equals("")) {
            if (evt != null) {
                evt.setText(evt.getText() +
                    CommonUtilCarrier.getInstance().GetString("Empty or null command specified. Cannot execute:") +
                    parsed_cmd) ;
            }
            else if(alt != null) {
                alt.setMessage(alt.getMessage() +
                    " | " +
                    CommonUtilCarrier.getInstance().GetString(" Empty or null command specified. Cannot execute:") +
                    parsed_cmd + " | ") ;
            }

            return;
        }


        notificationLogs.log("Run Command :: Parsed_cmd :::"+parsed_cmd,1);
        // The argument array is handed over as is, so no shell reads the values.
        runc = new RunCommand(parsed_args);
        runc.start();
        // Polls every 100 ms. With timeout 60000, stopCommand is called on the first poll more
        // than 60 s after startTime.
        while (runc.isAlive()) {
            try {
                Thread.sleep(100);
            }
            catch (Exception e) {
            }
            Date now = new Date();
            if (now.getTime() > (startTime.getTime() + timeout)) {
                runc.stopCommand();
                if (evt != null) {
                    evt.setText(evt.getText() +
                                CommonUtilCarrier.getInstance().GetString(
                                "Command Error : Timed out after") +
                                timeout / 1000 +
                                " " +
                                CommonUtilCarrier.getInstance().GetString("secs") +
                                ": " +
                                parsed_cmd);
                }
                else if (alt != null) {
                    alt.setMessage(alt.getMessage() +
                                   " | " +
                                   CommonUtilCarrier.getInstance().GetString(
                                   "Command Error : Timed out after") +
                                   timeout / 1000 +
                                   " " +
                                   CommonUtilCarrier.getInstance().GetString("secs") +
                                   ": " +
                                   parsed_cmd + " |");
                }
            }
        }

        String output = null, error = null;
        // Output is read only after the command thread has ended or been stopped, so it holds
        // whatever was captured up to then.
        if (append) {
            if (runc.stdout != null) {
                output = runc.stdout.toString();
                if (!output.trim().equals("")) {
                    if (evt != null) {
                        evt.setText(evt.getText() + NmsUtil.GetString("webclient.notification.command.output") + " " +
                                    output);
                    }
                    if(alt != null ){
                        // A null message is replaced first so the text does not start with the
                        // word null.
                        if(alt.getMessage()==null)
                            alt.setMessage("");
                        alt.setMessage(alt.getMessage() + " | " + NmsUtil.GetString("webclient.notification.command.output") + " " + output + " |");
                    }
                }
            }
        }
        if (errappend) {
            if (runc.stderr != null) {
                error = runc.stderr.toString();
                if (!error.trim().equals("")) {
                    if (evt != null) {
                        evt.setText(evt.getText() + NmsUtil.GetString("webclient.notification.command.error") +
                                    error);
                    }
                    if(alt != null) {
                        alt.setMessage(alt.getMessage() + " | " + NmsUtil.GetString("webclient.notification.command.error") + " " + error + " |");
                    }
                    // The failure text names this action's name and trigger type and puts the
                    // command's error text after the hint label.
                    String errorMsg = NmsUtil.GetString("webclient.admin.qcw.notif.type")+": " + this.name+ " " + this.getTriggerType()+", Status: " + NmsUtil.GetString("widget.status.failure")+"<br><br>"+NmsUtil.GetString("webclient.general.hint")+": "+error;
                    addErrorLog(alt,errorMsg);
                }
            }
        }        
        // Output and error stay null in the log when append or errappend is off.
        notificationLogs.log("Run Command :: Command Output  ::"+output+" Command Error  ::"+error,1);
    }

    /**
     * Returns the encoded state of this FilterAction Object
     *
     * @return ByteArray - encoded state of the FilterAction
     */
    @Override
    public byte[] encodeObj() {
    	// Fields are written in the order name, command, append, errappend, time, and decodeObj
    	// must read them in that same order. An IOException leaves the result null.
    	ByteArrayOutputStream byteOut = new ByteArrayOutputStream(100);
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		byte [] tempArray = null;
		try
		  {
            dataOut.writeUTF(name);
            dataOut.writeUTF(this.command);
            dataOut.writeBoolean(this.append);
            dataOut.writeBoolean(this.errappend);
            dataOut.writeUTF(this.time);
			dataOut.flush();
			tempArray = byteOut.toByteArray();
		  }
		catch(IOException e)
		  {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+e);
		  }
		finally
		  {
			try
			  {
      		    // reset is safe here because toByteArray has already copied the bytes out.
      		    byteOut.reset();
    			byteOut.close();
    			dataOut.close();
			  }
			catch(IOException ioe)
			  {
				CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ioe);
			  }
		  }
		return(tempArray);
    }

    /**
     * decodes the byte array into the FilterAction Object
     *
     * @param bytes
     *            The byte array which has the encoded information
     * @exception IOException
     */
    @Override
    public void decodeObj(byte[] bytes) throws IOException {
        // Reads the fields in the order encodeObj writes them.
        DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(
                    bytes));
        this.name = dataIn.readUTF();
        this.command = dataIn.readUTF();
        this.append = dataIn.readBoolean();
        this.errappend = dataIn.readBoolean();
        this.time = dataIn.readUTF();
        dataIn.close();
    }

    /**
     * Returns the current settings of this action as properties.
     */
    @Override
    public Properties getProperties() {
        Properties p = new Properties();
        // The key name holds profileName and the key type holds name; setProperties maps them back
        // the same way.
        p.put("name", this.profileName);
        p.put("type", this.name);
        p.put("command", this.command);

        putBooleanProp(p, "append", this.append);
        putBooleanProp(p, "errappend", this.errappend);
        p.put("timeout", this.time);
        return p;
    }

    /**
     * Set the properties.
     *
     * @param p
     *            The properties.
     */
    @Override
    public void setProperties(Properties p) {
        // Only the recognised keys change fields, and unknown keys are ignored. Each value is cast
        // to String.
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String propName = (String) e.nextElement();
            String val = (String) p.get(propName);

            if (propName.equals("type")) {
                this.name = val;
            }
            else if (propName.equals("name")) {
                this.profileName = val;
            }
            else if (propName.equals("command")) {
                this.command = val;
            }
            else if (propName.equals("append")) {
                this.append = (getBooleanProp(val)) ? true : false;
            }
            else if (propName.equals("errappend")) {
                this.errappend = (getBooleanProp(val)) ? true : false;
            }
            else if (propName.equals("timeout")) {
                this.time = val;
            }
            
            else if (propName.equals("profileID")) {
                // profileID is read here, but getProperties does not write it back.
                this.profileID = val;
            }
        }
    }
}
