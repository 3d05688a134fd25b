package com.adventnet.wifi.scheduler.persistence;

import java.util.Iterator;
import java.util.Map;

/**
 * Builds the SQL that stores a Row.
 */
public class PersistenceUtil
{
    /**
     * "insert into T ( C1, C2 ) values ( v1, 'v2' )": strings quoted with their quotes doubled,
     * other values as they print. Null for a row with no values.
     */
    public static String insertRow(Row row)
    {
        if (row.getValues().isEmpty())
        {
            return null;
        }
        StringBuffer columns = new StringBuffer();
        StringBuffer values = new StringBuffer();
        for (Iterator it = row.getValues().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            Object value = e.getValue();
            columns.append(columns.length() > 0 ? ", " : "").append(e.getKey());
            values.append(values.length() > 0 ? ", " : "");
            if (value == null)
            {
                values.append("NULL");
            }
            else if (value instanceof String)
            {
                values.append("'").append(((String) value).replace("'", "''")).append("'");
            }
            else
            {
                values.append(value);
            }
        }
        return "insert into " + row.getTableName() + " ( " + columns + " ) values ( " + values + " )";
    }
}
