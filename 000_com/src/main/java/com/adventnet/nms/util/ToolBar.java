package com.adventnet.nms.util;

import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** The tool bar of a panel of the main frame: its buttons, each kept by its action command. */
public class ToolBar extends JToolBar
{
    private final Hashtable buttons = new Hashtable();

    public JButton addButton(Action action)
    {
        JButton button = new ToolBarButton(action);
        add(button);
        Object command = action.getValue(Action.ACTION_COMMAND_KEY);
        if(command != null)
        {
            buttons.put(command.toString().toLowerCase(), button);
        }
        return button;
    }

    /** The buttons by their (lower case) action command. */
    public Hashtable getButtons()
    {
        return buttons;
    }
}
