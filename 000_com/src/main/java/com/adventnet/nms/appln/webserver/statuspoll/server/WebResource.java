package com.adventnet.nms.appln.webserver.statuspoll.server;

/**
 * The figures of one page fetched by URLTest (or of the whole session): connections made, and the
 * minimum, maximum and average connection time (ms) and transfer rate (bytes/s); -1 until measured.
 */
public class WebResource implements java.io.Serializable
{
    public String name = null;
    public int totConnections = 0;
    public float minConnTime = -1;
    public float maxConnTime = -1;
    public float avgConnTime = -1;
    public float minTransferRate = -1;
    public float maxTransferRate = -1;
    public float avgTransferRate = -1;
}
