package com.adventnet.nms.management;

import com.adventnet.me.opmanager.server.audit.DataCollectionAudit;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Logs a rate of the data collection every interval: the SNMP polls made in that interval
 * (DataCollectionAudit), under the scheduler's name.
 */
public class RateScheduler implements Runnable
{
    private String name;
    private long interval;
    private long lastCount;

    public RateScheduler(String name)
    {
        this.name = name;
    }

    /** interval in seconds; the qualifier, which may be empty, is added to the name in the log. */
    public void init(int interval, String qualifier)
    {
        name = name + qualifier;
        this.interval = interval * 1000L;
        lastCount = DataCollectionAudit.getInstance().getSnmpPollCount();
    }

    public void scheduleTask()
    {
        Scheduler.getScheduler("main").scheduleTask(this, System.currentTimeMillis() + interval);
    }

    public void run()
    {
        long count = DataCollectionAudit.getInstance().getSnmpPollCount();
        NmsLogMgr.POLLUSER.log(name + " : " + (count - lastCount) + NmsUtil.GetString(" polls in the last ") + (interval / 1000) + NmsUtil.GetString(" seconds"), 3);
        lastCount = count;
        scheduleTask();
    }
}
