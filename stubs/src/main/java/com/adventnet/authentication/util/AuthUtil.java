/*
 * Stand-in for the sign-in framework's AuthUtil (not served by any registry): the credential of
 * the user the current request runs for, set by CredentialAssociationFilter after the container's
 * login and cleared when the request ends.
 */
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;

public class AuthUtil
{
    private static final ThreadLocal<Credential> CREDENTIAL = new ThreadLocal<Credential>();

    /** The signed-in user of this request, or null. */
    public static Credential getUserCredential()
    {
        return CREDENTIAL.get();
    }

    public static void setUserCredential(Credential credential)
    {
        if(credential == null)
        {
            CREDENTIAL.remove();
        }
        else
        {
            CREDENTIAL.set(credential);
        }
    }
}
