package com.adventnet.nms.store;

import java.util.Properties;

/**
 * A stored object with the name of its key property and user properties of its own.
 */
public interface DBExtendedInterface extends DBInterface
{
    String getKeyName();

    Properties getUserProperties();

    void setUserProperty(String name, String value);
}
