// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.ForeignKeyColumnDefinition):
// one local column of a foreign key and the master-table column it refers to.
package com.adventnet.db.persistence.metadata;

public class ForeignKeyColumnDefinition {

    private ColumnDefinition localColumnDefinition;
    private ColumnDefinition referencedColumnDefinition;

    public ColumnDefinition getLocalColumnDefinition() { return localColumnDefinition; }
    public void setLocalColumnDefinition(ColumnDefinition local) { this.localColumnDefinition = local; }
    public ColumnDefinition getReferencedColumnDefinition() { return referencedColumnDefinition; }
    public void setReferencedColumnDefinition(ColumnDefinition referenced) { this.referencedColumnDefinition = referenced; }
}
