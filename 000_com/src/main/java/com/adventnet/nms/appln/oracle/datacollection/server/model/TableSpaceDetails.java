package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** A table space of an Oracle database: the bytes and blocks allocated and its number of data files. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class TableSpaceDetails extends ApplnData
{
    private String tableSpaceName;
    private long allocatedBytes;
    private long allocatedBlocks;
    private long dataFiles;

    public String getTableSpaceName() { return tableSpaceName; }
    public void setTableSpaceName(String tableSpaceName) { this.tableSpaceName = tableSpaceName; }
    public long getAllocatedBytes() { return allocatedBytes; }
    public void setAllocatedBytes(long allocatedBytes) { this.allocatedBytes = allocatedBytes; }
    public long getAllocatedBlocks() { return allocatedBlocks; }
    public void setAllocatedBlocks(long allocatedBlocks) { this.allocatedBlocks = allocatedBlocks; }
    public long getDataFiles() { return dataFiles; }
    public void setDataFiles(long dataFiles) { this.dataFiles = dataFiles; }

    public String getKey()
    {
        return getResourceName() + "\t" + getComponentName() + "\t" + tableSpaceName + "\t" + getCollectionTime();
    }

    public String getKeyName()
    {
        return "resourceName\tcomponentName\ttableSpaceName\tcollectionTime";
    }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        if (tableSpaceName != null) props.put("tableSpaceName", tableSpaceName);
        props.put("allocatedBytes", String.valueOf(allocatedBytes));
        props.put("allocatedBlocks", String.valueOf(allocatedBlocks));
        props.put("dataFiles", String.valueOf(dataFiles));
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        if ((v = (String)props.remove("tableSpaceName")) != null) tableSpaceName = v;
        if ((v = (String)props.remove("allocatedBytes")) != null) allocatedBytes = numberLong(v, allocatedBytes);
        if ((v = (String)props.remove("allocatedBlocks")) != null) allocatedBlocks = numberLong(v, allocatedBlocks);
        if ((v = (String)props.remove("dataFiles")) != null) dataFiles = numberLong(v, dataFiles);
        super.setProperties(props);
    }

    private static long numberLong(String v, long old)
    {
        try
        {
            return Long.parseLong(v.trim());
        }
        catch (NumberFormatException e)
        {
            return old;
        }
    }
}
