/*
 * Gives the configuration tables one shared database access point, plus thin wrappers over the
 * transaction of the calling thread. getInstance must succeed first, because it settles the static
 * relapi that every statement method delegates to. The transaction methods go through
 * TransactionAPI and wrap its failures as UserTransactionException. The prepared-statement calls
 * take an id from getPreparedStatementID, fetch the wrapper by that id, and hand it back through
 * returnPreparedStatement.
 */
package com.adventnet.management.config;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The configuration tables' access to the database: the server's RelationalAPI when it runs
 * inside the server, else one over conf/database_params.conf. The tables are those of the
 * Configuration module of conf/DatabaseSchema.conf.
 */
public class CommonConfigToRelational
{
    /** The database API; null until getInstance (the configuration then has no database). */
    public static RelationalAPI relapi = null;
    /**
     * Remains null until getInstance has resolved a RelationalAPI, so a failed attempt leaves
     * nothing half-built.
     */
    private static CommonConfigToRelational instance = null;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private CommonConfigToRelational()
    {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance and at most one
     * RelationalAPI of their own.
     */
    public static synchronized CommonConfigToRelational getInstance() throws ConfigException
    {
        if (instance == null)
        {
            // A relapi assigned from outside beforehand is kept. Otherwise the server's
            // NmsUtil.relapi is used, and a new connection is opened only when that is null too.
            if (relapi == null)
            {
                relapi = NmsUtil.relapi;
            }
            if (relapi == null)
            {
                try
                {
                    // Fills PureServerUtils.url, userName, password and driverName, which the next
                    // line reads, so this call must come first.
                    PureServerUtils.getDatabaseParams();
                    relapi = new RelationalAPI(PureServerUtils.url, PureServerUtils.userName, PureServerUtils.password, PureServerUtils.driverName, false);
                }
                catch (Exception e)
                {
                    // The instance is still null here, so a later getInstance retries the
                    // connection.
                    throw new ConfigException(I18NUtil.getString("Cannot connect to the database: ") + e);
                }
            }
            instance = new CommonConfigToRelational();
        }
        return instance;
    }

    public void beginTransaction() throws UserTransactionException
    {
        beginTransaction(-1);
    }

    /** Begins a transaction of the calling thread, given at most timeout seconds (-1: no limit). */
    public void beginTransaction(int timeout) throws UserTransactionException
    {
        try
        {
            // The timeout is converted from seconds to milliseconds: 30 becomes 30000. A timeout
            // of 0 or below is passed as -1.
            TransactionAPI.getInstance().begin(timeout > 0 ? timeout * 1000L : -1);
        }
        catch (Exception e)
        {
            // The original exception is kept as the cause, so its stack trace survives the
            // wrapping.
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    public void commitTransaction() throws UserTransactionException
    {
        try
        {
            TransactionAPI.getInstance().commit();
        }
        catch (Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    public void rollbackTransaction(String reason) throws UserTransactionException
    {
        // Rolls back only when a transaction is open, which lets cleanup code call this even after
        // begin failed.
        if (TransactionAPI.getInstance().isInTransaction())
        {
            TransactionAPI.getInstance().rollback(reason);
        }
    }

    public int getPreparedStatementID(String sql)
    {
        return relapi.getPreparedStatementID(sql);
    }

    public PreparedStatementWrapper fetchPreparedStatement(int id) throws UserTransactionException
    {
        return relapi.fetchPreparedStatement(id);
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper)
    {
        // Null is ignored so that a finally block can return the wrapper even when the fetch
        // threw.
        if (wrapper != null)
        {
            relapi.returnPreparedStatement(wrapper);
        }
    }

    public PreparedStatement getPreparedStatement(String sql, boolean flag) throws NmsStorageException, UserTransactionException
    {
        return relapi.getPreparedStatement(sql, flag);
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return relapi.executeQuery(ps);
    }

    public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return relapi.executeUpdate(ps);
    }

    /** Runs the statement; its result set, if any, is read from the returned Statement. */
    public Statement query(String sql) throws NmsStorageException, UserTransactionException
    {
        return relapi.query(sql, true);
    }
}
