package com.adventnet.nms.store;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The file-backed table of a DBVectortable that runs without a database: each key's values (a
 * Vector of strings) live in memory and saveState writes them to state/&lt;name&gt; under the home,
 * where restore reads them.
 */
public class SerializeVectortable
{
    private final File file;
    private Hashtable entries = new Hashtable();

    public SerializeVectortable(String name)
    {
        file = new File(PureUtils.rootDir + "state", name);
    }

    public synchronized Object get(String key)
    {
        return entries.get(key);
    }

    public synchronized Object put(String key, Object value)
    {
        return entries.put(key, value);
    }

    public synchronized Object remove(String key)
    {
        return entries.remove(key);
    }

    /** Removes one value of the key's values. */
    public synchronized void remove(String key, String value)
    {
        java.util.Vector values = (java.util.Vector) entries.get(key);
        if (values != null)
        {
            values.removeElement(value);
        }
    }

    /** True when some key has the value among its values. */
    public synchronized boolean contains(String value)
    {
        for (Enumeration en = entries.elements(); en.hasMoreElements();)
        {
            if (((java.util.Vector) en.nextElement()).contains(value))
            {
                return true;
            }
        }
        return false;
    }

    public synchronized void clear()
    {
        entries.clear();
    }

    public synchronized int size()
    {
        return entries.size();
    }

    public synchronized boolean isEmpty()
    {
        return entries.isEmpty();
    }

    public synchronized Enumeration keys()
    {
        return ((Hashtable) entries.clone()).keys();
    }

    public synchronized Enumeration elements()
    {
        return ((Hashtable) entries.clone()).elements();
    }

    public synchronized Object clone()
    {
        return entries.clone();
    }

    /** Writes the entries to the file; a failure is logged (the stores call it at shutdown). */
    public synchronized void saveState()
    {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(entries);
        }
        catch (Exception e)
        {
            com.adventnet.nms.util.NmsLogMgr.MISCERR.fail("Cannot save " + file, e);
        }
    }

    public synchronized void restore() throws NmsStorageException
    {
        if (!file.exists())
        {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            entries = (Hashtable) in.readObject();
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot restore " + file + ": " + e, e);
        }
    }
}
