/*
 * Stand-in for the configuration-management add-on's enterprise utility (com.adventnet.ncm.ncmee),
 * a separate product of the maker that relays requests to its probes. No probe of it is part of
 * this program: no request is one for a probe.
 */
package com.adventnet.ncm.ncmee;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class NCMEEUtil
{
    private static final NCMEEUtil instance = new NCMEEUtil();

    public static NCMEEUtil getInstance()
    {
        return instance;
    }

    public boolean isRequestForProbe(ServletRequest request, ServletResponse response)
    {
        return false;
    }

    public void handleProbeRequest(ServletRequest request, ServletResponse response) throws IOException
    {
        ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
    }
}
