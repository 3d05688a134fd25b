package com.adventnet.security.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** The server's gate to its APIs when RMI security is on: an API for a user's ticket. */
public interface RMIAccessAPI extends Remote
{
    /** The challenge the user's next ticket key is computed from (AuthUtil.getChallengeKey). */
    String getChallenge(String user) throws RMIAccessException, RemoteException;

    Remote getAPI(String user, AuthTicket ticket, String apiName) throws RMIAccessException, RemoteException;
}
