package com.adventnet.nms.applnfw.datacollection.server.model;

import com.adventnet.nms.store.DBInterface;

import java.io.Serializable;
import java.util.Properties;

/**
 * One value set collected for a CollectData: its resource, component and collection time, and
 * whether it is "Added", "Updated" or "Deleted". The kinds of values extend it with their fields.
 */
public class ApplnData implements DBInterface, Serializable, Cloneable
{
    private String resourceName;
    private String componentName;
    private long collectionTime;
    private String type = "Added";

    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String componentName) { this.componentName = componentName; }
    public long getCollectionTime() { return collectionTime; }
    public void setCollectionTime(long collectionTime) { this.collectionTime = collectionTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getKey()
    {
        return resourceName + "\t" + componentName + "\t" + collectionTime;
    }

    public String getKeyName()
    {
        return "resourceName\tcomponentName\tcollectionTime";
    }

    public Properties getProperties()
    {
        Properties props = new Properties();
        if (resourceName != null) props.put("resourceName", resourceName);
        if (componentName != null) props.put("componentName", componentName);
        props.put("collectionTime", String.valueOf(collectionTime));
        return props;
    }

    /** Takes the keys it knows out of props; a missing key keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        if ((v = (String)props.remove("resourceName")) != null) resourceName = v;
        if ((v = (String)props.remove("componentName")) != null) componentName = v;
        if ((v = (String)props.remove("collectionTime")) != null) collectionTime = Long.parseLong(v.trim());
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }
}
