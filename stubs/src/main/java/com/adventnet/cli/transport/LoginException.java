/*
 * Stand-in for com.adventnet.cli.transport.LoginException from the maker's separate CLI/telnet
 * library: the device did not accept the login.
 */
package com.adventnet.cli.transport;

public class LoginException extends Exception
{
    public LoginException(String message)
    {
        super(message);
    }
}
