/*
 * Runs Windows scripts through cscript against a target host and gathers each script's output
 * lines into a Hashtable keyed by script name. doAndGetResult chooses empty credentials when the
 * target is this machine and passes the call to executeCommands. executeCommands rejects an empty
 * command table or a non-Windows host, then calls execute once per key and splits that script's
 * standard output into lines. execute builds the argument array from the scripts directory, the
 * target, the credentials and any extra parameters, and returns the text the script wrote. The
 * errorMessage field is shared across calls: each failure overwrites it, and it is copied under
 * "ErrorMsg" when every command failed.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.PerformDataCollectionIfc;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * class to make the vbs scripts to run.
 */
public  class WindowsPerformDataCollectionIfcImpl implements PerformDataCollectionIfc{
    public String errorMessage=null;
	public void initialize(Properties p){}
	
	/**
	 * For a local target the user name and password are empty, so addArgument leaves them out and
	 * the script gets only the target address.
	 */
	public Hashtable doAndGetResult(Properties p,Hashtable commands){
		String targetAddress = p.getProperty("targetAddress");
		String username = p.getProperty("userName");
		String passwd = p.getProperty("password");
		if(isResourceLocalHost(targetAddress)){
			return executeCommands(targetAddress,"","",commands);
		}else{
			return executeCommands(targetAddress,username,passwd,commands);
		}
	}
        /**
         * True only when the target resolves to a loopback address or the same address as this host. Any lookup failure
         * gives false, so the remote credentials are used.
         */
        public boolean isResourceLocalHost(String targetAddress)
        {
           try{
              InetAddress addr = InetAddress.getByName(targetAddress);
              return (addr.isLoopbackAddress() || InetAddress.getLocalHost().equals(addr));
            }catch(Exception e){
              e.printStackTrace();
           }
              return false;
        }

