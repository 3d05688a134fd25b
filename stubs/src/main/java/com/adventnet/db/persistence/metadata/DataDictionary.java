// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.DataDictionary):
// the tables one data-dictionary.xml defines, under the dictionary's name. Its own dictionary,
// conf/data-dictionary.xml beside this class, and the DTD they follow ship as resources.
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class DataDictionary {

    private final String name;
    private final List<TableDefinition> tableDefinitions = new ArrayList<>();

    public DataDictionary(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List getTableDefinitions() {
        return tableDefinitions;
    }

    public void addTableDefinition(TableDefinition td) {
        tableDefinitions.add(td);
    }

    public TableDefinition getTableDefinitionByName(String tableName) {
        for (TableDefinition td : tableDefinitions) {
            if (td.getTableName().equalsIgnoreCase(tableName)) {
                return td;
            }
        }
        return null;
    }
}
