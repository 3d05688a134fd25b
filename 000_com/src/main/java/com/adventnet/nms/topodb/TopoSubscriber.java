package com.adventnet.nms.topodb;

import java.rmi.Remote;

/**
 * A remote client subscribed to the topology of one protocol (or network mask).
 */
public interface TopoSubscriber extends Remote
{
}
