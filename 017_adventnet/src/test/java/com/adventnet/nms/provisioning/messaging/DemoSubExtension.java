package com.adventnet.nms.provisioning.messaging;

import com.adventnet.nms.provisioning.ext.GenericExtension;

import java.rmi.RemoteException;

/** An extension StubGeneratorTest generates a stub for: its API comes from its superclass, whose method it overrides. */
public class DemoSubExtension extends DemoBaseExtension
{
    public String hello(String name, int[] counts) throws RemoteException
    {
        return "hi " + name;
    }
}

class DemoBaseExtension extends GenericExtension implements DemoAPI
{
    public String hello(String name, int[] counts) throws RemoteException
    {
        return "hello " + name;
    }
}
