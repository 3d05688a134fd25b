package com.adventnet.nms.rmi;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.Remote;

public class RMIUtil
{
    private static boolean ENABLE_RMI_SECURITY = false;
	private static RMIBindRunnable rmiBindRunnable = null;
	private static boolean firstTimeForRegistry = true;
	/**
	 * Status codes stored in RMIBindRunnable.bindStatus.
	 */
	public static final int BINDING_IN_PROGRESS = 0;
    public static final int BOUND_IN_REGISTRY = 1;
    public static final int NOT_BOUND_IN_REGISTRY = 2;

    static
    {
        // Boolean(String) is true only for "true", ignoring case. Anything else, null included,
        // leaves security off.
        ENABLE_RMI_SECURITY = new Boolean(NmsUtil.getParameter("ENABLE_RMI_SECURITY")).booleanValue();
    }

    static boolean rmiRun = true;
    static boolean checked = false;

    private RMIUtil()
    {
    }

    /**
     * Every CommonModuleAPI is registered with NmsUtil. With security enabled, CommonModuleAPI
     * objects are logged and not bound.
     */
    public static void bindObjectInRegistry(Remote robj,String name,boolean rebindOption)
    {
        
        if(robj instanceof CommonModuleAPI)
        {
            NmsUtil.setAPI(name,(CommonModuleAPI)robj);
        }
        // check if RMI secrity enabled
        if(ENABLE_RMI_SECURITY)
        {
            // if robj instance of commonmoduleapi it shouldnt get registered so return
            if(robj instanceof CommonModuleAPI)
            {
                NmsLogMgr.MISCUSER.log(new StringBuffer()
                                            .append(NmsUtil.GetString("RMI security enabled for Remote object "))
                                            .append(name)
                                            .toString(),1);
            }
            else
            {
                // bind regular remote interface instance
                bindRemoteObjects(robj,name,rebindOption);
            }
        }
        else
        {
            // if rmi security not enabled bind 
            // bind all  the remote objects
            bindRemoteObjects(robj,name,rebindOption);
        }
    }
    
    /**
     * Only a ConnectException counts as not running. Any other failure leaves rmiRun true. A local
     * host name that does not resolve is replaced by localhost. Port -1 falls back to 1099.
     */
    public static synchronized boolean isRMIRegistryRunning()
    {

			int iRegistryPort = NmsUtil.getRegistryPort();
			String sLocalHost = null;
			String sRMIurl = null;

			// if key not found,use 1099 (default port for rmi)
			if (iRegistryPort == -1)
			{
				iRegistryPort = 1099;
			}

			try
			{
				sLocalHost = InetAddress.getLocalHost().getHostName();
				sRMIurl=new StringBuffer().append("//")
											.append(sLocalHost)
											.append(":")
                                            .append(iRegistryPort)
                                            .toString();
			}
			catch(UnknownHostException uhe)
			{
				sRMIurl = "//localhost:" + iRegistryPort;
			}
			try
			{
				// get list of all stubs
				Naming.list(sRMIurl);
				rmiRun = true;
			}
			catch(ConnectException cex)
			{
				cex.printStackTrace();
				rmiRun = false;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				rmiRun = true;
			}
            checked = true;

        return rmiRun;
    }


    public static void unbindObjectFromRegistry(String objectName) throws Exception
	{
		NmsUtil.unbindObjectFromRegistry(objectName);
	}

	private static void bindRemoteObjects(Remote robj,String name,boolean rebind)
  {
		if (rebind) {

			if (robj instanceof CommonModuleAPI) {
				NmsUtil.setAPI(name, (CommonModuleAPI) robj);
			}
		}
			// The bind runnable is created once, from the local host name and registry port, or from
			// localhost when that name does not resolve. Later calls reuse it.
			if(firstTimeForRegistry)
			{
				int iRegistryPort = NmsUtil.getRegistryPort();
				if(iRegistryPort == -1) iRegistryPort = 1099;
				try
				{
					rmiBindRunnable = new RMIBindRunnable(InetAddress.getLocalHost().getHostName(),iRegistryPort+"");
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					rmiBindRunnable = new RMIBindRunnable("localhost",iRegistryPort+"");
				}	
				firstTimeForRegistry = false;
			}
		try
		{
			NmsRemoteObject nmsrobj = new NmsRemoteObject(robj,name,rebind);
			rmiBindRunnable.addRmiObjects(nmsrobj);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    public static int getRMIBindStatus(String bindName)
    {
        return RMIBindRunnable.getRMIBindStatus(bindName);
    }

}
