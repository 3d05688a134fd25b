/*
 * Keeps a NameScheduler's due times in a database table and answers its questions through small
 * SQL statements, with nothing cached in memory. Each change (add, move, retype, remove, clear,
 * shift all times) goes through update, and each read (count, earliest time, due entries) goes
 * through query, so every call reaches the table. Ids are stored as their decimal strings in MOID
 * and parsed back to Long when the due entries are read. The table is created once, by the
 * constructor, before any other call.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.log.LogUser;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * The due times of a NameScheduler kept in a table of the name given (MOID the id,
 * TIMEVAL the due time, TYPE the object's type), so the schedule outlives a restart.
 */
class PollSchedulerVector
{
    private final String table;
    private LogUser out;
    private LogUser err;
    private boolean canUpdateMin = true;

    /**
     * The table is created if missing on the relational API's connection; a SQL failure becomes an
     * IllegalStateException, so no instance exists without its table.
     */
    PollSchedulerVector(String table, Connection con)
    {
        this.table = table;
        try
        {
            Statement st = NmsUtil.relapi.getConnection().createStatement();
            try
            {
                // The table name is built into the statement text, while every value in the other
                // statements is bound as a parameter.
                st.executeUpdate("create table if not exists " + table + " (MOID varchar(250), TIMEVAL bigint, TYPE varchar(100))");
            }
            finally
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException("Cannot create the schedule table " + table, e);
        }
    }

    void setLog(LogUser out, LogUser err)
    {
        this.out = out;
        this.err = err;
    }

    /** Nothing is held apart from the table, so there is nothing to read again. */
    void reinitialize()
    {
    }

    void addElement(long value, Long id, String type) throws NmsStorageException, UserTransactionException
    {
        // The id is stored as a string, so later updates and deletes must match on id.toString(),
        // as they do.
        update("insert into " + table + " values (?,?,?)", id.toString(), new Long(value), type);
    }

    void updateElement(long value, Long id) throws NmsStorageException, UserTransactionException
    {
        update("update " + table + " set TIMEVAL = ? where MOID = ?", new Long(value), id.toString());
    }

    void updateClassname(String type, Long id) throws NmsStorageException, UserTransactionException
    {
        update("update " + table + " set TYPE = ? where MOID = ?", type, id.toString());
    }

    void removeElement(Long id) throws NmsStorageException, UserTransactionException
    {
        update("delete from " + table + " where MOID = ?", id.toString());
    }

    void removeAllElements() throws NmsStorageException, UserTransactionException
    {
        update("delete from " + table);
    }

    /**
     * Moves every due time back by diff after the clock went back: with diff 5000, a row due at
     * 10000 becomes due at 5000, keeping its distance from the new now.
     */
    void reduceTimeVal(long diff) throws NmsStorageException, UserTransactionException
    {
        update("update " + table + " set TIMEVAL = TIMEVAL - ?", new Long(diff));
    }

    /**
     * Nothing in this class assigns the field, so it stays true.
     */
    boolean canUpdateMin()
    {
        return canUpdateMin;
    }

    int size()
    {
        try
        {
            Vector rows = query("select count(*) from " + table);
            // The count comes back as the single column of the single row; it is read through
            // Number because drivers differ in the type they return. Any failure is reported as an
            // empty table.
            return rows.isEmpty() ? 0 : ((Number) ((Object[]) rows.elementAt(0))[0]).intValue();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** The earliest due time after min, or min when there is none. */
    long getMinElement(long min) throws NmsStorageException, UserTransactionException
    {
        // Strictly greater, so the time passed in is itself skipped: with rows at 100 and 200,
        // getMinElement(99) gives 100 and getMinElement(100) gives 200.
        Vector rows = query("select min(TIMEVAL) from " + table + " where TIMEVAL > ?", new Long(min));
        Object m = rows.isEmpty() ? null : ((Object[]) rows.elementAt(0))[0];
        // An aggregate over no rows yields one row holding null, which is turned into the
        // argument: getMinElement(200) with the same rows returns 200.
        return m == null ? min : ((Number) m).longValue();
    }

    /** The entries due in (min, min+range], as Vectors of id (Long), due time (Long) and type, by time. */
    Vector<Vector<?>> getScheduledElements(long min, int range, int maxSize) throws NmsStorageException, UserTransactionException
    {
        // The upper bound is added as a long, since range is widened before the addition: min 999
        // with range 2 selects rows due at 1000 and 1001. All matching rows are fetched, and
        // maxSize only limits how many are turned into entries.
        Vector rows = query("select MOID, TIMEVAL, TYPE from " + table + " where TIMEVAL > ? and TIMEVAL <= ? order by TIMEVAL", new Long(min), new Long(min + range));
        Vector<Vector<?>> entries = new Vector<Vector<?>>();
        for (int i = 0; i < rows.size() && i < maxSize; i++)
        {
            Object[] row = (Object[]) rows.elementAt(i);
            Vector entry = new Vector();
            // MOID was written from a Long, so parsing it back gives the original id.
            entry.addElement(Long.valueOf(row[0].toString()));
            entry.addElement(new Long(((Number) row[1]).longValue()));
            entry.addElement(row[2]);
            entries.addElement(entry);
        }
        return entries;
    }

    /**
     * Binds the arguments to the placeholders in order (JDBC counts from 1), runs the statement,
     * and wraps a SQLException in NmsStorageException; the statement is closed either way.
     */
    private void update(String sql, Object... args) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(sql, false);
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            NmsUtil.relapi.executeUpdate(ps);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            close(ps);
        }
    }

    /**
     * Each result row becomes an Object[] with one slot per column of the result, in column order,
     * so callers index by position.
     */
    private Vector query(String sql, Object... args) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(sql, false);
        Vector rows = new Vector();
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = NmsUtil.relapi.executeQuery(ps);
            int n = rs.getMetaData().getColumnCount();
            while (rs.next())
            {
                Object[] row = new Object[n];
                for (int i = 0; i < n; i++)
                {
                    row[i] = rs.getObject(i + 1);
                }
                rows.addElement(row);
            }
            rs.close();
            return rows;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            close(ps);
        }
    }

    /**
     * A close failure is swallowed so that it cannot hide the exception or result of the statement
     * being closed.
     */
    private static void close(Statement st)
    {
        try
        {
            if (st != null)
            {
                st.close();
            }
        }
        catch (SQLException e)
        {
            // closed already
        }
    }
}
