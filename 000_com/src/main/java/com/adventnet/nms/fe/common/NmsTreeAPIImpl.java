/*
 * Answers TreeAPI calls from the panel trees DBXmlUtility reads: getPanelTreeNode first asks
 * nodeExist, returning null for an absent node, then copies all the node's attributes into a new
 * PanelTreeNode. Every other failure reaches the caller as a RemoteException naming the node and
 * keeping the cause.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.util.DBXmlUtility;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The FE's TreeAPI over the panel trees DBXmlUtility keeps in the database. */
public class NmsTreeAPIImpl extends UnicastRemoteObject implements NmsTreeAPI
{
    public NmsTreeAPIImpl() throws RemoteException
    {
    }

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

    public PanelTreeNode getPanelTreeNode(String userName, String nodeId) throws RemoteException
    {
        try
        {
            if(!nodeExist(userName, nodeId))
            {
                return null;
            }
            PanelTreeNode node = new PanelTreeNode(nodeId);
            node.setPanelProperties(DBXmlUtility.getInstance(null).getAllAttributes(userName, nodeId));
            return node;
        }
        catch(RemoteException e)
        {
            // A RemoteException from nodeExist already wraps its cause, so it passes through here
            // instead of being wrapped a second time below.
            throw e;
        }
        catch(Exception e)
        {
            throw new RemoteException("Unable to read node " + nodeId, e);
        }
    }
}
