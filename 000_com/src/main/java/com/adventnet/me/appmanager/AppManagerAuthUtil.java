package com.adventnet.me.appmanager;

import com.adventnet.nms.util.PureUtils;

import java.io.File;

/**
 * The applications-monitoring add-on beside this server.
 */
public class AppManagerAuthUtil {

    /**
     * The add-on is installed in the AppManager folder of the home.
     */
    public static boolean isAppManagerInstalled() {
        return new File(PureUtils.rootDir, "AppManager").isDirectory();
    }
}
