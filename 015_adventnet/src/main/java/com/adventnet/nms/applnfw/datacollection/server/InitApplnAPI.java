package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.applnfw.services.server.ApplnLogManager;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.server.UnicastRemoteObject;

/**
 * Initializes relational classes for application framework and binds the ApplicationAPI
 *
 */
public class InitApplnAPI {

    /**
     * InitApplnAPI instance
     */
    private static InitApplnAPI  init = null;

    /**
     * CommonApplnAPI instance created with regionId as -1
     */
    public static transient CommonApplnAPI comapi = null;
    
    public static ApplicationAPIImpl appln = null;

    /**
     * Gets the InitApplnAPI instance
     *
     * @return InitApplnAPI object
     */

    public static InitApplnAPI getInstance() {
        if ( init == null ) {
            init = new InitApplnAPI();
        }
        return init;
    }

    /**
     * Initializes relational classes for application framework, registers the ApplicationAPI and binds it in the RMI registry
     */
    public static void initializeApplnAPI() {
        		
        try{
            comapi = new CommonApplnAPI(-1);
        }
        catch(NmsStorageException sqe) {
            SystemUtil.cout.println(NmsUtil.GetString("Error in initializing relational classes in Service Provider Module. Please refer the log files for more details"));            
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Error in initializing relational classes in Service Provider Module."), sqe);
            return;
        }

        try{
            appln = new ApplicationAPIImpl();
            appln.setDBConn(comapi);
            appln.initializeTransientFields();
            appln.setInitialized(true);
            NmsUtil.setAPI("ApplicationAPI", appln);
            RMIUtil.bindObjectInRegistry(appln, "ApplicationAPI", true);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /*  
     * Removes the instance of ApplicationAPI from the registry and unexports the object
     */
    public static void unbindApplnAPI() {
        try {
            UnicastRemoteObject.unexportObject(appln, true);
        }catch(Exception e) {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while unexporting the ApplicationAPI "), e);
        }

        try {
            NmsUtil.unbindObjectFromRegistry("ApplicationAPI");
        }catch(Exception e) {
            ApplnLogManager.APPLNERR.fail(NmsUtil.GetString("Exception while unbinding the ApplicationAPI "), e); 
        }

    }

}
