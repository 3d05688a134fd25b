/*
 * Static helpers give server code access to shared services: the topology API, user storage,
 * severity info, a connection pool and a distributed-mode flag. Several accessors poll in sleep
 * loops until the service appears, so callers block rather than receive null. Found services and
 * module start-up state are cached in static fields. getSeverityForEntity looks up an entity's
 * severity in the Alert table first and falls back to the newest Event row.
 */
package com.adventnet.nms.extranet.utils.server;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.severity.SeverityAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoObserver;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;

public class NmsWrapperUtil {
    /**
     * Cached after the first non-null lookup in getUserStorageAPI.
     */
    private  static UserStorageAPI storeApi = null;
    /**
     * Set only by waitTillWebNMSModulesAreStarted; once true, that method returns immediately.
     */
    private static boolean nms_started = false;
    /**
     * Stays null if lookup or getInstance fails (exceptions are swallowed), so the next call
     * retries.
     */
    public static SeverityInfo sevInfo=null;

    /**
     * -1 means the query has not yet been registered with the connection pool; the prepare methods
     * set the pool's ID lazily.
     */
    private static int idToQueryEvent = -1;
    private static int idToQueryAlert = -1;

    public static SeverityInfo getSeverityInfo(){
        if(sevInfo== null) {
            SeverityAPI sevApi = (SeverityAPI)NmsUtil.getAPI("SeverityAPI");
            if(sevApi!=null){
                try{
                    sevInfo = sevApi.getInstance ();
                } catch(Exception ex) {
                }
            }
        }
        return sevInfo;
    }

    public static void waitTillWebNMSModulesAreStarted(){
        if(nms_started)
            return;

        // Polls every 50 ms, first for the global start flag, then for each run-process module's
        // initialisation in turn; it can block indefinitely.
        while(NmsUtil.webNMSModulesStarted==false){
            try{Thread.sleep(50);}catch(Exception ex){}
        }
        Enumeration e2 = NmsUtil.runProcessModules.elements();
        while(e2.hasMoreElements())
        {
            RunProcessInterface rpi = (RunProcessInterface)e2.nextElement();
            while(rpi.isInitialized()==false){
               try{Thread.sleep(50);}catch(Exception ex){}
            }
        }
        nms_started = true;
    }

    public static TopoAPI getTopoAPI(){
        // May be null before the topology database is up; the register methods poll for it.
        return DBServer.topodb;
    }

    public static UserStorageAPI getUserStorageAPI(){
        if(storeApi==null){
            // Retries every 200 ms until the API is registered.
            while((storeApi =(UserStorageAPI) NmsUtil.getAPI("UserStorageAPI"))==null){
                try{Thread.sleep(200);}catch(InterruptedException ex){}
            }
        }
        return storeApi;
    }

    public static void registerWithTopoAPI(TopoObserver observer){
        TopoAPI topoApi = null;
        while((topoApi = getTopoAPI())==null)
        {
            try{Thread.sleep(200);}catch(InterruptedException ex){}
        }
        // A failing registration is swallowed, so the caller cannot tell it failed.
        try{
            topoApi.register(observer);
        }catch(Exception ex){

        }
    }

     public static void registerWithTopoAPI(TopoActionListener listener){
        TopoAPI topoApi = null;
        while((topoApi = getTopoAPI())==null)
        {
            try{Thread.sleep(200);}catch(InterruptedException ex){}
        }
        try{
            topoApi.register(listener);
        }catch(Exception ex){

        }
    }

    public static boolean isWebNMSStarted(){
        return nms_started;
    }

    public static Object getAPI(String name){
        CommonModuleAPI api = null;
        // Unlike getUserStorageAPI this does not cache; each call polls again until the named API
        // exists.
        while((api = NmsUtil.getAPI(name))==null){
            try{Thread.sleep(200);}catch(InterruptedException ex){}
        }
        return api;
    }

    /**
     * Read by UtilitySessionBE to answer whether the server runs distributed.
     */
    private static boolean distributed = false;
    public static boolean isDistributed(){
        return distributed;
    }

    public static void setDistributed(boolean set){
        distributed = set;
    }

    public static ConnectionPool getConnectionPool(){
        return ConnectionPool.getInstance();
    }

    /**
     * Returns the Alert severity if a row exists; otherwise the newest Event severity by ttime; -1
     * when neither table has a row or both queries fail.
     */
    public static int getSeverityForEntity(String entity)
    {
        int severity = -1;
        ConnectionPool connPool = NmsUtil.relapi.getConnectionPool();
        PreparedStatementWrapper psw = null;
        ResultSet rs = null;
        try {
            if(idToQueryAlert==-1)
                prepareAlertQueryStatement();
            psw = connPool.fetchPreparedStatement(idToQueryAlert);
            PreparedStatement ps = psw.getPreparedStatement();
            ps.setString(1,entity);
            rs = ps.executeQuery();
            if(rs.next())
            {
                severity = rs.getInt("SEVERITY");
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try{
            if(rs!=null)rs.close();
            }catch(Exception e){}
            // Runs even after an exception, so the pooled statement is always handed back.
            connPool.returnPreparedStatement(psw);
        }
        // A found alert severity skips the event query.
        if(severity != -1)
            return severity;

        rs = null;
        psw = null;
            try{
            if(idToQueryEvent==-1)
                prepareEventQueryStatement();
            psw = connPool.fetchPreparedStatement(idToQueryEvent);
            PreparedStatement ps = psw.getPreparedStatement();
            ps.setString(1,entity);
            rs = ps.executeQuery();
            if(rs.next())
            {
                severity = rs.getInt("SEVERITY");
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try{
            if(rs!=null)rs.close();
            }catch(Exception e){}
            connPool.returnPreparedStatement(psw);
        }
        return severity;
    }

    private static void prepareAlertQueryStatement(){
        ConnectionPool cp = NmsUtil.relapi.getConnectionPool();
        String query = "select SEVERITY from Alert where ENTITY = ?";
        // The ID, not a statement, is kept; each call fetches a pooled statement by it.
        idToQueryAlert = cp.getPreparedStatementID(query);
    }

    private static void prepareEventQueryStatement()
    {
        ConnectionPool cp = NmsUtil.relapi.getConnectionPool();
        String query = "select SEVERITY from Event where ENTITY = ? order by ttime desc";
        idToQueryEvent = cp.getPreparedStatementID(query);
    }
}
