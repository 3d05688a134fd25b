package com.adventnet.me.opmanager.server.hostresource;

/** The credentials a device's host resources are read with. */
public class HRDetails
{
    private final String userName;
    private final String passWord;

    public HRDetails(String userName, String passWord)
    {
        this.userName = userName;
        this.passWord = passWord;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassWord()
    {
        return passWord;
    }
}
