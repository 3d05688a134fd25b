package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The database API of the modules: the connection pool, the registry of prepared statements by
 * id, queries and updates, and the transaction of the calling thread. Every instance works on the
 * one pool of the process, made by the first instance with its parameters.
 */
public class RelationalAPI
{
    /** connections the pool keeps for the threads outside a transaction */
    private static final int POOL_SIZE = 4;

    public String url;
    public String userName;
    public String password;
    public String driverName;

    private ConnectionPool pool;

    /**
     * @param connect open a connection now, so that a database that is down shows here
     */
    public RelationalAPI(String url, String userName, String password, String driverName, boolean connect)
    {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.driverName = driverName;
        pool = ConnectionPool.createConnectionPool(url, userName, password, driverName, POOL_SIZE);
        if (connect)
        {
            pool.getConnection();
        }
    }

    public ConnectionPool getConnectionPool()
    {
        return pool;
    }

    public TransactionAPI getTransactionAPI()
    {
        return TransactionAPI.getInstance();
    }

    public boolean isInTransaction()
    {
        return TransactionAPI.getInstance().isInTransaction();
    }

    /** The connection of the calling thread: its transaction's, or one of the pool. */
    public Connection getConnection()
    {
        return pool.getConnection();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return getConnection().getMetaData();
    }

    /** The kind of database, as database_params.conf names it (MYSQL, POSTGRESQL, ...). */
    public String getDatabaseName()
    {
        return DBParamsParser.getDatabaseName(url);
    }

    public int getPreparedStatementID(String sql)
    {
        return pool.getPreparedStatementID(sql);
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper)
    {
        pool.returnPreparedStatement(wrapper);
    }

    /** A statement prepared on the calling thread's connection; the flag is the callers' own. */
    public PreparedStatement getPreparedStatement(String sql, boolean flag) throws NmsStorageException, UserTransactionException
    {
        return pool.getPreparedStatement(sql);
    }

    public PreparedStatementWrapper fetchPreparedStatement(int id)
    {
        return pool.fetchPreparedStatement(id);
    }

    public PreparedStatement getPreparedStatement(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.getPreparedStatement(sql);
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return pool.executeQuery(ps);
    }

    public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return pool.executeUpdate(ps);
    }

    public int[] executeBatch(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return pool.executeBatch(ps);
    }

    public boolean execute(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.execute(sql);
    }

    public boolean executeTheStatement(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.executeTheStatement(sql);
    }

    public boolean executeTheStatement(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return pool.executeTheStatement(ps);
    }

    public int executeUpdateStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.executeUpdateStmt(sql);
    }

    public ResultSet executeQueryStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.executeQueryStmt(sql);
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
    {
        return pool.query(sql);
    }

    public ResultSet query(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return pool.query(ps);
    }

    public Statement query(String sql, boolean keep) throws NmsStorageException, UserTransactionException
    {
        return pool.query(sql, keep);
    }

    public ResultSet[] query(String sql, String delimiter) throws NmsStorageException, UserTransactionException
    {
        return pool.query(sql, delimiter);
    }

    /** Closes the connections of the pool and the Hibernate session factory at shutdown. */
    public static void disconnect()
    {
        ConnectionPool pool = ConnectionPool.getInstance();
        if (pool != null)
        {
            pool.closeAll();
        }
        HibernateUtil.close();
    }
}
