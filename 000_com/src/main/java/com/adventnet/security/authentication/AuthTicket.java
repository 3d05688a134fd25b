package com.adventnet.security.authentication;

import java.io.Serializable;

/** What a client shows the server's RMIAccessAPI to be given an API. */
public class AuthTicket implements Serializable
{
    private String key = null;

    /** The key computed from the user's password and the server's challenge (AuthUtil). */
    public void setKey(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
