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
import java.util.Hashtable;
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
    /** returned statements by connection and id, ready for the next fetch */
    private final Hashtable<Connection, Hashtable<Integer, Vector<PreparedStatementWrapper>>> idleStatements =
        new Hashtable<Connection, Hashtable<Integer, Vector<PreparedStatementWrapper>>>();

    private ConnectionPool(String url, String userName, String password, String driverName, int size)
        throws ClassNotFoundException
    {
        if (driverName != null)
        {
            Class.forName(driverName);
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
        throws ClassNotFoundException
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
        idleStatements.remove(c);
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
    public Connection getConnection() throws SQLException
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
            if (connections[slot] == null || connections[slot].isClosed())
            {
                close(connections[slot]);
                connections[slot] = openConnection();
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
     * A statement of the given id on the calling thread's connection: one returned before on that
     * connection if there is one, else a newly prepared one. Give it back by returnPreparedStatement.
     */
    public PreparedStatementWrapper fetchPreparedStatement(int id) throws SQLException
    {
        String sql;
        synchronized (statements)
        {
            if (id < 0 || id >= statements.size())
            {
                throw new SQLException("No prepared statement with the id " + id);
            }
            sql = statements.elementAt(id);
        }
        Connection c = getConnection();
        Vector<PreparedStatementWrapper> idle = idleStatements(c, id);
        synchronized (idle)
        {
            if (!idle.isEmpty())
            {
                return idle.remove(idle.size() - 1);
            }
        }
        return new PreparedStatementWrapper(id, c.prepareStatement(sql), c);
    }

    public void returnPreparedStatement(PreparedStatementWrapper wrapper)
    {
        if (wrapper == null)
        {
            return;
        }
        try
        {
            PreparedStatement ps = wrapper.getPreparedStatement();
            ps.clearParameters();
            ps.clearBatch();
            if (!wrapper.getConnection().isClosed())
            {
                Vector<PreparedStatementWrapper> idle = idleStatements(wrapper.getConnection(), wrapper.getID());
                synchronized (idle)
                {
                    idle.addElement(wrapper);
                }
            }
        }
        catch (SQLException e)
        {
            // a statement of a lost connection is dropped
        }
    }

    private Vector<PreparedStatementWrapper> idleStatements(Connection c, int id)
    {
        synchronized (idleStatements)
        {
            Hashtable<Integer, Vector<PreparedStatementWrapper>> byId = idleStatements.get(c);
            if (byId == null)
            {
                byId = new Hashtable<Integer, Vector<PreparedStatementWrapper>>();
                idleStatements.put(c, byId);
            }
            Vector<PreparedStatementWrapper> idle = byId.get(id);
            if (idle == null)
            {
                idle = new Vector<PreparedStatementWrapper>();
                byId.put(id, idle);
            }
            return idle;
        }
    }

    /** A statement prepared on the calling thread's connection, outside the registry. */
    public PreparedStatement getPreparedStatement(String sql) throws SQLException
    {
        return getConnection().prepareStatement(sql);
    }

    public ResultSet executeQuery(PreparedStatement ps) throws SQLException
    {
        return ps.executeQuery();
    }

    public int executeUpdate(PreparedStatement ps) throws SQLException
    {
        return ps.executeUpdate();
    }

    public int[] executeBatch(PreparedStatement ps) throws SQLException
    {
        return ps.executeBatch();
    }

    /** Runs one SQL statement on the calling thread's connection. */
    public boolean execute(String sql) throws SQLException
    {
        Statement st = getConnection().createStatement();
        try
        {
            return st.execute(sql);
        }
        finally
        {
            st.close();
        }
    }

    public int executeUpdateStmt(String sql) throws SQLException
    {
        Statement st = getConnection().createStatement();
        try
        {
            return st.executeUpdate(sql);
        }
        finally
        {
            st.close();
        }
    }

    public ResultSet executeQueryStmt(String sql) throws SQLException
    {
        return getConnection().createStatement().executeQuery(sql);
    }

    public boolean executeTheStatement(String sql) throws SQLException
    {
        return execute(sql);
    }

    public boolean executeTheStatement(PreparedStatement ps) throws SQLException
    {
        return ps.execute();
    }

    public ResultSet query(String sql) throws SQLException
    {
        return executeQueryStmt(sql);
    }

    /** Runs the SQL; the statement comes back, holding its result, when keep is set, else it is closed. */
    public Statement query(String sql, boolean keep) throws SQLException
    {
        Statement st = getConnection().createStatement();
        st.execute(sql);
        if (keep)
        {
            return st;
        }
        st.close();
        return null;
    }

    /** Runs each query of the text split at the delimiter, giving their results in order. */
    public ResultSet[] query(String sql, String delimiter) throws SQLException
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
