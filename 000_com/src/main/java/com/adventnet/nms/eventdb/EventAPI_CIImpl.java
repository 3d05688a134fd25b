package com.adventnet.nms.eventdb;

/**
 * The CORBA servant of EventAPI. This build has no ORB (the CORBA API classes only), so it has no
 * tie reference to publish; EventMgr publishes it only when ServerConfig's EnableCORBA is set.
 */
public class EventAPI_CIImpl
{
    private final EventAPIImpl delegate;

    public EventAPI_CIImpl(EventAPIImpl delegate)
    {
        this.delegate = delegate;
    }

    public org.omg.CORBA.Object getTieRef()
    {
        throw new UnsupportedOperationException("No ORB in this build: EventAPI is not published over CORBA");
    }
}
