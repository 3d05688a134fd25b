package com.adventnet.nms.applnfw.utils.common;

import com.adventnet.nms.util.NmsUtil;

/** Messages of the application framework, in the server's language. */
public class ApplnMonitorUtil
{
    public static String getString(String text)
    {
        return NmsUtil.GetString(text);
    }
}
