package com.adventnet.nms.fe.common;

import java.io.Serializable;

/**
 * A column of a custom view: the property it shows, its heading and its width. toString gives
 * the "heading=property=width;" form that the panel tree's TABLE-COLUMNS attribute holds.
 */
public class TableColumn implements Serializable
{
    private final String columnName;
    private final String displayName;
    private final int width;

    public TableColumn(String columnName)
    {
        this(columnName, columnName, 75);
    }

    public TableColumn(String columnName, String displayName, int width)
    {
        this.columnName = columnName;
        this.displayName = displayName;
        this.width = width;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public int getWidth()
    {
        return width;
    }

    public String toString()
    {
        return displayName + "=" + columnName + "=" + width + ";";
    }
}
