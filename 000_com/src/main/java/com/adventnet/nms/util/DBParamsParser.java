package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The database parameters of conf/database_params.conf: lines of a key and its value, such as
 * "url jdbc:mysql://localhost:3306/webnmsdb AppModules All"; "#" starts a comment. The host, port
 * and database come from the URL.
 */
public class DBParamsParser
{
    private static final Hashtable<String, DBParamsParser> parsers = new Hashtable<String, DBParamsParser>();

    private final Properties params = new Properties();
    private String url;

    protected DBParamsParser(File file) throws IOException
    {
        try (BufferedReader in = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                StringTokenizer tok = new StringTokenizer(line);
                if (line.trim().startsWith("#") || tok.countTokens() < 2)
                {
                    continue;
                }
                params.setProperty(tok.nextToken().toLowerCase(), tok.nextToken());
            }
        }
        url = params.getProperty("url");
    }

    /** The parser of the home's conf/database_params.conf. */
    public static DBParamsParser getInstance() throws IOException
    {
        return getInstance(new File(PureUtils.rootDir + "conf" + File.separator + "database_params.conf"));
    }

    /** The parser of the given file, read once. */
    public static DBParamsParser getInstance(File file) throws IOException
    {
        String key = file.getCanonicalPath();
        DBParamsParser parser = parsers.get(key);
        if (parser == null)
        {
            parser = new DBParamsParser(file);
            parsers.put(key, parser);
        }
        return parser;
    }

    public String getURL()
    {
        return url;
    }

    public String getUserName()
    {
        return params.getProperty("username");
    }

    public String getPassword()
    {
        return params.getProperty("password");
    }

    public String getDriverName()
    {
        return params.getProperty("drivername");
    }

    /** The kind of database: MYSQL, POSTGRESQL, MSSQL, ORACLE, ... */
    public String getDatabaseName()
    {
        return getDatabaseName(url);
    }

    /** The kind of database a JDBC URL names, in capitals; MariaDB counts as MYSQL. */
    public static String getDatabaseName(String url)
    {
        if (url == null)
        {
            return null;
        }
        String kind = url.substring(url.indexOf(':') + 1);
        kind = kind.substring(0, kind.indexOf(':')).toUpperCase();
        if (kind.equals("MARIADB"))
        {
            return "MYSQL";
        }
        if (kind.equals("SQLSERVER") || kind.equals("JTDS"))
        {
            return "MSSQL";
        }
        return kind;
    }

    /** The host of the URL, as in jdbc:kind://host:port/db. */
    public String getDbHost()
    {
        String rest = url.substring(url.indexOf("//") + 2);
        int end = rest.length();
        for (char c : new char[] {':', '/', ';', '?'})
        {
            if (rest.indexOf(c) >= 0)
            {
                end = Math.min(end, rest.indexOf(c));
            }
        }
        return rest.substring(0, end);
    }

    /** The port of the URL, or the usual port of the kind of database when it names none. */
    public int getPort()
    {
        String rest = url.substring(url.indexOf("//") + 2 + getDbHost().length());
        if (rest.startsWith(":"))
        {
            int end = 1;
            while (end < rest.length() && Character.isDigit(rest.charAt(end)))
            {
                end++;
            }
            return Integer.parseInt(rest.substring(1, end));
        }
        String kind = getDatabaseName();
        if (kind.equals("POSTGRESQL"))
        {
            return 5432;
        }
        if (kind.equals("MSSQL"))
        {
            return 1433;
        }
        if (kind.equals("ORACLE"))
        {
            return 1521;
        }
        return 3306;
    }

    /** The database of the URL: its path, or its databaseName property. */
    public String getDBName()
    {
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        if (slash >= 0)
        {
            String db = rest.substring(slash + 1);
            int end = db.indexOf('?');
            return end >= 0 ? db.substring(0, end) : db;
        }
        int prop = url.toLowerCase().indexOf("databasename=");
        if (prop >= 0)
        {
            String db = url.substring(prop + "databasename=".length());
            return db.indexOf(';') >= 0 ? db.substring(0, db.indexOf(';')) : db;
        }
        return null;
    }

    public String getDomainName()
    {
        return params.getProperty("domainname");
    }

    public boolean isDbReconnectionEnabled()
    {
        return "true".equalsIgnoreCase(params.getProperty("dbreconnection"));
    }

    /** Points the URL at the given host, as a front end does for the database of its back end. */
    public void setHostName(String host)
    {
        if (host != null)
        {
            int start = url.indexOf("//") + 2;
            url = url.substring(0, start) + host + url.substring(start + getDbHost().length());
        }
    }
}
