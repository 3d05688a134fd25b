package com.adventnet.nms.applnfw.discovery.server;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** Serves the clients' service requests (ApplnDiscSessionBE), registered with ApplnResource. */
public interface InetServiceRequestIfc
{
    /** Adds the service these properties describe. */
    void addInetService(Properties properties);

    /** "resourceTypeIds": each interface to the resource types still to discover on it. */
    Hashtable getResourceHash(Vector interfaces, String webNMS);
}
