package com.adventnet.security.authentication;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authorization.Coding;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * The server's password check, "NmsAuthenticationAPI": getChallenge gives a user a fresh
 * challenge, and verifyCredentials takes the key the client computed from it and its password
 * (AuthUtil.getChallengeKey) and compares it with the key of the password stored for the user
 * (UserPasswordTable). A challenge serves one check.
 */
public class AuthenticationAPIImpl extends UnicastRemoteObject implements AuthenticationAPI, CommonModuleAPI
{
    private final RelationalAPI relapi;
    private final int passwordQueryID;
    private final Hashtable challenges = new Hashtable();
    private final SecureRandom random = new SecureRandom();

    public AuthenticationAPIImpl(RelationalAPI relapi) throws RemoteException
    {
        this.relapi = relapi;
        passwordQueryID = relapi.getPreparedStatementID("select PASSWORD from UserPasswordTable where USERNAME=?");
    }

    public String getChallenge(String user) throws AuthenticationException, RemoteException
    {
        if (getPassword(user) == null)
        {
            throw new AuthenticationException(NmsUtil.GetString("No such user"));
        }
        String challenge = Long.toHexString(random.nextLong());
        challenges.put(user, challenge);
        return challenge;
    }

    public boolean verifyCredentials(String user, AuthTicket ticket) throws RemoteException
    {
        String challenge = user == null ? null : (String) challenges.remove(user);
        try
        {
            String password = getPassword(user);
            return challenge != null && password != null && ticket != null
                && AuthUtil.getChallengeKey(user, Coding.convertFromBase(password), challenge).equals(ticket.getKey());
        }
        catch (AuthenticationException e)
        {
            return false;
        }
    }

    /** The stored (encoded) password of a user, or null for no such user. */
    private String getPassword(String user) throws AuthenticationException
    {
        PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement(passwordQueryID);
        try
        {
            wrapper.getPreparedStatement().setString(1, user);
            try (ResultSet rs = relapi.executeQuery(wrapper.getPreparedStatement()))
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
        catch (Exception e)
        {
            throw new AuthenticationException(e.getMessage());
        }
        finally
        {
            relapi.returnPreparedStatement(wrapper);
        }
    }
}
