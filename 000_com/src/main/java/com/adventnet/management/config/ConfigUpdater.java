package com.adventnet.management.config;

/** Told of each device configured, to update the application's model (CONFIG_UPDATER_MODEL). */
public interface ConfigUpdater
{
    void updateAttributes(DeviceUpdateEvent event);
}
