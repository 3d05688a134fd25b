/*
 * Stand-in for jespa.http.HttpSecurityServletRequest from the commercial jespa NTLM single
 * sign-on library (not served by any registry): the request as the security service passes it
 * on, with the user it signed in. This stand-in signs in no one (see HttpSecurityService), so
 * the principal is the one the wrapped request has, if any.
 */
package jespa.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HttpSecurityServletRequest extends HttpServletRequestWrapper
{
    private final Object securityProvider;

    public HttpSecurityServletRequest(HttpServletRequest request, HttpSecurityService service, Object securityProvider)
    {
        super(request);
        this.securityProvider = securityProvider;
    }

    /** The provider that signed the user in; none here. */
    public Object getSecurityProvider()
    {
        return securityProvider;
    }
}
