/*
 * Searches the objects behind a list panel for typed text and selects the first matching row after
 * the previous hit, wrapping round to the start. The constructor looks up, by reflection, a getter
 * that takes one String (a field name); findNext reads the editor text, records it in the caller's
 * history vector, and walks the rows while holds calls that getter once per entry of fields.
 * lastFound carries over between calls, so repeated Find Next presses step through successive
 * matches.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Finds an object in the rows a list panel shows: the next row, after the last one found, whose
 * value of one of the columns' fields (the getter named, on the objects' class) holds the text;
 * the row is selected in the panel. The texts searched are kept in the panel's history.
 */
public class FindInList extends JDialog
{
    private final NmsCustomPanel panel;

    private final Vector objects;

    private final Vector fields;

    private final Vector history;

    private final Method getter;

    private final JComboBox text;

    private final JCheckBox matchCase = new JCheckBox(NmsClientUtil.GetString("Match Case"));

    /**
     * Starts at -1 so the first search begins at row 0: (-1 + 1) % size is 0.
     */
    private int lastFound = -1;

    public FindInList(NmsCustomPanel panel, Vector objects, Vector fields, String className, String getterName, Vector history)
    {
        super(NmsClientUtil.getFrame(panel), NmsClientUtil.GetString("Find"), false);
        this.panel = panel;
        this.objects = objects;
        this.fields = fields;
        this.history = history;
        // If the class or the getter cannot be found, getter stays null and every findNext returns
        // -1 without searching.
        Method method = null;
        try
        {
            method = Class.forName(className).getMethod(getterName, String.class);
        }
        catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Cannot search the list: ") + e);
        }
        getter = method;
        // The combo box lists the history vector, and being editable it also accepts new text.
        text = new JComboBox(history);
        text.setEditable(true);
        JButton find = new JButton(NmsClientUtil.GetString("Find Next"));
        JButton close = new JButton(NmsClientUtil.GetString("Close"));
        find.addActionListener(e -> findNext());
        close.addActionListener(e -> dispose());
        JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(new JLabel(NmsClientUtil.GetString("Find what")), BorderLayout.WEST);
        top.add(text, BorderLayout.CENTER);
        top.add(matchCase, BorderLayout.SOUTH);
        JPanel buttons = new JPanel();
        buttons.add(find);
        buttons.add(close);
        getContentPane().add(top, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog runs Find Next.
        getRootPane().setDefaultButton(find);
        pack();
        NmsClientUtil.centerWindow(this);
    }

    public void setRequestFocusForTextField()
    {
        text.getEditor().getEditorComponent().requestFocus();
    }

    /** Selects the next row holding the text; returns its index, -1 when none does. */
    public int findNext()
    {
        // Reads the editor's item rather than the selected item, so text typed but not yet
        // committed is searched.
        Object item = text.getEditor().getItem();
        String wanted = item == null ? "" : item.toString();
        if(wanted.length() == 0 || getter == null)
        {
            return -1;
        }
        // Only non-empty texts reach the history, and a repeated text is not added twice.
        if(!history.contains(wanted))
        {
            history.addElement(wanted);
        }
        // The search text is lowercased once here; holds lowercases each value the same way unless
        // Match Case is ticked.
        if(!matchCase.isSelected())
        {
            wanted = wanted.toLowerCase();
        }
        int size = objects.size();
        // Visits every row once, starting after the last hit. With 5 rows and lastFound 3 it
        // checks rows 4, 0, 1, 2 and then 3, so a sole match is found again. With no rows the loop
        // never runs, so no modulo by zero occurs.
        for(int step = 1; step <= size; step++)
        {
            int row = (lastFound + step) % size;
            if(holds(objects.elementAt(row), wanted))
            {
                lastFound = row;
                panel.selectRowsOfTable(new int[]{row});
                return row;
            }
        }
        NmsClientUtil.showError(this, NmsClientUtil.GetString("Search string not found"));
        return -1;
    }

    /**
     * True on the first field whose value contains the text. A getter exception on any field stops
     * the check and counts the object as not matching.
     */
    private boolean holds(Object object, String wanted)
    {
        for(int i = 0; i < fields.size(); i++)
        {
            try
            {
                Object value = getter.invoke(object, fields.elementAt(i));
                if(value != null && (matchCase.isSelected() ? value.toString() : value.toString().toLowerCase()).indexOf(wanted) != -1)
                {
                    return true;
                }
            }
            catch(Exception e)
            {
                return false;
            }
        }
        return false;
    }
}
