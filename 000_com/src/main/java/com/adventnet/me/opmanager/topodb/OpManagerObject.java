package com.adventnet.me.opmanager.topodb;

import com.adventnet.nms.topodb.SnmpNode;

/**
 * A device that the product manages: the objects whose number the licence limits (TopoDB counts
 * them and its subclasses as OpManager objects).
 */
public class OpManagerObject extends SnmpNode
{
    /** The notification profiles assigned to the device, comma separated (its user property "profile"). */
    public void setProfile(String profiles)
    {
        setUserProperty("profile", profiles);
    }

    public String getProfile()
    {
        return getUserProperty("profile");
    }
}
