/*
 * Stand-in for jespa.http.HttpSecurityService from the commercial jespa NTLM single sign-on
 * library (not served by any registry). It is a sign-in service and is not rebuilt here: it
 * keeps the settings it is given and passes each request on wrapped in an
 * HttpSecurityServletRequest that carries no signed-in user, so the program's NTLM servlet
 * falls back to its own login page.
 */
package jespa.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class HttpSecurityService
{
    private Map properties = new HashMap();

    public void init(Map properties)
    {
        this.properties = new HashMap(properties);
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        if (request instanceof HttpServletRequest)
        {
            request = new HttpSecurityServletRequest((HttpServletRequest)request, this, null);
        }
        chain.doFilter(request, response);
    }
}
