package com.adventnet.nms.poll;

/**
 * The class of a ReportObject, run by the Collector at the report's time over the data of the
 * given date (month-day-year).
 */
public interface Reporter
{
    void runReport(PollAPI api, String date);
}
