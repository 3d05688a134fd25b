package com.adventnet.nms.util;

/**
 * The messages, error output and dialogs of code shared by the server and the clients: each side
 * installs its own implementation with setInstance; until one does, the server's is used.
 */
public abstract class CommonUtilCarrier
{
    private static CommonUtilCarrier instance;

    public static synchronized CommonUtilCarrier getInstance()
    {
        if (instance == null)
        {
            instance = new NmsCommonUtilServerImpl();
        }
        return instance;
    }

    public static synchronized void setInstance(CommonUtilCarrier carrier)
    {
        instance = carrier;
    }

    public abstract String GetString(String key);

    public abstract void err(String message);

    public abstract boolean getDEBUG();

    public abstract void showError(String message);

    public abstract void showInfo(String message);
}
