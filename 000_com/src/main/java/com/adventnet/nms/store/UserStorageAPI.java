package com.adventnet.nms.store;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/** The store of the modules' own objects, each under a key and its class name, as NmsUtil.getAPI("UserStorageAPI") hands it on. */
public interface UserStorageAPI extends CommonModuleAPI
{
    public void addObject(Object obj, String key) throws RemoteException, NmsStorageException;

    public void updateObject(Object obj, String key) throws RemoteException, NmsStorageException;

    public void deleteObject(Object obj, String key) throws RemoteException, NmsStorageException;

    public Object getObject(String key, String className) throws RemoteException, NmsStorageException;

    /** The stored objects of the class whose properties match the given ones. */
    public Vector getObjects(String className, Properties match) throws RemoteException, NmsStorageException;
}
