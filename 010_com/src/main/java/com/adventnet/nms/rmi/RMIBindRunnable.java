/*
 * Binds remote objects into an RMI registry from a scheduled background task. Callers queue
 * objects through addRmiObjects, which marks each name as binding in progress and schedules run
 * 250 ms later unless a run is already active. On its first run an instance waits for the registry
 * to answer a list call and for the local web server's connection-check page. It then drains the
 * queue, binding or rebinding each object under "//host:port/name" and recording the outcome in
 * the shared bindStatus table that getRMIBindStatus reads. Host and port are static, so each
 * constructor call changes them for every instance.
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
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.Hashtable;

public class RMIBindRunnable implements Runnable
{
    /**
     * Both addRmiObjects and run synchronize on this queue, so an enqueue cannot slip between
     * run's empty check and its exit.
     */
    public static Queue rmibindQueue = new Queue(30);
    static private String rmiport   = "1099";
    static private String rmihost   = "localhost";
    /**
     * Set true when run starts and set false only when run finds the queue empty while holding the
     * queue lock. addRmiObjects reads it under the same lock, so an object added during a run is
     * drained by that run and no second task is scheduled.
     */
    private boolean runInProgress   = false;
	/**
	 * Per instance, so the registry and web server waits happen only on this instance's first run.
	 */
	private boolean firstTime = true;

    /**
     * Maps a bind name to one of RMIUtil's three status constants.
     */
    public static Hashtable bindStatus = new Hashtable();

    public RMIBindRunnable(String rmihost,String rmiport)
    {
        RMIBindRunnable.rmiport = rmiport;
        RMIBindRunnable.rmihost = rmihost;
    }

    public void run()
    {
        runInProgress = true;
		String  urlString =new StringBuffer()
                                .append("//")
                                .append(rmihost)
                                .append(":")
                                .append(rmiport)
                                .toString();
         // Up to 15 list calls with a 4 second sleep after each failure, roughly 60 seconds in
         // all. The loop stops at the first success, and binding goes ahead even after 15
         // failures.
         if(firstTime)
         {
            for(int i =0;i<15;i++)
            {
                try
                {
                    Naming.list(urlString);
                }
                catch(Exception ex)
                {
                    try
                    {
                        Thread.sleep(4000);
                    }
                    catch(InterruptedException ie)
                    {
                        // do nothing
                    }
                    continue;
                }
                break;

            }
            
            // to make sure the tomcat connection is up 
            
			String portNo = NmsUtil.getWebServerPort();
            // Same retry pattern against the web server on localhost. After the fifteenth failure
            // an error is printed, but binding still proceeds.
            for(int i =0;i<15;i++)
			{
                try
                {
                 	checkWebServerConnection("localhost",portNo);
            	}
                catch(Exception ex)
                {
				  	NmsLogMgr.MISCUSER.log("Testing the WebServer Connection for binding Remote Objects", 1);
                    try
                    {
                        Thread.sleep(4000);
                    }
                    catch(InterruptedException ie)
                    {
                        // do nothing
                    }
                    if(i == 14){
						System.err.println(" Remote Objects are not binded as Tomcat Server is not running");
                    }
                    continue;
                }
                break;
			}
            firstTime = false;
        }

        // When rmiBind is off, queued objects stay in the queue and their status stays
        // BINDING_IN_PROGRESS.
        if(PureServerUtilsBE.rmiBind)
        {
                    NmsRemoteObject nmsrobject = null;
                    Remote robj = null;
                    String bindName = null;
                    boolean rebindOption = false;
                    while(true)
                    {
                        // The dequeue and the empty check share one lock so that runInProgress is
                        // reset atomically with the emptiness test.
                        synchronized(rmibindQueue)
                        {
                            if(rmibindQueue.size() > 0)
                            {
                                nmsrobject=(NmsRemoteObject) rmibindQueue.deQFirstElement();
                            }
                            else
                            {
                                runInProgress=false;
                                return;
                            }
                        }
                        robj = nmsrobject.getRemoteObject();
                        bindName = nmsrobject.getBindName();
                        rebindOption = nmsrobject.getRebindOption();
                        try
                        {
                            // Rebind replaces any existing binding. A plain bind of a name that is
                            // already taken throws AlreadyBoundException, which is recorded below
                            // as not bound without logging.
                            if(rebindOption)
                            {
                                Naming.rebind(new StringBuffer()
                                                  .append(urlString)
                                                  .append("/")
                                                  .append(bindName)
                                                  .toString(),robj);
                            }
                            else
                            {
                                Naming.bind(new StringBuffer()
                                                    .append(urlString)
                                                    .append("/")
                                                    .append(bindName)
                                                    .toString(),robj);
                            }
                            bindStatus.put(bindName,new Integer(RMIUtil.BOUND_IN_REGISTRY));
                            NmsLogMgr.MISCUSER.log(new StringBuffer()
                                                        .append(bindName)
                                                        .append(" ")
                                                        .append(NmsUtil.GetString("bound in registry"))
                                                        .toString(),1);
                        }
                        catch(AlreadyBoundException abex)
                        {
                            bindStatus.put(bindName,new Integer(RMIUtil.NOT_BOUND_IN_REGISTRY));
                        }
                        catch(Exception bex)
                        {
                            // Any other failure is logged and marked not bound, and the loop moves
                            // on to the next object, so one failure does not stop the rest.
                            NmsLogMgr.MISCERR.fail(new StringBuffer()
                                                    .append(NmsUtil.GetString("RMI Bind Exception. "))
                                                    .append(bindName)
                                                    .append(" ")
                                                    .append(NmsUtil.GetString("wont be accessible via RMI "))
                                                    .append(bex).toString(),null);
                            bindStatus.put(bindName,new Integer(RMIUtil.NOT_BOUND_IN_REGISTRY));
                        }
                    }
        }

    }
            public void addRmiObjects(NmsRemoteObject nmsrobject)
            {
            	// The status is set before enqueuing, so a query made right after this call
            	// reports in progress rather than not bound.
            	bindStatus.put(nmsrobject.getBindName(),new Integer(RMIUtil.BINDING_IN_PROGRESS));
                synchronized(rmibindQueue)
                {
                    rmibindQueue.enQ(nmsrobject);
                    // A task is scheduled only when no run is active. The 250 ms delay lets
                    // several objects added close together be bound in one run.
                    if(!runInProgress)
                    {
                        NmsUtil.scheduler.scheduleTask(this,System.currentTimeMillis() + 250L);
                    }
                }
            }
    /**
     * A name that was never queued reads as NOT_BOUND_IN_REGISTRY.
     */
    public static int getRMIBindStatus(String bindName)
    {
        Object status = bindStatus.get(bindName);
        if(status == null)
        {
            return RMIUtil.NOT_BOUND_IN_REGISTRY;
        }
        return ((Integer)status).intValue();
    }
    /**
     * Returns normally either when a line contains "Successfully" or when the response ends
     * without one. Only an exception, such as a refused connection or an HTTP error status, makes
     * the caller retry.
     */
    private void checkWebServerConnection(String hostname, String portNo) throws Exception
	{
        /* this will check whether the tomcat server is up */
		InputStream inputStream = null;
		BufferedReader reader = null;
		try
		{
            inputStream = new URL("http://"+hostname+":"+portNo+"/unauthenticatedservlets/com.adventnet.nms.servlets.ConnectionCheckServlet").openConnection().getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
        	String line = null;
            while ((line = reader.readLine())!= null)
     		{
            	if(line.indexOf("Successfully") != -1)
                {
					return;
				}
            }
		}
        finally
		{
   		    // Both helpers ignore null and print close failures, so a close error never hides the
   		    // outcome of the check.
   		    closeStream(inputStream);
            closeReader(reader);
    	}
	}

    private void closeStream(InputStream inputStream)
    {
        if(inputStream == null)
        {
            return;
        }
		try
		{
			inputStream.close();
		}
        catch (Exception excp)
		{
			excp.printStackTrace();
		}
    }

    private void closeReader(Reader reader)
    {
        if(reader == null)
        {
            return;
        }
		try
		{
			reader.close();
		}
        catch (Exception excp)
		{
			excp.printStackTrace();
		}

    }
}
