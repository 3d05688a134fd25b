/*
 * Starts the map front-end module and hands out its session object. callMain reads options into
 * static state and prepares the storage-side map APIs according to the JDBC and single-JVM flags.
 * It then binds remote APIs in the RMI registry, and only after that sets isInitialized. All
 * fields are static, so every MapFE instance and every caller of the static getters shares one
 * module state. getMapSession refuses to run until callMain has finished, and shutDown unbinds the
 * same registry names that publishMapAPIProxy binds.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapAPIProxyImpl;
import com.adventnet.nms.mapdb.MapCustomViewApiImpl;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

public class MapFE implements RunProcessInterface
{

    /**
     * Created only when JDBC storage is in use; otherwise getCustomAPI returns null.
     */
    private static MapCustomViewApiImpl customapi = null;
    /**
     * Filled only in single-JVM mode; getMapAPI does not read it and looks the API up by name
     * instead.
     */
    private static MapAPI mapapi = null;
    /**
     * Shared between publishMapAPIProxy and getMapSession: whichever runs first creates it, and
     * getMapSession reuses an existing instance.
     */
    private static ThinMapAPI thinapi = null;
    /**
     * Stays -1 unless MAX_QUERY_EXPRESSION yields a parsable integer.
     */
    public static int maxQueryExp = -1;
    /**
     * Set as soon as the proxy is constructed outside single-JVM mode, even if binding it then
     * fails, and also serves as the already-published marker.
     */
    public static transient MapAPIProxyImpl mapapiproxy = null;
    private static final int MAP_OBJECTS_IN_MEMORY_FE = 0;
    /** Creates new MapFE */
    public MapFE()
    {
    }

    public void callMain(String[] args)
    {
        // Options must be read first because ejbMode and maxQueryExp are set only here.
        parseArgs(args);
        try
        {
            connectToStorageMedium();
        }
        catch(NmsStorageException ex)
        {
            // A storage failure stops start-up before anything is bound and leaves isInitialized
            // false, so getMapSession keeps throwing ModuleNotInitializedException.
            NmsLogMgr.MAPERR.fail("MapCustomViewApiImpl failed to initialize : "+ex, ex);
            return;
        }

        // Binding errors are only logged inside, so start-up still completes and sets
        // isInitialized even when the RMI names are missing.
        publishMapAPIProxy();

        MapServerFE mfe = new MapServerFE();

        // Set last so that getMapSession cannot build a session before storage and registry set-up
        // have run.
        MapFE.isInitialized = true;
        NmsLogMgr.MAPUSER.log("Map FrontEnd Module Initialized Successfully",3);
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    private static boolean isInitialized = false;
    private static boolean ejbMode = false;

    public static void main(String args[])
    {
        MapFE mf = new MapFE();
        mf.callMain(args);
    }

    /**
     * Starts with the defaults "false" and "-1", and fills any entry still null after the parser
     * is built from NmsUtil.getParameter under the same option name. Only a case-insensitive
     * "true" turns on ejbMode. A non-numeric limit such as "abc" makes parseInt throw; that
     * exception is swallowed, so maxQueryExp keeps its previous value.
     */
    private static void parseArgs(String[] args)
    {
        String usage = "[MAP_SESSION_EJB true/false MAX_QUERY_EXPRESSION 500]";
        String options[] = new String[]
        {
            "MAP_SESSION_EJB", "MAX_QUERY_EXPRESSION"
        };
        String value[] = new String[]
        {
            "false","-1"
        };

        ParseOptions parser = new ParseOptions(args,options,value,usage);
        for(int i=0;i<options.length;i++)
        {
            if(value[i] == null)
            {
                value[i] = NmsUtil.getParameter(options[i]);
            }
        }
        if(value[0]!=null && value[0].equalsIgnoreCase("true"))
        {
            ejbMode = true;
        }
        if(value[1]!=null)
        {
            try
            {
                maxQueryExp = Integer.parseInt(value[1]);
            }
            catch(Exception e)
            {
                // Ignore
            }
        }
    }

    /**
     * The two branches are independent: with JDBC in a single JVM both APIs are set, and with
     * neither flag both stay null.
     */
    void connectToStorageMedium() throws NmsStorageException
    {
        if(PureServerUtils.useJDBC)              // DB
        {
            customapi = new MapCustomViewApiImpl(MAP_OBJECTS_IN_MEMORY_FE);
        }

        if(NmsMainFE.singleJVM)
        {
            mapapi = MapManager.mapapi;               // In Single JVM mode
        }



    }

    private static boolean boundStatus = false;
    private void publishMapAPIProxy()
    {
        // Only the proxy field is checked, so in single-JVM mode, where it stays null, every call
        // creates and binds a new ThinMapAPIImpl.
        if(mapapiproxy != null)                  // already published
        {
            return;
        }
        try
        {
            if(!NmsMainFE.singleJVM)
            {
                mapapiproxy = new MapAPIProxyImpl();
                RMIUtil.bindObjectInRegistry(mapapiproxy,"MapAPI",false);
            }


             // ThinMapAPI is bound in both modes, unlike MapAPI; shutDown mirrors this split.
             thinapi = new ThinMapAPIImpl();
             RMIUtil.bindObjectInRegistry(thinapi,"ThinMapAPI",false);
        }
        catch(Exception rmie)
        {
            NmsLogMgr.MAPERR.fail(" In MapFE: RMI Bind Exception. MapAPI wont be accessible via RMI " + rmie, null);
        }
    }

    public static MapCustomViewApiImpl getCustomAPI()
    {
        return customapi;
    }

    /**
     * Resolves the API through NmsUtil's lookup under the name MapAPI, independent of the mapapi
     * field set during start-up.
     */
    public static MapAPI getMapAPI()
    {
        return (MapAPI)NmsUtil.getAPI("MapAPI");
    }

    public void shutDown()
    {
        try
        {
         // Unbinds along the same mode split as publishMapAPIProxy: ThinMapAPI always, and MapAPI
         // only outside single-JVM mode.
         checkAndUnbind("ThinMapAPI");
         if(!NmsMainFE.singleJVM)
         {
          checkAndUnbind("MapAPI");
         }
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Exception while unexporting the object ",e);
        }
    }

    /**
     * Unbinds only when the registry status is BOUND_IN_REGISTRY, so a name that was never bound
     * is left alone. Lookup or unbind failures are logged and swallowed, letting shutDown go on to
     * the next name.
     */
    private void checkAndUnbind(String name)
    {
          boolean boundProxy = false;

          try{
          boundProxy = (RMIUtil.getRMIBindStatus(name) == RMIUtil.BOUND_IN_REGISTRY)? true : false;
          if(boundProxy)
          {
           NmsUtil.unbindObjectFromRegistry(name);
          }
          }
          catch(Exception e)
          {
           NmsLogMgr.MAPERR.fail("Exception in unbinding : "+name+e, null);
          }
    }

    private static MapSessionBean msb= null;
    /**
     * Lazily builds one shared session under the class lock, so concurrent callers get the same
     * instance. Throws until callMain has set isInitialized. Any failure while building is printed
     * and the current msb is returned. That value is null when the failure came before the
     * instance was assigned, and in that case a later call tries again.
     */
    public static synchronized MapSessionBean getMapSession() throws ModuleNotInitializedException
    {
        if(!isInitialized)
        {
            NmsLogMgr.MAPUSER.log("Module MapFE is not yet Initialized."+
                  "Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file. ", 1);
            throw new ModuleNotInitializedException("Module MapFE is not yet initialized."+
                  "Confirm whether the module is started or not, for this refer conf/NmsProcessesFE.conf file.");

        }
        try
        {
            if(msb==null)
            {
                NmsLogMgr.MAPUSER.log("Map Session EJB "+ejbMode,1);
                String str = "com.adventnet.nms.fe.map.MapSessionBean";
                // The class chosen here must implement SessionNarrowerInterface, and its
                // getInstance result must be a MapSessionBean, or the casts fail.
                if (ejbMode)
                {
                    str = "com.adventnet.nms.fe.map.ejb.EJBMapSessionNarrower";
                }
                Class c = Class.forName(str);
                SessionNarrowerInterface sni = (SessionNarrowerInterface)c.newInstance();
                // Only the plain bean is given the thin API, log API, relational connection and
                // JDBC API; in EJB mode the narrower receives none of these before getInstance.
                if (!ejbMode)
                {
                    try
                    {
                        // Covers the case where publishMapAPIProxy failed before creating the thin
                        // API.
                        if(thinapi==null)
                        {
                            thinapi = new ThinMapAPIImpl();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    sni.setAPI(thinapi);
                    sni.setLogAPI(LogAPIImpl.getAPI());
                    sni.setConnection(NmsUtil.relapi.getConnection());
                    sni.setJdbcAPI(JdbcAPIImpl.getAPI());
                }

                msb =(MapSessionBean) sni.getInstance();
                // set authorization api
                msb.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
                System.out.println("MapSessionBean received successfully");
            }
       }
       catch(Exception e)
       {
            e.printStackTrace();
       }
       return msb;
    }
}
