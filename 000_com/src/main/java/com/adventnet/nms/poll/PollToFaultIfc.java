package com.adventnet.nms.poll;

/**
 * The link from the poll module to the event module, named "pollToFault" in the interfaces list:
 * the events of the thresholds the collected data crosses and rearms.
 */
public interface PollToFaultIfc
{
    /** The event of a threshold of the polled data. */
    void genInputEvent(int severity, String message, String category, PolledData pd);

    /** The event of a threshold of the data collected from the agent for the OID and instance. */
    void genInputEvent(int severity, String message, String agent, String oid, String category, String instance);
}
