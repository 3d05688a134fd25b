package com.adventnet.nms.util;

/**
 * Gives a ListView the values of its rows' objects: a property of an object, and the type a
 * column sorts as (the ColumnSorter types; null sorts as text).
 */
public interface ListViewModel
{
    public String getProperty(Object cell, String propertyName);

    public Integer getColumnType(Object cell, String propertyName);
}
