/*
 * Stand-in for com.sun.net.ssl.internal.ssl.Provider, the old name of the JDK's TLS provider
 * that JDK 17 no longer has. It carries the name of the JDK's own provider, SunJSSE, so that
 * Security.addProvider(new Provider()) leaves the JDK's provider serving TLS (a provider of the
 * same name is not added twice).
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
    public Provider()
    {
        super("SunJSSE", System.getProperty("java.specification.version"),
              "TLS from the JDK's own provider");
    }
}
