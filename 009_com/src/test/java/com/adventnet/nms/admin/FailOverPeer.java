/*
 * Runs one failover server in a process of its own, as FailOverTest starts it with the arguments
 * role, home, BE port, RMI port and web port. Both roles first point the program at the home, read
 * its server parameters and fill one BEServerData with the ports. A primary starts the web server
 * and binds GenericBEAPI in a new RMI registry on its RMI port. It then records itself in the
 * database, starts its primary tasks, prints PRIMARY STARTED and sleeps until it is killed. A
 * standby registers with the primary and waits in doFailOver; if that returns true, it makes
 * itself primary and prints NEW PRIMARY with its address.
 */
package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunJSPModule;

import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

/**
 * One server of the failover tests, in a process of its own whose working folder is its home, run
 * as NmsMainBE runs the failover classes behind the licence check:
 * primary HOME BE_PORT RMI_PORT WEB_PORT, standby HOME BE_PORT RMI_PORT WEB_PORT.
 */
public class FailOverPeer
{
    public static void main(String[] args) throws Exception
    {
        // The root is given a trailing slash, and both it and AIM_ROOT are set before the server
        // parameters are read and the framework is initialised.
        PureUtils.rootDir = args[1] + "/";
        NmsUtil.setAIM_ROOT(PureUtils.rootDir);
        int bePort = Integer.parseInt(args[2]);
        int rmiPort = Integer.parseInt(args[3]);
        String webPort = args[4];
        NmsUtil.readServerParams();
        FrameworkAPI.init();
        BEFailOverManager manager = BEFailOverManager.getInstance();
        BEServerData data = new BEServerData();
        data.setBePort(bePort);
        data.setRmiRegPort(rmiPort);
        data.setWebServerPort(Integer.parseInt(webPort));
        data.setWebProtocol("http");
        // Any role other than primary takes the standby path below; the primary never gets there,
        // because its branch ends in an endless sleep.
        if (args[0].equals("primary"))
        {
            new RunJSPModule().callMain(new String[] {"WEBSERVER_PORT", webPort});
            LocateRegistry.createRegistry(rmiPort).rebind("GenericBEAPI", GenericBEAPIImpl.getInstance());
            // FailOverTest looks for this line, with true for the primary and with false for the
            // standby's print further down.
            System.out.println("primary role: " + manager.isPrimaryRole());
            data.setHostAddress(InetAddress.getLocalHost().getHostAddress());
            manager.makeDBEntryForPrimary(data);
            manager.doPrimaryTasks(data);
            System.out.println("PRIMARY STARTED");
            // Keeps the process, and the primary's work with it, alive until the test destroys it.
            Thread.sleep(Long.MAX_VALUE);
        }
        System.out.println("primary role: " + manager.isPrimaryRole());
        Properties props = new Properties();
        props.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostAddress());
        props.setProperty("WEBSERVER_PORT", webPort);
        props.setProperty("WEBPROTOCOL", "http");
        props.setProperty("NMSBEPORT", String.valueOf(bePort));
        manager.registerToPrimaryServer(props);
        if (manager.doFailOver(data))
        {
            // The standby's shutdown hook is taken off the runtime before this process turns
            // primary.
            Runtime.getRuntime().removeShutdownHook(StandbyShutDownHook.getInstance());
            // This data object went through doFailOver, so the two ports are set again before it
            // is handed to makePrimary.
            data.setBePort(bePort);
            data.setRmiRegPort(rmiPort);
            manager.makePrimary(data);
            // FailOverTest waits for this text before it checks for the new PRIMARY and FAILED
            // rows.
            System.out.println("NEW PRIMARY " + data.getHostAddress());
        }
    }
}
