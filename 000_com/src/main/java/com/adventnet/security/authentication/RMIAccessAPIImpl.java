package com.adventnet.security.authentication;

import com.adventnet.nms.util.NmsUtil;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server's "RMIAccessAPI": with RMI security on, the module APIs are not bound in the
 * registry (RMIUtil), and a remote FE or poller asks for them here. The challenge and the check
 * of the ticket's key are the password check's ("NmsAuthenticationAPI"); a user whose key does
 * not answer is refused, else the API registered under the name is given (null for none).
 */
public class RMIAccessAPIImpl extends UnicastRemoteObject implements RMIAccessAPI
{
    private final AuthenticationAPI authentication;

    public RMIAccessAPIImpl(AuthenticationAPI authentication) throws RemoteException
    {
        this.authentication = authentication;
    }

    public String getChallenge(String user) throws RMIAccessException, RemoteException
    {
        try
        {
            return authentication.getChallenge(user);
        }
        catch (AuthenticationException e)
        {
            throw new RMIAccessException(e.getMessage());
        }
    }

    public Remote getAPI(String user, AuthTicket ticket, String apiName) throws RMIAccessException, RemoteException
    {
        if (!authentication.verifyCredentials(user, ticket))
        {
            throw new RMIAccessException(NmsUtil.GetString("Not an authenticated user"));
        }
        return NmsUtil.getAPI(apiName);
    }
}
