package com.adventnet.me.opmanager.server.util;

import com.adventnet.tools.prevalent.Wield;

/**
 * What the applied licence allows, as the licensing library reads it.
 */
public class LicenseUtil {

    private static LicenseUtil instance = null;

    public static synchronized LicenseUtil getInstance() {
        if (instance == null) {
            instance = new LicenseUtil();
        }
        return instance;
    }

    /**
     * An add-on (FailOver, ...) is enabled when the licence holds its module.
     */
    public boolean isAddonEnabled(String addon) {
        return Wield.getInstance().isModulePresent(addon);
    }
}
