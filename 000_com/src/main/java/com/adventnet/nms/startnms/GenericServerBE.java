package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * The back end's generic server: a server socket of its own on a free port, whose port the FE
 * servers ask for (GENERIC_SOCKET_PORT), and the generic session of each FE session of the BE
 * socket, made as the session gets ready so that the modules can send through it at once.
 */
public class GenericServerBE implements SocketServerConnectionBE {

    public GenericServerBE() {
        try {
            PureServerUtilsBE.genericServerSocketBE = new MainSocketServerBE(0);
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception initializing the generic server socket "), e);
        }
        if (PureServerUtilsBE.serverSocketBE != null) {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mssbe) {
        if (mssbe.getGenericSession() == null) {
            new GenericSessionBE(mssbe);
        }
    }
}
