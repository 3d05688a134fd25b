package com.adventnet.management.config;

/** Hands each client request to the server's request handler. */
public class ConfigServerClientImpl
{
    public void receive(ConfigPDU pdu, GenericConfigSession session)
    {
        ConfigServer.getInstance().getCommonRequestHandler().receive(pdu, session);
    }
}
