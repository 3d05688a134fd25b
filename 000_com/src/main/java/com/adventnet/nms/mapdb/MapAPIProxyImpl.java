/*
 * Forwards every MapAPI call to one MapAPI object that NmsUtil.getAPI("MapAPI") returns when the
 * proxy is constructed. Because the class extends UnicastRemoteObject, constructing it exports it
 * for remote calls, and clients then call it as they would the server's MapAPI. The class has no
 * logic of its own: each method passes its arguments through unchanged and returns the result or
 * throws the exception it gets back. The only state is the final api reference, so the server's
 * MapAPI must already be registered with NmsUtil before the proxy is built.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The MapAPI a front end publishes in its own process (MapFE, when the front end runs apart from
 * the server): each call goes to the server's MapAPI, the one NmsUtil holds when the proxy is made.
 */
public class MapAPIProxyImpl extends UnicastRemoteObject implements MapAPI
{
    /**
     * Set once in the constructor and never looked up again, so every call for the life of this
     * proxy goes to the same object, even if NmsUtil holds a different MapAPI later.
     */
    private final MapAPI api;

    /**
     * The UnicastRemoteObject superclass exports this object before the body runs, which is one
     * reason this constructor declares RemoteException.
     */
    public MapAPIProxyImpl() throws RemoteException
    {
        api = (MapAPI) NmsUtil.getAPI("MapAPI");
        // A missing MapAPI becomes a RemoteException here instead of a NullPointerException on the
        // first forwarded call, so the constructor fails with the same exception type RMI failures
        // use.
        if (api == null)
        {
            throw new RemoteException("The server's MapAPI is not reachable from this front end");
        }
    }

    /**
     * This and the other add, update and delete methods return whatever boolean the server's
     * MapAPI returns, and the proxy never reads it. A storage or transaction failure reaches the
     * caller as the NmsStorageException or UserTransactionException the delegate threw.
     */
    public boolean addMap(String name, Properties map) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addMap(name, map);
    }

    public boolean addCustomMap(String name, Properties map, Properties customProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addCustomMap(name, map, customProps);
    }

    public boolean deleteMap(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.deleteMap(name);
    }

    /**
     * The MapDB comes back from the delegate, and this proxy neither copies nor caches it. Two
     * calls with the same name therefore each reach the server.
     */
    public MapDB getMap(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getMap(name);
    }

    public boolean doesTheMapExist(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.doesTheMapExist(name);
    }

    public Vector getMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getMapNames();
    }

    public Vector getCustomMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getCustomMapNames();
    }

    public Vector getDefaultMapNames() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getDefaultMapNames();
    }

    public boolean addSymbol(String name, Properties symbol) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addSymbol(name, symbol);
    }

    public boolean addContainer(String name, Properties container) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addContainer(name, container);
    }

    public boolean addLink(String name, Properties link) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addLink(name, link);
    }

    public boolean addGroup(String name, Properties group) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addGroup(name, group);
    }

    public boolean updateSymbol(String name, Properties symbol) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateSymbol(name, symbol);
    }

    public boolean updateContainer(String name, Properties container) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateContainer(name, container);
    }

    public boolean updateLink(String name, Properties link) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateLink(name, link);
    }

    public boolean updateGroup(String name, Properties group) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateGroup(name, group);
    }

    /**
     * Deleting needs both the element's name and its map's name, which are passed in that order,
     * as in the other delete and getProperties methods.
     */
    public boolean deleteSymbol(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.deleteSymbol(name, mapName);
    }

    public boolean deleteContainer(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.deleteContainer(name, mapName);
    }

    public boolean deleteLink(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.deleteLink(name, mapName);
    }

    public boolean deleteGroup(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.deleteGroup(name, mapName);
    }

    public Properties getSymbolProperties(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getSymbolProperties(name, mapName);
    }

    public Properties getLinkProperties(String name, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getLinkProperties(name, mapName);
    }

    public boolean updateMap(String name, Properties map) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateMap(name, map);
    }

    /**
     * This overload differs from the two-argument updateMap only by the customProps, which go to
     * the matching overload on the delegate.
     */
    public boolean updateMap(String name, Properties map, Properties customProps) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.updateMap(name, map, customProps);
    }

    /**
     * Unlike most methods here, this declares only RemoteException, matching the delegate's
     * signature, so the caller gets no storage or transaction exception from it.
     */
    public void saveMapManagerState() throws RemoteException
    {
        api.saveMapManagerState();
    }

    public Vector getSymbolNamesAssociatedWithObject(String resName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getSymbolNamesAssociatedWithObject(resName);
    }

    public Vector getSymbolNamesAssociatedWithObject(String resName, String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getSymbolNamesAssociatedWithObject(resName, mapName);
    }

    /**
     * The returned Object's type depends on what the delegate finds for that name; the proxy
     * returns it as is.
     */
    public Object getObject(String name) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getObject(name);
    }

    public Vector getObjects(String tableName, Properties properties) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getObjects(tableName, properties);
    }

    public Vector getSymbolNames(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getSymbolNames(mapName);
    }

    /**
     * This is the only forwarded call that declares SQLException instead of the storage and
     * transaction exceptions. The on flag and the boolean result pass through without any check.
     */
    public boolean setAutoCommit(boolean on) throws RemoteException, SQLException
    {
        return api.setAutoCommit(on);
    }

    /**
     * replyMode is handed to the matching overload untouched; the proxy does not interpret its
     * values.
     */
    public boolean addMap(String name, Properties map, int replyMode) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addMap(name, map, replyMode);
    }

    public boolean addCustomMap(String name, Properties map, Properties customProps, int replyMode) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.addCustomMap(name, map, customProps, replyMode);
    }

    public Properties getPropertiesOfObject(String objectName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getPropertiesOfObject(objectName);
    }

    public Vector getObjectNamesWithProps(Properties properties) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getObjectNamesWithProps(properties);
    }

    public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getCompleteList();
    }

    public Vector getAllSymbolProperties(String mapName) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return api.getAllSymbolProperties(mapName);
    }

    /**
     * This has no result, so the caller learns of a failure only through an exception from the
     * delegate.
     */
    public void addObjects(String tableName, Vector vect) throws RemoteException, NmsStorageException, UserTransactionException
    {
        api.addObjects(tableName, vect);
    }
}
