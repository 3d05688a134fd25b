package com.adventnet.nms.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/** What a list cell shows with its icon: the text in its font, the icon and the text's colour. */
public class CellData
{
    final Font font;

    final String text;

    final Image image;

    final Color color;

    public CellData(Font font, String text, Image image, Color color)
    {
        this.font = font;
        this.text = text;
        this.image = image;
        this.color = color;
    }

    public String toString()
    {
        return text == null ? "" : text;
    }
}
