package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;

/** Told of each CollectData added (1), updated or deleted (the message the caller gives). */
public interface CollectDataObserver
{
    void update(int msg, CollectData collectData);
}
