package com.adventnet.nms.store;

/** An adapter that stores objects of one class in the database (RelationalObject and its kinds). */
public interface PersistentObject
{
}
