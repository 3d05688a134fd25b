package com.adventnet.nms.client;

import com.adventnet.nms.util.NmsClientUtil;

/** The messages of the client API (ClientData), in the client's language. */
public class ClientAPIUtil
{
    public static String getString(String key)
    {
        return NmsClientUtil.GetString(key);
    }
}
