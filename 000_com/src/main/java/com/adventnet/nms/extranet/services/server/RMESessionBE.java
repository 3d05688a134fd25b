package com.adventnet.nms.extranet.services.server;

/**
 * The server end of one client connection of the remote-management socket: what a module sends
 * back to the client that asked.
 */
public interface RMESessionBE
{
    void sendToClient(String clientID, byte[] data);
}
