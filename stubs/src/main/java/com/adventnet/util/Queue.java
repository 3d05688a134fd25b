/*
 * Stand-in for com.adventnet.util.Queue from the maker's separate utility library: a
 * first-in first-out queue of objects. Callers synchronize on it where they test and take in
 * two steps; each call is also synchronized on its own.
 */
package com.adventnet.util;

import java.util.LinkedList;
import java.util.Vector;

public class Queue
{
    private final LinkedList elements = new LinkedList();

    public Queue()
    {
    }

    /** The initial capacity is only a hint; the queue grows as needed. */
    public Queue(int initialCapacity)
    {
    }

    public synchronized void enQ(Object element)
    {
        elements.addLast(element);
    }

    /** Takes the oldest element, or null when the queue is empty. */
    public synchronized Object deQFirstElement()
    {
        return elements.isEmpty() ? null : elements.removeFirst();
    }

    public synchronized int size()
    {
        return elements.size();
    }

    /** A copy of the elements, oldest first. */
    public synchronized Vector getAllElements()
    {
        return new Vector(elements);
    }

    public synchronized void removeAllElements()
    {
        elements.clear();
    }
}
