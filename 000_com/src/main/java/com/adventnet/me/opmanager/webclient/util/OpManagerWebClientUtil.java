package com.adventnet.me.opmanager.webclient.util;

/** The web client's text helpers. */
public class OpManagerWebClientUtil
{
    private static OpManagerWebClientUtil handle;

    public static synchronized OpManagerWebClientUtil getInstance()
    {
        if(handle == null)
        {
            handle = new OpManagerWebClientUtil();
        }
        return handle;
    }

    /** The text with every occurrence of a string (not a pattern) replaced. */
    public String replaceAll(String text, String target, String replacement)
    {
        return text.replace(target, replacement);
    }
}
