package com.adventnet.nms.startnms;

/**
 * The FE end of a BE session in one JVM: the BE session hands it what it sends to the FE
 * (MainSocketSessionBE.scheduleSend) once it is initialized.
 */
public interface SocketConnectionBE
{
    public boolean isInitialized();

    public void receive(String id, String uniqueID, byte[] data);
}
