package com.adventnet.nms.provisioning;

import java.util.Properties;

/** Reads and updates the topology's managed objects for templates (conf/nmsInterfaces.conf key ProvToTopoIfc). */
public interface ProvToTopoIfc
{
    /** The properties of the managed object of that name; null when there is none. */
    Properties getProperties(String name) throws Exception;

    /** Sets properties of the managed object of that name. */
    void setProperties(String name, Properties properties) throws Exception;
}
