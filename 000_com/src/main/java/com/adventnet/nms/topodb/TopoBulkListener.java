package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.XMLNode;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * How the bulk operations reach each registered TopoListener: deletes as a BULK_DELETE_INFO node
 * and adds as the list of added objects. An NmsException of action type 2 aborts a bulk delete.
 */
public interface TopoBulkListener
{
    boolean deleteObject(XMLNode node) throws NmsException, RemoteException;

    void addObjects(Vector managedObjects) throws NmsException, RemoteException;
}
