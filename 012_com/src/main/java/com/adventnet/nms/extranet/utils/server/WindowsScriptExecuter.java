/*
 * Runs Windows script files through cscript on the local machine against a named host, collecting
 * each script's non-blank output lines. executeCommands checks its input and the local OS, then
 * calls execute once per key of the command table. execute builds a quoted argument array and
 * starts the process. It schedules a 300-second destroy task on the shared cleanup scheduler,
 * drains stderr on a daemon thread, and reads stdout until end or an "Error #" line. The
 * errorMessage field is shared across calls: failures overwrite it, and executeCommands reports
 * the last value only when every script failed.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.me.opmanager.server.util.WMICleanUpScheduler;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class WindowsScriptExecuter
{
	public String errorMessage = null;
	
	/**
	 * Returns true when the name resolves to a loopback address, to the local host's own address,
	 * or to an address bound to a local network interface; a resolution failure is printed and
	 * gives false.
	 */
	public  boolean isResourceLocalHost(String resourceName){
	    boolean isLocalHost = false;
	  	try {
			InetAddress address = InetAddress.getByName(resourceName);
			isLocalHost = address.isLoopbackAddress() || InetAddress.getLocalHost().equals(address) || NetworkInterface.getByInetAddress(address) != null;
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return isLocalHost;
	} 
	
	
	/**
	 * Only the keys of commands are used, as script file names under the scripts folder; their
	 * values are ignored. Example: with three keys and two failures there is no "ErrorMsg" entry,
	 * while with three failures "ErrorMsg" holds the last message written.
	 */
	public Hashtable executeCommands(String hostname,String domainName,String encPasswd,Hashtable commands,Vector wmiScript){
		// The thread name carries host, commands and arguments so that the timeout task's log line
		// can tell which call it is stopping.
		Thread.currentThread().setName("WMI ::  "+new Date()+" HOST NAME == "+hostname+" Commands = "+commands+"ARGS == "+wmiScript);
		if(commands ==null || commands.size() == 0)
		{
			errorMessage = NmsUtil.GetString("No Command to execute for host ")+hostname;
		  	Hashtable hashtable = new Hashtable();
            hashtable.put("ErrorMsg",errorMessage);
			return hashtable;
		}
		// The check is on the machine running this code, because cscript is launched locally
		// whatever host is being monitored.
		if(!System.getProperty("os.name").startsWith("Windows"))
		{
			errorMessage = NmsUtil.GetString("Localhost is not a Windows machine.Cannot enable Windows monitoring");
		  	Hashtable hashtable = new Hashtable();
            hashtable.put("ErrorMsg",errorMessage);
			return hashtable;
		}

		 int errCount=0;
		Hashtable returnvalue = new Hashtable();
		try{
		Enumeration keys = commands.keys();
		while(keys.hasMoreElements())
		{
			String wmiCmdName = (String)keys.nextElement();
			Vector outputVector = new Vector();
			// A failed script still gets its vector stored, holding any lines read before the
			// error.
			if(!this.execute(hostname,domainName,encPasswd,wmiCmdName,wmiScript,outputVector))
				errCount++;
			returnvalue.put(wmiCmdName,outputVector);
		}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if(errCount == commands.size()){
			returnvalue.put("ErrorMsg",errorMessage);
			return returnvalue;
		}
      	return returnvalue;   
		
	}
	
	/**
	 * Passes an empty argument vector, so each script gets only the four fixed arguments.
	 */
	private Hashtable executeCommands(String hostName,String domainName,String encPasswd,Hashtable commands){ 		return executeCommands(hostName,domainName,encPasswd,commands,new Vector());
	}
	/** Prepares the exec command and executes the script in order to
	 *  get the desired details.
	 */
		private boolean execute(String hostname,String domainName,String encPasswd,String wmiCmdName,Vector wmiScript,Vector outputVector)
		{
		    boolean status= true;
		    BufferedReader inthread = null;
			String[] formedCmd = null;
			Process process = null;
			ScheduledFuture future = null;
			// The command name is appended to the path as given, so it may name a script in a
			// subfolder of the scripts folder.
			String cmdPath = NmsUtil.AIM_ROOT+File.separator+"conf"+File.separator+"application"+File.separator+"scripts"+File.separator+wmiCmdName;
			try
			{
				String execCmd="cscript";
				// Five fixed slots (cscript, script path, host, domain, password) plus one per
				// extra argument; for example, two extra arguments give seven elements.
				formedCmd = new String[5 + wmiScript.size()];
				formedCmd[0] = execCmd;
				formedCmd[1] = quoteArgument(cmdPath);
				// String.valueOf turns a null value into the text "null", so quoteArgument never
				// receives null here.
				formedCmd[2] = quoteArgument(String.valueOf(hostname));
				formedCmd[3] = quoteArgument(String.valueOf(domainName));
				formedCmd[4] = quoteArgument(String.valueOf(encPasswd));
				for (int i=0;i<wmiScript.size();i++)
				{
					Object arg = wmiScript.elementAt(i);
					formedCmd[5 + i] = quoteArgument(String.valueOf(arg)); 
				}
				Runtime runtime = Runtime.getRuntime(); 
				process = runtime.exec(formedCmd); 
				// Destroys the process if it is still running after 300 seconds
				Runnable interruptTask = new InterruptTimerTask(Thread.currentThread(), process); 
				// If this fires before the script ends, the destroyed process closes stdout and
				// the read loop below stops.
				future = WMICleanUpScheduler.cleanUpScheduler.schedule(interruptTask, 300, TimeUnit.SECONDS);
				process.getOutputStream().close();
				// Stderr is consumed on its own thread so that a script writing a lot there cannot
				// fill the pipe and stall while stdout is read here.
				drainStream(process.getErrorStream());
				inthread = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String tmpStr = null;
				while((tmpStr = inthread.readLine())!= null) 
				{
				    if(tmpStr.trim().equals("")){
				        continue;
				    }	
					// The first line containing "Error #" ends the run: it becomes errorMessage,
					// the result turns false and the process is destroyed.
					if(tmpStr.indexOf("Error #")==-1)
						outputVector.add(tmpStr);
					else
					{	
					    errorMessage=tmpStr;
					    status= false;
					    process.destroy();
					    break;
					}
				 }
				process.waitFor();
			}
			catch (IOException ex)
			{
			    errorMessage=ex.toString();
			    status= false;
			}
			catch (InterruptedException e) 
			{
				System.err.println("InterruptedException thrown for the host = "+hostname);
			}
			catch(Exception e)
			{
			    errorMessage=e.toString();
			    status= false;
			}
			finally
			{
			    try 
			    {
			    	// The process is destroyed on every path, and a pending timeout is cancelled
			    	// so it does not fire for a run that has already finished.
			    	if(process!=null)
			    		process.destroy();
			    	if(!future.isDone())
			    		future.cancel(false);
			    	if(inthread!=null)
			    	{
						inthread.close();
						inthread = null;
			    	}	
			    }
			    catch(Exception e) 
			    {
			        System.err.println("Error in finally block for the host = "+hostname);
			    	e.printStackTrace();
			    }		
			}
			return status;
		}

		/**
		 * Reads and discards bytes until end of stream, then closes it; the thread is a daemon, so
		 * it never keeps the JVM running.
		 */
		private static void drainStream(final InputStream in)
		{
			Thread drainer = new Thread(new Runnable() {
				public void run() {
					try {
						byte[] buf = new byte[1024];
						while (in.read(buf) != -1) {
							// discard
						}
					} catch (IOException e) {
						// stream ended with the process
					} finally {
						try { in.close(); } catch (IOException e) { /* already closed */ }
					}
				}
			});
			drainer.setDaemon(true);
			drainer.start();
		}

		/**
		 * Quoting keeps an argument containing spaces as a single argument to cscript; an embedded
		 * double quote is refused, and execute's general catch then records the failure.
		 */
		private static String quoteArgument(String arg)
		{
			if (arg.indexOf('"') >= 0)
			{
				throw new IllegalArgumentException("Argument contains a double quote: " + arg);
			}
			return "\"" + arg + "\"";
		}
		
		/**
		 * Destroys the process given to it; the thread is used only to name the call in its log
		 * lines.
		 */
		class InterruptTimerTask implements Runnable 
		{

			private Thread thread = null;
			private Process process = null;

			public InterruptTimerTask(Thread t, Process p) 
			{
				thread = t;
				process = p;
			}

			public void run() 
			{
				System.err.println("Going to interrupt the WMI Thread  == " + thread.getName());
				try 
				{					
					if (process != null) 
					{
						process.destroy();
					}
				} 
				catch (Exception e) 
				{
					System.err.println("Error in interrupting the Thread =  " + thread.getName());
					process = null;
					e.printStackTrace();
				}
			}
		}
	 

	/**
	 * find is compiled as a regular expression on each call, and replace follows
	 * Matcher.replaceAll rules, so "$1" inserts group one.
	 */
	public static String findAndReplaceAll(String original, String find, String replace){
	    Pattern pattern = Pattern.compile(find);      
		return pattern.matcher(original).replaceAll(replace);
	}


	}
