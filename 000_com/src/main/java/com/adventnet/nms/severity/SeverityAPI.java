package com.adventnet.nms.severity;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The server's severities, for clients that read them over RMI ("SeverityAPI"). */
public interface SeverityAPI extends CommonModuleAPI
{
    SeverityInfo getInstance() throws RemoteException;
}
