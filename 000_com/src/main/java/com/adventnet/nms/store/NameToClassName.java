/*
 * Caches one column of a table by key, filling the cache on a miss (get), in bulk
 * (fillObjectTypesFromDatabase) or by hand through put. Without criteria, every key column is
 * matched by equality, and a key is the column values joined by the separator. With criteria, only
 * the first column comes from the key, and each later column i is matched with LIKE against
 * criteria[i]. The method where builds the clause that both readers use, and their binding loops
 * must follow its column order. Lookups that find no row are not cached.
 */
package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * A cache of one column of a table by key: the key columns' values joined by the separator map
 * to the value column. Criteria, when given, are fixed values (a LIKE pattern each) of the key
 * columns that the key does not hold: the key then holds the leading columns.
 */
public class NameToClassName
{
    private final String table;
    private final String[] keyColumns;
    private final String[] criteria;
    private final String valueColumn;
    private final String separator;
    private final Hashtable cache = new Hashtable();

    public NameToClassName(String table, String[] keyColumns, String valueColumn, String separator)
    {
        this(table, keyColumns, null, valueColumn, separator);
    }

    public NameToClassName(String table, String[] keyColumns, String[] criteria, String valueColumn, String separator)
    {
        this.table = table;
        this.keyColumns = keyColumns;
        this.criteria = criteria;
        this.valueColumn = valueColumn;
        this.separator = separator;
    }

    /**
     * Builds the clause in keyColumns order; withKey false keeps only the LIKE columns. For {NAME,
     * TYPE} without criteria this gives " where NAME = ? and TYPE = ?", or "" for a full load;
     * with criteria it gives " where NAME = ? and TYPE like ?", or " where TYPE like ?".
     */
    private String where(boolean withKey)
    {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keyColumns.length; i++)
        {
            // Column 0 is never fixed, so criteria[0] is never read.
            boolean fixed = criteria != null && i > 0;
            if (!withKey && !fixed)
            {
                continue;
            }
            where.append(where.length() == 0 ? " where " : " and ").append(keyColumns[i]).append(fixed ? " like ?" : " = ?");
        }
        return where.toString();
    }

    /** The value of the key: from the cache, else from the table (then cached), else null. */
    public String get(String key) throws NmsStorageException, UserTransactionException
    {
        if (key == null)
        {
            return null;
        }
        String value = (String) cache.get(key);
        // A cached value returns at once; with no database connection a miss gives null without a
        // query.
        if (value != null || NmsUtil.relapi == null)
        {
            return value;
        }
        // The separator is matched literally, and limit -1 keeps trailing empty parts, so "a:"
        // with ":" gives {"a", ""}; with criteria the whole key binds to the first column.
        String[] parts = criteria == null ? key.split(java.util.regex.Pattern.quote(separator), -1) : new String[] { key };
        // A key with the wrong number of parts can match no row, so it returns null without
        // querying.
        if (criteria == null && parts.length != keyColumns.length)
        {
            return null;
        }
        String sql = "select " + valueColumn + " from " + table + where(true);
        try
        {
            PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(sql);
            try
            {
                int index = 1;
                for (int i = 0; i < keyColumns.length; i++)
                {
                    // Binds in the same order that where(true) emitted its placeholders.
                    ps.setString(index++, criteria != null && i > 0 ? criteria[i] : parts[i]);
                }
                ResultSet rs = ps.executeQuery();
                // Only the first matching row is read.
                if (rs.next())
                {
                    value = rs.getString(1);
                }
                rs.close();
            }
            finally
            {
                ps.close();
            }
        }
        catch (java.sql.SQLException e)
        {
            // SQL failures surface as NmsStorageException with the cause kept.
            throw new NmsStorageException("Cannot read " + table + ": " + e.getMessage(), e);
        }
        // A null result is not cached, so a repeated miss queries again.
        if (value != null)
        {
            cache.put(key, value);
        }
        return value;
    }

    public void put(String key, String value)
    {
        // Null keys or values are dropped because a Hashtable cannot hold them.
        if (key != null && value != null)
        {
            cache.put(key, value);
        }
    }

    public Object remove(String key)
    {
        return key == null ? null : cache.remove(key);
    }

    /** Loads the rows of the table, those of the given class among them. */
    public void fillObjectTypesFromDatabase(String className, RelationalAPI relapi) throws NmsStorageException, UserTransactionException
    {
        fillObjectTypesFromDatabase(relapi);
    }

    /** Loads every row of the table (that meets the criteria) into the cache. */
    public void fillObjectTypesFromDatabase(RelationalAPI relapi) throws NmsStorageException, UserTransactionException
    {
        StringBuilder columns = new StringBuilder(valueColumn);
        // With criteria only the first key column forms the key, matching the single-part key that
        // get binds.
        int keyCount = criteria == null ? keyColumns.length : 1;
        for (int i = 0; i < keyCount; i++)
        {
            columns.append(", ").append(keyColumns[i]);
        }
        String sql = "select " + columns + " from " + table + where(false);
        try
        {
            PreparedStatement ps = relapi.getPreparedStatement(sql);
            try
            {
                int index = 1;
                // Binds criteria from index 1, in the order where(false) listed the LIKE columns.
                for (int i = 1; criteria != null && i < keyColumns.length; i++)
                {
                    ps.setString(index++, criteria[i]);
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    StringBuilder key = new StringBuilder();
                    for (int i = 0; i < keyCount; i++)
                    {
                        // The value is result column 1 and key column i sits at i + 2; joining
                        // with the separator gives the form get splits, e.g. NAME a, TYPE b and
                        // ":" give "a:b".
                        key.append(i == 0 ? "" : separator).append(rs.getString(i + 2));
                    }
                    put(key.toString(), rs.getString(1));
                }
                rs.close();
            }
            finally
            {
                ps.close();
            }
        }
        catch (java.sql.SQLException e)
        {
            throw new NmsStorageException("Cannot read " + table + ": " + e.getMessage(), e);
        }
    }
}
