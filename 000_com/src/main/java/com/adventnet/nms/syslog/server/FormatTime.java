package com.adventnet.nms.syslog.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in the syslog header's form, "Mmm dd hh:mm:ss" (RFC 3164), for messages that carry none.
 */
public class FormatTime
{
    private static final FormatTime instance = new FormatTime();

    public static FormatTime getInstance()
    {
        return instance;
    }

    public synchronized String format(Date date)
    {
        String s = new SimpleDateFormat("MMM dd HH:mm:ss", Locale.ENGLISH).format(date);
        return s.charAt(4) == '0' ? s.substring(0, 4) + ' ' + s.substring(5) : s;
    }
}
