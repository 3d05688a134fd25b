package com.adventnet.nms.netwatch;

/**
 * A user module (a node's uClass) that completes the node and interface discovery found,
 * before they are added.
 */
public interface SetupDiscovery
{
    NetworkObject discover(NetworkObject found);
}
