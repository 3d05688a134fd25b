/*
 * Hands each database call of the poll module, unchanged, to the RelationalAPI it took from
 * NmsUtil.relapi when it was built. Its callers therefore share that object's connection pool,
 * statement registry and transaction handling. A statement registered by its SQL text gets an id
 * from getPreparedStatementID, is fetched by that id with fetchPreparedStatement, and goes back
 * through returnPreparedStatement.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The database API of the poll module: the server's RelationalAPI (relapi), whose connection
 * pool, prepared statements and transactions it shares. Its stores take a statement from the
 * registry, and give it back, as a step that may fail (TransactionException, UserTransactionException,
 * NmsStorageException).
 */
public class PollToRelationalAPI
{
    public RelationalAPI relapi;

    public PollToRelationalAPI()
    {
        // The field is read once here. If NmsUtil.relapi is still null at this point, every later
        // call fails, and a later change to NmsUtil.relapi is not seen unless this public field is
        // set again.
        relapi = NmsUtil.relapi;
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return relapi.getMetaData();
    }

    public String getDatabaseName()
    {
        return relapi.getDatabaseName();
    }

    public int getPreparedStatementID(String sql)
    {
        return relapi.getPreparedStatementID(sql);
    }

    /**
     * The id comes from getPreparedStatementID, and the wrapper returned pairs with
     * returnPreparedStatement.
     */
    public PreparedStatementWrapper fetchPreparedStatement(int id) throws TransactionException, UserTransactionException
    {
        return relapi.fetchPreparedStatement(id);
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper) throws NmsStorageException
    {
        relapi.returnPreparedStatement(wrapper);
    }

    public PreparedStatement getPreparedStatement(String sql, boolean flag) throws NmsStorageException, UserTransactionException
    {
        // The RelationalAPI shown passes only the SQL to its pool, so the flag does not change the
        // statement that comes back.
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

    public boolean execute(String sql) throws NmsStorageException, UserTransactionException
    {
        return relapi.execute(sql);
    }

    public int executeUpdateStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        return relapi.executeUpdateStmt(sql);
    }

    public ResultSet executeQueryStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        return relapi.executeQueryStmt(sql);
    }

    /** Runs the SQL; the statement comes back holding its result. */
    public Statement query(String sql, boolean keep) throws NmsStorageException, UserTransactionException
    {
        return relapi.query(sql, keep);
    }
}
