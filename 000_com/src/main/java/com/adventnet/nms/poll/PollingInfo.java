package com.adventnet.nms.poll;

/**
 * The timings of one poll of a device: when the requests went out and the responses came back,
 * how many requests were sent, and whether the poll failed.
 */
public class PollingInfo implements java.io.Serializable
{
    private long reqToDevTime;
    private long respFromDevTime;
    private long respCrTime;
    private int respCount;

    private long id = -1L;
    private String protocol;
    private String agent;
    private String policyName;
    private int period;
    private long threadProcessID;
    private long minID;
    private int maxID;
    private long scheduleTime;
    private int reqSent;
    private boolean isError;
    private long reqProcessOffset;

    public PollingInfo()
    {
    }

    public PollingInfo(long id, String protocol, String agent, String policyName, int period)
    {
        this.id = id;
        this.protocol = protocol;
        this.agent = agent;
        this.policyName = policyName;
        this.period = period;
    }

    public void setReqToDevTime(long time)
    {
        reqToDevTime = time;
    }

    public void setRespFromDevTime(long time)
    {
        respFromDevTime = time;
    }

    /** The time taken to read the responses, and how many were read. */
    public void setRespCrTime(long time, int count)
    {
        respCrTime = time;
        respCount = count;
    }

    public void setThreadProcessID(long threadProcessID)
    {
        this.threadProcessID = threadProcessID;
    }

    /** The id of the first polled data of the poll. */
    public void setMinID(long minID)
    {
        this.minID = minID;
    }

    /** The number of OIDs requested. */
    public void setMaxID(int maxID)
    {
        this.maxID = maxID;
    }

    public void setScheduleTime(long scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }

    public void incrementReqSent()
    {
        reqSent++;
    }

    public void setIsError(boolean isError)
    {
        this.isError = isError;
    }

    /** The milliseconds from the request to its response. */
    public void setReqProcessOffset(long requestTime, long responseTime)
    {
        reqProcessOffset = responseTime - requestTime;
        respFromDevTime = responseTime;
    }
}
