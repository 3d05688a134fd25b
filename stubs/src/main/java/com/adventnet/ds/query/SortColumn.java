// Stand-in for the maker's query library (com.adventnet.ds.query.SortColumn): an ORDER BY column.
package com.adventnet.ds.query;

public class SortColumn {

    private final Column column;
    private final boolean ascending;

    public SortColumn(String tableAlias, String columnName, boolean ascending) {
        this.column = new Column(tableAlias, columnName);
        this.ascending = ascending;
    }

    public Column getColumn() {
        return column;
    }

    public boolean isAscending() {
        return ascending;
    }
}
