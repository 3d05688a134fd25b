package com.adventnet.nms.util;

/** Shows a list cell's CellData (icon, text) with the list's alignment other than left. */
public class IconRendererPanel extends CellIconRenderer
{
    public IconRendererPanel(int alignment)
    {
        setHorizontalAlignment(alignment);
    }
}
