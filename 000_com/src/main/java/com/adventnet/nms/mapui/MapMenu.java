package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.XMLMenu;

/** A menu of a map (its menu file's MapMenuItems: users/<user>/mapmenus/<name>.xml, else mapdata/menus/<name>.xml), of the map applet it acts for, with its own double-click item. */
public class MapMenu extends NmsMenu
{
    public MapMenuItem doubleClickMenuItem = null;

    public MapApplet applet = null;

    private String menuName = null;

    public MapMenu(MapApplet applet)
    {
        this("", applet);
    }

    public MapMenu(String name, MapApplet applet)
    {
        super(NmsClientUtil.GetString(name));
        this.menuName = name;
        this.applet = applet;
        setFont(NmsClientUtil.getFont("MENU"));
        if(name.length() > 0 && NmsClientUtil.applet != null)
        {
            String base = NmsClientUtil.applet.getDocumentBase() + "../";
            XMLMenu.createMenu(this, base + "users/" + NmsClientUtil.getUserName() + "/mapmenus/" + name + ".xml", base + "mapdata/menus/" + name + ".xml", applet);
        }
    }

    public String getMenuName()
    {
        return menuName;
    }

    /** The menu's name as shown (with its mnemonic). */
    public void setMenuName(String name)
    {
        menuName = name;
        setText(name);
    }
}
