package com.adventnet.nms.fe.common;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Vector;

/** The severities, for the FE's modules and clients ("SeverityFEAPI"). */
public interface SeverityFEAPI extends CommonModuleAPI
{
    Vector getNames(String ticket) throws RemoteException;

    int getValue(String ticket, String name) throws RemoteException;
}
