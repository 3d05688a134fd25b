package com.adventnet.nms.util;

/** A module told when this standby server takes over from the primary, and after. */
public interface HotStandbyListener
{
    void preFailOverNotification();

    void postFailOverNotification();
}
