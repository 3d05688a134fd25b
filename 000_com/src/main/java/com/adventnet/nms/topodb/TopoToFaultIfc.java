package com.adventnet.nms.topodb;

/**
 * The link from the topology to the event module, named "topoToFault" in the interfaces list:
 * events of topology changes and the status the fault module holds for an object.
 */
public interface TopoToFaultIfc
{
    void genEvent(String eventName, ManagedObject object);

    void genEvent(String objectId, String detail);

    void genInputEvent(String objectId, String eventName, String source, String code, String detail, String groupId, String moduleId);

    int getStatus(String key);

    void suppressInfoEvents(boolean suppress);
}
