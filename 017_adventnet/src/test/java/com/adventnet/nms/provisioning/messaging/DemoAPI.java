package com.adventnet.nms.provisioning.messaging;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The API of the extension StubGeneratorTest generates a stub for. */
public interface DemoAPI extends Remote
{
    String hello(String name, int[] counts) throws RemoteException;
}
