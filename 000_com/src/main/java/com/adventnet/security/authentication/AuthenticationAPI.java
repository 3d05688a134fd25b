package com.adventnet.security.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server's password check, known as "NmsAuthenticationAPI": a challenge for a user, then the
 * key computed from it and the password (AuthUtil.getChallengeKey) is verified.
 */
public interface AuthenticationAPI extends Remote
{
    String getChallenge(String user) throws AuthenticationException, RemoteException;

    boolean verifyCredentials(String user, AuthTicket ticket) throws RemoteException;
}
