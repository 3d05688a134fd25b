package com.adventnet.nms.poll;

/** The timings of one poll of a device. */
public class PollingInfo
{
    private long reqToDevTime;
    private long respFromDevTime;
    private long respCrTime;
    private int respCount;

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
}
