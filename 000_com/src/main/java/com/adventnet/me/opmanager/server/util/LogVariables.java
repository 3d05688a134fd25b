package com.adventnet.me.opmanager.server.util;

/** The kinds of the notification log's entries. */
public class LogVariables
{
    private static final LogVariables instance = new LogVariables();

    public final Integer error = Integer.valueOf(1);

    public static LogVariables getInstance()
    {
        return instance;
    }
}
