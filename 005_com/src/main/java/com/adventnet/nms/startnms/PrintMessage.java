/*
 * Prints start-up progress for the server's process modules, then the web server readiness
 * message, then installs a shutdown hook. The constructor starts a BusyCursor thread and then this
 * thread. run() rescans NmsUtil.runProcessModules until every module reports initialized, printing
 * each one once, and the first print stops the busy cursor. It then verifies the web server
 * connection, and on failure requests a graceful server shutdown. Whether or not that check
 * passes, it then reads server params and, unless ADD_SHUTDOWN_HOOK is "false", registers a
 * ShutDownHook by reflection.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.util.BusyCursor;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.util.Enumeration;
import java.util.Vector;

public class PrintMessage extends Thread  
{
	private static String NL            = System.getProperty("line.separator");
	/**
	 * Static so the static stopBusyCursor can join it; each constructor call replaces it.
	 */
	private static BusyCursor bc        = null;
	private boolean hook                = true;
	/**
	 * Records names already printed, since run() rescans every module on each pass.
	 */
	private Vector startedModulesList   = new Vector();
    /**
     * Guards stopBusyCursor so the join and the blank lines happen at most once.
     */
    private static boolean firstTime    = true;
			// Since this method is called only in starting the
			// framework. So we are declaring it as static.
	static Class threadClass;
	static Class runtimeClass;

	public PrintMessage()
	{
		super("PrintMessageThread");
		bc = new BusyCursor();
		bc.start();
		start();
	}

	private void printStartedModules(String s)
	{
		stopBusyCursor();
		if (!startedModulesList.contains(s))
		{
			startedModulesList.addElement(s);
			SystemUtil.cout.println(getPrintMessage(s));
		}
	}

	public static void stopBusyCursor()
	{
        if (!firstTime) // the busy cursor is stopped only once
            return;

		// Clears BusyCursor's static proceed flag, then joins the cursor thread so the blank lines
		// print only after it has finished.
		BusyCursor.proceed = false;
		try
		{
			if (bc != null)
			{
				bc.join();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SystemUtil.cout.println(NL + NL);
        firstTime = false;
	}

	private String getPrintMessage(String s)
	{
		StringBuffer sb = new StringBuffer();
		// Keeps only the text after the last dot and pads with spaces to 40 characters. If GS
		// returns text unchanged, "a.b.RunJSPModule" gives "Process : RunJSPModule" (22 chars)
		// plus 18 spaces, then " [ Started ] ".
		int index = s.lastIndexOf(".");
		sb.append(GS("Process : ") + s.substring(index+1));
		for(int i = sb.length(); i < 40; i++)
		{
			sb.append(" ");
		}
		sb.append(" "+GS("[ Started ]")+" ");
		return sb.toString();
	}

	public void run()
	{
			while (true)
			{
				try
				{
					boolean flag = true;
					// An uninitialized module clears flag and sleeps 500 ms before the scan moves
					// on. Any pending module makes the whole pass repeat, and modules already
					// printed are skipped by printStartedModules.
					Enumeration e = NmsUtil.runProcessModules.keys();
					while(e.hasMoreElements())
					{
						String classname = (String)e.nextElement();
						RunProcessInterface module = (RunProcessInterface)NmsUtil.runProcessModules.get(classname);
						if(!module.isInitialized())
						{
							flag = false;
							Thread.sleep(500);
							continue;
						}
						printStartedModules(classname);
					}	
					if(!flag)
						continue;

					boolean isAuthHandlerStarted = false;
					boolean isJSPModuleStarted   = false;
					int delay                    = 0;
					String  s                    = null;
					String webSvrPort            = System.getProperty("webserver.port");
                    // Missing or blank properties fall back to port 6080 and host localhost, with
                    // a note on stderr.
                    if (webSvrPort == null || webSvrPort.trim().equals(""))
                    {
                        System.err.println("webserver.port["+webSvrPort+"] is null or empty. Assuming the default-6080");
                        webSvrPort = "6080";
                    }
                    String webSvrHost = System.getProperty("webserver.host");
                    if (webSvrHost == null || webSvrHost.trim().equals(""))
                    {
                        System.err.println("webserver.host["+webSvrHost+"] is null or empty. Assuming the default-localhost");
                        webSvrHost = "localhost";
                    }
					SystemUtil.cout.println("");

					// On failure the helper has already requested shutdown. Breaking skips the
					// success messages but still falls through to the shutdown-hook setup below.
					if ( ! checkWebSvrConnection(webSvrPort,webSvrHost))
                    {
                        break;
					}
                    SystemUtil.cout.println(GS("Web NMS Server modules started successfully"));
					SystemUtil.cout.println(""); 
					
					if (webSvrPort == null)
					{
						SystemUtil.cout.println(GS("Please connect your client to the web server. ") + NL);
					}
					else
					{
						SystemUtil.cout.println(GS("Please connect your client to the web server on port: ")+
															GS(webSvrPort.toString()) + NL);
					}
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"),3);
					break;
				}
				catch(Exception e)
				{
					// Any exception in a pass is printed, and the loop restarts the full scan.
					e.printStackTrace();
				}
			}

			try
			{
				NmsUtil.readServerParams();
				// Only the value "false", ignoring case and surrounding spaces, disables the hook.
				// A missing parameter or a read error leaves hook true.
				String hostRes = NmsUtil.getParameter("ADD_SHUTDOWN_HOOK");
				if (hostRes != null && hostRes.trim().equalsIgnoreCase("false"))
					hook = false;
			}
			catch (Exception e)
			{
				System.out.println("Error while reading serverparams.conf : "+e.getMessage());
			}
			if(hook)
			{
				// Class objects are cached in the static fields on first use. Any reflection or
				// registration failure only prints a warning.
				try
				{
					// Runtime.addShutdownHook(new ShutDownHook()) invoked through reflection.
					Object runTime = Runtime.getRuntime();
					((runtimeClass == null)?(runtimeClass= loadClass("java.lang.Runtime")):runtimeClass).
					getMethod("addShutdownHook", ((threadClass == null) ? 
												(threadClass = loadClass("java.lang.Thread")):
												threadClass)).
											invoke(runTime, new ShutDownHook());
				}
				catch (Exception e)
				{
					System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c"));
				}
			}
		}

		
	/**
	 * Returns true when the check returns normally. On any exception it prints the failure to
	 * stdout and stderr, asks ShutDownAPIImpl for a graceful shutdown and returns false.
	 */
	private boolean checkWebSvrConnection(String webSvrPort,String webSvrHost )
	{
		int connectionCount = 0;

		Enumeration e = NmsUtil.runProcessModules.keys();
		while(e.hasMoreElements())
		{
			String keyName = (String)e.nextElement();
			if (keyName.indexOf("RunApacheExeModule") >= 0)
				connectionCount++;
			else if (keyName.indexOf("RunJSPModule") >= 0)
				connectionCount++;
		}
		CheckWebServerConnection wec = new CheckWebServerConnection();
		try
		{
			SystemUtil.cout.print(GS("Verifying connection with web server ..."));
			wec.checkWebServerConnection(webSvrHost,webSvrPort);
			SystemUtil.cout.println(GS(" verified ")+NL);
			return true;
		}
		catch(Exception ex)
		{
            try
            {
                SystemUtil.cout.println(NL);
                SystemUtil.cout.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"));
                System.err.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS")+NL);
                ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
            }
            catch(Exception e1)
            {
                System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown"));
                // If the graceful shutdown itself throws, the JVM exits with status 1.
                System.exit(1);
            }
			return false;
		}
	}

	private String GS(String txt)
	{
		return NmsUtil.GetString(txt);
	}
	
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError that carries the same message.
	 */
	static Class loadClass(String className)
	{
			try {
					return Class.forName(className);
			} catch (ClassNotFoundException classNotFoundException) {
					throw (NoClassDefFoundError) new NoClassDefFoundError(classNotFoundException.getMessage());
			}
	}
}
