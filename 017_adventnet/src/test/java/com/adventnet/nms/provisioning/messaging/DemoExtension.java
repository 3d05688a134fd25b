/*
 * Provides the extension the stub tests use; hello returns "hello " plus the name and ignores
 * counts.
 */
package com.adventnet.nms.provisioning.messaging;

import com.adventnet.nms.provisioning.ext.GenericExtension;

import java.rmi.RemoteException;

/** The extension StubGeneratorTest generates a stub for. */
public class DemoExtension extends GenericExtension implements DemoAPI
{
    public String hello(String name, int[] counts) throws RemoteException
    {
        return "hello " + name;
    }
}
