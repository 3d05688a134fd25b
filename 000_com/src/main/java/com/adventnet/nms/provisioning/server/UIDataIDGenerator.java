package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.store.NmsStorageException;

import java.util.Vector;

/** The ids of the UI data (user inputs) of runs: one more than the highest stored. */
public class UIDataIDGenerator
{
    private static long next = -1;

    public static synchronized long getNextID() throws NmsStorageException
    {
        if (next == -1)
        {
            Vector<String[]> rows = ProvDBUtil.query("select max(UIDATAID) from UIDataIdVsPRIdMapping");
            next = (rows.isEmpty() || rows.elementAt(0)[0] == null) ? 1 : Long.parseLong(rows.elementAt(0)[0]) + 1;
        }
        return next++;
    }
}
