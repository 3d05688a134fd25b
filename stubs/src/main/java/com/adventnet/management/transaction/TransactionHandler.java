/* Stand-in for the maker's management.transaction library: told when a thread's transaction ends. */
package com.adventnet.management.transaction;

public interface TransactionHandler
{
    void notifyCommit(Thread thread);

    void notifyRollback(Thread thread);
}
