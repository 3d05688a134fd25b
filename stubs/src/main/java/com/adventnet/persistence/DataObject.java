// Stand-in for the maker's persistence framework (com.adventnet.persistence.DataObject): the rows
// read by DataAccess.get, or rows to be written by DataAccess.add / update.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.Iterator;

public interface DataObject {

    boolean isEmpty();

    Iterator getRows(String tableName);

    Iterator getRows(String tableName, Criteria criteria);

    /** The first row of the table, or null when it has none. */
    Row getRow(String tableName);

    /** The first row of the table that meets the criteria, or null. */
    Row getRow(String tableName, Criteria criteria);

    Row getFirstRow(String tableName);

    void addRow(Row row);

    /** Marks a row of this object as changed, so that DataAccess.update writes it. */
    void updateRow(Row row);

    Object clone();
}
