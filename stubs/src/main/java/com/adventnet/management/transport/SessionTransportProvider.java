/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: one connection of a transport, carrying whole messages. open connects it (a
 * negative answer for a failure); read waits for the next message.
 */
package com.adventnet.management.transport;

public interface SessionTransportProvider
{
    public int open(String[] args) throws TransportException;

    public byte[] read() throws TransportException;

    public void write(byte[] data, int length) throws TransportException;

    public void close() throws TransportException;
}
