package com.adventnet.nms.util;

import java.awt.Component;

/**
 * What a ListView tells the panel it lists for: selections, clicks, the columns resized and the
 * sorts asked for.
 */
public interface ListViewHandler
{
    public void handleRowSelection(int rowId);

    public void handleRowDeselection(int rowId);

    public void handleMultipleSelection(boolean[] selectionStatus);

    public void handleDoubleClick(int rowId);

    public void handleRightClick(int rowId, Component component, int x, int y);

    /**
     * sortInfo: "1" (server) or "0" (client), the column, "1" for ascending, and for the server
     * the column's field; null asks whether the handler sorts by itself.
     */
    public boolean handleSorting(String[] sortInfo);

    /**
     * columnDetails [names, fields, widths]; null asks the handler's column details, which it
     * returns.
     */
    public Object[] handleColumnResizing(Object[] columnDetails);
}
