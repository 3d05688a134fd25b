package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;

/** A menu of the inventory list (its menu file's ListMenuItems), with its own double-click item. */
public class ListMenu extends NmsMenu
{
    /** The list the list menus act for. */
    public static NmsListView listPanel = null;

    public ListMenuItem doubleClickMenuItem = null;

    private String menuName = null;

    public ListMenu(String name)
    {
        super(NmsClientUtil.GetString(name));
        this.menuName = name;
        setFont(NmsClientUtil.getFont("MENU"));
    }

    public ListMenu(String name, NmsListView list)
    {
        this(name);
        listPanel = list;
    }

    public ListMenu(NmsListView list)
    {
        this("", list);
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String name)
    {
        menuName = name;
        setText(name);
    }
}
