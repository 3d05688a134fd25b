package com.adventnet.nms.provisioning.server;

/** Loads the filter, handler and trigger classes that templates and filters name. */
public class ProvisioningClassLoader extends ClassLoader
{
    public ProvisioningClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    public Class determineClass(String className) throws ClassNotFoundException
    {
        return loadClass(className.trim());
    }
}
