package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.RunCmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class FilterCommand extends FilterAction implements Runnable {

	/** Command to run, may contain tokens to be parsed. */
	String command="";

	String parsed_cmd="";

	/** The words of the command with the fields put in, one argument each. */
	String[] parsed_args={};

	/** 
	 * If 'redirect stdout' is checked, the command output of that command is appended as output of the
	 * corresponding event or alert */
	boolean append = false;

	/** 
	 * If 'redirect stderr' is checked, the command error of that command is appended as output of the
	 * corresponding event or alert */
	boolean errappend = false;
	
	/** Time interval for the process */
	int timeout;

	/** Time interval for the process */
	String time = "60000";

	/** Corresponding Event for the action */
   	Event evt = null;

	/** Corresponding Alert for the action */
	Alert alt = null;

	/** Run the command for the given alert. */
	@Override
	public Alert runAction(Alert alert) {

		alt = alert;
		// The command is split into its words first, as Runtime.exec(String) splits it, and the
		// fields are put into each word, so that a value stays one argument and no shell reads it.
		String[] words = command.trim().split("[ \t\n\r\f]+");
		for (int w = 0; w < words.length; w++) {
			words[w] = parseStr(words[w], alt);
		}
		parsed_args = words;
		parsed_cmd = String.join(" ", words);
		try{
		String temp = parseStr(time,alt);		   	
		timeout = Integer.parseInt(temp);
		timeout *= 1000;
		}catch(NumberFormatException nfe){
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Alert Administration")+ nfe.getMessage());
		return alert;
		}
		
		if( (!append) && (!(errappend)) ) {
			Thread t = new Thread(copyFor(null, alt));
			t.start();
		}
		else {
			run();
		}
		return alert;
	}

	/** Run the command for the given event. */
	@Override
	public Event runAction(Event event) {
		evt = event;
		try{
		String temp = parseStr(time,evt,true);		  
		timeout = Integer.parseInt(temp);
		timeout *= 1000;
		}catch(NumberFormatException nfe){
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception in Run Command - Event Filter Action")+ nfe.getMessage());
			return event;
		}
		String[] words = command.trim().split("[ \t\n\r\f]+");
		for (int w = 0; w < words.length; w++) {
			words[w] = parseStr(words[w], evt, true);
		}
		parsed_args = words;
		parsed_cmd = String.join(" ", words);
		if( (!append) && (!(errappend)) ) {
			Thread t = new Thread(copyFor(evt, null));
			t.start();
		}
		else {
			run();
		}
		return event;
	}

	/** Snapshot of the values the background thread needs. */
	private FilterCommand copyFor(Event e, Alert a) {
		FilterCommand fc = new FilterCommand();
		fc.parsed_cmd = parsed_cmd;
		fc.parsed_args = parsed_args;
		fc.timeout = timeout;
		fc.evt = e;
		fc.alt = a;
		return fc;
	}

	/** Actual routine that takes care of running the command */
	public void run() {

		Date d0 = new Date();
		RunCmd runc = null;

		if ( parsed_cmd != null && !(parsed_cmd.trim().equals("")) ) {
			runc = new RunCmd(parsed_args);
		}
		else {
			if( evt != null ) {
				NmsLogMgr.EVENTERR.log("Empty or null command specified "+
				". Cannot execute : " + parsed_cmd + " for the event : " +
				evt.getEntity(), 4);
			}
			else if( alt != null ) {
				NmsLogMgr.ALERTERR.log("Empty or null command specified "+
				". Cannot execute : " + parsed_cmd + " for the Alert :" +
				alt.getEntity(), 4);
			}
			return ;
		}

		runc.start();

		while(runc.isAlive()) {

			try {
				Thread.sleep(100);
			}
			catch(Exception e) {
			}
			Date d1 = new Date();
			if( d1.getTime()>d0.getTime()+timeout ) {
				runc.stopCommand();
				if( evt != null ) {
					NmsLogMgr.EVENTERR.log("Command Error : Timed out after"+ timeout/1000+" "+CommonUtilCarrier.getInstance().GetString("secs")+": " + parsed_cmd + " for the event :" +
					evt.getEntity(), 4);
				}
				else if( alt != null ) {
					NmsLogMgr.ALERTERR.log("Command Error : Timed out after"+ timeout/1000+" "+CommonUtilCarrier.getInstance().GetString("secs")+": " + parsed_cmd + " for the alert :" +
					alt.getEntity(), 4);
				}
				if( !errappend && !append ) {
					return ; 
				}
			}
		}

		if ( append ) {
			if( runc.stdout != null ) {
				if( evt != null ) {
					evt.setText(evt.getText()+CommonUtilCarrier.getInstance().GetString(" Command Output:")+" " + runc.stdout.toString());
				}
				if( alt != null ) {
					if( alt.getMessage() == null) { 
						alt.setMessage("");
					}
					alt.setMessage(alt.getMessage() +
					CommonUtilCarrier.getInstance().GetString(" Command Output:") + runc.stdout.toString() +
					"\n");
				}
			}
		}
		if ( errappend && runc.stderr != null && 
		   !(runc.stderr.toString().trim().equals("")) ) {
			if( evt != null ) {
				evt.setText(evt.getText()+CommonUtilCarrier.getInstance().GetString("Command Error:")+ runc.stderr.toString());
			}
			if( alt != null ) {
				alt.setMessage(alt.getMessage() +
				CommonUtilCarrier.getInstance().GetString(" Command Error:") + runc.stderr.toString() + "\n");
			}
		}
	}

	/** Get the byte array associated with the Command. */
	@Override
	public byte[] encodeObj() {
		ByteArrayOutputStream baO = new ByteArrayOutputStream(100);
		DataOutputStream dO = new DataOutputStream(baO);
		byte[] tempArray=null;
		try {
			dO.writeUTF(name);
			dO.writeUTF(command);
			dO.writeBoolean(append);
			dO.writeBoolean(errappend);
			dO.writeUTF(time);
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

	/** Restore the Command from its byte array. */
	@Override
	public void decodeObj(byte[] bytes) throws IOException{
		DataInputStream dI = new DataInputStream(new ByteArrayInputStream(bytes));
		name = dI.readUTF();
		command = dI.readUTF();
		append = dI.readBoolean();
		errappend = dI.readBoolean();
		time = dI.readUTF();
		dI.close();
	}

	/**
	 * Get the properties of the FilterCommand.
	 */
	@Override
	public Properties getProperties() {
		Properties p = new Properties();
		p.put("name", name);
		p.put("command", command);
		putBooleanProp(p,"append",append);
		putBooleanProp(p,"errappend",errappend);
		p.put("timeout",time);
		return p;
	}

	@Override
	public void setProperties(Properties p) {
		Enumeration e = p.propertyNames();
		while (e.hasMoreElements()) {
			String nam = (String) e.nextElement();
			String val = (String) p.get(nam);
			if ( nam.equals("name")) {
				name=val;
			}
			if (nam.equals("command")) {
				command=val;
			}
			else if ( nam.equals("append") ) {
				append=getBooleanProp(val);
			}
			else if ( nam.equals("errappend") ) {
				errappend=getBooleanProp(val);
			}
			else if ( nam.equals("timeout") ) {
        		time = val;
	  		}
		}
	}

}
