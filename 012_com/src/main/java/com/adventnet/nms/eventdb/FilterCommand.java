/*
 * Filter action that runs an external command for an alert or event: runAction fills tokens into
 * each word of the configured command, turns the timeout text into milliseconds, and then either
 * calls run() on the caller's thread when output must be appended, or starts a fresh FilterCommand
 * holding only the prepared arguments on its own thread. run() starts RunCmd with parsed_args,
 * polls every 100 ms until it ends, stops it after the timeout, and appends timeout, stdout and
 * stderr text to the event's text or the alert's message. parsed_cmd, parsed_args, evt, alt and
 * timeout are per-call fields that runAction sets and run reads. Settings are stored through
 * getProperties/setProperties and encodeObj/decodeObj in a fixed field order.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunCmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class  FilterCommand extends FilterAction implements Runnable{

    /**
     * Command template; it is split on whitespace and filled again on every runAction.
     */
    String    command="";
    /**
     * Filled words joined by single spaces; used for the empty check and in log and item messages,
     * while parsed_args is what gets executed.
     */
    String    parsed_cmd="";
    /** The words of the command with the fields put in, one argument each. */
    String[]  parsed_args={};
    /**
     * When either flag is true, the command runs on the calling thread so its output is appended
     * before runAction returns.
     */
    boolean   append=false;
    boolean   errappend=false;
    /**
     * Milliseconds, recomputed on each call from time.
     */
    int timeout;
    /**
     * Seconds as text, possibly with tokens; it is multiplied by 1000 after parsing.
     */
    String time="60000";
    /**
     * run() writes to evt when it is set and falls back to alt otherwise.
     */
    Event evt=null;
    Alert alt=null;

    /**
     * Per word: $CustomField(...) from the source device's custom fields, $DeviceField(...) from
     * the topology object named by "source", interface tokens for IF alarm codes, then the fixed $
     * tokens.
     */
    public  Alert runAction( Alert a) {
	alt =a;

	// for custom tokens : Start
	String msg = alt.getSource();
	String alrmcode = alt.getProperties().getProperty("ALARMCODE");
	// The command is split into its words first, as Runtime.exec(String) splits it, and the
	// fields are put into each word, so that a value stays one argument and no shell reads it.
	String[] words = command.trim().split("[ \t\n\r\f]+");
	for (int w = 0; w < words.length; w++) {
	    String cmd1 = words[w];
    
	    // msg holds the alert's source; when it is null, custom and device tokens are left in
	    // place.
	    if(cmd1!=null && msg!=null && cmd1.indexOf("$CustomField(") >= 0){
		    cmd1 = replaceCustomFieldTokens(cmd1,customFieldReplacement(msg,new Integer(1),"CustomFieldsForDevices"),"CustomField");
	    }
	
	    if(cmd1!=null && msg!=null && cmd1.indexOf("$DeviceField(") >= 0){
		    try{
			    TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			    ManagedObject mo = topoAPI.getByName(alt.getProperties().getProperty("source"));
			    if(mo!=null){
				    cmd1 = replaceDeviceFieldTokens(cmd1,mo,"DeviceField");
			    }
		    }catch(Exception exe){
			    exe.printStackTrace();
		    }
	    }
	
	    // Interface tokens are used only for alarm codes starting with "IF-" or "IF_".
	    if(cmd1!=null && alrmcode!=null && (alrmcode.startsWith("IF-") || alrmcode.startsWith("IF_")) && 
			    (cmd1.indexOf("$IntfField(") >= 0 || cmd1.indexOf("$IntfCustomField(") >= 0)){
		    try{
			    // The ifIndex is the text after the last underscore: "IF_Traffic_5" gives "5",
			    // while "IF-7" has no underscore and gives the whole code "IF-7".
			    String str = alrmcode.substring(alrmcode.lastIndexOf("_")+1);
			    Properties prop = new Properties();
			    prop.setProperty("parentNode",msg);
			    prop.setProperty("managed","true");
			    prop.put("ifIndex",str);
			    Vector result =null;
			    SnmpInterface si = null;
			    // Looks for managed SnmpInterface objects under this source with that ifIndex and
			    // uses the first match; without a match the interface tokens stay in the word.
			    result = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getObjects("SnmpInterface", prop);
			    if(result!=null && !result.isEmpty()){
				    si = (SnmpInterface)result.get(0); 
			    }
			    if(si!=null){
				    if(cmd1.indexOf("$IntfField(") >= 0){
					    cmd1 = replaceDeviceFieldTokens(cmd1,si,"IntfField");
				    }
				    if(cmd1.indexOf("$IntfCustomField(") >= 0){
					    cmd1 = replaceCustomFieldTokens(cmd1,customFieldReplacement(si.getName(),new Integer(2),"CustomFieldsForInterfaces"),"IntfCustomField");
				    }
			    }
		    }catch(Exception exe){
			    exe.printStackTrace();
		    }
	    }

	    // for custom tokens : End
	    words[w] = parseStr(cmd1, alt);
	}
	parsed_args = words;
	parsed_cmd = String.join(" ", words);

	try {
	    // Example: time "30" gives 30000 ms. A non-integer value logs an error and returns the
	    // alert without running anything.
	    timeout=Integer.parseInt(parseStr(time,alt));
	    timeout=timeout*1000;
	} catch (NumberFormatException nfe) {
		//Log
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Alert Administration")+nfe.getMessage());
		return a;

	}

	if (append || errappend) {
	    run();
	} else {
	    // The copy receives only what run() reads; its append and errappend keep their false
	    // defaults, which matches this branch, and its fields are not shared with later calls on
	    // this instance.
	    FilterCommand fc = new FilterCommand();
	    fc.parsed_cmd = parsed_cmd;
	    fc.parsed_args = parsed_args;
	    fc.alt = a;
	    fc.timeout = timeout;
	    Thread th=new Thread(fc);
	    th.start();
	}

	// return no change
	return a;
    }

    /**
     * Event path: the timeout is parsed before the words are filled, and the words get trap %
     * references and the fixed $ tokens but not the custom, device or interface tokens.
     */
    public  Event  runAction( Event e) {
	evt=e;

	try {
	    timeout=Integer.parseInt(parseStr(time,e,true));
	    timeout=timeout*1000;
	} catch (NumberFormatException nfe) {
		//Log
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Event Filter Action")+nfe.getMessage());
		return e;

	}
	String[] words = command.trim().split("[ \t\n\r\f]+");
	for (int w = 0; w < words.length; w++) {
	    words[w] = parseStr(words[w], evt, true);
	}
	parsed_args = words;
	parsed_cmd = String.join(" ", words);

	if (append || errappend) {
	    run();
	} else {
	    FilterCommand fc = new FilterCommand();
	    fc.parsed_cmd = parsed_cmd;
	    fc.parsed_args = parsed_args;
	    fc.evt = e;
	    fc.timeout = timeout;
	    Thread th=new Thread(fc);
	    th.start();
	}

	// And return no change
	return e;
    }

    public void run() {
	Date dt = new Date();

    RunCmd cmd=null;

	// A blank command, e.g. an empty template that splits into one empty word, appends a note to
	// the item and starts no process.
	if ((parsed_cmd == null) || (parsed_cmd.trim().equals(""))) {
        if(evt!=null){
       		evt.setText(evt.getText()+
       		CommonUtilCarrier.getInstance().GetString("Empty or null command specified. Cannot execute:")+parsed_cmd);
       	}else if(alt!=null){
      		alt.setMessage(alt.getMessage()+
       		CommonUtilCarrier.getInstance().GetString(" Empty or null command specified. Cannot execute:")+parsed_cmd);
      	}

        //And return
        return;
    }

    System.out.println("parsed_cmd ::: "+parsed_cmd);
	// The argument array goes to RunCmd word by word, so each filled value stays one argument.
	cmd=new RunCmd(parsed_args);
	cmd.start();

        // Polls every 100 ms; the deadline is measured from the start of run(), so with a 30000 ms
        // timeout the command is stopped at the first poll more than 30 s after the start, and the
        // loop waits until the command thread ends.
        while(cmd.isAlive()) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }

            Date dt2 = new Date();
            long timenow = dt2.getTime();

            long timestart = dt.getTime() + timeout;

            if (timenow > timestart) { //Exceeded allowed time
		cmd.stopCommand();
                if (evt!=null){
	    	    evt.setText(evt.getText()+
	    	    CommonUtilCarrier.getInstance().GetString("Command Error : Timed out after")+(timeout/1000)
	    	    +" "+CommonUtilCarrier.getInstance().GetString("secs")+": "+parsed_cmd);
                }else if(alt!=null){
                alt.setMessage(alt.getMessage()+
                    CommonUtilCarrier.getInstance().GetString("Command Error : Timed out after")+(timeout/1000)
                    +" "+CommonUtilCarrier.getInstance().GetString("secs")+": "+parsed_cmd);
                }
            }
        }

	// For alerts a null message is turned into empty text first so the output does not follow the
	// word "null".
	if (append && (cmd.stdout!=null)) {
		if (evt!=null){
			evt.setText(evt.getText()+
			CommonUtilCarrier.getInstance().GetString(" Command Output:")+" "+cmd.stdout.toString());
		}
		if(alt!=null){
			if(alt.getMessage()==null){
				alt.setMessage("");
			}
			alt.setMessage(alt.getMessage()+CommonUtilCarrier.getInstance().GetString(" Command Output:")+cmd.stdout.toString()+"\n" );
		}

	}

    // Standard error is appended only when it holds more than whitespace.
    if (errappend && (cmd.stderr !=null) && (!(cmd.stderr.toString().trim().equals("")))) {
		if (evt!=null){
			evt.setText(evt.getText()+CommonUtilCarrier.getInstance().GetString("Command Error:")+cmd.stderr.toString());
		}
		if(alt!=null){
			alt.setMessage(alt.getMessage()+CommonUtilCarrier.getInstance().GetString(" Command Error:")+cmd.stderr.toString()+"\n");
		}

	}
	System.out.println("Command Output  ::"+cmd.stdout.toString());
    }

    /**
     * Writes name, command, append, errappend and time; decodeObj reads them in this order, and
     * the layout differs from FilterAction's, so these bytes only decode with FilterCommand.
     */
    public byte[] encodeObj() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(100);
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] buf= null;
        try {
            dos.writeUTF(name);
            dos.writeUTF(command);
            dos.writeBoolean(append);
            dos.writeBoolean(errappend);
            dos.writeUTF(time);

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

    public void decodeObj(byte[] buffer) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream  dis = new DataInputStream(bais);

            name        = dis.readUTF();
            command             = dis.readUTF();
            append      = dis.readBoolean();
	    errappend   = dis.readBoolean();
	    time        = dis.readUTF();

        dis.close();

    }

    /**
     * The timeout text is stored under the key "timeout", matching what setProperties reads.
     */
    public Properties getProperties() {
	Properties props = new Properties();

	props.put("name", name);
	props.put("command", command);
	putBooleanProp(props, "append", append);
	putBooleanProp(props, "errappend", errappend);
	props.put("timeout", time);

	return props;
    }

    public void setProperties(Properties props) {
	for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
	    String key = (String) e.nextElement();
	    String data = (String) props.get(key);

	    // Checked in its own if, so the following else-if chain still runs for the same key; keys
	    // other than the five listed are ignored.
	    if (key.equals("name")) {
		name = data;
	    }
	    if (key.equals("command")) {
		command = data;
	    } else if (key.equals("append")) {
		append = getBooleanProp(data);
	    } else if (key.equals("errappend")) {
		errappend = getBooleanProp(data);
	    } else if (key.equals("timeout")) {
		time = data;
	    }
	}
    }
}
