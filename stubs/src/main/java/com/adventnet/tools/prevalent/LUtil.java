/*
 * Stand-in for the licensing library's LUtil (com.adventnet.tools.prevalent), which is not served
 * by any registry. It keeps the licence folder and the error of the last
 * refused validation. The stand-in finds no valid licence, so after any validation the error is set.
 */
package com.adventnet.tools.prevalent;

public class LUtil {

    private static String licenseDir = "lib";
    private static String errorCode = null;
    private static String errorMessage = null;
    private static String detailedErrorMessage = null;

    /**
     * Installer mode turns the library's own dialogs into return values; this stand-in shows none.
     */
    public static void setISMP(boolean value) {
    }

    public static void setLicenseDir(String dir) {
        licenseDir = dir;
    }

    public static String getLicenseDir() {
        return licenseDir;
    }

    public static String getErrorCode() {
        return errorCode;
    }

    public static String getErrorMessage() {
        return errorMessage;
    }

    public static String getDetailedErrorMessage() {
        return detailedErrorMessage;
    }

    /**
     * Records why a licence file was refused: a missing file, or a file this library can't accept.
     */
    static void refuse(String file) {
        if (file == null || !new java.io.File(file).isFile()) {
            errorCode = "LICENSE_FILE_NOT_FOUND";
            errorMessage = "License file not found";
        } else {
            errorCode = "INVALID_LICENSE_FILE";
            errorMessage = "Invalid license file";
        }
        detailedErrorMessage = errorMessage + " : " + file;
    }
}
