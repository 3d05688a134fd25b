package com.adventnet.nms.startclient;

/**
 * Made by the main socket client when it first connects; it keeps the client it serves.
 */
public class TimeoutScheduler
{
    private final MainSocketClient client;

    public TimeoutScheduler(MainSocketClient client)
    {
        this.client = client;
    }
}
