/*
 * Stand-in for com.adventnet.alf.themes.TreeNodeObject from the maker's separate look-and-feel
 * library: one node of the theme editor's tree, a colour entry of a theme (name, its value as
 * "r-g-b" or the name of the colour it refers to, and the shared colour), or a heading, which
 * has no description.
 */
package com.adventnet.alf.themes;

import java.awt.Color;

public class TreeNodeObject
{
    private final String name;
    private final String displayName;
    private final String description;
    private String colorString;
    private ColorMaintainer color;
    private boolean overriden = false;

    public TreeNodeObject(String name, String displayName, String description, String colorString, ColorMaintainer color)
    {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.colorString = colorString;
        this.color = color;
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getDescription() { return description; }

    public String getColorString() { return colorString; }
    public void setColorString(String colorString) { this.colorString = colorString; }

    public Color getColor() { return color == null ? null : color.getColor(); }

    /** Gives the entry a colour of its own (or shared through c). */
    public void setColor(ColorMaintainer c) { this.color = c; }

    /** Changes the shared colour in place, for every entry that refers to it. */
    public void setColorValue(Color c)
    {
        if (color == null)
        {
            color = new ColorMaintainer(c);
        }
        else
        {
            color.setColor(c);
        }
    }

    public boolean isOverriden() { return overriden; }
    public void setOverriden(boolean overriden) { this.overriden = overriden; }

    public String toString() { return displayName; }
}
