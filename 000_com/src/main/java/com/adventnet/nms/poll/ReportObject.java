package com.adventnet.nms.poll;

import java.io.Serializable;

/**
 * A report the Collector runs: its Reporter class, the time it runs next and the period in
 * seconds at which it repeats.
 */
public class ReportObject implements Serializable
{
    private String className;
    private long timeVal = -1;
    private long period = 24 * 60 * 60;

    public ReportObject(String className, long timeVal, long period)
    {
        this.className = className;
        this.timeVal = timeVal;
        this.period = period;
    }

    public String getClassName()
    {
        return className;
    }

    public long getTimeVal()
    {
        return timeVal;
    }

    public void setTimeVal(long timeVal)
    {
        this.timeVal = timeVal;
    }

    public long getPeriod()
    {
        return period;
    }

    /** The run after the one at timeVal (a period from now when none is set). */
    public long getNextReportGenTime()
    {
        long from = timeVal > 0 ? timeVal : System.currentTimeMillis();
        return from + period * 1000;
    }
}
