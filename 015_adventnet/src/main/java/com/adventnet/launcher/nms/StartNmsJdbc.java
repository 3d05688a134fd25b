/*
 * Starts the network management back end after preparing a web server and web container from
 * command-line name/value pairs. main builds an instance, and its constructor starts a thread on
 * run. run parses the four web settings and restores their configuration files from backup copies.
 * It publishes the values as system properties and rewrites old port numbers in resource_check and
 * the RMI codebase. It then calls InitWebSvr with the configuration paths, saves ipconfig output
 * on Windows, and finally hands the remaining pairs to NmsMainBE.
 */
package com.adventnet.launcher.nms;

import com.adventnet.nms.startnms.NmsMainBE;
import com.adventnet.nms.util.InitWebSvr;

import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

public class StartNmsJdbc implements Runnable
{
    /**
     * Static so the constructor can set it before starting the thread, which then reads it in run.
     */
    static String args[] = null;
    String osname;
    /**
     * Returns right after starting the thread, so all startup work runs on that thread, not the
     * caller's.
     */
    public StartNmsJdbc(String[] cmdargs)
    {
	args = cmdargs;
	Thread t = new Thread(this);
	t.start();
    }
    public void run()
    {
        // Eight entries are the four web keys with their values. With fewer, the process exits
        // with status 1 before any file is touched.
        if (args.length < 8)
        {
            System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] [WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] [TOMCAT_DIR tomcat_dir]");
            System.exit(1);
        }
        String APACHE_DIR = "";
        String WEBSERVER_PORT = "";
        String WEBCONTAINER_PORT = "";  
        String TOMCAT_DIR = "";
        String ROOT_DIR = "";
        // Sized on the assumption that each web key appears exactly once. For example, 12
        // arguments leave room for two other pairs.
        String[] args1 = new String[args.length - 8];
        int count = 0;
        // Arguments are read as key/value pairs, so i steps by two and args[i+1] is the value.
        for (int i=0;i<args.length;i=i+2)
        {
            if (args[i].equals("APACHE_DIR"))
            {
                APACHE_DIR = args[i+1];
                continue;
            }
            if (args[i].equals("WEBSERVER_PORT"))
            {
                WEBSERVER_PORT = args[i+1];
                continue;
            }
            if (args[i].equals("WEBCONTAINER_PORT"))
            {
                WEBCONTAINER_PORT = args[i+1];
                continue;         
            }
            if (args[i].equals("TOMCAT_DIR"))
            {
                TOMCAT_DIR = args[i+1];
                continue;
            }
            else 
            {
                // ROOT_DIR is recorded for webnms.rootdir but, unlike the web keys, still falls
                // through and is forwarded to NmsMainBE.
                if(args[i].equals("ROOT_DIR"))
                {
                    ROOT_DIR = args[i+1];
                }
                // If a web key is missing, the other pairs outnumber the slots, and the usage text
                // is printed and the process exits rather than writing past args1.
                if (args1.length == (count))
                {
                    System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] [WEBSERVER_PORT webserver_port] [WEBCONTAINER_PORT webcontainer_port] [TOMCAT_DIR tomcat_dir]");
                    System.exit(1);
                }
                args1[count] = args[i];
                count++;
                args1[count] = args[i+1];
                count++;
                
            }
        }
        // The live configuration is overwritten from conf/backup on every start, so InitWebSvr is
        // always given files that begin from the backup contents.
        FileUtil.doFileCopy(APACHE_DIR + File.separator + "conf/backup/httpd.conf" , APACHE_DIR + File.separator + "conf/httpd.conf");
        FileUtil.doFileCopy(TOMCAT_DIR + File.separator + "conf/backup/server.xml",TOMCAT_DIR + File.separator + "conf/server.xml");
        FileUtil.doFileCopy(TOMCAT_DIR + File.separator + "conf/backup/workers.properties",TOMCAT_DIR + File.separator + "conf/workers.properties");
        // The auto file is restored under the name mod_jk.conf-nms, which is the path later passed
        // as args2[2].
        FileUtil.doFileCopy(TOMCAT_DIR + File.separator + "conf/backup/mod_jk.conf-auto",TOMCAT_DIR + File.separator + "conf/mod_jk.conf-nms");
        File file = null;
        file = new File(APACHE_DIR + File.separator + "bin/backup/apachectl") ;
        if(file.exists())
        {
           FileUtil.doFileCopy(APACHE_DIR + File.separator + "bin/backup/apachectl",APACHE_DIR + File.separator + "bin/apachectl");
        }
        String[] args2 = null;
        // The backup apachectl path is passed as a fifth entry only when that backup exists.
        // Otherwise args2 has four entries.
        if(file.exists())
        {
            args2 = new String[5];
            args2[4] =APACHE_DIR + File.separator + "bin/backup/apachectl";
        }
        else
        {       	
                args2 = new String[4]; 
        } 
        args2[0] =  APACHE_DIR + File.separator + "conf/httpd.conf";
        args2[1] =  TOMCAT_DIR + File.separator + "conf/server.xml";
        args2[2] =  TOMCAT_DIR + File.separator + "conf/mod_jk.conf-nms";
        args2[3] =  TOMCAT_DIR + File.separator + "conf/workers.properties";
        // These are set before InitWebSvr and NmsMainBE are called.
        System.getProperties().put("webnms.rootdir",ROOT_DIR);
        System.getProperties().put("webserver.rootdir",APACHE_DIR);
        System.getProperties().put("webserver.port",WEBSERVER_PORT);
        System.getProperties().put("webcontainer.port",WEBCONTAINER_PORT);
        System.getProperties().put("webcontainer.home",TOMCAT_DIR);
        System.getProperties().put("tomcat.home",TOMCAT_DIR);
        System.getProperties().put("catalina.home",TOMCAT_DIR);
        String strresourcecheck = System.getProperty("resource_check");
        //Modified resource_check to modify the webserver port if it is to be changed by the user.
        if (strresourcecheck!= null)
        {
            // Tokens are trimmed and rejoined with plain commas. For example, "9090, 8009, 1099"
            // with ports 8080 and 8010 becomes "8080,8010,1099".
            StringTokenizer st   = new StringTokenizer(strresourcecheck,",");
            String resource_check_modified =  null; 
            while (st.hasMoreTokens())
            {
	        String str = st.nextToken().trim();
                // Checked first, so a token that already equals a chosen port is kept as is,
                // including 9090 when that is the chosen web server port.
                if(str.equals(WEBSERVER_PORT) || str.equals(WEBCONTAINER_PORT))
                {
                    if (resource_check_modified == null )
                    {
                        resource_check_modified = str;
                        continue;
                    }
                    else
                    {
                        resource_check_modified = resource_check_modified + "," + str;
                        continue;
                    }
                }	
                if( str.equals("9090"))
                {
                    if (resource_check_modified == null )
                    {
                        resource_check_modified = WEBSERVER_PORT;
                        continue;
                    }
                    else
                    {
                        resource_check_modified = resource_check_modified + "," + WEBSERVER_PORT;
                        continue;
                    }
                }	
                if(str.equals("8009"))
                {
                    if (resource_check_modified == null )
                    {
                        resource_check_modified = WEBCONTAINER_PORT;
                        continue;
                    }
                    else
                    {
                        resource_check_modified = resource_check_modified + "," + WEBCONTAINER_PORT;
                        continue;
                    }
                }
                else if (resource_check_modified == null )
                {
                    resource_check_modified = str;
                    continue;
                }
                else
                {
                    resource_check_modified = resource_check_modified + "," + str;
                    continue;
                }
            }
            System.getProperties().put("resource_check",resource_check_modified);
        }
        String systemcodebase = System.getProperty("java.rmi.server.codebase");
        if (!WEBSERVER_PORT.equals("9090"))
        {
            int index = systemcodebase.indexOf("9090");
            while (index != -1)
            {
                systemcodebase = systemcodebase.substring(0,index) + WEBSERVER_PORT + systemcodebase.substring(index+4);
                // The search resumes at index+4 of the rewritten string, past the start of the
                // inserted port.
                index = systemcodebase.indexOf("9090",index+4);
            }
        }
        System.getProperties().put("java.rmi.server.codebase",systemcodebase);
        InitWebSvr.main(args2);
        osname = System.getProperty("os.name");
 			   System.out.println(osname);
        
        // Output is read in 1000-byte chunks and appended as read. Errors are only printed and
        // startup continues. If exec fails, is stays
        // null, the read fails into the second catch, and an empty string is written.
        if (osname.startsWith("Windows")) 
 			 	{
 			    // Windows only: the full ipconfig output is collected and passed to
 			    // FileUtil.writeToFile as ipconfig.txt before the back end starts.
 			    Runtime rn = Runtime.getRuntime(); 			  
 			    Process ps = null;
 			    byte [] bt = new byte[1000];
			    InputStream is = null;
			    StringBuffer temp = new StringBuffer();
 		 	  try
			  {
 				 	ps = rn.exec("ipconfig");
				 	is = ps.getInputStream(); 		
				}
				catch(Exception e)
	 			{
	 				System.out.println("error "+e);
				}
 			  try
			  {
			    int read;
		 		while((read = is.read(bt))!= -1)
		 	 		{
			    temp.append(new String(bt, 0, read));
				 	}		
	 			// waitFor runs only after the stream reaches end of input, so the output is
	 			// drained first.
	 			ps.waitFor();
 			   }
 			  catch(Exception e)
			  {
	 				System.out.println("error "+e);
				}
 			  finally
			  {
				if (is != null)
				{
					try { is.close(); } catch (Exception e) { }
				}
				if (ps != null)
				{
					// Being in finally, this also runs when reading or waiting fails.
					ps.destroy();
				}
			  }
 			FileUtil.writeToFile(temp.toString(),"ipconfig.txt");
 			}	
        // Runs on this thread after all preparation and receives only the pairs not taken as web
        // keys, ROOT_DIR included.
        NmsMainBE.main(args1);
                
    }
    /**
     * Only constructs the launcher. The work happens on the constructor's thread, so main returns
     * at once.
     */
    public static void main(String[] args)
    {
	new StartNmsJdbc(args);
    }
}
