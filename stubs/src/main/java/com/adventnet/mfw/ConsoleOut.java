/*
 * Stand-in for the startup framework's ConsoleOut (com.adventnet.mfw), which is not served by any
 * registry: messages for the console the server was started from.
 */
package com.adventnet.mfw;

public class ConsoleOut {

    public static void print(String message) {
        System.out.print(message);
        System.out.flush();
    }

    public static void println(String message) {
        System.out.println(message);
    }
}
