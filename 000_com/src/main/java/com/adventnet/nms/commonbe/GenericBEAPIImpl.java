/*
 * The back end's single remote object for front ends, pollers and standby servers. It reports
 * readiness and a context of settings, and reads files relative to the server's home. It hands
 * heartbeat checks to BEFailOverManager and accepts one standby server at a time. The standby id
 * and the listener list are static; registering and deregistering a standby are synchronized on
 * the instance.
 */
package com.adventnet.nms.commonbe;

import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.admin.StandByServerListener;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The back end's GenericBEAPI.
 */
public class GenericBEAPIImpl extends UnicastRemoteObject implements GenericBEAPI {

    private static GenericBEAPIImpl instance = null;

    /** The id given to the standby server registered with this primary, if any. */
    private static String standbyId = null;

    /** Those to be told the standby server's details. */
    static final Vector<StandByServerListener> standByListeners = new Vector<StandByServerListener>();

    /**
     * The UnicastRemoteObject constructor exports the object, which is why creating it can throw
     * RemoteException.
     */
    private GenericBEAPIImpl() throws RemoteException {
    }

    /**
     * Synchronized so that concurrent first calls create and export only one instance.
     */
    public static synchronized GenericBEAPIImpl getInstance() throws RemoteException {
        if (instance == null) {
            instance = new GenericBEAPIImpl();
        }
        return instance;
    }

    public boolean isReadyForConnection() {
        return NmsUtil.webNMSModulesInitialized;
    }

    /**
     * The web server's port, whether RMI security is on (ENABLE_RMI_SECURITY) and whether this
     * server runs with failover (NMS_BE_FAILOVER); an unset value is left out.
     */
    public BEServerContext getBEServerContext() {
        BEServerContext context = new BEServerContext();
        // Properties.setProperty does not accept a null value, so put skips unset values. For
        // example, with no webserver.port system property, the context has no WebServerPort key.
        put(context, "WebServerPort", System.getProperty("webserver.port"));
        put(context, "ENABLE_RMI_SECURITY", NmsUtil.getParameter("ENABLE_RMI_SECURITY"));
        put(context, "NMS_BE_FAILOVER", InternalUtil.getInternalValue("NMS_BE_FAILOVER"));
        return context;
    }

    private static void put(BEServerContext context, String key, String value) {
        if (value != null) {
            context.setProperty(key, value);
        }
    }

    public FileData getFileData(String fileName) throws RemoteException {
        File file = new File(fileName);
        // A relative name is resolved under PureUtils.rootDir; an absolute one is used as given.
        // The returned FileData keeps the name as asked, not the resolved path.
        if (!file.isAbsolute()) {
            file = new File(PureUtils.rootDir, fileName);
        }
        try {
            // A folder gets null contents. A missing path is not a folder, so it is read, fails
            // with an IOException and becomes a RemoteException.
            return new FileData(fileName, file.isDirectory(), file.isDirectory() ? null : Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new RemoteException("Unable to read " + file, e);
        }
    }

    public void registerForStandByServerNotification(StandByServerListener listener) {
        // contains compares with equals, so a listener that registers twice is kept once.
        if (!standByListeners.contains(listener)) {
            standByListeners.add(listener);
        }
    }

    public void deRegisterFromStandByServerNotification(StandByServerListener listener) {
        standByListeners.remove(listener);
    }

    public long checkHeartBeat() {
        return BEFailOverManager.getInstance().checkHeartBeat();
    }

    /**
     * Keeps the standby's details in UpdateMaintainer.standByServerProps and tells the
     * StandByServerListeners; a listener that cannot be reached is dropped.
     */
    public synchronized String registerForStandByServer(Properties standbyProps) {
        // Only one standby at a time: later callers get "-1" until deRegisterStandByServer is
        // called with the current id.
        if (standbyId != null) {
            return "-1";
        }
        // For HOSTNAME "bk1" and NMSBEPORT "2000", the id is "bk1:2000:" followed by the current
        // time in milliseconds. A missing property appears as "null".
        standbyId = standbyProps.getProperty("HOSTNAME") + ":" + standbyProps.getProperty("NMSBEPORT") + ":" + System.currentTimeMillis();
        // Cleared first, so no keys of an earlier standby linger beside the new ones.
        UpdateMaintainer.standByServerProps.clear();
        UpdateMaintainer.standByServerProps.putAll(standbyProps);
        // Iterating over a copy lets failed listeners be removed from the Vector without
        // disturbing the loop.
        Object[] listeners = standByListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((StandByServerListener) listeners[i]).updateStandByServerDetails(standbyProps);
            } catch (RemoteException e) {
                standByListeners.remove(listeners[i]);
            }
        }
        return standbyId;
    }

    public synchronized void deRegisterStandByServer(String id) {
        // A null or stale id changes nothing; the listeners are not told of the removal.
        if (id != null && id.equals(standbyId)) {
            standbyId = null;
            UpdateMaintainer.standByServerProps.clear();
        }
    }
}
