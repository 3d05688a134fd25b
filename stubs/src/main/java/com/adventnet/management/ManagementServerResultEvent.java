/*
 * Stand-in for com.adventnet.management.ManagementServerResultEvent of the maker's management
 * server library: the answer of a device to a request (ManagementServer.syncSend).
 */
package com.adventnet.management;

public class ManagementServerResultEvent
{
    private final Property property;
    private final Object result;

    public ManagementServerResultEvent(Property property, Object result)
    {
        this.property = property;
        this.result = result;
    }

    public Property getProperty()
    {
        return property;
    }

    public Object getResult()
    {
        return result;
    }
}
