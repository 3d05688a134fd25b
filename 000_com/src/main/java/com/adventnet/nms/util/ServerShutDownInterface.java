package com.adventnet.nms.util;

/**
 * Told when the user agrees to close after the connection to the server is lost.
 */
public interface ServerShutDownInterface
{
    public void serverShutdownResponse();
}
