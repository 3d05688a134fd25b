package com.adventnet.nms.startnms;

/**
 * An FE module's server side of the client sessions. Registered with the FE server socket
 * (MainSocketServerFE.registerForResponses), it is asked to init the module's forwarder for each
 * client session that connects.
 */
public interface SocketServerConnectionFE
{
    public void init(MainSocketSessionFE mssfe);
}
