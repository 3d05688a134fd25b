/*
 * Lazily creates one exported remote object whose alias lookups go straight to RelationalUtil.
 */
package com.adventnet.nms.db;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The FE's JdbcAPI, registered as "JdbcAPI": the aliases of RelationalUtil. */
public class JdbcAPIImpl extends UnicastRemoteObject implements JdbcAPI
{
    private static JdbcAPIImpl api = null;

    private JdbcAPIImpl() throws RemoteException
    {
    }

    public static synchronized JdbcAPI getAPI()
    {
        if(api == null)
        {
            try
            {
                // The superclass constructor exports the object. If export fails, the failure is
                // logged, null is returned, and the next call tries again.
                api = new JdbcAPIImpl();
            }
            catch(RemoteException e)
            {
                NmsLogMgr.MISCERR.fail("JdbcAPIImpl not exported", e);
            }
        }
        return api;
    }

    public String getAlias(String name)
    {
        return RelationalUtil.getAlias(name);
    }

    public String getAntiAlias(String alias)
    {
        return RelationalUtil.getAntiAlias(alias);
    }
}
