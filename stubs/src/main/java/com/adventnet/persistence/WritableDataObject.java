// Stand-in for the maker's persistence framework (com.adventnet.persistence.WritableDataObject).
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WritableDataObject implements DataObject {

    final List<Row> rows = new ArrayList<>();
    /** Rows given to addRow, for DataAccess.add; rows given to updateRow, for DataAccess.update. */
    final List<Row> added = new ArrayList<>();
    final List<Row> updated = new ArrayList<>();

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public Iterator getRows(String tableName) {
        return getRows(tableName, null);
    }

    public Iterator getRows(String tableName, Criteria criteria) {
        List<Row> found = new ArrayList<>();
        for (Row row : rows) {
            if (row.getTableName().equalsIgnoreCase(tableName) && (criteria == null || criteria.matches(row::get))) {
                found.add(row);
            }
        }
        return found.iterator();
    }

    public Row getRow(String tableName) {
        return getRow(tableName, null);
    }

    public Row getRow(String tableName, Criteria criteria) {
        Iterator it = getRows(tableName, criteria);
        return it.hasNext() ? (Row) it.next() : null;
    }

    public Row getFirstRow(String tableName) {
        return getRow(tableName);
    }

    public void addRow(Row row) {
        rows.add(row);
        added.add(row);
    }

    public void updateRow(Row row) {
        if (!updated.contains(row)) {
            updated.add(row);
        }
    }

    public Object clone() {
        WritableDataObject copy = new WritableDataObject();
        copy.rows.addAll(rows);
        copy.added.addAll(added);
        copy.updated.addAll(updated);
        return copy;
    }
}
