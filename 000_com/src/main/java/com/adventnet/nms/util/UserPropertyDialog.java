/*
 * The constructor fills a table model from the hashtable handed in and shows the dialog. When the
 * dialog is modal, setVisible blocks until it is disposed, so a caller can read getProperties
 * right after construction. Each button's action reaches actionPerformed, which adds or removes
 * rows. On OK in an editable dialog it replaces properties with a new Properties object built from
 * the rows; every other close keeps the hashtable handed in.
 */
package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table of user properties (name and value columns) to see or edit: rows are added and
 * removed while editable; OK gives the rows with a name as the properties, Cancel the ones
 * handed in. A modal dialog returns from its constructor once closed.
 */
public class UserPropertyDialog extends JDialog implements ActionListener
{
    private final DefaultTableModel model;
    private final JTable table;
    private final boolean editable;
    /**
     * Starts as the hashtable handed in, which may be null, and is replaced only on OK in an
     * editable dialog.
     */
    private Hashtable properties;

    public UserPropertyDialog(Frame owner, int columns, String[] columnNames, String title, String label, Hashtable props,
        boolean editable, int rows, boolean modal)
    {
        this(owner, null, columns, columnNames, title, label, props, editable, rows, modal);
    }

    /** Opened from a dialog (parent, when not null), it stays above that dialog. */
    public UserPropertyDialog(Frame owner, Dialog parent, int columns, String[] columnNames, String title, String label,
        Hashtable props, boolean editable, int rows, boolean modal)
    {
        // A modal dialog blocks input to every other window of the application, not just its
        // owner.
        super(parent != null ? parent : owner, NmsClientUtil.GetString(title), modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        properties = props;
        this.editable = editable;
        String[] names = new String[columns];
        for(int i = 0; i < columns; i++)
        {
            names[i] = NmsClientUtil.GetString(columnNames[i]);
        }
        // Every cell can be edited exactly when the dialog is editable, names included.
        model = new DefaultTableModel(names, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return editable;
            }
        };
        if(props != null)
        {
            // Rows appear in the hashtable's key enumeration order, which follows no sort.
            for(Enumeration e = props.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                model.addRow(new Object[] {key, props.get(key)});
            }
        }
        table = new JTable(model);
        // The view is tall enough for the requested rows: 5 rows at a 16-pixel row height give 80
        // pixels, and it is 360 wide.
        table.setPreferredScrollableViewportSize(new Dimension(360, rows * table.getRowHeight()));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(NmsClientUtil.GetString(label)), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        String[] commands = editable ? new String[] {"Add", "Remove", "OK", "Cancel"} : new String[] {"OK"};
        for(int i = 0; i < commands.length; i++)
        {
            JButton button = new JButton(NmsClientUtil.GetString(commands[i]));
            // The command stays the untranslated name, so actionPerformed matches it whatever
            // language the button's label is in.
            button.setActionCommand(commands[i]);
            button.addActionListener(this);
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if(command.equals("Add"))
        {
            model.addRow(new Object[] {"", ""});
            return;
        }
        if(command.equals("Remove"))
        {
            int row = table.getSelectedRow();
            // With no row selected, getSelectedRow gives -1 and nothing is removed.
            if(row >= 0)
            {
                model.removeRow(row);
            }
            return;
        }
        if(command.equals("OK") && editable)
        {
            // A cell still being typed in is committed first; without this step its new text would
            // be missing from the result.
            if(table.isEditing())
            {
                table.getCellEditor().stopCellEditing();
            }
            Properties edited = new Properties();
            for(int i = 0; i < model.getRowCount(); i++)
            {
                String name = model.getValueAt(i, 0) == null ? "" : model.getValueAt(i, 0).toString().trim();
                // Rows with a blank name are dropped, and of two rows with the same name the later
                // one wins, since put replaces the value.
                if(name.length() > 0)
                {
                    edited.put(name, model.getValueAt(i, 1) == null ? "" : model.getValueAt(i, 1).toString());
                }
            }
            properties = edited;
        }
        // Cancel, and OK in a read-only dialog, reach here with properties unchanged.
        dispose();
    }

    /** The properties as the dialog was closed (OK: the table's rows; else those handed in). */
    public Hashtable getProperties()
    {
        return properties;
    }
}
