package com.adventnet.nms.commonbe;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * Relays the notifications of the FE servers (NOTIFICATION_CLIENT: a change one FE made, tagged
 * with its host and web port) to every FE server; each FE drops the ones it sent itself.
 */
public class NotificationBEServer implements SocketServerConnectionBE {

    static final String NOTIFICATION_ID = "NOTIFICATION_CLIENT";

    public NotificationBEServer() {
        if (PureServerUtilsBE.serverSocketBE != null) {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mssbe) {
        mssbe.registerForResponses(new SocketSessionConnectionBE() {
            public void receive(String uid, byte[] data) {
                UpdateMaintainer.send(NOTIFICATION_ID, uid, data);
            }

            public void close() {
            }
        }, NOTIFICATION_ID);
    }
}
