package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.util.CommonAPI;

import java.sql.Connection;

/**
 * Gives an FE module's session bean (a local one, or one a narrower class looks up). A local bean
 * is handed its module's thin API, the log API, its database connection and the JDBC API first.
 */
public interface SessionNarrowerInterface
{
    Object getInstance();

    void setAPI(CommonAPI api);

    void setLogAPI(LogAPI api);

    void setConnection(Connection conn);

    void setJdbcAPI(JdbcAPI api);
}
