package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsUtil;

/**
 * The server parameters that the back end and its clients both follow.
 */
public class InitializeServer {

    /**
     * CREATE_USERDIR "true" keeps a folder of settings for each user.
     */
    public static void setServerParams() {
        NmsUtil.createUserDir = "true".equalsIgnoreCase(NmsUtil.getParameter("CREATE_USERDIR"));
    }
}
