/*
 * Runs one policy once for an event. The constructor schedules the object for the current time,
 * run hands the stored policy and event to runPolicy, and runPolicy logs whether execution
 * succeeded.
 */
package com.adventnet.management.policydb;

import com.adventnet.nms.util.NmsLogMgr;

/** One run of a policy now, on the manager's "policy" scheduler. */
class InstantScheduler implements Runnable
{
    private final PolicyObject policy;
    private final PolicyEvent event;

    InstantScheduler(NmsPolicyMgr mgr, PolicyObject policy, PolicyEvent event)
    {
        this.policy = policy;
        this.event = event;
        // The fields are assigned before this call, so the scheduler's thread sees them when it
        // calls run.
        mgr.sch.scheduleTask(this, System.currentTimeMillis());
    }

    public void run()
    {
        runPolicy(policy, event);
    }

    static void runPolicy(PolicyObject policy, PolicyEvent event)
    {
        try
        {
            policy.executePolicy(event);
            NmsLogMgr.POLICYUSER.log("Policy " + policy.getName() + " executed", 3);
        }
        catch (Exception e)
        {
            // The exception is logged and not rethrown, so it never reaches the scheduler.
            NmsLogMgr.POLICYERR.fail("Policy " + policy.getName() + " failed", e);
        }
    }
}
