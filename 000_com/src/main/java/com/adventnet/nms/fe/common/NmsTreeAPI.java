package com.adventnet.nms.fe.common;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/** The users' panel trees of the FE, registered as "TreeAPI". */
public interface NmsTreeAPI extends CommonModuleAPI
{
    boolean nodeExist(String userName, String nodeId) throws RemoteException;

    /** The node with its properties, or null when the user's tree has no such node. */
    PanelTreeNode getPanelTreeNode(String userName, String nodeId) throws RemoteException;
}
