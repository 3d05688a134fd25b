package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * An action of a map's tool bar (its maptoolbar file): an image, its disabled image, a tooltip;
 * an action command goes to the map's toolbarAction (modes, zoom, the map's own commands), an
 * action type and value to its nmsToolbarAction (a map menu item's action on the map and the
 * first selected symbol).
 */
public class EditAction extends AbstractAction
{
    private final EditableMap map;

    private EditAction(String enabledImage, String disabledImage, String toolTip, EditableMap map, String enabled)
    {
        this.map = map;
        ImageIcon icon = icon(enabledImage);
        if(icon != null)
        {
            putValue(Action.SMALL_ICON, icon);
        }
        else
        {
            putValue(Action.NAME, toolTip);
        }
        ImageIcon disabled = icon(disabledImage);
        if(disabled != null)
        {
            putValue("disabledIcon", disabled);
        }
        putValue(Action.SHORT_DESCRIPTION, toolTip);
        setEnabled(!"false".equalsIgnoreCase(enabled));
    }

    private static ImageIcon icon(String url)
    {
        try
        {
            ImageIcon icon = new ImageIcon(new URL(url));
            return icon.getIconWidth() > 0 ? icon : null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static Action createAction(String enabledImage, String disabledImage, String toolTip, EditableMap map, String enabled, String actionCommand)
    {
        EditAction action = new EditAction(enabledImage, disabledImage, toolTip, map, enabled);
        action.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
        return action;
    }

    public static Action createAction(String enabledImage, String disabledImage, String toolTip, EditableMap map, String enabled, String actionType, String actionValue)
    {
        EditAction action = new EditAction(enabledImage, disabledImage, toolTip, map, enabled);
        action.putValue("action_type", actionType);
        action.putValue("action_value", actionValue);
        action.putValue(Action.ACTION_COMMAND_KEY, actionType + ":" + actionValue);
        return action;
    }

    public void actionPerformed(ActionEvent e)
    {
        if(getValue("action_type") != null)
        {
            map.nmsToolbarAction(e, (String)getValue("action_type"), (String)getValue("action_value"));
        }
        else
        {
            map.toolbarAction(e);
        }
    }
}
