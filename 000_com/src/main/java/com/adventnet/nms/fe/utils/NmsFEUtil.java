package com.adventnet.nms.fe.utils;

import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * What the FE server's modules share: the FE's host and web server port (sent to the BE when the
 * FE gets ready), settings such as the query optimizer, and the kind of database the FE uses.
 */
public class NmsFEUtil
{
    public static String FEHost = null;
    public static String WEBSERVER_PORT = null;

    public static boolean MYSQL = false;
    public static boolean POSTGRESQL = false;
    public static boolean ORACLE = false;
    public static boolean MSSQL = false;
    public static boolean SYBASE = false;
    public static boolean INFORMIX = false;
    public static boolean SOLID = false;
    public static boolean TIMESTEN = false;
    public static boolean FIREBIRD = false;
    public static boolean HSQL = false;

    /** The custom views kept in this FE's memory only (tab views). */
    public static com.adventnet.nms.fe.common.NmsTempCvPile nmsTempCvPile = new com.adventnet.nms.fe.common.NmsTempCvPile();

    private static final Properties userProps = new Properties();

    public static void setUserProps(String key, String value)
    {
        if(key != null && value != null)
        {
            userProps.setProperty(key, value);
        }
    }

    public static String getUserProps(String key)
    {
        return userProps.getProperty(key);
    }

    /** The kind of database, as PureServerUtils.getDatabaseName gives it (MYSQL, ORACLE ...). */
    public static void setDatabaseName(String name)
    {
        String db = name == null ? "" : name.toUpperCase();
        MYSQL = db.equals("MYSQL");
        POSTGRESQL = db.equals("POSTGRESQL");
        ORACLE = db.equals("ORACLE");
        MSSQL = db.equals("MSSQL");
        SYBASE = db.equals("SYBASE");
        INFORMIX = db.equals("INFORMIX");
        SOLID = db.equals("SOLID");
        TIMESTEN = db.equals("TIMESTEN");
        FIREBIRD = db.equals("FIREBIRD");
        HSQL = db.equals("HSQL");
    }

    public static String GetString(String key)
    {
        return NmsUtil.GetString(key);
    }
}
