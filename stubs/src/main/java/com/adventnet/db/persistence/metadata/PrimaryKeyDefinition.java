// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.PrimaryKeyDefinition).
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class PrimaryKeyDefinition {

    private String name;
    private String tableName;
    private final List<String> columnList = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public List getColumnList() { return columnList; }
    public void addColumnName(String columnName) { columnList.add(columnName); }
}
