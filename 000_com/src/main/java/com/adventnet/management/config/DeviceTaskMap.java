package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.Device;

import java.io.Serializable;

/**
 * One device of a task's run, as the server's scheduler runs it. Its status goes from NotStarted
 * to InProgress, then Finished, Failed or Ignored.
 */
public class DeviceTaskMap implements Runnable, Serializable
{
    /** The place of the device in its task. */
    public int sequence = 0;
    private final int index;
    private final String userName;
    private final String taskName;
    private final Device device;
    private final String subTaskName;
    private String status = "NotStarted";
    private int executionID = -1;
    private int retriesCompleted = 0;
    private transient Attribute[] rollbackAttributes = null;
    private transient boolean scheduled = false;

    /**
     * @param index the id of the device's audit row
     */
    public DeviceTaskMap(int index, String userName, String taskName, Device device, String subTaskName)
    {
        this.index = index;
        this.userName = userName;
        this.taskName = taskName;
        this.device = device;
        this.subTaskName = subTaskName;
    }

    /** Configures the device with the provider of the running task. */
    public void run()
    {
        scheduled = true;
        ConfigProvider provider = (ConfigProvider) ConfigServer.taskObjectTable.get(userName + "@" + taskName);
        ConfigServer.getInstance().runConfigTask(provider, this);
    }

    public boolean isScheduled()
    {
        return scheduled;
    }

    public int getIndex()
    {
        return index;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public String getSubTaskName()
    {
        return subTaskName;
    }

    public Device getDevice()
    {
        return device;
    }

    public String getDeviceName()
    {
        return device.getDeviceName();
    }

    /** The device's port; -1 when it names none (the provider's default). */
    public int getDevicePort()
    {
        try
        {
            return Integer.parseInt(device.getPort());
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    public synchronized String getStatus()
    {
        return status;
    }

    public synchronized void setStatus(String status)
    {
        this.status = status;
    }

    public int getExecutionID()
    {
        return executionID;
    }

    public void setExecutionID(int executionID)
    {
        this.executionID = executionID;
    }

    public int getRetriesCompleted()
    {
        return retriesCompleted;
    }

    public void setRetriesCompleted(int retriesCompleted)
    {
        this.retriesCompleted = retriesCompleted;
    }

    /** The configuration read before the task ran (rollback type 1). */
    public Attribute[] getRollbackAttributes()
    {
        return rollbackAttributes;
    }

    public void setRollbackAttributes(Attribute[] rollbackAttributes)
    {
        this.rollbackAttributes = rollbackAttributes;
    }
}
