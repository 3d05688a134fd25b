package com.adventnet.nms.fe.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.TestHome;
import com.adventnet.security.authorization.AuthorizationModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The list screens' sessions on the FE (a CustomSessionForwarder made by the module's FE for each
 * client session): the event browser's, the alarm viewer's and the inventory list's clients, on an
 * FE started inside the BE, ask EVENT_CLIENT, ALERT_CLIENT and LIST_CLIENT for a page of their
 * module's view and get the stored events, alarms and devices. On a home and database of its own.
 */
class CustomSessionForwarderTest
{
    static final String DB = "webnms_cvsession_test";

    @Test
    void theListScreensClientsOnTheFEGetAPageOfTheStoredEventsAlarmsAndObjects() throws Exception
    {
        start();
        for (String source : new String[] {"gw", "pc", "printer"})
        {
            Event e = new Event();
            e.setEntity(source + "_if1");
            e.setSource(source);
            e.setCategory("Topology");
            e.setSeverity(1);
            e.setText(source + " down");
            e.setTime(System.currentTimeMillis());
            ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(e);
        }
        AlertAPI alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        for (int i = 0; i < 100 && alerts.getAlert("printer_if1") == null; i++)
        {
            Thread.sleep(100);
        }
        new EventFE().callMain(new String[0]);
        assertTrue(new EventFE().isInitialized());
        new AlertFE().callMain(new String[0]);
        assertTrue(new AlertFE().isInitialized());
        new TopoFE().callMain(new String[0]);
        assertTrue(new TopoFE().isInitialized());
        // the user's tree nodes of the three modules, as DBXmlTool puts Tree.xml's nodes in
        for (String module : new String[] {"Events", "Alerts", "Network Database"})
        {
            Properties node = new Properties();
            node.setProperty("ID", module);
            node.setProperty("MODULE-NAME", module);
            node.setProperty("TREE-NAME", module);
            node.setProperty("NODE-TYPE", "LEVEL-1");
            DBXmlUtility.getInstance(null).updateNode(module, "root", node);
        }

        try (Socket client = client())
        {
            assertEquals(Set.of("gw down", "pc down", "printer down"), firstPage(client, "EVENT_CLIENT", "text"));
            assertEquals(Set.of("gw_if1", "pc_if1", "printer_if1"), firstPage(client, "ALERT_CLIENT", "entity"));
            assertEquals(Set.of("gw", "pc"), firstPage(client, "LIST_CLIENT", "name"));
        }
    }

    /** The list screen's client opens its session and asks the first page of its module's view: the property of each row. */
    static Set<String> firstPage(Socket client, String id, String property) throws Exception
    {
        // CustomClient.open: READY, the user, no multiple views
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(100);
        out.writeUTF("root");
        out.writeBoolean(false);
        send(client, id, bytes.toByteArray());
        DataInputStream in = reply(client, id);
        assertEquals(100, in.readInt());
        assertEquals("OK", in.readUTF());

        // CustomClient.sendReqForSoManyMaps: the first page of the module's view ("All"), no sort column
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        out.writeInt(91);
        out.writeUTF("All");
        out.writeUTF("next");
        out.writeInt(25);
        out.writeInt(1);
        out.writeUTF("");
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeUTF("NoRowSelected");
        send(client, id, bytes.toByteArray());
        in = reply(client, id);
        assertEquals(91, in.readInt());
        assertEquals("All", in.readUTF());
        assertEquals(1, in.readInt());
        in.readInt();
        int total = in.readInt();
        in.readUTF();
        in.readBoolean();
        byte[] page = new byte[in.readInt()];
        in.readFully(page);
        Set<String> values = new HashSet<>();
        for (Object row : NmsUtil.deSerializeVector(page))
        {
            values.add(((Properties) row).getProperty(property));
        }
        assertEquals(total, values.size());
        return values;
    }

    static void start() throws Exception
    {
        home(DB);
        // the topology as the start brings it up (behind the licence gate of addObject), with two devices
        NmsUtil.webNMSModulesStarted = true;
        new DBServer().callMain(new String[] {"TOPO_OBJECTS_IN_MEMORY", "0", "TOPO_JDBC", "true"});
        for (String name : new String[] {"gw", "pc"})
        {
            SnmpNode device = new SnmpNode();
            device.setName(name);
            device.setIpAddress(name.equals("gw") ? "127.0.0.2" : "127.0.0.3");
            device.setNetmask("255.0.0.0");
            device.setType("Node");
            DBServer.comapi.addObject(device);
        }
        new EventMgr().callMain(new String[0]);
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        new NmsMainFE().callMain(new String[0]);
    }

    /** A home and database of its own: the schema, the framework, an RMI registry and the BE's socket. */
    static void home(String db) throws Exception
    {
        TestHome.start(TestHome.create("cvsession", db, "conf", "classes"), true, false);
        try (ServerSocket free = new ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        PureServerUtilsBE.initializeServerSocketBE(0);
    }

    /** The FE's client socket, at the port the FE wrote, as a client connects to it. */
    static Socket client() throws Exception
    {
        Socket client = new Socket("127.0.0.1", Integer.parseInt(new String(Files.readAllBytes(new File("html/NMSSocketPort.html").toPath())).trim()));
        client.setSoTimeout(20000);
        return client;
    }

    /** A home and database of its own with the security module and the FE started on it. */
    static void startFE(String db) throws Exception
    {
        home(db);
        NmsUtil.webNMSModulesStarted = true;
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        new NmsMainFE().callMain(new String[0]);
    }

    static void send(Socket to, String id, byte[] data) throws Exception
    {
        byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, "NOAUTH", data));
        DataOutputStream out = new DataOutputStream(to.getOutputStream());
        out.writeInt(pdu.length);
        out.write(pdu);
        out.flush();
    }

    static DataInputStream reply(Socket from, String id) throws Exception
    {
        DataInputStream in = new DataInputStream(from.getInputStream());
        byte[] pdu = new byte[in.readInt()];
        in.readFully(pdu);
        NmsPDU reply = NmsPDU.deSerializeNmsPDU(pdu);
        assertEquals(id, reply.id);
        assertEquals("NOAUTH", reply.uniqueID);
        return new DataInputStream(new ByteArrayInputStream(reply.data));
    }
}
