package com.adventnet.me.opmanager.server.util;

import com.adventnet.nms.util.NmsUtil;

/**
 * The settings the server was started with.
 */
public class OpmStartupUtil {

    private static OpmStartupUtil instance = null;

    public static synchronized OpmStartupUtil getInstance() {
        if (instance == null) {
            instance = new OpmStartupUtil();
        }
        return instance;
    }

    /**
     * True when the web server is started over SSL.
     */
    public boolean isHttpsEnabled() {
        return NmsUtil.getProtocolName().equalsIgnoreCase("https");
    }
}
