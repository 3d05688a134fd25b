package com.adventnet.nms.db.util;

/** Told of each change of a user's panel tree: the user, the kind of change, the node and its parent. */
public interface DBXMLNodeListener
{
    void update(String userName, int type, String nodeId, String parent);
}
