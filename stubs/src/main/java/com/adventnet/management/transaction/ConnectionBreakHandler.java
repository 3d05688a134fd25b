/* Stand-in for the maker's management.transaction library: told when the database connection is lost. */
package com.adventnet.management.transaction;

public interface ConnectionBreakHandler
{
    void handleConnectionFail();
}
