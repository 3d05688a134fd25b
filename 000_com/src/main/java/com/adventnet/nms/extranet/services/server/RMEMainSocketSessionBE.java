package com.adventnet.nms.extranet.services.server;

import java.io.ByteArrayInputStream;

/**
 * A server module of the remote-management socket, registered under its module ID: it gets the
 * requests that clients send to that module.
 */
public interface RMEMainSocketSessionBE
{
    void receive(RMESessionBE session, String clientID, ByteArrayInputStream data);
}
