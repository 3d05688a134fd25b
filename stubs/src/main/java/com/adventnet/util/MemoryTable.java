/*
 * Stand-in for com.adventnet.util.MemoryTable from the maker's separate utility library: a
 * bounded in-memory cache of objects by key. The least recently used entry goes when the table
 * is full; a size of -1 (or any size below 1) means no bound.
 */
package com.adventnet.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryTable
{
    private final int maxSize;
    private final LinkedHashMap table;

    public MemoryTable(int maxSize)
    {
        this.maxSize = maxSize;
        this.table = new LinkedHashMap(16, 0.75f, true)
        {
            protected boolean removeEldestEntry(Map.Entry eldest)
            {
                return MemoryTable.this.maxSize > 0 && size() > MemoryTable.this.maxSize;
            }
        };
    }

    public synchronized Object get(Object key)
    {
        return table.get(key);
    }

    public synchronized Object put(Object key, Object value)
    {
        return table.put(key, value);
    }

    public synchronized Object remove(Object key)
    {
        return table.remove(key);
    }

    public synchronized boolean containsKey(Object key)
    {
        return table.containsKey(key);
    }

    public synchronized void wipeOut()
    {
        table.clear();
    }
}
