/*
 * Starts the stack once for the class, then exercises the alarm pages over HTTP. Setup runs the
 * web server, a test home with its own database, an RMI registry, the event and authorization
 * modules, then the alert and event FE modules. Two alarms are raised through events before the FE
 * modules start. Test 1 checks sign-in rules and the alarm list and its severity filter. Test 2
 * adds a note to the alarms and acknowledges, clears and deletes them. Its changes would spoil
 * test 1's checks, so the tests run in the order their @Order values give.
 */
package com.adventnet.nms.webclient.fault.alarm;

import static com.adventnet.nms.util.WebTestServer.get;
import static com.adventnet.nms.util.WebTestServer.session;
import static org.junit.jupiter.api.Assertions.*;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.WebTestServer;
import com.adventnet.security.authorization.AuthorizationModule;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The alarm pages of the web client (/fault/AlarmView.do, /fault/AlarmActions.do) over the event,
 * alarm and FE modules started behind the licence gate, on a database of their own: alarms raised
 * by events, the user's alarm and event views.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlarmActionsTest
{
    /**
     * Name of the database the test home is created on, kept apart from other suites.
     */
    static final String DB = "webnms_web_alarms";
    /**
     * Read after the event module has bound it; tests use it to check alarm state directly after
     * each web call.
     */
    static AlertAPI alerts;
    /**
     * Session of the signed-in user root, made at the end of setup and passed to get instead of a
     * password.
     */
    static String root;

    @BeforeAll
    static void start() throws Exception
    {
        WebTestServer.start();
        TestHome.start(TestHome.create("webalarms", DB, "conf", "classes"), false, false);
        // Binding port 0 takes a free port from the system; the socket closes at once, so the
        // number is only known free at that moment.
        try (ServerSocket free = new ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        // A registry is created in-process, so the modules started below can bind and look up
        // their APIs without an outside rmiregistry.
        LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        // A dynamic proxy answers for TopoAPI: getObjectNamesWithProps returns an empty Vector and
        // every other method returns null, so topology lookups find no objects.
        NmsUtil.setAPI("TopoAPI", (CommonModuleAPI) Proxy.newProxyInstance(AlarmActionsTest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.topodb.TopoAPI.class}, (p, m, a) -> m.getName().equals("getObjectNamesWithProps") ? new Vector() : null));
        new EventMgr().callMain(new String[0]);
        // An interval of 0 is passed for the expiration check.
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        // The two alarms differ in severity, so test 1's filter on Major can show one without the
        // other.
        raise("n1_if1", "Critical", "n1 port 1 down");
        raise("n2_if1", "Major", "n2 port 1 down");
        alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        // Polls at most 100 times 100 ms, about 10 s, until the second alarm exists and
        // AlertFilterAPI is bound. It does not fail on timeout; later assertions would. The FE
        // modules start only after this.
        for (int i = 0; i < 100 && (alerts.getAlert("n2_if1") == null || NmsUtil.getAPI("AlertFilterAPI") == null); i++)
        {
            Thread.sleep(100);
        }
        new AlertFE().callMain(new String[0]);
        new EventFE().callMain(new String[0]);

        // the user's alarm and event views, as the panel tree keeps them
        PureUtils.userBasedTree = true;
        for (String module : new String[] {"Alerts", "Events"})
        {
            Properties view = new Properties();
            view.setProperty("<MODULE>", module);
            view.setProperty("<VIEWNAME>", module);
            view.setProperty("entity", "*");
            if (module.equals("Alerts"))
            {
                // The Alerts view lists severity, source, modTime and message; the message column
                // is what the page checks search for.
                view.put("FieldsWanted", new com.adventnet.nms.fe.common.TableColumn[] {new com.adventnet.nms.fe.common.TableColumn("severity"),
                    new com.adventnet.nms.fe.common.TableColumn("source"), new com.adventnet.nms.fe.common.TableColumn("modTime"),
                    new com.adventnet.nms.fe.common.TableColumn("message")});
            }
            // Adds each view as a node under root; setup fails here if either node is refused.
            assertTrue(DBXmlUtility.getInstance(null).addNode(module, module, "root", module, module, new Properties(), view));
        }
        root = session("userName", "root");
    }

    /**
     * Raises an alarm by adding a Topology event. The source is the entity up to its first
     * underscore, so "n1_if1" gives "n1". An entity without an underscore makes indexOf return -1,
     * and substring then throws. The severity name is turned into its numeric value.
     */
    static void raise(String entity, String severity, String text) throws Exception
    {
        Event e = new Event();
        e.setEntity(entity);
        e.setSource(entity.substring(0, entity.indexOf('_')));
        e.setCategory("Topology");
        e.setSeverity(SeverityInfo.getInstance().getValue(severity));
        e.setText(text);
        e.setTime(System.currentTimeMillis());
        ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(e);
    }

    @Test
    @Order(1)
    void theAlarmListShowsTheUsersViewAndNeedsASignedInUser() throws Exception
    {
        ((com.adventnet.security.authorization.AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI")).createUser("root", "Admin", "s3cret");
        // get returns the HTTP status at index 0 and the body at index 1.
        Object[] answer = get("/fault/AlarmView.do", "root", "s3cret");
        assertEquals(200, answer[0]);
        assertTrue(((String) answer[1]).contains("n1 port 1 down"), (String) answer[1]);
        // A wrong password and no credentials at all are both refused with 401.
        assertEquals(401, get("/fault/AlarmView.do", "root", "guess")[0]);
        assertEquals(401, get("/fault/AlarmView.do")[0]);
        // a signed-in session is not enough for the API, nor an API key this server never issued
        assertTrue(((String) get("/api/json/alarm/listAlarms", root)[1]).contains("\"code\":5000"));
        assertTrue(((String) get("/api/json/alarm/listAlarms?apiKey=guess", root)[1]).contains("\"code\":5000"));

        String page = (String) get("/fault/AlarmView.do", root)[1];
        assertTrue(page.contains("n1 port 1 down") && page.contains("n2 port 1 down"), page);
        assertTrue(page.contains("/images/critical.png"), page);

        // The filter takes the numeric severity, not its name.
        page = (String) get("/fault/AlarmView.do?severity=" + SeverityInfo.getInstance().getValue("Major"), root)[1];
        assertTrue(page.contains("n2 port 1 down") && !page.contains("n1 port 1 down"), page);

    }

    @Test
    @Order(2)
    void anAlarmsPropertiesNotesAndOperations() throws Exception
    {
        String page = (String) get("/fault/AlarmActions.do?methodCall=alarmProperties&entity=n1_if1", root)[1];
        assertTrue(page.contains("<td>stringseverity</td><td>Critical</td>"), page);
        assertTrue(page.contains("<td>n1 port 1 down</td>"), page);
        // The message must appear after the start of the events table, so it is found in the
        // alarm's event list, not only in its properties.
        assertTrue(page.contains("<table class=\"events\">") && page.indexOf("n1 port 1 down", page.indexOf("<table class=\"events\">")) > 0, page);
        // the events' severities by name and their times as dates, as the alarms' own
        String events = page.substring(page.indexOf("<table class=\"events\">"), page.indexOf("</table>", page.indexOf("<table class=\"events\">")));
        assertTrue(events.contains("<td>Critical</td>") && events.matches("(?s).*<td>\\w{3} \\d{1,2}, \\d{4} \\d\\d:\\d\\d:\\d\\d</td>.*"), events);

        // %20 decodes to a space. The note shows with its author, root, and is also stored in the
        // alarm's annotation.
        page = (String) get("/fault/AlarmActions.do?methodCall=addNote&addNote=true&entity=n1_if1&notes=cable%20replaced", root)[1];
        assertTrue(page.contains("<td>root</td><td>cable replaced</td>"), page);
        assertTrue(alerts.getAnnotation("n1_if1").toString().contains("cable replaced"));

        // selectedEntity takes several entities separated by commas; both must end with the
        // Acknowledge user property set to "true".
        page = (String) get("/fault/AlarmActions.do?methodCall=ackUnAckAlarm&selectedEntity=n1_if1,n2_if1&action=true", root)[1];
        assertTrue(page.contains("<p class=\"success\">" + NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.success") + "</p>"), page);
        assertEquals("true", alerts.getAlert("n1_if1").getUserProperty("Acknowledge"));
        assertEquals("true", alerts.getAlert("n2_if1").getUserProperty("Acknowledge"));
        // The Ack operation on n2_if1, acknowledged just above, reports the failure message.
        page = (String) get("/fault/AlarmActions.do?methodCall=alarmProperties&entity=n2_if1&operation=Ack", root)[1];
        assertTrue(page.contains(NmsUtil.GetString("webclient.fault.alarm.acknowledge.status.failure")), page);

        get("/fault/AlarmActions.do?methodCall=alarmProperties&entity=n1_if1&operation=Clear", root);
        assertEquals(SeverityInfo.getInstance().getClear(), alerts.getAlert("n1_if1").getSeverity());
        get("/fault/AlarmActions.do?methodCall=alarmProperties&entity=n2_if1&operation=Delete", root);
        assertNull(alerts.getAlert("n2_if1"));

        // addNote without an entity answers with a Message page instead of a properties page.
        assertTrue(((String) get("/fault/AlarmActions.do?methodCall=addNote", root)[1]).contains("<title>Message</title>"));
    }
}
