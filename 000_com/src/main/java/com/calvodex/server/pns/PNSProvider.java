package com.calvodex.server.pns;

import com.adventnet.nms.util.NmsLogMgr;

/** Push notifications to the web client's connected sessions; none is connected to this server. */
public class PNSProvider
{
    public static void sendToAllConnectedSessions(String message)
    {
        NmsLogMgr.MISCUSER.log("Push notification (no web session connected): " + message, 3);
    }
}
