package com.adventnet.nms.eventui;

import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.util.Date;
import java.util.Properties;

/**
 * An event as the event browser shows it: the event's fields as the server sends them
 * (severity, text, source, helpURL, time, id, category, domain, network, node, entity,
 * groupName, ownerName) and the rest as its user properties.
 */
public class DEvent
{
    /** The server's clock less the client's, in milliseconds (the panel's, set by the browser). */
    public static long dateDiff = 0;

    public int severity;
    public String text;
    public String source;
    public String helpURL;
    public long date;
    public int id;
    public String category;
    public String domain;
    public String network;
    public String node;
    public String entity;
    public String groupName;
    public String ownerName;
    public Properties userProperties;

    public DEvent()
    {
    }

    /** An event of the server's properties ("stringseverity" is the severity's name, not kept). */
    public DEvent(Properties prop)
    {
        Properties p = (Properties) prop.clone();
        severity = (int) number(p, "severity");
        text = (String) p.remove("text");
        source = (String) p.remove("source");
        helpURL = (String) p.remove("helpURL");
        date = number(p, "time");
        id = (int) number(p, "id");
        category = (String) p.remove("category");
        domain = (String) p.remove("domain");
        network = (String) p.remove("network");
        node = (String) p.remove("node");
        entity = (String) p.remove("entity");
        groupName = (String) p.remove("groupName");
        ownerName = (String) p.remove("ownerName");
        p.remove("stringseverity");
        if (text == null) {
            text = "No text";
        }
        if (source == null) {
            source = "";
        }
        userProperties = p;
    }

    /** A number of the row, taken out of it; 0 when the view's columns leave it out. */
    private static long number(Properties p, String key)
    {
        String value = (String) p.remove(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    /** The event's properties as the server names them, user properties included. */
    public Properties getProperties()
    {
        Properties p = new Properties();
        if (userProperties != null) {
            p.putAll(userProperties);
        }
        put(p, "severity", String.valueOf(severity));
        put(p, "stringseverity", severityStr(severity));
        put(p, "text", text);
        put(p, "source", source);
        put(p, "helpURL", helpURL);
        put(p, "time", String.valueOf(date));
        put(p, "id", String.valueOf(id));
        put(p, "category", category);
        put(p, "domain", domain);
        put(p, "network", network);
        put(p, "node", node);
        put(p, "entity", entity);
        put(p, "groupName", groupName);
        put(p, "ownerName", ownerName);
        return p;
    }

    private static void put(Properties p, String key, String value)
    {
        if (value != null) {
            p.put(key, value);
        }
    }

    /** A property as the list shows it: the time as a date, the severity by its name. */
    public String getProperty(String name)
    {
        if (name.equals("time") || name.equals("date")) {
            return dateString();
        }
        if (name.equals("severity") || name.equals("stringseverity")) {
            return severityStr(severity);
        }
        return getProperties().getProperty(name);
    }

    public String dateString()
    {
        return NmsClientUtil.formatDate(date);
    }

    /** The colour of the event's severity. */
    public Color getColor()
    {
        return NmsClientUtil.severityInfo == null ? Color.white : NmsClientUtil.severityInfo.getColor(severity);
    }

    public static String severityStr(int severity)
    {
        return NmsClientUtil.severityInfo == null ? String.valueOf(severity) : NmsClientUtil.severityInfo.getName(severity);
    }

    /** How the list sorts a column of events. */
    public static Integer getColumnType(String name)
    {
        if (name.equals("time") || name.equals("date")) {
            return ColumnSorter.DATE_TYPE;
        }
        if (name.equals("id")) {
            return ColumnSorter.NUMERIC_TYPE;
        }
        if (name.equals("severity") || name.equals("stringseverity")) {
            return ColumnSorter.SEVERITY_TYPE;
        }
        return ColumnSorter.STRING_TYPE;
    }

    /** A date the user gave (the client's clock) as the server's time. */
    public static long getParsedTime(Date date)
    {
        return date.getTime() + dateDiff;
    }
}
