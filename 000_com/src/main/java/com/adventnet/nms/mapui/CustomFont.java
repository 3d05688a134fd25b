package com.adventnet.nms.mapui;

import java.awt.Font;

/** A font of the map labels whose size follows the symbols' size. */
public class CustomFont extends Font
{
    public CustomFont(String family, int style, int size)
    {
        super(family, style, size);
    }

    public void setSize(int size)
    {
        this.size = size;
        this.pointSize = size;
    }
}
