package com.adventnet.la.enterprise.startup;

/** The distributed log analyzer's start-up; this server is no admin server of one. */
public class StartUPUtil
{
    private static final StartUPUtil instance = new StartUPUtil();

    public static StartUPUtil getInstance()
    {
        return instance;
    }

    public boolean isAdminServer()
    {
        return false;
    }
}
