/*
 * Stand-in for the configuration-management add-on's REST query helper (not served by any
 * registry): the user the current request's queries run for.
 */
package com.adventnet.ncm.api;

public class RESTApiQueryUtil
{
    private static final RESTApiQueryUtil instance = new RESTApiQueryUtil();

    private final ThreadLocal<String> userName = new ThreadLocal<String>();

    public static RESTApiQueryUtil getInstance()
    {
        return instance;
    }

    public void setUserName(String name)
    {
        userName.set(name);
    }
}
