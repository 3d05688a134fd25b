/*
 * Keeps the notification profiles in one static table keyed by name. That table is filled from
 * XML, saved back, and encoded to bytes and decoded again. FilterList.loadFilters also adds
 * class-built filter actions to the same table under their names. Both loading and decoding create
 * each action by reflection through FilterList.newAction. Loading only adds or replaces entries,
 * while decoding swaps in the whole decoded set at once.
 */
package com.adventnet.nms.eventdb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The notification profiles of conf/notifications.conf, shared by the event and alert filters:
 * {@code <NOTIFIERS><NOTIFIER name=".." className=".." properties.../></NOTIFIERS>}, each a
 * FilterAction set up from its attributes and kept in notifiers under its name.
 */
public class NotifierList
{
    /**
     * Static, so every NotifierList instance and FilterList share one name-to-FilterAction map.
     * Hashtable methods lock on the table itself.
     */
    public static Hashtable notifiers = new Hashtable();

    /**
     * The table is not cleared first, so entries already present stay unless the file has the same
     * name.
     */
    public void loadNotifiers(String fileName) throws Exception
    {
        for (Enumeration e = FilterList.readElements(fileName).elements(); e.hasMoreElements();)
        {
            Properties p = FilterList.toProperties((com.adventnet.nms.util.XMLNode) e.nextElement());
            String className = (String) p.remove("className");
            String name = p.getProperty("name");
            // An element with no className, whose class can't be built, or with no name is skipped
            // without error.
            FilterAction action = className == null ? null : FilterList.newAction(className, p);
            if (action != null && name != null)
            {
                notifiers.put(name, action);
            }
        }
    }

    public void saveNotifiers(String fileName, String passwd) throws IOException
    {
        Vector nodes = new Vector();
        // Hashtable enumeration order is unspecified, so the saved order can differ from the file
        // that was loaded.
        for (Enumeration e = notifiers.elements(); e.hasMoreElements();)
        {
            FilterAction action = (FilterAction) e.nextElement();
            com.adventnet.nms.util.XMLNode node = FilterList.toNode("NOTIFIER", action.getProperties());
            node.setAttribute("className", action.getClass().getName());
            nodes.addElement(node);
        }
        FilterList.writeElements(fileName, "NOTIFIERS", nodes);
    }

    /**
     * The layout is an int count, then for each entry the UTF name, the UTF class name, an int
     * length and the action's bytes. writeUTF fails on strings longer than 65535 encoded bytes.
     */
    public byte[] encodeObj() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(notifiers.size());
        for (Enumeration e = notifiers.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            FilterAction action = (FilterAction) notifiers.get(name);
            byte[] b = action.encodeObj();
            out.writeUTF(name);
            out.writeUTF(action.getClass().getName());
            out.writeInt(b.length);
            out.write(b);
        }
        out.flush();
        return bytes.toByteArray();
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int count = in.readInt();
        Hashtable decoded = new Hashtable();
        for (int i = 0; i < count; i++)
        {
            String name = in.readUTF();
            String className = in.readUTF();
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            // The action is built with empty properties; its state then comes from decodeObj.
            FilterAction action = FilterList.newAction(className, new Properties());
            // Entries whose class can't be built are dropped, so the table can end up smaller than
            // count.
            if (action != null)
            {
                action.decodeObj(b);
                decoded.put(name, action);
            }
        }
        // Decoding fills a separate table first, so a read error leaves notifiers untouched.
        // Holding the table's lock makes the clear and the refill one step for other Hashtable
        // calls on it.
        synchronized (notifiers)
        {
            notifiers.clear();
            notifiers.putAll(decoded);
        }
    }
}
