package com.adventnet.nms.poll;

import java.util.Vector;

/**
 * Serves the instances of the multiple polled data it can handle (the "dataHandler" class of the
 * interfaces list) in place of the stored data.
 */
public interface DataRequestHandler
{
    boolean canHandleRequest(MultiplePolledData mpd);

    Vector getInstances(MultiplePolledData mpd);
}
