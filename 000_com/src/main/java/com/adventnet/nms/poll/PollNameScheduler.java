package com.adventnet.nms.poll;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

/**
 * The data-poll scheduler of the RDBMS mode. The poll times live in the PolledData table: when
 * the earliest is due, the polled data due are read from the store (which moves their times on
 * by their periods), grouped by agent, period and protocol, and each group is handed to the
 * worker threads as a runnable of the scheduler's class (RunPoll). The store is asked at most
 * once a query interval.
 */
class PollNameScheduler extends Scheduler
{
    CommonMgrInterface comifc;
    private Class runnableClass;
    /** the earliest poll time known; the next query looks from it once it is due */
    private long min = 0;
    private long queryInterval = 1500L;
    private long lastQuriedTime = 0;
    private final Vector groups = new Vector();

    private PollNameScheduler(String name, int threads)
    {
        super(name, threads);
    }

    /** The scheduler of that name, with the thread count of conf/threads.conf. */
    static PollNameScheduler createScheduler(String name, String className)
    {
        Scheduler existing = getScheduler(name);
        if (existing instanceof PollNameScheduler)
        {
            return (PollNameScheduler) existing;
        }
        if (existing != null)
        {
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Cannot instantiate scheduler.  Scheduler with the name  ") + name + NmsUtil.GetString(" already exists"), 3);
            return null;
        }
        int threads = getNoOfThreadsSpecified(name);
        PollNameScheduler sch = new PollNameScheduler(name, threads != -1 ? threads : 1);
        try
        {
            sch.runnableClass = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            NmsLogMgr.POLLERR.fail("No such class " + className, e);
        }
        sch.setRunnableControlCount(10);
        return sch;
    }

    /** A polled data is due at the time: the next query looks no later than it. */
    synchronized void updateMinIFRequired(long time)
    {
        if (time <= min)
        {
            min = time - 1;
        }
        notifyAll();
    }

    synchronized void setQueryInterval(long interval)
    {
        queryInterval = interval;
    }

    long getLastQuriedTime()
    {
        return lastQuriedTime;
    }

    /** The earliest poll time of the active polled data, or Long.MAX_VALUE when there is none. */
    long getActivePDsMinTime()
    {
        long t = comifc.getMinElement(0);
        return t > 0 ? t : Long.MAX_VALUE;
    }

    protected synchronized Runnable getTheWork()
    {
        try
        {
            if (groups.isEmpty())
            {
                long now = System.currentTimeMillis();
                long sinceQuery = now - lastQuriedTime;
                if (sinceQuery >= 0 && sinceQuery < queryInterval)
                {
                    waitAndIntimateStopping(queryInterval - sinceQuery);
                    return null;
                }
                // the poll min points at keeps it while it is in the future (as NameScheduler),
                // and is found again (from just below it) until it is collected
                if (comifc.canUpdateMin() && min <= now)
                {
                    min = comifc.getMinElement(min - 1);
                }
                lastQuriedTime = now;
                if (min <= 0 || min > now)
                {
                    return null;
                }
                groups.addAll(comifc.getScheduledObjects(min - 1, (int) Math.min(now - min + 1, Integer.MAX_VALUE), 2000));
                if (groups.isEmpty())
                {
                    return null;
                }
            }
            RunPoll task = (RunPoll) runnableClass.newInstance();
            task.initialize((Vector) groups.remove(0));
            return task;
        }
        catch (Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while getting the polled data to collect"), e);
            return null;
        }
    }

    protected synchronized void adjustForTimeReversion(long diff)
    {
        super.adjustForTimeReversion(diff);
        comifc.reduceTimeVal(diff);
        min = min - diff;
    }
}
