package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.topodb.ManagedObject;

import java.util.Vector;

/**
 * A filter of conf/Polling.filters: given the polled data made for a managed object, returns
 * those to add.
 */
public interface PollFilter
{
    Vector applyPollFilter(ManagedObject mo, Vector pdatas) throws UserTransactionException;
}
