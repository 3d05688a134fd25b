package com.adventnet.nms.store.relational;

import java.sql.Connection;

/**
 * Authenticates a new database connection before it is used, named by the key
 * ConnectionAuthInterface of the interfaces list.
 */
public interface ConnectionAuthenticationInterface
{
    void authenticateConnection(Connection connection) throws Exception;
}
