package com.adventnet.management.config;

/** No provider can be had for the protocol of a task. */
public class ProtocolProviderException extends RuntimeException
{
    public ProtocolProviderException(String message)
    {
        super(message);
    }
}
