package com.adventnet.nms.poll;

import java.util.Calendar;

/**
 * The day boundaries the Collector and Poller keep their daily work by: the dated statistics
 * tables begin at midnight, and those older than the days of CLEAN_DATA_INTERVAL are dropped.
 */
public class GetNextTime
{
    /** The time the given number of days back. */
    public static long getDeleteTime(int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return cal.getTimeInMillis();
    }

    /** The midnight that began the day of the time. */
    public static long getPreviousDayTime(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The coming midnight. */
    public static long getNextDaysTime()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getPreviousDayTime(System.currentTimeMillis()));
        cal.add(Calendar.DATE, 1);
        return cal.getTimeInMillis();
    }
}
