package com.adventnet.nms.util;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Writes the log lines of the FE servers into the back end's logs: for each FE session a handler
 * of LOG_ID, whose request is the log's name (MISCUSER, TOPOERR ...), the message and its level.
 */
public class LogSessionBE implements SocketServerConnectionBE {

    static final String LOG_ID = "LOG_ID";

    public LogSessionBE() {
        if (PureServerUtilsBE.serverSocketBE != null) {
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
    }

    public void init(MainSocketSessionBE mssbe) {
        mssbe.registerForResponses(new SocketSessionConnectionBE() {
            public void receive(String uid, byte[] data) {
                try {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    String logName = in.readUTF();
                    String message = in.readUTF();
                    int level = in.readInt();
                    LogUser log = LogMgr.getLogUser(logName);
                    (log != null ? log : NmsLogMgr.MISCUSER).log(message, level);
                } catch (IOException e) {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid log request from the FE "), e);
                }
            }

            public void close() {
            }
        }, LOG_ID);
    }
}
