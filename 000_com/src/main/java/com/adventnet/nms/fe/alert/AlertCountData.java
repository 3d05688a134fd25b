package com.adventnet.nms.fe.alert;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The number of alerts by category and severity: data maps each category to a table of severity
 * (Integer) to count (Integer). With a category list, the categories of the list are the ones
 * counted, in its order.
 */
public class AlertCountData implements Serializable
{
    private final Hashtable data;
    private final String[] categoryList;

    public AlertCountData(Hashtable data)
    {
        this(data, null);
    }

    public AlertCountData(Hashtable data, String[] categoryList)
    {
        this.data = data;
        this.categoryList = categoryList;
    }

    /** The categories counted: those of the list, else those that have alerts. */
    public Vector getCategories()
    {
        Vector categories = new Vector();
        if (categoryList != null)
        {
            for (int i = 0; i < categoryList.length; i++)
            {
                categories.addElement(categoryList[i]);
            }
            return categories;
        }
        for (Enumeration e = data.keys(); e.hasMoreElements();)
        {
            categories.addElement(e.nextElement());
        }
        return categories;
    }

    /** The alerts of the category at the severity. */
    public int getCount(String category, int severity)
    {
        Hashtable bySeverity = (Hashtable) data.get(category);
        Integer count = bySeverity == null ? null : (Integer) bySeverity.get(Integer.valueOf(severity));
        return count == null ? 0 : count.intValue();
    }

    /** The alerts at the severity in all the categories counted. */
    public int getCount(int severity)
    {
        int total = 0;
        for (Enumeration e = getCategories().elements(); e.hasMoreElements();)
        {
            total += getCount((String) e.nextElement(), severity);
        }
        return total;
    }
}
