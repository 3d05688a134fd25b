package com.adventnet.nms.db.util;

import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;

/** The server's connections: the caller's transaction connection when it is in one. */
public class ConnectionFetcherImpl implements ConnectionFetcher
{
    public Connection getConnection()
    {
        return NmsUtil.relapi.getConnection();
    }

    public boolean isInTransaction()
    {
        return NmsUtil.relapi.isInTransaction();
    }
}
