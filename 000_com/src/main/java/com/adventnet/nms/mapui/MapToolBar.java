package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.ToolBar;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The tool bar of a map: its actions' buttons (those of an image of the size given), the zoom
 * slider, the count of the map's symbols and a status label.
 */
public class MapToolBar extends ToolBar
{
    private final int buttonWidth;

    private final int buttonHeight;

    private JLabel countField = null;

    private JLabel statusLabel = null;

    private JButton selectModeButton = null;

    public MapToolBar(Vector actions, int buttonWidth, int buttonHeight, int gap)
    {
        this.buttonWidth = buttonWidth;
        this.buttonHeight = buttonHeight;
        setFloatable(true);
        for(int i = 0; actions != null && i < actions.size(); i++)
        {
            addAction((Action)actions.elementAt(i), buttonWidth, buttonHeight);
            addSeparator(new Dimension(gap, gap));
        }
    }

    public void addAction(Action action, int width, int height)
    {
        JButton button = addButton(action);
        // a button of an image takes the size given, a button of its text (no image) its text's size
        if(action.getValue(Action.SMALL_ICON) != null)
        {
            Dimension size = new Dimension(width, height);
            button.setPreferredSize(size);
            button.setMaximumSize(size);
        }
        if("Select Mode".equals(action.getValue(Action.ACTION_COMMAND_KEY)))
        {
            selectModeButton = button;
        }
    }

    /** The button of the select mode, null when the tool bar has none. */
    public JButton getSelectModeButton()
    {
        return selectModeButton;
    }

    public void addZoomSlider(NmsSlider slider)
    {
        add(slider);
    }

    public void addZoomSlider(NmsSlider slider, int index)
    {
        add(slider, index);
    }

    public void addGlue()
    {
        add(Box.createHorizontalGlue());
    }

    /** The field that counts the map's symbols. */
    public void addCountField()
    {
        countField = new JLabel();
        addMapSymbCount();
    }

    /** Puts the symbol count (again) at the end of the tool bar. */
    public void addMapSymbCount()
    {
        if(countField != null)
        {
            remove(countField);
            add(countField);
        }
    }

    public void addStatusLabel(JLabel label)
    {
        statusLabel = label;
        add(label);
    }

    public void setStatus(String status)
    {
        if(statusLabel != null)
        {
            statusLabel.setText(status);
        }
    }

    public void setSymbCount(String count)
    {
        if(countField != null)
        {
            countField.setText(NmsClientUtil.GetString("Symbols") + ": " + count + " ");
        }
    }
}
