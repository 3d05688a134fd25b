package com.adventnet.security.authentication;

import java.io.Serializable;

/** What a client shows the server's RMIAccessAPI to be given an API. */
public class AuthTicket implements Serializable
{
    private String key = null;
    private String password = null;
    private java.util.Properties userProperties = null;

    /** The key computed from the user's password and the server's challenge (AuthUtil). */
    public void setKey(String key)
    {
        this.key = key;
    }

    /** The user's password, encrypted by the client's CryptoGraphAPI. */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /** The properties the client gives with its credentials. */
    public void setUserProperties(java.util.Properties userProperties)
    {
        this.userProperties = userProperties;
    }

    public String getKey()
    {
        return key;
    }
}
