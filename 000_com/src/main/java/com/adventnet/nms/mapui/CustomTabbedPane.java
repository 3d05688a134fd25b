package com.adventnet.nms.mapui;

import javax.swing.JTabbedPane;

/** The tabs under a device's map in the device view. */
public class CustomTabbedPane extends JTabbedPane
{
    private final String mapName;

    public CustomTabbedPane(String mapName)
    {
        super(JTabbedPane.BOTTOM);
        this.mapName = mapName;
    }

    public String getMapName()
    {
        return mapName;
    }
}
