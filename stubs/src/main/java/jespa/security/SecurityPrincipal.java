/*
 * Stand-in for jespa.security.SecurityPrincipal from the commercial jespa NTLM library (not
 * served by any registry): the domain and user name of a user signed in through NTLM.
 */
package jespa.security;

import java.security.Principal;

public class SecurityPrincipal implements Principal
{
    private final String domain;
    private final String username;

    public SecurityPrincipal(String domain, String username)
    {
        this.domain = domain;
        this.username = username;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getUsername()
    {
        return username;
    }

    /** DOMAIN\\user, or the user alone when there is no domain. */
    public String getName()
    {
        return domain == null ? username : domain + "\\" + username;
    }

    public String toString()
    {
        return getName();
    }
}
