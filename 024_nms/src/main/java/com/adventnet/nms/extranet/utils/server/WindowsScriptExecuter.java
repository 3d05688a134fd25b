/*
 * Runs VBScript files from the application's scripts directory with cscript, once per command key,
 * and gathers their non-blank output lines. The result is a Hashtable of ProcessOutput objects
 * keyed by script name. The named-argument overload turns a Hashtable into "/key:value" strings
 * after "//Nologo". The full overload checks its input, encodes the password once and calls
 * `execute` for each command. `execute` masks the password on the command line and passes it
 * through an environment variable instead. It also schedules an InterruptTimerTask that destroys
 * the process after 5 or 15 minutes and stops reading at the first error line. `errorMessage` and
 * `isDebug` are instance fields written on every call, so calls running at the same time on one
 * instance overwrite each other's values.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.me.opmanager.server.api.APIUtil;
import com.adventnet.me.opmanager.server.hostresource.ProcessOutput;
import com.adventnet.me.opmanager.server.util.OpManagerServerUtil;
import com.adventnet.me.opmanager.server.util.WMICleanUpScheduler;
import com.adventnet.me.opmanager.utils.OpManagerLogger;
import com.adventnet.nms.poll.PollingInfo;
import com.adventnet.nms.util.FileConstants;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class WindowsScriptExecuter
{
	/**
	 * Set by each failed `execute` and copied into that command's ProcessOutput.
	 */
	public String errorMessage = null;
	Map systemSettingsMap = OpManagerServerUtil.systemSettingsProps;
	boolean isDebug=false;
	public WindowsScriptExecuter()
	{
	}
	
	/**
	 * 
	 * @param resourceName
	 * @return if resource is local, returns true; else false
	 */
	public boolean isResourceLocalHost(String resourceName)
	{
		// Any exception, such as a name that cannot be resolved, leaves the result false.
		boolean isLocal = false;
		try
		{
			InetAddress address = InetAddress.getByName(resourceName);
				isLocal = NmsUtil.isResourceLocalHost(address.getHostAddress()) || NmsUtil.isLocalHost(address.getHostAddress());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return isLocal;
		
		
	}
	@SuppressWarnings("unchecked")
	private boolean isResourceLocalHost(InetAddress address) throws Exception
	{
		// Compares `address` with every address of every network interface on this machine.
		Enumeration<NetworkInterface> networkIntfs = NetworkInterface.getNetworkInterfaces();
		while (networkIntfs.hasMoreElements()) 
		{
			Enumeration<InetAddress> inetAddresses = networkIntfs.nextElement().getInetAddresses();
			if (inetAddresses != null) 
			{
				while (inetAddresses.hasMoreElements()) 
				{
					// get the next InetAddress for the current NetworkInterface
					InetAddress inetAddress = inetAddresses.nextElement();
					if (inetAddress != null && inetAddress.equals(address)) 
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	public Hashtable executeCommands(String hostName, String userName, String passWord, Hashtable<String,String> commands, Hashtable<String,String> args) 
	{
		Vector<String> argsVec = new Vector<String>();
		// "//Nologo" always comes first. An entry ns=root then becomes "/ns:root"; Hashtable
		// iteration order is unspecified.
		argsVec.add("//Nologo");
		Map.Entry entry;
		String namedArgs;
		for (Iterator iterator = args.entrySet().iterator(); iterator.hasNext();)
		{
			entry = (Map.Entry<?, ?>) iterator.next();
			namedArgs = new StringBuffer().append("/").append(entry.getKey().toString()).append(":").append(entry.getValue().toString()).toString();
			argsVec.add(namedArgs);
		}
		
		return executeCommands(hostName, userName, passWord, commands, argsVec);
	}
	
	public Hashtable executeCommands(String hostName, String userName, String passWord, Hashtable commands, Vector args) 
	{
		return executeCommands(hostName, userName, passWord, commands, args, Boolean.FALSE,Boolean.FALSE);
	}

	public Hashtable executeCommands(String hostName, String userName, String passWord, Hashtable commands, Vector args, boolean collStats, boolean isSimulation) 
	{		
		// `parseBoolean` returns false when WMILOG is missing.
		isDebug = Boolean.parseBoolean((String) systemSettingsMap.get("WMILOG"));
		// The thread keeps this name after the call returns.
		Thread.currentThread().setName("WMI ::  "+(new Date().toString() + " HOST NAME == "+ hostName +" Commands = "+ commands +"ARGS == "+args));

		// Errors come back as a Hashtable with a single "ErrorMsg" key instead of keys named after
		// commands.
		if (commands == null || commands.size() == 0)
		{
			errorMessage = NmsUtil.GetString("No Command to execute for host ") + hostName;
			Hashtable err = new Hashtable();
			err.put("ErrorMsg", errorMessage);
			return err;
		}

		String osname = System.getProperty("os.name");

		// Checks the operating system of the JVM running this code, not of the target host.
		if (!osname.startsWith("Windows"))
		{
			errorMessage = NmsUtil.GetString("Localhost is not a Windows machine." +
					"Cannot enable Windows monitoring");
			Hashtable err = new Hashtable();
			err.put("ErrorMsg", errorMessage);
			return err;
		}
		
		int errcount = 0;
		Hashtable commandsHash = new Hashtable();
		ProcessOutput outputObj;
		Vector outputVector;
		String command = null;
		Enumeration e;
		Hashtable timestats = null;
		PollingInfo pInfo =  null;
		timestats = new Hashtable();
		boolean isSuccess = true;
		try {
			
			// Encoded once here; the same value is used for every command.
			passWord = encode(passWord);
			e = commands.keys();
			while (e.hasMoreElements())
			{
				command = (String) e.nextElement();
				outputObj = new ProcessOutput();
				
				pInfo = collStats ? new PollingInfo() : null;

				outputVector = new Vector();

				// A failed run still records any lines read before the error, together with
				// `errorMessage`.
				isSuccess = execute(hostName, userName, passWord, command, args, outputVector,pInfo);
			
				if (!isSuccess){
					outputObj.setCollectedStatus(false);
					outputObj.setErrorMessage(errorMessage);
					outputObj.setOutputData(outputVector);
					commandsHash.put(command, outputObj);
					if(pInfo != null)
					{
						timestats.put(command, pInfo);
					}
					continue;
					
				}
				outputObj.setCollectedStatus(true);
				outputObj.setOutputData(outputVector);
				commandsHash.put(command, outputObj);
				if(pInfo != null)
				{
					timestats.put(command, pInfo);
				}
			}
			
			if(collStats)
			{
				// The "POLLING_INFO" key sits beside the command keys and maps each command to its
				// PollingInfo.
				commandsHash.put("POLLING_INFO", timestats);
			}
			
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}
		
		return commandsHash;
	}
	
	
	private boolean execute(String host, String username, String password,
	                        String commandName, Vector args, Vector outputVec,PollingInfo pInfo)
	{
		boolean toRet = true;
		BufferedReader br = null;
		String line = null, temp;
		Process p = null;
		ScheduledFuture future = null;
		long reqToDevTime = 0;
		long respFromDevTime = 0;
		// The script path is quoted, so a path with spaces stays a single argument.
		commandName= "\"" + FileConstants.CONF_APPLICATION_DIR + "scripts"+File.separator + commandName + "\"";
		try
		{
			// Only the mask "*****" reaches the command line, prefixed with "/password:" when the
			// host carries "/deviceName:".
			temp = "*****";
			if(host.contains("/deviceName:"))
			{
				temp = "/password:" + temp ;	
			}
			String usernameCopy = username ;
			username = encode(username) ;
			
			// The command line is cscript, the script, the host, the quoted encoded user name, the
			// quoted mask, and then each argument quoted.
			List<String> scriptExecute = new ArrayList<String>(Arrays.asList("cscript",commandName, host, "\"" + username	+ "\"", "\"" + temp + "\""));

			if(isDebug)OpManagerLogger.WMI_SCRIPT.log("Script Arg - args::  "+args, 3);
			for(int i=0; i<args.size() ; i++)
			{
				scriptExecute.add("\""+ args.elementAt(i) + "\"");
				if(isDebug)OpManagerLogger.WMI_SCRIPT.log("Script Arg - args["+i+"]::  "+args.elementAt(i), 3);
			}

			if(isDebug)OpManagerLogger.WMI_SCRIPT.log("Script Qry - cscript  "+commandName+" "+host+" \""+usernameCopy+"\"( "+username+" )", 3);

			reqToDevTime = System.currentTimeMillis();

			// Both prefixes are cut unconditionally, so whenever the host starts with
			// "/deviceName:" the password must start with "/password:". Otherwise 10 characters of
			// the encoded value are lost.
			if(host.contains("/deviceName:"))
			{
				host = host.substring("/deviceName:".length(),host.length());
				password = password.substring("/password:".length(),password.length());
			}
			
			ProcessBuilder pb = new ProcessBuilder(scriptExecute);
			// The error stream is discarded so a script writing much to it cannot stall on a full pipe.
			pb.redirectError(ProcessBuilder.Redirect.DISCARD);
			// the password reaches the script through an environment variable named after the host
			Map<String,String> env = pb.environment();
			env.put(host, password);
			p = pb.start();
			
			// Destroying the process closes its output, so `readLine` returns null and the loop
			// ends.
			InterruptTimerTask interrupter = new InterruptTimerTask(Thread.currentThread(), p);
			
			// `commandName` is the full quoted path, so any script whose path contains
			// "Folder.vbs" gets 15 minutes; every other script gets 5.
			if(commandName.contains("Folder.vbs")){
				future = WMICleanUpScheduler.cleanUpScheduler.schedule(interrupter, 15*60, TimeUnit.SECONDS);
			}else{
				future = WMICleanUpScheduler.cleanUpScheduler.schedule(interrupter, 5*60, TimeUnit.SECONDS);
			}
			// Taken right after the schedule, before any output is read, so reading time falls
			// into `respCrTime`.
			respFromDevTime = System.currentTimeMillis();
			
			// Closing stdin means the script never waits for input.
			p.getOutputStream().close();
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			
			wmiLoop : 
			while ( (line = br.readLine()) != null )
			{
				if (line.trim().equals(""))
				{
					continue;
				}
				// For example, "Error # 0x80041010" fails the command. "Error #  NO INSTANCE",
				// with two spaces, is kept as ordinary output.
				if ((line.indexOf("Error #") != -1 && line.indexOf("Error #  NO INSTANCE") == -1)
				    || line.indexOf("CScript Error:") != -1)
				{
					errorMessage = line;
					toRet = false;
					p.destroy();
					break wmiLoop;
				}
				outputVec.add(line);
			}
			
			p.waitFor();
		} catch (IOException ioe)
		{
			errorMessage = ioe.toString();
			toRet = false;
		} catch (InterruptedException ite)
		{
			System.err.println ( "InterruptedException thrown for the host = " + host);
			errorMessage = ite.toString();
			toRet = false;
		} catch (Exception ex)
		{
			errorMessage = ex.toString();
			toRet = false;
		} 
		finally
		{
			try 
			{
				if (p != null)
				{
					p.getOutputStream().close();
					p.destroy();
				}
				// A timer task that has already run marks the command as timed out, even when all
				// output was read.
				if(!future.isDone()){
				future.cancel(false);
				}else{
				errorMessage = NmsUtil.GetString("Thread Interrupted !!! Process Timedout.");
				toRet = false;	
				}
				if (br != null)
				{
					br.close();
					br = null;
				}
			} catch (Exception ex)
			{
				System.err.println("Error in finally block for the host = " + host);
				ex.printStackTrace();
			}
		}
		if(isDebug)OpManagerLogger.WMI_SCRIPT.log("Script output  -"+outputVec +" for Host = > "+host, 3);
    	if(pInfo != null)
    	{
    		pInfo.setReqToDevTime(reqToDevTime);
    		pInfo.setRespFromDevTime(respFromDevTime);
    		// Measures the time from the process start to the end of reading and clean-up.
    		pInfo.setRespCrTime((System.currentTimeMillis() - respFromDevTime),1);
    	}
		return toRet;
	}
	
	
	public static String findAndReplaceAll(String source, String find,
	                                       String replacement)
	{
		// `find` is a regular expression and `replacement` may use $ group references, so both are
		// interpreted rather than taken literally.
		return Pattern.compile(find).matcher(source).replaceAll(replacement);
	}
	public String encode(String userNameOrPassword)
	{
		String payload=userNameOrPassword;
		// Both prefixes are 10 characters long. For example, "/password:abc" becomes "/password:"
		// followed by the encoded "abc"; input without either prefix is encoded whole.
		if(userNameOrPassword.startsWith("/userName:"))
		{
			payload=userNameOrPassword.substring(10);
			userNameOrPassword="/userName:";
		}
		else if(userNameOrPassword.startsWith("/password:"))
		{
			payload=userNameOrPassword.substring(10);
			userNameOrPassword="/password:";
		}
		else{
			userNameOrPassword="";
		}
		userNameOrPassword+=APIUtil.getInstance().getEncodedString(payload);
		return userNameOrPassword;
	}
	
	/**
	 * Run once by the clean-up scheduler when the delay ends, and cancelled in `execute` if the
	 * script finishes first. It only destroys the process; the thread is used only in its
	 * messages.
	 */
	class InterruptTimerTask implements Runnable {
		private Thread thread;
		private Process process;
		public InterruptTimerTask(Thread t, Process p){
			thread = t;
			process = p;
		}
		public void run(){ System.err.println("Going to interrupt the WMI Thread  == "+thread.getName());
			
			try{	
			if(process != null){
			    process.destroy();
			    }
			}catch(Exception excp){ System.err.println("Error in interrupting the Thread =  "+thread.getName());
				process = null;
			    excp.printStackTrace();
			}
		}
	}
	
}
