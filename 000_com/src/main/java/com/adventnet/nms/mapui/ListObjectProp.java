/*
 * Shows a set of properties in a non-modal dialog holding a two-column table. The rows are sorted
 * by property name, each with the translated name and the raw value, and a Close button disposes
 * the dialog. An instance keeps the owner component so that showDetails can pass it to show as the
 * dialog's parent.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The managed object properties of a map symbol (the map's built-in MANAGED-OBJECT-FORM): a table of its properties. */
public class ListObjectProp
{
    private final java.awt.Component owner;

    public ListObjectProp(java.awt.Component owner)
    {
        this.owner = owner;
    }

    public void showDetails(Properties properties)
    {
        show(owner, NmsClientUtil.GetString("Managed Object Properties"), properties);
    }

    /** A dialog with the properties, sorted by name. */
    static void show(java.awt.Component owner, String title, Properties properties)
    {
        Vector rows = new Vector();
        // Copying the keys into a TreeSet sorts them by name, so rows come out in alphabetical
        // order.
        for(Object name : new TreeSet(properties.keySet()))
        {
            Vector row = new Vector();
            row.addElement(NmsClientUtil.GetString(name.toString()));
            row.addElement(properties.getProperty(name.toString()));
            rows.addElement(row);
        }
        Vector columns = new Vector();
        columns.addElement(NmsClientUtil.GetString("Property"));
        columns.addElement(NmsClientUtil.GetString("Value"));
        JTable table = new JTable(rows, columns);
        // Disabling the table makes it read-only: its cells can't be edited or selected.
        table.setEnabled(false);
        // The false argument makes the dialog non-modal, so show returns while the dialog stays
        // open.
        JDialog dialog = new JDialog(NmsClientUtil.getFrame(owner), title, false);
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        close.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(close);
        dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize(400, 400);
        NmsClientUtil.centerWindow(dialog);
        dialog.setVisible(true);
    }
}
