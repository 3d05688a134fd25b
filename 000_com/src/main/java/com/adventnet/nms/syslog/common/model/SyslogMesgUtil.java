package com.adventnet.nms.syslog.common.model;

/**
 * The facility and priority of a syslog PRI code (RFC 3164: code = facility * 8 + priority) and
 * their names.
 */
public class SyslogMesgUtil
{
    private static final String[] FACILITIES = {"kern", "user", "mail", "daemon", "auth", "syslog", "lpr", "news",
        "uucp", "cron", "authpriv", "ftp", "ntp", "audit", "alert", "clock",
        "local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7"};

    private static final String[] PRIORITIES = {"Emergency", "Alert", "Critical", "Error", "Warning", "Notice", "Info", "Debug"};

    public static int computeFacility(int code)
    {
        return code >> 3;
    }

    public static int computePriority(int code)
    {
        return code & 7;
    }

    /** Throws IllegalArgumentException for a facility past local7. */
    public static String getFacilityString(int facility)
    {
        if (facility < 0 || facility >= FACILITIES.length) throw new IllegalArgumentException("Unknown syslog facility " + facility);
        return FACILITIES[facility];
    }

    public static String getPriorityString(int priority)
    {
        return PRIORITIES[priority & 7];
    }
}
