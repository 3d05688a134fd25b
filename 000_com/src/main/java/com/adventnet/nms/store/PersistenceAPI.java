package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;

import java.util.Properties;
import java.util.Vector;

/**
 * A module's persistence of its objects: add, update, delete and look up by name.
 */
public interface PersistenceAPI
{
    void addObject(Object object) throws NmsStorageException, UserTransactionException;

    void updateObject(Object object) throws NmsStorageException, UserTransactionException;

    void deleteObject(Object object) throws NmsStorageException, UserTransactionException;

    Object getObject(String name) throws NmsStorageException, UserTransactionException;

    /** The names of the objects whose properties match the given ones. */
    Vector getObjectNamesWithProps(Properties properties) throws NmsStorageException, UserTransactionException;

    /** Whether the store answers a query of these properties itself. */
    boolean canYouDoThisFilteringFast(Properties properties);
}
