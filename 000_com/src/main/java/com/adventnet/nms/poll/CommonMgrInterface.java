package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Vector;

/**
 * The store of the polled data as the data-poll scheduler and the data collectors use it, the
 * collector's (CommonPollAPI) or a distributed poller's (PollerToRelational).
 */
public interface CommonMgrInterface
{
    /** The polled data due in (min, min+range], grouped in Vectors by agent, protocol and period. */
    Vector getScheduledObjects(long min, int range, int maxSize) throws NmsStorageException, UserTransactionException;

    /** The earliest poll time after min, or min when there is none. */
    long getMinElement(long min);

    boolean canUpdateMin();

    /** The time values moved back by diff, after the clock went back. */
    void reduceTimeVal(long diff);

    /** Those of the polled data that this poller collects. */
    Vector checkForPollerForPd(Vector pdatas);

    void saveData(CollectedInfo colinfo) throws UserTransactionException, NmsPollException;
}
