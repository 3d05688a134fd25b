/*
 * Stores policies in a PolicyObjects table keyed by NAME, with the group name, the class name and
 * the serialized object in each row. The public methods pass SQL text to update or query. Those
 * take a prepared statement from NmsUtil.relapi, bind the values, run it and close the statement
 * in a finally block. SQLExceptions and serialization errors become NmsStorageException, and
 * stored bytes are deserialized back into PolicyObject.
 */
package com.adventnet.management.policydb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/** The policies kept in the database: a PolicyObjects row per policy, the object serialized. */
public class CommonPolicyAPI
{
    public Vector getPolicyNames() throws NmsStorageException, UserTransactionException
    {
        Vector names = new Vector();
        // A null value means no parameter is bound, and bytes false reads NAME as a string.
        for (Object[] row : query("select NAME from PolicyObjects order by NAME", null, false))
        {
            names.addElement(row[0]);
        }
        return names;
    }

    public void addObject(PolicyObject po) throws NmsStorageException, UserTransactionException
    {
        // No column list is given, so the four values must follow the table's own column order:
        // name, group, class name, serialized bytes.
        update("insert into PolicyObjects values(?,?,?,?)", new Object[]{po.getName(), po.getGroupName(), po.getClass().getName(), serialize(po)});
    }

    public void updateObject(PolicyObject po) throws NmsStorageException, UserTransactionException
    {
        // The name is bound last because it fills the fourth placeholder, the one in the WHERE
        // clause.
        update("update PolicyObjects set GROUPNAME=?, CLASSNAME=?, POLICYOBJECT=? where NAME=?", new Object[]{po.getGroupName(), po.getClass().getName(), serialize(po), po.getName()});
    }

    public void deleteObject(String name) throws NmsStorageException, UserTransactionException
    {
        update("delete from PolicyObjects where NAME=?", new Object[]{name});
    }

    /** The policy of that name; null when there is none. */
    public Object getObject(String name) throws NmsStorageException, UserTransactionException
    {
        Vector<Object[]> rows = query("select POLICYOBJECT from PolicyObjects where NAME=?", name, true);
        // Only the first row is used, so if several rows share a name the rest are ignored.
        return rows.isEmpty() ? null : deserialize((byte[]) rows.elementAt(0)[0]);
    }

    /** The policies of a group. */
    public Vector getPolicies(String groupName) throws NmsStorageException, UserTransactionException
    {
        Vector policies = new Vector();
        // A group with no rows yields an empty vector rather than null.
        for (Object[] row : query("select POLICYOBJECT from PolicyObjects where GROUPNAME=?", groupName, true))
        {
            policies.addElement(deserialize((byte[]) row[0]));
        }
        return policies;
    }

    private static byte[] serialize(PolicyObject po) throws NmsStorageException
    {
        try
        {
            return NmsUtil.serializeObject(po);
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot store the policy " + po.getName() + ": " + e, e);
        }
    }

    private static PolicyObject deserialize(byte[] data) throws NmsStorageException
    {
        try
        {
            return (PolicyObject) NmsUtil.deSerializeObject(data);
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot read a stored policy: " + e, e);
        }
    }

    private static void update(String sql, Object[] values) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(sql);
        try
        {
            // Values are bound by position, at i + 1 because JDBC parameters count from 1, so the
            // array must match the placeholders one for one.
            for (int i = 0; i < values.length; i++)
            {
                ps.setObject(i + 1, values[i]);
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

    private static Vector<Object[]> query(String sql, String value, boolean bytes) throws NmsStorageException, UserTransactionException
    {
        PreparedStatement ps = NmsUtil.relapi.getPreparedStatement(sql);
        try
        {
            if (value != null)
            {
                ps.setString(1, value);
            }
            // The rows are copied into the vector before the result set is closed, so callers
            // never touch the live result set.
            ResultSet rs = NmsUtil.relapi.executeQuery(ps);
            Vector<Object[]> rows = new Vector<Object[]>();
            while (rs.next())
            {
                // Each row becomes a one-element array; the cast gives both branches of the
                // conditional the type Object, so a byte[] or a String can be stored.
                rows.addElement(new Object[]{bytes ? (Object) rs.getBytes(1) : rs.getString(1)});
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

    private static void close(PreparedStatement ps)
    {
        try
        {
            // A failure to close is ignored so that it neither replaces the result nor hides an
            // exception already thrown.
            ps.close();
        }
        catch (SQLException e)
        {
            // closed
        }
    }
}
