package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.hbn.HbnMapPersistence;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The storage behind the map module: maps, symbols, containers, groups and links go through the
 * Hibernate map persistence (comtorel) on the server's database. Keys are the map's name, or
 * "symbol\tmap" for what lies on a map. Each change runs in a transaction of its own, or in the
 * caller's when one is open.
 */
public class CommonMapAPI
{
    public HbnMapPersistence comtorel;

    public CommonMapAPI() throws NmsStorageException
    {
        comtorel = new HbnMapPersistence();
    }

    private interface Change
    {
        void run() throws NmsStorageException, UserTransactionException;
    }

    private void inTransaction(Change change) throws NmsStorageException, UserTransactionException
    {
        TransactionAPI txn = TransactionAPI.getInstance();
        try
        {
            txn.begin();
        }
        catch (Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
        try
        {
            change.run();
        }
        catch (NmsStorageException | UserTransactionException | RuntimeException e)
        {
            txn.rollback(e.getMessage());
            throw e;
        }
        try
        {
            txn.commit();
        }
        catch (Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    public void addMap(MapDB map) throws NmsStorageException, UserTransactionException
    {
        inTransaction(() -> comtorel.addMap(map));
    }

    public void deleteMap(String mapName) throws NmsStorageException, UserTransactionException
    {
        inTransaction(() -> comtorel.deleteMap(mapName));
    }

    public void addObject(Object object) throws NmsStorageException, UserTransactionException
    {
        inTransaction(() -> comtorel.addObject(object));
    }

    /** Stores the objects of that class (its name alone for a map class) in one transaction. */
    public void addObjects(String className, Vector objects) throws NmsStorageException, UserTransactionException
    {
        String entity = className.indexOf('.') == -1 ? "com.adventnet.nms.mapdb." + className : className;
        inTransaction(() -> comtorel.addObjects(entity, objects));
    }

    public void updateObject(Object object) throws NmsStorageException, UserTransactionException
    {
        inTransaction(() -> comtorel.updateObject(object));
    }

    public void deleteObject(Object object) throws NmsStorageException, UserTransactionException
    {
        inTransaction(() -> comtorel.deleteObject(object));
    }

    /** The map of that name, the symbol of that "symbol\tmap" key, else the map view of that object. */
    public Object getObject(String key) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getObject(key);
    }

    public Vector getMapNames() throws NmsStorageException, UserTransactionException
    {
        return comtorel.getMapNames();
    }

    public Vector getDefaultMapNames() throws NmsStorageException, UserTransactionException
    {
        return comtorel.getDefaultMapNames();
    }

    public Vector getCustomMapNames() throws NmsStorageException, UserTransactionException
    {
        return comtorel.getCustomMapNames();
    }

    public String getMapType(String mapName) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getMapType(mapName);
    }

    public Vector getSymbolNames(String mapName) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getSymbolNamesOfMap(mapName);
    }

    public Vector getAllSymbolsWithProps(String mapName) throws NmsStorageException, UserTransactionException
    {
        Vector all = comtorel.getAllSymbolsWithProps(mapName);
        return all == null ? new Vector() : all;
    }

    public Vector getObjects(String className, Properties match) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getObjects(className, match);
    }

    public Vector getObjectNamesWithProps(Properties match) throws NmsStorageException, UserTransactionException
    {
        return comtorel.getObjectNamesWithProps(match);
    }

    public Vector getObjectKeysForScope(String userName, String tableName, Properties match) throws UserTransactionException, SQLException
    {
        return comtorel.getObjectKeysForScope(userName, tableName, match);
    }
}
