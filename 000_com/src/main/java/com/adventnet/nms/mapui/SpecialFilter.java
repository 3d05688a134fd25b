package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.CustomViewFilterDialog;
import com.adventnet.nms.util.NmsClientUtil;

import java.util.Vector;

/**
 * The inventory list's custom view dialog: "Add" makes a new view of the objects whose columns
 * meet the values entered (the custom views' criteria), "Modify" changes the criteria of the
 * view shown; the server keeps the view.
 */
public class SpecialFilter extends CustomViewFilterDialog
{
    private final NmsListView list;

    public SpecialFilter(NmsListView list)
    {
        super(list);
        this.list = list;
    }

    protected Vector columnFields()
    {
        return list.columnFieldsVector;
    }

    /** The column's name as the list shows it. */
    protected String label(int i, String field)
    {
        return i < list.inColumnNames.length ? NmsClientUtil.GetString(list.inColumnNames[i]) : field;
    }
}
