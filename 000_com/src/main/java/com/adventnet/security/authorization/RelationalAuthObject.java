package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * The database side shared by the authorization classes: the RelationalAPI they run their
 * statements on, the kind of database, and the writer that keeps conf/securitydbData.xml in step
 * with the security tables.
 */
abstract class RelationalAuthObject
{
    /** The kind of database (MYSQL, POSTGRESQL, TIMESTEN ...), as database_params.conf names it. */
    static String databaseName = "";

    RelationalAPI relapi = null;
    AuthXmlWriter authXmlWriter = new AuthXmlWriter();

    public void init(RelationalAPI relapi)
    {
        this.relapi = relapi;
        String name = relapi.getDatabaseName();
        databaseName = name == null ? "" : name.toUpperCase();
        authXmlWriter.init(relapi);
    }

    /** Runs an insert, update or delete; a failure of the database comes out as AuthorizationException. */
    void executeTheStatement(PreparedStatement statement) throws AuthorizationException
    {
        try
        {
            relapi.executeTheStatement(statement);
        }
        catch (Exception e)
        {
            throw new AuthorizationException(e.getMessage(), e);
        }
    }

    /** Runs each PreparedStatement of the vector, in order. */
    void executeTheStatements(Vector statements) throws AuthorizationException
    {
        for (int i = 0; i < statements.size(); i++)
        {
            executeTheStatement((PreparedStatement) statements.elementAt(i));
        }
    }
}
