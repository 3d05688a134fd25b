package com.adventnet.nms.provisioning.ext;

import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.RMIAccessAPI;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * The base of the stubs StubGenerator writes in JMS mode. A stub made with a naming environment
 * (JNDI: the server's RMI registry, e.g. java.naming.factory.initial
 * com.sun.jndi.rmi.registry.RegistryContextFactory and java.naming.provider.url rmi://host:1099)
 * and a user of the server gets the provisioning server's API there for that user, through the
 * server's RMIAccessAPI (the user's password checked by its challenge); its calls go, as a
 * session stub's, to the extension API named exAPI. A stub made without one calls as a session
 * stub does.
 */
public class GenericExtension_MessageStub extends GenericExtension_SessionStub
{
    /** The name of the extension API the stub calls (conf/ProvisioningExtensions.xml). */
    protected String exAPI;

    private Object provisioning;

    public GenericExtension_MessageStub() throws java.rmi.RemoteException
    {
    }

    public GenericExtension_MessageStub(Hashtable env, String userName, String password) throws CommunicationException
    {
        try
        {
            RMIAccessAPI access = (RMIAccessAPI) new InitialContext(env).lookup("RMIAccessAPI");
            AuthTicket ticket = new AuthTicket();
            ticket.setKey(AuthUtil.getChallengeKey(userName, password, access.getChallenge(userName)));
            provisioning = access.getAPI(userName, ticket, "ProvisioningAPI");
            if (provisioning == null)
            {
                throw new NameNotFoundException("ProvisioningAPI");
            }
        }
        catch (Exception e)
        {
            CommunicationException failure = new CommunicationException("The provisioning server can not be reached as " + userName);
            failure.setRootCause(e);
            throw failure;
        }
    }

    protected Object getProvisioningAPI() throws Exception
    {
        return provisioning != null ? provisioning : super.getProvisioningAPI();
    }
}
