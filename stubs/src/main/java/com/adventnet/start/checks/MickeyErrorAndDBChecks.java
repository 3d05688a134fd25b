/*
 * Stand-in for the startup framework's MickeyErrorAndDBChecks (com.adventnet.start.checks), which
 * is not served by any registry: the checks of a start that restart the service on their own.
 * None of them runs in this program, so no restart is ever invoked from here.
 */
package com.adventnet.start.checks;

public class MickeyErrorAndDBChecks {

    public static boolean isRestartInvokedAlready = false;
}
