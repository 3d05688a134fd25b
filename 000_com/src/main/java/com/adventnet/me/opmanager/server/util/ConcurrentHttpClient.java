/*
 * Creates one HttpClient over a multi-threaded connection manager when the class loads and returns
 * that same client to every caller, so threads share its connections.
 */
package com.adventnet.me.opmanager.server.util;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/** One HTTP client shared by the server's threads. */
public class ConcurrentHttpClient
{
    private static final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

    public static HttpClient getHttpClient()
    {
        return client;
    }
}
