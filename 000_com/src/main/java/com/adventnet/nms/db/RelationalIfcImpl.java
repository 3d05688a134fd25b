/*
 * Answers alias lookups through the given JdbcAPI and falls back to the superclass's own lookup
 * when the remote call fails.
 */
package com.adventnet.nms.db;

import com.adventnet.nms.db.util.RelationalInterfaceImpl;

import java.rmi.RemoteException;

/** The FE's RelationalInterface: the program's schema, with the aliases the FE's JdbcAPI gives. */
public class RelationalIfcImpl extends RelationalInterfaceImpl
{
    private final JdbcAPI jdbcAPI;

    public RelationalIfcImpl(JdbcAPI jdbcAPI)
    {
        this.jdbcAPI = jdbcAPI;
    }

    public String getAlias(String property)
    {
        try
        {
            return jdbcAPI.getAlias(property);
        }
        catch (RemoteException e)
        {
            // Only a RemoteException falls back; any other failure of the remote lookup propagates
            // to the caller.
            return super.getAlias(property);
        }
    }

    public String getAntiAlias(String alias)
    {
        try
        {
            return jdbcAPI.getAntiAlias(alias);
        }
        catch (RemoteException e)
        {
            return super.getAntiAlias(alias);
        }
    }
}
