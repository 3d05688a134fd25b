/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: the failure of a transport.
 */
package com.adventnet.management.transport;

public class TransportException extends Exception
{
    public TransportException(String message)
    {
        super(message);
    }

    public TransportException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
