package com.adventnet.management.config;

/** Checks the users of the standalone configuration server (CONFIG_AUTH_MODEL). */
public interface AuthenticationModel
{
    boolean authenticate(String userName, byte[] encryptedPassword);
}
