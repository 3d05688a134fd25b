package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A filter of the inventory list on the client: while the list is filtering, it shows the
 * objects of the page that meet the criteria (the custom views' criteria per property), and
 * maps a row shown back to the object.
 */
public class ListFilter
{
    private final NmsListView list;

    private Properties criteria = new Properties();

    private final Vector rowIds = new Vector();

    public ListFilter(NmsListView list)
    {
        this.list = list;
    }

    /** Filters the list by these criteria from now. */
    public void setCriteria(Properties criteria)
    {
        this.criteria = criteria;
        list.filtering = true;
        displayResult();
    }

    /** Shows the objects of the page that meet the criteria. */
    public void displayResult()
    {
        Vector shown = new Vector();
        rowIds.removeAllElements();
        Vector objects = list.allPropertyVector;
        for(int i = 0; objects != null && i < objects.size(); i++)
        {
            Properties object = (Properties)objects.elementAt(i);
            boolean meets = true;
            for(Enumeration e = criteria.propertyNames(); meets && e.hasMoreElements();)
            {
                String name = (String)e.nextElement();
                meets = NmsUtil.checkString(object.getProperty(name), criteria.getProperty(name));
            }
            if(meets)
            {
                shown.addElement(object);
                rowIds.addElement(Integer.valueOf(i));
            }
        }
        list.listPanel.updateTable(shown);
    }

    /** The index, among the page's objects, of this row shown. */
    public int returnRowId(int row)
    {
        return row >= 0 && row < rowIds.size() ? ((Integer)rowIds.elementAt(row)).intValue() : row;
    }

    /** Shows all the objects again. */
    public void showAll()
    {
        list.filtering = false;
        criteria = new Properties();
        list.listPanel.updateTable(list.allPropertyVector);
    }
}
