package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The alarm viewer's custom view dialog: "Add" makes a new view of the alarms whose
 * properties meet the values entered (the custom views' criteria), "Modify" changes the
 * criteria of the view shown; the server keeps the view.
 */
public class SpecialAlertFilter
{
    /** The properties a view's criteria may name (the alert module's sortable columns). */
    public Vector propsVector = null;

    private final AlertApplet viewer;

    public SpecialAlertFilter(AlertApplet viewer)
    {
        this.viewer = viewer;
    }

    public void showDetails(String command)
    {
        final boolean add = !"Modify".equalsIgnoreCase(command);
        final Vector fields = propsVector != null ? propsVector : viewer.columnFieldsVector;
        JDialog dialog = new JDialog(NmsClientUtil.getFrame(viewer), NmsClientUtil.GetString(add ? "Add Custom View" : "Modify Custom View"), true);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        JTextField name = new JTextField(20);
        if(add)
        {
            form.add(new JLabel(NmsClientUtil.GetString("View Name")));
            form.add(name);
        }
        Properties current = add ? new Properties() : (Properties) viewer.filterprophash.get(viewer.displayType);
        JTextField[] values = new JTextField[fields.size()];
        for(int i = 0; i < values.length; i++)
        {
            String field = (String) fields.elementAt(i);
            values[i] = new JTextField(current == null ? "" : current.getProperty(field, ""), 20);
            form.add(new JLabel(NmsClientUtil.GetString(field)));
            form.add(values[i]);
        }
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> {
            Properties criteria = new Properties();
            for(int i = 0; i < values.length; i++)
            {
                if(values[i].getText().trim().length() > 0)
                {
                    criteria.setProperty((String) fields.elementAt(i), values[i].getText().trim());
                }
            }
            Properties tree = new Properties();
            if(add && name.getText().trim().length() > 0)
            {
                tree.setProperty("TREE-NAME", name.getText().trim());
            }
            criteria.put("attributeList", tree);
            String view = add ? (name.getText().trim().length() > 0 ? "Add|" + name.getText().trim() : "") : viewer.displayType;
            viewer.cclient.getFilteredObjects(criteria, view, false, false, null, false);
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
