package com.adventnet.nms.pollui;

import java.util.Properties;

/**
 * A threshold object as the threshold screen edits it: the Properties of a ThresholdObject
 * (name, kind and the fields of its kind), listed by its name.
 */
public class ThresholdDetails
{
    private Properties properties = new Properties();

    /** The properties themselves, so that what the kind's panel writes reaches the request. */
    public Properties getProperties()
    {
        return properties;
    }

    public void setProperties(Properties p)
    {
        properties = p;
    }

    public void setName(String name)
    {
        properties.setProperty("name", name);
    }

    public void setKind(String kind)
    {
        properties.setProperty("kind", kind);
    }

    public String toString()
    {
        return properties.getProperty("name", "");
    }
}
