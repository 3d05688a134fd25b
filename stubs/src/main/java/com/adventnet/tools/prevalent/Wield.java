/*
 * Stand-in for the licensing library's Wield (com.adventnet.tools.prevalent), which is not served
 * by any registry. It finds no valid licence: validation refuses, isBare() stays false, no module
 * is present, no limit or detail is licensed (null or empty, 0 days, -1 for the licence type).
 */
package com.adventnet.tools.prevalent;

import java.io.File;
import java.util.Properties;

public class Wield {

    private static Wield instance = null;

    public static synchronized Wield getInstance() {
        if (instance == null) {
            instance = new Wield();
        }
        return instance;
    }

    /**
     * The locale, bundle and search path choose the texts of the library's own dialogs; this
     * stand-in shows none.
     */
    public void setLocale(String language, String country) {
    }

    public void setBundleName(String name) {
    }

    public void setSearchPath(String path) {
    }

    public void validateInvoke(String productName, String homeDir, boolean showUI) {
        validateInvoke(productName, homeDir, showUI, LUtil.getLicenseDir(), true);
    }

    /**
     * Looks for the licence file in the given folder of the home and refuses it.
     */
    public void validateInvoke(String productName, String homeDir, boolean showUI, String licenseDir, boolean register) {
        LUtil.refuse(new File(new File(homeDir == null ? "." : homeDir, licenseDir), "AdventNetLicense.xml").getPath());
    }

    public boolean doValidation(String homeDir, String user, String licenseFile, boolean showUI, boolean addOn) {
        return Validation.getInstance().doValidation(homeDir, user, licenseFile, showUI, addOn);
    }

    /**
     * True only for a validated licence; none validates here.
     */
    public boolean isBare() {
        return false;
    }

    public boolean isModulePresent(String module) {
        return false;
    }

    public Properties getModuleProperties(String module) {
        return null;
    }

    /**
     * No user type: the empty string, which matches none of the types the callers test.
     */
    public String getUserType() {
        return "";
    }

    /**
     * No licensee; the empty string, as callers put it into Properties.
     */
    public String getUserName() {
        return "";
    }

    /**
     * No expiry date; the empty string, as callers put it into Properties.
     */
    public String getEvaluationExpiryDate() {
        return "";
    }

    public int getLicenseType() {
        return -1;
    }

    public String getLicenseTypeString() {
        return null;
    }

    public String getCompanyName() {
        return null;
    }

    public String getProductName() {
        return null;
    }

    public String getProductCategoryString() {
        return null;
    }

    public String getProductVersion() {
        return null;
    }

    public long getEvaluationDays() {
        return 0;
    }
}
