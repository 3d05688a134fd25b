package com.adventnet.nms.startnms;

import java.util.Hashtable;

/**
 * Receives the BE's updates addressed to one update ID (the uniqueID of the BE's PDU, such as
 * CVC_UPDATE or MAP_UPDATE) and passes them on to the FE's clients; registers itself with the
 * FE's BE connection under that ID.
 */
public abstract class UpdateClient
{
    protected final MainSocketClientFE msc;

    /** The FE-side handlers of these updates, by the module that registered them. */
    protected final Hashtable handlers = new Hashtable();

    protected UpdateClient(MainSocketClientFE msc, String updateID)
    {
        this.msc = msc;
        msc.registerForUpdates(updateID, this);
    }

    /** Passes an update on to every client session of this FE. */
    public void send(String id, String uniqueID, byte[] data)
    {
        msc.broadcastToAllClients(id, "0", data);
    }

    /** Forgets the handlers, once the FE has no client left. */
    public void callWipeOut()
    {
        handlers.clear();
    }
}
