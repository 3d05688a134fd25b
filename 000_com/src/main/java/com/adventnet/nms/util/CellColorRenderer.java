package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints the cells of a list in the colour of their row (rowColors, by the rows' order before
 * the list's sort; permutation maps a shown row to it).
 */
public class CellColorRenderer extends DefaultTableCellRenderer
{
    private Vector rowColors;

    private int[] permutation;

    public CellColorRenderer(Vector rowColors, int[] permutation, int alignment)
    {
        setValues(rowColors, permutation);
        setHorizontalAlignment(alignment);
    }

    public void setValues(Vector rowColors, int[] permutation)
    {
        this.rowColors = rowColors;
        this.permutation = permutation;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        int modelRow = permutation != null && row < permutation.length ? permutation[row] : row;
        Object color = rowColors != null && modelRow < rowColors.size() ? rowColors.elementAt(modelRow) : null;
        if(!selected)
        {
            setBackground(color instanceof Color ? (Color)color : table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }
}
