/*
 * Stand-in for com.adventnet.cli.transport.ConnectException from the maker's separate
 * CLI/telnet library: the connection to the device could not be made.
 */
package com.adventnet.cli.transport;

public class ConnectException extends Exception
{
    public ConnectException(String message)
    {
        super(message);
    }
}
