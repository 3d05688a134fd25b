package com.adventnet.nms.store;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Storage of the modules' own objects (such as the syslog settings of a resource), each kept under
 * a key and the short name of its class. An object is stored through its getProperties() and read
 * back through a no-argument constructor and setProperties(Properties). Registered as
 * "UserStorageAPI" by the extranet module.
 */
public interface UserStorageAPI extends CommonModuleAPI
{
    void addObject(Object obj, String key) throws NmsStorageException, RemoteException;

    void updateObject(Object obj, String key) throws NmsStorageException, RemoteException;

    void deleteObject(Object obj, String key) throws NmsStorageException, RemoteException;

    /** The object of the class (short name) under the key, or null. */
    Object getObject(String key, String className) throws NmsStorageException, RemoteException;

    /** The objects of the class (short name) whose properties hold every given property. */
    Vector getObjects(String className, Properties match) throws NmsStorageException, RemoteException;
}
