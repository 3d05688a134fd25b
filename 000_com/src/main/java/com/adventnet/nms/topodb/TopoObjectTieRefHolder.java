package com.adventnet.nms.topodb;

/**
 * Holds the TopoObject that a CORBA tie serves; CORBA stays off (EnableCORBA false), so no tie is made.
 */
public class TopoObjectTieRefHolder
{
    private final TopoObject delegate;

    public TopoObjectTieRefHolder(TopoObject delegate)
    {
        this.delegate = delegate;
    }

    public TopoObject getDelegate()
    {
        return delegate;
    }
}
