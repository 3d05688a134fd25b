package com.adventnet.nms.alertdb;

/**
 * Carries the status of alerts to the topology (nmsInterfaces key faultToTopo): the fault manager
 * hands it each source whose alerts changed, with the severity its managed object should show.
 */
public interface FaultToTopoIfc
{
    void init(FaultMgr faultMgr);

    void updateStatus(String source, int severity);
}
