/*
 * Builds a modal form for a NmsCustomPanel in which each field of propsVector, or of columnFields
 * when that is not set, gets a check box (show it as a column) and a text field (the value to
 * match). OK turns the form into a criteria Properties and passes it to the panel's
 * cclient.getFilteredObjects under a view name. Subclasses supply columnFields and may change the
 * labels.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A list panel's custom view dialog: "Add" makes a new view of the objects whose properties meet
 * the values entered (the custom views' criteria), with the columns checked (FieldsWanted),
 * "Modify" changes the criteria and columns of the view shown; the server keeps the view.
 */
public abstract class CustomViewFilterDialog
{
    /** The properties a view's criteria may name (the module's sortable columns). */
    public Vector propsVector = null;

    /**
     * Gives the dialog's owning frame, and is read for filterprophash, displayType, cclient and
     * the sort order.
     */
    private final NmsCustomPanel panel;

    protected CustomViewFilterDialog(NmsCustomPanel panel)
    {
        this.panel = panel;
    }

    /** The columns the panel shows, offered when propsVector is not set. */
    protected abstract Vector columnFields();

    /** The label of the i-th field of the form. */
    protected String label(int i, String field)
    {
        return NmsClientUtil.GetString(field);
    }

    public void showDetails(String command)
    {
        // Any command other than "Modify", null included, opens the form for adding.
        final boolean add = !"Modify".equalsIgnoreCase(command);
        final Vector fields = propsVector != null ? propsVector : columnFields();
        JDialog dialog = new JDialog(NmsClientUtil.getFrame(panel), NmsClientUtil.GetString(add ? "Add Custom View" : "Modify Custom View"), true);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        JTextField name = new JTextField(20);
        if(add)
        {
            form.add(new JLabel(NmsClientUtil.GetString("View Name")));
            form.add(name);
        }
        // When modifying, the fields are filled from the view shown; a missing entry gives a null
        // table, and the fields start blank.
        Properties current = add ? new Properties() : (Properties) panel.filterprophash.get(panel.displayType);
        JTextField[] values = new JTextField[fields.size()];
        JCheckBox[] columns = new JCheckBox[fields.size()];
        for(int i = 0; i < values.length; i++)
        {
            String field = (String) fields.elementAt(i);
            values[i] = new JTextField(current == null ? "" : current.getProperty(field, ""), 20);
            // A box starts checked only when its field is among the columns the panel shows.
            columns[i] = new JCheckBox(label(i, field), columnFields() != null && columnFields().contains(field));
            form.add(columns[i]);
            form.add(values[i]);
        }
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> {
            Properties criteria = new Properties();
            StringBuffer wanted = new StringBuffer();
            for(int i = 0; i < values.length; i++)
            {
                // Blank values are left out, so they put no condition on the view.
                if(values[i].getText().trim().length() > 0)
                {
                    criteria.setProperty((String) fields.elementAt(i), values[i].getText().trim());
                }
                if(columns[i].isSelected())
                {
                    // For example, label "Name" and field "name" add "Name=name;".
                    wanted.append(columns[i].getText()).append('=').append(fields.elementAt(i)).append(';');
                }
            }
            // No FieldsWanted entry is sent when no box is checked.
            if(wanted.length() > 0)
            {
                criteria.setProperty("FieldsWanted", wanted.toString());
            }
            Properties tree = new Properties();
            if(add && name.getText().trim().length() > 0)
            {
                tree.setProperty("TREE-NAME", name.getText().trim());
            }
            criteria.put("attributeList", tree);
            // Adding with the name "My View" gives "Add|My View", and adding with a blank name
            // gives "". Modifying passes the current displayType.
            String view = add ? (name.getText().trim().length() > 0 ? "Add|" + name.getText().trim() : "") : panel.displayType;
            // Sorting is asked for only when orderByColumn is not empty.
            panel.cclient.getFilteredObjects(criteria, view, false, !"".equals(panel.orderByColumn), panel.orderByColumn, panel.isAscending);
            dialog.dispose();
        });
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(form, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        NmsClientUtil.centerWindow(dialog);
        dialog.setVisible(true);
    }
}
