/*
 * Drives the RTA module through the session handler with hand-built binary requests, using a
 * temporary directory as root so the test reads and writes its own conf/Polling.xml. A listener
 * registered for POLL_CONF records each notification, and the file is parsed afterwards to check
 * that the change replaced the object with the same ID. A second request with no data reads the
 * file back through the reply, which payload unwraps.
 */
package com.adventnet.nms.extranet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.extranet.rta.di.polling.common.model.PollConfObject;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.RTASessionBE;
import com.adventnet.nms.extranet.services.server.RMESessionHandlerBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A client's polling-object change through the RTA module: written to its conf file, handed to the POLL_CONF listeners, read back. */
class RTASessionBETest
{
    @TempDir
    Path home;

    /**
     * Frame: four ints (three fixed, then opType), then the file name and the string root as
     * modified UTF. When data is given, its serialized bytes follow, preceded by their length; a
     * null data writes nothing after the strings.
     */
    static byte[] request(int opType, String xmlName, Object data) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(7);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(opType);
        out.writeUTF(xmlName);
        out.writeUTF("root");
        if (data != null) {
            byte[] d = CommonUtil.serializeObject(data);
            out.writeInt(d.length);
            out.write(d);
        }
        return b.toByteArray();
    }

    @Test
    void pollingObjectChangeIsStoredNotifiedAndReadBack() throws Exception
    {
        // rootDir is static, so it is swapped for the temporary directory, with a trailing slash,
        // and restored in finally to keep other tests on their own root.
        String oldRoot = PureUtils.rootDir;
        PureUtils.rootDir = home.toString() + "/";
        try {
            Files.createDirectories(home.resolve("conf"));
            // Two objects, with cpu second and switched off. A replacement keeps two children with
            // the new cpu at index 1, whereas an append would give three.
            Files.write(home.resolve("conf/Polling.xml"), ("<POLLING_OBJECTS>\n<POLLING_OBJECT ID=\"old\" name=\"old\"/>\n"
                + "<POLLING_OBJECT ID=\"cpu\" name=\"cpu\" status=\"false\"/>\n</POLLING_OBJECTS>\n").getBytes());
            List<String> seen = new ArrayList<>();
            // Each notification adds "ID name", so one change for cpu yields the single entry "cpu
            // cpu".
            ConfUpdnHandler.getInstance().registerForNotification("POLL_CONF", (p, n) -> seen.add(p.getProperty("ID") + " " + n.getAttribute("name")));

            PollConfObject poll = new PollConfObject();
            poll.setName("cpu");
            XMLNode node = poll.createXmlElement();
            // The ID attribute matches this node to the existing cpu entry in the file.
            node.setAttribute("ID", "cpu");
            Properties props = new Properties();
            props.setProperty("moduleName", "POLL_CONF");
            props.setProperty("xmlName", "Polling.xml");
            // rsXml maps object names to their XML, and tab carries it together with Props, which
            // names the module and the file the change belongs to.
            Hashtable rsXml = new Hashtable();
            rsXml.put("cpu", node);
            Hashtable tab = new Hashtable();
            tab.put("rsXml", rsXml);
            tab.put("Props", props);

            List<byte[]> replies = new ArrayList<>();
            // Created before the request, so the RTA module exists when the handler receives it.
            RTASessionBE.getInstance();
            assertTrue(RMESessionHandlerBE.getInstance().receive((id, data) -> replies.add(data), "RTA_CLIENT", "client1", request(500, "Polling.xml", tab)));
            assertEquals(List.of("cpu cpu"), seen);
            XMLNode root = new XMLDataReader(home.resolve("conf/Polling.xml").toString(), false).getRootNode();
            assertEquals(2, root.getChildNodes().size(), "the object of the same ID is replaced");
            XMLNode stored = (XMLNode) root.getChildNodes().elementAt(1);
            // The entry at index 1 is now the node built here, with status true and a
            // MATCH_CRITERIA first child as createXmlElement produced it, in place of the disabled
            // cpu entry.
            assertEquals("true", stored.getAttribute("status"));
            assertEquals("MATCH_CRITERIA", ((XMLNode) stored.getChildNodes().elementAt(0)).getNodeName());
            assertEquals("Changes applied successfully", reply(replies.get(0)));

            // A request without data (opType 504) adds a second reply, holding the serialized root
            // node of Polling.xml.
            RMESessionHandlerBE.getInstance().receive((id, data) -> replies.add(data), "RTA_CLIENT", "client1", request(504, "Polling.xml", null));
            Object xml = CommonUtil.deSerializeObject(payload(replies.get(1)));
            assertEquals("POLLING_OBJECTS", ((XMLNode) xml).getNodeName());
        } finally {
            PureUtils.rootDir = oldRoot;
        }
    }

    static String reply(byte[] r) throws Exception
    {
        return (String) CommonUtil.deSerializeObject(payload(r));
    }

    /**
     * Reads an int and skips that many bytes, ignores three ints, then reads an int length and
     * exactly that many payload bytes.
     */
    static byte[] payload(byte[] r) throws Exception
    {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(r));
        in.skipBytes(in.readInt());
        in.readInt();
        in.readInt();
        in.readInt();
        byte[] d = new byte[in.readInt()];
        in.readFully(d);
        return d;
    }
}
