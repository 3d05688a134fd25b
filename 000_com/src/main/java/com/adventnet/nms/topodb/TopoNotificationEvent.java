package com.adventnet.nms.topodb;

import java.io.Serializable;

/**
 * One change of the topology as a TopoActionListener gets it: the update type ("Added",
 * "Deleted", "Status Update", …), the object after the change and the object before it (for
 * "Deleted", the removed object; for "Added", none).
 */
public class TopoNotificationEvent implements Serializable
{
    private final String updateType;
    private final ManagedObject newObject;
    private final ManagedObject oldObject;

    public TopoNotificationEvent(String updateType, ManagedObject newObject, ManagedObject oldObject)
    {
        this.updateType = updateType;
        this.newObject = newObject;
        this.oldObject = oldObject;
    }

    public String getUpdateType()
    {
        return updateType;
    }

    public ManagedObject getNewManagedObject()
    {
        return newObject;
    }

    public ManagedObject getOldManagedObject()
    {
        return oldObject;
    }
}
