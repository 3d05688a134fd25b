/*
 * Migration step that DBMigration loads by class name for upgrade or revert.
 */
package com.adventnet.wifi.migration.dbchanges;

import java.util.Hashtable;

public interface DBMigrationIfc {
    public void executeUpdate (Hashtable props);
    public void executeRevert (Hashtable props);
}
