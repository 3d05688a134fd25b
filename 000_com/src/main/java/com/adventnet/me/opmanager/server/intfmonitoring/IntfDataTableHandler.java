package com.adventnet.me.opmanager.server.intfmonitoring;

/** The tables of the interface monitoring: IfHCRaw holds each poll's raw interface counters. */
public class IntfDataTableHandler
{
    private static final IntfDataTableHandler instance = new IntfDataTableHandler();

    public static IntfDataTableHandler getInstance()
    {
        return instance;
    }

    public String getIfHCRaw()
    {
        return "IfHCRaw";
    }
}
