package com.adventnet.nms.util;

import com.adventnet.security.authentication.AuthenticationException;

import java.security.Principal;

import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

/**
 * The web container's realm over the server's own users: a user name and password sign in when
 * the security module's password check (NmsAuthenticationAPI, over UserPasswordTable) accepts
 * them. The users' operations are checked by the authorization module, not by container roles.
 */
public class NmsUserRealm extends RealmBase
{
    public NmsUserRealm()
    {
        // a constraint on role "*" admits every signed-in user
        setAllRolesMode("authOnly");
    }

    public Principal authenticate(String username, String credentials)
    {
        try
        {
            if(username != null && credentials != null && PureServerUtilsFE.isPasswordCorrect(username, credentials, null))
            {
                return getPrincipal(username);
            }
        }
        catch(AuthenticationException e)
        {
            NmsLogMgr.MISCERR.fail("NmsUserRealm: checking the password of " + username, e);
        }
        return null;
    }

    protected String getName()
    {
        return "NmsUserRealm";
    }

    /** Stored passwords are not handed out: only authenticate(user, password) signs in. */
    protected String getPassword(String username)
    {
        return null;
    }

    protected Principal getPrincipal(String username)
    {
        return new GenericPrincipal(this, username, null);
    }
}
