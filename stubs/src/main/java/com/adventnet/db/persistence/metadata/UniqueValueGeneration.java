// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.UniqueValueGeneration):
// marks a column whose values the database generates (an auto-increment key).
package com.adventnet.db.persistence.metadata;

public class UniqueValueGeneration {

    private final String generatorName;

    public UniqueValueGeneration(String generatorName) {
        this.generatorName = generatorName;
    }

    public String getGeneratorName() {
        return generatorName;
    }
}
