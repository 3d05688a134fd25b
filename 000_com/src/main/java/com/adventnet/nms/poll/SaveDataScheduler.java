package com.adventnet.nms.poll;

import com.adventnet.management.scheduler.Scheduler;

/**
 * The "savedata" scheduler, whose threads process the SNMP responses of the data collectors and
 * save the data, away from the threads that receive them.
 */
class SaveDataScheduler
{
    private static SaveDataScheduler instance = null;
    private final Scheduler scheduler;

    private SaveDataScheduler()
    {
        scheduler = Scheduler.createScheduler("savedata", 2);
        if (!scheduler.isAlive())
        {
            scheduler.start();
        }
    }

    static synchronized SaveDataScheduler getInstance()
    {
        if (instance == null)
        {
            instance = new SaveDataScheduler();
        }
        return instance;
    }

    void submit(Runnable task)
    {
        scheduler.scheduleTask(task, System.currentTimeMillis());
    }
}
