/*
 * Stand-in for the maker's transport library (com.adventnet.management.transport), which no
 * registry serves: a transport between the clients and the FE server, chosen by
 * conf/transportProvider.conf. init takes its arguments; open gives a session (on a server, the
 * next client that connects).
 */
package com.adventnet.management.transport;

public interface TransportProvider
{
    public void init(Object[] args) throws TransportException;

    public SessionTransportProvider open(String[] args) throws TransportException;

    public void close() throws TransportException;
}
