package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

/**
 * A discovery filter of conf/discovery.filters: it gets each object discovery found before it is
 * added, and answers the object to add (changed or as it is), or null to drop it.
 */
public interface FoundFilter
{
    ManagedObject filterObject(ManagedObject object, TopoAPI api) throws NmsStorageException, UserTransactionException;
}
