/*
 * Keeps each object as one row of UserStorage holding its short class name, its key, its full
 * class name and the text of its Properties, and rebuilds objects from that text by reflection.
 * The three writes go through update and the two reads through select, and both bind their string
 * values in order to the statement's placeholders on a connection from NmsUtil.relapi. A read
 * narrows rows by class (and key) in SQL, filters them in Java with matches, and builds objects
 * only from the rows that pass.
 */
package com.adventnet.nms.store;

import com.adventnet.nms.util.NmsUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * UserStorageAPI over the UserStorage table of the program's database (NmsUtil.relapi): one row an
 * object, its class, key and properties.
 */
public class UserStorageAPIImpl implements UserStorageAPI
{
    public void addObject(Object obj, String key) throws NmsStorageException
    {
        // The values follow the column order of the insert: short name, key, full class name,
        // properties text.
        update("insert into UserStorage (CLASSNAME, OBJECTKEY, FULLCLASSNAME, PROPERTIES) values (?, ?, ?, ?)",
               shortName(obj), key, obj.getClass().getName(), propertiesOf(obj));
    }

    public void updateObject(Object obj, String key) throws NmsStorageException
    {
        // The values are bound in placeholder order: full class name, properties, short name, key.
        // The changed-row count is not read, so a class and key with no row leave the table as it
        // was and raise nothing.
        update("update UserStorage set FULLCLASSNAME = ?, PROPERTIES = ? where CLASSNAME = ? and OBJECTKEY = ?",
               obj.getClass().getName(), propertiesOf(obj), shortName(obj), key);
    }

    public void deleteObject(Object obj, String key) throws NmsStorageException
    {
        // Only the object's short class name and the key pick the row; its properties are not read
        // here.
        update("delete from UserStorage where CLASSNAME = ? and OBJECTKEY = ?", shortName(obj), key);
    }

    public Object getObject(String key, String className) throws NmsStorageException
    {
        // A null match lets every row through, so when several rows share the class and key, the
        // first one the database returns is the answer.
        Vector found = select("select FULLCLASSNAME, PROPERTIES from UserStorage where CLASSNAME = ? and OBJECTKEY = ?",
                              null, className, key);
        return found.isEmpty() ? null : found.elementAt(0);
    }

    public Vector getObjects(String className, Properties match) throws NmsStorageException
    {
        return select("select FULLCLASSNAME, PROPERTIES from UserStorage where CLASSNAME = ?", match, className);
    }

    private static String shortName(Object obj)
    {
        String name = obj.getClass().getName();
        // Keeps everything after the last dot, so a.b.Settings gives Settings and a nested
        // a.b.Outer$Inner gives Outer$Inner. With no dot, lastIndexOf gives -1, so the whole name
        // is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String propertiesOf(Object obj) throws NmsStorageException
    {
        try
        {
            // getMethod finds only a public getProperties with no parameters. A missing method, a
            // result that is not a Properties, and a null result all end in the catch below.
            Properties props = (Properties)obj.getClass().getMethod("getProperties").invoke(obj);
            StringWriter out = new StringWriter();
            props.store(out, null);
            return out.toString();
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot store " + obj.getClass().getName() + ": " + e);
        }
    }

    private static void update(String sql, String... values) throws NmsStorageException
    {
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                // JDBC placeholders count from 1, so values[0] binds the first question mark.
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
        catch (java.sql.SQLException e)
        {
            throw new NmsStorageException(e.getMessage());
        }
    }

    private static Vector select(String sql, Properties match, String... values) throws NmsStorageException
    {
        Vector found = new Vector();
        try (PreparedStatement ps = NmsUtil.relapi.getConnection().prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                ps.setString(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    Properties props = new Properties();
                    // Column 2 is PROPERTIES, the text that propertiesOf wrote with
                    // Properties.store.
                    props.load(new StringReader(rs.getString(2)));
                    // Filtering before instantiation means a row that fails the match never needs
                    // its class to load.
                    if (matches(props, match))
                    {
                        // Column 1 is the full class name, and the class needs a no-argument
                        // constructor that newInstance can call. Any failure here or in
                        // setProperties aborts the whole read, and the objects already built are
                        // dropped.
                        Object obj = Class.forName(rs.getString(1)).getDeclaredConstructor().newInstance();
                        obj.getClass().getMethod("setProperties", Properties.class).invoke(obj, props);
                        found.addElement(obj);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new NmsStorageException(e.getMessage());
        }
        return found;
    }

    private static boolean matches(Properties props, Properties match)
    {
        if (match == null)
        {
            return true;
        }
        for (Enumeration e = match.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            // A property the row lacks reads as null, so equals fails. For example, a match of
            // state=on accepts a row holding state=on and port=514 but rejects one holding only
            // port=514. An empty match accepts every row.
            if (!match.getProperty(key).equals(props.getProperty(key)))
            {
                return false;
            }
        }
        return true;
    }
}
