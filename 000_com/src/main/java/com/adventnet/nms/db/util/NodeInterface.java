package com.adventnet.nms.db.util;

import com.adventnet.nms.store.NmsStorageException;

import java.util.Properties;

/**
 * A module's handler of its own nodes in the panel tree (DBXmlUtility.registerObjectForTable): it
 * keeps the nodes' view properties and may refuse an add, change or removal by answering false.
 */
public interface NodeInterface
{
    boolean addNode(String nodeId, String userName, String parent, Properties viewProps) throws NmsStorageException;

    boolean modifyNode(String nodeId, String userName, Properties viewProps) throws NmsStorageException;

    boolean removeNode(String nodeId, String userName) throws NmsStorageException;

    boolean deleteAllTraces(String moduleName, String userName) throws NmsStorageException;

    Properties getNodeAttributes(String nodeId, String userName) throws NmsStorageException;

    Properties updateNode(String nodeId, String userName, Properties attributes) throws NmsStorageException;
}
