/*
 * Holds one table space's figures from one collection and moves them in and out of a Properties
 * map. getProperties adds its own fields, as strings, to the map the ApplnData base returns.
 * setProperties removes the keys it knows before passing the map to the base, so the base sees
 * only the keys left over. getKey joins the parts of the identity with tabs, in the order that
 * getKeyName names them.
 */
package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** A table space of an Oracle database at a collection: its status, free bytes and blocks, reads and writes and their times. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class TableSpaceStatus extends ApplnData
{
    /**
     * One of the four parts of getKey; while it is null, string concatenation puts the text "null"
     * into the key.
     */
    private String tableSpaceName;
    private String status;
    private long freeBytes;
    private int freeBlocks;
    private int reads;
    private int writes;
    private long readtime;
    private long writetime;

    public String getTableSpaceName() { return tableSpaceName; }
    public void setTableSpaceName(String tableSpaceName) { this.tableSpaceName = tableSpaceName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public long getFreeBytes() { return freeBytes; }
    public void setFreeBytes(long freeBytes) { this.freeBytes = freeBytes; }
    public int getFreeBlocks() { return freeBlocks; }
    public void setFreeBlocks(int freeBlocks) { this.freeBlocks = freeBlocks; }
    public int getReads() { return reads; }
    public void setReads(int reads) { this.reads = reads; }
    public int getWrites() { return writes; }
    public void setWrites(int writes) { this.writes = writes; }
    public long getReadtime() { return readtime; }
    public void setReadtime(long readtime) { this.readtime = readtime; }
    public long getWritetime() { return writetime; }
    public void setWritetime(long writetime) { this.writetime = writetime; }

    /**
     * Resource "db1", component "ts" and table space "USERS" give "db1\tts\tUSERS\t" followed by
     * the collection time.
     */
    public String getKey()
    {
        return getResourceName() + "\t" + getComponentName() + "\t" + tableSpaceName + "\t" + getCollectionTime();
    }

    public String getKeyName()
    {
        // Must list the parts in the same order that getKey joins them, or the names and values no
        // longer line up.
        return "resourceName\tcomponentName\ttableSpaceName\tcollectionTime";
    }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        // The null strings are skipped because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        if (tableSpaceName != null) props.put("tableSpaceName", tableSpaceName);
        if (status != null) props.put("status", status);
        // The numeric fields are always written, so a field that was never set appears as "0".
        props.put("freeBytes", String.valueOf(freeBytes));
        props.put("freeBlocks", String.valueOf(freeBlocks));
        props.put("reads", String.valueOf(reads));
        props.put("writes", String.valueOf(writes));
        props.put("readtime", String.valueOf(readtime));
        props.put("writetime", String.valueOf(writetime));
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        // remove rather than get, so that every key handled here is gone from props before
        // super.setProperties sees the rest.
        if ((v = (String)props.remove("tableSpaceName")) != null) tableSpaceName = v;
        if ((v = (String)props.remove("status")) != null) status = v;
        if ((v = (String)props.remove("freeBytes")) != null) freeBytes = numberLong(v, freeBytes);
        if ((v = (String)props.remove("freeBlocks")) != null) freeBlocks = numberInt(v, freeBlocks);
        if ((v = (String)props.remove("reads")) != null) reads = numberInt(v, reads);
        if ((v = (String)props.remove("writes")) != null) writes = numberInt(v, writes);
        if ((v = (String)props.remove("readtime")) != null) readtime = numberLong(v, readtime);
        if ((v = (String)props.remove("writetime")) != null) writetime = numberLong(v, writetime);
        // Called last, so the base class gets only the keys this class did not take.
        super.setProperties(props);
    }

    /**
     * Surrounding spaces are trimmed first, so " 42 " gives 42. "4.2e3" or "" fails to parse and
     * returns old unchanged.
     */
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

    /**
     * A value outside the int range, such as "3000000000", throws NumberFormatException, so old is
     * kept.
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
