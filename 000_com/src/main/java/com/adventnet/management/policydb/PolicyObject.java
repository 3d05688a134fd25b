package com.adventnet.management.policydb;

import java.io.Serializable;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * A policy: its name, group and status (34 enabled, 33 disabled), and what a run does, which by
 * default is each action once every condition holds. A policy that is not periodic runs at the
 * times of its time vector (Date or milliseconds) and on demand.
 */
public abstract class PolicyObject implements Serializable, PolicyConstants
{
    private String name = null;
    private String groupName = "Default";
    private int status = ENABLED;
    private final Vector actions = new Vector();
    private final Vector conditions = new Vector();
    private Vector timeVector = new Vector();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /** name, groupName, status and the policy's class (className). */
    public Properties getProperties()
    {
        Properties p = new Properties();
        if (name != null)
        {
            p.put("name", name);
        }
        p.put("groupName", groupName);
        p.put("status", String.valueOf(status));
        p.put("className", getClass().getName());
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p.getProperty("name") != null)
        {
            name = p.getProperty("name");
        }
        if (p.getProperty("groupName") != null)
        {
            groupName = p.getProperty("groupName");
        }
        if (p.getProperty("status") != null)
        {
            status = Integer.parseInt(p.getProperty("status").trim());
        }
    }

    /** Adds the action and the condition that are not null; false when neither is added. */
    public boolean addPolicyActionAndCondition(PolicyAction action, PolicyCondition condition)
    {
        boolean added = false;
        if (action != null)
        {
            actions.addElement(action);
            added = true;
        }
        if (condition != null)
        {
            conditions.addElement(condition);
            added = true;
        }
        return added;
    }

    public Vector getActions()
    {
        return actions;
    }

    public Vector getConditions()
    {
        return conditions;
    }

    public Vector getTimeVector()
    {
        return timeVector;
    }

    public void setTimeVector(Vector times)
    {
        timeVector = times == null ? new Vector() : times;
    }

    /** The times of the time vector still to come, in milliseconds, earliest first. */
    long nextTime(long after)
    {
        long next = -1;
        for (int i = 0; i < timeVector.size(); i++)
        {
            Object t = timeVector.elementAt(i);
            long time = t instanceof Date ? ((Date) t).getTime() : ((Number) t).longValue();
            if (time > after && (next == -1 || time < next))
            {
                next = time;
            }
        }
        return next;
    }

    /** The runnable the policy's schedule runs; null when it is not scheduled. */
    public Runnable getRunnableInstance()
    {
        return PeriodicScheduler.getRunnable(name);
    }

    /** One run: the actions once every condition holds. */
    public void executePolicy(PolicyEvent event) throws Exception
    {
        for (int i = 0; i < conditions.size(); i++)
        {
            if (!((PolicyCondition) conditions.elementAt(i)).isSatisfied(this, event))
            {
                return;
            }
        }
        for (int i = 0; i < actions.size(); i++)
        {
            ((PolicyAction) actions.elementAt(i)).execute(this, event);
        }
    }
}
