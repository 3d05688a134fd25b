package com.adventnet.management.config;

/** Handles the requests of configuration clients; false when it does not handle the work id. */
public interface RequestHandler
{
    boolean receive(ConfigPDU configPDU, GenericConfigSession genericSession);
}
