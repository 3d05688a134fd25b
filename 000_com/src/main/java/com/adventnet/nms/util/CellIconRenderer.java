/*
 * Lets the default renderer set the cell's text, colours and font first, then replaces the icon,
 * font and, for an unselected row, the text colour with those the CellData carries.
 */
package com.adventnet.nms.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a list cell's CellData, left aligned: its icon, then its text in its font and colour. */
public class CellIconRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        // The one renderer is reused for every cell, so a previous cell's icon would otherwise
        // stay on a value that is not CellData.
        setIcon(null);
        if(value instanceof CellData)
        {
            CellData data = (CellData)value;
            setIcon(data.image == null ? null : new ImageIcon(data.image));
            if(data.font != null)
            {
                setFont(data.font);
            }
            if(data.color != null && !selected)
            {
                setForeground(data.color);
            }
        }
        return this;
    }
}
