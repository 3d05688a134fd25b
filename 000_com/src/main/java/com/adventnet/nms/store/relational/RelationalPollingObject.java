/*
 * Stores the poll module's polling objects and protocol providers as rows of the PollingObjects
 * and ProtocolProviders tables through Collector.porelapi. Every public method turns its call into
 * one SQL statement (modifyPollingObject into two) and runs it through the shared update helper.
 * That helper binds the arguments and wraps any SQLException in an NmsStorageException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the database's copy of the poll module's configuration through Collector.porelapi: the
 * polling objects (PollingObjects: NAME, STATUS) and the protocol providers (ProtocolProviders:
 * PROTOCOL, CLASSNAME). conf/Polling.conf stays the source the Collector reads at start.
 */
public class RelationalPollingObject
{
    public void addPollingObject(PollingObject po) throws NmsStorageException, UserTransactionException
    {
        update("insert into PollingObjects values (?,?)", po.getName(), String.valueOf(po.getStatus()));
    }

    /**
     * Replaces the row with a delete by name followed by an insert, so the status is rewritten
     * without an update statement; with no row for the name, the delete changes nothing and the
     * insert still adds it.
     */
    public void modifyPollingObject(PollingObject po) throws NmsStorageException, UserTransactionException
    {
        deletePollingObject(po.getName());
        addPollingObject(po);
    }

    public void deletePollingObject(String name) throws NmsStorageException, UserTransactionException
    {
        update("delete from PollingObjects where NAME = ?", name);
    }

    public void deleteAllPollingObjects() throws NmsStorageException, UserTransactionException
    {
        update("delete from PollingObjects");
    }

    public void addProvider(String protocol, String className) throws NmsStorageException, UserTransactionException
    {
        update("insert into ProtocolProviders values (?,?)", protocol, className);
    }

    public void deleteProvider(String protocol) throws NmsStorageException, UserTransactionException
    {
        update("delete from ProtocolProviders where PROTOCOL = ?", protocol);
    }

    public void deleteAllProviders() throws NmsStorageException, UserTransactionException
    {
        update("delete from ProtocolProviders");
    }

    /** The providers of the table of protocol to provider instance. */
    public void addProviderHash(Hashtable providers) throws NmsStorageException, UserTransactionException
    {
        // Hashtable keys come in no fixed order, so rows are inserted in whatever order the
        // enumeration gives.
        for (Enumeration e = providers.keys(); e.hasMoreElements();)
        {
            String protocol = (String) e.nextElement();
            // Only the class name of each provider instance is stored, e.g. key "snmp" with a
            // provider object becomes the row (snmp, its runtime class name).
            addProvider(protocol, providers.get(protocol).getClass().getName());
        }
    }

    /**
     * Every argument is bound as a string in placeholder order, so the caller's varargs must match
     * the ? marks of sql one for one.
     */
    private void update(String sql, String... args) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = Collector.porelapi.getPreparedStatement(sql, false);
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                // JDBC parameters are 1-based: args[0] fills the first ?, args[1] the second.
                ps.setString(i + 1, args[i]);
            }
            Collector.porelapi.executeUpdate(ps);
        }
        catch (SQLException e)
        {
            // The SQL error's message and cause are kept in the storage exception that callers
            // see.
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            // Sits in finally so the statement is handed back on success and on failure alike.
            RelationalThresholdObject.closeResultSetAndStatement(null, ps);
        }
    }
}
