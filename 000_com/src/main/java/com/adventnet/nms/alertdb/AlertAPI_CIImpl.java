package com.adventnet.nms.alertdb;

/**
 * The CORBA servant of AlertAPI. This build has no ORB (the CORBA API classes only), so it has no
 * tie reference to publish; FaultMgr publishes it only when ServerConfig's EnableCORBA is set.
 */
public class AlertAPI_CIImpl
{
    private final AlertAPIImpl delegate;

    public AlertAPI_CIImpl(AlertAPIImpl delegate)
    {
        this.delegate = delegate;
    }

    public org.omg.CORBA.Object getTieRef()
    {
        throw new UnsupportedOperationException("No ORB in this build: AlertAPI is not published over CORBA");
    }
}
