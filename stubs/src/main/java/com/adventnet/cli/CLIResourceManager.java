/*
 * Stand-in for com.adventnet.cli.CLIResourceManager from the maker's separate CLI/telnet
 * library: the limit on the CLI sessions open at once in this JVM (0 or less: no limit).
 */
package com.adventnet.cli;

public class CLIResourceManager
{
    private static final CLIResourceManager instance = new CLIResourceManager();
    private int maxConnections = 0;
    private int openConnections = 0;

    public static CLIResourceManager getInstance()
    {
        return instance;
    }

    public synchronized void setSystemWideMaxConnections(int maxConnections)
    {
        this.maxConnections = maxConnections;
    }

    synchronized boolean acquire()
    {
        if (maxConnections > 0 && openConnections >= maxConnections)
        {
            return false;
        }
        openConnections++;
        return true;
    }

    synchronized void release()
    {
        openConnections--;
    }
}
