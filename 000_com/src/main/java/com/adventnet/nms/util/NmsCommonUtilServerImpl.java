package com.adventnet.nms.util;

/** The server's side of CommonUtilCarrier: messages from NmsUtil, errors and dialogs to the logs. */
public class NmsCommonUtilServerImpl extends CommonUtilCarrier
{
    public String GetString(String key)
    {
        return NmsUtil.GetString(key);
    }

    public void err(String message)
    {
        NmsLogMgr.MISCERR.fail(message, null);
    }

    public boolean getDEBUG()
    {
        return false;
    }

    public void showError(String message)
    {
        NmsLogMgr.MISCERR.fail(message, null);
    }

    public void showInfo(String message)
    {
        NmsLogMgr.MISCUSER.log(message, 1);
    }
}
