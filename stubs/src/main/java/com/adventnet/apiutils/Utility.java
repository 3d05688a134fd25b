/*
 * Stand-in for com.adventnet.apiutils.Utility from the maker's separate UI-builder library:
 * the parameters a screen reads when it runs as an application rather than an applet, its
 * message bundles and its images.
 */
package com.adventnet.apiutils;

import java.applet.Applet;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class Utility
{
    private static final Hashtable parameters = new Hashtable();
    private static final Hashtable images = new Hashtable();

    public static Object getParameter(String name)
    {
        return name == null ? null : parameters.get(name);
    }

    public static void setParameter(String name, Object value)
    {
        if (value == null)
        {
            parameters.remove(name);
        }
        else
        {
            parameters.put(name, value);
        }
    }

    /**
     * The bundle name_locale.properties for a locale such as "en_US" (null: the default
     * locale), looked up on the class path, then in the working directory and, for an applet,
     * at its code base. With none found, every key stands for itself.
     */
    public static BuilderResourceBundle getBundle(String name, String locale, Applet applet)
    {
        Locale loc = Locale.getDefault();
        if (locale != null && locale.trim().length() > 0)
        {
            String[] parts = locale.trim().split("[_ ]");
            loc = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        }
        if (name == null)
        {
            return new BuilderResourceBundle(null);
        }
        try
        {
            return new BuilderResourceBundle(ResourceBundle.getBundle(name, loc));
        }
        catch (MissingResourceException e)
        {
            // next place
        }
        try
        {
            URL base = applet != null ? applet.getCodeBase() : new File(".").toURI().toURL();
            ClassLoader loader = new URLClassLoader(new URL[] {base}, null);
            return new BuilderResourceBundle(ResourceBundle.getBundle(name, loc, loader));
        }
        catch (Exception e)
        {
            return new BuilderResourceBundle(null);
        }
    }

    /**
     * The image at path, looked up on the class path, as a file and, for an applet, at its
     * document base; null when it is nowhere. With cache, an image once found is kept.
     */
    public static ImageIcon findImage(String path, Applet applet, boolean cache)
    {
        if (path == null)
        {
            return null;
        }
        if (cache && images.get(path) != null)
        {
            return (ImageIcon)images.get(path);
        }
        ImageIcon icon = null;
        URL url = Utility.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        try
        {
            if (url == null && new File(path).exists())
            {
                url = new File(path).toURI().toURL();
            }
            if (url == null && applet != null)
            {
                url = new URL(applet.getDocumentBase(), path);
            }
        }
        catch (Exception e)
        {
            url = null;
        }
        if (url != null)
        {
            icon = new ImageIcon(url);
            if (icon.getIconWidth() <= 0)
            {
                icon = null;
            }
        }
        if (cache && icon != null)
        {
            images.put(path, icon);
        }
        return icon;
    }
}
