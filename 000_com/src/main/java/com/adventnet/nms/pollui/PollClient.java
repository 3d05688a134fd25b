package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The statistics panel's session with the poll module (POLL_CLIENT): the pages of polled data
 * (through CustomClient), the details, addition, change and removal of a polled data, the
 * polling objects (policies) and the threshold objects. Each request is its code followed by a
 * name (UTF) or a serialized Properties (length, bytes); the replies carry the same code followed
 * by the serialized answer (length, bytes).
 */
public class PollClient extends CustomClient
{
    public static final int GET_ALL_POLLING_OBJECTS = 500;
    public static final int ADD_POLLING_OBJECT = 501;
    public static final int MODIFY_POLLING_OBJECT = 502;
    public static final int MODIFY_STATUS_OF_POLLING_OBJECT = 503;
    public static final int DELETE_POLLING_OBJECT = 504;
    public static final int GET_THRESHOLD_OBJECTS = 505;
    public static final int ADD_THRESHOLD_OBJECT = 506;
    public static final int MODIFY_THRESHOLD_OBJECT = 507;
    public static final int DELETE_THRESHOLD_OBJECT = 508;
    public static final int GET_POLLED_OBJECT_DETAILS = 509;
    public static final int ADD_POLLED_OBJECT = 510;
    public static final int MODIFY_POLLED_OBJECT = 511;
    public static final int REMOVE_POLL = 512;
    public static final int GET_COLLECTED_DATA = 513;
    public static final int GET_INSTANCES = 514;

    private final StatsAdminPanel statsPanel;

    public PollClient(StatsAdminPanel statsPanel)
    {
        super(statsPanel, "POLL_CLIENT");
        this.statsPanel = statsPanel;
    }

    /** The polling objects as Properties (PollingObject.getProperties), or null when no answer came. */
    public Vector sendSyncReqToGetAllPollingObjects() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(GET_ALL_POLLING_OBJECTS);
        return readVector(syncSend(bytes.toByteArray()));
    }

    public void sendReqToAddPollingObject(Properties p) throws IOException
    {
        sendProperties(ADD_POLLING_OBJECT, p);
    }

    public void sendReqToModifyPollingObject(Properties p) throws IOException
    {
        sendProperties(MODIFY_POLLING_OBJECT, p);
    }

    public void sendReqToModifyStatusOfPollingObject(Properties p) throws IOException
    {
        sendProperties(MODIFY_STATUS_OF_POLLING_OBJECT, p);
    }

    public void sendReqToDeletePollingObject(String name) throws IOException
    {
        sendOneString(DELETE_POLLING_OBJECT, name);
    }

    /** The answer, a Vector of ThresholdObject, goes to the panel's setThreshVector. */
    public void sendReqForThresholdObjects() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(GET_THRESHOLD_OBJECTS);
        send(bytes.toByteArray());
    }

    public void sendReqAddThresholdObject(Properties p) throws IOException
    {
        sendProperties(ADD_THRESHOLD_OBJECT, p);
    }

    public void sendReqModifyThresholdObject(Properties p) throws IOException
    {
        sendProperties(MODIFY_THRESHOLD_OBJECT, p);
    }

    public void sendReqDeleteThresholdObject(Properties p) throws IOException
    {
        sendOneString(DELETE_THRESHOLD_OBJECT, p.getProperty("name"));
    }

    /** The key is name, agent and oid (and owner) joined by tabs; the answer goes to showObjectProperties. */
    public void sendReqPolledObjectDetails(String key)
    {
        sendOneString(GET_POLLED_OBJECT_DETAILS, key);
    }

    public void sendReqAddPolledObject(Properties p) throws IOException
    {
        sendProperties(ADD_POLLED_OBJECT, p);
    }

    public void sendReqModifyPolledObject(Properties p) throws IOException
    {
        sendProperties(MODIFY_POLLED_OBJECT, p);
    }

    public void sendRemovePoll(String key)
    {
        sendOneString(REMOVE_POLL, key);
    }

    /**
     * The values stored between the two times for the polled data of this key (name, agent, oid
     * and owner joined by tabs or "__tab__"), for one of its instances when instance is not null;
     * null when no answer came.
     */
    public CollectedData sendSyncReqForCollectedData(String instance, String key, long start, long end) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(GET_COLLECTED_DATA);
        out.writeUTF(instance == null ? "" : instance);
        out.writeUTF(key);
        out.writeLong(start);
        out.writeLong(end);
        byte[] reply = syncSend(bytes.toByteArray());
        if(reply == null)
        {
            return null;
        }
        return (CollectedData)NmsClientUtil.deSerializeObject(readAnswer(reply));
    }

    /** The instances the server collected for the table polled data of this key, or null. */
    public Vector sendSyncReqForInstances(String key) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(GET_INSTANCES);
        out.writeUTF(key);
        return readVector(syncSend(bytes.toByteArray()));
    }

    private void sendProperties(int code, Properties p) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(code);
        byte[] data = NmsClientUtil.serializeProperties(p);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        send(bytes.toByteArray());
    }

    private Vector readVector(byte[] reply) throws IOException
    {
        return reply == null ? null : NmsClientUtil.deSerializeVector(readAnswer(reply));
    }

    /** The serialized answer after the reply's code and length. */
    private byte[] readAnswer(byte[] reply) throws IOException
    {
        DataInputStream inp = new DataInputStream(new ByteArrayInputStream(reply));
        inp.readInt();
        byte[] data = new byte[inp.readInt()];
        inp.readFully(data);
        return data;
    }

    public void receiveTheData(int req, DataInputStream inp)
    {
        try
        {
            if(req == GET_THRESHOLD_OBJECTS)
            {
                final Vector thresholds = NmsClientUtil.readVector(inp);
                SwingUtilities.invokeLater(() -> statsPanel.setThreshVector(thresholds));
            }
            else if(req == GET_POLLED_OBJECT_DETAILS)
            {
                byte[] data = new byte[inp.readInt()];
                inp.readFully(data);
                final Properties details = NmsClientUtil.deSerializeProperties(data);
                SwingUtilities.invokeLater(() -> statsPanel.showObjectProperties(details));
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the answer of the poll module: ") + e);
        }
    }

    /**
     * A page of polled data: a serialized Vector of their Properties, grouped by host as the panel
     * keeps them (per view in proplisthash): Vectors of the host name and that host's Properties.
     */
    public Vector getTheObjectsVector(DataInputStream inp)
    {
        try
        {
            Vector polls = NmsClientUtil.readVector(inp);
            Vector hosts = new Vector();
            for(int i = 0; polls != null && i < polls.size(); i++)
            {
                Properties p = (Properties)polls.elementAt(i);
                String agent = p.getProperty("agent", "").trim();
                Vector host = null;
                for(int j = 0; host == null && j < hosts.size(); j++)
                {
                    if(agent.equals(((Vector)hosts.elementAt(j)).elementAt(0)))
                    {
                        host = (Vector)hosts.elementAt(j);
                    }
                }
                if(host == null)
                {
                    host = new Vector(2);
                    host.addElement(agent);
                    host.addElement(new Vector());
                    hosts.addElement(host);
                }
                ((Vector)host.elementAt(1)).addElement(p);
            }
            return hosts;
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the polled data: ") + e);
            return null;
        }
    }

    public Object getTheObject(NmsTableModelEvent event)
    {
        return event.getProperties() == null || event.getProperties().isEmpty() ? null : event.getProperties().elementAt(0);
    }
}
