package com.adventnet.nms.webclient.common;

import com.adventnet.nms.severity.SeverityInfo;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The web client's status icons: each severity value of the server's severity configuration
 * against its image, /images/&lt;severity name in lower case&gt;.png (the icons the server's
 * pages and mails show for a severity).
 */
public class StatusIconConfigurationPopulator
{
    private static StatusIconConfigurationPopulator handle;
    private static Properties statusVsIcon = new Properties();

    private StatusIconConfigurationPopulator()
    {
        SeverityInfo info = SeverityInfo.getInstance();
        for (Enumeration e = info.getNames().elements(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            statusVsIcon.setProperty(String.valueOf(info.getValue(name)), "/images/" + name.toLowerCase() + ".png");
        }
    }

    public static synchronized StatusIconConfigurationPopulator getInstance()
    {
        if (handle == null)
        {
            handle = new StatusIconConfigurationPopulator();
        }
        return handle;
    }

    /** Severity value (as a string) against its icon; filled by getInstance. */
    public static Properties getStatusVsIconConfiguration()
    {
        return statusVsIcon;
    }

    /** The icon of a severity value, or null for a value the configuration has not. */
    public String getStatusImage(String severity)
    {
        return statusVsIcon.getProperty(severity);
    }
}
