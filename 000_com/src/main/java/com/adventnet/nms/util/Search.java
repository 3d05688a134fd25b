/*
 * The constructor builds one form row per attribute, keeps fields and toFields aligned with
 * attributes by index, and shows the dialog at once. The Search button runs search(), which reads
 * the form through getCriteria. Only when that gives a non-empty set and no date error does it
 * pass the set to the panel's setProperties and close. Close just disposes and leaves the panel
 * untouched.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The search dialog of a list panel: a field for each attribute (a date attribute has a from and
 * a to date, in the client's date pattern); Search shows the objects that match in a new view of
 * the panel (setProperties with the values entered, a date range as "<between> from and to").
 */
public class Search extends JDialog
{
    private final NmsCustomPanel panel;

    private final SearchAttributes[] attributes;

    /**
     * Aligned with attributes by index; it holds a field only where the attribute is a date (type
     * 20) and null elsewhere, so read it only after checking the type.
     */
    private final JTextField[] fields;

    private final JTextField[] toFields;

    public Search(String title, boolean modal, NmsCustomPanel panel, SearchAttributes[] attributes, JApplet applet)
    {
        super(NmsClientUtil.getFrame(panel), title, false);
        this.panel = panel;
        this.attributes = attributes;
        fields = new JTextField[attributes.length];
        toFields = new JTextField[attributes.length];
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        for(int i = 0; i < attributes.length; i++)
        {
            fields[i] = new JTextField(20);
            // Type 20 is the date type: it takes two rows, from and to, each a label then its
            // field in the two-column grid.
            if(attributes[i].type == 20)
            {
                toFields[i] = new JTextField(20);
                form.add(new JLabel(attributes[i].columnName + " " + NmsClientUtil.GetString("from")));
                form.add(fields[i]);
                form.add(new JLabel(attributes[i].columnName + " " + NmsClientUtil.GetString("to")));
                form.add(toFields[i]);
            }
            else
            {
                form.add(new JLabel(attributes[i].columnName));
                form.add(fields[i]);
            }
        }
        JButton searchButton = new JButton(NmsClientUtil.GetString("Search"));
        JButton closeButton = new JButton(NmsClientUtil.GetString("Close"));
        searchButton.addActionListener(e -> search());
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(searchButton);
        buttons.add(closeButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        NmsClientUtil.centerWindow(this);
        // Shown last, after the form and buttons are packed and centred, so the window opens at
        // its final size and place.
        setVisible(true);
    }

    /** The criteria entered: the property of each field filled in, by its key. */
    public Properties getCriteria() throws ParseException
    {
        Properties criteria = new Properties();
        for(int i = 0; i < attributes.length; i++)
        {
            String value = fields[i].getText().trim();
            if(attributes[i].type == 20)
            {
                String to = toFields[i].getText().trim();
                // A date range is added when either end is filled and the empty end falls back: a
                // to date alone gives "<between> 0 and <its ms>", and a from date alone ends at
                // the current time.
                if(value.length() > 0 || to.length() > 0)
                {
                    // A date that cannot be parsed throws ParseException out of the method, so no
                    // partial set of criteria is returned.
                    long from = value.length() > 0 ? NmsClientUtil.parseDate(value).getTime() : 0;
                    long till = to.length() > 0 ? NmsClientUtil.parseDate(to).getTime() : System.currentTimeMillis();
                    criteria.setProperty(attributes[i].key, "<between> " + from + " and " + till);
                }
            }
            else if(value.length() > 0)
            {
                criteria.setProperty(attributes[i].key, value);
            }
        }
        return criteria;
    }

    private void search()
    {
        Properties criteria;
        try
        {
            criteria = getCriteria();
        }
        catch(ParseException e)
        {
            // The message shows the expected date pattern from NmsFormatter, so the user can
            // retype the date.
            NmsClientUtil.showError(this, NmsClientUtil.GetString("Invalid Date Value") + " - " + NmsClientUtil.GetString("Use the Pattern") + " " + NmsClientUtil.NmsFormatter.toPattern());
            return;
        }
        // With no field filled in the set is empty, and the dialog stays open rather than sending
        // an empty search to the panel.
        if(criteria.isEmpty())
        {
            NmsClientUtil.showError(this, NmsClientUtil.GetString("Enter a value to search for"));
            return;
        }
        panel.setProperties(criteria);
        dispose();
    }
}
