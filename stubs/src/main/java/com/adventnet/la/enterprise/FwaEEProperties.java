/*
 * Stand-in for the firewall-log add-on's distributed settings (not served by any registry): the
 * communication key its collectors send. The add-on is not installed here, so there is none.
 */
package com.adventnet.la.enterprise;

public class FwaEEProperties
{
    private static final FwaEEProperties instance = new FwaEEProperties();

    public static FwaEEProperties getInstance()
    {
        return instance;
    }

    public String getCommSeq()
    {
        return null;
    }
}
