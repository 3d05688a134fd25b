package com.adventnet.nms.db;

import java.sql.Connection;

/** The alert views' SQLUtility: the AlertDB tables, keyed by entity, latest first by modTime. */
public class SQLAlertUtility extends SQLUtility
{
    public SQLAlertUtility(Connection conn)
    {
        super(conn, "AlertDB", "modTime", new String[] {"entity"});
    }
}