    /**
     * Executes the vbs scripts and get the result in a hashtable.
     *
     * @param commands Hashtable of vbs scripts to execute
     * 
     */
    public Hashtable executeCommands(String targetAddr,String username,String passwd,Hashtable commands,Vector target){
        // A null or empty table returns a table holding only an "ErrorMsg" entry; the same text is
        // also stored in errorMessage and logged.
        if(commands==null || (commands!=null && commands.size()==0)){
            errorMessage = new StringBuffer().append(NmsUtil.GetString("No Command to execute for host ")).append(targetAddr).toString();
            ApplnLogManager.APPLNERR.fail(new StringBuffer().append(NmsUtil.GetString("No Command to execute for host ")).append(targetAddr).toString(),null);
            Hashtable resultHash = new Hashtable();
            resultHash.put("ErrorMsg",errorMessage);
            return resultHash;
        }
        // Scripts run only when this JVM's os.name starts with "Windows"; otherwise the message
        // names the probe or the server, depending on whether the deployment is distributed.
        String osType = System.getProperty("os.name");
        if(!osType.startsWith("Windows")){
            if(NmsWrapperUtil.isDistributed()) {
               ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Probe is not running in a Windows machine. Cannot enable Windows monitoring"),null);
               errorMessage =  NmsUtil.GetString("Probe is not running in a Windows machine.Cannot enable Windows monitoring");
            }     
            else {
               ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Server is not running in a Windows machine. Cannot enable Windows monitoring"),null);
               errorMessage = NmsUtil.GetString("Server is not running in a Windows machine.Cannot enable Windows monitoring");
            }
            Hashtable resultHash = new Hashtable();
            resultHash.put("ErrorMsg",errorMessage);
            return resultHash;
        }
        String execOutput=new String();
        int errCount = 0;
        Hashtable resultHash = new Hashtable();
        Vector resultVect=new Vector();
        try{
            // Each key is a script file name and the values are never read; scripts run in the
            // Hashtable's enumeration order.
            for(Enumeration keys=commands.keys();keys.hasMoreElements();){
                String currCommand = (String)keys.nextElement();
                execOutput = execute(targetAddr,username,passwd,currCommand,target);
                // A null result means execute failed and left the exception text in errorMessage;
                // the command maps to an empty Vector but is not counted in errCount.
                if(execOutput==null){
                  resultHash.put(currCommand,new Vector());
                  continue;
                }
                // StringTokenizer skips empty lines, so blank output lines never reach the result.
                StringTokenizer st=new StringTokenizer(execOutput,"\n");
                resultVect = new Vector();
                while(st.hasMoreTokens()){
                  String tmpToken=st.nextToken();
                  // The first line containing "Error" anywhere discards the lines gathered so far
                  // and counts the command as failed. For example, output "a\nError x\nb" gives an
                  // empty Vector and errorMessage "Error x".
                  if(tmpToken.indexOf("Error")>=0){
                     errorMessage=tmpToken;
                     errCount++;
                     resultVect=new Vector();
                     break;
                  }
                  resultVect.add(tmpToken);
                }
                resultHash.put(currCommand,resultVect);
           }
        }catch(Exception ee){
           ee.printStackTrace();
        }
        // "ErrorMsg" is added only when every command hit an Error line. With three commands and
        // two errors, no entry is added, though errorMessage still holds the last error line.
        if(errCount==commands.size()){
           resultHash.put("ErrorMsg",errorMessage);
        }
        return resultHash;
    }
    /**
     * Convenience overload that passes no extra script parameters.
     */
    private Hashtable executeCommands(String targetAddr,String username,String passwd,Hashtable commands) {
        return executeCommands(targetAddr,username,passwd,commands,new Vector());
    }
        /**
         * Executes the vbs scripts at cmd prompt.
         *
         * @param targetAddr for Remote targetAddr
         * @param command command to be executed.
         * @param paramVector parameters passed to the scripts ;if any
         */
    private String execute(String targetAddr,String username,String passwd,String command,Vector paramVector){
        String outputLine = new String();
        Process proc = null;
        String inputLine = null;
        // The script path is AIM_ROOT/conf/application/scripts/<command>.
        String init = new StringBuffer().append(NmsUtil.AIM_ROOT).append(File.separator).append("conf").append(File.separator).append("application").append(File.separator).append("scripts").append(File.separator).append(command).toString();
            try {
                if(init!=null){
                    // Each value becomes its own process argument, in this order: cscript, the
                    // script path, the target, the user name, the password, then each element of
                    // paramVector. Blank values are skipped, so later arguments move up. For a
                    // local target the array is cscript, the path and the target.
                    Vector cmdArgs = new Vector();
                    cmdArgs.add("cscript");
                    cmdArgs.add(init);
                    addArgument(cmdArgs, String.valueOf(targetAddr));
                    addArgument(cmdArgs, String.valueOf(username));
                    addArgument(cmdArgs, String.valueOf(passwd));
                    for(int i=0;i<paramVector.size();i++){
                        addArgument(cmdArgs, String.valueOf(paramVector.elementAt(i)));
                    }
                    proc = Runtime.getRuntime().exec((String[])cmdArgs.toArray(new String[cmdArgs.size()]));
                    BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                    // Standard output is read to end of stream and each line gets its "\n" back;
                    // waitFor runs only after the stream closes, and the error stream is not read.
                    while ((inputLine = br.readLine())!=null) {
                            StringBuffer outputLineBuf =new StringBuffer();outputLineBuf.append(outputLine).append(inputLine).append("\n");
                            outputLine=outputLineBuf.toString();
                        }proc.waitFor();
                return outputLine;
                }else{
                    return null;
               }
            }catch(IOException io){ errorMessage=io.toString();return null;
            }catch(Exception ee){errorMessage=ee.toString();return null;
            }finally{
                // On success or failure, all three process streams are closed and the process is
                // destroyed.
                if(proc!=null){
                    try{
                        proc.getInputStream().close();
                        proc.getErrorStream().close();
                        proc.getOutputStream().close();
                    }catch(IOException ioe){}
                    proc.destroy();
                }
            }
    }

    /**
     * Values that are empty after trimming are not added.
     */
    private void addArgument(Vector cmdArgs, String value){
        if(value.trim().length()>0){
            cmdArgs.add(value);
        }
    }
}
