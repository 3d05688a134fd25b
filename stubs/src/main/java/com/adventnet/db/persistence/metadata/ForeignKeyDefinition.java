// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.ForeignKeyDefinition).
package com.adventnet.db.persistence.metadata;

import java.util.ArrayList;
import java.util.List;

public class ForeignKeyDefinition {

    private String name;
    private String description;
    private String masterTableName;
    private String slaveTableName;
    private boolean bidirectional;
    /** The referential action written after REFERENCES, e.g. ON DELETE CASCADE, or null. */
    private String constraints;
    private final List<ForeignKeyColumnDefinition> foreignKeyColumns = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getMasterTableName() { return masterTableName; }
    public void setMasterTableName(String masterTableName) { this.masterTableName = masterTableName; }
    public String getSlaveTableName() { return slaveTableName; }
    public void setSlaveTableName(String slaveTableName) { this.slaveTableName = slaveTableName; }
    public boolean isBidirectional() { return bidirectional; }
    public void setBidirectional(boolean bidirectional) { this.bidirectional = bidirectional; }
    public String getConstraints() { return constraints; }
    public void setConstraints(String constraints) { this.constraints = constraints; }
    public List getForeignKeyColumns() { return foreignKeyColumns; }
    public void addForeignKeyColumns(ForeignKeyColumnDefinition column) { foreignKeyColumns.add(column); }
}
