package com.adventnet.nms.util;

import java.util.Properties;

/** An object set up from, and saved as, its properties (filters and filter actions). */
public interface ConfigurableObj
{
    Properties getProperties();

    void setProperties(Properties p);
}
