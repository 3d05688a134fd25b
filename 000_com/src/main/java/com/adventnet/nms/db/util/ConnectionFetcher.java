package com.adventnet.nms.db.util;

import java.sql.Connection;

/** Hands DBXmlUtility the connection of the caller's transaction, so that its statements join it. */
public interface ConnectionFetcher
{
    Connection getConnection();

    boolean isInTransaction();
}
