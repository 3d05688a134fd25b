/*
 * Reads and deletes an alert's rows in ANNOTATION, telling notes from history only by whether the
 * writer column is null. Every query names its columns through RelationalUtil.getAlias and matches
 * the alert with matchKey and bindKey, over the two parts that split takes from the key. Both read
 * and delete append the writer condition after that match. read turns each row into an
 * AlertAnnotation or an AlertHistory, and both take their entity and ownerName from the key rather
 * than from the row.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.alertdb.AlertHistory;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The notes and history of the alerts in the ANNOTATION table: a note has its writer (WHO), a
 * history row has none. An alert is named by its key, entity or entity TAB ownerName.
 */
public class RelationalAlertAnnotation
{
    private final RelationalAPI relapi;

    public RelationalAlertAnnotation(RelationalAPI relapi)
    {
        this.relapi = relapi;
    }

    /** The last note of the alert, or null. */
    public AlertAnnotation readAlertAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        Vector notes = readAnnotation(key);
        // Rows come ordered by modification time ascending, so the last element is the most recent
        // note.
        return notes.isEmpty() ? null : (AlertAnnotation) notes.lastElement();
    }

    /** The notes of the alert, oldest first. */
    public Vector readAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        return read(key, " is not null", false);
    }

    /** The history of the alert, oldest first. */
    public Vector readHistory(String key) throws NmsStorageException, UserTransactionException
    {
        return read(key, " is null", true);
    }

    public void deleteAlertAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        // The condition begins with "and" because delete appends it right after the key match. The
        // empty string that deleteAlertHistoryAndAnnotation passes removes both kinds of row.
        delete(key, " and " + RelationalUtil.getAlias("who") + " is not null");
    }

    public void deleteAlertHistory(String key) throws NmsStorageException, UserTransactionException
    {
        delete(key, " and " + RelationalUtil.getAlias("who") + " is null");
    }

    public void deleteAlertHistoryAndAnnotation(String key) throws NmsStorageException, UserTransactionException
    {
        delete(key, "");
    }

    private Vector read(String key, String who, boolean history) throws NmsStorageException, UserTransactionException
    {
        String[] parts = split(key);
        Vector rows = new Vector();
        try
        {
            // The who argument is spliced straight after the writer column, so " is not null"
            // selects notes and " is null" selects history. The key match comes before it, so its
            // placeholders are number 1 and, when the key has an owner, number 2.
            PreparedStatement ps = relapi.getPreparedStatement("select " + RelationalUtil.getAlias("who") + ", "
                + RelationalUtil.getAlias("modTime") + ", " + RelationalUtil.getAlias("notes") + " from ANNOTATION where "
                + matchKey(parts) + " and " + RelationalUtil.getAlias("who") + who + " order by " + RelationalUtil.getAlias("modTime"));
            try
            {
                bindKey(ps, parts);
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    // history is true only when readHistory calls, and its rows have a null
                    // writer, so the writer column is not copied into AlertHistory.
                    if (history)
                    {
                        AlertHistory row = new AlertHistory();
                        row.setEntity(parts[0]);
                        row.setOwnerName(parts[1]);
                        // Modification time is read as a long; it is the same column the query
                        // sorts by.
                        row.setModTime(rs.getLong(2));
                        row.setNotes(rs.getString(3));
                        rows.addElement(row);
                    }
                    else
                    {
                        AlertAnnotation row = new AlertAnnotation();
                        row.setEntity(parts[0]);
                        row.setOwnerName(parts[1]);
                        row.setWho(rs.getString(1));
                        row.setModTime(rs.getLong(2));
                        row.setNotes(rs.getString(3));
                        rows.addElement(row);
                    }
                }
                rs.close();
            }
            finally
            {
                // The statement is closed even when binding or reading throws, and the
                // SQLException then becomes an NmsStorageException that keeps it as the cause.
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
        return rows;
    }

    private void delete(String key, String who) throws NmsStorageException, UserTransactionException
    {
        String[] parts = split(key);
        try
        {
            PreparedStatement ps = relapi.getPreparedStatement("delete from ANNOTATION where " + matchKey(parts) + who);
            try
            {
                bindKey(ps, parts);
                // Unlike read, the delete runs through relapi.executeUpdate rather than on the
                // statement itself.
                relapi.executeUpdate(ps);
            }
            finally
            {
                ps.close();
            }
        }
        catch (SQLException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /** entity and ownerName (null when the key has none) */
    private static String[] split(String key)
    {
        int tab = key.indexOf('\t');
        // Splits at the first tab only. A key of e1, a tab and o1 gives e1 and o1; e1, a tab, o1,
        // a tab and x gives e1 and the rest with its tab; and e1 alone gives e1 and null.
        return tab < 0 ? new String[] {key, null} : new String[] {key.substring(0, tab), key.substring(tab + 1)};
    }

    private static String matchKey(String[] parts)
    {
        // With no owner the condition uses "is null" and holds one placeholder; with an owner it
        // holds two, so e1 with owner o1 matches entity e1 and ownerName o1.
        return RelationalUtil.getAlias("entity") + " = ? and " + RelationalUtil.getAlias("ownerName") + (parts[1] == null ? " is null" : " = ?");
    }

    private static void bindKey(PreparedStatement ps, String[] parts) throws SQLException
    {
        ps.setString(1, parts[0]);
        // Binds the second placeholder only when matchKey made one, so the two methods must agree
        // on the same null test.
        if (parts[1] != null)
        {
            ps.setString(2, parts[1]);
        }
    }
}
