// Stand-in for the maker's persistence framework (com.adventnet.db.persistence.metadata.MetaDataException):
// a table definition could not be read or created.
package com.adventnet.db.persistence.metadata;

public class MetaDataException extends Exception {

    public MetaDataException(String message) {
        super(message);
    }

    public MetaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
