/*
 * Decodes each request of the POLL_CLIENT channel and answers on the same channel through the main
 * session. receive reads the request code and hands the rest of the stream to receiveTheData,
 * which dispatches on it. Any exception from either is logged and turned into an ERROR answer.
 * Reading requests only ever calls PollMgr; add, change and removal of a polled data also notify
 * the client's view through sendUpdate. That method uses the view id and count left by the last
 * sendPage, so no update is sent before a page has been asked for.
 */
package com.adventnet.nms.poll;

// The request codes (500-514) are the client's, PollClient's.
import static com.adventnet.nms.pollui.PollClient.*;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One client session's requests to the poll module (POLL_CLIENT, the statistics panel's
 * PollClient), answered through the PollAPI (PollServerBE.pollmgr): the session's opening, the
 * pages of polled data by agent, a polled data's details, addition, change and removal (with an
 * update of the view shown), the polling objects, the threshold objects, the instances of a table polled data and the
 * collected values. Each request is its code
 * followed by a name (UTF) or a serialized Properties (length, bytes); an answer is the same code
 * followed by the serialized result (length, bytes); a failure is ERROR and its message.
 */
class PollSessionBE implements SocketSessionConnectionBE
{
    /**
     * The channel name under which the session registers and under which every answer is sent.
     */
    static final String POLLID = "POLL_CLIENT";
    static final int READY = 100;
    static final int CLOSE = 98;
    static final int ERROR = 89;
    static final int GET_SO_MANY_MAP_PROPERTY = 91;
    static final int SEND_UPDATE_OBJECT = 92;

    private final MainSocketSessionBE mainSession;
    /** The view of the last page sent and its number of polled data, which the updates name. */
    private String viewId = null;
    /**
     * Recomputed from the full list on each page, and then kept in step by additions and removals,
     * so that update events carry the current count.
     */
    private int total = 0;

    PollSessionBE(MainSocketSessionBE mss)
    {
        mainSession = mss;
        mainSession.registerForResponses(this, POLLID);
    }

    public void receive(String uid, byte[] data)
    {
        DataInputStream inp = new DataInputStream(new ByteArrayInputStream(data));
        int req = -1;
        try
        {
            // If this read fails, req stays -1, and that is the code the error log shows.
            req = inp.readInt();
            receiveTheData(uid, req, inp);
        }
        catch(Exception e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error in the poll client's request ") + req + " : " + e, e);
            // String.valueOf turns a null message into "null"; writeUTF would otherwise throw on
            // null.
            sendString(uid, ERROR, String.valueOf(e.getMessage()));
        }
    }

