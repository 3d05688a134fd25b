package com.adventnet.nms.mapui;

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

/**
 * The inventory list's session with the server (LIST_CLIENT): the pages of the list's custom
 * views, and the operations on the objects listed, coded as the map session codes them: 10 run a
 * command (its output 12), 23 start an application, 28/29 run a class on the FE/BE, 30 delete
 * from the database, 18 the objects' properties (answered at once), 19 poll an object's status,
 * 22 set the objects' managed/discover settings.
 */
public class ListClient extends CustomClient
{
    private final NmsListView list;

    public ListClient(NmsListView list)
    {
        super(list, "LIST_CLIENT");
        this.list = list;
    }

    private byte[] request(int code, String text, byte[] data) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(code);
        if(text != null)
        {
            out.writeUTF(text);
        }
        if(data != null)
        {
            out.writeInt(data.length);
            out.write(data);
        }
        out.flush();
        return bytes.toByteArray();
    }

    private void sendRequest(int code, String text, byte[] data)
    {
        try
        {
            send(request(code, text, data));
        }
        catch(IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(list), NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    public void runCommand(String command)
    {
        sendRequest(10, command, null);
    }

    public void startApplication(String command)
    {
        sendRequest(23, command, null);
    }

    /** Runs a class on the FE ("invokeclassonfe") or the BE ("invokeclassonbe"); other types do nothing. */
    public void invokeClass(String className, String[] args, String type)
    {
        int code = "invokeclassonbe".equalsIgnoreCase(type) ? 29 : "invokeclassonfe".equalsIgnoreCase(type) ? 28 : 0;
        if(code == 0)
        {
            return;
        }
        try
        {
            sendRequest(code, className, NmsClientUtil.serializeStringArray(args == null ? new String[0] : args));
        }
        catch(IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
        }
    }

    /** Deletes the object "name" (with what it contains when "deleteAll" is "true"). */
    public void deleteFromDB(Properties properties)
    {
        sendRequest(30, null, NmsClientUtil.serializeProperties(properties));
    }

    public void doStatusPoll(String name)
    {
        sendRequest(19, name, null);
    }

    /** Sets "managed" or "discover" of the objects "objNames". */
    public void setMapProperties(Properties properties)
    {
        sendRequest(22, null, NmsClientUtil.serializeProperties(properties));
    }

    /** The properties of these objects, from the server now; null when it gives none. */
    public Vector getSyncProperty(Vector names)
    {
        try
        {
            byte[] reply = syncSend(request(18, null, NmsClientUtil.serializeVector(names)));
            if(reply == null)
            {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
            if(in.readInt() != 18)
            {
                return null;
            }
            return getTheObjectsVector(in);
        }
        catch(IOException e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server. ") + e);
            return null;
        }
    }

    public void receiveTheData(int req, DataInputStream inp)
    {
        try
        {
            if(req == 12 || req == 28 || req == 29)
            {
                String output = inp.readUTF();
                if(output != null && output.trim().length() > 0)
                {
                    NmsClientUtil.out(NmsClientUtil.getFrame(list), output);
                }
                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
            }
            else if(req == 19 || req == 22)
            {
                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
                list.setCursor(NmsClientUtil.normal_cursor);
            }
            else if(req == 30)
            {
                byte[] message = new byte[inp.readInt()];
                inp.readFully(message);
                NmsClientUtil.showStatusOnLabel(new String(message));
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Receive error: ") + e);
        }
    }

    /** The objects of a page: a serialized Vector of Properties after its length. */
    public Vector getTheObjectsVector(DataInputStream inp)
    {
        try
        {
            return NmsClientUtil.readVector(inp);
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Error reading the objects: ") + e);
            return null;
        }
    }

    public Object getTheObject(NmsTableModelEvent event)
    {
        return event.getProperties() == null || event.getProperties().isEmpty() ? null : event.getProperties().elementAt(0);
    }
}
