package com.adventnet.nms.commonbe;

import com.adventnet.nms.admin.StandByServerListener;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The back end's own API for its front ends, pollers and standby servers, bound as "GenericBEAPI".
 */
public interface GenericBEAPI extends Remote {

    /**
     * True once every module of the back end has started.
     */
    boolean isReadyForConnection() throws RemoteException;

    BEServerContext getBEServerContext() throws RemoteException;

    /**
     * A file of the back end: a path relative to its home, or absolute.
     */
    FileData getFileData(String fileName) throws RemoteException;

    /**
     * A poller or front end to be told the standby server's details (StandByServerListener).
     */
    void registerForStandByServerNotification(StandByServerListener listener) throws RemoteException;

    void deRegisterFromStandByServerNotification(StandByServerListener listener) throws RemoteException;

    /**
     * The primary's heartbeat count; -1 once it has shut down.
     */
    long checkHeartBeat() throws RemoteException;

    /**
     * A standby server (HOSTNAME, WEBSERVER_PORT, WEBPROTOCOL, NMSBEPORT) registers with this
     * primary: its id, or "-1" when another standby is registered already.
     */
    String registerForStandByServer(Properties standbyProps) throws RemoteException;

    void deRegisterStandByServer(String standbyId) throws RemoteException;
}
