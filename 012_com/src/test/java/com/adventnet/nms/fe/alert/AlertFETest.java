/*
 * Starts the event and authorization modules in the test JVM on a database of their own, with an
 * RMI registry on a free port and a stub TopoAPI. It raises three events and waits until their
 * alarms and the alert filter API exist. AlertFE is then started twice: first asking for an EJB
 * session, which leaves it uninitialized, then normally. The tests read counts, stored and
 * temporary views and authorization results through the APIs that callMain bound in NmsUtil. They
 * share the alarms and authorization data, each adding users and views of its own.
 */
package com.adventnet.nms.fe.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.authentication.UserConfigAPI;
import com.adventnet.nms.alertdb.AlertFilterAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.InitializeServer;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationModule;
import com.adventnet.security.authorization.AuthorizedViewObject;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alert FE module (AlertFE.callMain, apart from the BE's JVM) over the event and security
 * modules, on a database of its own: its APIs, the alarm counts, a stored alarm view read page by
 * page, a user whose custom-view scope lets only part of the alarms through, the Admin user of
 * a fresh server with the shipped operations and the views of its tree, and a user added after the
 * module started, who gets its folder and its views.
 */
class AlertFETest
{
    static final String DB = "webnms_customview_test";
    /**
     * SeverityInfo maps severity names to the numbers that events and counts use; critical and
     * major are read after the modules start.
     */
    static SeverityInfo severities = SeverityInfo.getInstance();
    static int critical;
    static int major;
    static AlertCustomViewAPI counts;

    @BeforeAll
    static void start() throws Exception
    {
        TestHome.start(TestHome.create("alertfe", DB, "conf", "classes", "users", "html"), false, false);
        InitializeServer.setServerParams();
        try (ServerSocket free = new ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        LocateRegistry.createRegistry(NmsUtil.getRegistryPort());

        // The stub TopoAPI answers getObjectNamesWithProps with an empty Vector and every other
        // call with null.
        NmsUtil.setAPI("TopoAPI", (CommonModuleAPI) Proxy.newProxyInstance(AlertFETest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.topodb.TopoAPI.class}, (p, m, a) -> m.getName().equals("getObjectNamesWithProps") ? new Vector() : null));
        new EventMgr().callMain(new String[0]);
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
        critical = severities.getValue("Critical");
        major = severities.getValue("Major");
        // Two critical alarms in Topology and one major in Application: the counts every test
        // checks against.
        raise("n1_if1", "Topology", critical);
        raise("n2_if1", "Topology", critical);
        raise("app1_http", "Application", major);
        AlertAPI alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        // Alarms follow the events asynchronously. The loop waits up to 100 × 100 ms for the last
        // one raised and for AlertFilterAPI to be bound before AlertFE starts.
        for (int i = 0; i < 100 && (alerts.getAlert("app1_http") == null || NmsUtil.getAPI("AlertFilterAPI") == null); i++)
        {
            Thread.sleep(100);
        }

        // the EJB session asked for, with no EJB narrower here: the module is not initialized
        new AlertFE().callMain(new String[] {"ALERT_SESSION_EJB", "true"});
        // isInitialized on a new instance reports the state callMain left, so that state outlives
        // a single instance.
        assertFalse(new AlertFE().isInitialized());
        Field ejb = AlertFE.class.getDeclaredField("ejbSession");
        ejb.setAccessible(true);
        // ejbSession is static, set here with a null target. Resetting it to false lets the second
        // callMain take the plain session path.
        ejb.set(null, false);

        new AlertFE().callMain(new String[0]);
        assertTrue(new AlertFE().isInitialized());
        counts = (AlertCustomViewAPI) NmsUtil.getAPI("AlertCustomViewAPI");
    }

    /**
     * Builds and adds one event whose source is the entity up to its first underscore: "n1_if1"
     * gives "n1". Every entity passed therefore needs an underscore.
     */
    static void raise(String entity, String category, int severity) throws Exception
    {
        Event e = new Event();
        e.setEntity(entity);
        e.setSource(entity.substring(0, entity.indexOf('_')));
        e.setCategory(category);
        e.setSeverity(severity);
        e.setText(entity + " down");
        e.setTime(System.currentTimeMillis());
        ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(e);
    }

    @Test
    void callMainBindsTheAlertAPIsAndCountsTheAlarms() throws Exception
    {
        // After callMain, AlertAPI in NmsUtil is the FE's proxy.
        assertTrue(NmsUtil.getAPI("AlertAPI") instanceof AlertAPIProxyImpl);
        assertTrue(NmsUtil.getAPI("AlertFilterAPI") instanceof AlertFilterAPI);
        assertNotNull(NmsUtil.getAPI("ThinAlertAPI"));
        assertNotNull(counts);

        // With null arguments the counts cover all three alarms: 2 Topology critical, 1
        // Application major, total 3.
        AlertCountData data = counts.getAlertCountData(null, null);
        assertEquals(2, data.getCount("Topology", critical));
        assertEquals(0, data.getCount("Topology", major));
        assertEquals(1, data.getCount("Application", major));
        assertEquals(3, counts.getTotalAlertCount(null));
        assertEquals(2, counts.getAlertCount(null, "Topology", critical));
    }

    @Test
    void aStoredAlarmViewIsReadPageByPage() throws Exception
    {
        AlertSessionBean session = AlertFE.getAlertSession();
        Properties view = new Properties();
        view.setProperty("<MODULE>", "Alerts");
        view.setProperty("<VIEWNAME>", "Critical alarms");
        view.setProperty("stringseverity", "Critical");
        PureUtils.userBasedTree = true;
        // The stored view selects alarms by stringseverity Critical, so it holds the two Topology
        // alarms.
        assertTrue(DBXmlUtility.getInstance(null).addNode("criticalView", "Alerts", "root", "Alerts", "Alerts", new Properties(), view));
        assertEquals("Critical alarms", session.getViewProperties("root", "criticalView").getViewName());

        ViewCriteria criteria = new ViewCriteria("root", "criticalView");
        // With pages of one row, the first call gives the total, 2, and one row. fromIndex 2 asks
        // for the next row, whose keys differ from the first page's.
        criteria.setViewLength(1);
        ViewData first = session.getData(criteria);
        assertEquals(2, first.getTotalLength());
        assertEquals(1, first.getData().size());
        criteria.setFromIndex(2);
        ViewData next = session.getData(criteria);
        assertEquals(1, next.getData().size());
        assertNotEquals(first.getKeys(), next.getKeys());
        // The server-side custom view API reads the same stored view for a client id and gives the
        // same total.
        assertEquals(2, AuthObserverImpl.serverCVAPIImpl.getData("client1", null, new ViewCriteria("root", "criticalView")).getTotalLength());
    }

    @Test
    void aUserSeesOnlyTheAlarmsOfHisScope() throws Exception
    {
        AuthorizationAdmin admin = (AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
        AuthorizationEngine engine = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
        admin.createUser("bob", "noc", "pw");
        AuthorizedViewObject topology = new AuthorizedViewObject();
        topology.setAuthorizedViewName("topologyAlarms");
        Properties scope = new Properties();
        scope.setProperty("category", "Topology");
        topology.setViewProperties(scope);
        admin.createAuthorizedView(topology);
        admin.addOperation("Alarm View", null);
        // bob's group noc gets Alarm View only within topologyAlarms, whose scope is category
        // Topology.
        admin.assignOperationToViewAndGroup("noc", "topologyAlarms", "Alarm View");
        assertTrue(engine.isAuthorized("bob", "Alarm View", "Alerts"));

        // bob's counts keep both Topology alarms and drop the Application one.
        AlertCountData bobs = counts.getUserAlertCountData("bob", null);
        assertEquals(2, bobs.getCount("Topology", critical));
        assertEquals(0, bobs.getCount("Application", major));

        ViewCriteria all = new ViewCriteria("bob", "bobsAlarms");
        all.setTemporaryCustomView(true);
        Properties any = new Properties();
        any.setProperty("entity", "*");
        all.setCriteria(any);
        all.setViewLength(10);
        // A temporary view matching any entity still totals 2 for bob, because his scope leaves
        // out the Application alarm.
        assertEquals(2, AlertFE.getAlertSession().getData(all).getTotalLength());
    }

    @Test
    void theAdminUserOfAFreshServerMayDoTheOperationsAndANewUserGetsItsFolderAndItsViews() throws Exception
    {
        UserConfigAPI users = (UserConfigAPI) NmsUtil.getAPI("UserConfigAPI");
        assertTrue(users.createNewAccount("root", "public", "Admin"));
        assertTrue(users.createNewAccount("guest", "public", "guests"));
        AuthorizationEngine engine = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
        // Only root, created in group Admin, may clear alerts; guest, in guests, may not.
        assertTrue(engine.isAuthorized("root", "Clear Alerts"));
        assertFalse(engine.isAuthorized("guest", "Clear Alerts"));
        assertEquals("Alarms", AlertFE.getAlertSession().getViewProperties("root", "Alerts").getViewName());
        // Creating guest wrote its own Tree.xml under users/guest in the home, and that tree's
        // Alerts view is named Alarms, as root's is.
        assertTrue(new java.io.File(PureUtils.rootDir, "users/guest/Tree.xml").isFile());
        assertEquals("Alarms", AlertFE.getAlertSession().getViewProperties("guest", "Alerts").getViewName());
    }
}
