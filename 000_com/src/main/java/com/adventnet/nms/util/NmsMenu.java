package com.adventnet.nms.util;

import javax.swing.JMenu;

/**
 * A menu of a panel, built from its menu file (XMLMenu): what it does when several objects are
 * selected (stateOnMultipleSelection: hide or disable), whether the object's own menu is
 * appended to it, and whether it shows even when empty.
 */
public class NmsMenu extends JMenu
{
    /** The menu's items as its menu file gave them. */
    public java.util.Vector items = new java.util.Vector();

    /** The item a double click on an object of the list runs (the menu file's DOUBLECLICK). */
    public NmsMenuItem doubleClickMenuItem = null;

    private String stateOnMultipleSelection = null;

    private boolean appendObjectMenu = true;

    private boolean showable = false;

    public NmsMenu()
    {
    }

    public NmsMenu(String name)
    {
        super(name);
    }

    public String getStateOnMultipleSelection()
    {
        return stateOnMultipleSelection;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection = state;
    }

    public boolean getAppendObjectMenu()
    {
        return appendObjectMenu;
    }

    public void setAppendObjectMenu(boolean append)
    {
        appendObjectMenu = append;
    }

    public boolean isItShowable()
    {
        return showable;
    }

    public void setShowable(boolean showable)
    {
        this.showable = showable;
    }
}
