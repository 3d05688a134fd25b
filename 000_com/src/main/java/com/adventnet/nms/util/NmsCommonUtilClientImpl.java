/*
 * Routes the shared utility calls on the client to NmsClientUtil: translations, its DEBUG flag,
 * error display and info output.
 */
package com.adventnet.nms.util;

/** The client's side of CommonUtilCarrier: messages, errors and dialogs of NmsClientUtil. */
public class NmsCommonUtilClientImpl extends CommonUtilCarrier
{
    public String GetString(String key)
    {
        return NmsClientUtil.GetString(key);
    }

    public void err(String message)
    {
        // Writes directly to standard error rather than through NmsClientUtil.
        System.err.println(message);
    }

    public boolean getDEBUG()
    {
        return NmsClientUtil.DEBUG;
    }

    public void showError(String message)
    {
        NmsClientUtil.showError(message);
    }

    public void showInfo(String message)
    {
        NmsClientUtil.out(message);
    }
}
