package com.adventnet.nms.db.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * What the query generator needs to know of the database: its product name, the tables and
 * classes of a module, column names and types, and the aliases of property names.
 */
public interface RelationalInterface
{
    String getDatabaseName();

    Vector getColumnNamesOfTable(String table);

    String getAlias(String property);

    String getAntiAlias(String alias);

    boolean isNumericField(String table, String column);

    String getTableNameForClass(String className);

    /** Table to the tables of its class hierarchy, from the base table down. */
    Hashtable getTableHierarchy(String module);

    Vector getTablesBelongingToModule(String module);

    Vector getClassnamesBelongingToModule(String module);
}
