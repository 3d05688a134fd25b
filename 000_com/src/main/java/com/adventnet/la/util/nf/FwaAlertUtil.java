package com.adventnet.la.util.nf;

import java.util.Properties;

/** The firewall analyzer add-on, which is not installed: messages keep their text. */
public class FwaAlertUtil
{
    private static final FwaAlertUtil instance = new FwaAlertUtil();

    public static FwaAlertUtil getInstance()
    {
        return instance;
    }

    public String replaceMessage(String message, Properties alertProps)
    {
        return message;
    }
}
