package com.adventnet.nms.management;

import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Whether the ports the server uses are open on this host: the RMI registry, the BE socket, the
 * web server (TCP: something accepts a connection) and the trap ports (UDP: the port can't be
 * bound, so the trap receiver holds it). Asked for by an admin tool over the BE socket
 * (CHECK_PORT_STATUS).
 */
public class WebNMSPortsStatus
{
    /** Port name -> {Port, Status ("Listening" or "Not Listening")}. */
    public Hashtable getPortStatus()
    {
        Hashtable status = new Hashtable();
        addTcpPort(status, "RMI", NmsUtil.getRegistryPort());
        if(PureServerUtilsBE.serverSocketBE != null && PureServerUtilsBE.serverSocketBE.getLocalPort() > 0)
        {
            addTcpPort(status, "NMS_BE", PureServerUtilsBE.serverSocketBE.getLocalPort());
        }
        String webPort = System.getProperty("webserver.port");
        if(webPort != null)
        {
            addTcpPort(status, "WEBSERVER", Integer.parseInt(webPort.trim()));
        }
        try
        {
            EventAPI eventAPI = (EventAPI) NmsUtil.getAPI("EventAPI");
            int[] trapPorts = eventAPI == null ? new int[0] : eventAPI.getTrapPort();
            for(int i = 0; i < trapPorts.length; i++)
            {
                boolean held;
                try(DatagramSocket probe = new DatagramSocket(trapPorts[i]))
                {
                    held = false;
                }
                catch(Exception e)
                {
                    held = true;
                }
                put(status, "TRAP_" + trapPorts[i], trapPorts[i], held);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    private void addTcpPort(Hashtable status, String name, int port)
    {
        boolean listening;
        try(Socket probe = new Socket())
        {
            probe.connect(new InetSocketAddress("127.0.0.1", port), 2000);
            listening = true;
        }
        catch(Exception e)
        {
            listening = false;
        }
        put(status, name, port, listening);
    }

    private void put(Hashtable status, String name, int port, boolean listening)
    {
        Properties p = new Properties();
        p.setProperty("Port", String.valueOf(port));
        p.setProperty("Status", listening ? "Listening" : "Not Listening");
        status.put(name, p);
    }
}