    private void receiveTheData(String uid, int req, DataInputStream inp) throws Exception
    {
        PollMgr api = PollServerBE.pollmgr;
        if(req == READY)
        {
            sendString(uid, READY, "OK");
        }
        else if(req == GET_SO_MANY_MAP_PROPERTY)
        {
            // Java evaluates the arguments left to right, so the fields are read in the order the
            // client wrote them: view id, direction, view length, start index.
            sendPage(uid, inp.readUTF(), inp.readUTF(), inp.readInt(), inp.readInt());
        }
        else if(req == GET_ALL_POLLING_OBJECTS)
        {
            Vector polls = new Vector();
            for(Enumeration e = api.getPollingObjects().elements(); e.hasMoreElements();)
            {
                PollingObject po = (PollingObject)e.nextElement();
                Properties p = new Properties();
                p.putAll(po.getProperties());
                // The status is copied in as a string, so the client receives plain Properties.
                p.setProperty("status", String.valueOf(po.getStatus()));
                polls.addElement(p);
            }
            sendObject(uid, req, polls);
        }
        else if(req == ADD_POLLING_OBJECT || req == MODIFY_POLLING_OBJECT)
        {
            Properties p = readProperties(inp);
            // The flag is removed so that it is not stored among the polling object's properties;
            // only the exact value "true" turns it on.
            boolean updateMOs = "true".equals(p.remove("updateMOs"));
            PollingObject po = new PollingObject();
            po.setName(p.getProperty("name"));
            // A missing status counts as enabled, and only "false" disables. It is removed before
            // the properties are handed on.
            po.setStatus(!"false".equals(p.remove("status")));
            po.setMCProperties(p);
            po.setProperties(p);
            if(req == ADD_POLLING_OBJECT)
            {
                api.addPollingObject(po, updateMOs);
            }
            else
            {
                api.modifyPollingObject(po, updateMOs);
            }
        }
        else if(req == MODIFY_STATUS_OF_POLLING_OBJECT)
        {
            Properties p = readProperties(inp);
            api.setPollingObjectStatus(p.getProperty("name"), !"false".equals(p.getProperty("status")));
        }
        else if(req == DELETE_POLLING_OBJECT)
        {
            api.deletePollingObject(inp.readUTF());
        }
        else if(req == GET_THRESHOLD_OBJECTS)
        {
            sendObject(uid, req, api.getAllThresholdObjects());
        }
        else if(req == ADD_THRESHOLD_OBJECT || req == MODIFY_THRESHOLD_OBJECT)
        {
            Properties p = readProperties(inp);
            ThresholdObject threshold = new ThresholdObject(p.getProperty("name"));
            threshold.setProperties(p);
            // Only a refusal gets an answer; a successful add or change sends nothing back.
            if(!(req == ADD_THRESHOLD_OBJECT ? api.addThresholdObject(threshold) : api.modifyThresholdObject(threshold)))
            {
                sendString(uid, ERROR, NmsUtil.GetString("The threshold object is not saved: its name is taken or a property it needs is missing or wrong") + " : " + threshold.getName());
            }
        }
        else if(req == DELETE_THRESHOLD_OBJECT)
        {
            String name = inp.readUTF();
            if(!api.deleteThresholdObject(name))
            {
                sendString(uid, ERROR, NmsUtil.GetString("No such threshold object") + " : " + name);
            }
        }
        else if(req == GET_POLLED_OBJECT_DETAILS)
        {
            PolledData pd = api.getPolledData(inp.readUTF());
            if(pd == null)
            {
                sendString(uid, ERROR, NmsUtil.GetString("No such polled data"));
                return;
            }
            sendObject(uid, req, pd.getProperties());
        }
        else if(req == ADD_POLLED_OBJECT || req == MODIFY_POLLED_OBJECT)
        {
            Properties p = readProperties(inp);
            // A change finds the stored polled data by its key, name, agent and oid joined by
            // tabs: name a, agent b and oid c give "a\tb\tc".
            PolledData pd = req == ADD_POLLED_OBJECT ? new PolledData() : api.getPolledData(p.getProperty("name") + "\t" + p.getProperty("agent") + "\t" + p.getProperty("oid"));
            if(pd == null)
            {
                sendString(uid, ERROR, NmsUtil.GetString("No such polled data"));
                return;
            }
            pd.setProperties(p);
            if(req == ADD_POLLED_OBJECT)
            {
                api.addPoll(pd);
                total++;
            }
            else
            {
                api.modifyPoll(pd);
            }
            // The polled data is read again after saving, so the event shows the stored state; if
            // that lookup returns null, sendUpdate sends nothing.
            sendUpdate(uid, req == ADD_POLLED_OBJECT ? NmsTableModelEvent.INSERT : NmsTableModelEvent.UPDATE, api.getPolledData(pd.getKey()));
        }
        else if(req == REMOVE_POLL)
        {
            String key = inp.readUTF();
            // Looked up before removal, because the DELETE event still needs the polled data's
            // properties once it is gone from the API.
            PolledData pd = api.getPolledData(key);
            if(api.removePoll(key))
            {
                total--;
                sendUpdate(uid, NmsTableModelEvent.DELETE, pd);
            }
        }
        else if(req == GET_COLLECTED_DATA)
        {
            String instance = inp.readUTF();
            // The client sends the key with "__tab__" in place of tabs: "a__tab__b__tab__c"
            // becomes "a\tb\tc".
            String key = inp.readUTF().replace("__tab__", "\t");
            long start = inp.readLong();
            long end = inp.readLong();
            // An empty instance asks for the values of the polled data itself; any other instance
            // asks for that instance's values of it.
            sendObject(uid, req, instance.equals("") ? api.getCollectedValues(key, start, end) : api.getCollectedData(instance, key, start, end));
        }
        else if(req == GET_INSTANCES)
        {
            PolledData pd = api.getPolledData(inp.readUTF());
            // A missing polled data, or one that is not a MultiplePolledData, gets an empty Vector
            // rather than an error.
            sendObject(uid, req, pd instanceof MultiplePolledData ? api.getInstances((MultiplePolledData)pd) : new Vector());
        }
        else if(req == CLOSE)
        {
            close();
        }
    }

