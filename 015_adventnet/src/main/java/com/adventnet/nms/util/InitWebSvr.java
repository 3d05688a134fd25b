/*
 * Fills placeholder tokens in configuration files named on the command line with values for the
 * web server and the servlet container. main gathers ports, install directories and the local host
 * name from system properties or defaults, and builds a token-to-value table from them. For each
 * file that passes isEveryThingOk, it reads the whole file, replaces every occurrence of every
 * token line by line and writes the result back over the same file. A file that fails the checks
 * or throws while being rewritten is reported on standard error, and the remaining files are still
 * processed.
 */
package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;

public class InitWebSvr 
{
	/**
	 * Checks existence, regular-file type, read permission and write permission in that order. The
	 * first failing check prints its reason to standard error and yields false. Write access is
	 * required because main rewrites the file in place.
	 */
	public static boolean isEveryThingOk(File file)
	{
		if(!file.exists())
	 	{
			System.err.println("The File: " + file +" does not exist");
			return false;
	 	}
		else if(!file.isFile())
	 	{
			System.err.println(file + " : is not a file");
			return false;
	 	}
		else if(!file.canRead())
	 	{
			System.err.println("The File: " + file +" does not have read permission");
			return false;
	 	}
		else if(!file.canWrite())
	 	{
			System.err.println("The File: " + file + " does not have write permission");
			return false;
	 	}
		else
	 	{
			return true;
	 	}
	}
	
