/*
 * Stand-in for the licensing library's User (com.adventnet.tools.prevalent), which is not served
 * by any registry: one user entry of a licence file. This stand-in parses no licence file, so no
 * entry carries a value.
 */
package com.adventnet.tools.prevalent;

import java.util.ArrayList;

public class User {

    public ArrayList getIDs() {
        return new ArrayList();
    }

    public String getCompanyName() {
        return null;
    }

    public String getMailId() {
        return null;
    }

    public String getMacId() {
        return null;
    }

    public String getExpiryDate() {
        return null;
    }

    public String getNumberOfDays() {
        return null;
    }

    public String getLicenseType() {
        return null;
    }

    public String getNoOfRTLicense() {
        return null;
    }

    public String getEmailRestrict() {
        return null;
    }

    public String getGeneratedDate() {
        return null;
    }

    public String getMaxTrialPeriod() {
        return null;
    }

    public String getTrialMACPolicy() {
        return null;
    }

    public String getKey() {
        return null;
    }
}
