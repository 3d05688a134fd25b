/*
 * Keeps events in the store and reads them back. Object reads and writes go to a persistence
 * instance that the constructor builds by reflection from a class name. Raw SQL goes through
 * comtorel's relapi. The SQL methods turn UserTransactionException into NmsStorageException, so
 * their callers handle one storage exception type, while the object methods pass both exception
 * types through unchanged. Every method relies on the constructor having succeeded, since
 * persistence is final and is set only there.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonEventToRelational;
import com.adventnet.nms.store.relational.hbn.HbnEventPersistence;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * The event store of EventMgr: events go through the persistence class EventMgr names
 * (PERSISTENCE_CLASS, an HbnEventPersistence), SQL and the deletion of old events through comtorel.
 */
public class CommonEventAPI
{
    /**
     * Public so other code can reach the relational helper directly; query and execute below use
     * its relapi.
     */
    public CommonEventToRelational comtorel;
    private final HbnEventPersistence persistence;
    int eventsPerFile;

    public CommonEventAPI(int eventsPerFile, String persistenceClass) throws NmsStorageException
    {
        // Kept for the object, but this class never reads it.
        this.eventsPerFile = eventsPerFile;
        try
        {
            // The named class needs a public no-argument constructor and must be an
            // HbnEventPersistence or a subclass of it. A missing class, a failing constructor or a
            // wrong type (ClassCastException) all land in the catch below.
            persistence = (HbnEventPersistence) Class.forName(persistenceClass).newInstance();
        }
        catch (Exception e)
        {
            // Construction fails as a whole, with the cause kept, so no instance without a
            // persistence can exist.
            throw new NmsStorageException("Cannot create the event persistence " + persistenceClass, e);
        }
        // Reached only when the persistence was built, so a failed construction creates no
        // relational helper.
        comtorel = new CommonEventToRelational();
    }

    public void addObject(Event evt) throws NmsStorageException, UserTransactionException
    {
        persistence.addObject(evt);
    }

    public void addObjects(Vector events) throws NmsStorageException, UserTransactionException
    {
        persistence.addObjects(events);
    }

    public Event getObject(String id) throws NmsStorageException, UserTransactionException
    {
        // Assumes the persistence returns an Event; any other type ends in a ClassCastException
        // here.
        return (Event) persistence.getObject(id);
    }

    public void deleteObject(Event evt) throws NmsStorageException, UserTransactionException
    {
        persistence.deleteObject(evt);
    }

    public void deleteAllEvents() throws NmsStorageException, UserTransactionException
    {
        persistence.deleteAllEvents();
    }

    public Vector getObjects(String classname, Properties match) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjects(classname, match);
    }

    public Vector getObjectNamesWithProps(Properties match) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjectNamesWithProps(match);
    }

    public Vector getObjectPropsWithProps(String classname, String[] fetchProps, Properties match, boolean returnAsProps) throws NmsStorageException, UserTransactionException
    {
        return persistence.getObjectPropsWithProps(classname, fetchProps, match, returnAsProps);
    }

    /** The store can filter on any of the event's properties itself. */
    public boolean canYouDoThisFilteringFast(Properties p)
    {
        // Returns true for any argument, null included, because p is never read.
        return true;
    }

    public ResultSet query(String sql) throws NmsStorageException
    {
        try
        {
            return comtorel.relapi.query(sql);
        }
        catch (UserTransactionException e)
        {
            // The message and the original exception are both carried over.
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public ResultSet[] query(String sql, String delimiter) throws NmsStorageException
    {
        try
        {
            // Returns the array of result sets that relapi gives for the SQL split on the
            // delimiter.
            return comtorel.relapi.query(sql, delimiter);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public Statement query(String sql, boolean keep) throws NmsStorageException
    {
        try
        {
            // The keep flag goes to relapi unchanged, and the caller gets the Statement rather
            // than a ResultSet.
            return comtorel.relapi.query(sql, keep);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void execute(String sql) throws NmsStorageException
    {
        try
        {
            comtorel.relapi.execute(sql);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
}
