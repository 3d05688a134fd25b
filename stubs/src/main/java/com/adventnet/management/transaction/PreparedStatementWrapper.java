/* Stand-in for the maker's management.transaction library: a registered prepared statement lent by
   ConnectionPool.fetchPreparedStatement until it is returned. */
package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class PreparedStatementWrapper
{
    private final int id;
    private final String sql;
    private final PreparedStatement statement;
    private final Connection connection;

    PreparedStatementWrapper(int id, String sql, PreparedStatement statement, Connection connection)
    {
        this.id = id;
        this.sql = sql;
        this.statement = statement;
        this.connection = connection;
    }

    public PreparedStatement getPreparedStatement()
    {
        return statement;
    }

    public int getId()
    {
        return id;
    }

    public String getSqlString()
    {
        return sql;
    }

    Connection getConnection()
    {
        return connection;
    }
}
