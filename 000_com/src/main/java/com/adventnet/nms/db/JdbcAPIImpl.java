package com.adventnet.nms.db;

import com.adventnet.nms.store.relational.RelationalUtil;

/** The FE's JdbcAPI, registered as "JdbcAPI": the aliases of RelationalUtil. */
public class JdbcAPIImpl implements JdbcAPI
{
    private static JdbcAPIImpl api = null;

    private JdbcAPIImpl()
    {
    }

    public static synchronized JdbcAPI getAPI()
    {
        if(api == null)
        {
            api = new JdbcAPIImpl();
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
