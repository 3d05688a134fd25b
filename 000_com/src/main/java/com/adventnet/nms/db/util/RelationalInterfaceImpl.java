/*
 * Answers each RelationalInterface query from the program's static database state: the product
 * name comes from NmsUtil.relapi, and every other query is passed straight to the matching
 * RelationalUtil method. The class keeps no state of its own, so any number of instances give the
 * same answers.
 */
package com.adventnet.nms.db.util;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The RelationalInterface of the program's database: the mapping metadata of RelationalUtil and
 * the product name of the connection.
 */
public class RelationalInterfaceImpl implements RelationalInterface
{
    public String getDatabaseName()
    {
        // Answers null while NmsUtil.relapi is unset, instead of failing on the null.
        return NmsUtil.relapi == null ? null : NmsUtil.relapi.getDatabaseName();
    }

    public Vector getColumnNamesOfTable(String table)
    {
        return RelationalUtil.getColumnNamesOfTable(table);
    }

    public String getAlias(String property)
    {
        return RelationalUtil.getAlias(property);
    }

    public String getAntiAlias(String alias)
    {
        return RelationalUtil.getAntiAlias(alias);
    }

    public boolean isNumericField(String table, String column)
    {
        return RelationalUtil.isNumericField(table, column);
    }

    public String getTableNameForClass(String className)
    {
        return RelationalUtil.getTableNameForClass(className);
    }

    public Hashtable getTableHierarchy(String module)
    {
        return RelationalUtil.getTableHierarchy(module);
    }

    public Vector getTablesBelongingToModule(String module)
    {
        // The module name is lower-cased before the lookup, so "Topo" and "topo" pass the same
        // argument, and a null module is passed on as null; getClassnamesBelongingToModule below
        // does the same.
        return RelationalUtil.getTablesBelongingToModule(module == null ? null : module.toLowerCase());
    }

    public Vector getClassnamesBelongingToModule(String module)
    {
        return RelationalUtil.getClassnamesBelongingToModule(module == null ? null : module.toLowerCase());
    }
}
