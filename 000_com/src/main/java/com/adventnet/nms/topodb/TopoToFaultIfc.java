package com.adventnet.nms.topodb;

/**
 * The link from the topology to the event module, named "topoToFault" in the interfaces list:
 * events of topology changes and the status the fault module holds for an object.
 */
public interface TopoToFaultIfc
{
    void genEvent(String eventName, ManagedObject object);

    /** An event of the object's new status (a status poll's result). */
    void genEvent(String eventName, ManagedObject object, int status);

    void genEvent(String objectId, String detail);

    void genInputEvent(String objectId, String eventName, String source, String code, String detail, String groupId, String moduleId);

    int getStatus(String key);

    void suppressInfoEvents(boolean suppress);
}
