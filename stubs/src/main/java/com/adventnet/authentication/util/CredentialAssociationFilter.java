/*
 * Stand-in for the sign-in framework's filter (not served by any registry) that ties the user the
 * container signed in (the request's principal) to the request's thread as its credential
 * (AuthUtil.getUserCredential) while the request runs.
 */
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class CredentialAssociationFilter implements Filter
{
    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        java.security.Principal user = ((HttpServletRequest)request).getUserPrincipal();
        AuthUtil.setUserCredential(user == null ? null : new Credential(user.getName(), null));
        try
        {
            chain.doFilter(request, response);
        }
        finally
        {
            AuthUtil.setUserCredential(null);
        }
    }

    public void destroy()
    {
    }
}
