package com.adventnet.nms.store;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Helpers of the database-backed stores: statement execution and the tab escape of stored keys
 * and values (a stored value holds no tab; the stores write "\t" as the two characters \t).
 */
public class DBUtil
{
    /** The quote of the column names the stores create their tables with: none, as CreateSchema writes them. */
    public static String quot = "";

    public static void executeTheStatement(PreparedStatement stmt) throws SQLException
    {
        stmt.executeUpdate();
    }

    public static String removetab(String value)
    {
        return value == null ? null : value.replace("\\", "\\\\").replace("\t", "\\t");
    }

    public static String puttab(String value)
    {
        if (value == null || value.indexOf('\\') < 0)
        {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length())
            {
                char next = value.charAt(++i);
                out.append(next == 't' ? '\t' : next);
            }
            else
            {
                out.append(c);
            }
        }
        return out.toString();
    }

}
