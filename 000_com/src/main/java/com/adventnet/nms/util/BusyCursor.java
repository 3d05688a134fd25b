package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;

/**
 * Prints a dot on the console each second while the server's modules start, until proceed is
 * cleared.
 */
public class BusyCursor extends Thread {

    public static boolean proceed = true;

    public BusyCursor() {
        super("BusyCursor");
        setDaemon(true);
    }

    public void run() {
        while (proceed) {
            SystemUtil.cout.print(".");
            SystemUtil.cout.flush();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
