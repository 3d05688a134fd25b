/*
 * A policy that adds a period in seconds to the base properties, so the period round-trips through
 * Properties. The scheduler uses it as the gap between runs, counted from the moment it computes
 * the next run.
 */
package com.adventnet.management.policydb;

import java.util.Properties;

/** A policy that runs every period (seconds) while it is enabled. */
public abstract class PeriodicPolicyObject extends PolicyObject
{
    /**
     * Stays 3600 seconds, one hour, when the properties name no period.
     */
    private int period = 3600;

    public int getPeriod()
    {
        return period;
    }

    public void setPeriod(int period)
    {
        this.period = period;
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        p.put("period", String.valueOf(period));
        return p;
    }

    public void setProperties(Properties p)
    {
        super.setProperties(p);
        if (p.getProperty("period") != null)
        {
            // A value that is not a whole number throws NumberFormatException after the base
            // properties have already been applied.
            period = Integer.parseInt(p.getProperty("period").trim());
        }
    }
}
