// Stand-in for the maker's SNMP library (com.adventnet.snmp.beans.SnmpPoller): a target with poll
// settings. Callers read it with the target's own GET/GETNEXT; the stand-in does not poll by itself.
package com.adventnet.snmp.beans;

public class SnmpPoller extends SnmpTarget
{
    private int pollInterval;
    private boolean absoluteCounters;

    public void setPollInterval(int seconds) { this.pollInterval = seconds; }
    public void setAbsoluteCounters(boolean absolute) { this.absoluteCounters = absolute; }
    public int getPollInterval() { return pollInterval; }
    public boolean isAbsoluteCounters() { return absoluteCounters; }
}
