package com.adventnet.nms.util;

import java.util.Properties;

/**
 * Values the start records for the rest of the server (the command-line options, SERVER_TYPE,
 * STARTTIME …), and the licence details it read.
 */
public class InternalUtil
{
    private static final Properties internal = new Properties();

    public static Properties licenseDetails = null;

    private InternalUtil()
    {
    }

    public static void setInternalProperty(String key, String value)
    {
        if (value == null)
        {
            internal.remove(key);
        }
        else
        {
            internal.setProperty(key, value);
        }
    }

    /** The value recorded under the key, or null. */
    public static String getInternalValue(String key)
    {
        return internal.getProperty(key);
    }
}
