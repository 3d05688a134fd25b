/* Stand-in for the maker's management.transaction library: transactions per thread over JDBC. begin
   gives the thread a connection of its own in manual commit (ConnectionPool); nested begins join the
   outer transaction, which commits at the outermost commit; a rollback ends the whole transaction.
   The handlers registered for all threads, and those added for one thread, hear of the end. */
package com.adventnet.management.transaction;

import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import org.hibernate.Session;

public class TransactionAPI
{
    private static final TransactionAPI instance = new TransactionAPI();

    private final Vector<TransactionHandler> handlers = new Vector<TransactionHandler>();
    private final ThreadLocal<Transaction> current = new ThreadLocal<Transaction>();

    private static class Transaction
    {
        Connection connection;
        int depth;
        long deadline;
        Session session;
        final Vector<TransactionHandler> handlers = new Vector<TransactionHandler>();
    }

    private TransactionAPI()
    {
    }

    public static TransactionAPI getInstance()
    {
        return instance;
    }

    /** A handler told of the end of every thread's transactions. */
    public void register(TransactionHandler handler)
    {
        if (!handlers.contains(handler))
        {
            handlers.addElement(handler);
        }
    }

    /** A handler told of the end of the given thread's present transaction only. */
    public void addTransactionHandler(TransactionHandler handler, Thread thread)
    {
        Transaction t = current.get();
        if (t != null && thread == Thread.currentThread() && !t.handlers.contains(handler))
        {
            t.handlers.addElement(handler);
        }
    }

    public void begin() throws NotSupportedException, SystemException
    {
        begin(-1);
    }

    /** Begins a transaction that commit refuses after timeout milliseconds; -1: no limit. */
    public void begin(long timeout) throws NotSupportedException, SystemException
    {
        Transaction t = current.get();
        if (t != null)
        {
            t.depth++;
            return;
        }
        t = new Transaction();
        try
        {
            t.connection = ConnectionPool.getInstance().takeConnection();
        }
        catch (SQLException e)
        {
            SystemException se = new SystemException(e.getMessage());
            se.initCause(e);
            throw se;
        }
        t.depth = 1;
        t.deadline = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        current.set(t);
    }

    public boolean isInTransaction()
    {
        return current.get() != null;
    }

    /** The calling thread's transaction connection, null outside a transaction. */
    Connection getTransactionConnection()
    {
        Transaction t = current.get();
        return t == null ? null : t.connection;
    }

    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException
    {
        Transaction t = current.get();
        if (t == null)
        {
            throw new IllegalStateException("No transaction to commit");
        }
        if (--t.depth > 0)
        {
            return;
        }
        if (System.currentTimeMillis() > t.deadline)
        {
            end(t, false);
            throw new RollbackException("Transaction timed out, rolled back");
        }
        try
        {
            if (t.session != null)
            {
                t.session.flush();
            }
            t.connection.commit();
        }
        catch (Exception e)
        {
            end(t, false);
            RollbackException re = new RollbackException(e.getMessage());
            re.initCause(e);
            throw re;
        }
        end(t, true);
    }

    public void rollback() throws SystemException
    {
        rollback(null);
    }

    /** Rolls back the calling thread's whole transaction; the message tells why. */
    public void rollback(String message)
    {
        Transaction t = current.get();
        if (t == null)
        {
            return;
        }
        end(t, false);
    }

    private void end(Transaction t, boolean committed)
    {
        current.remove();
        if (!committed)
        {
            try
            {
                t.connection.rollback();
            }
            catch (SQLException e)
            {
                // the connection is lost: nothing was written
            }
        }
        if (t.session != null)
        {
            t.session.close();
        }
        ConnectionPool.getInstance().releaseConnection(t.connection);
        Vector<TransactionHandler> all = new Vector<TransactionHandler>(handlers);
        all.addAll(t.handlers);
        Thread thread = Thread.currentThread();
        for (TransactionHandler h : all)
        {
            if (committed)
            {
                h.notifyCommit(thread);
            }
            else
            {
                h.notifyRollback(thread);
            }
        }
    }

    /**
     * The Hibernate session of the calling thread: inside a transaction, one on its connection,
     * flushed at commit; outside, a new one on a connection of the pool.
     */
    public static Session getSession()
    {
        Transaction t = instance.current.get();
        if (t == null)
        {
            return HibernateUtil.getSessionFactory().openSession(ConnectionPool.getInstance().getConnection());
        }
        if (t.session == null)
        {
            t.session = HibernateUtil.getSessionFactory().openSession(t.connection);
        }
        return t.session;
    }
}
