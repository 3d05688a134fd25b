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

    private static final AppManagerAuthUtil instance = new AppManagerAuthUtil();

    public static AppManagerAuthUtil getInstance() {
        return instance;
    }

    /**
     * A token the add-on sends on its calls (APM_AUTHTOKEN). This server has handed the add-on no
     * token, so none is valid.
     */
    public boolean validateAPMAuthToken(String token) {
        return false;
    }
}
