package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Vector;

/**
 * The link from the poll module to the topology, named "pollToTopo" in the interfaces list: the
 * managed objects the polling objects poll, and the changes to them that PollInitializer follows.
 */
public interface PollToTopoIfc
{
    /** Tells the initializer of the objects added, deleted and changed from now on. */
    void register(PollInitializer initializer);

    /** The names of all the managed objects. */
    Vector getCompleteList() throws Exception;

    ManagedObject getManagedObject(String name) throws Exception;

    ManagedObject getManagedObjectByMOID(Long moid) throws Exception;
}
