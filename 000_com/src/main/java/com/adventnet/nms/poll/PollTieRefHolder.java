package com.adventnet.nms.poll;

/**
 * Holds the PolledData that a CORBA tie serves; CORBA stays off (EnableCORBA false), so no tie
 * is made.
 */
public class PollTieRefHolder
{
    private final PolledData delegate;

    public PollTieRefHolder(PolledData delegate)
    {
        this.delegate = delegate;
    }

    public PolledData getDelegate()
    {
        return delegate;
    }
}
