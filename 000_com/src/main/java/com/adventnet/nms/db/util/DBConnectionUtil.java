package com.adventnet.nms.db.util;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The connection each module's queries run on, and the tables of the database's mapping.
 */
public class DBConnectionUtil
{
    private static DBConnectionUtil instance = null;

    public static synchronized DBConnectionUtil getInstance()
    {
        if (instance == null)
        {
            instance = new DBConnectionUtil();
        }
        return instance;
    }

    /** The connection of the program's database, or null before it is open. */
    public Connection getConnection(String module)
    {
        return NmsUtil.relapi == null ? null : NmsUtil.relapi.getConnection();
    }

    public Vector getTableList()
    {
        return HibernateUtil.getTableList();
    }

    /** Closes a connection that a query failed on and that no longer answers. */
    public void refreshConnection(Connection conn, SQLException cause)
    {
        try
        {
            if (conn != null && !conn.isValid(2))
            {
                conn.close();
            }
        }
        catch (SQLException e)
        {
        }
    }
}
