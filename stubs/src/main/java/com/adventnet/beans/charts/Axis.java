/*
 * Stand-in for the axis of a chart from the maker's separate chart-bean library: with a time
 * base, a value v on the axis is labelled as the time base plus v seconds, in the time format.
 */
package com.adventnet.beans.charts;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Axis
{
    private Date timeBase;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public void setTimeBase(Date timeBase)
    {
        this.timeBase = timeBase;
    }

    /** The second argument is taken as true: the time is always shown as a date and time. */
    public void setTimeFormat(String format, boolean absolute)
    {
        this.timeFormat = new SimpleDateFormat(format);
    }

    String label(double value, boolean asTime)
    {
        if (asTime && timeBase != null)
        {
            return timeFormat.format(new Date(timeBase.getTime() + (long)(value * 1000)));
        }
        return value == Math.rint(value) ? String.valueOf((long)value) : String.format("%.2f", value);
    }
}
