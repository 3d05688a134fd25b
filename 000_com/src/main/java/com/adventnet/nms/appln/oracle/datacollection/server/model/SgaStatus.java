package com.adventnet.nms.appln.oracle.datacollection.server.model;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;

import java.util.Properties;

/** The system global area of an Oracle instance at a collection: free memory and the buffer, dictionary and library hit ratios. Read from the columns of Oracle.xml's query of the same name, under the same keys. */
public class SgaStatus extends ApplnData
{
    private long freeMemorySize;
    private long bufferHitRatio;
    private long dictionaryHitRatio;
    private long libraryHitRatio;

    public long getFreeMemorySize() { return freeMemorySize; }
    public void setFreeMemorySize(long freeMemorySize) { this.freeMemorySize = freeMemorySize; }
    public long getBufferHitRatio() { return bufferHitRatio; }
    public void setBufferHitRatio(long bufferHitRatio) { this.bufferHitRatio = bufferHitRatio; }
    public long getDictionaryHitRatio() { return dictionaryHitRatio; }
    public void setDictionaryHitRatio(long dictionaryHitRatio) { this.dictionaryHitRatio = dictionaryHitRatio; }
    public long getLibraryHitRatio() { return libraryHitRatio; }
    public void setLibraryHitRatio(long libraryHitRatio) { this.libraryHitRatio = libraryHitRatio; }

    public Properties getProperties()
    {
        Properties props = super.getProperties();
        props.put("freeMemorySize", String.valueOf(freeMemorySize));
        props.put("bufferHitRatio", String.valueOf(bufferHitRatio));
        props.put("dictionaryHitRatio", String.valueOf(dictionaryHitRatio));
        props.put("libraryHitRatio", String.valueOf(libraryHitRatio));
        return props;
    }

    /** Takes the keys it knows out of props; a missing or non-numeric value keeps the field. */
    public void setProperties(Properties props)
    {
        String v;
        if ((v = (String)props.remove("freeMemorySize")) != null) freeMemorySize = numberLong(v, freeMemorySize);
        if ((v = (String)props.remove("bufferHitRatio")) != null) bufferHitRatio = numberLong(v, bufferHitRatio);
        if ((v = (String)props.remove("dictionaryHitRatio")) != null) dictionaryHitRatio = numberLong(v, dictionaryHitRatio);
        if ((v = (String)props.remove("libraryHitRatio")) != null) libraryHitRatio = numberLong(v, libraryHitRatio);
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
