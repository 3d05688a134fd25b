/*
 * Starts the front-end alert module: it reads the ALERT_SESSION_EJB option, creates and binds the
 * alert RMI services, starts ALServerFE and builds the shared alert session. The module state is
 * static. isInitialized is set only when callMain reaches its end without an exception, and
 * getAlertSession rejects callers until then. shutDown unexports and unbinds the same services,
 * skipping the two proxies in single-JVM mode just as callMain does. Lookups of other modules'
 * APIs poll NmsUtil.getAPI up to ten times, 100 ms apart.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertFilterAPIProxyImpl;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;

public class AlertFE implements RunProcessInterface {

    private AlertCustomViewAPI alertCV = null;
    
    private static ThinAlertAPI thinapi = null;
    public static AlertAPIProxyImpl alertapiproxy = null;
    public static AlertFilterAPIProxyImpl alertFilterAPIProxy = null;
    /**
     * Chooses in getSession between an EJB-provided session and a locally built one; it is set
     * only by callMain.
     */
    private static boolean ejbSession = false;
    public void callMain(String[] args)
    {
        String[] options = {"ALERT_SESSION_EJB"};
        String usage = "[ALERT_SESSION_EJB] ";
        usage += "true/false";
        String[] defaultValues = {"false"};
        new ParseOptions(args,options,defaultValues,usage);
        for(int i=0;i<options.length;i++)
        {
            // When an option has no value left after parsing, the parameter of the same name is
            // read instead.
            if(defaultValues[i]==null)
            {
                defaultValues[i]= NmsUtil.getParameter(options[i]);
            }
        }
        // Any value other than "true" in any letter case, including null, keeps the local session
        // mode.
        if(defaultValues[0]!=null && defaultValues[0].equalsIgnoreCase("true"))
        {
            ejbSession = true;
        }
        try 
        {   
            
            // In single-JVM mode the two proxies are neither created nor bound, so their fields
            // stay null.
            if(!NmsMainFE.singleJVM)
            {    
				alertapiproxy = new AlertAPIProxyImpl();
			    RMIUtil.bindObjectInRegistry( alertapiproxy, "AlertAPI", false);
				alertFilterAPIProxy = new AlertFilterAPIProxyImpl();
			    RMIUtil.bindObjectInRegistry( alertFilterAPIProxy, "AlertFilterAPI", false);
            } 
            thinapi = new ThinAlertAPIImpl();
            RMIUtil.bindObjectInRegistry( thinapi, "ThinAlertAPI", false);
            
			alertCV = new AlertCVAPIImpl();	
            RMIUtil.bindObjectInRegistry( alertCV, "AlertCustomViewAPI", false);
            new ALServerFE();
            // Building the session here means an EJB lookup failure throws before isInitialized is
            // set, leaving the module marked uninitialized.
            getSession(); 		
    	    isInitialized = true ;	
        } 
        catch(Exception e) 
        {
            NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Exception thrown on Alert FE intialization - Initialization aborted"),e);
        }
    }
    public boolean isInitialized()
    {
        return isInitialized;
    }
    private static boolean isInitialized  = false;  

    public static void main(String[] args)
    {
       ( new AlertFE() ).callMain(args);  
    }

    /**
     * Up to ten lookups, each followed by a 100 ms sleep, including the one that succeeds; null is
     * returned if the API is still missing after about one second.
     */
    public static CommonAPI getCommonAPI(){
        CommonAPI api = null;
        for(int i=0; (api==null && i < 10); i++){
           api = (CommonAPI) NmsUtil.getAPI("AlertAPI");
           try{
			Thread.sleep(100);
			}
			catch(Exception e){
			}
        }
        return api;
    }

    public void  shutDown()
    {
        unexportObject(alertCV, true);
        checkAndUnbind("AlertCustomViewAPI");
        unexportObject(thinapi, true);
        checkAndUnbind("ThinAlertAPI");
        // Same condition as in callMain, so only services that were bound are unbound.
        if(!NmsMainFE.singleJVM)
        {
            unexportObject(alertapiproxy, true);
            checkAndUnbind("AlertAPI");
	        unexportObject(alertFilterAPIProxy, true);
	        checkAndUnbind("AlertFilterAPI");
        }
    }

    /**
     * Unbinds only when the registry reports the name as bound; errors are logged rather than
     * thrown, so the remaining shutdown steps still run.
     */
    private void checkAndUnbind(String serviceName)
    {
        try
        {
            boolean isBinded = RMIUtil.getRMIBindStatus(serviceName) == RMIUtil.BOUND_IN_REGISTRY;
            if (isBinded)
            {
                NmsUtil.unbindObjectFromRegistry(serviceName);
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsFEUtil.GetString("Exception in unbinding ")+ serviceName + NmsFEUtil.GetString(":") + e,null);
        }
    }

	/**
	 * One session object is shared by every caller once created.
	 */
	private static AlertSessionBean session = null;
	public static AlertSessionBean getAlertSession() throws ModuleNotInitializedException
	{
    if(!isInitialized){
        NmsLogMgr.ALERTUSER.log(NmsFEUtil.GetString("Module AlertFE is not yet Initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file. "),1);
        throw new ModuleNotInitializedException("Module AlertFE is not yet initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file.");
    } 
    return getSession();
	}
	private static AlertSessionBean getSession()
    {
        // Created once and then reused. In EJB mode a failed lookup is thrown on, so callMain
        // leaves the module uninitialized.
        if ( session == null )
        {
		    System.out.println(NmsFEUtil.GetString(" Alert Session EJB ")+ejbSession);
            if(ejbSession)
            {
                try{
                    SessionNarrowerInterface narrower = (SessionNarrowerInterface)Class.forName("com.adventnet.nms.fe.alert.ejb.EJBAlertSessionNarrower").newInstance();
                    session = (AlertSessionBean)narrower.getInstance();
                }
                catch(Exception e){
                    e.printStackTrace();
                    throw new IllegalStateException("The EJB alert session could not be created", e);
                }
            }
            else
            {
               	session = new AlertSessionBean();
	        	// The local session is wired to the database connection and the front-end APIs;
	        	// thinapi must already exist, which callMain ensures by binding it before calling
	        	// getSession.
	        	session.setConnection(NmsUtil.relapi.getConnection());
	            session.setAPI(thinapi);
	            session.setLogAPI(LogAPIImpl.getAPI());
                session.setJdbcAPI(JdbcAPIImpl.getAPI());
                session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
				session.setCustomViewScopeAPI(getCustomViewScopeAPI());
	            DBConnectionUtil.getInstance().registerForConnection("AlertDB");
            }
        }
		return session;
    }
    /**
     * Same polling as getCommonAPI, but the result is cast to AlertAPI.
     */
    public static AlertAPI  getAlertAPI()
    {
          AlertAPI api = null;
          for(int i=0; (api==null && i < 10); i++){
            api = (AlertAPI) NmsUtil.getAPI("AlertAPI");
			try{
				Thread.sleep(100);
			}
			catch(Exception e){
			}
          }
          return api;
    }
	/**
	 * Hands out a connection from the same source that the local session uses.
	 */
	static Connection getConnection(){
		return NmsUtil.relapi.getConnection();
	}    
    /**
     * The object is always unexported with force true, which releases it even while calls are in
     * progress; a failure is logged and not thrown.
     */
    public void unexportObject(Remote object, boolean force)
	{
		try
		{
			UnicastRemoteObject.unexportObject(object, true);
		}
		catch(Exception e)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object" + object + ": ")+e,null);
		}
	}
	
	/**
	 * Polls for the NmsAuthAdminAPI service, counting only attempts that were not interrupted;
	 * after ten unanswered lookups it returns null, and the session then gets a null scope API.
	 */
	private static CustomViewScopeAPI getCustomViewScopeAPI()
	{
		int count = 0;
		CustomViewScopeAPI cvscopeapi = null;
 		while( (cvscopeapi == null) && (count < 10))
        {
            try
            {
				cvscopeapi = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
				Thread.sleep(100);
				count++;
				
            }
            catch( InterruptedException ex)
            {
				 NmsLogMgr.ALERTERR.fail("Unable to obtain NmsAuthAdminAPI handle in AlertFE.getSession()",null);
            }
        }
        return cvscopeapi;
		
	}
	
}
