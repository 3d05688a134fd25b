/*
 * Polls the Windows event log of one resource by running the event.vbs script through
 * WindowsScriptExecuter. It joins each event's output lines, splits them into tab-separated fields
 * and passes them as Properties to SyslogParser for matching. run() polls once and, while enabled,
 * schedules itself again on NmsUtil.scheduler after monitorInterval seconds. pending marks that a
 * scheduled run is outstanding, so re-enabling does not start a second chain.
 */
package com.adventnet.nms.syslog.server;

import com.adventnet.nms.extranet.utils.server.WindowsScriptExecuter;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class WindowsSyslogMonitor implements Runnable {

    /**
     * Seconds between polls, shared by every monitor; it is also passed to the script as its
     * argument.
     */
    private static int monitorInterval = 300;
    private Properties dataProp = null;
    private String resourceName = null;
    private String userName = "";
    private String password = "";
    private boolean enable = true;
    private volatile boolean pending = false;


    /**
     * A status equal to SyslogConstants.ENABLE polls at once on the calling thread and starts the
     * schedule; without status the monitor stays enabled but no run is scheduled.
     */
    public WindowsSyslogMonitor(Properties prop) {
        this.resourceName = prop.getProperty("ipAddress");
        this.userName = prop.getProperty("userName");
        this.password = prop.getProperty("password");
	String status = prop.getProperty("status");
	if(status != null)
	{
	    if(Integer.parseInt(status) == SyslogConstants.ENABLE)
	    {
		this.enable = true;
		run();
	    }
	    else
		this.enable = false;
	}
    }

    public static void setWMIMonitorInterval(int newInterval) {
        monitorInterval = newInterval;
    }

    public void setEnable(boolean enable) {
        // Only a false-to-true change calls run(), and only when no run is pending; otherwise the
        // pending run sees the new flag.
        if (!this.enable && enable) {
            this.enable = enable;
            if (!pending) {
                run();
            }
        } else {
            this.enable = enable;
        }
    }

    public boolean getEnable() {
        return this.enable;
    }

    public void setProperties(Properties prop) {
        if (prop == null) {
            return;
        }
        String val = null;
        // Keys are removed from the caller's Properties as they are read.
        if ((val = (String) prop.remove("resourceName")) != null) {
            this.resourceName = val;
        }
        if ((val = (String) prop.remove("userName")) != null) {
            this.userName = val;
        }
        if ((val = (String) prop.remove("password")) != null) {
            this.password = val;
        }
	if ((val = (String) prop.remove("status")) != null) {
	    // Status 1 enables as setEnable(true) does, any other number disables, and non-numeric
	    // text throws NumberFormatException.
	    if(Integer.parseInt(val) == 1)
	    {
		if(!this.enable)
		{
		    this.enable = true;
		    if (!pending) {
			run();
		    }
		}
	    }
	    else
		this.enable = false;
        }

    }

    public void run() {

	monitorEvents();
	// Disabling does not cancel the scheduled task; the next run still polls once, then clears
	// pending and stops the chain.
	if(this.enable)
	{
	    pending = true;
	    NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis() + (monitorInterval * 1000));
	}
	else
	{
	    pending = false;
	}
    }

    public void monitorEvents() {
	try
        {
	    WindowsScriptExecuter script = new WindowsScriptExecuter();
	    Hashtable scripts =  new Hashtable();
	    Vector eventScript = new Vector();
	    scripts.put("event.vbs",eventScript);
	    Vector args =  new Vector();
	    args.addElement(String.valueOf(monitorInterval));
	    String errMsg = null;
	    Hashtable outputHash = null;
	    // The local host is queried with empty credentials.
	    if(script.isResourceLocalHost(resourceName))
	    {
		outputHash = script.executeCommands(this.resourceName, "", "",scripts,args);
	    }
	    else
	    {
		outputHash = script.executeCommands(this.resourceName, this.userName, this.password, scripts,args);
	    }
	    NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Syslog : Output of " +"WindowsSyslogMonitor Command : ")+ outputHash, 4);
	    errMsg = (String)outputHash.get("ErrorMsg");
	    // Any ErrorMsg entry abandons this poll without parsing.
	    if(errMsg != null)
	    {
		return;
	    }
	    Vector returnVector =  (Vector)outputHash.get("event.vbs");
	    // The first three output lines are skipped.
	    int i = 3;
	    while(i < returnVector.size())
	    {
		String src = (String)returnVector.get(i);
		if(src.startsWith("Event:"))
		{
		    //Getting the entire message of the event into a single line.
		    int next = i + 1;
		    String nextToken = null;
		    if(next < returnVector.size())
		    {
			nextToken = (String)returnVector.get(next);
		    }
		    // Continuation lines join the event with spaces up to the next Event: line; e.g.
		    // "Event:…", "more", "Event:…" gives "Event:… more" and leaves i on the second event.
		    while(nextToken != null && !nextToken.startsWith("Event:"))
		    {
			src = src + " "+nextToken;
			nextToken = null;
			next = next + 1;
			if(next < returnVector.size())
			{
			    nextToken = (String)returnVector.get(next);
			}
		    }
		    i = next;
		    parseEvent(src);
		}
		else
		{
		    i++;
		}
	    }

	}catch (Exception ex) {
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Syslog : Exception while processing the Event for Syslog : "),ex);
	}
    }

    private void parseEvent(String src)
    {
	// Fewer than five tab fields throws NoSuchElementException, caught in monitorEvents, which
	// drops the rest of that poll.
	StringTokenizer st = new StringTokenizer(src,"\t");
	st.nextToken(); //Event Literal
	String time = st.nextToken();
	String logName = st.nextToken();
	String source = st.nextToken();
	String type = st.nextToken();
	// Each indexOf starts past the previous field, so the message is the text after the type field
	// even when field values repeat earlier text.
	String message = src.substring(src.indexOf(type, src.indexOf(source, src.indexOf(logName, src.indexOf(time, src.indexOf("\t")) + time.length()) + logName.length()) + source.length())+type.length()).trim();
	Properties logProp = new Properties();
	logProp.put("Time", time);
	logProp.put("Message", message);
	// Host holds the event's source field, while Source holds the monitored resource.
	logProp.put("Host", source);
	logProp.put("Source",resourceName);
	logProp.put("Severity",type);
	logProp.put("Category", logName);
	NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Syslog : MESSAGE PROP PASSED AS ")+logProp, 4);
	SyslogParser.getInstance().matchMessage(logProp);
    }

}
