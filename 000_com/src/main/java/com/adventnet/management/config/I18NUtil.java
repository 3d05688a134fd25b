package com.adventnet.management.config;

import com.adventnet.management.i18n.AdventNetResourceBundle;

/** The translations of the configuration server's messages; a message without one is itself. */
public class I18NUtil
{
    public static AdventNetResourceBundle englishToNative = null;

    public static String getString(String key)
    {
        if (englishToNative == null || key == null)
        {
            return key;
        }
        return englishToNative.getString(key);
    }
}
