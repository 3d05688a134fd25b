package com.adventnet.nms.fault;

import com.adventnet.nms.severity.SeverityInfo;

import java.util.Vector;

/** Helpers of the event and alarm modules: severity names, the event table, class hierarchies. */
public class FaultUtil
{
    /** The event table new events go to; set when the module archives to another table. */
    public static String latestEventTable = "Event";

    /** The name of a severity, or "" for a value with no name. */
    public static String severityStr(int severity)
    {
        String name = SeverityInfo.getInstance().getName(severity);
        return name == null ? "" : name;
    }

    public static String getActiveEventTableName()
    {
        return latestEventTable;
    }

    /** The class and its superclasses up to Object, most derived first. */
    public static String[] getHierarchyForClass(String className) throws ClassNotFoundException
    {
        Vector<String> classes = new Vector<String>();
        for (Class c = Class.forName(className); c != null && c != Object.class; c = c.getSuperclass())
        {
            classes.addElement(c.getName());
        }
        return classes.toArray(new String[classes.size()]);
    }

    /** Newlines become underscores, so that a value fits on one line of a conf file. */
    public static String replaceNewlineByUnderscore(String value)
    {
        return value == null ? null : value.replace("\n", "_");
    }

    public static String replaceUnderscoreByNewline(String value)
    {
        return value == null ? null : value.replace("_", "\n");
    }
}
