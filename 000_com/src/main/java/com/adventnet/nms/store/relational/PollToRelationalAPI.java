package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.NmsUtil;

/**
 * The database API of the poll module: the server's RelationalAPI (relapi), whose connection
 * pool, prepared statements and transactions it shares.
 */
public class PollToRelationalAPI extends RelationalAPI
{
    public RelationalAPI relapi;

    public PollToRelationalAPI()
    {
        super(NmsUtil.relapi.url, NmsUtil.relapi.userName, NmsUtil.relapi.password, NmsUtil.relapi.driverName, false);
        relapi = NmsUtil.relapi;
    }
}
