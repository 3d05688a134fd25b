/*
 * Reports the outcome of one device of a task as the argument of
 * ConfigTaskListener.deviceTaskStatus. The names, status and retry counts are fixed at
 * construction, while sequence and the two rollback fields are filled in afterwards. The class is
 * Serializable and the listener methods throw RemoteException, so the event may be sent to a
 * remote listener, and every field has to stay serializable.
 */
package com.adventnet.management.config;

import java.io.Serializable;

/** A device of a task is done: its status (Finished, Failed, Ignored) and rollback. */
public class ConfigTaskEvent implements Serializable
{
    /** The sequence of the device in its task. */
    public int sequence = 0;
    private final String taskName;
    private final String subTaskName;
    private final String deviceName;
    private final String status;
    private final int retriesCompleted;
    private final int retries;
    /**
     * Both rollback fields stay null unless they are set, so a listener must expect null for a
     * device with no rollback.
     */
    private String rollback = null;
    private String rollbackStatus = null;

    public ConfigTaskEvent(String taskName, String subTaskName, String deviceName, String status, int retriesCompleted, int retries)
    {
        this.taskName = taskName;
        this.subTaskName = subTaskName;
        this.deviceName = deviceName;
        this.status = status;
        this.retriesCompleted = retriesCompleted;
        this.retries = retries;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getSubTaskName()
    {
        return subTaskName;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getStatus()
    {
        return status;
    }

    public int getRetriesCompleted()
    {
        return retriesCompleted;
    }

    public int getRetries()
    {
        return retries;
    }

    public String getRollback()
    {
        return rollback;
    }

    public void setRollback(String rollback)
    {
        this.rollback = rollback;
    }

    public String getRollbackStatus()
    {
        return rollbackStatus;
    }

    public void setRollbackStatus(String rollbackStatus)
    {
        this.rollbackStatus = rollbackStatus;
    }
}
