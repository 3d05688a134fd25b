/*
 * Tests the alarm module on a test database of its own, with the event module started in
 * startEventModule and shut down in stop. Events are added through EventAPI with raise, and the
 * alarms they produce are read through AlertAPI with alarm and severity. await polls such reads
 * until they hold. specialState reads the correlator's marks straight from the Alert table over
 * JDBC. The print test talks to the BE's server socket as an alarm client would and decodes the
 * reply by hand. All tests share one module, so each one uses entities of its own.
 */
package com.adventnet.nms.alertdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.adventnet.nms.startnms.MainSocketSessionBETest.send;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.TimeoutException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alarm module as the event module starts it (EventMgr.callMain, ALERT_LOCK on), on a
 * database of its own: events become alarms and clear them, the alarm operations of AlertAPI,
 * the alert filters of conf/alert.filters, the jitter and repeater rules of
 * conf/alarmCorrelator.xml, and an alarm client's print request on the BE's socket.
 */
class FaultMgrTest
{
    static final String DB = "webnms_alarms_test";
    static String home;
    static String url;
    static String user;
    static String password;
    static EventAPI events;
    static AlertAPI alerts;
    static SeverityInfo severities = SeverityInfo.getInstance();

    @BeforeAll
    static void startEventModule() throws Exception
    {
        // TestHome makes the home and the test database. The url, user and password that
        // specialState uses come from the main database_params.conf, with the database name
        // swapped.
        Path dir = TestHome.create("faultmgr", DB, "conf", "classes");
        DBParamsParser main = DBParamsParser.getInstance(new File("conf/database_params.conf"));
        url = main.getURL().replace("/" + main.getDBName(), "/" + DB);
        user = main.getUserName();
        password = main.getPassword();
        // One filter: alarms of severity Critical run RecordingAction under the name recorder,
        // which appends " [seen by recorder]" to the message.
        Files.writeString(dir.resolve("conf/alert.filters"), "<ALERT_FILTERS><FILTER name=\"critical alarms\" stringseverity=\"Critical\">"
            + "<FILTER_ACTION name=\"recorder\" className=\"com.adventnet.nms.alertdb.RecordingAction\"/></FILTER></ALERT_FILTERS>\n");
        // The previous root is kept so that stop can put it back.
        home = PureUtils.rootDir;
        TestHome.start(dir, false, false);

        // the event module waits for the topology's API; the test answers it with no devices
        NmsUtil.setAPI("TopoAPI", (CommonModuleAPI) Proxy.newProxyInstance(FaultMgrTest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.topodb.TopoAPI.class}, (p, m, a) -> m.getName().equals("getObjectNamesWithProps") ? new Vector() : null));
        // The alarm module is started by the event module here, and both APIs are looked up only
        // after callMain returns.
        new EventMgr().callMain(new String[] {"ALERT_LOCK", "true"});
        events = (EventAPI) NmsUtil.getAPI("EventAPI");
        alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        assertNotNull(alerts);
    }

    @AfterAll
    static void stop()
    {
        EventMgr.emgr.shutDown();
        PureUtils.rootDir = home;
    }

    static void raise(String entity, String severity, String text) throws Exception
    {
        Event e = new Event();
        e.setEntity(entity);
        // The source is the entity up to its first underscore, so router1_status gives router1; an
        // entity with no underscore makes substring throw.
        e.setSource(entity.substring(0, entity.indexOf('_')));
        e.setCategory("Topology");
        e.setSeverity(severities.getValue(severity));
        e.setText(text);
        e.setTime(System.currentTimeMillis());
        events.addEvent(e);
    }

    static void await(BooleanSupplier done) throws Exception
    {
        // Up to 100 checks 100 ms apart, about 10 s in all, then one final assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static Alert alarm(String entity)
    {
        try
        {
            // Checked exceptions are turned into unchecked ones, so the call fits inside a
            // BooleanSupplier.
            return alerts.getAlert(entity);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    static int severity(String entity)
    {
        Alert a = alarm(entity);
        // Returns -1 when there is no alarm; no severity equals -1, so a wait on a severity stays
        // false until the alarm exists.
        return a == null ? -1 : a.getSeverity();
    }

    @Test
    void anEventRaisesTheAlarmOfItsEntityAndAClearEventClearsIt() throws Exception
    {
        // A Major event creates the alarm, and then a Clear event on the same entity clears it;
        // each event leaves one history entry, in that order.
        raise("router1_status", "Major", "router1 is down");
        await(() -> severity("router1_status") == severities.getValue("Major"));
        raise("router1_status", "Clear", "router1 is up");
        await(() -> severity("router1_status") == severities.getClear());

        Vector history = alerts.getHistory("router1_status");
        assertEquals(2, history.size());
        assertTrue(((AlertHistory) history.get(0)).getNotes().contains("router1 is down"));
        assertTrue(((AlertHistory) history.get(1)).getNotes().contains("router1 is up"));
    }

    @Test
    void theAlarmOperationsOfAlertAPI() throws Exception
    {
        raise("switch1_if3", "Minor", "port 3 down");
        await(() -> alarm("switch1_if3") != null);

        // checkOut locks the alarm, so a second checkOutIfAvailable must time out while the lock
        // is held.
        Alert out = alerts.checkOut("switch1_if3", 5);
        assertThrows(TimeoutException.class, () -> alerts.checkOutIfAvailable("switch1_if3"));
        // Each operation is passed the checked-out copy, and the fresh reads through alarm show
        // what was actually stored.
        alerts.pickUpAlert(out, "operator", true);
        assertEquals("operator", alarm("switch1_if3").getWho());
        alerts.unPickAlert(out, "operator", true);
        assertNull(alarm("switch1_if3").getWho());
        alerts.updateNotes(out, "operator", "cable replaced", true);
        out.setUserProperty("Acknowledge", "true");
        assertTrue(alerts.updateAlert(out, true));
        assertEquals("true", alarm("switch1_if3").getUserProperty("Acknowledge"));
        alerts.clearAlert(out, true);
        assertEquals(severities.getClear(), severity("switch1_if3"));
        // unlock frees the alarm, so the checkOutIfAvailable for the delete below can succeed.
        alerts.unlock(out);

        Vector notes = alerts.getAnnotation("switch1_if3");
        assertTrue(notes.toString().contains("Picked up"));
        assertTrue(notes.toString().contains("cable replaced"));
        alerts.deleteAlert(alerts.checkOutIfAvailable("switch1_if3"), true);
        assertNull(alarm("switch1_if3"));
    }

    @Test
    void anAlertFilterRunsItsActionOnTheAlarmsItMatches() throws Exception
    {
        // Only the Critical alarm matches the filter, so only its message gets the suffix.
        raise("server1_disk", "Critical", "disk full");
        raise("server1_cpu", "Minor", "cpu busy");
        await(() -> alarm("server1_disk") != null && alarm("server1_cpu") != null);
        assertEquals("disk full [seen by recorder]", alarm("server1_disk").getMessage());
        assertEquals("cpu busy", alarm("server1_cpu").getMessage());
    }

    @Test
    void theCorrelatorMarksJitterAndRepeaterAlarmsAndHoldsAJitterAlarm() throws Exception
    {
        // Five events alternating from Critical: events 0, 2 and 4 are Critical and 1 and 3 are
        // Clear, so the last is Critical with the text flap 4.
        for (int i = 0; i < 5; i++)
        {
            raise("flapper_status", i % 2 == 0 ? "Critical" : "Clear", "flap " + i);
        }
        // Ten Major events on one entity, the last with the text again 9.
        for (int i = 0; i < 10; i++)
        {
            raise("repeater_status", "Major", "again " + i);
        }
        // Waits until the last event of each series has reached its alarm, so the correlator sees
        // all of them.
        await(() -> alarm("flapper_status") != null && alarm("flapper_status").getMessage().startsWith("flap 4")
            && alarm("repeater_status") != null && alarm("repeater_status").getMessage().equals("again 9"));

        // The correlator pass is run directly rather than waited for, and its marks are read from
        // SPECIALSTATE.
        EnhancedEACorrelator.getInstance().run();
        await(() -> "jitter".equals(specialState("flapper_status")) && "repeater".equals(specialState("repeater_status")));

        // A Clear on a jitter alarm updates the message, but the severity stays Critical, so the
        // alarm is held.
        raise("flapper_status", "Clear", "flap 5");
        await(() -> alarm("flapper_status").getMessage().startsWith("flap 5"));
        assertEquals(severities.getValue("Critical"), severity("flapper_status"));
    }

    @Test
    void aJitterAlarmThatStillFlapsStaysMarkedInTheNextPass() throws Exception
    {
        // Major and Clear alternate, ending on Major with flap 4.
        for (int i = 0; i < 5; i++)
        {
            raise("flapper2_status", i % 2 == 0 ? "Major" : "Clear", "flap " + i);
        }
        await(() -> alarm("flapper2_status") != null && alarm("flapper2_status").getMessage().startsWith("flap 4"));
        EnhancedEACorrelator.getInstance().run();
        await(() -> "jitter".equals(specialState("flapper2_status")));

        // the next pass unmarks first; the alarm still flaps within the window, so it stays jitter
        EnhancedEACorrelator.getInstance().run();
        // An alarm raised after the second pass serves as a point in time: once it exists, the
        // flapper's state is read.
        raise("marker2_status", "Minor", "after the pass");
        await(() -> alarm("marker2_status") != null);
        assertEquals("jitter", specialState("flapper2_status"));
    }

    @Test
    void aPrintRequestWithNoSaveDirectoryRunsThePrintCommandOnTheAlarmsSent() throws Exception
    {
        // printing configured (PRINT_COMMAND), no SAVE_DIR; the alarm sessions on the BE's socket
        ALServerBE.fmgr.setSaveDirectory(null);
        ALServerBE.fmgr.setPrintCommand("cat printfile.tmp");
        // Port 0 gives the BE's socket a free port, which is read back for the client below.
        PureServerUtilsBE.initializeServerSocketBE(0);
        PureServerUtilsBE.serverSocketBE.registerForResponses(ALServerBE.fmgr.alserver);
        try (Socket fe = new Socket("127.0.0.1", PureServerUtilsBE.serverSocketBE.getLocalPort()))
        {
            // Reads give up after 10 s instead of hanging if no reply comes.
            fe.setSoTimeout(10000);
            // send comes from MainSocketSessionBETest; the READY session is sent first, then the
            // alarm client's data under the same id.
            send(fe, "READY", "7+client1", new byte[0]);
            // the alarm viewer's Print: the request (22) with the rows as text, in the envelope of its listener
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(request);
            // The int 10 is the byte length of router1 up, the text written right after it.
            out.writeInt(22);
            out.writeInt(10);
            out.writeBytes("router1 up");
            Hashtable envelope = new Hashtable();
            envelope.put("listener_id", "viewer1");
            envelope.put("data", request.toByteArray());
            // The envelope is sent serialized, with its length as an int in front.
            byte[] wrapped = NmsUtil.serializeObject(envelope);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            new DataOutputStream(data).writeInt(wrapped.length);
            data.write(wrapped);
            send(fe, "ALERT_CLIENT", "7+client1", data.toByteArray());

            DataInputStream in = new DataInputStream(fe.getInputStream());
            // The reply is unpacked in reverse order: the PDU's length and bytes, the NmsPDU's
            // data, a length followed by the serialized Hashtable, and finally that table's data
            // field.
            byte[] pdu = new byte[in.readInt()];
            in.readFully(pdu);
            in = new DataInputStream(new ByteArrayInputStream(NmsPDU.deSerializeNmsPDU(pdu).data));
            byte[] reply = new byte[in.readInt()];
            in.readFully(reply);
            in = new DataInputStream(new ByteArrayInputStream((byte[]) ((Hashtable) new ObjectInputStream(new ByteArrayInputStream(reply)).readObject()).get("data")));
            // The reply holds the code 13 and then, as UTF, the printed text, which is the row
            // text that was sent.
            assertEquals(13, in.readInt());
            assertEquals("router1 up", in.readUTF());
        }
        finally
        {
            // Deleted even when the test fails; the file is in the working folder.
            new File("printfile.tmp").delete();
        }
    }

    static String specialState(String entity)
    {
        // Uses a connection of its own to the test database, and returns null when the entity has
        // no alarm row.
        try (Connection c = DriverManager.getConnection(url, user, password);
             PreparedStatement s = c.prepareStatement("select SPECIALSTATE from Alert where ENTITY = ?"))
        {
            s.setString(1, entity);
            try (ResultSet rs = s.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
