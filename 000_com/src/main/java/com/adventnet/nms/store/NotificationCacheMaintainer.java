package com.adventnet.nms.store;

public class NotificationCacheMaintainer
{
}
