/*
 * A callback that receives each collected ApplnData together with the CollectData that produced
 * it.
 */
package com.adventnet.nms.applnfw.datacollection.server;

import com.adventnet.nms.applnfw.datacollection.server.model.ApplnData;
import com.adventnet.nms.applnfw.datacollection.server.model.CollectData;

/** Told of each ApplnData collected. */
public interface ApplnDataObserver
{
    void update(ApplnData applnData, CollectData collectData);
}
