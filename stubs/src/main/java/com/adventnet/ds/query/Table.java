// Stand-in for the maker's query library (com.adventnet.ds.query.Table): the table a SelectQuery reads.
package com.adventnet.ds.query;

public class Table {

    private final String tableName;

    public Table(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
