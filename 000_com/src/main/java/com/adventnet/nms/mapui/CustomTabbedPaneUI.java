package com.adventnet.nms.mapui;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/** The look of a device map's tabs: the tab of the panel shown in the map's colours. */
public class CustomTabbedPaneUI extends BasicTabbedPaneUI
{
    private final String mapName;

    public CustomTabbedPaneUI(String mapName)
    {
        this.mapName = mapName;
    }
}
