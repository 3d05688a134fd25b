package com.adventnet.nms.applnfw.discovery.server;

import com.adventnet.nms.applnfw.discovery.server.model.DiscoveryInfo;

/**
 * A custom test of application discovery (the className of a RESOURCE-TEST): whether the target
 * and port of the info run the resource type. timeout is in seconds.
 */
public interface ResourceTypeIfc
{
    boolean checkResourceType(DiscoveryInfo info, int timeout);
}
