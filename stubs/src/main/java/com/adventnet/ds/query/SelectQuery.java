// Stand-in for the maker's query library (com.adventnet.ds.query.SelectQuery): a select on one
// table, run by DataAccess.get.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {

    void addSelectColumn(Column column);

    void setCriteria(Criteria criteria);

    Table getTable();

    List<Column> getSelectColumns();

    Criteria getCriteria();

    List<SortColumn> getSortColumns();
}
