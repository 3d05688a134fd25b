// Stand-in for the NetFlow plug-in's details (com.adventnet.me.opmanager.npm.NetFlowDetails), a
// separate plug-in that is not part of this program: it counts as installed only when its
// NetFlow folder is in the working directory (the home), and as active whenever installed.
package com.adventnet.me.opmanager.npm;

import java.io.File;
import java.sql.Connection;

public class NetFlowDetails {

    private static final NetFlowDetails INSTANCE = new NetFlowDetails();

    public static NetFlowDetails getInstance() {
        return INSTANCE;
    }

    /** The connection a tool outside the server hands over; the stand-in asks no plug-in tables. */
    public void setStandAloneConnection(Connection connection) {
    }

    public boolean isNetFlowInstalled() {
        return new File("NetFlow").isDirectory();
    }

    public boolean isNetFlowActive() {
        return isNetFlowInstalled();
    }
}
