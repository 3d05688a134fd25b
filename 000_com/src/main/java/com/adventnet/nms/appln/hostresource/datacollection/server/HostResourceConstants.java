package com.adventnet.nms.appln.hostresource.datacollection.server;

/** The host-resource monitor's conf: conf/application/HostResource.xml and the component it collects. */
public interface HostResourceConstants
{
    String HOST_RESOURCE_XML = "HostResource.xml";
    String HOST_RESOURCE_COMPONENT = "HOSTRESOURCE";
}
