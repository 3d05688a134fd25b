package com.adventnet.me.opmanager.server.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The scheduler that ends script runs which outlive their timeout. */
public class WMICleanUpScheduler
{
    public static final ScheduledExecutorService cleanUpScheduler = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "WMICleanUpScheduler");
        t.setDaemon(true);
        return t;
    });
}
