package com.adventnet.nms.db.util;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.hbn.HibernateUtil;

import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;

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

    private ConnectionFetcher fetcher = null;

    /** Where the connections come from, once the server has set it (NmsMainFE). */
    public void setConnectionFetcher(ConnectionFetcher fetcher)
    {
        this.fetcher = fetcher;
    }

    private final Vector modules = new Vector();

    /** A module (AlertDB, MapDB …) whose FE session runs its queries on getConnection(module). */
    public void registerForConnection(String module)
    {
        if (!modules.contains(module))
        {
            modules.addElement(module);
        }
    }

    /** The connection of the program's database, or null before it is open. */
    public Connection getConnection(String module)
    {
        if (fetcher != null)
        {
            return fetcher.getConnection();
        }
        return NmsUtil.relapi == null ? null : NmsUtil.relapi.getConnection();
    }

    public Vector getTableList()
    {
        return HibernateUtil.getTableList();
    }

    /**
     * The condition that picks the rows of a mapped class out of the table it shares with its
     * parent ("SYMBOLCLASS = 'MapLink'"), or null when its mapping has no discriminator.
     */
    public String getDiscriminatorForClass(String className)
    {
        PersistentClass mapping = HibernateUtil.getConfiguration().getClassMapping(className);
        if (mapping == null || mapping.getDiscriminator() == null)
        {
            return null;
        }
        Column column = (Column) mapping.getDiscriminator().getColumnIterator().next();
        return column.getName() + " = '" + mapping.getDiscriminatorValue() + "'";
    }

    /** Closes the connection in use if it no longer answers (after the BE came back). */
    public void refreshConnection()
    {
        refreshConnection(getConnection(null), null);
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
