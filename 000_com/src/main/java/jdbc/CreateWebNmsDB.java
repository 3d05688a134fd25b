package jdbc;

import com.adventnet.nms.util.DBParamsParser;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes sure the MySQL/MariaDB server of a URL answers and holds the URL's database:
 * main NMS_HOME dir URL url [CREATE_DB true|false] [EXIT true|false]. The server is the one running
 * on the machine; nothing bundled is started or stopped here. The user and password are those of
 * the home's conf/database_params.conf.
 */
public class CreateWebNmsDB
{
    /** set by main: the server answered and holds the database */
    public static boolean isDemonstarted = false;

    public static void main(String[] args)
    {
        String home = ".";
        String url = null;
        boolean createDB = false;
        boolean exit = false;
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            if (args[i].equals("NMS_HOME"))
            {
                home = args[i + 1];
            }
            else if (args[i].equals("URL"))
            {
                url = args[i + 1];
            }
            else if (args[i].equals("CREATE_DB"))
            {
                createDB = args[i + 1].equalsIgnoreCase("true");
            }
            else if (args[i].equals("EXIT"))
            {
                exit = args[i + 1].equalsIgnoreCase("true");
            }
        }
        isDemonstarted = false;
        try
        {
            DBParamsParser params = DBParamsParser.getInstance(new File(home, "conf" + File.separator + "database_params.conf"));
            if (url == null)
            {
                url = params.getURL();
            }
            Class.forName(params.getDriverName());
            // The server's URL is the URL without its database.
            int slash = url.indexOf('/', url.indexOf("//") + 2);
            int query = url.indexOf('?', slash);
            String database = url.substring(slash + 1, query < 0 ? url.length() : query);
            String serverURL = url.substring(0, slash + 1) + (query < 0 ? "" : url.substring(query));
            try (Connection con = DriverManager.getConnection(serverURL, params.getUserName(), params.getPassword()))
            {
                if (!hasDatabase(con, database) && createDB)
                {
                    try (Statement st = con.createStatement())
                    {
                        st.execute("create database `" + database.replace("`", "``") + "`");
                    }
                    System.out.println("Created database " + database);
                }
                isDemonstarted = hasDatabase(con, database);
            }
        }
        catch (Exception e)
        {
            System.err.println("The database server of " + url + " is not reachable: " + e.getMessage());
        }
        if (!isDemonstarted && exit)
        {
            System.exit(1);
        }
    }

    private static boolean hasDatabase(Connection con, String database) throws SQLException
    {
        try (ResultSet rs = con.getMetaData().getCatalogs())
        {
            while (rs.next())
            {
                if (rs.getString(1).equalsIgnoreCase(database))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** The database server is the machine's own and is left running. */
    public static void stopMysqld()
    {
    }

    /** The database server is the machine's own and is left running. */
    public static void stopPgsqld()
    {
    }
}
