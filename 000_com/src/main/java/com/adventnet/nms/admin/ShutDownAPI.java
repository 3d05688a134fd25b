package com.adventnet.nms.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Shuts a running server down from another process, bound in the RMI registry as "ShutDownAPI".
 */
public interface ShutDownAPI extends Remote {

    /**
     * Shuts the server down for a user whose key answers the challenge of NmsAuthenticationAPI.
     */
    void shutDownServer(String userName, String key) throws ShutDownException, RemoteException;
}
