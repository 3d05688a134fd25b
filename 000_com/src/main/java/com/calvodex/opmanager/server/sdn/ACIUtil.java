package com.calvodex.opmanager.server.sdn;

import com.adventnet.me.opmanager.topodb.OpManagerObject;
import com.adventnet.nms.topodb.ManagedObject;

/** The software-defined fabric add-on, which is not installed: no device belongs to a fabric. */
public class ACIUtil
{
    private static final ACIUtil instance = new ACIUtil();

    public static ACIUtil getInstance()
    {
        return instance;
    }

    public boolean isACIObject(OpManagerObject obj)
    {
        return false;
    }

    public String getOOBIpAddress(String name)
    {
        return null;
    }

    public boolean isSDNDT(String type)
    {
        return false;
    }

    public ManagedObject getParentACI(ManagedObject mo)
    {
        return null;
    }
}
