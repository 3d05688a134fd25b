package com.adventnet.management.config;

import java.io.Serializable;

/** A task is over: the status of each of its devices (both null when it was cleaned up). */
public class ConfigTaskOverEvent implements Serializable
{
    /** The execution id of the run. */
    public int id = -1;
    private final String taskName;
    private final String[] devices;
    private final String[] statuses;
    private boolean rollback = false;

    public ConfigTaskOverEvent(String taskName, String[] devices, String[] statuses)
    {
        this.taskName = taskName;
        this.devices = devices;
        this.statuses = statuses;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String[] getDevices()
    {
        return devices;
    }

    public String[] getStatus()
    {
        return statuses;
    }

    public boolean isRollback()
    {
        return rollback;
    }

    public void setRollback(boolean rollback)
    {
        this.rollback = rollback;
    }
}
