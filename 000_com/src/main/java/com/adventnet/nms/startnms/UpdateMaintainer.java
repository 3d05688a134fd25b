package com.adventnet.nms.startnms;

import com.adventnet.nms.util.CommonUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The BE's registry of the FE sessions (MainSocketSessionBE) and of what they report: the FE
 * servers (READY), their JVMs, the FEs that have clients, the clients of each FE (CLIENT_DETAILS)
 * and the web clients. Updates for the clients go to every FE session through send.
 */
public class UpdateMaintainer
{
    public static Properties beJVMProps = new Properties();
    public static Properties standByServerProps = new Properties();
    /** FE JVM details by the FE session's sequence id. */
    public static Hashtable feJVMDetails = new Hashtable();

    private static final Vector mssbeList = new Vector();
    private static final Vector fesWithClients = new Vector();
    private static final Hashtable feList = new Hashtable();
    /** FE session key to (client key to client properties). */
    private static final Hashtable clientList = new Hashtable();
    /** FE session key + "*" + session key to the session's details. */
    private static final Hashtable sessionDetails = new Hashtable();
    /** Web client id to its properties. */
    private static final Hashtable webClients = new Hashtable();

    public static void registerMssbe(MainSocketSessionBE mssbe)
    {
        if(!mssbeList.contains(mssbe))
        {
            mssbeList.addElement(mssbe);
        }
    }

    public static void deRegisterMssbe(MainSocketSessionBE mssbe)
    {
        mssbeList.removeElement(mssbe);
    }

    /**
     * The FE in the BE's own JVM takes its updates through the local update clients, so its
     * session is kept out of the broadcast list.
     */
    public static void deRegisterSingleMssbe(MainSocketSessionBE mssbe)
    {
        mssbeList.removeElement(mssbe);
    }

    public static Vector getAllMssbe()
    {
        return (Vector) mssbeList.clone();
    }

    /** Hands the PDU to every FE session; each sends it on to its FE if it has clients. */
    public static void send(String id, String uniqueID, byte[] data)
    {
        Enumeration e = getAllMssbe().elements();
        while(e.hasMoreElements())
        {
            ((MainSocketSessionBE) e.nextElement()).send(id, uniqueID, data);
        }
    }

    public static void addToListOfFEsWithClients(MainSocketSessionBE mssbe)
    {
        if(!fesWithClients.contains(mssbe))
        {
            fesWithClients.addElement(mssbe);
        }
    }

    public static void removeFromListOfFEsWithClients(MainSocketSessionBE mssbe)
    {
        fesWithClients.removeElement(mssbe);
    }

    public static Vector getListOfFEsWithClients()
    {
        return (Vector) fesWithClients.clone();
    }

    public static void addToFEList(String key, Properties feInfo)
    {
        feList.put(key, feInfo);
    }

    public static void removeFromFEList(String key)
    {
        feList.remove(key);
    }

    public static Vector getFEList()
    {
        return new Vector(feList.values());
    }

    public static void addClientDetails(String feKey, String clientKey, byte[] data)
    {
        Object details = readDetails(data);
        if(details == null)
        {
            return;
        }
        Hashtable clients = (Hashtable) clientList.get(feKey);
        if(clients == null)
        {
            clients = new Hashtable();
            clientList.put(feKey, clients);
        }
        clients.put(clientKey, details);
    }

    /** The message says why the client went; the client is no longer listed either way. */
    public static void removeClientDetails(String feKey, String clientKey, String message)
    {
        Hashtable clients = (Hashtable) clientList.get(feKey);
        if(clients != null)
        {
            clients.remove(clientKey);
        }
    }

    public static void removeFromClientList(String feKey, String message)
    {
        clientList.remove(feKey);
    }

    public static Vector getClientList(String feKey)
    {
        Hashtable clients = (Hashtable) clientList.get(feKey);
        return clients == null ? new Vector() : new Vector(clients.values());
    }

    public static Hashtable getAllClientList()
    {
        Hashtable all = new Hashtable();
        Enumeration keys = clientList.keys();
        while(keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            all.put(key, getClientList(key));
        }
        all.put("WEBCLIENTS", new Vector(webClients.values()));
        return all;
    }

    public static Hashtable getSessionDetails()
    {
        return sessionDetails;
    }

    public static void addSession(String feKey, String sessionKey, byte[] data)
    {
        Object details = readDetails(data);
        sessionDetails.put(feKey + "*" + sessionKey, details == null ? new Properties() : details);
    }

    public static void removeSession(String feKey, String sessionKey)
    {
        sessionDetails.remove(feKey + "*" + sessionKey);
    }

    private static Object readDetails(byte[] data)
    {
        try
        {
            return CommonUtil.deSerializeObject(data);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public static void addWebClient(Properties clientProp)
    {
        webClients.put(clientProp.getProperty("CLIENT_ID", ""), clientProp);
    }

    public static void updateWebClientDetails(String key, String clientID, String closeInfo)
    {
        Properties client = (Properties) webClients.get(clientID);
        if(client != null)
        {
            client.setProperty("CLOSE_INFO", closeInfo);
        }
    }

    public static void removeWebClient(String key, String clientID)
    {
        webClients.remove(clientID);
    }
}
