package com.adventnet.nms.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/** The map session's SQLUtility: the MapDB tables, a symbol keyed by its name and map. */
public class SQLMapUtility extends SQLUtility
{
    public SQLMapUtility(Connection conn)
    {
        super(conn, "MapDB", "name", new String[] {"name", "mapName"});
    }

    /** Runs the query and hands back its statement, whose result set the caller reads and closes. */
    public Statement query(String sql) throws SQLException
    {
        Statement stmt = conn.createStatement();
        stmt.execute(sql);
        return stmt;
    }
}
