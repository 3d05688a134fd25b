package com.adventnet.nms.alertdb;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;

/** The database the alert store of AlertDataSourceProvider works on: the program's RelationalAPI. */
public class AlertDataSource
{
    public RelationalAPI relapi = NmsUtil.relapi;
}
