package com.adventnet.nms.store;

import java.util.Properties;

/**
 * An object a store keeps: its key, and its state as properties.
 */
public interface DBInterface
{
    String getKey();

    Properties getProperties();

    void setProperties(Properties properties);

    /** A copy the stores change inside a transaction while the committed object stays. */
    Object clone();
}
