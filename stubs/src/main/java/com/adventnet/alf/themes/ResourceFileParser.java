/*
 * Stand-in for com.adventnet.alf.themes.ResourceFileParser from the maker's separate
 * look-and-feel library: the texts of the theme screens.
 */
package com.adventnet.alf.themes;

public class ResourceFileParser
{
    public static String selectedColor = "Selected Color";
    public static String themeNameLabel = "Theme Name";
    public static String themeDesc = "Description";

    public static String getThemeConfiguratorTitle()
    {
        return "Theme Configurator";
    }
}
