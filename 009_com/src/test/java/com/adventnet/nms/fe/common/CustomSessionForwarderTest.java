package com.adventnet.nms.fe.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertAnnotation;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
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

    static final String UID = "7";

    @BeforeAll
    static void startTheModulesAndTheFE() throws Exception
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
            e.setUserProperty("ifName", source + "-eth7");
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
        // the clients' user, of group Admin, whose view holds the operations the sessions check
        ((AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("root", "Admin", "public");
        // one client for the screens' tests below, connected throughout (the FE stops its update scheduler when its last client goes)
        screens = client();
    }

    static Socket screens;

    @Test
    void theListScreensClientsOnTheFEGetAPageOfTheStoredEventsAlarmsAndObjects() throws Exception
    {
        try (Socket client = client())
        {
            assertEquals(Set.of("gw down", "pc down", "printer down"), firstPage(client, "EVENT_CLIENT", "text"));
            assertEquals(Set.of("gw_if1", "pc_if1", "printer_if1"), firstPage(client, "ALERT_CLIENT", "entity"));
            assertEquals(Set.of("gw", "pc"), firstPage(client, "LIST_CLIENT", "name"));
        }
    }

    @Test
    void theAlarmViewerPicksUpAnnotatesAndClearsAnAlarmAndShowsItsHistoryThroughTheAlertSession() throws Exception
    {
        ready(screens, "ALERT_CLIENT");
        send(screens, UID, "ALERT_CLIENT", request(31, "Pick Up", 1, "gw_if1", false, "root"));
        Properties note = new Properties();
        note.setProperty("entity", "gw_if1");
        note.setProperty("who", "root");
        note.setProperty("message", "checking the link");
        send(screens, UID, "ALERT_CLIENT", request(29, "Update Notes", NmsUtil.serializeProperties(note)));
        DataInputStream in = reply(screens, UID, "ALERT_CLIENT");
        assertEquals(30, in.readInt());
        assertEquals(44, in.readInt());
        send(screens, UID, "ALERT_CLIENT", request(31, "Clear", 1, "gw_if1"));
        send(screens, UID, "ALERT_CLIENT", request(34, "root", "gw_if1"));
        in = reply(screens, UID, "ALERT_CLIENT");
        assertEquals(34, in.readInt());
        assertEquals(44, in.readInt());
        assertTrue(in.readInt() > 0);

        AlertAPI alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        assertEquals("root", alerts.getAlert("gw_if1").getWho());
        assertEquals(SeverityInfo.getInstance().getClear(), alerts.getAlert("gw_if1").getSeverity());
        assertTrue(alerts.getAnnotation("gw_if1").stream().anyMatch(n -> ((AlertAnnotation) n).getNotes().contains("checking the link")));
    }

    @Test
    void theTrapParserScreenGetsTheTrapPortAndParsersThroughTheEventSession() throws Exception
    {
        ready(screens, "EVENT_CLIENT");
        send(screens, UID, "EVENT_CLIENT", request(18));
        DataInputStream in = reply(screens, UID, "EVENT_CLIENT");
        assertEquals(19, in.readInt());
        assertEquals(44, in.readInt());
        assertTrue(in.readBoolean());
        // the port of conf/trapport.conf, and the parsers
        assertEquals("1162", in.readUTF());
        byte[] parsers = new byte[in.readInt()];
        in.readFully(parsers);
        assertNotNull(NmsUtil.deSerializeVector(parsers));

    }

    @Test
    void aFilterViewAddedFromTheCustomViewFormIsSavedWithItsParentsColumnsAndListsItsRows() throws Exception
    {
        ready(screens, "ALERT_CLIENT");
        // CustomClient.getFilteredObjects from the form: a new view, its criteria and tree properties, no columns, no sort
        ByteArrayOutputStream criteria = new ByteArrayOutputStream();
        Properties p = new Properties();
        p.setProperty("source", "pc");
        p.store(criteria, null);
        ByteArrayOutputStream tree = new ByteArrayOutputStream();
        p = new Properties();
        p.setProperty("TREE-NAME", "pc alarms");
        p.store(tree, null);
        send(screens, UID, "ALERT_CLIENT", request(90, "Add|pc alarms", "", 25, criteria.toString(), tree.toString(), "", false, "", true, false, "NoTabs"));
        assertEquals(Set.of("pc_if1"), rows(reply(screens, UID, "ALERT_CLIENT"), "pc alarms", "entity"));

        CustomSessionBean alerts = AlertFE.getAlertSession();
        assertTrue(alerts.getAllViewIDsAndProps("root", "Alerts").containsKey("pc alarms"));
        assertEquals(alerts.getViewProperties("root", "Alerts").getTableColumns().length, alerts.getViewProperties("root", "pc alarms").getTableColumns().length);
    }

    @Test
    void theEventFormsFieldsAreTheEventsPropertiesAndAViewModifiedFromItTakesItsNewCriteriaAndColumns() throws Exception
    {
        ready(screens, "EVENT_CLIENT");
        // CustomClient.getValidSortColumns: the module's columns, the fields of the Custom View form
        send(screens, UID, "EVENT_CLIENT", request(1000));
        DataInputStream in = reply(screens, UID, "EVENT_CLIENT");
        assertEquals(1000, in.readInt());
        byte[] columns = new byte[in.readInt()];
        in.readFully(columns);
        assertTrue(NmsUtil.deSerializeVector(columns).containsAll(java.util.List.of("source", "time", "text")));

        ByteArrayOutputStream tree = new ByteArrayOutputStream();
        Properties p = new Properties();
        p.setProperty("PANEL-KEY", "EventBrowser");
        p.store(tree, null);
        send(screens, UID, "EVENT_CLIENT", request(90, "Add|gw events", "", 25, criteria("gw", "text=text;category=category;source=source;"), tree.toString(), "", false, "", true, false, "NoTabs"));
        assertEquals(91, reply(screens, UID, "EVENT_CLIENT").readInt());
        // the form's Modify: the view's id, its new criteria and columns, the panel's properties
        send(screens, UID, "EVENT_CLIENT", request(90, "gw events", "", 25, criteria("pc", "text=text;severity=severity;source=source;"), tree.toString(), "", false, "", true, false, "NoTabs"));
        in = reply(screens, UID, "EVENT_CLIENT");
        assertEquals(91, in.readInt());
        assertEquals("gw events", in.readUTF());
        in.readInt();
        in.readInt();
        assertEquals(1, in.readInt());

        CustomViewProperties view = EventFE.getEventSession().getViewProperties("root", "gw events");
        assertEquals("pc", view.getCriteriaProperties().getProperty("source"));
        assertEquals(3, view.getTableColumns().length);
    }

    @Test
    void aViewWhoseCriterionIsAUserPropertyOfTheEventsListsTheEventsThatHaveItAndAViewOfNoEventListsNone() throws Exception
    {
        ready(screens, "EVENT_CLIENT");
        for (String ifName : new String[] {"pc-eth7", "pc-eth8"})
        {
            ByteArrayOutputStream criteria = new ByteArrayOutputStream();
            Properties p = new Properties();
            p.setProperty("ifName", ifName);
            p.store(criteria, null);
            send(screens, UID, "EVENT_CLIENT", request(90, "Add|" + ifName, "", 25, criteria.toString(), "", "", false, "", true, false, "NoTabs"));
        }
        assertEquals(Set.of("pc down"), rows(reply(screens, UID, "EVENT_CLIENT"), "pc-eth7", "text"));
        // on the same session
        assertEquals(Set.of(), rows(reply(screens, UID, "EVENT_CLIENT"), "pc-eth8", "text"));
    }

    @Test
    void aViewWhoseColumnsAloneAreChangedThroughTheFEsCustomViewAPIKeepsItsCriteria() throws Exception
    {
        ServerCVAPIImpl views = AuthObserverImpl.serverCVAPIImpl;
        TableColumn[] columns = views.getViewProperties("root", "Alerts").getTableColumns();
        Properties criteria = new Properties();
        criteria.setProperty("source", "gw");
        views.createCustomView("root", "gw alarms", "gw alarms", "Alerts", columns, null, criteria);
        // the client's new columns, no criteria and no panel properties
        assertTrue(views.modifyCustomView("root", "gw alarms", Arrays.copyOf(columns, 2), null, null));

        CustomViewProperties view = views.getViewProperties("root", "gw alarms");
        assertEquals(2, view.getTableColumns().length);
        assertEquals("gw", view.getCriteriaProperties().getProperty("source"));
    }

    /** The criteria of the Custom View form: the source and the columns wanted, as CustomClient writes them. */
    static String criteria(String source, String fieldsWanted) throws Exception
    {
        ByteArrayOutputStream criteria = new ByteArrayOutputStream();
        Properties p = new Properties();
        p.setProperty("source", source);
        p.setProperty("FieldsWanted", fieldsWanted);
        p.store(criteria, null);
        return criteria.toString();
    }

    @Test
    void theAudioSettingsAppliedAreWrittenToTheUsersFileThroughTheAlertSession() throws Exception
    {
        Files.createDirectories(Path.of(PureUtils.rootDir, "users", "root"));
        XMLNode settings = new XMLNode();
        settings.setNodeName("AUDIO_INFO");
        settings.setNodeType(XMLNode.ELEMENT);
        XMLNode general = new XMLNode();
        general.setNodeName("AUDIO_PROPERTIES");
        general.setNodeType(XMLNode.ELEMENT);
        general.setAttribute("playbackTime", "4");
        settings.addChildNode(general);
        ready(screens, "ALERT_CLIENT");
        // AudioNotifier.saveProperties: the user's file, named from the client's html/
        send(screens, UID, "ALERT_CLIENT", request(5, "../users/root/AudioInfo.xml", "", true, NmsUtil.serializeObject(settings)));
        assertEquals(13, reply(screens, UID, "ALERT_CLIENT").readInt());

        assertTrue(Files.readString(Path.of(PureUtils.rootDir, "users", "root", "AudioInfo.xml")).contains("playbackTime=\"4\""));
    }

    /** A client of the user root (its CLIENT_DETAILS, as MainSocketClient sends them) opens its session of the module (READY). */
    static void ready(Socket client, String id) throws Exception
    {
        Properties details = new Properties();
        details.setProperty("USER_NAME", "root");
        send(client, "0", "CLIENT_DETAILS", NmsUtil.serializeObject(details));
        send(client, UID, id, request(100, "root", false));
        DataInputStream in = reply(client, UID, id);
        assertEquals(100, in.readInt());
        assertEquals("OK", in.readUTF());
    }

    /** A request as the client writes it: ints, booleans, strings, byte arrays after their length. */
    static byte[] request(Object... values) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object value : values)
        {
            if (value instanceof Integer)
            {
                out.writeInt((Integer) value);
            }
            else if (value instanceof Boolean)
            {
                out.writeBoolean((Boolean) value);
            }
            else if (value instanceof byte[])
            {
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            }
            else
            {
                out.writeUTF((String) value);
            }
        }
        return bytes.toByteArray();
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
        return rows(reply(client, id), "All", property);
    }

    /** A page of a view as the FE sends it (91): the property of each row, every row of the view. */
    static Set<String> rows(DataInputStream in, String view, String property) throws Exception
    {
        assertEquals(91, in.readInt());
        assertEquals(view, in.readUTF());
        in.readInt();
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
        send(to, "NOAUTH", id, data);
    }

    static void send(Socket to, String uid, String id, byte[] data) throws Exception
    {
        byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU(id, uid, data));
        DataOutputStream out = new DataOutputStream(to.getOutputStream());
        out.writeInt(pdu.length);
        out.write(pdu);
        out.flush();
    }

    static DataInputStream reply(Socket from, String id) throws Exception
    {
        return reply(from, "NOAUTH", id);
    }

    /** The next reply to the request of this uid, past the updates ("0") the FE sends the client meanwhile. */
    static DataInputStream reply(Socket from, String uid, String id) throws Exception
    {
        DataInputStream in = new DataInputStream(from.getInputStream());
        NmsPDU reply;
        do
        {
            byte[] pdu = new byte[in.readInt()];
            in.readFully(pdu);
            reply = NmsPDU.deSerializeNmsPDU(pdu);
        }
        while (reply.uniqueID.equals("0") && !uid.equals("0"));
        assertEquals(id, reply.id);
        assertEquals(uid, reply.uniqueID);
        return new DataInputStream(new ByteArrayInputStream(reply.data));
    }
}
