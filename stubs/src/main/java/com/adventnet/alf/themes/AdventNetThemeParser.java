/*
 * Stand-in for com.adventnet.alf.themes.AdventNetThemeParser from the maker's separate
 * look-and-feel library: reads a theme file, <themes directory>/<name>.theme, a properties file
 * with "description", "basic.<colour>" and "overridden.<colour>" entries whose values are
 * "r-g-b" triples or names of other colours. The directory is "themes" under the working
 * directory (the program's home), or the one set in the system property "themes.dir".
 */
package com.adventnet.alf.themes;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AdventNetThemeParser
{
    private String description = "";

    public static File getThemesDirectory()
    {
        return new File(System.getProperty("themes.dir", "themes"));
    }

    public static File getThemeFile(String themeName)
    {
        return new File(getThemesDirectory(), themeName + ".theme");
    }

    /** Element 0: the basic colours, element 1: the overridden ones, each name to value. */
    public Vector parse(String themeName)
    {
        Properties p = read(themeName);
        Hashtable basic = new Hashtable();
        Hashtable overridden = new Hashtable();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            if (key.startsWith("basic."))
            {
                basic.put(key.substring(6), p.getProperty(key).trim());
            }
            else if (key.startsWith("overridden."))
            {
                overridden.put(key.substring(11), p.getProperty(key).trim());
            }
        }
        description = p.getProperty("description", "");
        Vector v = new Vector();
        v.addElement(basic);
        v.addElement(overridden);
        return v;
    }

    /** The description of the theme parsed last. */
    public String getDescription()
    {
        return description;
    }

    public String getDescription(String themeName)
    {
        return read(themeName).getProperty("description", "");
    }

    private static Properties read(String themeName)
    {
        Properties p = new Properties();
        if (themeName != null)
        {
            try (InputStream in = new FileInputStream(getThemeFile(themeName)))
            {
                p.load(in);
            }
            catch (Exception e)
            {
                System.err.println("Theme " + themeName + " could not be read: " + e);
            }
        }
        return p;
    }
}
