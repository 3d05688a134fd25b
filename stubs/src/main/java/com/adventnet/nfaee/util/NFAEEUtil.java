/*
 * Stand-in for the flow-analysis add-on's enterprise utility (com.adventnet.nfaee.util), a separate
 * product of the maker that is not part of this program: this server is no flow reporting server.
 */
package com.adventnet.nfaee.util;

public class NFAEEUtil
{
    private static final NFAEEUtil instance = new NFAEEUtil();

    public static NFAEEUtil getInstance()
    {
        return instance;
    }

    public boolean isReportingServer()
    {
        return false;
    }
}
