package com.adventnet.nms.poll;

import java.io.Serializable;
import java.util.Vector;

/**
 * The values stored for a polled data over a period, as PollAPI.getCollectedData returns them:
 * element 0 the times (long[]), element 1 the values at those times (long[], or String[] for
 * string data).
 */
public class CollectedData implements Serializable
{
    private final String key;
    private final Vector data;

    public CollectedData(String key, Vector data)
    {
        this.key = key;
        this.data = data;
    }

    public String getKey()
    {
        return key;
    }

    /** The times and the values, or null when nothing was collected in the period. */
    public Vector getTheOrigVector()
    {
        return data;
    }
}
