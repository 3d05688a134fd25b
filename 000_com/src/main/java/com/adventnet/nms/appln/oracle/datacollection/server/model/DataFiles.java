/*
 * Holds one Oracle data file's figures on top of ApplnData's common fields, keyed by file name per
 * collection. getProperties writes each field under its own name, and setProperties takes those
 * names back out of the map before handing the rest to ApplnData. Numeric values go through
 * numberInt, so bad text leaves the old value in place.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** A data file of an Oracle database at a collection: its table space, status, size, reads and writes and their average times. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class DataFiles extends ApplnData
{
    private String file_name;
    private String tableSpaceName;
    private String status;
    /**
     * Held as int, so a size above Integer.MAX_VALUE fails to parse in numberInt and the previous
     * value is kept.
     */
    private int createBytes;
    private int reads;
    private int writes;
    private int avgrdTime;
    private int avgwrTime;

    public String getFile_name() { return file_name; }
    public void setFile_name(String file_name) { this.file_name = file_name; }
    public String getTableSpaceName() { return tableSpaceName; }
    public void setTableSpaceName(String tableSpaceName) { this.tableSpaceName = tableSpaceName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getCreateBytes() { return createBytes; }
    public void setCreateBytes(int createBytes) { this.createBytes = createBytes; }
    public int getReads() { return reads; }
    public void setReads(int reads) { this.reads = reads; }
    public int getWrites() { return writes; }
    public void setWrites(int writes) { this.writes = writes; }
    public int getAvgrdTime() { return avgrdTime; }
    public void setAvgrdTime(int avgrdTime) { this.avgrdTime = avgrdTime; }
    public int getAvgwrTime() { return avgwrTime; }
    public void setAvgwrTime(int avgwrTime) { this.avgwrTime = avgwrTime; }

    public String getKey()
    {
        // Tab-joined in the order of getKeyName, so each file of a resource and component gets its
        // own key at each collection time.
        return getResourceName() + "\t" + getComponentName() + "\t" + file_name + "\t" + getCollectionTime();
    }

    public String getKeyName()
    {
        return "resourceName\tcomponentName\tfile_name\tcollectionTime";
    }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        // Null strings are skipped because Properties rejects null values; the numeric fields are
        // always written, 0 when never set.
        if (file_name != null) props.put("file_name", file_name);
        if (tableSpaceName != null) props.put("tableSpaceName", tableSpaceName);
        if (status != null) props.put("status", status);
        props.put("createBytes", String.valueOf(createBytes));
        props.put("reads", String.valueOf(reads));
        props.put("writes", String.valueOf(writes));
        props.put("avgrdTime", String.valueOf(avgrdTime));
        props.put("avgwrTime", String.valueOf(avgwrTime));
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        // Each recognised key is removed before the super call, so ApplnData sees only the keys
        // left over.
        if ((v = (String)props.remove("file_name")) != null) file_name = v;
        if ((v = (String)props.remove("tableSpaceName")) != null) tableSpaceName = v;
        if ((v = (String)props.remove("status")) != null) status = v;
        if ((v = (String)props.remove("createBytes")) != null) createBytes = numberInt(v, createBytes);
        if ((v = (String)props.remove("reads")) != null) reads = numberInt(v, reads);
        if ((v = (String)props.remove("writes")) != null) writes = numberInt(v, writes);
        if ((v = (String)props.remove("avgrdTime")) != null) avgrdTime = numberInt(v, avgrdTime);
        if ((v = (String)props.remove("avgwrTime")) != null) avgwrTime = numberInt(v, avgwrTime);
        super.setProperties(props);
    }

    /**
     * Trims before parsing: " 42 " gives 42, while "12.5" or "" keep the old value.
     */
    private static int numberInt(String v, int old)
    {
        try
        {
            return Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            return old;
        }
    }
}
