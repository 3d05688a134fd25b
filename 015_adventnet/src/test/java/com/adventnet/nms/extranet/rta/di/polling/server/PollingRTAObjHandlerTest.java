/*
 * Starts the poll module from a test home with its own database, then sends POLL_CONF changes to
 * the RTA module as a client would and checks their effect through the PollAPI. send wraps one
 * polling object named rtaPoll in an element named after the kind of change, under
 * POLLING_CHANGES, and posts it through the session handler; stored reads the object back from the
 * poller. The first test depends on running ADDED, MODIFIED and DELETED in that order within one
 * method. The other two exercise PollingRTAUtil and PollConfObject directly, without sending
 * anything.
 */
package com.adventnet.nms.extranet.rta.di.polling.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.extranet.rta.di.polling.common.model.Compare;
import com.adventnet.nms.extranet.rta.di.polling.common.model.PollConfObject;
import com.adventnet.nms.extranet.rta.fw.server.RTASessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TestHome;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A client's polling-object changes (POLL_CONF) through the RTA module, applied by
 * PollingRTAObjHandler to the poll module started as BeginSmallProcess starts it (Collector), on a
 * database of its own: an added object is polled, a modified one takes the change, a deleted one
 * is gone.
 */
class PollingRTAObjHandlerTest
{
    static final String DB = "webnms_appln_rta_poll_test";
    /**
     * Set once in start and read by stored in every test.
     */
    static PollAPI api;

    @BeforeAll
    static void start() throws Exception
    {
        TestHome.start(TestHome.create("rtapoll", DB, "conf", "classes"), true, true);
        PureServerUtils.useJDBC = true;
        NmsUtil.webNMSModulesStarted = true;
        // DATA_COLLECTION_STARTUP_DELAY is given as 0 before the API is fetched, and the handler
        // and RTA session are created after it, so all of them exist before the first request
        // arrives.
        new Collector().callMain(new String[] {"DATA_COLLECTION_STARTUP_DELAY", "0"});
        api = (PollAPI) NmsUtil.getAPI("PollAPI");
        PollingRTAObjHandler.getInstance();
        RTASessionBE.getInstance();
    }

    /** A POLL_CONF change as the client sends it: the polling object under its kind of change. */
    static void send(String change, String status) throws Exception
    {
        // Always named rtaPoll, the same as the rsXml key, so every change refers to one polling
        // object. The status is set both on the object and in its common properties.
        PollConfObject poll = new PollConfObject();
        poll.setName("rtaPoll");
        poll.setStatus(status);
        Properties common = new Properties();
        common.setProperty("pollingPeriod", "60");
        common.setProperty("status", status);
        poll.setCommonProperties(common);
        Properties data = new Properties();
        data.setProperty("name", "sysUpTime");
        data.setProperty("oid", ".1.3.6.1.2.1.1.3.0");
        Vector coll = new Vector();
        coll.add(data);
        poll.setCollectionVec(coll);
        // For example, send("MODIFIED", "false") builds POLLING_CHANGES, holding MODIFIED, holding
        // the polling object's element.
        XMLNode kind = new XMLNode();
        kind.setNodeType(XMLNode.ELEMENT);
        kind.setNodeName(change);
        kind.addChildNode(poll.createXmlElement());
        XMLNode changes = new XMLNode();
        changes.setNodeType(XMLNode.ELEMENT);
        changes.setNodeName("POLLING_CHANGES");
        changes.addChildNode(kind);
        Properties props = new Properties();
        props.setProperty("moduleName", "POLL_CONF");
        Hashtable rsXml = new Hashtable();
        rsXml.put("rtaPoll", changes);
        Hashtable tab = new Hashtable();
        tab.put("rsXml", rsXml);
        tab.put("Props", props);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Frame: three ints, opType 500, an empty file name, root, then the serialized table with
        // its length. The reply callback discards what comes back, so only receive's result is
        // checked.
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(500);
        out.writeUTF("");
        out.writeUTF("root");
        byte[] d = CommonUtil.serializeObject(tab);
        out.writeInt(d.length);
        out.write(d);
        assertTrue(RMESessionHandlerBE.getInstance().receive((id, reply) -> { }, "RTA_CLIENT", "client1", b.toByteArray()));
    }

    /**
     * Any exception from the API becomes null, so the deletion check passes whether the poller
     * reports a missing object by null or by throwing.
     */
    static PollingObject stored()
    {
        try
        {
            return api.getPollingObject("rtaPoll");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Test
    void aClientsPollingObjectChangesAreAppliedToThePoller() throws Exception
    {
        send("ADDED", "true");
        PollingObject added = stored();
        assertNotNull(added);
        assertTrue(added.getStatus());

        // Each step is checked before the next, because each depends on the object the previous
        // one left.
        send("MODIFIED", "false");
        assertFalse(stored().getStatus());

        send("DELETED", "false");
        assertNull(stored());
    }

    @Test
    void aPollingObjectTheClientDisablesStaysDisabledWhenItsDataCollectionNamesNoStatus()
    {
        // Common properties carry only pollingPeriod, so the disabled state comes from setStatus
        // alone, and the object built from the XML must keep it.
        PollConfObject poll = new PollConfObject();
        poll.setName("rtaOff");
        poll.setStatus("false");
        Properties common = new Properties();
        common.setProperty("pollingPeriod", "60");
        poll.setCommonProperties(common);
        assertFalse(PollingRTAUtil.getInstance().getPollingObject(poll.createXmlElement()).getStatus());
    }

    @Test
    void aPollingObjectReadBackFromItsXmlKeepsItsNumericMatchCriterion()
    {
        // One STRING_TYPE and one NUMERIC_TYPE comparison go into the match criteria, the element
        // is written and parsed back, and Vector equality compares the lists element by element.
        // The numeric comparison must therefore come back equal to the one put in.
        PollConfObject poll = new PollConfObject();
        poll.setName("rtaNumeric");
        Vector compare = new Vector();
        compare.add(new Compare("type", "equals", "Node", "STRING_TYPE"));
        compare.add(new Compare("pollInterval", "<", "600", "NUMERIC_TYPE"));
        Properties match = new Properties();
        match.put("Compare", compare);
        poll.setMCProperties(match);
        PollConfObject read = new PollConfObject(poll.createXmlElement());
        assertEquals(compare, read.getMCProperties().get("Compare"));
    }
}
