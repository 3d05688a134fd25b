/*
 * Holds one collected host value (category, entity and current value) on top of ApplnData's
 * resource, component and collection time. getProperties and setProperties turn it to and from a
 * Properties map, adding or removing only the three keys this class owns and leaving the rest to
 * ApplnData.
 */
package com.adventnet.nms.appln.hostresource.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/**
 * One value collected from a host: the category (CPU, memory, disk or a process), the entity of
 * that category (a CPU, a file system, ...) and its current value, at the collection's time.
 */
public class HostDataCollected extends ApplnData
{
    private String category;
    private String entity;
    private long curValue;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }
    public long getCurValue() { return curValue; }
    public void setCurValue(long curValue) { this.curValue = curValue; }

    public String getKey()
    {
        // Tab-joined, in the same order as the names in getKeyName; a null entity appears as the
        // text "null".
        return getResourceName() + "\t" + getComponentName() + "\t" + entity + "\t" + getCollectionTime();
    }

    public String getKeyName()
    {
        return "resourceName\tcomponentName\tentity\tcollectionTime";
    }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        // Properties is a Hashtable and rejects null values, so null strings are left out;
        // curValue is always written.
        if (category != null) props.put("category", category);
        if (entity != null) props.put("entity", entity);
        props.put("curValue", String.valueOf(curValue));
        return props;
    }

    public void setProperties(Properties props)
    {
        String v;
        // Keys are removed before super.setProperties, so ApplnData only receives the keys it does
        // not share with this class.
        if ((v = (String)props.remove("category")) != null) category = v;
        if ((v = (String)props.remove("entity")) != null) entity = v;
        // Unlike the Oracle models, a non-numeric value here throws NumberFormatException instead
        // of keeping the old value.
        if ((v = (String)props.remove("curValue")) != null) curValue = Long.parseLong(v.trim());
        super.setProperties(props);
    }
}
