/*
 * Stand-in for the licensing library's Validation (com.adventnet.tools.prevalent), which is not
 * served by any registry. It finds no valid licence: every validation refuses and records the
 * reason in LUtil, and since nothing validates, no licence file is ever copied.
 */
package com.adventnet.tools.prevalent;

public class Validation {

    private static Validation instance = null;

    public static synchronized Validation getInstance() {
        if (instance == null) {
            instance = new Validation();
        }
        return instance;
    }

    public boolean doValidation(String homeDir, String user, String licenseFile, boolean showUI) {
        return doValidation(homeDir, user, licenseFile, showUI, false);
    }

    public boolean doValidation(String homeDir, String user, String licenseFile, boolean showUI, boolean addOn) {
        LUtil.refuse(licenseFile);
        return false;
    }

    public void validate(String licenseFile, boolean showUI) {
        LUtil.refuse(licenseFile);
    }

    /**
     * Only a validated licence is copied into the home; this stand-in validates none.
     */
    public void copyLicenseFile(String homeDir, String licenseFile) {
    }
}
