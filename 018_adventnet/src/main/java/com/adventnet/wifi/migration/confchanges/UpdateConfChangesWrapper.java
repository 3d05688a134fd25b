/*
 * Command-line entry point that applies or reverts configuration changes through
 * UpdateConfChanges. args[0] names the configuration file, args[1] selects install or revert, and
 * the remaining arguments become properties. The process exit code is the operation's result, or
 * -1 on any failure.
 */
package com.adventnet.wifi.migration.confchanges;

import com.adventnet.nms.tools.confchanges.UpdateConfChanges;

import java.util.Properties;
import java.util.StringTokenizer;

public class UpdateConfChangesWrapper {
	public static void main(String []args){
		int errorCode = -1;
		try{
			Properties props = new Properties();
			String invokeMethod = args[1]; //install/revert
			String confFileName = args[0];
			if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1){ //WINDOWS
				for (int i = 2; i < args.length; i++) {
					// On Windows each argument is one key=value pair; an argument without '='
					// makes substring throw, so the run exits with -1.
					String key = args[i].substring(0, args[i].indexOf("="));
					String value = args[i].substring(args[i].indexOf("=") + 1, args[i].length());
					props.setProperty(key, value);
				}
			}
			else{
				StringBuffer cmdBuf  = new StringBuffer();
				// Elsewhere the arguments are rejoined with single spaces and then split on ';',
				// so "a=1;b=2" "c=3" gives a=1 and key b with value "2 c=3".
				for (int i = 2; i < args.length; i++) {
					if (args.length != i+1) {
						cmdBuf.append(args[i]+" ");
					}
					else {
						cmdBuf.append(args[i]);
					}
				}
				StringTokenizer st = new StringTokenizer(cmdBuf.toString(),";");
				while (st.hasMoreTokens()){
					String temp = st.nextToken();
					String key = temp.substring(0, temp.indexOf("="));
					String value = temp.substring(temp.indexOf("=") + 1, temp.length());
					props.setProperty(key, value);
				}
			}
			System.out.println("UpdateConfChangesWrapper props "+props);
			System.setProperty("JAVAHOME", "dummy");
			UpdateConfChanges ucc = new UpdateConfChanges();
			UpdateConfChanges.setFileName(confFileName);
			// Any other value of args[1] leaves errorCode at -1.
			if(invokeMethod.equals("install")){
				errorCode = ucc.install(props);
			}
			if(invokeMethod.equals("revert")){
				errorCode = ucc.revert(props);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		System.exit(errorCode);
	}
}
