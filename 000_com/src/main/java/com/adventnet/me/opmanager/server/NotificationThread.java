package com.adventnet.me.opmanager.server;

/** Counts the notifications that entered and left the notification queue. */
public class NotificationThread
{
    public static int countAtEntry = 0;
    public static int countAtExit = 0;
}
