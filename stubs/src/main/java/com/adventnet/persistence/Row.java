// Stand-in for the maker's persistence framework (com.adventnet.persistence.Row): one row of a
// table, its values set by column name or by 1-based column position, read back by name.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Row {

    private final String tableName;
    /** Column names in table order, once known (read from the database, or looked up on write). */
    private List<String> columns;
    /** Values keyed by upper-cased column name; names keeps the name as first given. */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    /** Positions set before the columns were known. */
    private final Map<Integer, Object> byPosition = new TreeMap<>();
    /** The values as read from the database; an update finds the row by them. */
    Map<String, Object> original;

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void set(String columnName, Object value) {
        String key = columnName.toUpperCase(Locale.ROOT);
        names.putIfAbsent(key, columnName);
        values.put(key, value);
    }

    public void set(int position, Object value) {
        if (columns != null) {
            set(columns.get(position - 1), value);
        } else {
            byPosition.put(position, value);
        }
    }

    public Object get(String columnName) {
        return values.get(columnName.toUpperCase(Locale.ROOT));
    }

    public Integer getInt(String columnName) {
        Object v = get(columnName);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
    }

    public Long getLong(String columnName) {
        Object v = get(columnName);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public Boolean getBoolean(String columnName) {
        Object v = get(columnName);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf(v.toString().trim());
    }

    /** The column names: in table order when known, else in the order they were set. */
    public List getColumns() {
        return new ArrayList<>(columns != null ? columns : names.values());
    }

    public List getValues() {
        List<Object> list = new ArrayList<>();
        for (Object column : getColumns()) {
            list.add(get((String) column));
        }
        return list;
    }

    /** Gives the row its table's columns, placing the values that were set by position. */
    void setColumns(List<String> tableColumns) {
        columns = tableColumns;
        for (Map.Entry<Integer, Object> e : byPosition.entrySet()) {
            set(columns.get(e.getKey() - 1), e.getValue());
        }
        byPosition.clear();
    }

    boolean hasColumns() {
        return columns != null;
    }

    /** Upper-cased column name to value, for the columns that were set. */
    Map<String, Object> valueMap() {
        return values;
    }

    String nameOf(String key) {
        return names.get(key);
    }
}
