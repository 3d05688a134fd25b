package com.adventnet.nms.admin;

/**
 * Shuts the server's modules down when the JVM is ended from outside (control-C, a signal), unless
 * the server has already been shut down: exitJVM is then false.
 */
public class ShutDownHook extends Thread {

    public static boolean exitJVM = true;

    public ShutDownHook() {
        super("ShutDownHook");
    }

    public void run() {
        if (exitJVM) {
            ShutDownAPIImpl.shutDownModules();
        }
    }
}
