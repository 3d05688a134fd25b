// Stand-in for the maker's query library (com.adventnet.ds.query.Column): a column of a table,
// or "*" for all of them.
package com.adventnet.ds.query;

public class Column {

    private final String tableAlias;
    private final String columnName;

    public Column(String tableAlias, String columnName) {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
    }

    public static Column getColumn(String tableAlias, String columnName) {
        return new Column(tableAlias, columnName);
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getColumnName() {
        return columnName;
    }
}
