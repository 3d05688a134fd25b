/*
 * Runs named VBScript files from the application's conf/application/scripts directory through
 * cscript against a target host and collects their console output. executeCommands walks the
 * command names and calls execute once per name with a fresh output Vector. It stores each Vector
 * in the result table under its command name. Problems are reported through the shared
 * errorMessage field. An "ErrorMsg" entry is added only when every command failed or none could
 * run. isResourceLocalHost stands apart and only decides whether an address names this machine.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WindowsScriptExecuter {
	/**
	 * Overwritten by each failure and each early exit, so after a batch it holds only the most
	 * recent problem.
	 */
	public String errorMessage = null;
        public boolean isResourceLocalHost(String resourceIP)
        {
        boolean toret = false;
        try{
            // True for a loopback address, the local host's address, or an address bound to a
            // local interface; any lookup error is printed and yields false.
            InetAddress address = InetAddress.getByName (resourceIP);
            toret=address.isLoopbackAddress() || InetAddress.getLocalHost().equals(address) || java.net.NetworkInterface.getByInetAddress(address) != null;}
        catch(Exception e){e.printStackTrace();}	
        return toret;
        }
	/*
	*@param host: the host to monitor
	*@param userName: NT Domain UserName
	*@param password: NT Domain Password
	*@param commandList: The list of commands (java.util.Hashtable) indexed by the command name
	*@param arguments: The list of arguments
	*/
	public Hashtable executeCommands(String resourceIP, String userName, String password, Hashtable commandList,Vector arguments ){
		// Only the keys of commandList serve as script names; its values are ignored.
		if(commandList == null || commandList.size() == 0){
			errorMessage = NmsUtil.GetString("No Command to execute for host ")+resourceIP;
			Hashtable toret = new Hashtable();
			toret.put("ErrorMsg",errorMessage );
			return toret;
		}
		// Checks the local JVM's OS, since cscript runs here even when resourceIP names another
		// host.
		if(!System.getProperty("os.name").startsWith("Windows")){
			errorMessage = NmsUtil.GetString("Localhost is not a Windows machine.Cannot enable Windows monitoring");
			Hashtable toret = new Hashtable();
			toret.put("ErrorMsg",errorMessage );
			return toret;
		}
		int commadExecutionFailureCount=0;
		Hashtable responseList = new Hashtable();
		try{
			Enumeration commands = commandList.keys();
			Vector output = null;
			while(commands.hasMoreElements()){
				String cmdName = (String)commands.nextElement();
				output = new Vector();
				// A failed command still gets its entry, holding the lines read before it failed.
				if (! execute(resourceIP,userName,password,cmdName,arguments,output)) commadExecutionFailureCount++;
				responseList.put(cmdName,output);
				}		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Example: three commands with two failures gives 2 != 3, so no ErrorMsg; only when all
		// three fail is the last failure's text added.
		if(commadExecutionFailureCount == commandList.size()){
			responseList.put("ErrorMsg",errorMessage );
			return responseList;
		}
		return responseList;
	}
	private Hashtable executeCommands(String resourceIP, String userName, String password, Hashtable commandList ){
		return executeCommands(resourceIP,userName,password,commandList,new Vector());
	}
	
	/**
	 * Returns false on a rejected name, an "Error #" output line or any exception, setting
	 * errorMessage in each case.
	 */
	private boolean execute(String resourceIP, String userName, String password,  String cmdName, Vector arguments, Vector output){
		boolean commadExecutionOK= true;
		Thread t = null;
		
		File scriptsDir = new File(NmsUtil.AIM_ROOT+File.separator+"conf"+File.separator+"application"+File.separator+"scripts");
		File script = new File(scriptsDir, cmdName);
		try{
			String scriptsDirPath = scriptsDir.getCanonicalPath();
			// The trailing separator keeps a sibling directory whose name merely starts with the
			// same path from passing the prefix test.
			if(!scriptsDirPath.endsWith(File.separator)){
				scriptsDirPath += File.separator;
			}
			// Canonical paths resolve ".." segments, so a name climbing out of the scripts
			// directory is refused before anything runs.
			if(!script.getCanonicalPath().startsWith(scriptsDirPath)){
				errorMessage = NmsUtil.GetString("Invalid script name ")+cmdName;
				return false;
			}
			// Argument order is fixed: script, host, user, password, then extras; String.valueOf
			// turns null into the text "null".
			String[] commandLine1 = new String[5+arguments.size()];
			commandLine1[0] = "cscript";
			commandLine1[1] = script.getPath();
			commandLine1[2] = String.valueOf(resourceIP);
			commandLine1[3] = String.valueOf(userName);
			commandLine1[4] = String.valueOf(password);
			for(int i=0;i<arguments.size();++i){
				commandLine1[5+i] = String.valueOf(arguments.elementAt(i));
			}
			Process p =Runtime.getRuntime().exec(commandLine1);
			final InputStream err = p.getErrorStream();
			// Stderr is drained on a daemon thread so the script cannot stall on a full error pipe
			// while stdout is read.
			t = new Thread(){
				public void run(){
					try{
						byte[] buf = new byte[1024];
						while(err.read(buf) != -1){}
					}catch(IOException e){}
				}
			};
			t.setDaemon(true);
			t.start();
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try{
			String line = null;
			
			 while((line=input.readLine())!=null){
			    if(line.trim().equals("")){
					continue;
			    }
			    // The first line containing "Error #" ends collecting output and marks the command failed.
			    // Lines read before it stay in output.
			    if(line.indexOf("Error #") != -1 ){
					errorMessage = line;
					commadExecutionOK = false;
					break;
				}
				output.add(line);
				
			}
			
			
			// Reads out the rest of stdout after an early break so the process can finish and
			// waitFor returns.
			while(input.readLine() != null){}
			p.waitFor();
			t.join();
			}finally{
				input.close();
				err.close();
				p.getOutputStream().close();
				p.destroy();
			}
	
			
		}catch(IOException io){
			errorMessage = io.toString();
			commadExecutionOK=false;
		}
		catch(Exception e){
			errorMessage = e.toString();
			commadExecutionOK=false;
		}
		return commadExecutionOK;
	
	}
	
}
