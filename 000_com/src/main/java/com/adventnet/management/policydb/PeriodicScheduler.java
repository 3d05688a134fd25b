/*
 * Keeps at most one live schedule per policy name. A shared table maps each name to its current
 * runnable, and the manager's execution table is kept in step with it under the same lock. The
 * constructor replaces any older schedule and submits the first run. Each run executes the policy
 * if it is still enabled and resubmits itself, or leaves both tables when no next time exists. A
 * replaced runnable that still fires sees it is no longer current and does nothing.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsLogMgr;

import java.util.Hashtable;

/**
 * The schedule of an enabled policy on the manager's "policy" scheduler: a periodic policy runs
 * every period from now, another at each time of its time vector still to come. The policy is in
 * the manager's execution table while it has a run to come.
 */
class PeriodicScheduler implements Runnable
{
    /** The schedule of each policy, by name. */
    private static final Hashtable runnables = new Hashtable();

    private final NmsPolicyMgr mgr;
    private final String name;
    private final PolicyEvent event;

    static Runnable getRunnable(String name)
    {
        return name == null ? null : (Runnable) runnables.get(name);
    }

    PeriodicScheduler(NmsPolicyMgr mgr, String name, PolicyEvent event)
    {
        this.mgr = mgr;
        this.name = name;
        this.event = event;
        try
        {
            PolicyObject po = mgr.getPolicy(name);
            // A missing policy, or a time vector with no time still to come, gives -1, so nothing
            // is registered or scheduled.
            long next = po == null ? -1 : nextRun(po, System.currentTimeMillis());
            if (next == -1)
            {
                return;
            }
            synchronized (runnables)
            {
                Runnable old = mgr.removePolicyFromAlreadyInExecutionTable(name);
                if (old != null)
                {
                    // The older runnable is cancelled so the policy does not run on two schedules
                    // at once.
                    mgr.sch.removeTask(old);
                }
                mgr.addPolicyIntoAlreadyInExecutionTable(name, this);
                runnables.put(name, this);
            }
            mgr.sch.scheduleTask(this, next);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLICYERR.fail("Cannot schedule the policy " + name, e);
        }
    }

    private static long nextRun(PolicyObject po, long now)
    {
        if (po instanceof PeriodicPolicyObject)
        {
            // The 1000L makes the product a long, so a period of 3,000,000 seconds does not
            // overflow int arithmetic. With period 3600, next is now plus 3,600,000 ms, an
            // absolute time.
            return now + ((PeriodicPolicyObject) po).getPeriod() * 1000L;
        }
        return po.nextTime(now);
    }

    public void run()
    {
        // Ends the run of a schedule that a newer one has replaced.
        if (getRunnable(name) != this)
        {
            return;
        }
        PolicyObject po = null;
        try
        {
            po = mgr.getPolicy(name);
        }
        catch (Exception e)
        {
            NmsLogMgr.POLICYERR.fail("Cannot read the policy " + name, e);
        }
        long next = -1;
        if (po != null && po.getStatus() == PolicyConstants.ENABLED)
        {
            InstantScheduler.runPolicy(po, event);
            next = nextRun(po, System.currentTimeMillis());
        }
        if (next == -1)
        {
            synchronized (runnables)
            {
                // Removes only its own entries, so a schedule registered in the meantime is left
                // alone.
                if (runnables.get(name) == this)
                {
                    runnables.remove(name);
                    mgr.removePolicyFromAlreadyInExecutionTable(name);
                }
            }
            return;
        }
        mgr.sch.scheduleTask(this, next);
    }
}
