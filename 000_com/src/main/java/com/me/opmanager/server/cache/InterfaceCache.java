/*
 * Carries one interface's polled state through plain getters and setters that do no checks and no
 * locking, so code sharing an instance across threads has to coordinate itself. The nested Device
 * is immutable once built and is attached by reference. The threshold holder comes with each new
 * cache and can be replaced as a whole.
 */
package com.me.opmanager.server.cache;

/**
 * What the interface monitoring keeps of one interface between polls: its names and indexes, admin and
 * oper status, speeds, ids, the status last written to the topology, its thresholds and its device.
 */
public class InterfaceCache
{
    /** The device an interface belongs to, as its events name it. */
    public static class Device
    {
        /**
         * Final and set only by the constructor, so a Device never changes; null arguments are
         * stored as given.
         */
        private final String name;
        private final String category;
        private final String displayName;

        public Device(String name, String category, String displayName)
        {
            this.name = name;
            this.category = category;
            this.displayName = displayName;
        }

        public String getName()
        {
            return name;
        }

        public String getCategory()
        {
            return category;
        }

        public String getDisplayName()
        {
            return displayName;
        }
    }

    private String name;
    private String displayName;
    private String ifCircuitID;
    /**
     * Boxed, so null means no index was set yet, unlike the int statuses and speeds, which start
     * at 0.
     */
    private Integer ifIndex;
    private int ifAdminStatus;
    private int ifOperStatus;
    private long ifSpeedIn;
    private long ifSpeedOut;
    private long moID;
    private long pollID;
    /**
     * The setter keeps and the getter returns the same Properties object, so a change made through
     * either is seen by the other.
     */
    private java.util.Properties pollInfo;
    /**
     * Null until the first setStatus, which lets callers tell "no status written yet" apart from
     * any status value.
     */
    private Integer status;
    /**
     * Created with each cache, so getThreshold is never null unless setThreshold was given null,
     * and its failure counts start at 0.
     */
    private IntfThresholdCache threshold = new IntfThresholdCache();
    private Device device;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getIfCircuitID()
    {
        return ifCircuitID;
    }

    public void setIfCircuitID(String ifCircuitID)
    {
        this.ifCircuitID = ifCircuitID;
    }

    public Integer getIfIndex()
    {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex)
    {
        this.ifIndex = ifIndex;
    }

    public int getIfAdminStatus()
    {
        return ifAdminStatus;
    }

    public void setIfAdminStatus(int ifAdminStatus)
    {
        this.ifAdminStatus = ifAdminStatus;
    }

    public int getIfOperStatus()
    {
        return ifOperStatus;
    }

    public void setIfOperStatus(int ifOperStatus)
    {
        this.ifOperStatus = ifOperStatus;
    }

    public long getIfSpeedIn()
    {
        return ifSpeedIn;
    }

    public void setIfSpeedIn(long ifSpeedIn)
    {
        this.ifSpeedIn = ifSpeedIn;
    }

    public long getIfSpeedOut()
    {
        return ifSpeedOut;
    }

    public void setIfSpeedOut(long ifSpeedOut)
    {
        this.ifSpeedOut = ifSpeedOut;
    }

    public long getMoID()
    {
        return moID;
    }

    public void setMoID(long moID)
    {
        this.moID = moID;
    }

    public long getPollID()
    {
        return pollID;
    }

    public void setPollID(long pollID)
    {
        this.pollID = pollID;
    }

    public java.util.Properties getPollInfo()
    {
        return pollInfo;
    }

    public void setPollInfo(java.util.Properties pollInfo)
    {
        this.pollInfo = pollInfo;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    public IntfThresholdCache getThreshold()
    {
        return threshold;
    }

    /**
     * Replaces the whole threshold object, its severities and failure counts included, not just
     * the limits.
     */
    public void setThreshold(IntfThresholdCache threshold)
    {
        this.threshold = threshold;
    }

    public Device getDevice()
    {
        return device;
    }

    public void setDevice(Device device)
    {
        this.device = device;
    }
}
