package com.adventnet.me.opmanager.server.report;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers of the reports and graphs.
 */
public class ReportUtil
{
    /** A value as the graphs show it: at most two decimals, 2.5 as "2.5" and 3.0 as "3". */
    public static String getGraphDecimalFormat(double value)
    {
        return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(value);
    }
}
