/*
 * Turns command-line arguments of the form "-name value" into Properties keyed by the name without
 * its dash. A bare "-verbose" is the only flag without a value. Any usage problem prints the text
 * set through setMessage and yields null.
 */
package com.adventnet.nms.extranet.utils.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class Parse
{

	/**
	 * The usage text; if setMessage was never called, printMessage prints "null".
	 */
	private String message;
	
	public Parse()
	{
	}
	public Properties parseCmdLineArgs(String cmdArgs[])
        {
                String str1,str2;
                Properties cmdLineArgs = null;
                // No arguments, "-?" or "-help" only show usage.
                if( (cmdArgs.length < 1) || cmdArgs[0].equals("-?") || cmdArgs[0].equals("-help") )
                {
                        printMessage();
                        return null;
                }
                else
                {
                        Properties cmdLineArgs_temp = new Properties();
                        str1 = "";
                        str2 = "";
                        int i=0;
                        while(i<cmdArgs.length)
                        {
                                str1 = cmdArgs[i];
                                if(str1.equals("-verbose")){
                                        // Stored as key "verbose" with value "verbose".
                                        cmdLineArgs_temp.put(str1.substring(1,str1.length()), "verbose");
                                }
                                else if(str1.startsWith("-"))
                                {
                                        // Any other option needs a following value that does not
                                        // start with "-", so a negative number cannot be a value.
                                        // "-port 9090 -verbose" gives {port=9090,
                                        // verbose=verbose}.
                                        if(cmdArgs.length==(i+1) || cmdArgs[i+1].startsWith("-"))
                                        {
                                                printMessage();
                                                return null;
                                        }
                                        str2 = str1.substring(1,str1.length());
                                        cmdLineArgs_temp.put(str2,cmdArgs[++i]);
                                }
                                // Tokens that neither start with "-" nor were consumed as a value
                                // are skipped.
                                i++;
                        }
                        // Input that yields no options at all, such as only stray words, is
                        // treated as a usage error.
                        if(cmdLineArgs_temp.size()==0)
                        {
                                cmdLineArgs_temp = null;
                                printMessage();
                        }
                        cmdLineArgs = cmdLineArgs_temp;
                }
                if((cmdLineArgs!=null)&&(cmdLineArgs.size()>0))
                {
                        Enumeration enum1=cmdLineArgs.keys();
                        while(enum1.hasMoreElements())
                        {
                                String key=(String)enum1.nextElement();
                        }
                        return cmdLineArgs;
                }

                return cmdLineArgs;
        }
	
	private void printMessage()
	{
		System.out.println(message);
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public static void main(String args[])
        {
                Parse parse = new Parse();
                // Properties extends Hashtable, so the result assigns directly.
                Hashtable cmdLineArgs = parse.parseCmdLineArgs(args);
                if(cmdLineArgs!=null)
                {
                        Enumeration enum1 = cmdLineArgs.keys();
                        while(enum1.hasMoreElements())
                        {
                                String key = (String)enum1.nextElement();
                        }
                }
                else
                        parse.printMessage();

        }

			
}
