/*
 * Builds a non-modal dialog from a PropForm and routes its buttons to the form's owner. The rows
 * of form.elements go into a GridBag. Under the "GRIDBAG" layout a label directly followed by a
 * field shares one row with it; otherwise each element spans both columns. Buttons inside the
 * form, the default three, or the buttons of a supplied panel all go through press. press shows
 * the help URL for Help, and otherwise closes the dialog when there is no owner or PropAction
 * returns true.
 */
package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog of a PropForm: its rows, then the okLabel (Modify, OK …), Cancel and Help buttons, or the
 * button panel given. Every button but Help, the form's own included, goes to the form's owner
 * (PropAction with the button's label); when it answers true the dialog closes.
 */
public class FormView extends JDialog
{
    private final PropForm form;

    public FormView(PropForm form)
    {
        this(form, null);
    }

    public FormView(PropForm form, Frame parent)
    {
        this(form, parent, null);
    }

    public FormView(PropForm form, Frame parent, JPanel buttonPanel)
    {
        this(form, parent, buttonPanel, 0);
    }

    /** gap: the space, in pixels, between the rows. */
    public FormView(PropForm form, Frame parent, JPanel buttonPanel, int gap)
    {
        super(parent, form.title, false);
        this.form = form;
        JPanel rows = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The gap is split between the top and bottom insets. With gap 8 each is 2, giving 4
        // pixels between neighbouring rows. A gap of 0 or less uses 2 each, and 1 to 3 gives 0.
        c.insets = new Insets(gap > 0 ? gap / 4 : 2, 4, gap > 0 ? gap / 4 : 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The literal is tested first, so a null layout simply means one element per row.
        boolean sideBySide = "GRIDBAG".equalsIgnoreCase(form.layout);
        int row = 0;
        for(int i = 0; i < form.elements.length; i++)
        {
            GUIElement element = form.elements[i];
            // Null elements are skipped without using up a grid row.
            if(element == null)
            {
                continue;
            }
            if(element.returnComp() instanceof JButton)
            {
                JButton button = (JButton)element.returnComp();
                button.addActionListener(e -> press(button, button.getText()));
            }
            GUIElement next = i + 1 < form.elements.length ? form.elements[i + 1] : null;
            c.gridy = row++;
            // Only a field is paired, and isField excludes buttons. The element consumed by i++ is
            // therefore never a button, so no button loses its listener.
            if(sideBySide && element.returnComp() instanceof JLabel && next != null && next.isField())
            {
                c.gridx = 0;
                c.gridwidth = 1;
                rows.add(element.placedComp(), c);
                c.gridx = 1;
                rows.add(next.placedComp(), c);
                i++;
            }
            else
            {
                c.gridx = 0;
                c.gridwidth = 2;
                rows.add(element.placedComp(), c);
            }
        }
        if(form.helptext != null)
        {
            getContentPane().add(new JLabel(form.helptext), BorderLayout.NORTH);
        }
        getContentPane().add(rows, BorderLayout.CENTER);
        if(buttonPanel == null)
        {
            buttonPanel = new JPanel();
            // The default labels are wired with the captured label, not the button's text.
            for(String label : new String[]{form.okLabel, NmsClientUtil.GetString("Cancel"), NmsClientUtil.GetString("Help")})
            {
                JButton button = new JButton(label);
                button.addActionListener(e -> press(button, label));
                buttonPanel.add(button);
            }
        }
        else
        {
            // Only direct JButton children of the given panel are wired.
            for(int i = 0; i < buttonPanel.getComponentCount(); i++)
            {
                if(buttonPanel.getComponent(i) instanceof JButton)
                {
                    JButton button = (JButton)buttonPanel.getComponent(i);
                    button.addActionListener(e -> press(button, button.getText()));
                }
            }
        }
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Closing through the window frame disposes the dialog without consulting the owner.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });
        // pack sizes the dialog to its contents first; form.dim, when set, then overrides that
        // size.
        pack();
        if(form.dim != null)
        {
            setSize(form.dim);
        }
    }

    private void press(JButton button, String label)
    {
        // Help with a help URL only shows it on the status label and leaves the dialog open. Help
        // without one is passed to the owner like any other button.
        if(label.equals(NmsClientUtil.GetString("Help")) && form.helpURL != null)
        {
            NmsClientUtil.showStatusOnLabel(form.helpURL);
            return;
        }
        // With no owner every button closes the dialog; otherwise PropAction's answer decides.
        if(form.cobj == null || form.cobj.PropAction(new Event(button, Event.ACTION_EVENT, label), label))
        {
            dispose();
        }
    }
}
