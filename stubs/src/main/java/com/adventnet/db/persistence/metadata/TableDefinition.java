// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.TableDefinition).
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class TableDefinition {

    private String tableName;
    private boolean toWriteInDD = true;
    private final List<ColumnDefinition> columnList = new ArrayList<>();
    private PrimaryKeyDefinition primaryKey;
    private final List<ForeignKeyDefinition> foreignKeyList = new ArrayList<>();
    private final List<UniqueKeyDefinition> uniqueKeys = new ArrayList<>();
    private final List<IndexDefinition> indexes = new ArrayList<>();

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    /** Whether MetaDataAccess.createTable also adds this definition to its module's dictionary. */
    public boolean isToWriteInDD() { return toWriteInDD; }
    public void setToWriteInDD(boolean toWriteInDD) { this.toWriteInDD = toWriteInDD; }
    public List getColumnList() { return columnList; }
    public void addColumnDefinition(ColumnDefinition column) { columnList.add(column); }
    public PrimaryKeyDefinition getPrimaryKey() { return primaryKey; }
    public void setPrimaryKey(PrimaryKeyDefinition primaryKey) { this.primaryKey = primaryKey; }
    public List getForeignKeyList() { return foreignKeyList; }
    public void addForeignKey(ForeignKeyDefinition foreignKey) { foreignKeyList.add(foreignKey); }
    public List getUniqueKeys() { return uniqueKeys; }
    public void addUniqueKey(UniqueKeyDefinition uniqueKey) { uniqueKeys.add(uniqueKey); }
    public List getIndexes() { return indexes; }
    public void addIndex(IndexDefinition index) { indexes.add(index); }

    public ColumnDefinition getColumnDefinitionByName(String columnName) {
        for (ColumnDefinition c : columnList) {
            if (c.getColumnName().equalsIgnoreCase(columnName)) {
                return c;
            }
        }
        return null;
    }
}
