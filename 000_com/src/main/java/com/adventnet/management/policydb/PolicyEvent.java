/*
 * Collects the names and groups of the policies to run, each kept once in insertion order. The
 * source is transient, so a deserialized event has a null source.
 */
package com.adventnet.management.policydb;

import java.io.Serializable;
import java.util.Vector;

/** A request to run policies now: by name and by group. */
public class PolicyEvent implements Serializable
{
    private final transient Object source;
    private final Vector names = new Vector();
    private final Vector groups = new Vector();

    public PolicyEvent(Object source)
    {
        this.source = source;
    }

    public Object getSource()
    {
        return source;
    }

    public void addPolicyNamesToTrigger(String name)
    {
        if (!names.contains(name))
        {
            names.addElement(name);
        }
    }

    /**
     * Returns the live vector, so changes the caller makes change the event itself.
     */
    public Vector getPolicyNamesToTrigger()
    {
        return names;
    }

    public void addPolicyGroupsToTrigger(String group)
    {
        if (!groups.contains(group))
        {
            groups.addElement(group);
        }
    }

    public Vector getPolicyGroupsToTrigger()
    {
        return groups;
    }
}
