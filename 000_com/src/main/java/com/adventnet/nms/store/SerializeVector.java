package com.adventnet.nms.store;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The file-backed list of a DBVector that runs without a database: the values live in memory and
 * saveState writes them to state/&lt;name&gt; under the home, where restore reads them back.
 */
public class SerializeVector
{
    private final File file;
    private Vector values = new Vector();

    public SerializeVector(String name)
    {
        file = new File(PureUtils.rootDir + "state", name);
    }

    public synchronized void addElement(String value)
    {
        values.addElement(value);
    }

    public synchronized boolean removeElement(String value)
    {
        return values.removeElement(value);
    }

    public synchronized void removeAllElements()
    {
        values.removeAllElements();
    }

    public synchronized boolean contains(String value)
    {
        return values.contains(value);
    }

    public synchronized int indexOf(String value)
    {
        return values.indexOf(value);
    }

    public synchronized Object elementAt(int index)
    {
        return values.elementAt(index);
    }

    public synchronized void insertElementAt(String value, int index)
    {
        values.insertElementAt(value, index);
    }

    public synchronized void removeElementAt(int index)
    {
        values.removeElementAt(index);
    }

    public synchronized int size()
    {
        return values.size();
    }

    public synchronized boolean isEmpty()
    {
        return values.isEmpty();
    }

    public synchronized Enumeration elements()
    {
        return ((Vector) values.clone()).elements();
    }

    public synchronized Object clone()
    {
        return values.clone();
    }

    /** Writes the entries to the file; a failure is logged (the stores call it at shutdown). */
    /** A failure is logged: the tables are saved in the background, with nobody to tell. */
    public synchronized void saveState()
    {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(values);
        }
        catch (Exception e)
        {
            com.adventnet.nms.util.NmsLogMgr.MISCERR.fail("Cannot save " + file, e);
            NmsLogMgr.TOPOERR.fail("Cannot save " + file, e);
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
            values = (Vector) in.readObject();
        }
        catch (Exception e)
        {
            throw new NmsStorageException("Cannot restore " + file + ": " + e, e);
        }
    }
}
