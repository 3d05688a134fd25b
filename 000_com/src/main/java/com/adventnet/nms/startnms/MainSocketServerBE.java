package com.adventnet.nms.startnms;

import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The BE's server for the FE servers and the tools: over TCP it accepts each connection as a
 * MainSocketSessionBE on a thread of its own; over RMI it binds MainSocketAPIBE, whose start opens
 * the session. The modules' server connections registered here init their session handlers on
 * each FE session that is READY (createSessions).
 */
public class MainSocketServerBE implements Runnable
{
    private static int sequenceId = 0;

    private ServerSocket serverSocket = null;
    private final Vector serverConnections = new Vector();

    /** A number for each FE session, told apart in the client and session lists by it. */
    public static synchronized int getSequenceId()
    {
        return ++sequenceId;
    }

    public MainSocketServerBE(int port) throws RemoteException
    {
        try
        {
            serverSocket = new ServerSocket(port);
        }
        catch(IOException ioe)
        {
            throw new RemoteException(NmsUtil.GetString("Cannot open the BE server socket on port ") + port, ioe);
        }
        Thread accept = new Thread(this, "MainSocketServerBE - " + serverSocket.getLocalPort());
        accept.setDaemon(true);
        accept.start();
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("BE server socket listening on port ") + serverSocket.getLocalPort(), 1);
    }

    /** RMI binds MainSocketAPIBE in the registry; any other protocol is TCP on NMS_BE_PORT (2000 when unset). */
    public MainSocketServerBE(String protocol) throws Exception
    {
        if(!"RMI".equalsIgnoreCase(protocol))
        {
            String port = InternalUtil.getInternalValue("NMS_BE_PORT");
            MainSocketServerBE tcp = new MainSocketServerBE(port == null || port.trim().equals("") ? 2000 : Integer.parseInt(port.trim()));
            serverSocket = tcp.serverSocket;
            return;
        }
        MainSocketAPI api = new MainSocketAPI()
        {
            public MainSessionRemoteInterface start() throws RemoteException
            {
                MainSocketSessionBE session = new MainSocketSessionBE();
                new Thread(session, "MainSocketSessionBE - RMI").start();
                return session;
            }
        };
        UnicastRemoteObject.exportObject(api, 0);
        LocateRegistry.getRegistry(NmsUtil.getRegistryPort()).rebind("MainSocketAPIBE", api);
    }

    public void registerForResponses(SocketServerConnectionBE serverConnection)
    {
        serverConnections.addElement(serverConnection);
    }

    public void createSessions(MainSocketSessionBE mssbe)
    {
        Enumeration e = ((Vector) serverConnections.clone()).elements();
        while(e.hasMoreElements())
        {
            SocketServerConnectionBE serverConnection = (SocketServerConnectionBE) e.nextElement();
            try
            {
                serverConnection.init(mssbe);
            }
            catch(Exception ex)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating the session of ") + serverConnection, ex);
            }
        }
    }

    /** The port the server listens on; -1 over RMI. */
    public int getLocalPort()
    {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public void run()
    {
        while(!serverSocket.isClosed())
        {
            try
            {
                Socket sock = serverSocket.accept();
                MainSocketSessionBE session = new MainSocketSessionBE(sock);
                new Thread(session, "MainSocketSessionBE - " + sock.getInetAddress().getHostAddress()).start();
            }
            catch(Exception e)
            {
                if(!serverSocket.isClosed())
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while accepting an FE connection ") + e, e);
                }
            }
        }
    }
}