	public static void main(String[] args)
	{
		
	 	// Each port comes from a system property and falls back to a fixed default when the
	 	// property is unset. The values are copied as text and never parsed.
	 	String WEBSERVER_PORT =  System.getProperty("webserver.port");
		if(WEBSERVER_PORT == null)
			WEBSERVER_PORT = "9090";

	 	String TOMCAT_PORT =  System.getProperty("webcontainer.port");
	 	if(TOMCAT_PORT == null)
        		TOMCAT_PORT = "8009";

	 	String TOMCAT_SHUTDOWNPORT =  System.getProperty("tomcatshutdown.port");
        	if(TOMCAT_SHUTDOWNPORT == null)
            		TOMCAT_SHUTDOWNPORT = "8005";

	 	String WEBNMS_ROOT_DIR = System.getProperty("webnms.rootdir");
	 	if(WEBNMS_ROOT_DIR == null)
	 	{
			// The default from user.dir is used as is, without the backslash-to-slash replacement
			// that a given value receives.
			WEBNMS_ROOT_DIR = System.getProperty("user.dir");
	 	} 
		else 
		{
			if (WEBNMS_ROOT_DIR.equals(".") || WEBNMS_ROOT_DIR.equals("./") || WEBNMS_ROOT_DIR.equals(".\\") )
			{
				// An empty path resolves to the working directory, so "." ends up as the absolute
				// current directory.
				WEBNMS_ROOT_DIR = "";
			}
	     		WEBNMS_ROOT_DIR = new File(WEBNMS_ROOT_DIR).getAbsolutePath();
	     		WEBNMS_ROOT_DIR = WEBNMS_ROOT_DIR.replace('\\','/');
	 	}

	 	File[] file = new File[args.length];
		

	 	String APACHE_ROOT_DIR = System.getProperty("webserver.rootdir");
	 	if(APACHE_ROOT_DIR == null)
	 	{
			APACHE_ROOT_DIR = System.getProperty("user.dir") + File.separator + "apache";
	 	}
	 	else 
		{
			// A leading "./" or ".\" is cut through the first slash before resolving, e.g.
			// ".\apache" becomes "./apache", then "apache". A parent reference such as "../" is
			// kept as given.
			if (APACHE_ROOT_DIR.startsWith("./") || APACHE_ROOT_DIR.startsWith(".\\"))
			{
				APACHE_ROOT_DIR = APACHE_ROOT_DIR.replace('\\','/');
				APACHE_ROOT_DIR = APACHE_ROOT_DIR.substring((APACHE_ROOT_DIR.indexOf("/") + 1));
			}
	     	APACHE_ROOT_DIR = new File(APACHE_ROOT_DIR).getAbsolutePath();
	     	APACHE_ROOT_DIR = APACHE_ROOT_DIR.replace('\\','/');
	 	}
		
	 	String TOMCAT_ROOT_DIR = System.getProperty("webcontainer.home");	
	 	if(TOMCAT_ROOT_DIR == null)
	 	{
			TOMCAT_ROOT_DIR = System.getProperty("user.dir") + File.separator + "apache" + File.separator + "tomcat";
	 	}
	 	else 
		{
			// Same leading-dot trimming as the web server directory above: "./apache/tomcat"
			// becomes "apache/tomcat" before it is made absolute.
			if (TOMCAT_ROOT_DIR.startsWith("./") || TOMCAT_ROOT_DIR.startsWith(".\\"))
			{
                                TOMCAT_ROOT_DIR = TOMCAT_ROOT_DIR.replace('\\', '/');
                                TOMCAT_ROOT_DIR = TOMCAT_ROOT_DIR.substring((TOMCAT_ROOT_DIR.indexOf("/") + 1));
			}
	     	TOMCAT_ROOT_DIR = new File(TOMCAT_ROOT_DIR).getAbsolutePath();
	     	TOMCAT_ROOT_DIR = TOMCAT_ROOT_DIR.replace('\\','/');
	 	}

	 	String SERVER_NAME = null;

	 	try
	 	{
	     		SERVER_NAME = InetAddress.getLocalHost().getHostName();
	 	}
	 	catch(Exception ex)
	 	{
	     		// Any failure to resolve the local host falls through to "localhost". The notice
	     		// below is also printed when the resolved name itself is "localhost".
	     		SERVER_NAME = null;
	 	}

        	if(SERVER_NAME == null)
        	{
            		SERVER_NAME = "localhost";
        	}

        	if(SERVER_NAME.equals("localhost"))
        	{
            		System.out.println("Cannot resolve hostname. Using localhost by default");
        	}

	 	// Tokens are applied to each line in this order, so text inserted for an earlier entry is
	 	// scanned again by the later ones.
	 	String[][] tokens = {
	                 	    {"WEBNMS_ROOT_DIR",   WEBNMS_ROOT_DIR},
	                 	    {"APACHE_SERVER_NAME" , SERVER_NAME},
	                 	    {"APACHE_ROOT_DIR" , APACHE_ROOT_DIR},
	                 	    {"TOMCAT_ROOT_DIR" , TOMCAT_ROOT_DIR},
	                 	    {"WEBSERVER_PORT" , WEBSERVER_PORT},
	                 	    {"WEBCONTAINER_PORT" , TOMCAT_PORT},
	                 	    {"TOMCAT_SHUTDOWNPORT" , TOMCAT_SHUTDOWNPORT}
	                 	};

	 	for(int i = 0 ; i < args.length; i++)
	 	{
            		file[i] = new File(args[i]);
            		if(isEveryThingOk(file[i]))
	     		{
				try
				{
		    			BufferedReader in = new BufferedReader(new InputStreamReader(com.adventnet.nms.util.CommonUtil.openFile(file[i])));
		    			StringBuffer buff = new StringBuffer();
		    			String inputLine = "";
		    			String wcn = null;
		    			while((inputLine = in.readLine()) != null)
		    			{
						wcn = null;
						for(int j = 0; j < tokens.length ; j++)
			    			{
							String token = tokens[j][0];
							String wp = tokens[j][1];
							if (inputLine.indexOf(token) != -1)
							{
								// Repeats until no occurrence is left, so every instance on the
								// line is replaced. With the default port, "Listen WEBSERVER_PORT"
								// becomes "Listen 9090".
								while(inputLine.indexOf(token)!= -1)
								{
									inputLine = inputLine.substring(0 , inputLine.indexOf(token)) + wp + inputLine.substring((inputLine.indexOf(token) + token.length()),inputLine.length()); 
								}
								wcn = inputLine;
			    				}
			    			}
		        			// wcn holds the line as it stood after its last matching token, which
		        			// equals inputLine, so either branch appends the fully replaced line.
		        			if(wcn != null)
			    			{
			    				buff.append(wcn);	
			    			}
			    			else
			    			{
			    				buff.append(inputLine);
			    			}
			    			buff.append("\n");
			    			inputLine = "";
					}
		    			in.close();
		    			in = null;
		    			// The reader is closed first because the same file is now truncated and
		    			// rewritten with the whole buffered content.
		    			PrintWriter out =  new PrintWriter(new BufferedWriter(new FileWriter(file[i])));
		    			out.println(buff.toString());
		    			out.flush();
		    			out.close();
				}
				catch(Exception ex1)
				{
		    			// Errors are caught per file, so one unreadable or unwritable file does
		    			// not stop the loop over the remaining arguments.
		    			System.err.println("Exception while replacing strings" + ex1);
				}
            		}
        	}
	}
}
