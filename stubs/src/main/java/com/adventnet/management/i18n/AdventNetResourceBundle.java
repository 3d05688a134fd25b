/*
 * Stand-in for the maker's i18n library (com.adventnet.management.i18n), which no registry
 * serves: a bundle of translations read from a properties stream; a key without a translation
 * is its own text.
 */
package com.adventnet.management.i18n;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AdventNetResourceBundle
{
    private static AdventNetResourceBundle instance = null;
    private final Properties texts = new Properties();

    public AdventNetResourceBundle()
    {
    }

    public AdventNetResourceBundle(InputStream stream) throws IOException
    {
        texts.load(stream);
    }

    /** The bundle of the home: html/EnglishToNative.properties when it is there. */
    public static synchronized AdventNetResourceBundle getInstance()
    {
        if (instance == null)
        {
            instance = new AdventNetResourceBundle();
            instance.loadBundleForLocale(null);
        }
        return instance;
    }

    /** Reads html/EnglishToNative_&lt;locale&gt;.properties of the home, or the default file for null. */
    public void loadBundleForLocale(String locale)
    {
        String name = (locale == null || locale.length() == 0) ? "EnglishToNative.properties" : "EnglishToNative_" + locale + ".properties";
        File file = new File(PureUtils.rootDir + "html" + File.separator + name);
        if (!file.canRead())
        {
            return;
        }
        try (InputStream in = new FileInputStream(file))
        {
            Properties read = new Properties();
            read.load(in);
            texts.clear();
            texts.putAll(read);
        }
        catch (IOException e)
        {
            System.err.println("Cannot read " + file + ": " + e);
        }
    }

    public String getString(String key)
    {
        if (key == null)
        {
            return null;
        }
        return texts.getProperty(key, key);
    }
}
