package com.adventnet.nms.poll;

/**
 * The CORBA servant of PollAPI. This build has no ORB (the CORBA API classes only), so it has no
 * tie reference to publish; the Collector publishes it only when ServerConfig's EnableCORBA is
 * set.
 */
public class PollAPI_CIImpl
{
    private final PollAPI delegate;

    public PollAPI_CIImpl(PollAPI delegate)
    {
        this.delegate = delegate;
    }

    public org.omg.CORBA.Object getTieRef()
    {
        throw new UnsupportedOperationException("No ORB in this build: PollAPI is not published over CORBA");
    }
}
