package com.adventnet.nms.topodb;

/** Marks a managed object class whose objects are groups of others. */
public interface GroupInterface
{
}
