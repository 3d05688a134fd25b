package com.adventnet.nms.topodb;

/**
 * Holds the ManagedObject that a CORBA tie serves; CORBA stays off (EnableCORBA false), so no tie is made.
 */
public class ManagedObjectTieRefHolder
{
    private final ManagedObject delegate;

    public ManagedObjectTieRefHolder(ManagedObject delegate)
    {
        this.delegate = delegate;
    }

    public ManagedObject getDelegate()
    {
        return delegate;
    }
}
