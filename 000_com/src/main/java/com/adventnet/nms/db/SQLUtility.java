package com.adventnet.nms.db;

import com.adventnet.nms.store.relational.RelationalUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The custom views' SQL on an FE connection, for one module's tables: queries whose values come
 * back as strings (a database NULL as "NULL"), updates, the aliases of property names, and the
 * module's key columns and default sort column.
 */
public class SQLUtility
{
    protected Connection conn;
    protected JdbcAPI jdbcAPI;
    protected final String module;
    protected final String orderByColumn;
    protected final Vector specialKeys = new Vector();

    public SQLUtility(Connection conn, String module, String orderByColumn, String[] specialKeys)
    {
        this.conn = conn;
        this.module = module;
        this.orderByColumn = orderByColumn;
        for (int i = 0; i < specialKeys.length; i++)
        {
            this.specialKeys.addElement(specialKeys[i]);
        }
    }

    public void setConnection(Connection conn)
    {
        this.conn = conn;
    }

    public void setJdbcAPI(JdbcAPI jdbcAPI)
    {
        this.jdbcAPI = jdbcAPI;
    }

    /** The columns each row of a view carries besides the view's own (its key). */
    public Vector getSpecialKeys()
    {
        return specialKeys;
    }

    /** The column a view of the latest rows is sorted by. */
    public String getOrderByColumn()
    {
        return orderByColumn;
    }

    public String getAlias(String name)
    {
        try
        {
            return jdbcAPI != null ? jdbcAPI.getAlias(name) : RelationalUtil.getAlias(name);
        }
        catch (java.rmi.RemoteException e)
        {
            return RelationalUtil.getAlias(name);
        }
    }

    public Vector getTablesBelongingToThisModule()
    {
        return RelationalUtil.getTablesBelongingToModule(module.toLowerCase());
    }

    /** Whether the property is a numeric column in one of the module's tables. */
    public boolean isNumericField(String property)
    {
        Vector tables = getTablesBelongingToThisModule();
        if (tables == null)
        {
            return false;
        }
        String column = getAlias(property);
        for (Enumeration e = tables.elements(); e.hasMoreElements();)
        {
            if (RelationalUtil.isNumericField((String) e.nextElement(), column))
            {
                return true;
            }
        }
        return false;
    }

    public int executeUpdate(String sql) throws SQLException
    {
        Statement stmt = conn.createStatement();
        try
        {
            return stmt.executeUpdate(sql);
        }
        finally
        {
            stmt.close();
        }
    }

    /**
     * With firstColumn and firstRow: the first value (empty when no row); firstColumn only: the
     * first column's values; firstRow only: the first row's values (empty when no row); else one
     * Vector of values a column, one for each column even when no row comes back.
     */
    public Vector executeQuery(String sql, boolean firstColumn, boolean firstRow) throws SQLException
    {
        Vector result = new Vector();
        Statement stmt = conn.createStatement();
        try
        {
            ResultSet rs = stmt.executeQuery(sql);
            int columns = firstColumn ? 1 : rs.getMetaData().getColumnCount();
            if (!firstColumn && !firstRow)
            {
                for (int i = 0; i < columns; i++)
                {
                    result.addElement(new Vector());
                }
            }
            while (rs.next())
            {
                for (int i = 0; i < columns; i++)
                {
                    String value = rs.getString(i + 1);
                    value = value == null ? "NULL" : value;
                    if (firstColumn || firstRow)
                    {
                        result.addElement(value);
                    }
                    else
                    {
                        ((Vector) result.elementAt(i)).addElement(value);
                    }
                }
                if (firstRow)
                {
                    break;
                }
            }
            rs.close();
        }
        finally
        {
            stmt.close();
        }
        return result;
    }
}
