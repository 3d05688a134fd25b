package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** The load of an Oracle instance at a collection: size, block size, reads, writes and average users and executions. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class InstanceStatus extends ApplnData
{
    private long dbsize;
    private long blockSize;
    private long reads;
    private long writes;
    private long avgUsers;
    private long avgExecs;

    public long getDbsize() { return dbsize; }
    public void setDbsize(long dbsize) { this.dbsize = dbsize; }
    public long getBlockSize() { return blockSize; }
    public void setBlockSize(long blockSize) { this.blockSize = blockSize; }
    public long getReads() { return reads; }
    public void setReads(long reads) { this.reads = reads; }
    public long getWrites() { return writes; }
    public void setWrites(long writes) { this.writes = writes; }
    public long getAvgUsers() { return avgUsers; }
    public void setAvgUsers(long avgUsers) { this.avgUsers = avgUsers; }
    public long getAvgExecs() { return avgExecs; }
    public void setAvgExecs(long avgExecs) { this.avgExecs = avgExecs; }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        props.put("dbsize", String.valueOf(dbsize));
        props.put("blockSize", String.valueOf(blockSize));
        props.put("reads", String.valueOf(reads));
        props.put("writes", String.valueOf(writes));
        props.put("avgUsers", String.valueOf(avgUsers));
        props.put("avgExecs", String.valueOf(avgExecs));
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        if ((v = (String)props.remove("dbsize")) != null) dbsize = numberLong(v, dbsize);
        if ((v = (String)props.remove("blockSize")) != null) blockSize = numberLong(v, blockSize);
        if ((v = (String)props.remove("reads")) != null) reads = numberLong(v, reads);
        if ((v = (String)props.remove("writes")) != null) writes = numberLong(v, writes);
        if ((v = (String)props.remove("avgUsers")) != null) avgUsers = numberLong(v, avgUsers);
        if ((v = (String)props.remove("avgExecs")) != null) avgExecs = numberLong(v, avgExecs);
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
