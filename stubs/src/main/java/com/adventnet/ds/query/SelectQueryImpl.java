// Stand-in for the maker's query library (com.adventnet.ds.query.SelectQueryImpl).
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

    private final Table table;
    private final List<Column> selectColumns = new ArrayList<>();
    private final List<SortColumn> sortColumns = new ArrayList<>();
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.table = table;
    }

    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    public void addSortColumn(SortColumn sortColumn) {
        sortColumns.add(sortColumn);
    }

    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Table getTable() {
        return table;
    }

    public List<Column> getSelectColumns() {
        return selectColumns;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public List<SortColumn> getSortColumns() {
        return sortColumns;
    }
}
