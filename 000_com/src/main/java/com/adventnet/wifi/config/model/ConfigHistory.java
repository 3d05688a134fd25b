package com.adventnet.wifi.config.model;

import com.adventnet.wifi.scheduler.persistence.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A device's configuration history: the events stored in table DeviceConfigHistory.
 */
public class ConfigHistory
{
    /**
     * One DeviceConfigHistory Row for each event, given as Properties deviceName, historyType,
     * timeValue, status and message (may be absent).
     */
    public static List addConfigEvent(List events)
    {
        List rows = new ArrayList(events.size());
        for (int i = 0; i < events.size(); i++)
        {
            Properties event = (Properties) events.get(i);
            Row row = new Row("DeviceConfigHistory");
            row.set("DEVICENAME", event.getProperty("deviceName"));
            row.set("TEMPLATETYPE", Integer.valueOf(event.getProperty("historyType")));
            row.set("TIMEVALUE", Long.valueOf(event.getProperty("timeValue")));
            row.set("STATUS", Integer.valueOf(event.getProperty("status")));
            row.set("MESSAGE", event.getProperty("message"));
            rows.add(row);
        }
        return rows;
    }
}
