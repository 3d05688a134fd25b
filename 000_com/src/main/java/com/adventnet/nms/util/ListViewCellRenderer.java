package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** The cells of a list's plain columns: a selected row in the panel's selection colour ("r-g-b" or a name). */
public class ListViewCellRenderer extends DefaultTableCellRenderer
{
    private final Color selectionColor;

    public ListViewCellRenderer(String selectionBGColor)
    {
        selectionColor = selectionBGColor == null ? null : NmsClientUtil.getColorFromRGBValue(selectionBGColor);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        // setBackground also keeps the colour for the unselected rows: they take the table's again
        setBackground(null);
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        if(selected && selectionColor != null)
        {
            setBackground(selectionColor);
        }
        return this;
    }
}
