package com.adventnet.me.opmanager.server.util;

/** Values the notification messages name that come from outside the alarm. */
public class NotificationHandler
{
    private static final NotificationHandler instance = new NotificationHandler();

    public static NotificationHandler getInstance()
    {
        return instance;
    }

    /**
     * The last value polled for the alarm's poll; "" when the alarm carries no poll id, as no poll
     * keeps its last value for notifications here.
     */
    public String getLastPolledValue(String alarmCode, String eventType, String pollId, String entity, String source)
    {
        return "";
    }
}
