package com.adventnet.nms.util;

import java.util.StringTokenizer;

/** Compares version strings such as java.version part by part, numbers as numbers. */
public class StringCompareUtil
{
    /** Less than, equal to or greater than 0 as the first version is before, the same as or after the second. */
    public static int compare(String first, String second)
    {
        StringTokenizer a = new StringTokenizer(first, "._-");
        StringTokenizer b = new StringTokenizer(second, "._-");
        while(a.hasMoreTokens() || b.hasMoreTokens())
        {
            String x = a.hasMoreTokens() ? a.nextToken() : "0";
            String y = b.hasMoreTokens() ? b.nextToken() : "0";
            int result;
            try
            {
                result = Long.compare(Long.parseLong(x), Long.parseLong(y));
            }
            catch(NumberFormatException nfe)
            {
                result = x.compareTo(y);
            }
            if(result != 0)
            {
                return result;
            }
        }
        return 0;
    }
}
