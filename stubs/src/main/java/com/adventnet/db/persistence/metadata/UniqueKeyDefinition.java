// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.UniqueKeyDefinition).
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class UniqueKeyDefinition {

    private String name;
    private final List<String> columns = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List getColumns() { return columns; }
    public void addColumn(String columnName) { columns.add(columnName); }
}
