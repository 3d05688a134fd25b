// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.ColumnDefinition):
// one column of a data-dictionary table.
package com.adventnet.db.persistence.metadata;

import java.util.List;

public class ColumnDefinition {

    private String tableName;
    private String columnName;
    private String displayName;
    private String description;
    /** The SQL type name, e.g. BIGINT; CHAR is created as VARCHAR of the maximum length. */
    private String dataType;
    private int sqlType;
    private int maxLength;
    private Object defaultValue;
    private List allowedValues;
    private boolean nullable = true;
    private boolean unique;
    private String constraints;
    private boolean key;
    private UniqueValueGeneration uniqueValueGeneration;

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public int getSQLType() { return sqlType; }
    public void setSQLType(int sqlType) { this.sqlType = sqlType; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public Object getDefaultValue() { return defaultValue; }
    public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
    /** The values the column may hold; null when any value is allowed. */
    public List getAllowedValues() { return allowedValues; }
    public void setAllowedValues(List allowedValues) { this.allowedValues = allowedValues; }
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }
    public boolean isUnique() { return unique; }
    public void setUnique(boolean unique) { this.unique = unique; }
    /** A CHECK condition on the column, or null. */
    public String getConstraints() { return constraints; }
    public void setConstraints(String constraints) { this.constraints = constraints; }
    public boolean isKey() { return key; }
    public void setKey(boolean key) { this.key = key; }
    public UniqueValueGeneration getUniqueValueGeneration() { return uniqueValueGeneration; }
    public void setUniqueValueGeneration(UniqueValueGeneration uniqueValueGeneration) { this.uniqueValueGeneration = uniqueValueGeneration; }
}
