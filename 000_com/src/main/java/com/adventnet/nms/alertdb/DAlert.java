package com.adventnet.nms.alertdb;

import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.util.Properties;

/**
 * An alarm as the alarm viewer shows it: the alarm's properties as the server sends them (the
 * names Alert.getProperties gives), with the ones the viewer reads as fields.
 */
public class DAlert
{
    /** The server's clock less the client's, in milliseconds (the panel's, set by the viewer). */
    public static long dateDiff = 0;

    public int severity;
    public String entity;
    public String source;
    public String group;
    public String ownerName;
    public String mapname;
    public String who;

    private final Properties properties;

    public DAlert(Properties properties)
    {
        this.properties = properties;
        severity = Integer.parseInt(properties.getProperty("severity", "0").trim());
        entity = properties.getProperty("entity");
        source = properties.getProperty("source");
        group = properties.getProperty("groupName");
        ownerName = properties.getProperty("ownerName");
        mapname = properties.getProperty("mapName");
        who = properties.getProperty("who");
    }

    public Properties getProperties()
    {
        return properties;
    }

    /** A property as the list shows it: the times as dates, the severities by their names. */
    public String getProperty(String name)
    {
        if ((name.equals("modTime") || name.equals("createTime")) && properties.getProperty(name) != null) {
            return NmsClientUtil.formatDate(Long.parseLong(properties.getProperty(name).trim()));
        }
        if (name.equals("severity") || name.equals("stringseverity")) {
            return severityName(severity);
        }
        if (name.equals("previousSeverity") && properties.getProperty(name) != null) {
            return severityName(Integer.parseInt(properties.getProperty(name).trim()));
        }
        return properties.getProperty(name);
    }

    private static String severityName(int severity)
    {
        return NmsClientUtil.severityInfo == null ? String.valueOf(severity) : NmsClientUtil.severityInfo.getName(severity);
    }

    /** The colour of the alarm's severity. */
    public Color getColor()
    {
        return NmsClientUtil.severityInfo == null ? Color.white : NmsClientUtil.severityInfo.getColor(severity);
    }

    /** How the list sorts a column of alarms. */
    public static Integer getColumnType(String name)
    {
        if (name.equals("modTime") || name.equals("createTime")) {
            return ColumnSorter.DATE_TYPE;
        }
        if (name.equals("id") || name.equals("priority")) {
            return ColumnSorter.NUMERIC_TYPE;
        }
        if (name.equals("severity") || name.equals("stringseverity") || name.equals("previousSeverity")) {
            return ColumnSorter.SEVERITY_TYPE;
        }
        return ColumnSorter.STRING_TYPE;
    }
}
