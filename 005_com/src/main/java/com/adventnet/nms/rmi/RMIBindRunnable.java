/*
 * Binds queued remote objects into an RMI registry from a background run. addRmiObjects records
 * status 0 for the bind name, enqueues the wrapper and, if no run is active, schedules this
 * runnable 250 ms ahead. On an instance's first run, run() polls the registry with Naming.list and
 * then a web server servlet URL before binding, each up to 15 times at 4-second intervals. It then
 * drains the shared queue, binding or rebinding each entry and recording 1 in bindStatus on
 * success or 2 on failure, which getRMIBindStatus reports.
 */
package com.adventnet.nms.rmi;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.util.Queue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.Hashtable;

public class RMIBindRunnable implements Runnable
{
	/**
	 * Shared queue of pending NmsRemoteObject entries; addRmiObjects and run() touch it only
	 * inside blocks synchronized on it.
	 */
	public static Queue rmibindQueue                = new Queue(30);
	private static String rmiport                   = "1099";
	private static String rmihost                   = "localhost";

	private boolean runInProgress                   = false;
	private boolean firstTime                       = true;
	/**
	 * Maps bind name to status: 0 queued, 1 bound, 2 failed or already bound.
	 */
	public static Hashtable bindStatus              = new Hashtable();

	/**
	 * Both fields are static, so the most recently constructed instance sets the registry address
	 * for every instance.
	 */
	public RMIBindRunnable(String rmihost,String rmiport)
	{
		this.rmiport = rmiport;
		this.rmihost = rmihost;
	}

	public void run()
	{
		runInProgress = true;
        int counter = 15;
		// For host "localhost" and port "1099" this gives "//localhost:1099"; each bind appends
		// "/" and the bind name.
		String bindURLPrefix = "//" + rmihost + ":" + rmiport;
		// The waits run only once per instance; later scheduled runs go straight to binding.
		if (firstTime)
		{
			//Sanctify the RMIRegistry before doing the bind operation.
			for (int i = 0; i < counter; i++)
			{
				try
				{
					// A normal return means the registry answered. Any exception sleeps 4 s and
					// retries, so there are at most 15 tries, about 60 s, after which binding goes
					// ahead regardless.
					Naming.list(bindURLPrefix);
				} 
				catch (Exception e)
				{
					try
					{
						Thread.sleep(4000);
					} 
					catch (InterruptedException e1)
					{
					}
					continue;
				}
				break;
			}

        String webServPort = System.getProperty("webserver.port", "6080");
        String webServHost = System.getProperty("webserver.host", "localhost");

        for (int i = 0; i < counter; i++)
		{
			try
			{
				// Throws when the servlet URL can't be opened or read. On the last failed try (i
				// == 14) a notice goes to stderr, yet the run still continues toward binding.
				checkWebServerConnection(webServHost,webServPort);
			} 
			catch (Exception e)
			{
                NmsLogMgr.MISCUSER.log("Testing the WebServer Connection for binding Remote Objects",1);
				try
				{
					Thread.sleep(4000);
				} 
				catch (InterruptedException e1)
				{
				}

                if (i == (counter - 1))
                    System.err.println(" Remote Objects are not binded as Tomcat Server is not running");
                continue;
			}
			break;
		}

			firstTime = false;
		}

        // When the rmiBind flag is off, the run returns here and queued entries stay in the queue.
        if (!PureServerUtilsBE.rmiBind)
            return;
		
		NmsRemoteObject  nmsRemoteObject      = null;
		Remote remoteObject                   = null;
		String bindName                       = null;
		boolean rebindOption                  = false;
		int tryCount                          = 0;
		String bindURL                        = null;
		while(true)
		{
			// The empty check and the clearing of runInProgress share the queue lock with
			// addRmiObjects' enqueue-and-test, so an added entry is either drained by this loop or
			// triggers a new schedule.
			synchronized(rmibindQueue)
			{
				if(rmibindQueue.size() > 0)
					nmsRemoteObject                        = (NmsRemoteObject)rmibindQueue.deQFirstElement();
				else
				{
					runInProgress = false;
					return;
				}
			}
			
			remoteObject   = nmsRemoteObject.getRemoteObject();
			bindName       = nmsRemoteObject.getBindName();
			rebindOption   = nmsRemoteObject.getRebindOption();

			try
			{
				// rebind replaces any existing entry. bind throws AlreadyBoundException when the
				// name is taken, which is recorded as status 2 without an error log.
				if(rebindOption)
					Naming.rebind(bindURLPrefix + "/" + bindName,remoteObject);
				else
					Naming.bind(bindURLPrefix + "/" + bindName, remoteObject);
				bindStatus.put(bindName,new Integer(1));
				NmsLogMgr.MISCUSER.log(bindName+" "+NmsUtil.GetString("bound in registry"),1);
			}
			catch(AlreadyBoundException e)
			{
				bindStatus.put(bindName,new Integer(2));
			}
			catch(Exception e)
			{
				// Any other failure is logged and the loop moves to the next entry; the failed
				// entry is not retried.
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("RMI Bind Exception. ")+ bindName+" "+NmsUtil.GetString("wont be accessible via RMI ")+e,null);
				bindStatus.put(bindName,new Integer(2));
			}
		}
	}

	public void addRmiObjects(NmsRemoteObject nmsRemoteObject)
	{
		// Status 0 is set before enqueueing, so a caller polling getRMIBindStatus sees pending
		// rather than the 2 returned for unknown names.
		bindStatus.put(nmsRemoteObject.getBindName(),new Integer(0));
		synchronized(rmibindQueue)
		{
			rmibindQueue.enQ(nmsRemoteObject);
			// Schedules only if no run is draining; a running loop picks up this entry itself.
			if(!runInProgress)
			{
                	NmsUtil.scheduler.scheduleTask(this,System.currentTimeMillis()+250);
			}
		}
	}
 
	public static int getRMIBindStatus(String bindName)
	{
		Integer status = (Integer)bindStatus.get(bindName);
		if(status == null)
			return 2; // unbounded
		return status.intValue();
	} 
	private void checkWebServerConnection(String webServerHost, String webServerPort) throws Exception
	{
		InputStream in=null;
		BufferedReader reader=null;
		try{
			// Reads lines until one contains "Successfully" or the stream ends. Any readable
			// response returns normally, and only an open or read failure throws.
			URL url = new URL("http://"+webServerHost+":"+webServerPort+"/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet");
			URLConnection urlConnection=url.openConnection();
			in=urlConnection.getInputStream();
			reader=new BufferedReader(new InputStreamReader(in));
			String line = null;
			while((line=reader.readLine())!=null)
			{
				if(line.indexOf("Successfully") != -1)
					break;
			}
		}finally{
			// Each close swallows and prints its own exception, so the reader is still closed if
			// closing the stream fails.
			closeStream(in);
			closeReader(reader);
		}
	}
	private void closeStream(InputStream in) {
		if(in == null) return;
		try{
			in.close();
		}catch(Exception e){e.printStackTrace();}
	}
	private void closeReader(Reader reader) {
		if(reader == null) return;
		try{
		  reader.close();
		}catch(Exception e){e.printStackTrace();}}
}
