/*
 * Stand-in for the startup framework's StartupHandlerUtil (com.adventnet.start.opm), which is not
 * served by any registry: the state of a start run as a Windows service (the platform, the
 * licence state, and whether the start is held), and the maintenance and failover pages the web
 * client sends a browser to. No maintenance run is part of this program, so maintenance mode is off.
 */
package com.adventnet.start.opm;

public class StartupHandlerUtil {

    private static StartupHandlerUtil instance = null;

    private boolean validLicense = false;
    private boolean holdOn = false;
    private boolean maintenanceMode = false;

    public static synchronized StartupHandlerUtil getInstance() {
        if (instance == null) {
            instance = new StartupHandlerUtil();
        }
        return instance;
    }

    public boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public void setValidLicense(boolean valid) {
        validLicense = valid;
    }

    public boolean isValidLicense() {
        return validLicense;
    }

    public void setHoldOn(boolean hold) {
        holdOn = hold;
    }

    public boolean isHoldOn() {
        return holdOn;
    }

    /** The startup checks, which restart the service on a failure, are not part of this program. */
    public boolean isChecksEnabled() {
        return false;
    }

    public boolean isMaintenanceModeActive() {
        return maintenanceMode;
    }

    public void redirectMaintenanceHtml(javax.servlet.http.HttpServletResponse response) throws java.io.IOException {
        response.sendRedirect("/html/maintenance.html");
    }

    public void redirectFosHtml(javax.servlet.http.HttpServletResponse response) throws java.io.IOException {
        response.sendRedirect("/html/fos.html");
    }
}
