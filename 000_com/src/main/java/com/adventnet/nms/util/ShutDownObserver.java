package com.adventnet.nms.util;

/** A part that has to finish its work when the server stops (PureServerUtils.registerForShutDown). */
public interface ShutDownObserver
{
    void shutDown();
}
