/*
 * Stand-in for the flow-analysis add-on's reporting-server relay (com.adventnet.nfaee.util), a
 * separate product of the maker that hands uploads on to its collectors. No collector is part of
 * this program: a relayed request is answered 404.
 */
package com.adventnet.nfaee.util;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NFAEEReportUtil
{
    private static final NFAEEReportUtil instance = new NFAEEReportUtil();

    public static NFAEEReportUtil getInstance()
    {
        return instance;
    }

    public static boolean isMultipartContentType(HttpServletRequest request)
    {
        String type = request.getContentType();
        return type != null && type.toLowerCase().startsWith("multipart/");
    }

    public void handleCSRequest(ServletRequest request, ServletResponse response, boolean upload) throws IOException
    {
        ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND);
    }
}
