// Stand-in for the maker's persistence framework (com.adventnet.persistence.DataAccessException):
// a read or write through DataAccess failed.
package com.adventnet.persistence;

public class DataAccessException extends Exception {

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
