/* Stand-in for the maker's management.transaction library: a pool of JDBC connections shared by the
   threads, the registry of prepared statements by id, and the statement calls. A thread inside a
   transaction (TransactionAPI) works on its own connection; the others share the pool's. */
package com.adventnet.management.transaction;

import com.adventnet.nms.store.NmsStorageException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConnectionPool
{
    private static ConnectionPool instance = null;

    private final String url;
    private final String userName;
    private final String password;
    private final Connection[] connections;
    private int next = 0;
    /** connections that no transaction holds now */
    private final Vector<Connection> idleTransactionConnections = new Vector<Connection>();

    /** the SQL of each prepared statement id; the id is the index */
    private final Vector<String> statements = new Vector<String>();
    private final Hashtable<String, Integer> statementIds = new Hashtable<String, Integer>();
    /** returned statements by id, ready for the next fetch on their connection */
    private final Hashtable<Integer, Vector<PreparedStatementWrapper>> idleStatements =
        new Hashtable<Integer, Vector<PreparedStatementWrapper>>();

    /** told when a statement or a new connection fails because the database went away */
    private ConnectionBreakHandler connectionBreakHandler = null;

    private ConnectionPool(String url, String userName, String password, String driverName, int size)
    {
        try
        {
            if (driverName != null)
            {
                Class.forName(driverName);
            }
        }
        catch (ClassNotFoundException e)
        {
            throw new TransactionException("JDBC driver not found: " + driverName, e);
        }
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.connections = new Connection[Math.max(size, 1)];
    }

    /**
     * The pool of this process: made by the first call, whose parameters it keeps; later calls
     * return it. Connections open when first used.
     */
    public static synchronized ConnectionPool createConnectionPool(String url, String userName, String password,
                                                                   String driverName, int size)
    {
        if (instance == null)
        {
            instance = new ConnectionPool(url, userName, password, driverName, size);
        }
        return instance;
    }

    public static ConnectionPool getInstance()
    {
        return instance;
    }

    public void setConnectionBreakHandler(ConnectionBreakHandler handler)
    {
        connectionBreakHandler = handler;
    }

    /** A failure of the connection itself (SQL state class 08) goes to the ConnectionBreakHandler. */
    private void connectionFailed(SQLException e)
    {
        if (connectionBreakHandler != null && e.getSQLState() != null && e.getSQLState().startsWith("08"))
        {
            connectionBreakHandler.handleConnectionFail();
        }
    }

    private NmsStorageException storageException(SQLException e)
    {
        connectionFailed(e);
        return new NmsStorageException(e.getMessage(), e);
    }

    /** Opens count pool connections from the given slot on, replacing what they held. */
    public synchronized void createConnection(int from, int count) throws NmsStorageException
    {
        for (int i = from; i < from + count && i < connections.length; i++)
        {
            close(connections[i]);
            try
            {
                connections[i] = openConnection();
            }
            catch (SQLException e)
            {
                connections[i] = null;
                throw new NmsStorageException("CreateConnectionException", e);
            }
        }
    }

    /** Closes every connection of the pool and opens them again, as after a lost database. */
    public void refreshConnectionPool() throws NmsStorageException
    {
        synchronized (idleTransactionConnections)
        {
            for (Connection c : idleTransactionConnections)
            {
                close(c);
            }
            idleTransactionConnections.clear();
        }
        createConnection(0, connections.length);
    }

    /** Closes every connection of the pool, as at shutdown; they open again when next used. */
    public synchronized void closeAll()
    {
        for (int i = 0; i < connections.length; i++)
        {
            close(connections[i]);
            connections[i] = null;
        }
        synchronized (idleTransactionConnections)
        {
            for (Connection c : idleTransactionConnections)
            {
                close(c);
            }
            idleTransactionConnections.clear();
        }
    }

    Connection openConnection() throws SQLException
    {
        return DriverManager.getConnection(url, userName, password);
    }

    private void close(Connection c)
    {
        if (c == null)
        {
            return;
        }
        synchronized (idleStatements)
        {
            for (Vector<PreparedStatementWrapper> idle : idleStatements.values())
            {
                idle.removeIf(w -> w.getConnection() == c);
            }
        }
        try
        {
            c.close();
        }
        catch (SQLException e)
        {
            // already gone
        }
    }

    /**
     * The connection of the calling thread: its transaction's one if it is in a transaction,
     * else the next connection of the pool, reopened if it was lost.
     */
    public Connection getConnection()
    {
        Connection c = TransactionAPI.getInstance().getTransactionConnection();
        if (c != null)
        {
            return c;
        }
        synchronized (this)
        {
            int slot = next;
            next = (next + 1) % connections.length;
            try
            {
                if (connections[slot] == null || connections[slot].isClosed())
                {
                    close(connections[slot]);
                    connections[slot] = openConnection();
                }
            }
            catch (SQLException e)
            {
                connectionFailed(e);
                throw new TransactionException(e.getMessage(), e);
            }
            return connections[slot];
        }
    }

    /** A connection for one transaction, in manual commit, until releaseConnection. */
    Connection takeConnection() throws SQLException
    {
        Connection c = null;
        synchronized (idleTransactionConnections)
        {
            if (!idleTransactionConnections.isEmpty())
            {
                c = idleTransactionConnections.remove(idleTransactionConnections.size() - 1);
            }
        }
        if (c == null || c.isClosed())
        {
            c = openConnection();
        }
        c.setAutoCommit(false);
        return c;
    }

    void releaseConnection(Connection c)
    {
        try
        {
            if (!c.isClosed())
            {
                c.setAutoCommit(true);
                idleTransactionConnections.add(c);
                return;
            }
        }
        catch (SQLException e)
        {
            // dropped below
        }
        close(c);
    }

    /** The id of the SQL in the registry: the same SQL always gets the same id. */
    public int getPreparedStatementID(String sql)
    {
        synchronized (statements)
        {
            Integer id = statementIds.get(sql);
            if (id == null)
            {
                id = statements.size();
                statements.addElement(sql);
                statementIds.put(sql, id);
            }
            return id;
        }
    }

    /**
     * A statement of the given id on the calling thread's connection: one returned before on
     * that connection (inside a transaction) or on any of the pool (outside) if there is one, else
     * a newly prepared one. Give it back by returnPreparedStatement.
     */
    public PreparedStatementWrapper fetchPreparedStatement(int id)
    {
        String sql;
        synchronized (statements)
        {
            if (id < 0 || id >= statements.size())
            {
                throw new TransactionException("No prepared statement with the id " + id);
            }
            sql = statements.elementAt(id);
        }
        Connection txn = TransactionAPI.getInstance().getTransactionConnection();
        List<Connection> pool;
        synchronized (this)
        {
            pool = Arrays.asList(connections.clone());
        }
        Vector<PreparedStatementWrapper> idle = idleStatements(id);
        synchronized (idle)
        {
            for (int i = idle.size() - 1; i >= 0; i--)
            {
                Connection c = idle.elementAt(i).getConnection();
                if (txn != null ? c == txn : pool.contains(c))
                {
                    PreparedStatementWrapper wrapper = idle.remove(i);
                    try
                    {
                        wrapper.getPreparedStatement().clearParameters();
                        wrapper.getPreparedStatement().clearBatch();
                    }
                    catch (SQLException e)
                    {
                        continue;
                    }
                    return wrapper;
                }
            }
        }
        try
        {
            Connection c = getConnection();
            return new PreparedStatementWrapper(id, sql, c.prepareStatement(sql), c);
        }
        catch (SQLException e)
        {
            throw new TransactionException(e.getMessage(), e);
        }
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper)
    {
        if (wrapper == null)
        {
            return;
        }
        try
        {
            if (!wrapper.getConnection().isClosed())
            {
                idleStatements(wrapper.getId()).addElement(wrapper);
            }
        }
        catch (SQLException e)
        {
            // a statement of a lost connection is dropped
        }
    }

    private Vector<PreparedStatementWrapper> idleStatements(int id)
    {
        synchronized (idleStatements)
        {
            Vector<PreparedStatementWrapper> idle = idleStatements.get(id);
            if (idle == null)
            {
                idle = new Vector<PreparedStatementWrapper>();
                idleStatements.put(id, idle);
            }
            return idle;
        }
    }

    /** A statement prepared on the calling thread's connection, outside the registry. */
    public PreparedStatement getPreparedStatement(String sql) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return getConnection().prepareStatement(sql);
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public ResultSet executeQuery(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return ps.executeQuery();
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public int executeUpdate(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public int[] executeBatch(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return ps.executeBatch();
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    /** Runs one SQL statement on the calling thread's connection. */
    public boolean execute(String sql) throws NmsStorageException, UserTransactionException
    {
        try (Statement st = getConnection().createStatement())
        {
            return st.execute(sql);
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public int executeUpdateStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        try (Statement st = getConnection().createStatement())
        {
            return st.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public ResultSet executeQueryStmt(String sql) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return getConnection().createStatement().executeQuery(sql);
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public boolean executeTheStatement(String sql) throws NmsStorageException, UserTransactionException
    {
        return execute(sql);
    }

    public boolean executeTheStatement(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        try
        {
            return ps.execute();
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
    {
        return executeQueryStmt(sql);
    }

    public ResultSet query(PreparedStatement ps) throws NmsStorageException, UserTransactionException
    {
        return executeQuery(ps);
    }

    /** Runs the SQL; the statement comes back holding its result, whichever the flag (its callers read the result with either). */
    public Statement query(String sql, boolean flag) throws NmsStorageException, UserTransactionException
    {
        try
        {
            Statement st = getConnection().createStatement();
            st.execute(sql);
            return st;
        }
        catch (SQLException e)
        {
            throw storageException(e);
        }
    }

    /** Runs each query of the text split at the delimiter, giving their results in order. */
    public ResultSet[] query(String sql, String delimiter) throws NmsStorageException, UserTransactionException
    {
        StringTokenizer tok = new StringTokenizer(sql, delimiter);
        ResultSet[] results = new ResultSet[tok.countTokens()];
        for (int i = 0; i < results.length; i++)
        {
            results[i] = executeQueryStmt(tok.nextToken());
        }
        return results;
    }
}
