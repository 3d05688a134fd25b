/*
 * Keeps the Collector's report schedule as rows of the ReportObjects table (class name, next time,
 * period) through Collector.porelapi. Writes go through update, which binds its arguments with
 * setObject in placeholder order. Reads go through select, which turns each result row into a
 * ReportObject from its three columns in order. getReportObject and getNextReportGenClass both
 * read only the first row that select returns. Any SQLException reaches callers as an
 * NmsStorageException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.ReportObject;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads and writes the Collector's reports in the ReportObjects table (CLASSNAME, TIMEVAL,
 * PERIOD) through Collector.porelapi.
 */
public class RelationalReportObject
{
    public void addReportObject(ReportObject ro) throws NmsStorageException, UserTransactionException
    {
        // Time and period are boxed as Long, so setObject binds them as numbers rather than text.
        update("insert into ReportObjects values (?,?,?)", ro.getClassName(), new Long(ro.getTimeVal()), new Long(ro.getPeriod()));
    }

    public void deleteReportObject(String className) throws NmsStorageException, UserTransactionException
    {
        update("delete from ReportObjects where CLASSNAME = ?", className);
    }

    public void deleteAllReportObjects() throws NmsStorageException, UserTransactionException
    {
        update("delete from ReportObjects");
    }

    public void updateTimeVal(long timeVal, String className) throws NmsStorageException, UserTransactionException
    {
        // The argument order follows the statement: timeVal fills TIMEVAL's ?, className the WHERE
        // clause.
        update("update ReportObjects set TIMEVAL = ? where CLASSNAME = ?", new Long(timeVal), className);
    }

    /** The report of the class, or null. */
    public ReportObject getReportObject(String className) throws NmsStorageException, UserTransactionException
    {
        Vector rows = select("select CLASSNAME, TIMEVAL, PERIOD from ReportObjects where CLASSNAME = ?", className);
        // When several rows share the class name, only the first returned is used.
        return rows.isEmpty() ? null : (ReportObject) rows.elementAt(0);
    }

    /** The time (Long) and class of the report that runs first, or null when there is none. */
    public Vector getNextReportGenClass() throws NmsStorageException, UserTransactionException
    {
        // Ascending TIMEVAL puts the earliest report first; e.g. rows (A, 500) and (B, 200) give
        // the Vector [200L, "B"]. Rows with equal TIMEVAL come back in no order the query fixes.
        Vector rows = select("select CLASSNAME, TIMEVAL, PERIOD from ReportObjects order by TIMEVAL");
        if (rows.isEmpty())
        {
            return null;
        }
        ReportObject ro = (ReportObject) rows.elementAt(0);
        Vector v = new Vector();
        v.addElement(new Long(ro.getTimeVal()));
        v.addElement(ro.getClassName());
        return v;
    }

    private void update(String sql, Object... args) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = Collector.porelapi.getPreparedStatement(sql, false);
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                // setObject lets Long and String arguments keep their own SQL types; parameters
                // are 1-based.
                ps.setObject(i + 1, args[i]);
            }
            Collector.porelapi.executeUpdate(ps);
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            RelationalThresholdObject.closeResultSetAndStatement(null, ps);
        }
    }

    private Vector select(String sql, Object... args) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = Collector.porelapi.getPreparedStatement(sql, false);
        // rs stays null if executeQuery throws, so the finally step then gets a null result set
        // with the statement.
        ResultSet rs = null;
        Vector rows = new Vector();
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                ps.setObject(i + 1, args[i]);
            }
            rs = Collector.porelapi.executeQuery(ps);
            while (rs.next())
            {
                // Column positions 1 to 3 match the select lists' order CLASSNAME, TIMEVAL,
                // PERIOD, which every caller's query must keep.
                rows.addElement(new ReportObject(rs.getString(1), rs.getLong(2), rs.getLong(3)));
            }
            return rows;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        finally
        {
            // Runs on success and failure, after rows have been fully read into the Vector.
            RelationalThresholdObject.closeResultSetAndStatement(rs, ps);
        }
    }
}
