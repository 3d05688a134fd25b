/*
 * Stand-in for the flow-analysis add-on's details of its collector server (com.adventnet.nfaee.util),
 * a separate product of the maker: the API key its collector sends. This server is no collector's
 * central server, so it has none.
 */
package com.adventnet.nfaee.util;

public class CollectorDetails
{
    private String apiKey;

    public String getApiKey()
    {
        return apiKey;
    }
}
