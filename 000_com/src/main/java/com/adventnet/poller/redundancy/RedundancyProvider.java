package com.adventnet.poller.redundancy;

import java.util.Properties;

/**
 * A poller's membership of a redundancy set-up: the Poller registers with its properties
 * (name, host, RMI port) when ENABLE_REDUNDANCY is set and deregisters at shutdown.
 */
public interface RedundancyProvider {

    void registerForRedundancy(Properties pollerProps);

    void deregisterFromRedundancySetup(Properties pollerProps);
}
