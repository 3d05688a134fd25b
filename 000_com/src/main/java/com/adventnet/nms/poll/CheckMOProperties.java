package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

/**
 * A USER_CLASS of a polling object's match criteria: decides whether a managed object is polled
 * by it.
 */
public interface CheckMOProperties
{
    boolean checkProperties(ManagedObject mo);
}
