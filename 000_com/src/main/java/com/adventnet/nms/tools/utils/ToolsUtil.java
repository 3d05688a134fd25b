package com.adventnet.nms.tools.utils;

import com.adventnet.apiutils.BuilderResourceBundle;

/**
 * What the tools share: the message bundle the first of them loads.
 */
public class ToolsUtil
{
    private static BuilderResourceBundle bundle;

    public static BuilderResourceBundle getBundle()
    {
        return bundle;
    }

    public static void setBundle(BuilderResourceBundle resBundle)
    {
        bundle = resBundle;
    }
}
