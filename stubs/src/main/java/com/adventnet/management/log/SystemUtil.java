/*
 * Stand-in for the maker's management log library (com.adventnet.management.log), which no
 * registry serves: the server's console streams.
 */
package com.adventnet.management.log;

import java.io.PrintStream;

public class SystemUtil
{
    /** The console, as it was when the class loaded (before any redirection to logs). */
    public static PrintStream cout = System.out;

    public static PrintStream cerr = System.err;
}
