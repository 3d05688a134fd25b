/*
 * Holds one data collection's settings and converts them to and from a flat Properties map of
 * strings for the store. getKey joins the resource and component with a tab to form the lookup
 * key, and toString returns the same key. getProperties always writes the numeric and boolean
 * fields plus configClass, but adds each string field only when it is non-null. setProperties
 * consumes the keys it reads, trims and parses the numbers and booleans, and discards configClass.
 * clone makes a shallow copy.
 */
package com.adventnet.nms.applnfw.datacollection.server.model;

import com.adventnet.nms.store.DBInterface;

import java.io.Serializable;
import java.util.Properties;

/**
 * One data collection of a resource: the resource (a managed object), the component collected
 * (an ID of conf/application/ApplicationDataCollection.xml), the resource's type, the interval in
 * seconds and whether it runs and stores what it collects. Kept in the CollectData table under
 * the key "resourceName\tcomponentName"; configClass names the class of the object stored. The
 * resource's address (targetAddress) and the port its service was discovered on (applnDiscPort)
 * are where the collectors reach it.
 */
public class CollectData implements DBInterface, Serializable, Cloneable
{
    /**
     * These property names are shared by getProperties and setProperties. The other keys are
     * written as literals in both methods, so renaming one means changing both places.
     */
    public static final String RESOURCENAME = "resourceName";
    public static final String COMPONENTNAME = "componentName";
    public static final String RESOURCETYPE = "resourceType";
    public static final String POLLINTERVAL = "pollInterval";

    private String resourceName;
    private String componentName;
    private String resourceType;
    /**
     * Defaults to 300 seconds and keeps that value unless a pollInterval key is supplied.
     */
    private int pollInterval = 300;
    private boolean active = true;
    private boolean storeData = true;
    /**
     * configured starts false, while active and storeData start true.
     */
    private boolean configured = false;
    private String webNMS;
    private String targetAddress;
    private int applnDiscPort;

    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String componentName) { this.componentName = componentName; }
    public String getResourceType() { return resourceType; }
    public void setResourceType(String resourceType) { this.resourceType = resourceType; }
    public int getPollInterval() { return pollInterval; }
    public void setPollInterval(int pollInterval) { this.pollInterval = pollInterval; }
    public boolean getActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean getStoreData() { return storeData; }
    public void setStoreData(boolean storeData) { this.storeData = storeData; }
    public boolean getConfigured() { return configured; }
    public void setConfigured(boolean configured) { this.configured = configured; }
    public String getTargetAddress() { return targetAddress; }
    public void setTargetAddress(String targetAddress) { this.targetAddress = targetAddress; }
    public int getApplnDiscPort() { return applnDiscPort; }
    public void setApplnDiscPort(int applnDiscPort) { this.applnDiscPort = applnDiscPort; }
    public String getWebNMS() { return webNMS; }
    public void setWebNMS(String webNMS) { this.webNMS = webNMS; }

    /**
     * A null field appears as "null". For example, resource "web1" and component "cpu" give
     * "web1\tcpu".
     */
    public String getKey()
    {
        return resourceName + "\t" + componentName;
    }

    public Properties getProperties()
    {
        Properties props = new Properties();
        if (resourceName != null) props.put(RESOURCENAME, resourceName);
        if (componentName != null) props.put(COMPONENTNAME, componentName);
        if (resourceType != null) props.put(RESOURCETYPE, resourceType);
        if (webNMS != null) props.put("webNMS", webNMS);
        if (targetAddress != null) props.put("targetAddress", targetAddress);
        // Primitive fields are always written, so a fresh object yields pollInterval "300" and
        // applnDiscPort "0".
        props.put(POLLINTERVAL, String.valueOf(pollInterval));
        props.put("applnDiscPort", String.valueOf(applnDiscPort));
        props.put("active", String.valueOf(active));
        props.put("storeData", String.valueOf(storeData));
        props.put("configured", String.valueOf(configured));
        // getClass gives the runtime class, so a subclass records its own name here.
        props.put("configClass", getClass().getName());
        return props;
    }

    /** Takes the keys it knows out of props; a missing key keeps the field. */
    public void setProperties(Properties props)
    {
        // Each recognised key is removed from the caller's map, so after the call only the keys
        // this class does not know remain.
        String v;
        if ((v = (String)props.remove(RESOURCENAME)) != null) resourceName = v;
        if ((v = (String)props.remove(COMPONENTNAME)) != null) componentName = v;
        if ((v = (String)props.remove(RESOURCETYPE)) != null) resourceType = v;
        if ((v = (String)props.remove("webNMS")) != null) webNMS = v;
        if ((v = (String)props.remove("targetAddress")) != null) targetAddress = v;
        // Non-numeric text such as "5m" throws NumberFormatException. Fields assigned before that
        // point keep their new values, and the later ones are left unchanged.
        if ((v = (String)props.remove(POLLINTERVAL)) != null) pollInterval = Integer.parseInt(v.trim());
        if ((v = (String)props.remove("applnDiscPort")) != null) applnDiscPort = Integer.parseInt(v.trim());
        // Boolean.valueOf returns true only for "true" in any letter case; other text such as
        // "yes" sets the field to false.
        if ((v = (String)props.remove("active")) != null) active = Boolean.valueOf(v.trim()).booleanValue();
        if ((v = (String)props.remove("storeData")) != null) storeData = Boolean.valueOf(v.trim()).booleanValue();
        if ((v = (String)props.remove("configured")) != null) configured = Boolean.valueOf(v.trim()).booleanValue();
        // configClass is removed without being read; getProperties writes it only for the store.
        props.remove("configClass");
    }

    public Object clone()
    {
        try
        {
            // The shallow copy shares the String fields, which are immutable, and copies the
            // primitives, so changing the copy does not affect the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot happen, because the class implements Cloneable.
            return null;
        }
    }

    public String toString()
    {
        return getKey();
    }
}
