package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.DBXmlUtility;

import java.rmi.RemoteException;

/** The FE's TreeAPI over the panel trees DBXmlUtility keeps in the database. */
public class NmsTreeAPIImpl implements NmsTreeAPI
{
    public boolean nodeExist(String userName, String nodeId) throws RemoteException
    {
        try
        {
            return DBXmlUtility.getInstance(null).isNodeExist(userName, nodeId);
        }
        catch(Exception e)
        {
            throw new RemoteException("Unable to read node " + nodeId, e);
        }
    }
}
