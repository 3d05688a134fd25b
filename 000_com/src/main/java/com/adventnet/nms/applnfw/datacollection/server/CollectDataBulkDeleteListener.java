package com.adventnet.nms.applnfw.datacollection.server;

import java.util.Vector;

/** Told of the CollectData deleted together with their resources. */
public interface CollectDataBulkDeleteListener
{
    void deleteCollectData(int msg, Vector collectDataList);
}
