/*
 * Stand-in for the maker's web-security filter, which is not part of this program: it sets the
 * request attribute ZSEC_REQUEST_PATH, the request's path within the web application, that the
 * web client's filters read. It runs first in the chain.
 */
package websecurity;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class RequestPathFilter implements Filter
{
    public void init(FilterConfig config)
    {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        request.setAttribute("ZSEC_REQUEST_PATH", request.getRequestURI().substring(request.getContextPath().length()));
        chain.doFilter(req, res);
    }

    public void destroy()
    {
    }
}
