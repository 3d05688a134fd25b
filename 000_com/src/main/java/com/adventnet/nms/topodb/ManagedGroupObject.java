package com.adventnet.nms.topodb;

/**
 * A group of managed objects (a business view): a managed object that is a group, whose members
 * are the names it holds (getGroupMembers).
 */
public class ManagedGroupObject extends ManagedObject implements GroupInterface
{
    public ManagedGroupObject()
    {
        setIsGroup(true);
    }
}
