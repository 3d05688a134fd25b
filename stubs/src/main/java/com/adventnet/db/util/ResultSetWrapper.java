/*
 * Stand-in for com.adventnet.db.util.ResultSetWrapper from the maker's separate database
 * library: reads a JDBC result set by column position, with the column names and count taken
 * from its metadata.
 */
package com.adventnet.db.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ResultSetWrapper
{
    private final ResultSet resultSet;
    private ResultSetMetaData metaData;

    public ResultSetWrapper(ResultSet resultSet)
    {
        this.resultSet = resultSet;
    }

    private ResultSetMetaData getMetaData() throws SQLException
    {
        if (metaData == null)
        {
            metaData = resultSet.getMetaData();
        }
        return metaData;
    }

    public int getColumnCount() throws SQLException
    {
        return getMetaData().getColumnCount();
    }

    /** The column's label, which is its name unless the query gave it an alias. */
    public String getColumnName(int column) throws SQLException
    {
        return getMetaData().getColumnLabel(column);
    }

    public boolean next() throws SQLException
    {
        return resultSet.next();
    }

    public String getString(int column) throws SQLException
    {
        return resultSet.getString(column);
    }

    public String getString(String column) throws SQLException
    {
        return resultSet.getString(column);
    }

    public void close() throws SQLException
    {
        resultSet.close();
    }
}
