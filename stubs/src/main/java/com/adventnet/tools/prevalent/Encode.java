/*
 * Stand-in for the licensing library's Encode (com.adventnet.tools.prevalent), which is not served
 * by any registry: the keys a licence file is checked against. This stand-in computes no key, so
 * no stored key ever matches.
 */
package com.adventnet.tools.prevalent;

public class Encode {

    public static String getKey(String userName, String company, String mailId, String macId, String expiryDate,
            String numberOfDays, String licenseType, String arg7, String arg8, String arg9, String arg10,
            String noOfRTLicense, String emailRestrict, String generatedDate, String maxTrialPeriod, String macPolicy) {
        return null;
    }

    public static String getFinalKey(StringBuffer keyBuffer) {
        return null;
    }
}
