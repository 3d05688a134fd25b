/*
 * A single session object registers with the common socket under "GENERIC_CLIENT". Each incoming
 * message has its first four bytes read as an int type. Every listener then gets its own stream
 * over the remaining bytes, so one listener's reads don't consume another's. close clears the
 * listeners and drops the instance, so the next getInstance builds a new session that registers
 * again.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startclient.SocketConnection;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The client's generic session (GENERIC_CLIENT): what the server sends it — a type, then its
 * data — goes to every ResultEventListener registered, as a ResultEventObject whose data is a
 * stream of the rest.
 */
public class GenericSession implements SocketConnection
{
    private static GenericSession instance = null;

    private final Vector listeners = new Vector();

    private GenericSession()
    {
        PureClientUtils.commonSocket.registerForResponses(this, "GENERIC_CLIENT");
    }

    public static synchronized GenericSession getInstance()
    {
        if(instance == null)
        {
            instance = new GenericSession();
        }
        return instance;
    }

    public void register(ResultEventListener listener)
    {
        if(!listeners.contains(listener))
        {
            listeners.addElement(listener);
        }
    }

    public void unregister(ResultEventListener listener)
    {
        listeners.removeElement(listener);
    }

    public void receive(byte[] data)
    {
        try
        {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // A message shorter than four bytes makes readInt throw an EOFException, which is
            // caught below.
            int type = in.readInt();
            byte[] rest = new byte[data.length - 4];
            System.arraycopy(data, 4, rest, 0, rest.length);
            // A copy is iterated so that listeners can register or unregister during a callback.
            Vector current = (Vector)listeners.clone();
            for(int i = 0; i < current.size(); i++)
            {
                ((ResultEventListener)current.elementAt(i)).callBack(new ResultEventObject(this, type, new ByteArrayInputStream(rest)));
            }
        }
        catch(IOException e)
        {
            System.err.println(NmsClientUtil.GetString("Receive error: ") + e);
        }
    }

    public void close()
    {
        listeners.removeAllElements();
        instance = null;
    }
}
