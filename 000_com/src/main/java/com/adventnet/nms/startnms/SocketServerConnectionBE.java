package com.adventnet.nms.startnms;

/**
 * A BE module's server side of the FE sessions. Registered with the BE server socket
 * (MainSocketServerBE.registerForResponses), it is asked to init the module's session handler for
 * each FE session that connects.
 */
public interface SocketServerConnectionBE
{
    public void init(MainSocketSessionBE mssbe);
}
