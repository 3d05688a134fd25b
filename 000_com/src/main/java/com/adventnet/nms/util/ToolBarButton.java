package com.adventnet.nms.util;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button of a panel's tool bar made from its tool bar file: it runs its action, and carries the
 * action's type and value (action_type, action_value) for the panel that handles them.
 */
public class ToolBarButton extends JButton
{
    public ToolBarButton(Action action)
    {
        super(action);
        if(action.getValue(Action.SMALL_ICON) != null)
        {
            setText(null);
        }
    }

    public String getActionType()
    {
        Object type = getAction() == null ? null : getAction().getValue("action_type");
        return type == null ? null : type.toString();
    }

    public String getActionValue()
    {
        Object value = getAction() == null ? null : getAction().getValue("action_value");
        return value == null ? null : value.toString();
    }
}
