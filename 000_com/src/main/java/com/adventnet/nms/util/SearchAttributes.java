package com.adventnet.nms.util;

/** A field of a Search dialog: the column's label, the property it searches and its type (10 text, 20 date). */
public class SearchAttributes
{
    public String columnName = null;

    public String key = null;

    public int type = 10;
}
