/*
 * Holds the process-wide set of user names whose sessions stay open. getInstance creates the
 * single instance lazily under the class lock, and isSessionMaintained answers false for a null
 * name.
 */
package com.adventnet.management.config;

import java.util.Hashtable;

/** The users who keep their device sessions open between tasks (RETAIN_SESSION). */
public class SessionMaintainer
{
    private static SessionMaintainer instance = null;
    private final Hashtable users = new Hashtable();

    public static synchronized SessionMaintainer getInstance()
    {
        if (instance == null)
        {
            instance = new SessionMaintainer();
        }
        return instance;
    }

    public void maintainSession(String userName)
    {
        users.put(userName, Boolean.TRUE);
    }

    public void terminateSession(String userName)
    {
        users.remove(userName);
    }

    public boolean isSessionMaintained(String userName)
    {
        return userName != null && users.containsKey(userName);
    }
}
