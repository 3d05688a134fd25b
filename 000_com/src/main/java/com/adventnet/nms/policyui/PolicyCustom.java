/*
 * Lets the user edit the list of times at which a policy runs, in a modal dialog. The constructor
 * fills the list from the given times and builds the text field, the Add and Remove buttons, and
 * the OK and Cancel buttons. The caller's listener receives OK and Cancel and then reads the
 * result through validateTime and getModifiedTimeVector. The list holds the times as formatted
 * strings, so getModifiedTimeVector parses them back into Dates.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The times a non-periodic policy runs at: the policy's times are listed, times are added (in
 * the client's date format) and removed; OK and Cancel go to the policy list, which stores the
 * times through the policy module.
 */
public class PolicyCustom extends JDialog
{
    private final DefaultListModel times = new DefaultListModel();
    private final JList list = new JList(times);
    /**
     * The field starts out holding the current time, so the user sees the expected format.
     */
    private final JTextField time = new JTextField(NmsClientUtil.NmsFormatter.format(new Date()), 20);

    public PolicyCustom(Vector timeVector, ActionListener listener, Frame owner)
    {
        super(owner, NmsClientUtil.GetString("Schedule Policy"), true);
        // A null vector gives an empty list. Each element must be a Date or a Number of epoch
        // milliseconds; any other type fails on the cast.
        for(int i = 0; timeVector != null && i < timeVector.size(); i++)
        {
            Object t = timeVector.elementAt(i);
            times.addElement(NmsClientUtil.NmsFormatter.format(t instanceof Date ? (Date) t : new Date(((Number) t).longValue())));
        }
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel edit = new JPanel();
        edit.add(new JLabel(NmsClientUtil.GetString("Time")));
        edit.add(time);
        JButton add = new JButton(NmsClientUtil.GetString("Add"));
        JButton remove = new JButton(NmsClientUtil.GetString("Remove"));
        add.addActionListener(e -> {
            try
            {
                // The text is parsed and then formatted again, so every listed entry is in the
                // formatter's own form whatever spacing the user typed. If parsing fails, an error
                // is shown and nothing is added.
                times.addElement(NmsClientUtil.NmsFormatter.format(NmsClientUtil.parseDate(time.getText().trim())));
            }
            catch(java.text.ParseException ex)
            {
                NmsClientUtil.showError(this, NmsClientUtil.GetString("Invalid Date Value") + " " + time.getText());
            }
        });
        remove.addActionListener(e -> {
            // getSelectedIndex is -1 when nothing is selected, so Remove does nothing then.
            if(list.getSelectedIndex() >= 0)
            {
                times.removeElementAt(list.getSelectedIndex());
            }
        });
        edit.add(add);
        edit.add(remove);
        getContentPane().add(edit, BorderLayout.NORTH);
        JPanel buttons = new JPanel();
        String[] commands = {"OK", "Cancel"};
        for(int i = 0; i < commands.length; i++)
        {
            JButton button = new JButton(NmsClientUtil.GetString(commands[i]));
            // The action command stays the untranslated "OK" or "Cancel", so the listener can test
            // fixed strings while the button labels are translated.
            button.setActionCommand(commands[i]);
            button.addActionListener(listener);
            buttons.add(button);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The dialog is packed before it is centred, so centring uses its real size.
        pack();
        NmsClientUtil.centerWindow(this);
    }

    /** Whether at least one time is given. */
    public boolean validateTime()
    {
        return !times.isEmpty();
    }

    /** The times listed, as Dates. */
    public Vector getModifiedTimeVector()
    {
        Vector result = new Vector();
        for(int i = 0; i < times.size(); i++)
        {
            try
            {
                // An entry that does not parse is left out, so the result can be shorter than the
                // list.
                result.addElement(NmsClientUtil.parseDate((String) times.elementAt(i)));
            }
            catch(java.text.ParseException e)
            {
            }
        }
        return result;
    }
}
