package com.adventnet.nms.rmi;

import java.rmi.Remote;

/** A remote object waiting to be bound in the registry under its name. */
public class NmsRemoteObject
{
    private final Remote remoteObject;
    private final String bindName;
    private final boolean rebind;

    public NmsRemoteObject(Remote remoteObject, String bindName, boolean rebind)
    {
        this.remoteObject = remoteObject;
        this.bindName = bindName;
        this.rebind = rebind;
    }

    public Remote getRemoteObject()
    {
        return remoteObject;
    }

    public String getBindName()
    {
        return bindName;
    }

    public boolean getRebindOption()
    {
        return rebind;
    }
}
