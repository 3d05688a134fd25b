package com.adventnet.nms.fe.log;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The FE's log for its modules ("LogAPI"): a message or an error of a module. */
public interface LogAPI extends CommonModuleAPI
{
    void out(String module, String message) throws RemoteException;

    void err(String module, String message, Throwable thr) throws RemoteException;
}
