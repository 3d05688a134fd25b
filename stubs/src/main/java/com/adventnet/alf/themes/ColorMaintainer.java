/*
 * Stand-in for com.adventnet.alf.themes.ColorMaintainer from the maker's separate look-and-feel
 * library: a colour that several theme entries share, so that a change to a basic colour shows
 * in every entry that refers to it.
 */
package com.adventnet.alf.themes;

import java.awt.Color;

public class ColorMaintainer
{
    private Color color;

    public ColorMaintainer(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }
}
