/*
 * Fills a three-column grid from a view's TABLE-COLUMNS and VIEW-CRITERIA, one row for each field.
 * OK turns the grid back into criteria with getViewProperties and sends them as a filtered-objects
 * request under an id that marks an added or a modified view. Cancel, closing the window and a
 * successful OK all end in close, which disposes the dialog and notifies the browser.
 */
package com.adventnet.nms.config;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds or modifies a custom view of the configuration audit browser: the view's name, its
 * columns (TABLE-COLUMNS "label=field;…") and the value each field must match (VIEW-CRITERIA
 * "field=value;…"). OK hands the criteria to the server through the browser's client; the
 * browser hears "CUSTOMVIEW_WINDOW_CLOSING" when the dialog goes.
 */
public class CustomViewDialog extends JDialog
{
    private final ConfigAuditBrowser browser;

    private final boolean isAdd;

    /**
     * Parallel to names and to the constructor's types: index i describes the same field in each
     * of them.
     */
    private final Object[] displayNames;

    private final Object[] names;

    private final JTextField viewName = new JTextField(20);

    private final JCheckBox[] columns;

    private final JTextField[] criteria;

    /**
     * displayNames and types need at least names.length entries. A missing TABLE-COLUMNS or
     * VIEW-CRITERIA key just leaves that part of the grid unset.
     */
    public CustomViewDialog(ConfigAuditBrowser browser, Hashtable viewProperties, Object[] displayNames, Object[] names, Object[] types, boolean isAdd)
    {
        super(NmsClientUtil.getFrame(browser), NmsClientUtil.GetString(isAdd ? "Add Custom View" : "Modify Custom View"), false);
        this.browser = browser;
        this.isAdd = isAdd;
        this.displayNames = displayNames;
        this.names = names;
        Properties shownColumns = pairs((String)viewProperties.get("TABLE-COLUMNS"), true);
        Properties viewCriteria = pairs((String)viewProperties.get("VIEW-CRITERIA"), false);
        // When modifying, the name identifies the existing view, so it is shown but cannot be
        // edited. Without TREE-NAME, the browser's displayType is shown instead.
        if(!isAdd)
        {
            Object name = viewProperties.get("TREE-NAME");
            viewName.setText(name == null ? browser.displayType : name.toString());
            viewName.setEditable(false);
        }
        columns = new JCheckBox[names.length];
        criteria = new JTextField[names.length];
        JPanel form = new JPanel(new GridLayout(0, 3, 4, 2));
        form.add(new JLabel(NmsClientUtil.GetString("View Name")));
        form.add(viewName);
        // A blank label fills the third cell of the name row, so each field starts on its own grid
        // row.
        form.add(new JLabel());
        for(int i = 0; i < names.length; i++)
        {
            // With no column list, every field starts checked; otherwise only the fields named in
            // the list are checked.
            columns[i] = new JCheckBox(displayNames[i].toString(), shownColumns.isEmpty() || shownColumns.containsKey(names[i]));
            criteria[i] = new JTextField(viewCriteria.getProperty(names[i].toString(), ""), 15);
            form.add(columns[i]);
            form.add(criteria[i]);
            form.add(new JLabel(NmsClientUtil.GetString(String.valueOf(types[i]))));
        }
        JButton ok = new JButton(NmsClientUtil.GetString("OK"));
        JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> close());
        // Closing the window also goes through close, so the browser hears
        // CUSTOMVIEW_WINDOW_CLOSING here too.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
    }

    /** "a=b;c=d;" as properties: by the value (field of a column entry) or by the key. */
    private static Properties pairs(String spec, boolean byValue)
    {
        Properties result = new Properties();
        if(spec != null)
        {
            StringTokenizer entries = new StringTokenizer(spec, ";");
            while(entries.hasMoreTokens())
            {
                // StringTokenizer drops empty tokens, so an entry like "a=" or "=b" yields one
                // token and is skipped, and "a=b=c" keeps only a and b.
                StringTokenizer pair = new StringTokenizer(entries.nextToken(), "=");
                if(pair.countTokens() >= 2)
                {
                    String first = pair.nextToken();
                    String second = pair.nextToken();
                    // Column entries read "label=field", so byValue keys them by field:
                    // "Owner=owner;" gives owner=Owner. "status=failed;" with byValue false gives
                    // status=failed.
                    result.setProperty(byValue ? second : first, byValue ? first : second);
                }
            }
        }
        return result;
    }

    /** The criteria of the view, with FieldsWanted and the tree node's TREE-NAME and TABLE-COLUMNS. */
    public Properties getViewProperties()
    {
        // With Owner checked and status set to failed, the result is status=failed, FieldsWanted
        // "Owner=owner;" and an attributeList whose TABLE-COLUMNS is the same string.
        Properties view = new Properties();
        StringBuffer fields = new StringBuffer();
        for(int i = 0; i < names.length; i++)
        {
            if(columns[i].isSelected())
            {
                // Written in the "label=field;" form that pairs reads, so a modified view reopens
                // with the same boxes checked.
                fields.append(displayNames[i]).append('=').append(names[i]).append(';');
            }
            String value = criteria[i].getText().trim();
            // Blank criteria are left out, so they place no restriction on the view.
            if(value.length() > 0)
            {
                view.setProperty(names[i].toString(), value);
            }
        }
        Properties treeProperties = new Properties();
        treeProperties.setProperty("TREE-NAME", viewName.getText().trim());
        treeProperties.setProperty("TABLE-COLUMNS", fields.toString());
        view.setProperty("FieldsWanted", fields.toString());
        // Uses put rather than setProperty because the value is a Properties object, not a string.
        view.put("attributeList", treeProperties);
        return view;
    }

    private void apply()
    {
        // An empty name returns early and leaves the dialog open for correction.
        if(viewName.getText().trim().length() == 0)
        {
            NmsClientUtil.showError(this, NmsClientUtil.GetString("Enter a name for the view"));
            return;
        }
        Properties view = getViewProperties();
        // A new view's id is "Add|" followed by its name; a modified view is addressed by the
        // browser's current displayType.
        String id = isAdd ? "Add|" + viewName.getText().trim() : browser.displayType;
        // Without a client nothing is sent, but the dialog still closes.
        if(browser.cclient != null)
        {
            browser.cclient.getFilteredObjects(view, id, "", false, false, "", false);
        }
        close();
    }

    private void close()
    {
        // Disposes first, then notifies the browser with this dialog as the event's source.
        dispose();
        browser.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CUSTOMVIEW_WINDOW_CLOSING"));
    }
}
