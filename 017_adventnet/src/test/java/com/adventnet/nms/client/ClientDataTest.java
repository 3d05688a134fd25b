/*
 * Brings up the event, authorization and alert FE modules on a test database and an RMI registry
 * on a free port, then raises four alarms. It stores a view named criticalView for root that
 * selects Critical alarms. It then drives ClientData through the RMI stub of ServerCustomViewAPI:
 * paging by two, going back, narrowing the criteria and unregistering. The criteria are changed
 * after paging, on the same ClientData.
 */
package com.adventnet.nms.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.common.ServerCustomViewAPI;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.security.authorization.AuthorizationModule;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RemoteObject;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The client API's table model (ClientData) over the RMI stub of the FE's ServerCustomViewAPI, as
 * the FE binds it: a stored alarm view of the alert FE, on a database of its own, paged next and
 * previous and narrowed by new criteria.
 */
class ClientDataTest
{
    /**
     * The database this test's home is created on.
     */
    static final String DB = "webnms_clientdata_test";

    @Test
    void pagesAStoredViewAndChangesItsCriteria() throws Exception
    {
        start();
        int critical = SeverityInfo.getInstance().getValue("Critical");
        // Three Critical alarms and one Major, so the Critical view holds 3 rows.
        raise("n1_if1", critical);
        raise("n2_if1", critical);
        raise("n3_if1", critical);
        raise("n4_if1", SeverityInfo.getInstance().getValue("Major"));
        AlertAPI alerts = (AlertAPI) NmsUtil.getAPI("AlertAPI");
        // Polls up to 100 times at 100 ms until the alarm of the last event exists and
        // AlertFilterAPI is registered, since the events become alarms after addEvent returns.
        for (int i = 0; i < 100 && (alerts.getAlert("n4_if1") == null || NmsUtil.getAPI("AlertFilterAPI") == null); i++)
        {
            Thread.sleep(100);
        }
        new AlertFE().callMain(new String[0]);
        assertTrue(new AlertFE().isInitialized());
        Properties view = new Properties();
        view.setProperty("<MODULE>", "Alerts");
        view.setProperty("<VIEWNAME>", "Critical alarms");
        view.setProperty("stringseverity", "Critical");
        PureUtils.userBasedTree = true;
        // Stores the view under root in the Alerts tree; its criterion is stringseverity=Critical.
        assertTrue(DBXmlUtility.getInstance(null).addNode("criticalView", "Alerts", "root", "Alerts", "Alerts", new Properties(), view));

        ViewCriteria criteria = new ViewCriteria("root", "criticalView");
        // With 3 rows and pages of 2, the first page starts at 1 and holds 2 rows, and the next
        // page starts at 3 and holds 1.
        criteria.setViewLength(2);
        // The stub of the registered object, so ClientData calls it through RMI as a remote client
        // would.
        ServerCustomViewAPI stub = (ServerCustomViewAPI) RemoteObject.toStub((Remote) NmsUtil.getAPI("ServerCustomViewAPI"));
        ClientData data = new ClientData("client1", criteria, stub, null);

        assertEquals(3, data.getTotalRowCount());
        assertEquals(2, data.getRowCount());
        assertTrue(data.isNextEnabled());
        assertFalse(data.isPreviousEnabled());
        // A copy, so that later changes to the cache cannot change the first page being compared.
        Vector first = new Vector(data.getCacheData());

        assertEquals(1, data.getNext().size());
        assertEquals(3, data.getStartIndex());
        assertFalse(data.isNextEnabled());
        assertTrue(data.isPreviousEnabled());
        assertFalse(first.contains(data.getRow(0)));

        // Going back returns the first page's rows and start index 1.
        assertEquals(first, data.getPrevious());
        assertEquals(1, data.getStartIndex());

        Properties one = new Properties();
        one.setProperty("stringseverity", "Critical");
        one.setProperty("entity", "n2_if1");
        // Adding entity=n2_if1 to the Critical criterion leaves one of the three alarms.
        assertTrue(data.changeCriteriaProperties(one));
        assertEquals(1, data.getTotalRowCount());
        assertEquals("n2_if1", data.getRow(0).getProperty("entity"));
        assertTrue(data.unRegisterForUpdates());
    }

    /**
     * The test home is started first. Then a free port is found by opening a socket on port 0 and
     * closing it, and the lookup port is set to it before the registry is created.
     */
    static void start() throws Exception
    {
        TestHome.start(TestHome.create("clientdata", DB, "conf", "classes"), false, false);
        try (ServerSocket free = new ServerSocket(0))
        {
            NmsUtil.setRmiLookUpPort(free.getLocalPort());
        }
        LocateRegistry.createRegistry(NmsUtil.getRegistryPort());
        NmsUtil.setAPI("TopoAPI", (CommonModuleAPI) Proxy.newProxyInstance(ClientDataTest.class.getClassLoader(),
            new Class[] {com.adventnet.nms.topodb.TopoAPI.class}, (p, m, a) -> m.getName().equals("getObjectNamesWithProps") ? new Vector() : null));
        new EventMgr().callMain(new String[0]);
        // The authorization module starts with EXPIRATION_CHECK_INTERVAL set to 0.
        new AuthorizationModule().callMain(new String[] {"EXPIRATION_CHECK_INTERVAL", "0"});
    }

    /**
     * Raises an event timed now, whose source is the entity text before its first underscore, e.g.
     * "n3_if1" gives "n3".
     */
    static void raise(String entity, int severity) throws Exception
    {
        Event e = new Event();
        e.setEntity(entity);
        e.setSource(entity.substring(0, entity.indexOf('_')));
        e.setCategory("Topology");
        e.setSeverity(severity);
        e.setText(entity + " down");
        e.setTime(System.currentTimeMillis());
        ((EventAPI) NmsUtil.getAPI("EventAPI")).addEvent(e);
    }
}
