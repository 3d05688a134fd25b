package com.adventnet.wifi.scheduler.persistence;

import java.util.LinkedHashMap;

/**
 * One row of a table: the table's name and its column values in the order they are set.
 */
public class Row
{
    private String tableName;
    private LinkedHashMap values = new LinkedHashMap();

    public Row(String tableName)
    {
        this.tableName = tableName;
    }

    public void set(String column, Object value)
    {
        values.put(column, value);
    }

    public String getTableName()
    {
        return tableName;
    }

    /** Column name to value, in the order set. */
    public LinkedHashMap getValues()
    {
        return values;
    }
}
