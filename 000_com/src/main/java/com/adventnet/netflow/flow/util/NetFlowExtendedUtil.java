package com.adventnet.netflow.flow.util;

import java.util.Properties;

/** The flow analyzer add-on, which is not installed: messages keep their text. */
public class NetFlowExtendedUtil
{
    private static final NetFlowExtendedUtil instance = new NetFlowExtendedUtil();

    public static NetFlowExtendedUtil getInstance()
    {
        return instance;
    }

    public String replaceMessageWithNFAVariables(String message, Properties alertProps)
    {
        return message;
    }
}