    /** A page of the polled data ordered by agent: the view, its place and size, then the polled data's Properties. */
    private void sendPage(String uid, String viewId, String direction, int viewLength, int startIndex) throws Exception
    {
        PollMgr api = PollServerBE.pollmgr;
        Vector all = new Vector();
        for(Enumeration e = api.getCompleteList().elements(); e.hasMoreElements();)
        {
            Properties p = api.getPropertiesOfObject((String)e.nextElement());
            if(p != null)
            {
                all.addElement(p);
            }
        }
        // A missing agent sorts as "". Collections.sort is stable, so polled data of the same
        // agent keep the order of the complete list.
        Collections.sort(all, Comparator.comparing((Object p) -> ((Properties)p).getProperty("agent", "")));
        total = all.size();
        this.viewId = viewId;
        // The start index counts from 1; anything below 1 is treated as 1.
        int start = Math.max(1, startIndex);
        if("last".equalsIgnoreCase(direction))
        {
            // With total 45 and view length 20, "last" starts at 26 and shows rows 26 to 45; with
            // total 10 it starts at 1.
            start = Math.max(1, total - viewLength + 1);
        }
        // Both ends are clamped to the list size: with total 45, start 41 and length 20 the page
        // holds 5 rows, and a start past the end gives an empty page.
        Vector page = new Vector(all.subList(Math.min(total, start - 1), Math.min(total, start - 1 + viewLength)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The client reads these header fields in this order, before the length-prefixed
        // serialized page.
        out.writeInt(GET_SO_MANY_MAP_PROPERTY);
        out.writeUTF(viewId);
        out.writeInt(start);
        out.writeInt(viewLength);
        out.writeInt(total);
        out.writeUTF("agent");
        out.writeBoolean(true);
        byte[] data = NmsUtil.serializeObject(page);
        out.writeInt(data.length);
        out.write(data);
        mainSession.send(POLLID, uid, bytes.toByteArray());
    }

    /** Tells the panel of the view shown that a polled data was added (INSERT), changed (UPDATE) or removed (DELETE). */
    private void sendUpdate(String uid, int action, PolledData pd) throws IOException
    {
        // Without a page sent there is no view to update, and a missing polled data has nothing to
        // show.
        if(viewId == null || pd == null)
        {
            return;
        }
        Properties p = pd.getProperties();
        p.setProperty("pname", pd.getKey());
        Vector properties = new Vector();
        properties.addElement(p);
        NmsTableModelEvent event = new NmsTableModelEvent(null, 0, 0, action);
        event.setViewId(viewId);
        // The event names the one changed key and carries the session's current total.
        event.setParameters(new String[] {pd.getKey()}, properties, null, null, new int[] {action}, total, 0, 0, false, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(SEND_UPDATE_OBJECT);
        byte[] data = NmsUtil.serializeObject(event);
        out.writeInt(data.length);
        out.write(data);
        mainSession.send(POLLID, uid, bytes.toByteArray());
    }

    private Properties readProperties(DataInputStream inp) throws IOException
    {
        // The request holds a length and then that many bytes of serialized data.
        byte[] data = new byte[inp.readInt()];
        inp.readFully(data);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))
        {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                // Only these class names are resolved; any other class in the stream raises
                // InvalidClassException, which receive turns into an ERROR answer.
                if(!name.equals(Properties.class.getName()) && !name.equals(Hashtable.class.getName()) && !name.equals(String.class.getName())
                    && !name.equals(Vector.class.getName()) && !name.equals(Object[].class.getName()) && !name.equals(Compare.class.getName()))
                {
                    throw new InvalidClassException(name, "not allowed in a poll request");
                }
                return super.resolveClass(desc);
            }
        };
        try
        {
            // A stream holding some other allowed type, such as a bare Hashtable, fails this cast,
            // and receive answers it with ERROR as well.
            return (Properties)in.readObject();
        }
        catch(ClassNotFoundException e)
        {
            throw new IOException(e.toString());
        }
        finally
        {
            in.close();
        }
    }

    private void sendObject(String uid, int req, Object answer) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // An answer repeats the request code, followed by the length and bytes of the serialized
        // result.
        out.writeInt(req);
        byte[] data = NmsUtil.serializeObject(answer);
        out.writeInt(data.length);
        out.write(data);
        mainSession.send(POLLID, uid, bytes.toByteArray());
    }

    private void sendString(String uid, int req, String s)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(req);
            out.writeUTF(s);
            // A failure to encode or send is only logged, because the channel it would be reported
            // on is the one that failed.
            mainSession.send(POLLID, uid, bytes.toByteArray());
        }
        catch(IOException e)
        {
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot answer the poll client ") + e, e);
        }
    }

    /**
     * A CLOSE request ends here; the session holds nothing that needs releasing.
     */
    public void close()
    {
    }
}
