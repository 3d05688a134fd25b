package com.adventnet.me.opmanager.urlmonitor;

import com.adventnet.nms.topodb.ManagedObject;

/** A monitored URL, kept in the topology as a managed object. */
public class UrlObject extends ManagedObject
{
}
