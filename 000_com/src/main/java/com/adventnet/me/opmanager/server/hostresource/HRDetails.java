package com.adventnet.me.opmanager.server.hostresource;

import java.util.Properties;

/**
 * The credentials a device's host resources are read with: userName, passWord and, for a CLI
 * (Telnet or SSH) login, loginPrompt, passWordPrompt, prompt and protocol.
 */
public class HRDetails
{
    private final Properties properties;

    public HRDetails(String userName, String passWord)
    {
        properties = new Properties();
        properties.setProperty("userName", userName);
        properties.setProperty("passWord", passWord);
    }

    public HRDetails(Properties properties)
    {
        this.properties = properties;
    }

    public String getUserName()
    {
        return properties.getProperty("userName");
    }

    public String getPassWord()
    {
        return properties.getProperty("passWord");
    }

    public Properties getProperties()
    {
        return properties;
    }
}
