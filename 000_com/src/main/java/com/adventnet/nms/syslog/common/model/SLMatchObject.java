package com.adventnet.nms.syslog.common.model;

import java.util.ArrayList;

/**
 * A rule of syslog.xml: its ID, the severity of the event it raises, whether its criteria must all
 * hold (31) or one (30), and its criteria in order: a message key, a value and how they compare
 * (25 equals, 26 contains, 27 startsWith, 28 endsWith, 29 equalsIgnoreCase).
 */
public class SLMatchObject implements java.io.Serializable
{
    private String matchId = null;
    private int severity = -1;
    private String severityName = null;
    private int condition = 31;
    private final ArrayList keys = new ArrayList();
    private final ArrayList values = new ArrayList();
    private final ArrayList criteria = new ArrayList();

    public void setMatchId(String matchId) { this.matchId = matchId; }

    public void setSeverity(int severity) { this.severity = severity; }
    public int getSeverity() { return severity; }

    public void setSeverityName(String severityName) { this.severityName = severityName; }

    public void setCondition(int condition) { this.condition = condition; }
    public int getCondition() { return condition; }

    public void setCriteria(String key, String value, int match)
    {
        keys.add(key);
        values.add(value);
        criteria.add(Integer.valueOf(match));
    }

    public ArrayList getAllMatchKeys() { return keys; }

    public String getMatchValue(int i) { return (String) values.get(i); }

    public int getMatchCriteria(int i) { return ((Integer) criteria.get(i)).intValue(); }
}
