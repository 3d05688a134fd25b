package com.adventnet.nms.topodb;

import java.util.Properties;

/**
 * The receiver named by a notification filter: it takes the properties of the objects that
 * passed the filter.
 */
public interface TopoNotificationHandler
{
    void handleNotification(Properties[] objects);
}
