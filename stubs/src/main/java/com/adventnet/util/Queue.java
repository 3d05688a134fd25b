/*
 * Stand-in for the maker's utility library (com.adventnet.util), which no registry serves: a
 * first-in first-out queue.
 */
package com.adventnet.util;

import java.util.Vector;

public class Queue
{
    private final Vector items;

    public Queue(int initialSize)
    {
        items = new Vector(initialSize);
    }

    public synchronized void enQ(Object item)
    {
        items.addElement(item);
    }

    /** Takes the first item out; null when the queue is empty. */
    public synchronized Object deQFirstElement()
    {
        if (items.isEmpty())
        {
            return null;
        }
        Object first = items.firstElement();
        items.removeElementAt(0);
        return first;
    }

    public synchronized int size()
    {
        return items.size();
    }
}
