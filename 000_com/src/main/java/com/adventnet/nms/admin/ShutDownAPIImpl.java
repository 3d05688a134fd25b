package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;

/**
 * The back end's ShutDownAPI: stops every module the server started, then the JVM.
 */
public class ShutDownAPIImpl extends UnicastRemoteObject implements ShutDownAPI {

    private static ShutDownAPIImpl instance = null;

    private ShutDownAPIImpl() throws RemoteException {
    }

    public static synchronized ShutDownAPIImpl getInstance() throws RemoteException {
        if (instance == null) {
            instance = new ShutDownAPIImpl();
        }
        return instance;
    }

    /**
     * The key is checked by NmsAuthenticationAPI; the server then shuts down after this call has
     * returned to the caller.
     */
    public void shutDownServer(String userName, String key) throws ShutDownException, RemoteException {
        if (!isAuthenticated(userName, key)) {
            throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") + userName, null,
                    ShutDownException.AUTHENTICATION_FAILURE);
        }
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Shut down requested by ") + userName, 1);
        new Thread("ShutDownServer") {
            public void run() {
                shutDownNMSServer(true);
            }
        }.start();
    }

    private boolean isAuthenticated(String userName, String key) {
        AuthenticationAPI auth = (AuthenticationAPI) NmsUtil.getAPI("NmsAuthenticationAPI");
        if (auth == null || userName == null) {
            return false;
        }
        AuthTicket ticket = new AuthTicket();
        ticket.setKey(key);
        try {
            return auth.verifyCredentials(userName, ticket);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the modules and, when exit is true, ends the JVM with status 0.
     */
    public void shutDownNMSServer(boolean exit) {
        SystemUtil.cout.println(NmsUtil.GetString("Shutting down the server ..."));
        ShutDownHook.exitJVM = false;
        shutDownModules();
        SystemUtil.cout.println(NmsUtil.GetString("The server has been shut down"));
        if (exit) {
            System.exit(0);
        }
    }

    /**
     * Ends a start that can't go on: the modules started so far are stopped and the JVM ends with
     * status 1.
     */
    public void abortServer() {
        ShutDownHook.exitJVM = false;
        shutDownModules();
        System.exit(1);
    }

    /**
     * Calls shutDown on every module of NmsUtil.runProcessModules; a module that fails is logged
     * and the others are still stopped.
     */
    static void shutDownModules() {
        Enumeration names = NmsUtil.runProcessModules.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            try {
                ((RunProcessInterface) NmsUtil.runProcessModules.get(name)).shutDown();
            } catch (Throwable e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while shutting down ") + name, e);
            }
        }
    }
}
