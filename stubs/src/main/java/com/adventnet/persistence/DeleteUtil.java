// Stand-in for the maker's persistence framework (com.adventnet.persistence.DeleteUtil).
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

public class DeleteUtil {

    /** Deletes the rows of the table that meet the criteria; all of them when it is null. */
    public static void executeDelete(String tableName, Criteria criteria) throws DataAccessException {
        DataAccess.delete(tableName, criteria);
    }
}
