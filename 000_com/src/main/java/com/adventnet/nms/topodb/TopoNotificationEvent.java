package com.adventnet.nms.topodb;

public class TopoNotificationEvent
{
}
